// Stand-in for Expo's expo-modules-core (an npm package, no Maven artifact): an Expo package, which
// may listen to the application's lifecycle.
package expo.modules.core.interfaces;

import android.content.Context;
import java.util.Collections;
import java.util.List;

public interface Package {
  default List<? extends ApplicationLifecycleListener> createApplicationLifecycleListeners(Context context) {
    return Collections.emptyList();
  }
}
