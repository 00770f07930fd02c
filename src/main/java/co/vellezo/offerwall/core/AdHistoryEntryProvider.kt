package co.vellezo.offerwall.core

/**
 * Creates a new [AdHistoryEntry].
 */
object AdHistoryEntryProvider : () -> AdHistoryEntry {
  /**
   * Each call returns a fresh instance, so no entry is shared between callers.
   */
  override fun invoke(): AdHistoryEntry {
    return AdHistoryEntry()
  }
}
