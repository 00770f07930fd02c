/*
 * Holds a section list screen's rows and error events, reading its tab slug and position from
 * saved state. Its companion edits a flat row list, expanding or collapsing one section's ads
 * directly under its header.
 */
package co.vellezo.offerwall.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import co.vellezo.g.offerwall.model.entity.AOGSection
import co.vellezo.g.offerwall.model.entity.ProgressEmpty
import co.vellezo.g.offerwall.model.entity.PubAds

class SectionListViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {
    /**
     * Null when no "tabSlug" value was saved.
     */
    val slug: String? = savedStateHandle.get("tabSlug")
    /**
     * Falls back to -1 when no "position" value was saved.
     */
    val position: Int = savedStateHandle.get<Int>("position") ?: -1

    val sectionsState = MutableLiveData<List<PubAds>>()
    val errorState = MutableLiveData<Event<Unit>>()

    companion object {
        // Shows or hides the section's finished ads below its header; an empty section gets a ProgressEmpty row.
        @JvmStatic
        fun mergeSectionInProgress(pubAds: List<PubAds>, target: AOGSection): List<PubAds> {
            // The header's index anchors every insert below; a missing slug returns an empty list
            // rather than the input.
            val index = pubAds.indexOfFirst { it is AOGSection && it.slug == target.slug }
            if (index == -1) {
                return emptyList()
            }
            val current = pubAds.toMutableList()
            if (target.inProgress) {
                // Removing the ads first keeps them from being doubled when they are reinserted
                // after the header.
                current.removeAll(target.pubAds)
                val next = index + 1
                // A ProgressEmpty placeholder right after the header is dropped, because real ads
                // now follow it.
                if (next < current.size && current[next] is ProgressEmpty) {
                    current.removeAt(next)
                }
                current.addAll(next, target.pubAds)
            } else {
                val previous = target.pubAds.filter { !it.isInProgress }
                current.removeAll(previous)
                // Example: for three ads with none in progress, all three are removed and
                // ProgressEmpty marks the section as empty. If one of the three is in progress,
                // nothing is added.
                if (target.pubAds.size == previous.size) {
                    current.add(index + 1, ProgressEmpty)
                }
            }
            return current.toList()
        }
    }
}
