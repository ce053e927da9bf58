/*
 * Single-method callback, onEvent, with no arguments and no result.
 */
package co.vellezo.offerwall.ui;

public interface RetryListener{
    void onEvent();
}
