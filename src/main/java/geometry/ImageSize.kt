package geometry

/** The decoded size of an image of a book; a [PageSize] under the name the image cache uses. */
class ImageSize(width: Float, height: Float) : PageSize(width, height)
