/*
 * Stages of a text selection, from idle through handle-driven expansion.
 */
package com.solnovex.ridi.reader.epub;

enum SelectionManager$SelectionState {
    NOT_STARTED,
    STARTING,
    STARTED,
    UPPER_EXPANSION,
    LOWER_EXPANSION
}
