/*
 * Holds a label value with a kind: kind 1 prints the raw value, kind 2 prints it in angle
 * brackets, and other kinds fall back to Object's toString.
 */
package com.jalvinor.books.viewer.reader.activity

import org.bson.json.StrictCharacterStreamJsonWriterSettings

class TextLabel {
    val kind: Int
    val value: String?

    override fun toString(): String {
        return when (kind) {
            1 -> value!!
            2 -> "<$value>"
            else -> super.toString()
        }
    }

    constructor(name: String) {
        kind = 1
        value = name
    }

    /**
     * Kind 3 takes its value from the builder's indent characters.
     */
    constructor(builder: StrictCharacterStreamJsonWriterSettings.Builder) {
        kind = 3
        if (builder.newLineCharacters == null) {
            System.getProperty("line.separator")
        }
        value = builder.indentCharacters
    }

    constructor(value: String?, kind: Int) {
        this.kind = kind
        this.value = value
    }
}
