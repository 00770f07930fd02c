package co.vellezo.offerwall

import androidx.annotation.DrawableRes

/**
 * The publisher app's own look for the offerwall's shared views.
 */
class PubAppModule(@DrawableRes val networkErrorViewDrawableResId: Int)
