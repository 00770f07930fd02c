package co.vellezo.offerwall.data

/**
 * The error body the offerwall servers send with a 4xx.
 */
class VellezoError(val code: Int? = null, val message: String? = null)
