/*
 * Copies plain text to the system clipboard under the given label, then runs an optional callback.
 */
package co.vellezo.offerwall.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

fun Context.copyText(
    label: String,
    text: String,
    onCopyTextFinish: (() -> Unit)? = null
) {
    val clipboard: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText(label, text)
    clipboard.setPrimaryClip(clip)
    // The callback runs right after setPrimaryClip returns, on the calling thread.
    onCopyTextFinish?.invoke()
}
