// Stand-in for SoLoader (com.facebook.soloader:soloader): maps the names of native libraries that
// were merged into one library, and runs a merged library's JNI_OnLoad.
package com.facebook.soloader;

public interface ExternalSoMapping {
  String mapLibName(String input);

  void invokeJniOnload(String libraryName);
}
