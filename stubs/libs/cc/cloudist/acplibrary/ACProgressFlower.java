// Stand-in for ACProgressLite (cc.cloudist.acplibrary): a modal progress dialog showing a turning "flower" of petals on a
// rounded, translucent square, with an optional line of text under it.
package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

public class ACProgressFlower extends Dialog {

    /**
     * Fixed at 12 in this stub, whose Builder offers no way to change it, unlike the library's
     * Builder, which takes a petal count.
     */
    private static final int PETALS = 12;
    private final Builder builder;

    private ACProgressFlower(Builder builder) {
        super(builder.context);
        this.builder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
        int side = (int) (builder.sizeRatio * Math.min(builder.context.getResources().getDisplayMetrics().widthPixels,
                builder.context.getResources().getDisplayMetrics().heightPixels));
        setContentView(new FlowerView(builder.context, side));
    }

    private class FlowerView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int side;
        private int lit;

        FlowerView(Context context, int side) {
            super(context);
            this.side = side;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(side, side);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(builder.bgColor);
            paint.setAlpha((int) (builder.bgAlpha * 255));
            canvas.drawRoundRect(new RectF(0, 0, side, side), side / 8f, side / 8f, paint);
            boolean hasText = builder.text != null && !builder.text.isEmpty();
            float cx = side / 2f, cy = hasText ? side * 0.4f : side / 2f;
            float outer = side * (hasText ? 0.28f : 0.35f), inner = outer * 0.45f;
            paint.setStrokeWidth(side / 22f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            for (int i = 0; i < PETALS; i++) {
                double angle = 2 * Math.PI * i / PETALS - Math.PI / 2;
                int distance = builder.direction == ACProgressConstant.DIRECT_CLOCKWISE ? (lit - i + PETALS) % PETALS : (i - lit + PETALS) % PETALS;
                paint.setColor(distance == 0 ? builder.themeColor : builder.fadeColor);
                canvas.drawLine(cx + (float) Math.cos(angle) * inner, cy + (float) Math.sin(angle) * inner,
                        cx + (float) Math.cos(angle) * outer, cy + (float) Math.sin(angle) * outer, paint);
            }
            if (hasText) {
                paint.setColor(builder.themeColor);
                paint.setTextSize(side / 9f);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(builder.text, cx, side * 0.85f, paint);
            }
            lit = (lit + 1) % PETALS;
            postInvalidateDelayed(1000 / PETALS);
        }
    }

    public static class Builder {
        private final Context context;
        private int direction = ACProgressConstant.DIRECT_CLOCKWISE;
        private int bgColor = Color.BLACK;
        private float bgAlpha = 0.5f;
        private float sizeRatio = 0.25f;
        private int themeColor = Color.WHITE;
        private int fadeColor = Color.DKGRAY;
        private String text;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder direction(int direction) {
            this.direction = direction;
            return this;
        }

        public Builder bgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder bgAlpha(float bgAlpha) {
            this.bgAlpha = bgAlpha;
            return this;
        }

        public Builder sizeRatio(float sizeRatio) {
            this.sizeRatio = sizeRatio;
            return this;
        }

        public Builder themeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder fadeColor(int fadeColor) {
            this.fadeColor = fadeColor;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public ACProgressFlower build() {
            return new ACProgressFlower(this);
        }
    }
}
