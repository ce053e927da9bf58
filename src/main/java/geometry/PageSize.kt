package geometry

/** A width and height in pixels (a page's, or an image's). */
open class PageSize(@JvmField val width: Float, @JvmField val height: Float)
