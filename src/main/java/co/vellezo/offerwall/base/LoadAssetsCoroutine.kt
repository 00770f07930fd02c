package co.vellezo.offerwall.base

internal suspend fun loadAssetsCoroutine(viewModel: OfferwallViewModel) {
    viewModel.pubAppAssetsRepository.getPubAppAssets()
        .onSuccess { assets ->
            viewModel.footerState.value = assets
            // errorState gets the offerwall name on success and null on failure.
            viewModel.errorState.value = assets.offerwallName
        }
        .onFailure { viewModel.errorState.value = null }
}
