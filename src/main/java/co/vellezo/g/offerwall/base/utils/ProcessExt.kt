package co.vellezo.g.offerwall.base.utils

import android.content.Context
import android.net.Uri

/** Opens [uri] as VellezoUriParser does; false when nothing could open it. */
fun Context.runProcess(uri: Uri): Boolean = VellezoUriParser.runProcess(this, uri)
