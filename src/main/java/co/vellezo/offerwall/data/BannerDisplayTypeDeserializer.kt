/*
 * Plugs BannerDisplayType into CustomEnumDeserializer, passing NONE to its constructor.
 */
package co.vellezo.offerwall.data

import co.vellezo.offerwall.utils.CustomEnumDeserializer

internal class BannerDisplayTypeDeserializer : CustomEnumDeserializer<BannerDisplayType>(BannerDisplayType.NONE)
