package com.jalvinor.books.viewer.reader

import android.os.Bundle

class ActivityRequest(val action: String?, val extras: Bundle, val shouldFinish: Boolean)
