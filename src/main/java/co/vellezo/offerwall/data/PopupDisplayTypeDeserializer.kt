/*
 * Supplies PopupDisplayType.NONE as the fallback value to the shared enum deserializer.
 */
package co.vellezo.offerwall.data

import co.vellezo.offerwall.utils.CustomEnumDeserializer

internal class PopupDisplayTypeDeserializer: CustomEnumDeserializer<PopupDisplayType>(
    fallbackEnumValue = PopupDisplayType.NONE
)
