// Stand-in for Aztec (WordPress rich-text editor), in the app's renamed fork org.wordpressb.aztec: a toolbar toggle button.
package org.wordpressb.aztec.toolbar

import android.content.Context
import androidx.appcompat.widget.AppCompatToggleButton

class RippleToggleButton(context: Context) : AppCompatToggleButton(context)
