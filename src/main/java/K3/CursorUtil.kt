package K3

// The log helper under the name the annotation model imports.
typealias CursorUtil = logging.CursorUtil
