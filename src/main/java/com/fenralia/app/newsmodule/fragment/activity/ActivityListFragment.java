/*
 * Shows a paged list of activities filtered by an activity type, an activity state and a search
 * keyword, and opens an item when it is tapped. Tapping the type or state bar points the shared
 * selection set at that filter's own set, rotates its arrow and opens a popup grid of tags.
 * Picking a tag records its id and name; confirm or reset then updates the bar label and reloads
 * through f5, while tapping outside restores the values saved when the popup opened.
 * getNewsListData sends the current ids and keyword with every request, so these fields decide
 * what each fetch returns.
 */
package com.fenralia.app.newsmodule.fragment.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.activity.ActivityListAdaptor;
import com.fenralia.app.newsmodule.adaptor.bigimg_nosliceline.BigImageNoSliceLineAdaptor;
import com.fenralia.app.newsmodule.adaptor.dialog.CheckableLayout;
import com.fenralia.app.newsmodule.adaptor.dialog.ScreeningAdapter;
import com.fenralia.app.newsmodule.adaptor.dialog.TagSelectBean;
import com.fenralia.app.newsmodule.fragment.BaseNewsListFragment;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.reslib.util.DataInvokeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动列表
 */

public class ActivityListFragment extends BaseNewsListFragment implements View.OnClickListener {
    /**
     * Backing list handed to ScreeningAdapter; initData refills it each time a popup opens, so the
     * positions in positionSet are indexes into this list.
     */
    private final List<TagSelectBean> mListData = new ArrayList<>();
    /**
     * Rebuilt by initData on every state popup, so it always holds exactly the four fixed state
     * tags.
     */
    private final List<TagSelectBean> ListStateData = new ArrayList<>();
    /**
     * Replaced as a whole when the type response parses; until then it stays empty and a type
     * popup shows no tags.
     */
    private List<TagSelectBean> ListTypeData = new ArrayList<>();
    private LinearLayout llNavType;
    private LinearLayout llNavState;
    private TextView tvNavType;
    private TextView tvNavState;
    private ImageView ivTriangleType;
    private ImageView ivTriangleState;
    private EditText etNavSearch;
    private ImageView ivSearchCancel;
    private TextView tvSearchCancel;
    private PopupWindow mPopWindow;
    private final boolean selectMode = false;
    private ScreeningAdapter screeningAdapter;
    /**
     * Static, but each instance keeps its own sets. It is
     * pointed at positionSetType or positionSetState before each popup opens, and the adapter and
     * click handlers then change that set directly.
     */
    public static Set<Integer> positionSet = new HashSet<>();
    /**
     * Keep the chosen grid positions of each filter between popup openings. The item click handler
     * clears the set before adding a new position, so each set holds at most one position.
     */
    private final Set<Integer> positionSetType = new HashSet<>();
    private final Set<Integer> positionSetState = new HashSet<>();
    /**
     * 1为活动类型，2为活动状态
     */
    public static int type = 1;
    private Dialog dialog;
    /**
     * Labels copied onto the nav bars when a popup is confirmed with a selection.
     */
    private String selectTypeName = "";
    private String selectStateName = "";
    /**
     * 活动类型ID
     */
    private String selectTypeId = "";
    /**
     * 活动状态ID
     */
    private String selectStateId = "";
    /**
     * Tracks whether the arrow currently sits at 180 degrees; opening and dismissing each flip it,
     * so one open plus one dismiss returns it to false.
     */
    private boolean typeFlag = false;
    private boolean stateFlag = false;
    /**
     * Reused for every request; each fetch overwrites the same three keys, so no stale filter
     * survives a change.
     */
    private Map<String, String> contentParams = new HashMap<>();

