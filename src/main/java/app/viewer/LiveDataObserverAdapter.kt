/*
 * Adapts a one-argument function into a LiveData Observer, passing each changed value to that
 * function and exposing it as the function delegate so that adapters can be compared by what they
 * wrap.
 */
package app.viewer

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionAdapter

public class LiveDataObserverAdapter(val function: Function1<Any?, Any?>, val type: Int) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(o: Any?) {
        function.invoke(o)
    }

    /**
     * Two adapters are equal when they wrap equal functions, so the same lambda wrapped twice is
     * recognised as one observer, and hashCode matches.
     */
    override fun equals(obj: Any?): Boolean {
        if (obj !is Observer<*> || obj !is FunctionAdapter) return false
        return function == (obj as FunctionAdapter).getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
