package co.vellezo.offerwall.api

import android.os.Handler
import android.os.Looper
import io.reactivex.ObservableTransformer
import io.reactivex.schedulers.Schedulers

/**
 * What the API objects share: calls run on the I/O scheduler and answer on the main thread.
 */
abstract class AbstractApi {
    private val mainThread = Schedulers.from { command -> Handler(Looper.getMainLooper()).post(command) }

    fun <T> transformerIoMainThread(): ObservableTransformer<T, T> = ObservableTransformer {
        it.subscribeOn(Schedulers.io()).observeOn(mainThread)
    }
}
