// Stand-in for the PDF SDK (not served; its renderer is native): the version of the exported annotation JSON.
package com.pspdfkit.instant.client;

public enum InstantJsonVersion {
    V1,
}
