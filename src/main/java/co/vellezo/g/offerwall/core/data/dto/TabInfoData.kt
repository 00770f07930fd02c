/*
 * Maps tabs and sections read from JSON to entities. A tab entity does not take its own sections
 * list; it gets sections passed in that are already filled with ads. Each section entity starts
 * not in progress and holds the ads given to it.
 */
package co.vellezo.g.offerwall.core.data.dto

import co.vellezo.g.offerwall.model.entity.AOGPubAd
import co.vellezo.g.offerwall.model.entity.AOGSection
import co.vellezo.g.offerwall.model.entity.AOGTab
import co.vellezo.g.offerwall.model.entity.AOGTabInfo
import co.vellezo.g.offerwall.model.entity.PubAds
import co.vellezo.offerwall.core.ItemKind
import co.vellezo.offerwall.core.SortType

/** A tab of the asset files list/list_tabs_<locale>.json and status/status_tabs_<locale>.json. */
data class TabInfoData(
    val slug: String,
    val name: String,
    val sections: List<SectionData>,
)

fun TabInfoData.toEntity(sections: List<PubAds>) = AOGTabInfo(AOGTab(slug, name), sections)

data class SectionData(
    val slug: String,
    val name: String,
    val type: ItemKind,
    val sortType: SortType,
)

fun SectionData.toEntity(pubAds: List<AOGPubAd>) = AOGSection(slug, name, inProgress = false, pubAds = pubAds)
