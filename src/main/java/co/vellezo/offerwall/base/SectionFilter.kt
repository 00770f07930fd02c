/*
 * Keeps only section header rows from a mixed PubAds list, for use as a filter predicate.
 */
package co.vellezo.offerwall.base

import co.vellezo.g.offerwall.model.entity.AOGSection
import co.vellezo.g.offerwall.model.entity.PubAds

object SectionFilter : Function1<PubAds, Boolean> {
    override fun invoke(ads: PubAds): Boolean = ads is AOGSection
}
