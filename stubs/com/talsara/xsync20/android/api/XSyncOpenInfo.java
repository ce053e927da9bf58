// Stand-in for the xsync DRM library (native, Android only): what its native open call is handed.
package com.talsara.xsync20.android.api;

public class XSyncOpenInfo {
}
