/*
 * Declares the view callback that receives loaded fund information for the red envelope screens.
 */
package com.dorravik.jyf.app.module.home.mine.redenvelop

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.jyf.app.entity.FundInfoResp

interface IRedEnvelopView : BaseUi {

    fun onLoadRedEnvelop(account: FundInfoResp)

}
