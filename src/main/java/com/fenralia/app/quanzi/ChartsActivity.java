/*
 * Shows two weekly ranking lists for one topic, one per tab of a pager. The launcher packs the
 * topic id, a rule-page url and the topic name into a string array extra. The activity fetches the
 * first ranking and its date range, then the second ranking, storing each in a field, and only
 * then builds the pager adapter whose fragments read those fields. Each tab's fragment renders its
 * list in a RecyclerView, with medal images for the top three rows and numbered rows below, or an
 * empty view when the list is null or empty.
 */
package com.fenralia.app.quanzi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.fragment.BaseFragment;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsLowApi;
import com.lanmelor.details.MediaAuthorDetailActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONObject;

public class ChartsActivity extends BaseBackActivity {

    private final String TAG = ChartsActivity.class.getSimpleName();
    /**
     * Holds {topicId, detailUrl, topicName} in the order startChartsActivity builds it: index 0
     * goes to both requests, index 1 to the rule screen and index 2 prefixes the date label.
     */
    String[] params;
    View vBack, vDetail;
    TextView tvTime;
    TabLayout tlTitle;
    ViewPager2 vpCharts;
    /**
     * rankBean feeds tab 0 and rankBean2 feeds tab 1; each stays null until its request delivers,
     * and a null list shows as empty in the fragment.
     */
    List<RankBean> rankBean, rankBean2;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_charts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the extras put by startChartsActivity; the requests and the detail click handler
        // index straight into this array.
        params = getIntent().getExtras().getStringArray("params");
        init();
        // Requests run in a chain: getCharts completes, then getCharts2, then VpBinding. The pager
        // gets its adapter after both lists are loaded, and an error in either request ends the
        // chain by binding the pager with what was loaded, so a missing list shows the empty view.
        getCharts();
    }

    /**
     * 获取周活跃榜
     */
    private void getCharts() {
        // The network call is subscribed on the io scheduler and observed on the main thread, so
        // every callback below may touch views directly.
        SpiderCmsLowApi.getSpiderCmsLowApiJson(this).getCharts(params[0]).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // A response can arrive after the user has left, so each callback drops its work
                // once the activity is finishing or destroyed.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                ChartsBean chartsBean = new Gson().fromJson(jsonObject.toString(), new TypeToken<ChartsBean>() {
                }.getType());
                if (null != chartsBean) {
                    rankBean = chartsBean.data.ranking;
                    String startDate = chartsBean.data.startDate;
                    String endDate = chartsBean.data.endDate;
                    // Dates are read as yyyy-MM-dd: substring(5, 7) takes MM and substring(8, 10)
                    // takes dd, so the label becomes topicName + "：MM月dd日-MM月dd日".
                    StringBuilder sweek = new StringBuilder(params[2] + "：");
                    sweek.append(startDate.substring(5, 7) + "月");
                    sweek.append(startDate.substring(8, 10) + "日");
                    sweek.append("-");
                    sweek.append(endDate.substring(5, 7) + "月");
                    sweek.append(endDate.substring(8, 10) + "日");
                    tvTime.setText(sweek);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // On failure the second request is never made, so rankBean2 stays null and tab 1
                // shows its empty view.
                VpBinding();
            }

            @Override
            public void onComplete() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // The second request starts from onComplete rather than onNext, so it runs only
                // after the first response has been stored.
                getCharts2();
            }
        });
    }

    private void getCharts2() {
        SpiderCmsLowApi.getSpiderCmsLowApiJson(this).getCharts2(params[0]).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(JSONObject jsonObject) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                ChartsBean chartsBean = new Gson().fromJson(jsonObject.toString(), new TypeToken<ChartsBean>() {
                }.getType());
                // Replaces whatever tab 1 held; the pager is not yet bound at this point, so no
                // fragment has read the old value.
                rankBean2 = chartsBean.data.ranking;
            }

            @Override
            public void onError(Throwable e) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                VpBinding();
            }

            @Override
            public void onComplete() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // Both lists are stored by now, so the fragments created next get filled data.
                VpBinding();
            }
        });
    }

    /**
     * Reached once per chain, from whichever request ends it; fragments capture the list
     * references at the moment the adapter creates them.
     */
    private void VpBinding() {
        vpCharts.setAdapter(new FragmentStateAdapter(getSupportFragmentManager(), getLifecycle()) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                ChartsFragment chartsFragment;
                // Position 0 is the activity ranking; any other position, which can only be 1
                // given getItemCount, is the creation ranking.
                if (position == 0) {
                    chartsFragment = new ChartsFragment(position, rankBean);
                } else {
                    chartsFragment = new ChartsFragment(position, rankBean2);
                }
                return chartsFragment;
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        // Tab titles follow the same index mapping: 0 is the weekly activity ranking and 1 the
        // weekly creation ranking.
        new TabLayoutMediator(tlTitle, vpCharts, (tab, i) -> {
            if (0 == i) {
                tab.setText("周活跃榜");
            } else {
                tab.setText("周创作榜");
            }
        }).attach();
    }

    /**
     * ChartsBean, DataBean and RankBean mirror the response JSON for Gson, which maps by field
     * name, so renaming a field stops it being filled.
     */
    class ChartsBean {
        DataBean data;
    }

    class DataBean {
        String endDate;
        String startDate;
        int topicId;
        List<RankBean> ranking;
    }

    class RankBean {
        /**
         * The row text shows activation, or actionCount when activation is 0.
         */
        int activation;
        int actionCount;
        String memberId;
        String memberAvatar;
        String memberName;
    }

    private void init() {
        vBack = findViewById(R.id.charts_v_back);
        vDetail = findViewById(R.id.charts_v_detail);
        tvTime = findViewById(R.id.charts_tv_time);
        tlTitle = findViewById(R.id.charts_tl_title);
        vpCharts = findViewById(R.id.charts_vp_charts);

        vBack.setOnClickListener(v -> {
            finish();
        });
        vDetail.setOnClickListener(v -> {
            // The rule page opens only when a url was passed; with a null or empty url the tap
            // does nothing.
            if (!TextUtils.isEmpty(params[1])) {
                Intent intent = new Intent();
                intent.putExtra("url", params[1]);
                intent.setClass(ChartsActivity.this, ChartsRuleActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows one ranking list, passed in by the pager adapter through the two-argument constructor.
     */
    public static class ChartsFragment extends BaseFragment {
        int position;
        List<RankBean> bean;
        View nothing;
        RecyclerView rv;

        /**
         * Leaves bean null, so a fragment built this way shows the empty view.
         */
        public ChartsFragment() {
        }

        public ChartsFragment(int position, List<RankBean> bean) {
            this.position = position;
            this.bean = bean;
        }

        @Override
        public int getLayoutResID() {
            return R.layout.fragment_charts;
        }

        @Override
        public void initView() {
            nothing = findViewById(R.id.charts_v_nothing);
            rv = (RecyclerView) findViewById(R.id.charts_rv_charts);
            // A null or empty list shows the placeholder and returns before the RecyclerView gets
            // a layout manager or an adapter.
            if (null == bean || 0 == bean.size()) {
                nothing.setVisibility(View.VISIBLE);
                return;
            }
            nothing.setVisibility(View.GONE);
            rv.setLayoutManager(new LinearLayoutManager(getContext()));
            rv.setAdapter(new XAdapter(bean));
        }

        class XHolder extends RecyclerView.ViewHolder {
            ImageView iRank, iHead;
            TextView iNumber, iName, iActive;

            public XHolder(@NonNull View itemView) {
                super(itemView);
                iRank = itemView.findViewById(R.id.charts_v_rank);
                iNumber = itemView.findViewById(R.id.charts_tv_number);
                iHead = itemView.findViewById(R.id.charts_iv_head);
                iName = itemView.findViewById(R.id.charts_tv_name);
                iActive = itemView.findViewById(R.id.charts_tv_active);
            }
        }

        class XAdapter extends RecyclerView.Adapter<XHolder> {
            private List<RankBean> mBean;

            public XAdapter(List<RankBean> bean) {
                mBean = bean;
            }

            @NonNull
            @Override
            public XHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new XHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_charts, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull XHolder holder, int position) {
                RankBean rankBean = mBean.get(position);
                // Holders are recycled, so the number is cleared first; otherwise a medal row
                // reusing a numbered holder would keep the old number.
                holder.iNumber.setText("");
                // Positions are zero-based: 0 to 2 get the first, second and third medal
                // drawables, and from 3 on the generic badge plus position + 1, so position 3
                // shows "4".
                if (0 == position) {
                    Glide.with(getContext()).load(R.drawable.charts_first).into(holder.iRank);
                } else if (1 == position) {
                    Glide.with(getContext()).load(R.drawable.charts_second).into(holder.iRank);
                } else if (2 == position) {
                    Glide.with(getContext()).load(R.drawable.charts_third).into(holder.iRank);
                } else {
                    Glide.with(getContext()).load(R.drawable.charts_other).into(holder.iRank);
                    holder.iNumber.setText(position + 1 + "");
                }
                Glide.with(getContext()).load(rankBean.memberAvatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.iHead);
                // The listener captures this row's bean and is set again on every bind, so a
                // recycled holder opens the member now shown.
                holder.iHead.setOnClickListener(v -> {
                    MediaAuthorDetailActivity.start(getContext(), rankBean.memberId);
                });
                holder.iName.setText(rankBean.memberName);
                // For example, activation 0 with actionCount 12 shows "活跃度12分", while activation 5
                // shows "活跃度5分" whatever actionCount is.
                if (0 == rankBean.activation) {
                    holder.iActive.setText("活跃度" + rankBean.actionCount + "分");
                } else {
                    holder.iActive.setText("活跃度" + rankBean.activation + "分");
                }
            }

            @Override
            public int getItemCount() {
                return mBean.size();
            }
        }
    }

    /**
     * The array order must match the indexes the activity reads from params.
     */
    public static void startChartsActivity(Context context, String topicId, String detailUrl, String topicName) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("params", new String[]{topicId, detailUrl, topicName});
        Intent intent = new Intent(context, ChartsActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected boolean getFitSystemWindow() {
        return false;
    }

    @Override
    public int getStatusBarColor() {
        return 0;
    }
}
