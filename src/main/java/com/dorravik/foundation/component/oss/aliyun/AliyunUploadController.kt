package com.dorravik.foundation.component.oss.aliyun

import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.base.arch.NullDataException
import com.dorravik.foundation.component.oss.upload2.ObjectKeyUtil
import com.dorravik.foundation.component.oss.upload2.UploadListener
import com.dorravik.foundation.component.oss.upload2.UploadRequestInfo
import com.dorravik.foundation.component.oss.upload2.UploadResult
import com.dorravik.foundation.component.oss.upload2.UploadTask
import com.dorravik.foundation.component.oss.upload2.Uploader
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import io.reactivex.schedulers.Schedulers

/**
 * Puts files into the Alibaba OSS bucket that the token url names, signed with the temporary
 * credentials of [AliyunCredentialProvider]; the result is the object's public url.
 */
class AliyunUploadController : Uploader {

    override fun upload(info: UploadRequestInfo, uploadListener: UploadListener) {
        val task = UploadTask()
        task.request = info
        // Without a key in the request, one is generated.
        task.objectKey = info.objectKey ?: ObjectKeyUtil.generateKey(0)
        // onStart comes on the caller's thread before any network work, so the listener has the
        // task before progress or result.
        uploadListener.onStart(task)
        // The token request is a blocking execute(), so the whole upload runs on the io scheduler.
        Schedulers.io().scheduleDirect {
            try {
                val sts = RetrofitServiceManager.create(IAliyunTokenApi::class.java)
                    .getSTSToken(Foundation.getAppContext().getAliyunTokenUrl()).execute().body()?.stsData
                // A missing token, bucket or endpoint ends in onFailure with NullDataException
                // through the catch.
                val bucket = sts?.bucket ?: throw NullDataException()
                val oss = OSSClient(Foundation.getAppContext(), sts.endpoint ?: throw NullDataException(), AliyunCredentialProvider())
                // In-memory data wins over the file when both are set.
                val request = if (info.data != null) PutObjectRequest(bucket, task.objectKey, info.data)
                else PutObjectRequest(bucket, task.objectKey, info.file.absolutePath)
                // Without a content type, no metadata is set on the request.
                info.contentType?.let { request.metadata = ObjectMetadata().apply { contentType = it } }
                request.setProgressCallback { _, current, total ->
                    task.progress = current.toDouble() / total
                    uploadListener.onProgress(task, task.progress)
                }
                // asyncPutObject returns at once; success and failure come through this callback,
                // not the catch.
                val ossTask = oss.asyncPutObject(request, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                    override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                        uploadListener.onSuccess(task, UploadResult().apply {
                            setFileName(task.objectKey)
                            // The reported url is the object's public address in the bucket.
                            setFileUrl(oss.presignPublicObjectURL(bucket, task.objectKey))
                        })
                    }

                    override fun onFailure(request: PutObjectRequest, clientException: com.alibaba.sdk.android.oss.ClientException?,
                                           serviceException: com.alibaba.sdk.android.oss.ServiceException?) {
                        // The client error is reported before the service one; with neither, a
                        // NullDataException.
                        uploadListener.onFailure(task, clientException ?: serviceException ?: NullDataException())
                    }
                })
                // The cancel hook is set only once the put is under way.
                task.setListener {
                    task.isCancelled = true
                    ossTask.cancel()
                }
            } catch (e: Exception) {
                // Errors before the put starts (token request, bucket, endpoint, client setup) end
                // here.
                uploadListener.onFailure(task, e)
            }
        }
    }
}
