/*
 * Lists who can issue something, with a lowercase string form per constant.
 */
package io.nutrient.data.models

import kotlinx.serialization.Serializable

@Serializable
enum class Issuer {
    USER,
    HUMAN,
    SYSTEM,
    AI;

    @Suppress("unused")
    companion object {
        /**
         * Declared inside the companion, so AI.value() yields "ai".
         */
        fun Issuer.value(): String = name.lowercase()
    }
}
