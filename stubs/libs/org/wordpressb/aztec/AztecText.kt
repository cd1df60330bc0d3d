// Stand-in for Aztec (WordPress rich-text editor), in the app's renamed fork org.wordpressb.aztec: the editor. It holds
// text with colour and size (typed text takes fontColor / fonSize) and image, video and audio elements shown as their
// drawables with optional overlays, each carrying its HTML attributes. fromHtml / toHtml / toPlainHtml read and write a
// small HTML subset (p, br, b, i, u, span style color/font-size, font color, img, video, audio). Taps on media, media
// deletion, the keyboard's back key and the attributes at the cursor go to the listeners set through Aztec.
package org.wordpressb.aztec

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ReplacementSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode
import org.wordpressb.aztec.util.AudioTool
import org.wordpressb.aztec.util.ColorConverter
import org.xml.sax.Attributes

class AztecText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    interface OnImeBackListener { fun onImeBack() }
    interface OnImageTappedListener { fun onImageTapped(attrs: AztecAttributes, naturalWidth: Int, naturalHeight: Int) }
    interface OnVideoTappedListener { fun onVideoTapped(attrs: AztecAttributes) }
    interface OnAudioTappedListener { fun onAudioTapped(attrs: AztecAttributes) }
    interface OnMediaDeletedListener { fun onMediaDeleted(attrs: AztecAttributes) }
    interface OnVideoInfoRequestedListener { fun onVideoInfoRequested(attrs: AztecAttributes) }
    interface OnTextAttributesListener { fun onTextAttributes(attrs: AztecAttributes) }
    interface AttributePredicate { fun matches(attrs: Attributes): Boolean }

    internal var imageGetter: Html.ImageGetter? = null
    var videoThumbnailGetter: Html.VideoThumbnailGetter? = null
    internal var imeBackListener: OnImeBackListener? = null
    internal var imageTappedListener: OnImageTappedListener? = null
    internal var videoTappedListener: OnVideoTappedListener? = null
    internal var audioTappedListener: OnAudioTappedListener? = null
    internal var mediaDeletedListener: OnMediaDeletedListener? = null
    internal var videoInfoRequestedListener: OnVideoInfoRequestedListener? = null
    internal var textAttributesListener: OnTextAttributesListener? = null

    /** Size (sp) of text typed from now on; also applied to the selection. */
    var fonSize: Float = 18f
        set(value) {
            field = value
            styleSelection(FontSizeSpan(value))
        }

    /** Colour of text typed from now on; also applied to the selection. */
    var fontColor: Int = 0xFF000000.toInt()
        set(value) {
            field = value
            styleSelection(ForegroundColorSpan(value))
        }

    /** Widest a media drawable is shown. */
    val maxImagesWidth: Int
        get() = (width - paddingLeft - paddingRight).takeIf { it > 0 } ?: resources.displayMetrics.widthPixels

    private var applying = false
    private val removing = ArrayList<MediaSpan>()

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                if (applying || count == 0 || s !is Spanned) return
                removing.addAll(s.getSpans(start, start + count, MediaSpan::class.java))
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (applying || count == 0 || s !is Spannable) return
                s.setSpan(FontSizeSpan(fonSize), start, start + count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                s.setSpan(ForegroundColorSpan(fontColor), start, start + count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            override fun afterTextChanged(s: Editable) {
                val gone = removing.filter { s.getSpanStart(it) < 0 }
                removing.clear()
                gone.forEach { mediaDeletedListener?.onMediaDeleted(it.attributes) }
            }
        })
    }

    private fun styleSelection(span: Any) {
        val text = text ?: return
        if (selectionEnd > selectionStart) text.setSpan(span, selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private class FontSizeSpan(val sp: Float) : AbsoluteSizeSpan(sp.toInt(), true)

    /** A media element: its drawable scaled to the editor's width, overlays on top, and its attributes. */
    private inner class MediaSpan(var drawable: Drawable?, var attributes: AztecAttributes, val tag: String) : ReplacementSpan() {
        val overlays = HashMap<Int, Pair<Drawable?, Int>>()

        private fun size(): Pair<Int, Int> {
            val d = drawable
            val w = (d?.intrinsicWidth ?: 0).takeIf { it > 0 } ?: maxImagesWidth
            val h = (d?.intrinsicHeight ?: 0).takeIf { it > 0 } ?: maxImagesWidth * 9 / 16
            val scale = if (w > maxImagesWidth) maxImagesWidth.toFloat() / w else 1f
            return (w * scale).toInt() to (h * scale).toInt()
        }

        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            val (w, h) = size()
            if (fm != null) {
                fm.ascent = -h
                fm.descent = 0
                fm.top = fm.ascent
                fm.bottom = 0
            }
            return w
        }

        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            val (w, h) = size()
            val left = x.toInt()
            val mediaTop = y - h
            (drawable ?: ColorDrawable(0xFFDDDDDD.toInt())).apply {
                setBounds(left, mediaTop, left + w, y)
                draw(canvas)
            }
            for ((overlay, gravity) in overlays.values) {
                overlay ?: continue
                if (gravity == Gravity.FILL) {
                    overlay.setBounds(left, mediaTop, left + w, y)
                } else {
                    val ow = overlay.intrinsicWidth.coerceAtMost(w)
                    val oh = overlay.intrinsicHeight.coerceAtMost(h)
                    overlay.setBounds(left + (w - ow) / 2, mediaTop + (h - oh) / 2, left + (w + ow) / 2, mediaTop + (h + oh) / 2)
                }
                overlay.draw(canvas)
            }
        }
    }

    // ---- media ----

    private fun insertMedia(drawable: Drawable?, attributes: Attributes, tag: String) {
        val editable = text ?: return
        val at = selectionStart.coerceAtLeast(0)
        val piece = SpannableStringBuilder()
        if (at > 0 && editable[at - 1] != '\n') piece.append('\n')
        val mediaAt = piece.length
        piece.append('\uFFFC')
        piece.setSpan(MediaSpan(drawable, AztecAttributes(attributes), tag), mediaAt, mediaAt + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        piece.append('\n')
        applying = true
        editable.insert(at, piece)
        applying = false
        setSelection((at + piece.length).coerceAtMost(editable.length))
    }

    fun insertImage(drawable: Drawable?, attributes: Attributes) = insertMedia(drawable, attributes, "img")

    fun insertVideo(drawable: Drawable?, attributes: Attributes) = insertMedia(drawable, attributes, "video")

    fun insertAudio(drawable: Drawable?, attributes: Attributes) = insertMedia(drawable, attributes, "audio")

    private fun mediaSpans(predicate: AttributePredicate): List<MediaSpan> {
        val editable = text ?: return emptyList()
        return editable.getSpans(0, editable.length, MediaSpan::class.java)
            .sortedBy { editable.getSpanStart(it) }
            .filter { predicate.matches(it.attributes) }
    }

    fun getAllElementAttributes(predicate: AttributePredicate): List<AztecAttributes> = mediaSpans(predicate).map { it.attributes }

    /** The first matching element's attributes; empty when none matches. */
    fun getElementAttributes(predicate: AttributePredicate): AztecAttributes =
        mediaSpans(predicate).firstOrNull()?.attributes ?: AztecAttributes()

    fun updateElementAttributes(predicate: AttributePredicate, attrs: AztecAttributes) {
        mediaSpans(predicate).forEach { it.attributes = AztecAttributes(attrs) }
    }

    fun setOverlay(predicate: AttributePredicate, index: Int, overlay: Drawable?, gravity: Int) {
        mediaSpans(predicate).forEach { it.overlays[index] = overlay to gravity }
        invalidate()
    }

    fun clearOverlays(predicate: AttributePredicate) {
        mediaSpans(predicate).forEach { it.overlays.clear() }
        invalidate()
    }

    /** Lays the matching elements out again, so changed attributes and overlays show. */
    fun resetAttributedMediaSpan(predicate: AttributePredicate) {
        val editable = text ?: return
        mediaSpans(predicate).forEach {
            val start = editable.getSpanStart(it)
            val end = editable.getSpanEnd(it)
            editable.removeSpan(it)
            editable.setSpan(it, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    fun refreshText() {
        val start = selectionStart
        val end = selectionEnd
        applying = true
        setText(SpannableStringBuilder(text ?: ""))
        applying = false
        val length = text?.length ?: 0
        if (start >= 0) setSelection(start.coerceAtMost(length), end.coerceAtMost(length))
    }

    // ---- HTML ----

    /** isInit: the content replaces what was there as the starting state (no undo history exists here, so it reads the same). */
    @JvmOverloads
    fun fromHtml(source: String, isInit: Boolean = true) {
        val builder = SpannableStringBuilder()
        val body = Jsoup.parseBodyFragment(source).body()
        body.childNodes().forEach { appendNode(builder, it) }
        while (builder.isNotEmpty() && builder[builder.length - 1] == '\n') builder.delete(builder.length - 1, builder.length)
        applying = true
        setText(builder)
        applying = false
        builder.getSpans(0, builder.length, MediaSpan::class.java).forEach { loadMedia(it) }
    }

    private fun appendNode(out: SpannableStringBuilder, node: Node) {
        if (node is TextNode) {
            out.append(node.text())
            return
        }
        if (node !is Element) return
        val tag = node.tagName().lowercase()
        if (tag == "img" || tag == "video" || tag == "audio") {
            if (out.isNotEmpty() && out[out.length - 1] != '\n') out.append('\n')
            val attributes = AztecAttributes()
            node.attributes().forEach { attributes.setValue(it.key, it.value) }
            out.append('\uFFFC')
            out.setSpan(MediaSpan(null, attributes, tag), out.length - 1, out.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            out.append('\n')
            return
        }
        if (tag == "br") {
            out.append('\n')
            return
        }
        // Any other tag keeps only its text, not its markup, so links, lists, headings and unknown
        // tags come back out of toHtml as plain paragraph text. Aztec keeps links, lists and
        // headings, and keeps unknown HTML as it was.
        val start = out.length
        node.childNodes().forEach { appendNode(out, it) }
        val end = out.length
        if (end > start) {
            when (tag) {
                "b", "strong" -> out.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                "i", "em" -> out.setSpan(StyleSpan(Typeface.ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                "u" -> out.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            val style = node.attr("style")
            val color = ColorConverter.fromHex(node.attr("color").ifEmpty { null }
                ?: Regex("(?:^|;)\\s*color\\s*:\\s*([^;]+)").find(style)?.groupValues?.get(1))
            if (color != null) out.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            Regex("font-size\\s*:\\s*([0-9.]+)").find(style)?.groupValues?.get(1)?.toFloatOrNull()?.let {
                out.setSpan(FontSizeSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        if ((tag == "p" || tag == "div" || tag.matches(Regex("h[1-6]"))) && out.isNotEmpty() && out[out.length - 1] != '\n') out.append('\n')
    }

    /** Loads an element's drawable: an image's src, a video's poster (else a frame of its src), an audio's card. */
    private fun loadMedia(span: MediaSpan) {
        val attrs = span.attributes
        val done = { d: Drawable? ->
            span.drawable = d
            resetAttributedMediaSpan(object : AttributePredicate {
                override fun matches(attrs: Attributes) = attrs === span.attributes
            })
        }
        val imageCallbacks = object : Html.ImageGetter.Callbacks {
            override fun onImageFailed() {}
            override fun onImageLoaded(drawable: Drawable?) = done(drawable)
            override fun onImageLoading(drawable: Drawable?) {}
        }
        when (span.tag) {
            "img" -> attrs.getValue("src")?.let { imageGetter?.loadImage(it, imageCallbacks, maxImagesWidth) }
            "video" -> {
                videoInfoRequestedListener?.onVideoInfoRequested(attrs)
                val poster = attrs.getValue("poster")
                if (!poster.isNullOrEmpty()) imageGetter?.loadImage(poster, imageCallbacks, maxImagesWidth)
                else attrs.getValue("src")?.let {
                    videoThumbnailGetter?.loadVideoThumbnail(it, object : Html.VideoThumbnailGetter.Callbacks {
                        override fun onThumbnailFailed() {}
                        override fun onThumbnailLoaded(drawable: Drawable?) = done(drawable)
                        override fun onThumbnailLoading(drawable: Drawable?) {}
                    }, maxImagesWidth)
                }
            }
            "audio" -> done(AudioTool.createAudioSpanDrawable(context, maxImagesWidth, attrs.getValue("title"), attrs.getValue("time") ?: ""))
        }
    }

    /** The content as HTML, one block per line. */
    fun toHtml(): String = toHtml("\n")

    /** The content as HTML on one line. */
    fun toPlainHtml(): String = toHtml("")

    private fun toHtml(separator: String): String {
        val editable = text ?: return ""
        val out = StringBuilder()
        var lineStart = 0
        while (lineStart <= editable.length) {
            val lineEnd = editable.indexOf('\n', lineStart).let { if (it < 0) editable.length else it }
            val media = editable.getSpans(lineStart, lineEnd, MediaSpan::class.java).firstOrNull()
            if (media != null) {
                val a = media.attributes.toString()
                out.append(if (media.tag == "img") "<img $a />" else "<${media.tag} $a></${media.tag}>").append(separator)
            } else if (lineEnd > lineStart) {
                out.append("<p>").append(runsToHtml(editable, lineStart, lineEnd)).append("</p>").append(separator)
            }
            lineStart = lineEnd + 1
        }
        return out.toString().trimEnd()
    }

    private fun runsToHtml(text: Spanned, start: Int, end: Int): String {
        val out = StringBuilder()
        var i = start
        while (i < end) {
            val next = text.nextSpanTransition(i, end, Any::class.java)
            var run = TextUtils.htmlEncode(text.subSequence(i, next).toString())
            val styles = ArrayList<String>()
            text.getSpans(i, next, ForegroundColorSpan::class.java).lastOrNull()?.let { styles.add("color:" + ColorConverter.toHex(it.foregroundColor)) }
            text.getSpans(i, next, FontSizeSpan::class.java).lastOrNull()?.let { styles.add("font-size:" + it.sp + "px") }
            for (s in text.getSpans(i, next, StyleSpan::class.java)) {
                if (s.style and Typeface.BOLD != 0) run = "<b>$run</b>"
                if (s.style and Typeface.ITALIC != 0) run = "<i>$run</i>"
            }
            if (text.getSpans(i, next, UnderlineSpan::class.java).isNotEmpty()) run = "<u>$run</u>"
            out.append(if (styles.isEmpty()) run else "<span style=\"${styles.joinToString(";")}\">$run</span>")
            i = next
        }
        return out.toString()
    }

    // ---- listeners ----

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        val editable = text ?: return
        val listener = textAttributesListener ?: return
        val at = (selStart - 1).coerceAtLeast(0)
        val to = selStart.coerceAtLeast(at)
        val attrs = AztecAttributes()
        val color = editable.getSpans(at, to, ForegroundColorSpan::class.java).lastOrNull()?.foregroundColor ?: fontColor
        val size = editable.getSpans(at, to, FontSizeSpan::class.java).lastOrNull()?.sp ?: fonSize
        attrs.setValue("color", ColorConverter.toHex(color))
        attrs.setValue("size", size.toString())
        listener.onTextAttributes(attrs)
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) imeBackListener?.onImeBack()
        return super.onKeyPreIme(keyCode, event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val editable = text
            val offset = getOffsetForPosition(event.x, event.y)
            val span = editable?.getSpans((offset - 1).coerceAtLeast(0), offset + 1, MediaSpan::class.java)?.firstOrNull()
            if (span != null) {
                when (span.tag) {
                    "img" -> imageTappedListener?.onImageTapped(span.attributes, span.drawable?.intrinsicWidth ?: 0, span.drawable?.intrinsicHeight ?: 0)
                    "video" -> videoTappedListener?.onVideoTapped(span.attributes)
                    "audio" -> audioTappedListener?.onAudioTapped(span.attributes)
                }
            }
        }
        return super.onTouchEvent(event)
    }
}
