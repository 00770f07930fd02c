package co.vellezo.offerwall.base

import androidx.lifecycle.ViewModelProvider

/** The one OfferwallViewModelFactory of the Global screens. */
internal object OfferwallVmFactoryHolder {
    fun get(): OfferwallViewModelFactory =
        OfferwallViewModelFactory.instance ?: OfferwallViewModelFactory().also { OfferwallViewModelFactory.instance = it }
}

/** The factory producer of the pager screens' view models. */
object PagerVmFactoryHolder {
    val factory: () -> ViewModelProvider.Factory = { OfferwallVmFactoryHolder.get() }
    val factoryProducer: () -> ViewModelProvider.Factory get() = factory
}

/** The factory producer of the list fragments' view models. */
object ListVmFactoryHolder {
    val factory: () -> ViewModelProvider.Factory = { OfferwallVmFactoryHolder.get() }
}

/** The factory producer of the view models that fragments share with their activity. */
object ActivityVmFactoryHolder {
    val factory: () -> ViewModelProvider.Factory = { OfferwallVmFactoryHolder.get() }
}
