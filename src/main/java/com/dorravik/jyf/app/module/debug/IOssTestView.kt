/*
 * View contract for the OSS test screen, which receives the uploaded image list.
 */
package com.dorravik.jyf.app.module.debug

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.component.oss.ImageInfoEntity

interface IOssTestView : BaseUi {
    /**
     * @param result 图片列表
     */
    fun handleResult(result: List<ImageInfoEntity>)

}
