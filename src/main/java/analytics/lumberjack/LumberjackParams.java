/*
 * Collects the configuration values and the device and app details that the worker attaches to
 * every event it builds. The constructor sets defaults and starts two BackgroundInfoTask jobs that
 * fill in fields later. It then reads the package name, app label, version and install time from
 * PackageManager, and the OS version, brand and model from Build. getTrackingId returns a random
 * UUID kept in the store's SharedPreferences and creates it on first use.
 */
package analytics.lumberjack;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A class that holds information about the AOLumberjack configuration
 */
public final class LumberjackParams {
	public String userId;
	public String endPoint;
	
	public int dataExpiration;
	public int bulkUploadLimit;
	public int minimumDatabaseLimit;
	
	public final LumberjackStore store;
	
	public LumberjackParams(final Context context) {
		super();
		this.userId = null;
		this.advertisingId = null;
		this.osVersion = null;
		this.brand = null;
		this.model = null;
		this.packageName = null;
		this.appName = null;
		this.installDate = 0L;
		this.versionCode = 0;
		this.versionName = null;
		this.endPoint = null;
		// Value in milliseconds, 432000000 ms being five days; the worker subtracts it from the
		// current time to get the cutoff it passes to cleanupEvents when it opens its queue.
		this.dataExpiration = 432000000;
		// Threshold compared with the value addEvent returns. At or above it the worker flushes at
		// once instead of scheduling its one-minute delayed flush.
		this.bulkUploadLimit = 50;
		this.minimumDatabaseLimit = 20971520; // 20 MB
		this.store = new LumberjackStore(context, 2);
		// Type 0 runs on its own thread, so limitAdTracking is set some time after the constructor
		// returns; until then it keeps the int default 0.
		new Thread(new BackgroundInfoTask(this, context, 0)).start();
		// The user-agent task is posted to the main looper only when the http.agent property is
		// empty or unset; the "" default covers the unset case.
		if(TextUtils.isEmpty(System.getProperty("http.agent", "")))
			(new Handler(Looper.getMainLooper())).post(new BackgroundInfoTask(this, context, 1));
		// Cache the information that we can
		this.packageName = context.getPackageName();
		final PackageManager pm = context.getPackageManager();
		try {
			final ApplicationInfo applicationInfo = pm.getApplicationInfo(this.packageName, 0);
			final String name = pm.getApplicationLabel(applicationInfo).toString();
			this.appName = name;
		} catch(final PackageManager.NameNotFoundException ex) {
			
		}
		try {
			final PackageInfo packageInfo = pm.getPackageInfo(this.packageName, 0);
			this.versionCode = packageInfo.versionCode;
			this.versionName = packageInfo.versionName;
			// firstInstallTime is in milliseconds and the division keeps whole seconds, e.g.
			// 123456 ms becomes 123.
			this.installDate = packageInfo.firstInstallTime / 1000L;
		} catch(final PackageManager.NameNotFoundException ignored) {
			
		}
		this.osVersion = Build.VERSION.RELEASE;
		this.brand = Build.BRAND;
		this.model = Build.MODEL;
	}
	
	/**
	 * Reads trackingId under the store's lock; if it is null or empty, a new random UUID is
	 * written with apply() and then read back under the lock again. apply() updates the in-memory
	 * preferences at once, so the second read sees the new id. A ClassCastException from a
	 * non-string value leaves the default in place, null on the first read and "" on the second,
	 * so the method never returns null.
	 */
	public final String getTrackingId() {
		final LumberjackStore storeA = this.store;
		String savedTrackingId;
		synchronized(storeA) {
			savedTrackingId = null;
			try {
				savedTrackingId = ((SharedPreferences)storeA.backend).getString("trackingId", null);
			} catch(final ClassCastException ignored) {
			}
		}
		if(savedTrackingId == null || savedTrackingId.isEmpty()) {
			final String generatedId = UUID.randomUUID().toString();
			final LumberjackStore storeB = this.store;
			synchronized(storeB) {
				((SharedPreferences)storeB.backend).edit().putString("trackingId", generatedId).apply();
			}
		}
		final LumberjackStore storeC = this.store;
		savedTrackingId = "";
		synchronized(storeC) {
			try {
				savedTrackingId = ((SharedPreferences)storeC.backend).getString("trackingId", "");
			} catch(final ClassCastException ignored) {
			}
		}
		return savedTrackingId;
	}
	
	/**
	 * Common environment data
	 */
	public String advertisingId;
	public int limitAdTracking;
	public String osVersion;
	public String brand;
	public String model;
	
	/**
	 * Cached application information
	 */
	public String packageName;
	public String appName;
	public long installDate;
	public int versionCode;
	public String versionName;
	
}