    public ActivityListFragment() {

    }

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_fragment_activitylist;
    }

    @Override
    protected void getNewsListData() {
        // The request goes out only when both the invoker and the catalog id exist; otherwise this
        // call fetches nothing.
        matchLBSCataglogId();
        if (dataInvoker != null && catalogID != null) {
            // An empty string is sent when no filter is chosen, because reset and an empty confirm
            // set these ids to "".
            contentParams.put("model_id", selectTypeId);
            contentParams.put("type", selectStateId);
            // The keyword is read from the box at request time, so it also applies to later pages,
            // not only to the search action.
            contentParams.put("keyword", "" + etNavSearch.getText()
                    .toString());

            dataInvoker.getContentListWithAd(catalogID, pageNum, pageSize, contentParams);
        }
    }

    @Override
    public void onLoadMore() {
        // pageNum advances only when no load is running, which keeps a second scroll event from
        // skipping a page.
        if (isLoading)
            return;
        pageNum += 1;
        isLoading = true;
        loadmore();
    }

    private void getActivityTypeData() {
        DataInvokeUtil.activeTypeList(new LoadNetworkBack<BaseMessageReciver>() {
            @Override
            public void Success(BaseMessageReciver data) {
                // Only a response with a true state is parsed. The tags are expected at data.meta;
                // if either part is missing or parsing throws, the previous ListTypeData is kept.
                // otherData and Failure do nothing.
                if (data.state) {
                    try {
                        JSONObject obj = data.orginData.optJSONObject("data");
                        if (obj != null) {
                            JSONArray arr = obj.optJSONArray("meta");
                            if (arr != null) {
                                ListTypeData = FunKt.jsonToArrayList(arr.toString(), TagSelectBean.class);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void otherData(String other) {

            }

            @Override
            public void Failure(Object response) {

            }
        }, new BaseMessageReciver());
    }

    @Override
    public void initView() {
        super.initView();
        etNavSearch = findViewById(R.id.et_active_search);
        ivSearchCancel = findViewById(R.id.iv_active_search_cancel);
        tvSearchCancel = findViewById(R.id.tv_active_search_cancel);
        tvNavType = findViewById(R.id.tv_nav_type);
        tvNavState = findViewById(R.id.tv_nav_state);
        llNavType = findViewById(R.id.ll_nav_type);
        llNavState = findViewById(R.id.ll_nav_state);
        ivTriangleType = findViewById(R.id.iv_nav_triangle_type);
        ivTriangleState = findViewById(R.id.iv_nav_triangle_state);
        ivSearchCancel.setOnClickListener(this);
        tvSearchCancel.setOnClickListener(this);
        llNavType.setOnClickListener(this);
        llNavState.setOnClickListener(this);
        // Type tags are requested once per view setup, in the background, before any popup can use
        // them.
        getActivityTypeData();

        etNavSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key hides the keyboard and reloads with the current keyword;
                // returning false lets the editor still run its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyBroad();
                    f5();
                }
                return false;
            }
        });

        etNavSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The cancel icon and text are shown only while the box holds text.
                if (TextUtils.isEmpty(s)) {
                    ivSearchCancel.setVisibility(View.GONE);
                    tvSearchCancel.setVisibility(View.GONE);
                } else {
                    ivSearchCancel.setVisibility(View.VISIBLE);
                    tvSearchCancel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Catalog style 51 selects the big-image adaptor; every other style, or a missing catalog
        // item, uses the activity list adaptor.
        if (catalogItem != null && catalogItem.getCatalogStyle() == 51) {
            adaptor = new BigImageNoSliceLineAdaptor(getActivity(), catalogItem, playClickListener);
        } else {
            adaptor = new ActivityListAdaptor(getActivity(), catalogItem);
        }
        mCatalogContentItemListView.setAdapter(adaptor);
    }

    //创建并显示popupWindow
    private void showPopWindow() {
        View contentView = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_nav_screen_layout, null);
        RecyclerView rvSelect = (RecyclerView) contentView.findViewById(R.id.rv_dialog_nav_select);
        TextView tvReset = (TextView) contentView.findViewById(R.id.tv_dialog_nav_reset);
        TextView tvYes = (TextView) contentView.findViewById(R.id.tv_dialog_nav_yes);
        View llOutside = contentView.findViewById(R.id.ll_dialog_outside);
        // Focusable so the popup takes touches and the back key; outside touches do not dismiss
        // it, so closing goes through the three buttons below.
        mPopWindow = new PopupWindow(contentView);
        mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(false);
        mPopWindow.setTouchable(true);
        mPopWindow.showAsDropDown(llNavType);
        rvSelect.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // initData must run before the adapter is built, since the adapter is given mListData and
        // the current positionSet.
        initData();
        screeningAdapter = new ScreeningAdapter(mListData, positionSet);
        rvSelect.setAdapter(screeningAdapter);
        initListener();
        // Snapshot taken before any tap in this popup. A copy is needed because clicks change
        // positionSet in place.
        final Set<Integer> savedSet = new HashSet<>(positionSet);
        final String savedTypeId = selectTypeId;
        final String savedTypeName = selectTypeName;
        final String savedStateId = selectStateId;
        final String savedStateName = selectStateName;
        llOutside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores in place rather than reassigning, because positionSet is the same
                // object as positionSetType or positionSetState and those must get the old
                // contents back.
                positionSet.clear();
                positionSet.addAll(savedSet);
                selectTypeId = savedTypeId;
                selectTypeName = savedTypeName;
                selectStateId = savedStateId;
                selectStateName = savedStateName;
                mPopWindow.dismiss();
            }
        });
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset clears only the filter that opened this popup; the other filter's label,
                // id and name stay as they were.
                positionSet.clear();
                if (type == 1) {
                    tvNavType.setTextColor(getResources().getColor(R.color.color_222));
                    ivTriangleType.setImageDrawable(getResources().getDrawable(R.drawable.icon_triangle_down));
                    tvNavType.setText("活动类型");
                    selectTypeId = "";
                    selectTypeName = "";
                } else if (type == 2) {
                    tvNavState.setTextColor(getResources().getColor(R.color.color_222));
                    ivTriangleState.setImageDrawable(getResources().getDrawable(R.drawable.icon_triangle_down));
                    tvNavState.setText("活动状态");
                    selectStateId = "";
                    selectStateName = "";
                }
                f5();
                mPopWindow.dismiss();
            }
        });
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming with nothing selected acts like reset. Example: tapping the same tag
                // twice removes it, the set size is 0, and the bar label goes back to its default
                // text.
                if (positionSet.size() > 0) {
                    if (type == 1) {
                        tvNavType.setTextColor(getResources().getColor(R.color.color_e41d1d));
                        ivTriangleType.setImageDrawable(getResources().getDrawable(R.drawable.icon_triangle_down_red));
                        tvNavType.setText(selectTypeName);
                    } else if (type == 2) {
                        tvNavState.setTextColor(getResources().getColor(R.color.color_e41d1d));
                        ivTriangleState.setImageDrawable(getResources().getDrawable(R.drawable.icon_triangle_down_red));
                        tvNavState.setText(selectStateName);
                    }
                } else {
                    if (type == 1) {
                        tvNavType.setTextColor(getResources().getColor(R.color.color_222));
                        ivTriangleType.setImageDrawable(getResources().getDrawable(R.drawable.icon_triangle_down));
                        tvNavType.setText("活动类型");
                        selectTypeId = "";
                        selectTypeName = "";
                    } else if (type == 2) {
                        tvNavState.setTextColor(getResources().getColor(R.color.color_222));
                        ivTriangleState.setImageDrawable(getResources().getDrawable(R.drawable.icon_triangle_down));
                        tvNavState.setText("活动状态");
                        selectStateId = "";
                        selectStateName = "";
                    }
                }
                f5();
                mPopWindow.dismiss();
            }
        });
        // Rotates the arrow back on every dismiss, pairing with the rotation done in onClick when
        // the popup opened.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (type == 1) {
                    imgRateType(ivTriangleType);
                } else if (type == 2) {
                    imgRateState(ivTriangleState);
                }
            }
        });
    }

    /**
     * Type 1 copies the fetched type tags; any other type gets four fixed state tags with ids "0"
     * to "3".
     */
    private void initData() {
        if (type == 1) {
            mListData.clear();
            if (ListTypeData != null) {
                mListData.addAll(ListTypeData);
            }
        } else {
            mListData.clear();
            ListStateData.clear();
            ListStateData.add(new TagSelectBean("0", "筹备中"));
            ListStateData.add(new TagSelectBean("1", "进行中"));
            ListStateData.add(new TagSelectBean("2", "已结束"));
            ListStateData.add(new TagSelectBean("3", "已下线"));
            mListData.addAll(ListStateData);
        }
    }

    private void initListener() {
        screeningAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Marks the tapped cell at once; notifyDataSetChanged in addOrRemove then rebinds
                // every cell from positionSet.
                CheckableLayout root_layout = view.findViewById(R.id.root_layout);
                root_layout.setChecked(true);
                // Single choice: tapping a new position clears the old one first. Example: the set
                // is {2}; tapping 4 clears it and adds 4, giving {4}; tapping 4 again removes it,
                // giving {}. The id and name are still stored on that deselect, and confirm
                // resolves it through its empty-set branch.
                if (!positionSet.contains(position)) {
                    positionSet.clear();
                }
                addOrRemove(position);
                if (type == 1) {
                    selectTypeName = mListData.get(position).getName();
                    selectTypeId = mListData.get(position).getId();
                } else {
                    selectStateName = mListData.get(position).getName();
                    selectStateId = mListData.get(position).getId();
                }
            }
        });
    }

    private void addOrRemove(int position) {
        if (positionSet.contains(position)) {
            // Set has only remove(Object), so the int is boxed and the matching value is removed,
            // not an index.
            positionSet.remove(position);
        } else {
            positionSet.add(position);
        }
        screeningAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long Aid) {
        // List positions count header rows, so subtracting them gives the adaptor index; a tap on
        // a header gives a negative value and is ignored.
        position -= mCatalogContentItemListView.getHeaderViewsCount();

        if (position < 0)
            return;

        ArticleItem item = (ArticleItem) adaptor.getItem(position);

        // Items of any type other than 100861 get this catalog as parent, the link flag cleared
        // and type 100862 before they are opened.
        if (item.getType() != 100861) {
            item.setParentId(catalogID);
            item.setLinkNews(false);
            item.setType(100862);
        }

        NewsItemClickUtils.OpenItemNewsHandle(getActivity(), item.getType(), item, catalogItem);
    }

    /**
     * 300 ms rotation from the current end to the other; the flag records which end the arrow is
     * at.
     */
    private void imgRateType(ImageView ivTriangle) {
        if (typeFlag) {
            ObjectAnimator.ofFloat(ivTriangle, "rotation", 180, 0).setDuration(300).start();
            typeFlag = false;
        } else {
            ObjectAnimator.ofFloat(ivTriangle, "rotation", 0, 180).setDuration(300).start();
            typeFlag = true;
        }
    }

    private void imgRateState(ImageView ivTriangle) {
        if (stateFlag) {
            ObjectAnimator.ofFloat(ivTriangle, "rotation", 180, 0).setDuration(300).start();
            stateFlag = false;
        } else {
            ObjectAnimator.ofFloat(ivTriangle, "rotation", 0, 180).setDuration(300).start();
            stateFlag = true;
        }
    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyBroad() {
        // peekDecorView returns null if the decor has not been created yet, and the token is null
        // when the view is not attached; either case skips hiding.
        View view = getActivity().getWindow().peekDecorView();
        if (null != view) {
            if (view.getWindowToken() != null) {
                InputMethodManager inputmanger = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Clearing the text fires the watcher, which hides both cancel controls; it does not
        // reload the list.
        if (id == R.id.iv_active_search_cancel || id == R.id.tv_active_search_cancel) {
            etNavSearch.setText("");
        } else if (id == R.id.ll_nav_type) {
            hideKeyBroad();
            imgRateType(ivTriangleType);
            // Type and positionSet must be set before showPopWindow, since initData, the adapter
            // and every popup handler read them.
            type = 1;
            positionSet = positionSetType;
            showPopWindow();
        } else if (id == R.id.ll_nav_state) {
            hideKeyBroad();
            imgRateState(ivTriangleState);
            type = 2;
            positionSet = positionSetState;
            showPopWindow();
        }
    }
}
