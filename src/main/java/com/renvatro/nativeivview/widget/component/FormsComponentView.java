/*
 * Shows a form: a base-color layer, a list of titled text fields built from the component's items,
 * a submit label and a close button. initView inflates the layout, wires the clicks and sets up
 * the list; setupList clears each item's stored input, and each row's text watcher writes typed
 * text back onto its item. Submit turns the items into an OptionsInfo, with the typed text as
 * labels, and passes it to the custom view listener, while close hides the form and reports a
 * cancel. Nothing is loaded from files, so the form counts as ready at any time.
 */
package com.renvatro.nativeivview.widget.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.ivview.R;
import com.renvatro.nativeivview.resource.ComponentHolder2;
import com.renvatro.nativeivview.model.OptionsInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.IvUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单控件
 */
public class FormsComponentView extends BaseEventView implements OnClickListener {

    private ImageView bgColorImage;
    private RecyclerView itemList;
    private TextView submitText;
    private ImageView closeImage;

    /**
     * The same list object as component.items, so the text each row stores on its item is what
     * submit reads back.
     */
    private List<VideoProtocolInfo.EventItem> items;

    public FormsComponentView(Context context, ComponentHolder2 holder, VideoProtocolInfo.EventComponent component, VideoProtocolInfo.EventOption option, EventCallback2 callback) {
        super(context, holder, component, option, callback);
    }

    private void applyBaseColor(ImageView baseColor) {
        if (option.layout_style != null) {
            baseColor.setColorFilter(buildColorFilter(option.layout_style));
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(IvUtils.colorToHex(option.layout_style.base_color)));
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            colorDrawable.draw(new Canvas(bitmap));
            baseColor.setImageDrawable(colorDrawable);
        }
    }

    /**
     * Clears input_content on every item first so the fields start empty, then attaches the
     * adapter that renders the items.
     */
    private void setupList() {
        if (component != null) {
            items = component.items;
            if (items != null) {
                for (VideoProtocolInfo.EventItem item : items) {
                    item.input_content = null;
                }
            }
        }
        itemList.setLayoutManager(new LinearLayoutManager(getContext()));
        itemList.setAdapter(new FormItemAdapter());
    }

    @Override
    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.layout_forms_component_view, this);
        bgColorImage = rootView.findViewById(R.id.component_forms_bg_color_image);
        itemList = rootView.findViewById(R.id.component_forms_item_list);
        submitText = rootView.findViewById(R.id.component_forms_submit_text);
        closeImage = rootView.findViewById(R.id.component_forms_close_image);
        submitText.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        applyBaseColor(bgColorImage);
        setupList();
        if (component != null) {
            submitText.setText(component.submit_text);
        }
    }

    /**
     * Nothing depends on loaded files, so the form can always be triggered and take input.
     */
    @Override
    public boolean isTriggerable() {
        return true;
    }

    @Override
    public boolean isEnabledForInput() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == closeImage) {
            setVisibility(GONE);
            if (customViewListener != null) {
                customViewListener.onCustomCancel();
            }
        } else if (v == submitText) {
            // No OptionsInfo is built when no listener is set.
            if (customViewListener != null) {
                OptionsInfo optionsInfo = new OptionsInfo();
                optionsInfo.type = component.event_id;
                optionsInfo.title = component.popup_content;
                // With a null or empty item list, options is left unset rather than given an empty
                // list.
                if (items != null && !items.isEmpty()) {
                    List<OptionsInfo.OptionItem> itemList = new ArrayList<>();
                    for (VideoProtocolInfo.EventItem item : items) {
                        OptionsInfo.OptionItem optionItem = new OptionsInfo.OptionItem();
                        // Form id becomes name, typed text becomes label (null when the field was
                        // left empty), and the item title becomes value.
                        optionItem.name = item.form_id;
                        optionItem.label = item.input_content;
                        optionItem.value = item.title;
                        itemList.add(optionItem);
                    }
                    optionsInfo.options = itemList;
                }
                customViewListener.onCustomEvent(optionsInfo);
            }
        }
    }

    /**
     * Keeps one row's views plus the watcher now attached to its input, so a rebind can detach it.
     */
    public class FormItemHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public EditText inputView;
        private TextWatcher textWatcher;

        public FormItemHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_forms_component_title);
            inputView = view.findViewById(R.id.et_forms_component_input);
        }

    }

    public class FormItemAdapter extends RecyclerView.Adapter<FormItemHolder> {

        @Override
        public int getItemCount() {
            // Zero rows when the items list is null.
            return items == null ? 0 : items.size();
        }

        public FormItemHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.item_view_forms_component_form, parent, false);
            return new FormItemHolder(view);
        }

        public void bindHolder(FormItemHolder holder, final int position) {
            final VideoProtocolInfo.EventItem item = items.get(position);
            holder.titleView.setText(item.title);
            holder.inputView.setHint(item.hint);
            // The old watcher is removed before setText, because setText fires onTextChanged; left
            // attached, it would copy this item's text onto the item the row showed before.
            if (holder.textWatcher != null) {
                holder.inputView.removeTextChangedListener(holder.textWatcher);
            }
            // Restores the item's saved text when a row is bound again after scrolling; null
            // leaves the field empty so the hint shows.
            holder.inputView.setText(item.input_content);
            holder.textWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The text goes straight onto the item, so submit reads every field without
                    // touching the views. An empty field stores null.
                    item.input_content = (s.length() == 0 ? null : s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            };
            holder.inputView.addTextChangedListener(holder.textWatcher);
        }

        @Override
        public void onBindViewHolder(FormItemHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public FormItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

}
