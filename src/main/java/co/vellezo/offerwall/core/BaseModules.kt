package co.vellezo.offerwall.core

import co.vellezo.offerwall.common.di.AOModule
import co.vellezo.offerwall.common.di.aoModule
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object BaseModules {
    /** The dispatcher the repositories work on, named "IO". */
    val baseModule: AOModule = aoModule { module ->
        module.single(CoroutineDispatcher::class, "IO") { Dispatchers.IO }
    }
}
