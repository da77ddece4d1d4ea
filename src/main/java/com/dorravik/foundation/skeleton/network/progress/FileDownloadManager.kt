/*
 * Downloads a URL and saves the response body to a file, then emits that file. The object's
 * initializer builds one OkHttp client and one Retrofit instance and creates the IRetrofitDownload
 * service once. download uses the service's Flowable call and downloadApk its Maybe call, and both
 * pass the body through saveFile on the io scheduler. saveFile copies into a temporary sibling
 * file and then renames it onto the destination.
 */
package com.dorravik.foundation.skeleton.network.progress

import com.dorravik.foundation.skeleton.network.HostConfig
import com.dorravik.foundation.skeleton.network.IRetrofitDownload
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.ResponseBody
import okio.Okio
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

object FileDownloadManager {
	private var DEFAULT_TIME_OUT = 20
	private var DEFAULT_READ_TIME_OUT = 20
	private val mRetrofit: Retrofit
	private var mDownloader: IRetrofitDownload? = null

	init {
		DEFAULT_TIME_OUT = 20
		DEFAULT_READ_TIME_OUT = 20

		val okHttpBuilder = OkHttpClient.Builder()
		// Timeouts are 20 seconds each. The builder then goes to OkHttpConfig before Retrofit's
		// client is built from it.
		okHttpBuilder.connectTimeout(DEFAULT_TIME_OUT.toLong(), TimeUnit.SECONDS)
			                .readTimeout(DEFAULT_READ_TIME_OUT.toLong(), TimeUnit.SECONDS)
			                .writeTimeout(DEFAULT_READ_TIME_OUT.toLong(), TimeUnit.SECONDS)
			                .retryOnConnectionFailure(true)
			                .protocols(listOf(Protocol.HTTP_1_1))
			                .build()
		OkHttpConfig.configure(okHttpBuilder)
		mRetrofit = Retrofit.Builder()
			           .client(okHttpBuilder.build())
			           .baseUrl(HostConfig.getBaseUrl())
			           .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
			           .build()
		mDownloader = mRetrofit.create<IRetrofitDownload>(IRetrofitDownload::class.java)
	}

	fun download(url: String, destFilePath: String): Flowable<File>? {
		return mDownloader?.downloadApk(url)
              ?.map { body -> saveFile(body, destFilePath) }
              ?.subscribeOn(Schedulers.io())
	}

	fun downloadApk(url: String, destFilePath: String): Maybe<File>? {
		return mDownloader?.downloadRetrofit(url)
              ?.map { body -> saveFile(body, destFilePath) }
              ?.subscribeOn(Schedulers.io())
	}

	/**
	 * An IOException thrown here reaches subscribers through onError, because saveFile runs inside
	 * map.
	 */
	@Throws(IOException::class)
	private fun saveFile(body: ResponseBody, destFilePath: String): File {
		val destFile = File(destFilePath)
		destFile.delete()
		//若下载文件存放的目录不存在，需要新建
		destFile.getParentFile()
			.mkdirs()
		// For a destination such as /a/b.apk the data goes to /a/b.apk_temp, so the destination
		// appears only after the copy completes.
		val tempFile = File(destFile.getAbsolutePath() + "_temp")
		tempFile.createNewFile()
		body.source().use { bufferedSource ->
			val bufferedSink = Okio.buffer(Okio.sink(tempFile))
			bufferedSink.use {
				val sink = bufferedSink.buffer()

				val SEGMENT_SIZE = 4096L
				// Each read moves up to 4096 bytes and returns -1 at the end of the stream.
				// emitCompleteSegments writes full segments out, so memory use stays bounded.
				var readBytes = bufferedSource.read(sink, SEGMENT_SIZE)
				while (readBytes != -1L) {
					bufferedSink.emitCompleteSegments()
					readBytes = bufferedSource.read(sink, SEGMENT_SIZE)
				}
				bufferedSink.flush()
			}
		}
		tempFile.renameTo(destFile)
		return destFile
	}
}
