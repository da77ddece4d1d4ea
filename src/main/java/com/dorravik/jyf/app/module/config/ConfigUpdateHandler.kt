/*
 * Applies a successful config response: it stores the time that needUpdate throttles on, replaces
 * the cached entity and emits it as config_update_event when it parses.
 */
package com.dorravik.jyf.app.module.config

import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper as SharedPrefHelper
import com.dorravik.foundation.coreutil.log.L
import com.dorravik.jyf.app.entity.GetCommonConfigResponse
import com.lorsalix.apollo.core.Apollo
import io.reactivex.functions.Consumer

object ConfigUpdateHandler : Consumer<GetCommonConfigResponse> {

    override fun accept(t: GetCommonConfigResponse) {
        onConfigLoaded(t)
    }

    private fun onConfigLoaded(response: GetCommonConfigResponse) {
        ConfigCenter.hasUpdated = true
        SharedPrefHelper.getInstance().setLongValue("config_last_update_time", System.currentTimeMillis())
        // A null config is parsed as an empty string; a failed parse empties the cache, so
        // getConfig later reloads the saved file or asset.
        ConfigCenter.configMapGlobal = ConfigCenter.resolveToMap(if (response.config != null) response.config!! else "")
        ConfigCenter.configMapGlobal?.let { Apollo.emit("config_update_event", it) }
        CenterEntryState.updateTheme(response.theme)
        L.d("config res:" + ConfigCenter.configMapGlobal)
    }

}
