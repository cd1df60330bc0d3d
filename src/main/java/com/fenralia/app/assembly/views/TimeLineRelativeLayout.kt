/*
 * Turns a list item into a timeline entry when an ancestor view is tagged as a timeline. On the
 * first measure with a parent, it walks up the tree once. If a timeline ancestor is found, it
 * clears its own padding, adds a publish-date title and a backed container, and then moves its
 * other children into that container on every measure. onDrawForeground draws a vertical line and
 * a two-ring dot beside the title. The ancestor's tags set the dot color and the 92 style, which
 * changes margins and backgrounds.
 */
package com.fenralia.app.assembly.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewParent
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenralia.app.assembly.util.dp2px
import com.fenralia.app.reslib.R

/**
 *
 * 时间线布局
 *
 *
 */


open class TimeLineRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr:Int=0) : RelativeLayout(context, attrs, defStyleAttr) {

    var _marginL=context.resources.getDimensionPixelOffset(R.dimen.dimen34)
    var _marginR=context.resources.getDimensionPixelOffset(R.dimen.dimen14)

    /*时间倒叙时，小灰框上面旧的数据不需要竖线，在表头，其后每一个子项数据都在列表最后一项之上，所以要记录一下。*/
    companion object{
        // Shared by every instance and only read here. An entry whose articleId is listed draws
        // its line from the dot down instead of from the top.
        val headList= mutableListOf<String>()
    }
    /**
     * Set before the walk, so the walk runs at most once per instance, even if it throws.
     */
    var haveChecked=false;
    /**
     * Becomes true only when a timeline ancestor is found. It gates child moving in onMeasure and
     * all foreground drawing.
     */
    var appfacFlag=false;
    var isFROM92=false;
    var publishDate:String?=null;
    var linePaint: Paint?=null
    var lineWith=context.resources.getDimensionPixelOffset(R.dimen.dimen1).toFloat()
    var outterCirclePaint:Paint?=null
    var innerCirclePaint:Paint?=null
    var bgColor=Color.parseColor("#f8f8f8")
    /**
     * The x position of the line and dots; the 92 style also uses twice this value as the start
     * margin.
     */
    var leftGap=context.resources.getDimensionPixelOffset(R.dimen.appfactory_liststyle_marginlr)
    /*文章ID*/
    var articleId:String?=null;
    var tempTimeTV:TextView?=null

    var titleText:TextView?=null
    var container:RelativeLayout?=null
    /**
     * Y position of the dot centers; the title's top margin is derived from it.
     */
    var circleTopOffset= context.resources.getDimensionPixelOffset(R.dimen.dimen22)
    var circleSize =context.resources.getDimensionPixelOffset(R.dimen.dimen8)
    var dimen4 =context.resources.getDimensionPixelOffset(R.dimen.dimen4)
    /**
     * Read from the ancestor's timeLineColor tag. It is copied into innerCirclePaint only when
     * that paint is first created, so later changes are not drawn.
     */
    var drawColor=Color.parseColor("#D43D3D")
    var titleColor=Color.parseColor("#999999")
    init {
        // ViewGroups skip their own draw pass by default. Clearing that flag lets onDrawForeground
        // run.
        this.setWillNotDraw(false)
        this.tag=null
    }

