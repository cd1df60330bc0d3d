/*
 * A KeyboardView that paints extra artwork over the default keys after super.onDraw. Bitmaps are
 * decoded once in the constructor. onDraw then walks every key, writes its padded bounds into one
 * shared Rect and picks a branch by the key's first code. Each branch draws a background drawable
 * plus either centred text or a centred bitmap. setGoBtnText replaces the done key's label and
 * schedules a redraw. Keys with any other code keep only the default drawing.
 */
package com.fenralia.app.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.text.TextUtils
import android.util.AttributeSet
import com.fenralia.app.reslib.R

class MyKeyboardView : KeyboardView {
    private val deleteBitmap: Bitmap
    private val shiftBitmap: Bitmap
    private val shiftBitmap1: Bitmap
    private val paint = Paint()
    private val rect = Rect()
    /**
     * Custom label for the done key. When it is null or empty, the key's own label is drawn
     * instead.
     */
    private var goBtn: String? = null

    // 必须重写一个构造，在布局中使用时用到
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Decoding here loads each bitmap once per view instead of once per frame.
        deleteBitmap =
            BitmapFactory.decodeResource(context.resources, R.drawable.keyboard_delete)
        shiftBitmap =
            BitmapFactory.decodeResource(context.resources, R.drawable.shift)
        shiftBitmap1 =
            BitmapFactory.decodeResource(context.resources, R.drawable.shift_white)
    }

    fun setGoBtnText(s: String){
        this.goBtn = s
        // postInvalidate lets the label change from any thread and still triggers onDraw.
        postInvalidate()
    }
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing extra is drawn until a keyboard has been set.
        val keyboard = keyboard ?: return
        val keys: List<Keyboard.Key>? = keyboard.keys
        if (keys != null && keys.size > 0) {
            for (key in keys) {
                // Rect's set operator takes left, top, right, bottom, and paddingTop shifts the
                // key down inside the view. Example: a key at x=10, y=0, width 100, height 60 with
                // paddingTop 8 gives 10, 8, 110, 68.
                rect[key.x, key.y + paddingTop, key.x + key.width] =
                    key.y + key.height + paddingTop
                // Only codes[0] is compared, so a key takes the first branch whose code matches
                // its first code.
                if(key.codes[0] == Keyboard.KEYCODE_DONE){
                    val drawable = context.resources.getDrawable(R.drawable.keyboard_done_bg)
                    // 根据keyboard的当前状态（如CAPS）得到key对应的drawable显示状态
                    drawable.state = key.currentDrawableState
                    drawable.setBounds(
                        key.x,
                        key.y + paddingTop, key.x + key.width,
                        key.y + key.height + paddingTop
                    )
                    drawable.draw(canvas)
                    // The size is set before the metrics are read, so the metrics match the
                    // 48-pixel text.
                    paint.textSize = 48f
                    val fontMetrics = paint.getFontMetricsInt()

                    // Centres the text vertically, since the metrics' top is negative and bottom
                    // positive. Example: rect 8..68 with top -45 and bottom 12 gives (76 - 12 +
                    // 45) / 2 = 54.
                    val baseline =
                        (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2


                    paint.textAlign = Paint.Align.CENTER
                    paint.textSize = 48f

                    paint.color = Color.WHITE;
                    paint.isFakeBoldText = true

                    if(TextUtils.isEmpty(goBtn)){
                        canvas.drawText(key.label.toString(),rect.centerX().toFloat(), baseline.toFloat(), paint)
                    }else{
                        canvas.drawText(goBtn!!,rect.centerX().toFloat(), baseline.toFloat(), paint)
                    }

                }else if(key.codes[0] == Keyboard.KEYCODE_DELETE){
                    val drawable = context.resources.getDrawable(R.drawable.keyboard_delete_bg)
                    // 根据keyboard的当前状态（如CAPS）得到key对应的drawable显示状态
                    drawable.state = key.currentDrawableState
                    drawable.setBounds(
                        key.x,
                        key.y + paddingTop, key.x + key.width,
                        key.y + key.height + paddingTop
                    )
                    drawable.draw(canvas)
                    // Offsets that centre the icon. Example: key width 100 and bitmap width 40
                    // give x = 30 from rect.left.
                    val x = (rect.right - rect.left - deleteBitmap.width) / 2
                    val y = (rect.bottom - rect.top - deleteBitmap.height) / 2
                    canvas.drawBitmap(
                        deleteBitmap, (rect.left + x).toFloat(),
                        (rect.top + y).toFloat(), paint
                    )
                }else if(key.codes[0] == 201 || key.codes[0] == 202||key.codes[0]==-34){
                    val drawable = context.resources.getDrawable(R.drawable.keyboard_delete_bg)
                    // 根据keyboard的当前状态（如CAPS）得到key对应的drawable显示状态
                    drawable.state = key.currentDrawableState
                    drawable.setBounds(
                        key.x,
                        key.y + paddingTop, key.x + key.width,
                        key.y + key.height + paddingTop
                    )
                    drawable.draw(canvas)
                    // The paint is shared by every branch, so these metrics use whatever text size
                    // was last left on it.
                    val fontMetrics = paint.getFontMetricsInt()

                    val baseline =
                        (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2


                    paint.textAlign = Paint.Align.CENTER
                    paint.textSize = 48f

                    // Colour and bold are set explicitly because the done branch leaves the shared
                    // paint white and bold.
                    paint.color = Color.BLACK;
                    paint.isFakeBoldText = false
                    canvas.drawText(key.label.toString(),rect.centerX().toFloat(), baseline.toFloat(), paint)
                }else if(key.codes[0] == Keyboard.KEYCODE_SHIFT){
                    val drawable = context.resources.getDrawable(R.drawable.keyboard_delete_bg)
                    // 根据keyboard的当前状态（如CAPS）得到key对应的drawable显示状态
                    drawable.state = key.currentDrawableState
                    drawable.setBounds(
                        key.x,
                        key.y + paddingTop, key.x + key.width,
                        key.y + key.height + paddingTop
                    )
                    drawable.draw(canvas)
                    val x = (rect.right - rect.left - shiftBitmap.width) / 2
                    val y = (rect.bottom - rect.top - shiftBitmap.height) / 2
                    canvas.drawBitmap(
                        shiftBitmap, (rect.left + x).toFloat(),
                        (rect.top + y).toFloat(), paint
                    )
                }

            }
        }
    }
}
