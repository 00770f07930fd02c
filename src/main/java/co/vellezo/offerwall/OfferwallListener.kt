package co.vellezo.offerwall

/**
 * What the publisher app hears from the offerwall.
 */
interface OfferwallListener {
    /** A package was installed on the device, whether or not an ad led to it. */
    fun packagedInstall(packageName: String?)
}
