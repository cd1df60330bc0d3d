/*
 * Matches an editor element whose id attribute equals the bean's id, so one video element can be
 * targeted.
 */
package com.talberio.tools

import com.talberio.common.util.crms.bean.LocalVideoMediaBean

import org.wordpressb.aztec.AztecText
import org.xml.sax.Attributes

class LocalVideoPredicate(private val bean: LocalVideoMediaBean) : AztecText.AttributePredicate {
  override fun matches(attrs: Attributes): Boolean {
    return attrs.getValue("id") == bean.id
  }
}
