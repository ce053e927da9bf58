package event

/** The library's selection mode started; [code] is the number the poster gives it. */
class EditModeStartedEvent(val code: Int)

/** The library's selection mode ended. */
class EditModeEndedEvent(val code: Int)
