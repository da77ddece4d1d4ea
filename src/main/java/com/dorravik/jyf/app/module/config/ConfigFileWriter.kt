/*
 * Saves the raw config text from a server response as UTF-8 at ConfigCenter.configFilePath,
 * creating its folder first.
 */
package com.dorravik.jyf.app.module.config

import com.dorravik.foundation.coreutil.io.file.FileUtil
import com.dorravik.jyf.app.entity.GetCommonConfigResponse
import io.reactivex.functions.Consumer
import java.io.File

object ConfigFileWriter : Consumer<GetCommonConfigResponse> {
    public override fun accept(t: GetCommonConfigResponse) {
        writeConfigFile(t)
    }

    private fun writeConfigFile(response: GetCommonConfigResponse) {
        FileUtil.mkdirs(File(ConfigCenter.configFilePath).parent)
        // A response without config leaves the earlier file untouched.
        if (response.config != null) {
            FileUtil.writeBytes(response.config!!.toByteArray(Charsets.UTF_8), ConfigCenter.configFilePath)
        }
    }
}
