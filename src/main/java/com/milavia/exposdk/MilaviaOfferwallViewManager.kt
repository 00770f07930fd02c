package com.milavia.exposdk

import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.milavia.sdk.offerwall.MilaviaOfferwallView

/**
 * The `MilaviaOfferwallView` component: a [MilaviaOfferwallView] that loads the placement given as
 * its `placementId` prop (the SDK must hold the app key and the user by then, see MilaviaSdkModule).
 */
class MilaviaOfferwallViewManager : ViewManager<MilaviaOfferwallView, Any?>() {

  override fun getName(): String = NAME

  public override fun createViewInstance(reactContext: ThemedReactContext): MilaviaOfferwallView =
    MilaviaOfferwallView(reactContext)

  @ReactProp(name = "placementId")
  fun setPlacementId(view: MilaviaOfferwallView, placementId: String?) {
    MilaviaRNLog.d(TAG, "placementId: $placementId")
    if (!placementId.isNullOrEmpty()) view.loadOfferwall(placementId)
  }

  companion object {
    const val NAME = "MilaviaOfferwallView"
    private const val TAG = "MilaviaOfferwallViewManager"
  }
}
