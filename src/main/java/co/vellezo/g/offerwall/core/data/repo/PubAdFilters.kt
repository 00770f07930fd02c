/*
 * Each filter returns one flag of the ad as it is. Each mapper returns a copy of the ad with
 * pubAdType set to FEED or LIST.
 */
package co.vellezo.g.offerwall.core.data.repo

import co.vellezo.g.offerwall.model.entity.AOGPubAd
import co.vellezo.g.offerwall.model.entity.PubAdType

// Section rules of TabInfoRepositoryImpl: which ads a section takes, and as which row type.
internal fun processSectionsPubAdFilter(pubAd: AOGPubAd) = pubAd.isVisible

internal fun feedPubAdFilter(pubAd: AOGPubAd) = pubAd.supportsFeedFormat

internal fun listPubAdFilter(pubAd: AOGPubAd) = pubAd.supportsListFormat

internal fun feedPubAdMapper(pubAd: AOGPubAd) = pubAd.copy(pubAdType = PubAdType.FEED)

internal fun listPubAdMapper(pubAd: AOGPubAd) = pubAd.copy(pubAdType = PubAdType.LIST)

internal fun statusInProgressFilter(pubAd: AOGPubAd) = pubAd.isInProgress

internal fun statusExpiredFilter(pubAd: AOGPubAd) = pubAd.isExpired

internal fun statusCompletedFilter(pubAd: AOGPubAd) = pubAd.isCompleted
