// Stand-in for React Native (com.facebook.react:react-android, not served): maps the names of
// React Native's native libraries that were merged into one; none of them ships here, so each
// name stands for itself and there is no JNI_OnLoad to run.
package com.facebook.react.soloader

import com.facebook.soloader.ExternalSoMapping

object OpenSourceMergedSoMapping : ExternalSoMapping {
    override fun mapLibName(input: String): String = input

    override fun invokeJniOnload(libraryName: String) {}
}
