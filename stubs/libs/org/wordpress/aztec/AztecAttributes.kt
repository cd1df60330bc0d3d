// Stand-in for Aztec (org.wordpress.aztec): the HTML attributes of an editor element.
package org.wordpress.aztec

import org.xml.sax.Attributes
import org.xml.sax.helpers.AttributesImpl

class AztecAttributes(attributes: Attributes = AttributesImpl()) : AttributesImpl(attributes)
