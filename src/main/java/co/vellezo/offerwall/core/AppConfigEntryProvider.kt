package co.vellezo.offerwall.core

/**
 * Creates a new [AppConfigEntry].
 */
object AppConfigEntryProvider : () -> AppConfigEntry {
  /**
   * Each call returns a fresh instance, so no entry is shared between callers.
   */
  override fun invoke(): AppConfigEntry {
    return AppConfigEntry()
  }
}
