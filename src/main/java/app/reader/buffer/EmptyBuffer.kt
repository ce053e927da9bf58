package app.reader.buffer

class EmptyBuffer {
    @JvmField
    var buffer: Array<Any?>? = null

    /**
     * EMPTY wraps a zero-length array, so buffer is non-null yet holds no elements.
     */
    public companion object {
        /**
         * Shared instance backed by an empty object array.
         */
        @JvmField
        public final val EMPTY: EmptyBuffer =
            EmptyBuffer().also { it.buffer = arrayOfNulls(0) }
    }
}
