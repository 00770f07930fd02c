package co.vellezo.offerwall.common.ext

import android.content.Context

/** Reads a file of the app's assets as UTF-8 text. */
fun Context.aoAssetsFileToString(path: String): String =
    assets.open(path).bufferedReader(Charsets.UTF_8).use { it.readText() }
