/*
 * Two boolean hooks through which a component takes part in back-press handling.
 */
package app.main;

public interface BackPressHandler {
    boolean canBackPressHandle();

    boolean handleBackPressed();
}
