/*
 * Wraps one Bundle in a holder that can be passed around.
 */
package com.jalvinor.books.viewer.common

import android.os.Bundle

class BundleHolder(val bundle: Bundle)