    /**
     * Does nothing until a parent exists. onMeasure calls it on every pass, but haveChecked limits
     * the real work to the first call with a parent.
     */
    fun findParentInTimeLine(){
        if(parent==null) return;
        if(haveChecked) return;
        haveChecked=true;
        try {
            var ptr: ViewParent? =parent;
            var isTimeLineLayout:Boolean=false;
            while (ptr!=null){
                // A ViewParent that is not a View ends the walk with no timeline found.
                if(ptr !is View){
                    break;//不是view的就缺省不处理
                }
                try {
                    // An ancestor whose class is named ComponentContainer, in any letter case,
                    // stops the walk and keeps the plain look, even if a higher ancestor is
                    // tagged.
                    if((ptr as View).javaClass.simpleName.equals("ComponentContainer",true)){
                        appfacFlag=false;
                        return;
                    }
                    // A missing or non-Boolean tag counts as false. Exceptions from this block are
                    // logged, and the walk continues.
                    isTimeLineLayout = ptr.getTag(R.id.isFromTimeLineNav) as? Boolean ?: false

                }catch (ex:Exception){
                    ex.printStackTrace()
                }
                if((isTimeLineLayout)){
                    //找到了时间线布局融合
                    appfacFlag=true;
                    //隐藏外层的view;
                    tempTimeTV?.visibility=View.GONE;
                    ptr.let {
                        ptr as View
                    }.let {
                        // The tag must hold an Int. Otherwise the cast throws, the outer catch
                        // ends the check, and haveChecked prevents a retry.
                        drawColor= it.getTag(R.id.timeLineColor) as Int
                        val from92Flag = it.getTag(R.id.isFROM92) as Boolean?
                        if (from92Flag != null) {
                            isFROM92 = from92Flag
                        }
                        /*92的样式外边框的卡片间距是2边距离*/
                        if(from92Flag!=null&&isFROM92){
                            drawColor= Color.WHITE;
                            _marginL = leftGap *2
                        }
                        // The padding is saved before it is zeroed so it can move to the
                        // container. The start value is used for both the container's start and
                        // end.
                        var paddingTop = paddingTop;
                        var paddingBottom = paddingBottom;
                        var paddingLeft = paddingStart;
                        this.setPadding(0,0,0,0)

                            //发布时间
                            if(titleText==null) {
                                titleText=TextView(context);

                                val metrics = titleText!!.paint.fontMetrics
                                // The height from ascent to bottom is read before the 12 sp size
                                // is set. Half of it is subtracted from circleTopOffset, so an
                                // offset of 60 and a height of 34 give a 43 px top margin.
                                val topOffest = -metrics.ascent + metrics.bottom


                                titleText?.setTextColor(titleColor)

                                titleText?.textSize=12F

                                // The generated id lets the container be placed below the title.
                                titleText?.id= generateViewId();

                                if(TextUtils.isEmpty(publishDate)){
                                    titleText?.text="未知时间"
                                }else{
                                    titleText?.text=publishDate;
                                }
                                val lp = LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT)

                                lp.setMarginStart(_marginL);
                                lp.topMargin=(circleTopOffset-topOffest/2).toInt();
                                addView(titleText,lp)//rootView
                            }

                            if(container==null){
                                container= RelativeLayout(context)
                                container?.setPaddingRelative(paddingLeft,paddingTop,paddingLeft,paddingBottom);
                                container?.id=generateViewId();

                                // The 92 style also fills this layout with the light grey bgColor
                                // and gives the container the alternate shape.
                                val resDrawable =
                                    if(isFROM92){
                                        setBackgroundColor(bgColor)
                                        ContextCompat.getDrawable(context, R.drawable.time_line_bg_shape2);
                                    }else{
                                        ContextCompat.getDrawable(context, R.drawable.time_line_bg_shape);
                                    }
                                container?.background=resDrawable

                                val lp = LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT)
                                lp.addRule(RelativeLayout.BELOW,titleText!!.id);
                                lp.setMarginStart(_marginL)
                                lp.topMargin=dimen4;
                                lp.setMarginEnd(_marginR)
                                lp.bottomMargin = resources.getDimensionPixelSize(R.dimen.dimen1)
                                addView(container,lp);
                            }

                            // Queues a redraw so the line and dots appear now that the flag is on.
                            postInvalidate();
                            return;
                    }
                 }else{
                    // Only a non-timeline ancestor moves the walk up; a match always returns
                    // above.
                    ptr= ptr.getParent()
                }
            }
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        findParentInTimeLine();

        if(appfacFlag){
           //适配时间线布局。

            val size = this.childCount;

            // Children are copied into a list first, so removing them during the loop skips none.
            // Title and container stay in place. A listDivider child is removed and not re-added,
            // and every other child moves into the container, including children added later.
            for (view in (0 until size).map { this.getChildAt(it) }) {
                if(view!=null&&view!=titleText&&view!=container){
                    removeView(view)
                    if(view.id!= R.id.listDivider) container?.addView(view)
                }
            }


        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }


    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        if(!appfacFlag){
            return;
        }
        if(linePaint==null){
            linePaint= Paint();
            linePaint!!.setColor(Color.parseColor("#D3D3D3"));
            linePaint!!.isAntiAlias=true;
            linePaint!!.strokeWidth=lineWith
            linePaint!!.style=Paint.Style.FILL;
        }


        //画竖线，表头的竖线从圆点开始
        val drawTop = (leftGap-linePaint!!.strokeWidth).toFloat()
        // A head entry starts its line at the dot center. Every other entry runs from the top to
        // the measured height.
        if(headList.contains(articleId)){
            canvas.drawLine(drawTop,circleTopOffset.toFloat(),drawTop,this.measuredHeight.toFloat(),linePaint!!);

        }else{
            canvas.drawLine(drawTop,0f,drawTop,this.measuredHeight.toFloat(),linePaint!!);

        }
        if(outterCirclePaint==null){
        //绘制外圆点,内圆，和外面的小灰色
            outterCirclePaint= Paint()
            outterCirclePaint!!.color=Color.WHITE;
            outterCirclePaint!!.isAntiAlias=true;
            outterCirclePaint!!.style=Paint.Style.STROKE
            outterCirclePaint!!.strokeWidth= dp2px(this.context,3)?.toFloat()!!
            outterCirclePaint!!.setShadowLayer(5f,0f,1f, Color.parseColor("#33000000"))
        }

        // Radii are raw pixels: a 16 px white shadowed ring is drawn first, then a 12 px filled
        // dot in drawColor on top.
        canvas.drawCircle(drawTop,circleTopOffset.toFloat(),16f,outterCirclePaint!!);


        if(innerCirclePaint==null){
            //绘制内圆点
            innerCirclePaint= Paint()
            innerCirclePaint!!.color=this.drawColor;
            innerCirclePaint!!.isAntiAlias=true;
            innerCirclePaint!!.style=Paint.Style.FILL
        }

        canvas.drawCircle(drawTop,circleTopOffset.toFloat(),12f,innerCirclePaint!!);
    }
}
