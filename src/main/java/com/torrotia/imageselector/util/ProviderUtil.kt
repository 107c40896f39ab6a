package com.torrotia.imageselector.util

import android.content.Context

object ProviderUtil {

    /**
     * The authority of the app's FileProvider, as the manifest declares it.
     */
    fun getFileProviderAuthority(context: Context): String {
        return context.packageName + ".fileProvider"
    }
}
