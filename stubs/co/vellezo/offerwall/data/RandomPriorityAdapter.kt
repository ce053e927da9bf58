// Stand-in for the offerwall SDK (not served): reads an ad's priority and adds a random fraction, so ads of the same priority come in a
// random order that the cache then keeps.
package co.vellezo.offerwall.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import kotlin.random.Random

internal class RandomPriorityAdapter : JsonDeserializer<Float> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Float =
        (json?.asFloat ?: 0f) + Random.nextFloat()
}
