package co.vellezo.g.offerwall.base.ext

import android.net.Uri

/** Host and path together: "vellezo://support" gives "support", "vellezo://web/open" gives "web/open". */
fun Uri.hostAndPath(): String = (host.orEmpty() + path.orEmpty()).trimEnd('/')
