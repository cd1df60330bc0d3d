/*
 * Image view that draws an onboarding overlay once setLoctions has supplied target rectangles.
 * onDraw dims the whole view in an offscreen layer, then for the static CurrentStep draws hint
 * bitmaps and clears circular holes around the target. The steps share bitmaps: FourStep decodes
 * star and flashLight and keeps them, FiveStep mirrors flashLight into reverLight and frees
 * flashLight, and SixStep uses star and reverLight and then frees them. Those steps therefore have
 * to be shown in that order. An out-of-order step throws, is caught, and leaves only the dim
 * overlay.
 */
package com.elrevan.daily.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.PaperGuider;
import com.elrevan.daily.R;

/**
 * 电子报引导图组件
 * 显示不同的电子报引导图
 */

public class PaperGuiderView extends AppCompatImageView {




    private Bitmap selectedPaper;
    private Bitmap dayImage;
    private Bitmap modeChangeImage;
    private Bitmap pressFinger;
    private Bitmap star;
    private Bitmap reverLight;
    private Paint writeHolePaint;
    private Paint blackPaint;
    private Paint imagePaint;
    private Bitmap flashLight;
    private Bitmap calenderImage;


    /**
     * onDraw handles only ThreeStep through SixStep; FirstStep, SecondStep and ElevenStep draw
     * just the dim layer.
     */
    public static final int FirstStep = 0;
    public static final int SecondStep = 1;
    public static final int ThreeStep = 2;

    public static final int FourStep = 3;
    public static final int FiveStep = 4;
    public static final int SixStep = 5;

    public static final int ElevenStep = 6;
    private static final int ALPHA_DEFAULT = 0;
    private static final int ALPHA_CLICKED = 80;
    public static int CurrentStep = 0;

    private PaperGuider paperGuider;
    private PaperImageView.OnPaperAreaClickListener onPaperAreaClickListener;

    public PaperGuiderView(Context context) {
        this(context, null);
    }

