/*
 * Adapts ThreadLocalRandom to kotlin.random.Random; the suppression lets it subclass the internal
 * AbstractPlatformRandom.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import kotlin.random.AbstractPlatformRandom

/**
 * [kotlin.random.Random] that forwards every call to the calling thread's [ThreadLocalRandom].
 */
class ThreadLocalRandomSource() : AbstractPlatformRandom() {
    /**
     * Accepts and discards a seed, since the thread-local generator cannot be reseeded.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(ignored: Int) : this()

    /**
     * Read on every access and never stored, so each calling thread uses its own generator.
     */
    override val impl: Random
        get() = ThreadLocalRandom.current()

    /**
     * ThreadLocalRandom checks the bound: until must be positive, else IllegalArgumentException.
     */
    override fun nextLong(until: Long): Long = ThreadLocalRandom.current().nextLong(until)

    override fun nextLong(from: Long, until: Long): Long = ThreadLocalRandom.current().nextLong(from, until)

    override fun nextDouble(until: Double): Double = ThreadLocalRandom.current().nextDouble(until)

    override fun nextInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)
}
