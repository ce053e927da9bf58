/*
 * Checks the size of the list that Q() returns, either against a minimum or against exactly two,
 * depending on which constructor built the checker.
 */
package validation

import kotlin.reflect.jvm.internal.impl.load.java.descriptors.e_2

class ValueParameterCountChecker : ValueParameterCheck {
    // 0: at least [count] value parameters, otherwise exactly [count]
    val mode: Int
    val count: Int

    /**
     * The plural is used only above one: min 1 gives "value parameter", and min 2 gives "value
     * parameters".
     */
    constructor(min: Int) : super("must have at least $min value parameter${if (min > 1) "s" else ""}", 1) {
        mode = 0
        count = min
    }

    constructor() : super("must have exactly 2 value parameters", 1) {
        mode = 1
        count = 2
    }

    override fun check(functionDescriptor: e_2): Boolean =
            when (mode) {
                // Mode 0 accepts any size at or above count; for example, min 1 passes sizes 1, 2
                // and more.
                0 -> functionDescriptor.Q().size >= count
                else -> functionDescriptor.Q().size == count
            }
}
