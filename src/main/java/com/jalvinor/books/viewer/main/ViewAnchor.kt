/*
 * Holds one View as an anchor, with no other state.
 */
package com.jalvinor.books.viewer.main

import android.view.View

class ViewAnchor(val anchor: View)
