/*
 * Computes one of three values for a recent-books widget factory, picked by the index fixed at
 * construction. Index 0 builds a preference key from the owner's widget id. Index 1 creates a new
 * named handler thread. Any other index wraps the owner's book loader looper in a scheduler.
 */
package app.widget.recentbooks;

import com.jalvinor.books.viewer.common.util.SemaphoreHandlerThread;

import kotlin.jvm.functions.Function0;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import util.StyleStringUtils;

public final class LazyWidgetValue implements Function0<Object> {
	
	public final RecentBookViewsFactory owner;
	public final int index;

	public LazyWidgetValue(RecentBookViewsFactory viewsFactory, int which) {
		super();
		this.index = which;
		this.owner = viewsFactory;
	}

	@Override
	public final Object invoke() {
		switch(index) {
			case 0:
				return StyleStringUtils.concat("widget_recent_book_count_", owner.appWidgetId);
			case 1:
				String threadName = StyleStringUtils.concat("RecentBookWidgetFactory_", owner.appWidgetId);
				return new SemaphoreHandlerThread(threadName, 9);
			default:
				// This cast needs getBookLoader() to return a SemaphoreHandlerThread; any other
				// type throws ClassCastException.
				return AndroidSchedulers.from(((SemaphoreHandlerThread) owner.getBookLoader()).getLooper());
		}
	}
}
