// Stand-in for Aztec (WordPress rich-text editor), in the app's renamed fork org.wordpressb.aztec: the HTML attributes of an element (image, video, audio) or of the text at the cursor.
package org.wordpressb.aztec

import org.xml.sax.Attributes
import org.xml.sax.helpers.AttributesImpl

class AztecAttributes(attributes: Attributes = AttributesImpl()) : AttributesImpl(attributes) {

    fun setValue(key: String, value: String?) {
        val index = getIndex(key)
        if (index >= 0) setValue(index, value) else addAttribute("", key, key, "string", value)
    }

    fun hasAttribute(key: String): Boolean = getIndex(key) >= 0

    fun removeAttribute(key: String) {
        val index = getIndex(key)
        if (index >= 0) removeAttribute(index)
    }

    /** key="value" pairs as in an HTML tag. */
    override fun toString(): String = (0 until length).joinToString(" ") { "${getQName(it)}=\"${getValue(it)}\"" }
}
