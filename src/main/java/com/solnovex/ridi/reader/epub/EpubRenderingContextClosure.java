/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.solnovex.ridi.reader.epub;

class EpubRenderingContextClosure {
}
