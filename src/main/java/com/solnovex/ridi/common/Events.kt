/*
 * Holds a Status enum with three stages: START, CHANGE and FINISH.
 */
package com.solnovex.ridi.common

abstract class Events {
    enum class Status {
        START,
        CHANGE,
        FINISH
    }
}
