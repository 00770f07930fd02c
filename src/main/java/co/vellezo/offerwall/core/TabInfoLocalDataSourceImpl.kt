/*
 * Another name for TabResourcePaths, visible only inside this module.
 */
package co.vellezo.offerwall.core

internal typealias TabInfoLocalDataSourceImpl = TabResourcePaths
