/*
 * Produces fixed-size blocks of random bytes from an SP800SecureRandom and reseeds it after a set
 * number of draws. Both generator constructors seed it from the current time and give one shared
 * AtomicBoolean to a new source object. They then build the generator with a personalization
 * string. A third constructor fills the same fields with text values instead. Each get()
 * increments a counter. Past the threshold it reseeds from seed if reseedFlag was set; otherwise
 * it starts a seed-gathering task, but only if the source's guard flag was still clear.
 * entropyBits() reports the block size in bits.
 */
package com.jalvinor.books.viewer.reader.epub

import digest.DigestWrapper
import entropy.EntropyProvider
import java.io.Serializable
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import org.bouncycastle.crypto.prng.SP800SecureRandom

class BookmarkData : EntropyProvider {
    @JvmField
    val kind: Int
    @JvmField
    val reseedFlag: Serializable?
    @JvmField
    var seed: Any? = null
    @JvmField
    val counter: Serializable?
    @JvmField
    val source: Any?
    @JvmField
    val random: Serializable?
    @JvmField
    val byteLength: Int

    /**
     * Kind 0: the fields hold the reseed id, the anchor, the footnote type and the trimmed text
     * rather than generator state, and seed is an empty list.
     */
    constructor(reseedId: String?, text: String, length: Int, anchor: String, type: EPubFootnote.FootnoteType) {
        kind = 0
        reseedFlag = reseedId
        byteLength = length
        counter = anchor

        source = type
        random = text.trim()
        seed = emptyList<Any>()
    }

    override fun get(): ByteArray {
        var bytes: ByteArray
        when (kind) {
            1 -> {
                bytes = ByteArray(byteLength)
                // getAndIncrement returns the count before adding one, so the first call sees 0
                // and the reseed branch is first reached on the 130th call, which sees 129.
                if ((counter as AtomicInteger).getAndIncrement() > 128) {
                    // reseed when a new seed is available, otherwise queue a request for one
                    if ((reseedFlag as AtomicBoolean).getAndSet(false)) {
                        // The counter is cleared only after a real reseed, so while no seed is
                        // ready every later call returns to this branch.
                        counter.set(0)
                        (random as SP800SecureRandom).reseed(seed as ByteArray?)
                    } else {
                        val provider = source as org.bouncycastle.jcajce.provider.drbg.b_2
                        // getAndSet(true) lets only the call that flips the flag from false
                        // enqueue a task; later calls skip it while the flag stays true.
                        if (!provider.f.getAndSet(true)) {
                            val holder = provider.a
                            val task = org.bouncycastle.jcajce.provider.drbg.i(provider.c, provider.b, provider.e)
                            // Adding under the list's own monitor keeps concurrent get() calls
                            // from interleaving on it.
                            synchronized(holder.a) {
                                holder.a.add(task)
                            }
                        }
                    }
                }
                (random as SP800SecureRandom).nextBytes(bytes)
                return bytes
            }

            else -> {
                bytes = ByteArray(byteLength)
                val samples = counter as AtomicInteger
                val count = samples.getAndIncrement()
                val secureRandom = random as SP800SecureRandom
                // Same scheme with a larger threshold: count is the value before incrementing, so
                // the 1026th call is the first to get here.
                if (count > 1024) {
                    // reseed when a new seed is available, otherwise gather one on a daemon thread
                    if ((reseedFlag as AtomicBoolean).getAndSet(false)) {
                        samples.set(0)
                        secureRandom.reseed(seed as ByteArray?)
                    } else {
                        val provider = source as org.bouncycastle.jcajce.provider.drbg.d_2
                        if (!provider.e.getAndSet(true)) {
                            val task = org.bouncycastle.jcajce.provider.drbg.i(provider.b, provider.a, provider.d)
                            val thread = Thread(task)
                            // As a daemon, the seed-gathering thread does not keep the JVM alive.
                            thread.isDaemon = true
                            thread.start()
                        }
                    }
                }
                secureRandom.nextBytes(bytes)
                return bytes
            }
        }
    }

    /**
     * Kind 1 generator; length is a bit count.
     */
    constructor(drbgHolder: org.bouncycastle.jcajce.provider.drbg.h_2, length: Int) {
        kind = 1
        val flag = AtomicBoolean(false)
        reseedFlag = flag
        counter = AtomicInteger(0)
        val currentTimeMillis = System.currentTimeMillis()
        val timeBytes = ByteArray(8)
        // The current time in milliseconds is written into eight bytes, which become the stored
        // seed later passed to reseed().
        org.bouncycastle.util.d_2.u(currentTimeMillis, timeBytes, 0)
        seed = timeBytes
        val entropySourceProvider = org.bouncycastle.jcajce.provider.drbg.g_2.b()
        // Bits round up to whole bytes: 12 gives 2, 16 gives 2, 17 gives 3.
        byteLength = (length + 7) / 8
        // flag is the same AtomicBoolean held as reseedFlag, so whatever the source sets there is
        // seen by get().
        source = org.bouncycastle.jcajce.provider.drbg.b_2(drbgHolder, flag, entropySourceProvider)
        val personalization =
            org.bouncycastle.util.d_2.c(org.bouncycastle.util.h_2.b("Bouncy Castle Hybrid Entropy Source"))
        val digest = DigestWrapper(org.bouncycastle.crypto.digests.f_2())
        val nonce = (source as org.bouncycastle.jcajce.provider.drbg.b_2).b()
        // The generator gets no SecureRandom of its own; its entropy provider is the source object
        // cast to EntropyProvider.
        random = SP800SecureRandom(
            null,
            source as EntropyProvider,
            androidx.work.impl.model.x(digest, 19, nonce, personalization),
            false
        )
    }

    /**
     * Kind 2 generator with the same setup as kind 1, except that the source is a d_2 and both the
     * entropy provider and the personalization are read back through the builder.
     */
    constructor(length: Int) {
        kind = 2
        val flag = AtomicBoolean(false)
        reseedFlag = flag
        counter = AtomicInteger(0)
        val currentTimeMillis = System.currentTimeMillis()
        val timeBytes = ByteArray(8)
        org.bouncycastle.util.d_2.u(currentTimeMillis, timeBytes, 0)
        seed = timeBytes
        val entropySourceProvider = org.bouncycastle.jcajce.provider.drbg.g_2.b()
        byteLength = (length + 7) / 8
        source = org.bouncycastle.jcajce.provider.drbg.d_2(flag, entropySourceProvider)
        val builder = androidx.work.impl.model.k_2(org.bouncycastle.jcajce.provider.drbg.c_2(this, 0))
        builder.c = org.bouncycastle.util.d_2.c(org.bouncycastle.util.h_2.b("Bouncy Castle Hybrid Entropy Source"))
        val digest = DigestWrapper(org.bouncycastle.crypto.digests.f_2())
        val nonce = (source as org.bouncycastle.jcajce.provider.drbg.d_2).b()
        random = SP800SecureRandom(
            null,
            ((builder.b as org.bouncycastle.jcajce.provider.drbg.c_2).b as BookmarkData).source
                    as org.bouncycastle.jcajce.provider.drbg.d_2,
            androidx.work.impl.model.x(digest, 19, nonce, builder.c as ByteArray),
            false
        )
    }

    /**
     * Both branches give the rounded byte count in bits, so a length of 12 reports 16.
     */
    override fun entropyBits(): Int {
        return when (kind) {
            1 -> byteLength * 8
            else -> byteLength * 8
        }
    }
}
