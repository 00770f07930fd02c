package co.vellezo.offerwall.core

import co.vellezo.offerwall.common.di.AOServiceLocatorContext

/**
 * Creates a [TabResourcePaths] with its storage resolved from the service locator.
 */
internal object TabResourcePathsProvider : () -> TabResourcePaths {
  /**
   * A new TabResourcePaths is built per call over the registered AdStorageSource.
   */
  override fun invoke(): TabResourcePaths {
    return TabResourcePaths(assetsService = AOServiceLocatorContext.serviceLocator.get<AdStorageSource>())
  }
}
