package co.vellezo.offerwall.base

internal suspend fun loadAssetsCoroutine(viewModel: OfferwallViewModel) {
    viewModel.pubAppAssetsRepository.getPubAppAssets()
        .onSuccess { assets ->
            viewModel.footerState.value = assets
            // offerwallNameState gets the offerwall name on success and null on failure.
            viewModel.offerwallNameState.value = assets.offerwallName
        }
        .onFailure { viewModel.offerwallNameState.value = null }
}
