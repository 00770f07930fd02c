/*
 * Holds an AdStorageSource as a TabInfoLocalDataSource and builds relative tab JSON paths, for
 * example "x" → "status/status_tabs_x.json".
 */
package co.vellezo.offerwall.core

internal class TabResourcePaths(
    val assetsService: AdStorageSource,
) : TabInfoLocalDataSource {
    companion object {
        @JvmStatic
        fun statusTabsPath(assetsDirName: String) = "status/status_tabs_$assetsDirName.json"

        @JvmStatic
        fun listTabsPath(assetsDirName: String) = "list/list_tabs_$assetsDirName.json"
    }
}
