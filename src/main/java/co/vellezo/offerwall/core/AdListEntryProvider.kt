package co.vellezo.offerwall.core

/**
 * Creates a new [AdListEntry].
 */
object AdListEntryProvider : () -> AdListEntry {
  /**
   * Each call returns a fresh instance, so no entry is shared between callers.
   */
  override fun invoke(): AdListEntry {
    return AdListEntry()
  }
}
