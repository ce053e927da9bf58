/*
 * Links each frame to another CallerFrame, so frames can be followed as a chain.
 */
package app.work.util;

public interface CallerFrame {
    CallerFrame getCallerFrame();
}
