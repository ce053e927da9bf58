/*
 * Deserializer for LandingType on the shared enum base, given EXTERNAL.
 */
package co.vellezo.offerwall.data

import co.vellezo.offerwall.utils.CustomEnumDeserializer

internal class LandingTypeDeserializer : CustomEnumDeserializer<LandingType>(LandingType.EXTERNAL)
