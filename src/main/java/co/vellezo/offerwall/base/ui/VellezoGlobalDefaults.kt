package co.vellezo.offerwall.base.ui

import co.vellezo.offerwall.base.AOGNavigator
import co.vellezo.offerwall.common.di.AOModule
import co.vellezo.offerwall.common.di.aoAndroidContext
import co.vellezo.offerwall.common.di.aoModule

/** The navigator module VellezoGlobal starts the SDK with: the screens of this offerwall. */
val VellezoGlobalDefaults: AOModule = aoModule { module ->
    module.single(AOGNavigator::class) { AOGNavigatorImpl(aoAndroidContext()) }
}
