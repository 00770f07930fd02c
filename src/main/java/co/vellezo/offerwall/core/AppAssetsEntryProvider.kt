package co.vellezo.offerwall.core

/**
 * Creates a new [AppAssetsEntry].
 */
object AppAssetsEntryProvider : () -> AppAssetsEntry {
  /**
   * Each call returns a fresh instance, so no entry is shared between callers.
   */
  override fun invoke(): AppAssetsEntry {
    return AppAssetsEntry()
  }
}
