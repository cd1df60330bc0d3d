/*
 * Draws a book-like cover: a fixed spine bitmap on the left and a loaded poster beside it, scaled
 * to fit and skewed so its right edge is 10dp shorter at the top and bottom. loadBook fetches the
 * image with Glide, then in a posted step computes the spine rectangle from the current size,
 * scales the poster and builds the skewed mBitmap before requesting a redraw. draw adds nothing
 * until mBitmap exists, and because thickViewDst is set in that same step, spine and poster appear
 * together.
 */
package com.fenralia.app.newsmodule.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenralia.app.newsmodule.R

class BookView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Decoded once per view and drawn whole, since thickViewSrc covers the entire image.
     */
    private val thickBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.book_left)
    private var zoomBitmap: Bitmap? = null
    private val thickViewSrc = Rect(0, 0, thickBitmap.width, thickBitmap.height)
    private var thickViewDst = RectF()
    private var posterViewSrc = Rect()
    private var posterViewDst = RectF()
    private var paint = Paint()
    private var mBitmap: Bitmap? = null
    private var defaultWidth: Int = 110.dp2pxInt()//默认显示宽度
    private var defaultHeight: Int = 120.dp2pxInt()//默认显示高度
    /**
     * Views whose width/height ratio is below this fit the book by width, and all others fit it by
     * height.
     */
    var ratio = 11f / 12//书籍比例
    var posterRatio = 73f / 120//海报比例
    /**
     * Share of the view width given to the poster in the fit-by-width case; the remaining 37/110
     * goes to the spine.
     */
    var posterPercent = 73f / 110//海报百分比
    var thickRatio = 37f / 120//外框厚度比例

    init {
        paint.isAntiAlias = true
        paint.isDither = true
        paint.isFilterBitmap = true
    }

    fun release() {
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        val bitmap = mBitmap
        if (bitmap != null) {
            canvas?.drawBitmap(thickBitmap, thickViewSrc, thickViewDst, paint)
            posterViewSrc.left = 0
            posterViewSrc.right = bitmap.width
            posterViewSrc.top = 0
            posterViewSrc.bottom = bitmap.height
            posterViewDst.left = thickViewDst.right
            // The poster keeps its own pixel width and starts at the spine's right edge, while its
            // height is squeezed to the spine height minus 2dp at each end.
            posterViewDst.right = posterViewDst.left + bitmap.width * 1f
            posterViewDst.top = thickViewDst.top + 2.dp2px()
            posterViewDst.bottom = thickViewDst.bottom - 2.dp2px()
            canvas?.drawBitmap(bitmap, posterViewSrc, posterViewDst, paint)
        }
    }

    fun loadBook(logo: Any?) {
        Glide.with(this).asBitmap().load(logo).listener(object : RequestListener<Bitmap> {
            override fun onResourceReady(
                resource: Bitmap,
                model: Any?,
                target: Target<Bitmap>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // The size calculation is posted to the view's queue and reads width and height
                // there; its result replaces any earlier poster.
                post {
                var posterWidth = 0f
                var posterHeight = 0f
                // Example at density 1: a 100×200 view is narrower than 11/12, so the poster is
                // 66.4×109.1 and the spine is 33.6×109.1, centred with 45.5 above and below. A
                // 300×120 view takes the other branch: the poster is 73×120, the spine 37×120,
                // with margin (300−37−73)/2 = 95.
                if (width * 1f / height < ratio) {
                    posterWidth = width * posterPercent
                    posterHeight = posterWidth / posterRatio
                    val thickWidth = width * (1 - posterPercent)
                    val thickHeight = thickWidth / thickRatio
                    val thickMargin = (height - thickHeight) / 2
                    thickViewDst.left = 0f
                    thickViewDst.top = thickMargin
                    thickViewDst.right = thickWidth
                    thickViewDst.bottom = (height - thickMargin)
                } else {
                    posterHeight = height * 1f
                    posterWidth = posterHeight * posterRatio
                    val thickWidth = height * thickRatio
                    val thickMargin = (width - thickWidth - posterWidth) / 2
                    thickViewDst.left = thickMargin
                    thickViewDst.top = 0f
                    thickViewDst.right = thickMargin + thickWidth
                    thickViewDst.bottom = height * 1f

                }
                // A zero size stops here: zero width gives 0 in the first branch, and zero height
                // sends a NaN or infinite ratio to the second branch, which then yields a zero
                // poster height.
                if (posterWidth == 0f) return@post
                zoomBitmap = createBitmap(resource, posterWidth, posterHeight)
                zoomBitmap?.let { bitmap ->
                    val src: FloatArray = floatArrayOf(
                        0f, 0f,//原图左上角
                        bitmap.width.toFloat(), 0f,//原图右上角
                        bitmap.width.toFloat(), bitmap.height.toFloat(),//原图右下角
                        0f, bitmap.height.toFloat(),//原图左下角
                    )
                    // The right corners move inward by 10dp, so the poster tapers toward the
                    // right; four point pairs (src.size shr 1) let setPolyToPoly build a
                    // perspective matrix.
                    val dst: FloatArray = floatArrayOf(
                        0f, 0f,//左上角
                        bitmap.width.toFloat(), 10.dp2px(),//右上角
                        bitmap.width.toFloat(), bitmap.height - 10.dp2px(),//右下角
                        0f, bitmap.height.toFloat()//左下角
                    )
                    val matrix = Matrix()
                    matrix.setPolyToPoly(src, 0, dst, 0, src.size shr 1)
                    mBitmap = Bitmap.createBitmap(
                        bitmap,
                        0,
                        0,
                        bitmap.width,
                        bitmap.height,
                        matrix,
                        true
                    )
                    postInvalidate()
                }
                }
                // Returning true marks the load as handled, so Glide does not also deliver the
                // bitmap to a target.
                return true
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>?,
                isFirstResource: Boolean
            ): Boolean {
                return true
            }
        }).submit()

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)
        // Each AT_MOST dimension takes its own default, while the other dimension keeps its spec
        // size.
        if (widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST) {
            //如果具体的值以及MATCH_PARENT才能使用，EXACTLY模式
            //如果是AT_MOST模式，就是WRAP_CONTENT，那么就需要自己来指定宽高了；
            //WRAP_CONTENT 情况就是AT_MOST模式
            setMeasuredDimension(defaultWidth, defaultHeight)
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defaultWidth, heightSpecSize)
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSpecSize, defaultHeight)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * 将dp转换为px值，返回Float值
     */
    fun Number.dp2px(): Float {
        // Uses the system display density, not the view's context; at density 2, 10.dp2px() gives
        // 20.5.
        return this.toFloat() * Resources.getSystem().displayMetrics.density + 0.5f
    }

    /**
     * Stretches bm to exactly newWidth×newHeight, possibly non-uniformly. If bm is null or scaling
     * throws, returns a new bitmap of that size, truncated to Int and filled with one solid
     * colour.
     */
    fun createBitmap(bm: Bitmap?, newWidth: Float, newHeight: Float): Bitmap {
        if (null != bm) {
            try {
                val width = bm.width
                val height = bm.height
                val scaleWidth = newWidth / width
                val scaleHeight = newHeight / height
                // 取得想要缩放的matrix参数
                val matrix = Matrix()
                matrix.postScale(scaleWidth, scaleHeight)
                // 得到新的图片
                return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val bitmap = Bitmap.createBitmap(newWidth.toInt(), newHeight.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.parseColor("#887152"))
        return bitmap
    }


}
