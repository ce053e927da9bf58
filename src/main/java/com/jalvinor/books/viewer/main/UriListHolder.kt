/*
 * Wraps an ArrayList of Uri values as one object.
 */
package com.jalvinor.books.viewer.main

import android.net.Uri

class UriListHolder(val uris: ArrayList<Uri>)
