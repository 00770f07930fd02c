package co.vellezo.g.offerwall.core.net

import co.vellezo.g.offerwall.core.data.dto.VellezoGlobalNetworkErrorData
import java.io.IOException

/** An error answer of the offerwall server; its message is the one the server gave for the user. */
class VellezoGlobalNetworkException internal constructor(
    internal val errorData: VellezoGlobalNetworkErrorData,
) : IOException(errorData.message)
