/*
 * progress sets the flag true at once and posts false when the job ends, whether it completes,
 * fails or is cancelled.
 */
package co.vellezo.g.offerwall.base.ui.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Job

abstract class AOGBaseViewModel : ViewModel() {
    /** [state] is true while [job] runs. */
    fun progress(job: Job, state: MutableLiveData<in Boolean>) {
        state.value = true
        job.invokeOnCompletion { state.postValue(false) }
    }
}
