/*
 * Binds search results for live items to list rows. It loads a 16:9 cover into a rounded image,
 * reads a live-state code from the item's JSON custom parameters to choose a badge, and fills in
 * the title with the search keyword highlighted, the view count, the publish date and the author.
 * The caller should set keyWord before rows are bound so that highlighting uses the current query.
 */
package com.fenralia.app.appfactory.fragment.search;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.utils.FunKtKt;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.assembly.views.NetImageViewX;
import com.fenralia.app.newsmodule.model.SearchByesitem;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchLiveAdapter extends BaseQuickAdapter<SearchByesitem, BaseViewHolder> {

    public String keyWord;
    public String type;

    public SearchLiveAdapter(int layoutResId, List<SearchByesitem> data) {
        super(layoutResId, data);
    }

    public SearchLiveAdapter(List<SearchByesitem> data) {
        super(data);
    }

    public SearchLiveAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchByesitem item) {
        NetImageViewX img = helper.getView(R.id.image);
        TextView title = helper.getView(R.id.title);
        TextView time = helper.getView(R.id.time);
        ImageView state = helper.getView(R.id.tvState);
        TextView hitCount = helper.getView(R.id.tvHitCount);
        TextView author = helper.getView(R.id.author);


        // Rounds the cover corners using a dimension resource, so the radius scales with screen
        // density.
        img.setRadius(mContext.getResources().getDimensionPixelOffset(R.dimen.dimen2));

        // The placeholder shows while the cover loads, and centerCrop fills the view without
        // distorting the image.
        RequestOptions late = new RequestOptions().centerCrop().placeholder(AppFactoryGlobalConfig.getDefaultImageLoadDrawable());
        Glide.with(mContext).load(ImageKitKt.getLogoUrl(16, 9, item.logo, item.logoImgSize)).apply(late).into(img);

        // -1 means no badge. It stays -1 when parsing throws, when there is no "movie" object, or
        // when liveStatus is outside 0 to 3. For example, "5" hides the badge, while a missing
        // liveStatus falls back to "0" and shows the preview badge.
        int liveState = -1;//0，预告 1，直播中 2，已结束 3，回放
        try {
            JSONObject ja = new JSONObject(item.AppCustomParams);
            JSONObject object = ja.optJSONObject("movie");
            if (object != null) {
                String rawState = object.optString("liveStatus", "0");
                switch (rawState) {
                    case "0":
                        liveState = 0;
                        break;
                    case "1":
                        liveState = 1;
                        break;
                    case "2":
                        liveState = 2;
                        break;
                    case "3":
                        liveState = 3;
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Rows are recycled, so the previous row's Glide load (possibly the animated GIF) is
        // cleared first. Otherwise it could finish later and overwrite the static badge set below.
        Glide.with(mContext).clear(state);
        switch (liveState) {
            case 1:
                state.setVisibility(View.VISIBLE);
                Glide.with(mContext).asGif().load(R.drawable.icon_live_small_playing).into(state);
                break;
            case 2:
                state.setVisibility(View.VISIBLE);
                state.setImageResource(R.drawable.icon_end_state_zhi);
                break;
            case 3:
                state.setVisibility(View.VISIBLE);
                state.setImageResource(R.drawable.icon_back_state_right_zhi);
                break;
            case 0:
                state.setVisibility(View.VISIBLE);
                state.setImageResource(R.drawable.icon_pre_state_zhi);
                break;
            default:
                state.setVisibility(View.GONE);
                break;
        }
        // The suffix means "views" and is appended to the preformatted count string.
        hitCount.setText(item.hitCount_format + "人次观看");
        // The keyword-processed title is parsed as HTML, so any markup it contains is rendered as
        // styled text.
        title.setText(Html.fromHtml(FunKtKt.parseSearchKwData(item.title, keyWord, title.getContext())));
        time.setText(item.publishdate_format);

        //作者信息
        if (TextUtils.isEmpty(item.author)) {
            // If the author is null or empty, the app name is shown instead.
            author.setText(author.getContext().getResources().getString(R.string.app_name));
        } else {
            author.setText(item.author);
        }
    }


    /**
     * Keeps characters 5 through 15 (eleven characters) after a "publish time" label. Any string
     * shorter than 16 characters throws StringIndexOutOfBoundsException.
     */
    private String formatDate(String date) {
        return "发布时间：" + date.substring(5, 16);
    }
}
