// Stand-in for Expo's autolinking output (expo.modules.ExpoModulesPackageList, generated at build
// time from the JavaScript project's Expo dependencies, which this project does not hold).
package expo.modules;

import expo.modules.core.interfaces.Package;
import expo.modules.kotlin.ModulesProvider;
import java.util.Collections;
import java.util.List;

public class ExpoModulesPackageList implements ModulesProvider {
  public static List<Package> getPackageList() {
    return Collections.emptyList();
  }
}
