package app.jni

import expo.modules.kotlin.jni.JNIDeallocator

/**
 * A background thread that waits on the [JNIDeallocator]'s reference queue
 * and removes every collected reference from the deallocator's map.
 */
class JniDeallocatorThread(
  val deallocator: JNIDeallocator
) : Thread("Expo JNI deallocator") {
  /**
   * The exception clears the interrupt flag, so the while check alone would not stop the loop.
   */
  override fun run() {
    while (!isInterrupted) {
      try {
        val reference = deallocator.a.remove()

        // Held on the deallocator object, so this removal is serialized with any other block
        // locking it.
        synchronized(deallocator) {
          deallocator.b.remove(reference)
        }
      } catch (e: InterruptedException) {
        break
      }
    }
  }
}
