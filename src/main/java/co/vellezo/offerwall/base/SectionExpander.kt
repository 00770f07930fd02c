/*
 * Rebuilds one section's rows from a fresh list by finding the header with the target's slug and
 * returning that header plus its ads.
 */
package co.vellezo.offerwall.base

import co.vellezo.g.offerwall.model.entity.AOGSection
import co.vellezo.g.offerwall.model.entity.ProgressEmpty
import co.vellezo.g.offerwall.model.entity.PubAds

class SectionExpander(private val list: List<PubAds>) : Function1<PubAds, List<PubAds>> {
    override fun invoke(target: PubAds): List<PubAds> {
        // The target must be an AOGSection, or a ClassCastException is thrown; a slug missing from
        // the list yields an empty list.
        target as AOGSection
        val section = list.firstOrNull { it is AOGSection && it.slug == target.slug } as? AOGSection
            ?: return emptyList()
        // Example: the fresh section has ads A, in progress, and B. With inProgress true the
        // result is [header, A]; with false it is [header, A, B].
        val ads = if (target.inProgress) {
            section.pubAds.filter { it.isInProgress }
        } else {
            section.pubAds
        }
        // The new header keeps the target's inProgress flag, so the shown toggle state survives
        // the refresh.
        val merged = section.copy(inProgress = target.inProgress)
        return ArrayList<PubAds>().also {
            it.add(merged)
            if (ads.isNotEmpty()) {
                it.addAll(ads)
            } else {
                it.add(ProgressEmpty)
            }
        }
    }
}
