/*
 * Builds an l_2 from a d_2 made from i, the caller's Factory, the shared DEFAULT_CALLBACKS, 3 and
 * false.
 */
package app.pool;

import androidx.core.util.d_2;
import androidx.work.impl.model.l_2;

import app.support.PoolCallbacks;

public abstract class PoolFactory {
    public static final PoolCallbacks DEFAULT_CALLBACKS = new PoolCallbacks(2);

    public static l_2 createPool(int i, Factory factory) {
        return new l_2(new d_2(i), factory, DEFAULT_CALLBACKS, 3, false);
    }
}
