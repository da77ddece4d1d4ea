package com.dorravik.jyf.app.service

import android.content.Intent
import androidx.core.app.JobIntentService
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper as SharedPrefHelper
import com.dorravik.foundation.coreutil.log.L
import com.dorravik.foundation.coreutil.rx.checkException
import com.dorravik.foundation.skeleton.network.RetrofitDownloadManager
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.ICommonApi
import com.dorravik.jyf.app.entity.request.GetOpenScreenListRequest
import com.dorravik.jyf.app.utils.AdHelper
import com.dorravik.share.util.SharePathGenerator
import java.io.File

/**
 * 后台拉取开屏广告：下载每个广告的图片，连同图片的本地路径缓存起来，启动页从缓存里取正在投放的广告
 */
class FetchOpenScreenAdService : JobIntentService() {

    companion object {
        /**
         * JobIntentService requires every enqueue for this service to use the same job ID.
         */
        private const val JOB_ID = 1001

        fun fetch() {
            // The Intent carries nothing, and onHandleWork doesn't read it.
            JobIntentService.enqueueWork(Foundation.getAppContext(), FetchOpenScreenAdService::class.java, JOB_ID, Intent())
        }

        /**
         * 广告列表在 FileCache 里的 key
         */
        fun getCacheKey() = "OPEN_SCREEN_AD_LIST"
    }

    // Runs on the service's worker thread, so the request and the downloads are awaited here.
    override fun onHandleWork(intent: Intent) {
        val resp = try {
            // checkException turns an error response into an exception, so it is caught here too.
            RetrofitServiceManager.create(ICommonApi::class.java).fetchAdInfo(GetOpenScreenListRequest())
                    .checkException().blockingFirst()
        } catch (e: Exception) {
            L.w("fetch open screen ads failed: $e")
            // The fetch time is not recorded here.
            return
        }
        // Only a fetch that got the list counts, so a failed one is tried again at the next start.
        SharedPrefHelper.getInstance().setLongValue("last_fetch_open_screen_ad_time_millisecond", System.currentTimeMillis())
        resp.list.orEmpty().forEach { ad ->
            val url = ad.imageUrl ?: return@forEach
            // The path comes from the URL, so an image already on disk is not downloaded again.
            val path = SharePathGenerator.generateInternalCachePath(url)
            try {
                if (!File(path).exists()) {
                    // If download returns null, nothing is awaited; the existence check below
                    // still decides.
                    RetrofitDownloadManager.download(url, path)?.blockingFirst()
                }
            } catch (e: Exception) {
                L.w("download open screen ad image failed: $url $e")
            }
            // An ad whose image isn't there is left out; the next fetch downloads it again.
            if (File(path).exists()) {
                // Ads missing from this fetch are not removed here.
                AdHelper.addOrUpdateAdInfo(ad.copy(imageLocalPath = path))
            }
        }
    }
}
