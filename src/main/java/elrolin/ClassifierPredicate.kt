/*
 * Checks a b0_2 by the object its q().b() chain returns. A kind of 0 gives the strict test, and
 * any other kind gives the looser one.
 */
package elrolin

import kotlin.reflect.jvm.internal.impl.descriptors.Q_2
import kotlin.reflect.jvm.internal.impl.descriptors.S_2
import kotlin.reflect.jvm.internal.impl.types.b0_2

class ClassifierPredicate(kind: Int) : (b0_2) -> Boolean {
    val kind: Int = kind

    override fun invoke(it: b0_2): Boolean {
        val g = it.q().b()
        if (kind == 0) {
            // S_2 whose containing declaration is a Q_2
            return g != null && g is S_2 && g.j_3() is Q_2
        } else {
            // Any nonzero kind ends up here and accepts any Q_2 or S_2, so every kind-0 match also
            // passes.
            return g != null && ((g is Q_2) || (g is S_2))
        }
    }

    companion object {
        val CLASS_ONLY: ClassifierPredicate = ClassifierPredicate(0)
        val CLASS_OR_ALIAS: ClassifierPredicate = ClassifierPredicate(1)
    }
}
