package gesture

/** Where a touch went down and which phase of the gesture it is in (1 after a double tap). */
class TouchState {
    var downX = 0f
    var downY = 0f
    var phase = 0
}
