package co.vellezo.offerwall.core

// The tab asset source is TabResourcePaths, registered as the ExtraMarker.
typealias TabInfoLocalDataSource = ExtraMarker
internal typealias TabInfoLocalDataSourceImpl = TabResourcePaths
