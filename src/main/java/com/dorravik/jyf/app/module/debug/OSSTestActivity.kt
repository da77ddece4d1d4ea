package com.dorravik.jyf.app.module.debug

import android.content.Intent
import android.os.Bundle
import com.dorravik.foundation.component.oss.ImageInfoEntity
import com.dorravik.foundation.coreutil.imagesave.ImageChooseHelper
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import kotlinx.android.synthetic.main.a_oss_test.*
import unnamed.toResourceString

/**
 * OSS 上传测试：选图上传，显示上传后的地址
 */
class OSSTestActivity : BaseAppActivity(), IOssTestView {

    /**
     * Created on first use without locking, so it must only be reached from one thread.
     */
    private val presenter by lazy(LazyThreadSafetyMode.NONE) { OssTestPresenter(this) }

    /**
     * It learns the picked images only through the onActivityResult call below.
     */
    private val imageChooseHelper = ImageChooseHelper(object : ImageChooseHelper.OnImgChooseListener {
        override fun onImageChoose(url: String) {
            upload(listOf(url))
        }

        override fun onImageListChoose(urlList: List<String>) {
            upload(urlList)
        }
    })

    override fun getLayoutId(): Int = R.layout.a_oss_test

    override fun getPageTitle(): String = R.string.oss_test.toResourceString()

    override fun initPage(savedInstanceState: Bundle?) {
        btn_choose.setOnClickListener {
            imageChooseHelper.doChoose(this, MAX_NUM, com.dorravik.foundation.R.string.permission_name_storage, disposableManager)
        }
    }

    private fun upload(urls: List<String>) {
        // Each entity takes its position in the pick order as its index.
        presenter.doUpload(urls.mapIndexed { index, url -> ImageInfoEntity(index, url) })
    }

    override fun handleResult(result: List<ImageInfoEntity>) {
        // One url per line. An entity without a url gives an empty line.
        tv_result.text = result.joinToString("\n") { it.url ?: "" }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        imageChooseHelper.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * Most images that can be chosen at once.
         */
        private const val MAX_NUM = 9
    }
}
