/*
 * Carries a deep link's Uri together with its optional extras Bundle.
 */
package com.jalvinor.books.viewer.common

import android.net.Uri
import android.os.Bundle

class DeepLinkData(val uri: Uri, val extras: Bundle?)
