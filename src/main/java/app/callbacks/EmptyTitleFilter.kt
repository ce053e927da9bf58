package app.callbacks

import com.jalvinor.books.viewer.reader.ActivityRequest

// Passes only events whose action is present but empty.
object EmptyTitleFilter : j9.i<ActivityRequest> {
    /**
     * A null action compares null with 0 and is rejected, so only a present empty action passes.
     */
    override fun test(t: ActivityRequest) = t.action?.length == 0
}
