/*
 * Base for checks that a function returns a given type. The description and the error rendering
 * are fixed, so subclasses supply only the type name and checkReturnedType.
 */
package validation

import diagnostics.DefaultErrorMessages
import kotlin.reflect.jvm.internal.impl.load.java.descriptors.e_2
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.d_2

abstract class ReturnTypeChecker(
        returnTypeName: String,
        val checkReturnedType: (Any?) -> Any?,
) : FunctionChecker {
    final override val description = "must return $returnTypeName"

    /**
     * Passes when i_2 equals checkReturnedType applied to d_2.e of the same descriptor.
     */
    final override fun check(functionDescriptor: e_2): Boolean =
            functionDescriptor.i_2 == checkReturnedType(d_2.e(functionDescriptor))

    final override fun renderError(functionDescriptor: e_2): String = DefaultErrorMessages.render(this, functionDescriptor)
}
