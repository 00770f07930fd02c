package co.vellezo.offerwall.base.ui

import co.vellezo.g.offerwall.base.ui.list.ListFragment
import co.vellezo.g.offerwall.model.entity.AOGSection

/**
 * Forwards a section's checked-state change to the list fragment's sectionInProgressClick, passing
 * the section and the flag unchanged.
 */
class SectionInProgressClickReference(private val fragment: ListFragment) :
    (AOGSection, Boolean) -> Unit {
    override fun invoke(section: AOGSection, isChecked: Boolean) {
        fragment.sectionInProgressClick(section, isChecked)
    }
}