    public PaperGuiderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaperGuiderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blackPaint.setColor(Color.TRANSPARENT);
        // Color.TRANSPARENT has black RGB, so setting alpha afterwards gives a translucent black
        // of alpha 80.
        blackPaint.setAlpha(ALPHA_CLICKED);
        writeHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        writeHolePaint.setColor(Color.RED);

    }



    /**
     * Only stores the rectangles; the overlay reflects them on the next onDraw.
     */
    public void setLoctions(PaperGuider paperGuider) {
        this.paperGuider = paperGuider;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A target whose left edge lies beyond this width is shifted back by one screen width:
        // left 1300 on a 1080-pixel screen becomes 220. The shift changes the PaperGuider's Rect
        // in place, so later draws do not shift it again.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        if (paperGuider != null) {

            imagePaint = new Paint();
            imagePaint.setColor(Color.WHITE);
            imagePaint.setStyle(Paint.Style.STROKE);

            // 使用离屏绘制
            Paint transparentPaint = new Paint();
            // The offscreen layer makes the CLEAR drawing below erase only the dim layer, so the
            // image from super.onDraw shows through the holes once the layer is composited.
            int saveCount = canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(),
                    null, Canvas.ALL_SAVE_FLAG);
            transparentPaint.setColor(Color.BLACK);
            // Alpha 200 of 255 makes the view mostly dark.
            transparentPaint.setAlpha(200);
            canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), transparentPaint);

            // From here on transparentPaint erases instead of painting, and it is used only for
            // the hole circles.
            transparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            switch (CurrentStep) {
                case ThreeStep: {
                    selectedPaper = BitmapFactory.decodeResource(getResources(), R.mipmap.mask_guider_new);
                    Rect rect = new Rect(getMeasuredWidth() / 2 - selectedPaper.getWidth() + Utility.dpToPx(getContext(), 30), getMeasuredHeight() * 3 / 10 - 20, getMeasuredWidth() / 2 + 20, getMeasuredHeight() * 3 / 10 + selectedPaper.getHeight() + 20);
                    Paint paint = new Paint();
                    paint.setColor(Color.WHITE);
                    paint.setStyle(Paint.Style.STROKE);
                    PathEffect effect2 = new DashPathEffect(new float[]{60, 20, 60, 20}, 0);
                    paint.setAntiAlias(true);
                    paint.setPathEffect(effect2);
                    paint.setStrokeWidth(Utility.dpToPx(getContext(), 1));
                    // Places the hint so its right edge sits 30dp right of the horizontal center,
                    // 168dp from the top. This step clears no hole, and the bitmap is decoded on
                    // every draw and freed right after.
                    canvas.drawBitmap(selectedPaper, getMeasuredWidth() / 2 - selectedPaper.getWidth() + Utility.dpToPx(getContext(), 30), Utility.dpToPx(getContext(), 168), imagePaint);
                    selectedPaper.recycle();
                    selectedPaper = null;
                    break;
                }

                case FourStep: {
                    if (paperGuider.getCalendarLocation().left > screenWidth) {
                        paperGuider.getCalendarLocation().left = paperGuider.getCalendarLocation().left - screenWidth;
                        paperGuider.getCalendarLocation().right = paperGuider.getCalendarLocation().right - screenWidth;
                    }
                    star = BitmapFactory.decodeResource(getResources(), R.mipmap.mask_guider_star);
                    flashLight = BitmapFactory.decodeResource(getResources(), R.mipmap.mask_guider_flashlight);
                    calenderImage = BitmapFactory.decodeResource(getResources(), R.drawable.paper_bottom_icon1b);
                    Rect calendarLocation = paperGuider.getCalendarLocation();
                    // Puts the star above and left of the target, 20px clear of its corner.
                    canvas.drawBitmap(star, calendarLocation.left - star.getWidth() - 20, calendarLocation.top - star.getHeight() - 20, imagePaint);
                    // The flashlight's bottom sits a quarter of the target's height above its
                    // bottom: top 100 and bottom 180 put it at 160.
                    canvas.drawBitmap(flashLight, calendarLocation.left, calendarLocation.bottom - flashLight.getHeight() - (calendarLocation.bottom - calendarLocation.top) / 4, imagePaint);
                    // The radius equals the target's width, so a 60-pixel-wide icon gets a hole
                    // 120 pixels across around its center.
                    canvas.drawCircle((calendarLocation.left + calendarLocation.right) / 2, (calendarLocation.top + calendarLocation.bottom) / 2, calendarLocation.right - calendarLocation.left, transparentPaint);
                    // Drawn after the clear so the icon sits visibly inside the hole.
                    canvas.drawBitmap(calenderImage, calendarLocation.left, calendarLocation.top, imagePaint);
                    // Only the calendar icon is freed; star and flashLight stay for FiveStep and
                    // SixStep.
                    calenderImage.recycle();
                    calenderImage = null;
                    break;
                }

                case FiveStep: {
                    try {
                        if (paperGuider.getModeChangeLocation().left > screenWidth) {
                            paperGuider.getModeChangeLocation().left = paperGuider.getModeChangeLocation().left - screenWidth;
                            paperGuider.getModeChangeLocation().right = paperGuider.getModeChangeLocation().right - screenWidth;
                        }

                        Matrix matrix = new Matrix();
                        // A scale of -1 on x mirrors the bitmap, so the mirrored light points the
                        // other way for targets on the right.
                        matrix.postScale(-1, 1);   //镜像水平翻转
                        // If flashLight was already freed by an earlier FiveStep draw, the earlier
                        // reverLight is reused.
                        if (flashLight != null) {
                            reverLight = Bitmap.createBitmap(flashLight, 0, 0, flashLight.getWidth(), flashLight.getHeight(), matrix, false);
                        }
                        modeChangeImage = BitmapFactory.decodeResource(getResources(), R.drawable.paper_bottom_icon2b);
                        Rect modeChangeLocation = paperGuider.getModeChangeLocation();
                        // Unlike FourStep, the star goes to the right of the target.
                        canvas.drawBitmap(star, modeChangeLocation.right + star.getWidth() - 20, modeChangeLocation.top - star.getHeight(), imagePaint);
                        // The mirrored light is right-aligned to the target, with the same
                        // quarter-height lift as in FourStep.
                        canvas.drawBitmap(reverLight, modeChangeLocation.right - reverLight.getWidth(), modeChangeLocation.bottom - reverLight.getHeight() - (modeChangeLocation.bottom - modeChangeLocation.top) / 4, imagePaint);
                        canvas.drawCircle((modeChangeLocation.left + modeChangeLocation.right) / 2, (modeChangeLocation.top + modeChangeLocation.bottom) / 2, modeChangeLocation.right - modeChangeLocation.left, transparentPaint);
                        canvas.drawBitmap(modeChangeImage, modeChangeLocation.left, modeChangeLocation.top, imagePaint);
                        modeChangeImage.recycle();
                        modeChangeImage = null;
                        // flashLight is no longer needed after mirroring; a later FourStep draw
                        // decodes it again.
                        if (flashLight != null) {
                            flashLight.recycle();
                            flashLight = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case SixStep: {
                    try {
                        if (paperGuider.getDayLocation().left > screenWidth) {
                            paperGuider.getDayLocation().left = paperGuider.getDayLocation().left - screenWidth;
                            paperGuider.getDayLocation().right = paperGuider.getDayLocation().right - screenWidth;
                        }

                        dayImage = BitmapFactory.decodeResource(getResources(), R.drawable.paper_bottom_icon3b);
                        Rect dayLocation = paperGuider.getDayLocation();
                        canvas.drawBitmap(star, dayLocation.right + star.getWidth() - 20, dayLocation.top - star.getHeight(), imagePaint);
                        canvas.drawBitmap(reverLight, dayLocation.right - reverLight.getWidth(), dayLocation.bottom - reverLight.getHeight() - (dayLocation.bottom - dayLocation.top) / 4, imagePaint);
                        canvas.drawCircle((dayLocation.left + dayLocation.right) / 2, (dayLocation.top + dayLocation.bottom) / 2, dayLocation.right - dayLocation.left, transparentPaint);
                        canvas.drawBitmap(dayImage, dayLocation.left, dayLocation.top, imagePaint);
                        transparentPaint.setXfermode(null);
                        canvas.restoreToCount(saveCount);
                        dayImage.recycle();
                        dayImage = null;
                        // SixStep is the last user of star and reverLight, so both are freed here.
                        star.recycle();
                        star = null;
                        reverLight.recycle();
                        reverLight = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            // Composites the dim layer, with its cleared holes, back onto the view's canvas.
            canvas.restoreToCount(saveCount);
        }
    }

    public void setCurrentStep(int step) {
        // Static, so every instance shares one step. Only the value is stored, and the overlay
        // changes on the next onDraw.
        CurrentStep = step;
    }

}
