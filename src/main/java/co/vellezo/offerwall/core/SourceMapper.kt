/*
 * Translates each ConnectionType value to the AOGSource constant of the same name.
 */
package co.vellezo.offerwall.core

import co.vellezo.g.offerwall.model.enum_.AOGSource

internal fun ConnectionType.toAOGSource(): AOGSource = when (this) {
    ConnectionType.UNKNOWN -> AOGSource.UNKNOWN
    ConnectionType.DIRECT -> AOGSource.DIRECT
    ConnectionType.NETWORK -> AOGSource.NETWORK
}
