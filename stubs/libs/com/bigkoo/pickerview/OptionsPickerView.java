// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): a bottom dialog with one to three option wheels; with
// linkage the second wheel shows the options of the first's choice and the third those of the second's. Submit reports
// the chosen positions.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import com.hebei.view.WheelViewX;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Builder builder;
    private final WheelViewX wheel1, wheel2, wheel3;
    private List<? extends T> options1;
    private List<? extends List<? extends T>> options2;
    private List<? extends List<? extends List<? extends T>>> options3;

    private OptionsPickerView(Builder builder) {
        super(builder.context, builder.style);
        this.builder = builder;
        wheel1 = addWheel(builder.cyclic1);
        wheel2 = addWheel(builder.cyclic2);
        wheel3 = addWheel(builder.cyclic3);
        wheel1.setOnItemSelectedListener(index -> {
            if (builder.linkage) linkFrom(index, 0, 0);
        });
        wheel2.setOnItemSelectedListener(index -> {
            if (builder.linkage) linkFrom(wheel1.getCurrentItem(), index, 0);
        });
    }

    private void linkFrom(int index1, int index2, int index3) {
        if (options2 != null && index1 < options2.size()) {
            wheel2.setAdapter(listAdapter(options2.get(index1)));
            wheel2.setCurrentItem(index2);
        }
        if (options3 != null && index1 < options3.size() && index2 < options3.get(index1).size()) {
            wheel3.setAdapter(listAdapter(options3.get(index1).get(index2)));
            wheel3.setCurrentItem(index3);
        }
    }

    public void setPicker(List<? extends T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<? extends T> options1, List<? extends List<? extends T>> options2,
                          List<? extends List<? extends List<? extends T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        wheel1.setAdapter(listAdapter(options1));
        wheel2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        wheel3.setVisibility(options3 == null ? View.GONE : View.VISIBLE);
        setSelectOptions(builder.select1, builder.select2, builder.select3);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    /**
     * This three-position overload is private here, while the library makes every setSelectOptions
     * overload public. So callers can preset the second and third wheels only through the
     * builder's setSelectOptions.
     */
    private void setSelectOptions(int option1, int option2, int option3) {
        wheel1.setCurrentItem(option1);
        if (builder.linkage) {
            linkFrom(option1, option2, option3);
        } else {
            if (options2 != null && !options2.isEmpty()) wheel2.setAdapter(listAdapter(options2.get(0)));
            if (options3 != null && !options3.isEmpty() && !options3.get(0).isEmpty()) wheel3.setAdapter(listAdapter(options3.get(0).get(0)));
            wheel2.setCurrentItem(option2);
            wheel3.setCurrentItem(option3);
        }
    }

    @Override
    void onSubmit(View v) {
        if (builder.listener != null) {
            builder.listener.onOptionsSelect(wheel1.getCurrentItem(), options2 == null ? 0 : wheel2.getCurrentItem(),
                    options3 == null ? 0 : wheel3.getCurrentItem(), v);
        }
        builder.select1 = wheel1.getCurrentItem();
        builder.select2 = wheel2.getCurrentItem();
        builder.select3 = wheel3.getCurrentItem();
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private final Style style = new Style();
        private boolean linkage = true, cyclic1, cyclic2, cyclic3;
        private int select1, select2, select3;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setSubmitText(String text) {
            style.submitText = text;
            return this;
        }

        public Builder setCancelText(String text) {
            style.cancelText = text;
            return this;
        }

        public Builder setTitleText(String text) {
            style.titleText = text;
            return this;
        }

        /** Size (sp) of the submit and cancel texts. */
        public Builder setSubCalSize(int size) {
            style.subCalSize = size;
            return this;
        }

        public Builder setTitleSize(int size) {
            style.titleSize = size;
            return this;
        }

        public Builder setTitleColor(int color) {
            style.titleColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            style.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            style.cancelColor = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            style.titleBgColor = color;
            return this;
        }

        public Builder setBgColor(int color) {
            style.bgColor = color;
            return this;
        }

        public Builder setDividerColor(int color) {
            style.dividerColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            style.textColorCenter = color;
            return this;
        }

        public Builder setLineSpacingMultiplier(float multiplier) {
            style.lineSpacingMultiplier = multiplier;
            return this;
        }

        public Builder setContentTextSize(int size) {
            style.contentSize = size;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            style.outSideCancelable = cancelable;
            return this;
        }

        public Builder setLinkage(boolean linkage) {
            this.linkage = linkage;
            return this;
        }

        /** Labels are not drawn by this picker, so both settings look the same. */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            this.cyclic1 = cyclic1;
            this.cyclic2 = cyclic2;
            this.cyclic3 = cyclic3;
            return this;
        }

        public Builder setSelectOptions(int option1, int option2, int option3) {
            select1 = option1;
            select2 = option2;
            select3 = option3;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
