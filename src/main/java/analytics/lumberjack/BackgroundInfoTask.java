/*
 * Fills in device details on a LumberjackParams object away from the caller, with the work chosen
 * by the task type given to the constructor. Type 0 looks up the advertising-ID info through
 * reflection and stores the limit-ad-tracking flag into params as 1 or 0. Any other type asks
 * WebSettings for the default user agent. The context is held only weakly, so contextRef.get() can
 * return null once that context is gone.
 */
package analytics.lumberjack;

import android.content.Context;
import android.webkit.WebSettings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public final class BackgroundInfoTask implements Runnable {
	public final int taskType;
	public final LumberjackParams params;
	/**
	 * Weak so that a queued task does not keep the Context reachable; every read goes through
	 * get() and may see null.
	 */
	public final WeakReference contextRef;
	
	public BackgroundInfoTask(final LumberjackParams params, final Context context, int taskType) {
		super();
		this.taskType = taskType;
		switch(this.taskType) {
		case 1: {
			this.params = params;
			this.contextRef = new WeakReference<>(context);
			break;
		}
		default: {
			this.params = params;
			this.contextRef = new WeakReference<>(context);
			break;
		}
		}
	}
	
	@Override
	public final void run() {
		final WeakReference contextRef2 = this.contextRef;
		final LumberjackParams params2 = this.params;
		// LumberjackParams starts type 0 on a new thread and posts type 1 to the main looper; type
		// 1 has no case of its own and runs the default branch.
		switch(this.taskType) {
		case 0: {
			// Reads the limit-ad-tracking flag through reflection
			try {
				final Method getIdMethod = AdvertisingIdClient.class.getDeclaredMethod("getAdvertisingIdInfo", Context.class);
				// The method is static, so the receiver is null. A missing class or method, or an
				// exception thrown inside the call, lands in the catch and leaves limitAdTracking
				// at its previous value.
				final Object idInfo = getIdMethod.invoke(null, contextRef2.get());
				final Method isLatMethod = AdvertisingIdClient.Info.class.getDeclaredMethod("isLimitAdTrackingEnabled");
				final boolean isLatEnabled = ((Boolean)isLatMethod.invoke(idInfo)).booleanValue();
				params2.limitAdTracking = isLatEnabled ? 1 : 0;
			} catch (final Exception ignored) {
			}
			return;
		}
		default: {
			try {
				final Class<?> androidAsyncTaskClass = Class.forName("android.os.AsyncTask");
	            // VerifyError is caught alongside Exception, so a class-loading failure here does
	            // not escape the task.
	            final String agent = WebSettings.getDefaultUserAgent((Context) contextRef2.get());
	            params2.getClass();
			} catch(final Exception | VerifyError ignored) {
			}
			return;
		}
		}
	}
	
}
