/*
 * Maps each FeedType to the AOGViewFormat of the same name. Because the when is exhaustive, a new
 * FeedType will not compile until it is mapped.
 */
package co.vellezo.offerwall.core

import co.vellezo.g.offerwall.model.enum_.AOGViewFormat

internal object ViewFormatMapper {

    fun FeedType.toViewFormat(): AOGViewFormat {
        return when (this) {
            FeedType.UNKNOWN -> AOGViewFormat.UNKNOWN
            FeedType.FEED -> AOGViewFormat.FEED
            FeedType.LIST -> AOGViewFormat.LIST
        }
    }
}
