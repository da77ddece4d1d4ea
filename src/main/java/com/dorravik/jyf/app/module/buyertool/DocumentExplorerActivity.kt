package com.dorravik.jyf.app.module.buyertool

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.format.Formatter
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import kotlinx.android.synthetic.main.a_document_explorer.*
import java.io.File

/**
 * 已下载的文档（对账单）：url 是本地文件地址，documentTitle 是文件名；用手机上能打开它的应用查看
 */
class DocumentExplorerActivity : BaseAppActivity() {

    var url: String? = null
    var documentTitle: String? = null

    override fun getLayoutId(): Int = R.layout.a_document_explorer

    override fun getPageTitle(): String = documentTitle ?: ResourceUtil.getString(R.string.document_explorer)

    override fun initPage(savedInstanceState: Bundle?) {
        setTitle(pageTitle)
        val uri = Uri.parse(url.orEmpty())
        val file = uri.path?.let { File(it) }
        tv_document_name.text = documentTitle ?: file?.name
        tv_document_size.text = if (file?.exists() == true) Formatter.formatFileSize(this, file.length()) else ""
        btn_open_document.setOnClickListener {
            val extension = MimeTypeMap.getFileExtensionFromUrl(url.orEmpty())
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "*/*"
            // another app can read the downloaded file (in this app's cache) only through the file provider
            val data = if (file?.exists() == true) FileProvider.getUriForFile(this, "$packageName.fileprovider", file) else uri
            val intent = Intent(Intent.ACTION_VIEW)
                    .setDataAndType(data, mimeType)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (intent.resolveActivity(packageManager) == null) {
                ToastHelper.showToast(R.string.no_app_to_open_document)
            } else {
                startActivity(Intent.createChooser(intent, ResourceUtil.getString(R.string.open_document)))
            }
        }
    }
}
