package co.vellezo.offerwall.base

/**
 * Returns whatever OfferwallVmFactoryHolder.get() yields, typed only as Any.
 */
internal object DefaultFactoryProvider : Function0<Any> {
    override fun invoke(): Any = OfferwallVmFactoryHolder.get()
}
