/*
 * Accepts a function by the size of the list that Q() returns. Two shared instances are provided,
 * one for the no-parameter rule and one for the single-parameter rule.
 */
package validation

import kotlin.reflect.jvm.internal.impl.load.java.descriptors.e_2

class ParameterCountCheck(
        description: String,
        // 0: no value parameters, otherwise a single one
        val mode: Int,
): ValueParameterCheck(description, 1) {
    /**
     * Mode 0 passes only an empty list; any other mode, such as the 1 below, passes only a list of
     * size one.
     */
    override fun check(functionDescriptor: e_2): Boolean =
            when (mode) {
                0 -> functionDescriptor.Q().isEmpty()
                else -> functionDescriptor.Q().size == 1
            }

    companion object {
        @JvmField
        val noValueParameters = ParameterCountCheck("must have no value parameters", 0)
        @JvmField
        val singleValueParameter = ParameterCountCheck("must have a single value parameter", 1)
    }
}
