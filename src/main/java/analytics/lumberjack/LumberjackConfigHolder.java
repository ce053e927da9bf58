/*
 * Creates the shared LumberjackStore once per process and binds each holder to it, together with a
 * HandlerHolder worker. Under LumberjackStore.instanceLock the first caller checks that
 * PackageManager knows the app's own package (128 requests meta-data) and publishes a new store as
 * sharedInstance. Later callers find it already set and reuse it.
 */
package analytics.lumberjack;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;


import java.util.HashMap;

public final class LumberjackConfigHolder {
	public static final HashMap instances;
	
	public final Context context;
	public final LumberjackStore store;
	public final HandlerHolder worker;
	
	public LumberjackConfigHolder(final Context context) {
		super();
		this.context = context;
		synchronized(LumberjackStore.instanceLock) {
			if(LumberjackStore.sharedInstance == null) {
				final Context applicationContext = context.getApplicationContext();
				final String packageName = applicationContext.getPackageName();
				final LumberjackStore config;
				try {
					if(applicationContext.getPackageManager().getApplicationInfo(packageName, 128).metaData == null) {
						new Bundle();
					}
					config = new LumberjackStore();
				} catch(final PackageManager.NameNotFoundException ex) {
					// If the app's own package cannot be found, construction fails with a
					// RuntimeException and sharedInstance stays null.
					throw new RuntimeException("Can't configure Lumberjack with package name " + packageName, ex);
				}
				LumberjackStore.sharedInstance = config;
			}
		}
		this.store = LumberjackStore.sharedInstance;
		this.worker = new HandlerHolder(this);
	}
	
	static {
		instances = new HashMap<>();
	}
	
}
