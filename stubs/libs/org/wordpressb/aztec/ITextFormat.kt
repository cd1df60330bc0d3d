// Stand-in for Aztec (WordPress rich-text editor), in the app's renamed fork org.wordpressb.aztec: a format a toolbar button stands for.
package org.wordpressb.aztec

interface ITextFormat
