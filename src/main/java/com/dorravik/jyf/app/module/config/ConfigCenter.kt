/*
 * Keeps the app's config in a lazily filled cache and refreshes it from the server at most once an
 * hour after the first update in a process. updateConfig sends the request, ConfigFileWriter saves
 * the raw text, and ConfigUpdateHandler puts the parsed entity into configMapGlobal. While the
 * cache is empty, getConfig reads the saved file or a bundled asset. Call resetVar after the user
 * type changes so the paths and the cache match it.
 */
package com.dorravik.jyf.app.module.config

import com.google.gson.Gson
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.io.file.AssetHelper
import com.dorravik.foundation.coreutil.io.file.FileUtil
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper as SharedPrefHelper
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.checkException
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.IConfigApi
import com.dorravik.jyf.app.entity.ConfigDataEntity
import com.dorravik.jyf.app.manager.ChannelManager
import com.dorravik.jyf.app.manager.LoginManager
import io.reactivex.disposables.Disposable
import java.io.File

object ConfigCenter{
    internal lateinit var configFilePath: String
    internal lateinit var defaultConfigAsset : String
    private val api = RetrofitServiceManager.create(IConfigApi::class.java)

    internal  @Volatile  var configMapGlobal: ConfigDataEntity? = null
    internal var hasUpdated : Boolean = false
    private var updateDisposable: Disposable? = null

    init {
        // Sets the lateinit paths before any member reads them.
        resetVar()
    }

    public fun resetVar() {
        // Clearing the cache makes getConfig reload from the paths set below; hasUpdated is left
        // unchanged.
        this.configMapGlobal = null
        configFilePath = Foundation.getAppContext().filesDir.absolutePath + File.separator + "config" + File.separator + if (LoginManager.isCUser()) "config_center_cuser" else "config_center"
        defaultConfigAsset = if (LoginManager.isCUser()) "config/config_center_cuser.json" else "config/config_center.json"
    }

    public fun updateConfig() {
        if (needUpdate() && !ChannelManager.IS_BZB) {
            // Disposing the earlier subscription lets only the newest request reach the handlers.
            updateDisposable?.dispose()
            val f = checkException(api.requestConfig())
                    .doOnNext(ConfigFileWriter)
            updateDisposable = async(f)
                    .subscribe(ConfigUpdateHandler, ConfigErrorHandler)

        }
    }

    private fun needUpdate(): Boolean {
        val DEFAULT_INTERVAL = (1000 * 60 * 60).toLong()
        val a1 = SharedPrefHelper.getInstance().getLongValue("config_last_update_time", 0)
        // The interval is 3,600,000 ms; with no stored time a1 is 0, and the first call in a
        // process always updates.
        return !hasUpdated || System.currentTimeMillis() - a1 > DEFAULT_INTERVAL
    }

    fun getConfig(): ConfigDataEntity? {
        if (configMapGlobal == null) {
            try {
                var jsonStr = "";
                val file = File(configFilePath)
                if (file.exists() && ChannelManager.IS_BBC) {
                    jsonStr = FileUtil.readText(file)
                } else {
                    jsonStr = AssetHelper.readAsset(Foundation.getAppContext(), defaultConfigAsset)
                }
                // A parse failure leaves the cache null, so the next call reads again.
                configMapGlobal = resolveToMap(jsonStr)
            } catch (e: Exception) {
                e.printStackTrace()
                configMapGlobal = null
            }
        }
        return configMapGlobal
    }

    internal fun resolveToMap(jsonStr: String): ConfigDataEntity? {
        return try {
            Gson().fromJson(jsonStr, ConfigDataEntity::class.java)
        } catch (ignored: Exception) {
            null
        }
    }
}
