/*
 * Reads float attributes from a vector drawable's XML parser and keeps a running bit mask of the
 * configuration changes that the read TypedArrays depend on. Each readFloat call ORs in its
 * array's changingConfigurations, so config only grows over a parse. Equality and hash use just
 * the parser and this mask.
 */
package app.vector

import android.content.res.TypedArray
import android.content.res.XmlResourceParser
import app.common.PageListener
import app.res.XmlParserUtils

public class AndroidVectorParser(public val xmlParser: XmlResourceParser) {

    public var config: Int = 0

    public val floatBuffers: PageListener = PageListener(13)

    init {
        floatBuffers.buffer = FloatArray(64)
    }

    public fun readFloat(array: TypedArray, name: String, index: Int, defaultValue: Float): Float {
        // The parser is checked for the named attribute first, and the array is read only when
        // that attribute is present.
        val value = if (XmlParserUtils.hasAttribute(xmlParser, name)) {
            array.getFloat(index, defaultValue)
        } else {
            defaultValue
        }
        // The array's configurations are merged even when the attribute was absent and the default
        // was returned.
        addConfigurations(array.changingConfigurations)

        return value
    }

    public fun addConfigurations(value: Int) {
        config = config or value
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is AndroidVectorParser) {
            return false
        }

        if (xmlParser != other.xmlParser) {
            return false
        }

        return config == other.config
    }

    override fun hashCode(): Int {
        val result = xmlParser.hashCode()
        return 31 * result + config.hashCode()
    }

    override fun toString(): String {
        return "AndroidVectorParser(xmlParser=$xmlParser, config=${config})"
    }
}
