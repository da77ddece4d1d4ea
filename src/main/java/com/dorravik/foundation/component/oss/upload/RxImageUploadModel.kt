/*
 * Turns a list of image entries into a Flowable of progress beans, delivered on the main thread.
 * On an io thread each entry's url is resolved to a local path; blank paths on non-web urls fail
 * the flow, web urls and repeated paths are dropped, and local files are compressed and turned
 * into upload parameters. The collected parameters drive an OssUploadOnceHelper, whose callbacks
 * emit progress, swap uploaded urls in place and complete. A lifecycle callback registered per
 * call disposes the preparation step and cancels live helpers when an activity is destroyed.
 */
package com.dorravik.foundation.component.oss.upload

import android.app.Activity
import android.text.TextUtils
import com.dorravik.foundation.R
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.base.arch.NullDataException
import com.dorravik.foundation.component.oss.ImageInfoEntity
import com.dorravik.foundation.component.oss.base.IUploadParams
import com.dorravik.foundation.coreutil.io.file.BitmapSaver
import com.dorravik.foundation.coreutil.file.check.UriTypeChecker
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.os.lifecycle.LifeCycleInjectUtil
import com.dorravik.foundation.coreutil.os.lifecycle.SimpleLifeCycleCallbacks
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import top.zibin.luban.Luban
import java.io.File
import java.util.Collections

class RxImageUploadModel {

    /**
     * Holds the preparation subscription so handleDestroy can stop it before the upload starts.
     */
    private var mGetUploadParamsDisposable: Disposable? = null
    /**
     * Helpers with an upload in flight; each removes itself on success or error, and any still
     * listed are cancelled on destroy.
     */
    private val mOssUploadHelpers = Collections.synchronizedList(mutableListOf<OssUploadOnceHelper>())

    fun uploadImages(images: List<ImageInfoEntity>): Flowable<RxImageUploadInfoBean> {
        LifeCycleInjectUtil.registerLifeCycle(
            this,
            object : SimpleLifeCycleCallbacks() {
                override fun onActivityDestroyed(activity: Activity) {
                    super.onActivityDestroyed(activity)
                    handleDestroy()
                }
            })
        // Nothing runs until subscription; BUFFER keeps every progress event for a slow consumer.
        return Flowable.create<RxImageUploadInfoBean>({ emitter ->
            doUpload(images, emitter)
        }, BackpressureStrategy.BUFFER)
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun doUpload(
        images: List<ImageInfoEntity>,
        emitter: FlowableEmitter<RxImageUploadInfoBean>
    ) {
        // Counts only parameters actually built, so for entries [web, B, C] B gets 0 and C gets 1.
        var index = 0
        val set = HashSet<String>()
        mGetUploadParamsDisposable = Flowable.fromIterable(images)
            .subscribeOn(Schedulers.io())
            .map {
                val uploadUrl = it.url ?: ""
                // A web url passes here with an empty local path and is then dropped by the
                // filter, keeping its url unchanged.
                if (UploadUtil.getLocalUrl(uploadUrl).isBlank() && !UploadUtil.isWebUrl(uploadUrl)) {
                    throw NullDataException(ResourceUtil.getString(R.string.local_image_not_exist))
                }
                //分离出图片本地路径
                Pair(it, UploadUtil.getLocalUrl(uploadUrl))
            }
            .filter { //过滤掉相同的图片
                if (TextUtils.isEmpty(it.second)) {
                    return@filter false
                }
                // add returns false for a path already seen, so only the first entry sharing a
                // local path is uploaded.
                set.add(it.second)
            }
            .map {
                getUploadFile(it.first, it.second, images.indexOf(it.first) + 1)
            }
            .map {
                // originUrl is the entry's raw url, and onSuccess rewrites an entry only when the
                // result map has that raw url as a key.
                UploadUtil.getUploadParams(it.first.url ?: "", it.second, index++)
            }
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ uploadParams ->
                //流程开始
                if (uploadParams.isEmpty()) {
                    // Reached when every entry was filtered out, so progress 1 is sent with the
                    // urls untouched and no helper is created.
                    emitter.onNext(RxImageUploadInfoBean(1f, images))
                    emitter.onComplete()
                } else {
                    //开始上传
                    doUploadWithParams(images, uploadParams, emitter)
                }
            }, {
                // Missing-image and compression errors thrown in the maps end the outer Flowable
                // here.
                emitter.onError(it)
            })
    }

    private fun getUploadFile(
        image: ImageInfoEntity,
        path: String?,
        index: Int
    ): Pair<ImageInfoEntity, File> {

        // Non-network paths are compressed by Luban and replaced by its output file; a
        // NullPointerException from compression becomes NullDataException.
        val fileString = if (!UriTypeChecker.isNetUrl(path)) {
            try {
                Luban.with(Foundation.getAppContext()).get(path)
            } catch (e: NullPointerException) {
                throw NullDataException(ResourceUtil.getString(R.string.image_compress_failure))
            }
        } else {
            val tmpFile = path.let { File(it) }
            tmpFile
        }
        return Pair(image, fileString)
    }

    private fun doUploadWithParams(
        images: List<ImageInfoEntity>,
        uploadParams: List<IUploadParams>,
        emitter: FlowableEmitter<RxImageUploadInfoBean>
    ) {
        // Declared before assignment so the callbacks can refer to the helper to remove it from
        // the list.
        var helper: OssUploadOnceHelper? = null
        helper = OssUploadOnceHelper(object : UploadCallback {
            override fun onStart() {
                emitter.onNext(RxImageUploadInfoBean(0f, images))
            }

            override fun onProgress(progress: Float) {
                // A progress of 1 or more is not forwarded, so the final 1f is sent only by
                // onSuccess after urls are replaced.
                if (progress < 1) {
                    emitter.onNext(RxImageUploadInfoBean(progress, images))
                }
            }

            override fun onSuccess(result: HashMap<String, String>) {
                images.filter {
                    return@filter result.containsKey(it.url)
                }.forEach {
                    it.url = result[it.url]
                }
                // Any url still a valid local path after replacement means that image got no
                // result, so the whole upload fails.
                images.forEach {
                    val imagePath = it.url ?: ""
                    if (BitmapSaver.isValidPath(imagePath)) {
                        emitter.onError(
                            IllegalStateException(
                                ResourceUtil.getString(R.string.upload_error_url)
                            )
                        )
                        return
                    }
                }
                emitter.onNext(RxImageUploadInfoBean(1f, images))

                emitter.onComplete()
                mOssUploadHelpers.remove(helper)
            }

            override fun onError(t: Throwable) {
                emitter.onError(t)
                mOssUploadHelpers.remove(helper)
            }
        })
        helper.upload(uploadParams)
        mOssUploadHelpers.add(helper)
    }

    private fun handleDestroy() {
        if (mGetUploadParamsDisposable != null && !mGetUploadParamsDisposable!!.isDisposed) {
            mGetUploadParamsDisposable!!.dispose()
        }
        for (helper in mOssUploadHelpers) {
            helper.cancel()
        }
    }

}
