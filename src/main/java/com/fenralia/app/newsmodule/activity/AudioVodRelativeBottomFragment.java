/*
 * Bottom sheet that shows a BaseAdaptor list with an optional title bar and a close button.
 * onCreate, which the dialog runs on its first show, inflates the layout and sets title visibility
 * from showTitle. It also wires the list so a tap dismisses the sheet and then forwards the click
 * to the listener from setItemClickListener. Both the content and the list are widened to the
 * screen width.
 */
package com.fenralia.app.newsmodule.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.adaptor.BaseAdaptor;
import com.fenralia.app.newsmodule.R;

public class AudioVodRelativeBottomFragment<T> extends BottomSheetDialog {
    public static final int StreamMode = 1;
    public static final  int  AudioListMode = 2;
    public int mode = StreamMode;
    public ListView audio_bottom_list;
    protected View contentView;
    protected BaseAdaptor<T> adaptor;
    protected AdapterView.OnItemClickListener listener;
    protected Context mContext;

    /**
     * Read only in onCreate, so it must be set before the first show to affect the title bar.
     */
    boolean  showTitle ;

    public AudioVodRelativeBottomFragment(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(mContext).inflate(R.layout.aappfactory_aduio_streamsheet,null);
        setContentView(contentView);
        View titleView = contentView.findViewById(R.id.frame_title);
        if(!showTitle){
            titleView.setVisibility(View.GONE);
        }else{
            titleView.setVisibility(View.VISIBLE);
        }
        audio_bottom_list = (ListView) Utility.findViewById(contentView,R.id.audio_bottom_list);
        audio_bottom_list.setHeaderDividersEnabled(false);
        audio_bottom_list.setDivider(null);
        audio_bottom_list.setFooterDividersEnabled(false);
        audio_bottom_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sheet is dismissed before the click is forwarded, so a listener that reopens
                // it starts from a closed sheet.
                dismiss();
                if(listener != null){
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });

        // A minimum width equal to the screen width stretches the sheet across the display.
        contentView.setMinimumWidth(mContext.getResources().getDisplayMetrics().widthPixels );
        // The one-shot pre-draw listener removes itself first, then applies the screen width to
        // the list and requests a new layout before the first draw.
        audio_bottom_list.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                audio_bottom_list.getViewTreeObserver().removeOnPreDrawListener(this);
                audio_bottom_list.setMinimumWidth(mContext.getResources().getDisplayMetrics().widthPixels);
                audio_bottom_list.requestLayout();
                return true;
            }
        });
        ImageView image_close = (ImageView) Utility.findViewById(contentView,R.id.image_close);
        image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }



    public void setItemClickListener(AdapterView.OnItemClickListener listener){
        this.listener = listener;
    }

    /**
     * audio_bottom_list is assigned in onCreate, so this needs the dialog to have been created
     * first.
     */
    public void setListAdaptor(BaseAdaptor<T> adaptor) {
        this.adaptor = adaptor;
        audio_bottom_list.setAdapter(adaptor);
    }


    /**
     * Dismisses any current showing before showing again; the view argument and the computed
     * height do not affect the call.
     */
    public void  show(View view){
        dismiss();
        Resources r = mContext.getResources();
        int height = r.getDisplayMetrics().heightPixels ;
        show();
    }

    public   void  setListviewBackgroundColor(int color){
        if(audio_bottom_list != null){
            audio_bottom_list.setBackgroundColor(color);
        }
    }

    /**
     * showTitle is set before show, but it changes the title only when this show is the first one,
     * the point at which onCreate runs.
     */
    public void show(View view, boolean showTitle) {
        this.showTitle = showTitle;
        show();
    }
}
