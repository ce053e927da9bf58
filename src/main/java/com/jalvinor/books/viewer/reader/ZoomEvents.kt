package com.jalvinor.books.viewer.reader

import android.graphics.RectF

/** A pinch step for the zoom screen: scale factor about a focus point. */
class ZoomEvent(val scale: Float, val focusX: Float, val focusY: Float)

/** The end of the pinch that opened the zoom screen; [value] is how far it went. */
class ZoomEndEvent(val value: Float)

/** Where the zoomed element stands in the reader, in dp. */
class ZoomRectEvent(val rect: RectF)

/** The zoom screen shows the element with this id. */
class ZoomImageEvent(val imageId: String)
