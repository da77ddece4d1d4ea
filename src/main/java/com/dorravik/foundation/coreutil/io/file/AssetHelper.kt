package com.dorravik.foundation.coreutil.io.file

import android.content.Context
import java.io.IOException

object AssetHelper {

    /**
     * A file under the app's assets folder, as UTF-8 text.
     */
    @Throws(IOException::class)
    fun readAsset(context: Context, fileName: String): String =
        context.assets.open(fileName).bufferedReader().use { it.readText() }

    /**
     * Same as readAsset; throws when the asset does not exist.
     */
    @Throws(IOException::class)
    fun get(context: Context, fileName: String): String = readAsset(context, fileName)
}
