package co.vellezo.offerwall.base

import co.vellezo.g.offerwall.model.entity.PubAds

// Replaces the shown sections with their counterparts from the new list; any failure posts an error event.
suspend fun SectionsUpdateSuspend(viewModel: SectionListViewModel, sections: List<PubAds>) {
    try {
        val state = viewModel.sectionsState.value
        // Nothing is shown yet, so the new list is used as is.
        if (state == null) {
            viewModel.sectionsState.value = sections
            return
        }
        if (state == sections) {
            viewModel.sectionsState.value = sections
            return
        }
        // Keeps the current section order and inProgress flags. Sections absent from the new list
        // vanish.
        val merged = state.asSequence().filter(SectionFilter).flatMap(SectionExpander(sections)).toList()
        viewModel.sectionsState.value = merged
    } catch (t: Throwable) {
        viewModel.errorState.value = Event(Unit)
    }
}
