// Stand-in for SoLoader (com.facebook.soloader:soloader): the loader of React Native's native
// libraries. Those libraries are Android-only and do not ship here, and the served loader stops at
// start-up because the test environment gives the app no native library folder. init keeps the
// mapping of merged library names that the app hands over, as the served one does.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
  private static volatile ExternalSoMapping externalSoMapping;

  public static void init(Context context, ExternalSoMapping mapping) {
    externalSoMapping = mapping;
  }
}
