/*
 * Gives each thread its own lazily created helper object, chosen by a type number, so objects such
 * as ciphers, paths and buffers are reused per thread without sharing. Every type gets the same
 * type_ in all threads. Each thread builds its value on its first get(), and keeps it until
 * remove().
 */
package reader.selection;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import androidx.compose.ui.platform.L_2;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;

import crypto.EngineFactory;
import state.ThreadState;

public final class ThreadLocalCache extends ThreadLocal {
    public ThreadLocalCache(int type_) {
        super();
        this.type_ = type_;
    }

    /**
     * Read only when a thread first calls get(). Any value not listed below gets a ThreadState.
     */
    public final int type_;

    @Override
    public final Object initialValue() {
        // Each type supplies a different per-thread value.
        switch (type_) {
            case 0:
                return Boolean.FALSE;
            case 1:
                return 0L;
            case 2:
                // Cipher creation errors are wrapped in IllegalStateException, so a missing
                // algorithm surfaces on the first get() in that thread.
                try {
                    return (Cipher) EngineFactory.CIPHER.provider.getInstance("AES/GCM/NoPadding");
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }
            case 3:
                try {
                    return (Cipher) EngineFactory.CIPHER.provider.getInstance("AES/GCM-SIV/NoPadding");
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }
            case 4:
                // A per-thread 1024-char scratch buffer; callers share it across calls on the same
                // thread.
                return new char[1024];
            case 5:
                try {
                    return (Cipher) EngineFactory.CIPHER.provider.getInstance("AES/CTR/NoPadding");
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }
            case 6:
                try {
                    return (Cipher) EngineFactory.CIPHER.provider.getInstance("AES/ECB/NOPADDING");
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }
            case 7:
                try {
                    return (Cipher) EngineFactory.CIPHER.provider.getInstance("AES/CTR/NOPADDING");
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }
            case 8:
                {
                    Random random = new SecureRandom();
                    // Draws one value so the generator has seeded itself before it is handed out.
                    random.nextLong();
                    return random;
                }
            case 9:
                return new PathMeasure();
            case 10:
                return new Path();
            case 11:
                return new Path();
            case 12:
                return new float[4];
            case 13:
                {
                    Object companion = L_2.l;
                    Choreographer choreographer = Choreographer.getInstance();
                    Looper looper = Looper.myLooper();
                    // Only threads with a Looper can use this type; other threads fail on first
                    // get().
                    if (looper == null) {
                        throw new IllegalStateException("no Looper on this thread");
                    }
                    // Builds an async Handler on this thread's looper and pairs it with the
                    // thread's Choreographer.
                    Handler handler = Handler.createAsync(looper);
                    L_2 dispatcher = new L_2(choreographer, handler);
                    return dispatcher.plus(dispatcher.k);
                }
            case 14:
                return new io.realm.d_2();
            case 15:
                return new io.sentry.util.Random();
            case 16:
                return new ThreadState();
            case 17:
                return new ThreadState();
            default:
                return new ThreadState();
        }
    }

}
