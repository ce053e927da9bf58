package app.callbacks

import com.jalvinor.books.viewer.reader.ActivityRequest
import io.reactivex.rxjava3.functions.Predicate

// Passes only events whose action is present but empty.
object EmptyTitleFilter : Predicate<ActivityRequest> {
    /**
     * A null action compares null with 0 and is rejected, so only a present empty action passes.
     */
    override fun test(t: ActivityRequest) = t.action?.length == 0
}
