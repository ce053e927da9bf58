package hashing

/** The step of a generated hashCode: adds a field's hash to the running hash, then multiplies. */
object HashCodes {
    @JvmStatic
    fun combine(value: Float, hash: Int, multiplier: Int): Int = (value.hashCode() + hash) * multiplier
}
