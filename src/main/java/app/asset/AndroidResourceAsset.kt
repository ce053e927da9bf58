/*
 * Groups three nullable strings naming an asset, resource folder and resource file.
 */
package app.asset

data class AndroidResourceAsset(
    val embeddedAssetFilename: String?,
    val resourcesFolder: String?,
    val resourceFilename: String?
)
