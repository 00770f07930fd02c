/*
 * Asks the view model's tracking repository to request impression tracking, suspending until that
 * call returns.
 */
package co.vellezo.offerwall.base

internal class ImpressionTracker(private val viewModel: OfferwallViewModel) {
    suspend operator fun invoke() {
        viewModel.trackingRepository.requestImpressionTracking()
    }
}
