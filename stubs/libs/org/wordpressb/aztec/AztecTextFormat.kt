// Stand-in for Aztec (WordPress rich-text editor), in the app's renamed fork org.wordpressb.aztec: the formats of the toolbar; FORMAT_FONT opens the app's font (size/colour) panel.
package org.wordpressb.aztec

enum class AztecTextFormat : ITextFormat {
    FORMAT_FONT
}
