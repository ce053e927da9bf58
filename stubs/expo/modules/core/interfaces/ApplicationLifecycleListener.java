// Stand-in for Expo's expo-modules-core (an npm package, no Maven artifact): told when the
// application is created and when its configuration changes.
package expo.modules.core.interfaces;

import android.app.Application;
import android.content.res.Configuration;

public interface ApplicationLifecycleListener {
  default void onCreate(Application application) {}

  default void onConfigurationChanged(Configuration newConfig) {}
}
