package co.vellezo.offerwall.core

import co.vellezo.offerwall.common.di.AOServiceLocatorContext

/**
 * Creates a [TabResourcePaths] with its storage resolved from the service locator.
 */
object TabResourcePathsProvider : () -> TabResourcePaths {
  /**
   * A new TabResourcePaths is built per call over the registered AdStorageSource.
   */
  override fun invoke(): TabResourcePaths {
    return TabResourcePaths(storage = AOServiceLocatorContext.serviceLocator.get<AdStorageSource>())
  }
}
