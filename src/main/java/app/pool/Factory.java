/*
 * Supplies an object from create; PoolFactory.createPool hands one to the l_2 it builds.
 */
package app.pool;

public interface Factory {
    Object create();
}
