/*
 * Runs a tip-submission form: it builds the inputs, restores any draft saved under the MMKV key
 * "baoliao_draft", then fetches layout metadata and the list of catalogs. The selected catalog's
 * integral-explain limits control text length, image and video counts, and file sizes. Media
 * picked through PictureSelector arrive in onActivityResult, are split into imageList and
 * videoList, and are merged into totalList, which feeds the grid adapter. Submitting validates the
 * fields, checks the daily count, uploads the media in one multipart call, and then posts a JSON
 * record; on success the draft is deleted and the activity finishes.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.frag;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.location.Address;
import com.baidu.mapapi.search.core.PoiInfo;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quaroTo.TXReportManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.pictureselector.GlideEngine;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.interfaces.IPermissionsAgree;
import com.fenralia.app.model.interfaces.PermissionUtil;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.NewBaoLiaoCountModel;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.nav2.fragment.HqyNavFragment;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.activity.TipExplainActivity;
import com.fenralia.app.newsmodule.fragment.baoliao.OnDeleteListener;
import com.fenralia.app.newsmodule.fragment.baoliao.activity.BaoLiaoLocationActivity;
import com.fenralia.app.newsmodule.fragment.baoliao.adapter.BaoLiaoAdapter;
import com.fenralia.app.newsmodule.fragment.baoliao.adapter.BaoLiaoPreImageAdapter;
import com.fenralia.app.newsmodule.fragment.baoliao.api.CMSApi;
import com.fenralia.app.newsmodule.fragment.baoliao.api.CrmsApi;
import com.fenralia.app.newsmodule.fragment.baoliao.api.ProgressRequestBody;
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi;
import com.fenralia.app.newsmodule.fragment.baoliao.api.VMSApi;
import com.fenralia.app.newsmodule.fragment.baoliao.model.BaoLiaoLayerField;
import com.fenralia.app.newsmodule.fragment.baoliao.model.DraftModel;
import com.fenralia.app.newsmodule.fragment.baoliao.model.LocalMediaWithState;
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.BaoLiaoColumnBean;
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.Catalog;
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.MulFileUpload;
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.ResourceMode;
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.ResourceModeNew;
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.SubmitRevelationReturnData;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.newsmodule.view.WrapLinearLayout;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.appcloud.project.gxapp.model.utils.ImageTools;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for its own views, as the OnDeleteListener handed to BaoLiaoAdapter
 * (onDelete and onPreImages), and as the callback for the metadata request started in initOther.
 */
public class BaoLiaoFragment extends HqyNavFragment implements View.OnClickListener, OnDeleteListener, DataInvokeCallBack<ArticleListData> {
    /**
     * Grid of the picked media; its select list is replaced from totalList after each pick,
     * delete-from-preview or draft restore.
     */
    private BaoLiaoAdapter mAdapter;
    View appfacSubmit;
    /**
     * Parsed from the "meta" object in success and null until then; it decides which fields
     * onSubmit requires and whether the statement row appears.
     */
    BaoLiaoLayerField baoLiaoLayerField;
    /**
     * Snapshot of baoLiaoLayerField taken at the start of each logged-in submit; the
     * required-field checks read this copy.
     */
    private BaoLiaoLayerField baoLiaoLayerField1;
    private BaoLiaoPreImageAdapter baoLiaoPreImageAdapter;
    /**
     * popView is inflated once in initView and shown or hidden by adding it to or removing it from
     * mRootView.
     */
    View baoliao_plus,popView;
    LinearLayout columnLayout;
    private TextView catalogText;
    protected WrapLinearLayout catalogsContainer;
    protected NewsListDataInvoker dataInvoker;
    /**
     * Filled only in the catalog-list response in success, and passed whole to the catalog bottom
     * sheet.
     */
    private ArrayList<Catalog> catalogs;
    private TextView hasNumber, totalNumber;
    LinearLayout llAgreement;
    private EditText mEditText;
    int selectPosition = 0;
    private RecyclerView recyclerView;
    private TextView prompt;
    /**
     * Upload results with numeric type 1 or 2. They are cleared at the start of each submission,
     * so entries from an earlier failed attempt are not sent again.
     */
    private List<ResourceMode> resourceModes;
    /**
     * Serialized into the "shortTitleStyle" field of the posted JSON by addRevelation.
     */
    private List<ResourceModeNew> resourceModesNew;
    private EditText phoneEditText,nameEditText,etRealName,etEmail;
    private TextView locationEditText;
    /**
     * Set from the location picker result (request code 12358); when present, its coordinates are
     * preferred over the global latitude/longitude text.
     */
    private PoiInfo poiInfo;
    /**
     * Null until a draft is restored, the sheet sends a BLCatalogEvent, or the catalog response
     * picks the first entry; most limit checks skip themselves while it is null.
     */
    private Catalog selectCatalog;
    /**
     * Built once in initView and reused. It is shown once the count check allows the submission
     * and dismissed on every upload failure and on the final response.
     */
    private ACProgressFlower dialog;
    /**
     * Set to false by the size loop in onClick and reset to true right after the warning dialog,
     * so each tap checks again from a clean state.
     */
    private boolean imgVideoFit = true;//判断图片视频大小是否超出限制
    /**
     * checkButton sets it to true again after disabling the button, so it only carries the result
     * of the latest check.
     */
    private boolean contentFit = true;//判断内容文字长度是否超出限制
    /**
     * After a pick, totalList is imageList followed by videoList. onDelete and the submit count
     * check rebuild the two typed lists from totalList or from the adapter.
     */
    private List<LocalMediaWithState> imageList, totalList, videoList;
    View mBaioLiaoStatementContair;
    CheckBox mCbBaoLiaoStatement;
    TextView mTvBaoLiaoStatementTitle;
    /**
     * Upload queue for the image path; index 0 is the item being uploaded and is removed after
     * each successful response.
     */
    List<LocalMediaWithState> upImageLoadLocalMedia = new ArrayList<>();
    /**
     * Paths collected by upLoadImageSingle. Each one becomes its own multipart request.
     */
    List<String> needList = new ArrayList<>();
    /**
     * Holds only the current head of upImageLoadLocalMedia. It is cleared before each new head is
     * put in.
     */
    Map<LocalMediaWithState, File> fileList = new HashMap<LocalMediaWithState, File>();
    Map<LocalMediaWithState, ProgressRequestBody.UploadCallbacks> imageProgressMap = new HashMap<LocalMediaWithState, ProgressRequestBody.UploadCallbacks>();

    /**
     * Filled from the whole totalList, not only from videos, so every picked item goes into the
     * single multipart upload.
     */
    private List<LocalMediaWithState> videoLoadLocalMedia = new ArrayList<>();
    /**
     * File per item: the compressed path when the media is compressed, otherwise the real path;
     * converted to multipart parts with the matching Progress callbacks.
     */
    Map<LocalMediaWithState, File> videoFileList = new HashMap<LocalMediaWithState, File>();
    Map<LocalMediaWithState, ProgressRequestBody.UploadCallbacks> videoProgressMap = new HashMap<LocalMediaWithState, ProgressRequestBody.UploadCallbacks>();
    /**
     * Only set when a draft JSON exists at startup.
     */
    private DraftModel draftModel;

    @Override
    public int getLayoutResID() {
        // Inflated by the base fragment; all findViewById calls in initView look up ids in this
        // layout.
        return R.layout.bao_liao_layout;
    }

    @Override
    public void initView() {
        // Records the offer_clue report before any view setup.
        TXReportManager.getInstance().offer_clue();
        // Spinner shown during submission: 90% alpha grey background sized at 0.2 of the screen,
        // with white/dark grey petals.
        dialog = new ACProgressFlower.Builder(getActivity())
                .direction(100).bgColor(0xFF555555).bgAlpha(0.9f).sizeRatio(0.2f)
                .themeColor(Color.WHITE).fadeColor(Color.DKGRAY).build();
        // The collections are created here, not at declaration, so initView must run before any
        // callback that touches them.
        catalogs = new ArrayList<Catalog>();
        resourceModes = new ArrayList<ResourceMode>();
        resourceModesNew = new ArrayList<>();
        columnLayout = (LinearLayout) findViewById(R.id.columnLayout);
        mBaioLiaoStatementContair=findViewById(R.id.linear_bao_liao_statement);
        mCbBaoLiaoStatement=(CheckBox) findViewById(R.id.cb_bao_liao_statement);
        mTvBaoLiaoStatementTitle=(TextView) findViewById(R.id.tv_bao_liao_statement_title);
        llAgreement = (LinearLayout) findViewById(R.id.llAgreement);
        appfacSubmit = findViewById(R.id.appfacSubmit);
        appfacSubmit.setOnClickListener(this);
        mEditText = (EditText) findViewById(R.id.content);
        phoneEditText = (EditText) findViewById(R.id.b_phone);
        locationEditText = (TextView) findViewById(R.id.b_location);
        prompt = (TextView) findViewById(R.id.prompt);
        prompt.setOnClickListener(this);
        nameEditText = (EditText) findViewById(R.id.b_name);
        etRealName = (EditText) findViewById(R.id.realName);
        etEmail = (EditText) findViewById(R.id.email);
        imageList = new ArrayList<>();
        videoList = new ArrayList<>();
        totalList = new ArrayList<>();
        baoliao_plus = findViewById(R.id.baoliao_plus);
        baoliao_plus.setOnClickListener(this);
        // Inflated without a parent; it only appears once onClick adds it to mRootView with
        // MATCH_PARENT layout params.
        popView = LayoutInflater.from(getContext()).inflate(R.layout.baoliao_cat_pop,null);
        popView.findViewById(R.id.catalogLayout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch at or below the measured bottom of the catalog container, that is on the
                // area under the list, removes the overlay. The getParent check avoids removing it
                // twice.
                if(event.getY() >= catalogsContainer.getMeasuredHeight()) {
                    if(popView.getParent() != null)
                        ((ViewGroup)popView.getParent()).removeView(popView);
                }

                // Returning false leaves the touch unconsumed, so the views inside the layout
                // still receive it.
                return false;
            }
        });

        // Assigned after the touch listener is set up; the listener only reads it when a touch
        // arrives, by which time the field is set.
        catalogsContainer = popView.findViewById(R.id.catalogContainer);

        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        // Three-column grid, the same span count the picker uses for its thumbnails.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // This fragment is passed to the adapter; the onDelete and onPreImages methods below
        // implement OnDeleteListener.
        mAdapter = new BaoLiaoAdapter(getActivity(), this);
        recyclerView.setAdapter(mAdapter);
        catalogText = (TextView) findViewById(R.id.catalogText);
        totalNumber = (TextView) findViewById(R.id.totalNumber);
        hasNumber = (TextView) findViewById(R.id.hasNumber);
        // Opens the catalog sheet with the full list and the current choice; a chosen catalog is
        // applied in onCatalogSelected, which listens for BLCatalogEvent on the main thread.
        columnLayout.setOnClickListener(view -> {
            BaoLiaoLanMuSheet sheet = new BaoLiaoLanMuSheet();
            Bundle bundle = new Bundle();
            // catalogs is declared as ArrayList, not List, so it can go into the Bundle as a
            // Serializable; Catalog is stored the same way on the next line.
            bundle.putSerializable("CATALOG_LIST", catalogs);
            bundle.putSerializable("CATALOG", selectCatalog);
            sheet.setArguments(bundle);
            sheet.show(getChildFragmentManager(), "0");
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updates the counter on every text change and calls checkButton, so the colour
                // and the button state follow the length as the user types.
                hasNumber.setText(String.valueOf(mEditText.getText().length()));
                checkButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Opens TipExplainActivity. The "blAgreement" extra is only added when a catalog with an
        // integral explain is selected, so with no catalog the activity gets no text.
        llAgreement.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), TipExplainActivity.class);
            // The extra carries the catalog's tip explanation; null checks on the catalog and its
            // explain object come first.
            if (selectCatalog != null&&selectCatalog.getIntegralExplain()!=null)
                intent.putExtra("blAgreement", selectCatalog.getIntegralExplain().getTipExplain());
            startActivity(intent);
        });
        findViewById(R.id.linear_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whether permission was just granted (onAgree) or already held (hasPermissions),
                // the same picker opens; refusing does nothing.
                PermissionUtil.INSTANCE.invokeLocationPermission(requireActivity(), new IPermissionsAgree() {
                    @Override
                    public void onAgree() {
                        Intent intent = new Intent(getActivity(), BaoLiaoLocationActivity.class);
                                    // Started on the host activity with code 12358;
                                    // onActivityResult matches that code to read the "location"
                                    // extra.
                                    getActivity().startActivityForResult(intent, 12358);
                    }

                    @Override
                    public void hasPermissions() {
                        Intent intent = new Intent(getActivity(), BaoLiaoLocationActivity.class);
                                    getActivity().startActivityForResult(intent, 12358);
                    }

                    @Override
                    public void onRefuse() {
                    }
                });


            }
        });
        mTvBaoLiaoStatementTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statement row is only made visible in success when the statement is
                // required, and the dialog opens under the same condition.
                if (baoLiaoLayerField.getStatement().isRequire()) {
                    View view = getLayoutInflater().inflate(R.layout.dialog_bao_liao_statement, null, false);
                    TextView tv_statement_detail = view.findViewById(R.id.tv_statement_detail);
                    tv_statement_detail.setText(baoLiaoLayerField.getStatement().getContent());
                    TextView tv_statement_title = view.findViewById(R.id.tv_statement_title);
                    tv_statement_title.setText(baoLiaoLayerField.getStatement().getTitle());
                    TextView tv_known= view.findViewById(R.id.tv_known);
                    // The dialog is shown before its window content is replaced, so the custom
                    // view and size set below apply to a window that already exists.
                    AlertDialog build = new AlertDialog.Builder(getContext(), R.style.red_envelope_theme_dialog).create();
                    build.show();
                    Window window = build.getWindow();
                    if (window != null) {
                        // Replaces the default AlertDialog content with the statement layout.
                        window.setContentView(view);
                        WindowManager.LayoutParams layoutParams = window.getAttributes();
                        if (layoutParams != null) {
                            WindowManager manager = window.getWindowManager();
                            Point point = new Point();
                            // getRealSize includes the system bar areas. On a 1080x2400 display,
                            // for example, the dialog window is set to 1080x2400 and centred.
                            manager.getDefaultDisplay().getRealSize(point);
                            layoutParams.height = point.y;
                            layoutParams.width = point.x;
                            layoutParams.gravity = Gravity.CENTER;
                        }
                        window.setAttributes(layoutParams);
                    }
                    tv_known.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            build.dismiss();
                        }
                    });

                }
            }
        });
        // The empty default means "no draft"; seveDraft writes to this same key and deleteDraft
        // removes it.
        String json= MMKV.defaultMMKV().getString("baoliao_draft","");
        if(!TextUtils.isEmpty(json)) {
            // The draft is parsed into DraftModel through GsonUtils, the same tool getJson uses to
            // write it.
            draftModel=GsonUtils.fromJson(json,DraftModel.class);
            // A chained assignment: the restored catalog becomes both the local variable and the
            // current selectCatalog.
            Catalog  catalog=selectCatalog=draftModel.getCatalog();
            if (catalog != null) catalogText.setText(catalog.getName());
            mEditText.setText(draftModel.getContent());
            locationEditText.setText(draftModel.getAddress());
            hasNumber.setText(String.valueOf(mEditText.getText().length()));
            // MessageFormat groups digits by locale: a limit of 500 shows "/500", and 1000 shows
            // "/1,000" in an English locale.
            if (catalog != null) totalNumber.setText(MessageFormat.format("/{0}", selectCatalog.getIntegralExplain().getTipTextLimit()));
            phoneEditText.setText(draftModel.getPhoneNum());
            nameEditText.setText(draftModel.getUserName());
            etRealName.setText(draftModel.getRealName());
            etEmail.setText(draftModel.getEmail());
            // Restored media go into totalList first; the loop below sorts the same objects into
            // the typed lists.
            totalList.addAll(draftModel.getImgs());
            // Only the file extension is checked here: a real path ending in "mp4" goes to
            // videoList and anything else to imageList.
            for (int i=0;i<draftModel.getImgs().size();i++){
                if (draftModel.getImgs().get(i).getLocalMedia().getRealPath().endsWith("mp4")) {
                    videoList.add(draftModel.getImgs().get(i));
                } else {
                    imageList.add(draftModel.getImgs().get(i));
                }
            }
            if (catalog != null) {
                // Limits are multiplied by 1,000,000, so an image limit of 5 becomes 5,000,000
                // bytes. The size check in onClick uses the same factor.
                mAdapter.setImgMaxSize(catalog.getIntegralExplain().getTipImageSizeLimit()*1000000);
                mAdapter.setVideoMaxSize(catalog.getIntegralExplain().getTipVideoSizeLimit()*1000000);
            }
            // The adapter gets the draft's media list, the same elements that went into totalList
            // above.
            mAdapter.setSelectList(draftModel.getImgs());
            checkButton();
        } else {
            // Without a draft the button starts disabled and drawn in the translucent red that
            // checkButton also uses for the disabled state.
            appfacSubmit.setEnabled(false);
            appfacSubmit.setBackground(DefaultBgUtil.generateRoundShapeDrawable(
                    getResources().getDimensionPixelSize(R.dimen.dimen3),
                    Color.parseColor("#4DE41D1D")));
        }
        // Runs after the draft restore, so the profile's mobile number and nickname replace the
        // drafted phone and user name.
        UserInfo userInfo = UserInfo.getUserInfo(requireContext());
        phoneEditText.setText(userInfo.getMobile());
        nameEditText.setText(userInfo.getNickname());
    }

    /**
     * 判断按钮是否可点击
     */
    private void checkButton() {
        // Without a catalog the limit is not checked and contentFit keeps its last value, which is
        // true after any earlier disabled pass.
        if (selectCatalog != null&&selectCatalog.getIntegralExplain()!=null) {
            // Example: with a limit of 500, a length of 500 keeps the counter dark, and 501 turns
            // it red and disables the button.
            if (mEditText.getText().length() <= selectCatalog.getIntegralExplain().getTipTextLimit()) {
                hasNumber.setTextColor(ContextCompat.getColor(requireContext(), R.color._222));
                contentFit = true;
            } else {
                hasNumber.setTextColor(ContextCompat.getColor(requireContext(), R.color.cctv7_red));
                contentFit = false;
            }
        }
        // When the text fits, the button is enabled; the background only chooses between the theme
        // tint (some text) and the translucent red (empty text).
        if (contentFit) {
            appfacSubmit.setEnabled(true);
            // An empty field still leaves the button enabled, only drawn in the pale colour;
            // empty-content rules are enforced later in onSubmit.
            if(mEditText.getText().length()>0){
                appfacSubmit.setBackground(DefaultBgUtil.generateRoundShapeDrawable(
                        getResources().getDimensionPixelSize(R.dimen.dimen3),
                        DefaultBgUtil.getTintColor(getActivity())));
            }else{
                appfacSubmit.setBackground(DefaultBgUtil.generateRoundShapeDrawable(
                        getResources().getDimensionPixelSize(R.dimen.dimen3),
                        Color.parseColor("#4DE41D1D")));
            }
        } else {
            // Reset right away, so the next call without a catalog does not inherit the failure.
            contentFit = true;
            appfacSubmit.setEnabled(false);
            appfacSubmit.setBackground(DefaultBgUtil.generateRoundShapeDrawable(
                    getResources().getDimensionPixelSize(R.dimen.dimen3),
                    Color.parseColor("#4DE41D1D")));
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCatalogSelected(BLCatalogEvent event) {
        // Replaces the selection even if it differs from a draft-restored catalog; the name,
        // counter and limits below are all refreshed from it.
        selectCatalog = event.getCatalog();
        catalogText.setText(selectCatalog.getName());
        hasNumber.setText(String.valueOf(mEditText.getText().length()));
        totalNumber.setText(MessageFormat.format("/{0}", selectCatalog.getIntegralExplain().getTipTextLimit()));
        // LengthFilter only limits later edits and does not cut text already in the field, so
        // existing over-limit text still shows a red counter.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(selectCatalog.getIntegralExplain().getTipTextLimit())});
        // Same factor of 1,000,000 as the draft restore: a video limit of 50 becomes 50,000,000
        // bytes.
        mAdapter.setImgMaxSize(selectCatalog.getIntegralExplain().getTipImageSizeLimit()*1000000);
        mAdapter.setVideoMaxSize(selectCatalog.getIntegralExplain().getTipVideoSizeLimit()*1000000);
        // Redraws the grid after the adapter's size limits change.
        mAdapter.notifyDataSetChanged();
        if (mEditText.getText().length() <= selectCatalog.getIntegralExplain().getTipTextLimit()) {
            hasNumber.setTextColor(ContextCompat.getColor(requireContext(), R.color._222));
        } else {
            hasNumber.setTextColor(ContextCompat.getColor(requireContext(), R.color.cctv7_red));
        }
        checkButton();
    }

    protected void hideKeyBroad() {
        // peekDecorView returns null if the window has no decor yet; in that case, or when no
        // window token exists, nothing is hidden.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            IBinder iBinder = view.getWindowToken();
            // The window token is needed by hideSoftInputFromWindow; flags 0 applies no extra
            // conditions.
            if (iBinder != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(iBinder, 0);
            }
        }
    }

    @Override
    protected void initOther() {

        // The invoker reports back through success and fault on this fragment, and is released in
        // onDestroy.
        dataInvoker = new NewsListDataInvoker(this);
        // getArguments must be non-null here; a missing "catalogId" key becomes "".
        String cmsCatalog = getArguments().getString("catalogId", "");
        // The metadata result reaches success, which also starts the catalog-list request.
        dataInvoker.getContentListWithAd(cmsCatalog, 0x01, 0x02, null);

    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity; only views registered with this listener in initView can
        // reach a branch.
        if (v == baoliao_plus) {
            showOpenImgDialog();
        } else if (v == catalogText) {


            // Toggles the overlay: it is added with full-size RelativeLayout params when detached,
            // and removed from its parent otherwise.
            if (popView.getParent() == null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mRootView.addView(popView, params);
            } else {
                ((ViewGroup) popView.getParent()).removeView(popView);
            }
        } else if (v == appfacSubmit) {
            // Example: with an image limit of 5, a 6,200,000-byte image exceeds 5,000,000 and
            // blocks the submit. Mime type 2 selects the video limit instead.
            if (totalList != null && totalList.size() > 0) {
                for (int i = 0; i < totalList.size(); i++) {
                    File file = new File(totalList.get(i).getLocalMedia().getRealPath());
                    // Without a catalog nothing is measured, so imgVideoFit stays true and
                    // onSubmit runs.
                    if (selectCatalog != null && selectCatalog.getIntegralExplain() != null)
                        if (file.length() > ((PictureMimeType.getMimeType(totalList.get(i).getLocalMedia().getMimeType()) == 2) ? selectCatalog.getIntegralExplain().getTipVideoSizeLimit() : selectCatalog.getIntegralExplain().getTipImageSizeLimit()) * 1000000) {
                            imgVideoFit = false;
                        }
                }
            }
            // A size failure shows a dialog instead of submitting; the flag is reset first so the
            // next tap checks again.
            if (imgVideoFit) {
                onSubmit();
            } else {
                // Resetting here matters: the loop above only ever sets the flag to false.
                imgVideoFit = true;
                tipImageDialog("您上传的图片/视频大小超过限制", selectCatalog.getIntegralExplain().getGtaddTipoffMaxNumMessage());
            }

        } else if (v == prompt) {
            // The limits dialog needs the catalog's explain data, so it is skipped while no
            // catalog is loaded.
            if (selectCatalog != null && selectCatalog.getIntegralExplain() != null)
                tipDialog();
        }
    }

    protected void showOpenImgDialog() {
        // Bottom sheet with three actions: pick images (type 1), pick videos (type 2), or cancel.
        BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        View inflate = View.inflate(getContext(), R.layout.open_img_dialog_view, null);
        View iv_select_image = inflate.findViewById(R.id.tv_select_image);
        TextView tv_select_video = inflate.findViewById(R.id.tv_select_video);
        TextView cancle = inflate.findViewById(R.id.cancle);
        dialog.setContentView(inflate);
        iv_select_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storage permission is requested for each pick; the sheet is closed only after
                // the picker is launched, and a refusal leaves it open.
                PermissionUtil.INSTANCE.invokeStoragePermission(requireActivity(), new IPermissionsAgree() {
                    @Override
                    public void onAgree() {
                        // Type 1 opens the image gallery in permissionsOK, with request code 1.
                        permissionsOK(1);
                        dialog.dismiss();
                    }

                    @Override
                    public void hasPermissions() {
                        permissionsOK(1);
                        dialog.dismiss();
                    }

                    @Override
                    public void onRefuse() {
                    }
                });

            }
        });
        // Same flow as images, but type 2 opens the video gallery with request code 2.
        tv_select_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionUtil.INSTANCE.invokeStoragePermission(requireActivity(), new IPermissionsAgree() {
                    @Override
                    public void onAgree() {
                        permissionsOK(2);
                        dialog.dismiss();
                    }

                    @Override
                    public void hasPermissions() {
                        permissionsOK(2);
                        dialog.dismiss();
                    }

                    @Override
                    public void onRefuse() {
                    }
                });

            }
        });
        // Closes the sheet without launching anything.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void tipImageDialog(String title, String content) {

        // Centred dialog with a transparent window background, used for all limit and count
        // warnings; tapping outside closes it.
        Dialog tipDialog = new Dialog(requireContext(), R.style.CustomDatePickerDialog);
        View inflate = View.inflate(requireContext(), R.layout.dialog_baoliao_image_size_tip, null);
        TextView title_tv = inflate.findViewById(R.id.title);
        TextView content_tv = inflate.findViewById(R.id.tvContent);
        title_tv.setText(title);
        content_tv.setText(content);
        tipDialog.setContentView(inflate);
        // Both back and outside taps close it, as it only informs.
        tipDialog.setCancelable(true);
        tipDialog.setCanceledOnTouchOutside(true);
        tipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        tipDialog.getWindow().setGravity(Gravity.CENTER);
        tipDialog.show();
    }

    private void tipDialog() {

        // Full-screen dialog listing the catalog limits; tapping the root view or the confirm
        // button cancels it.
        Dialog tipDialog = new Dialog(requireContext(), R.style.CustomDatePickerDialog);
        View inflate = View.inflate(requireContext(), R.layout.popup_window_baoliao_prompt, null);
        TextView confirm = inflate.findViewById(R.id.confirm);
        TextView imgSize = inflate.findViewById(R.id.imgSize);
        TextView imgNum = inflate.findViewById(R.id.imgNum);
        TextView videoSize = inflate.findViewById(R.id.videoSize);
        TextView videoNum = inflate.findViewById(R.id.videoNum);
        TextView userNum = inflate.findViewById(R.id.userNum);
        View rootview = inflate.findViewById(R.id.rootview);
        // Callers check the catalog first; a fresh Catalog only covers a null selection so the
        // text calls below have an object to read.
        if (selectCatalog == null) {
            selectCatalog = new Catalog();
        }
        // Each limit gets a unit suffix: an image limit of 5 shows "5兆/张", and a video count of 1
        // shows "1个".
        imgSize.setText(selectCatalog.getIntegralExplain().getTipImageSizeLimit() + "兆/张");
        imgNum.setText(selectCatalog.getIntegralExplain().getTipImageNumLimit() + "张");
        videoSize.setText((selectCatalog.getIntegralExplain().getTipVideoSizeLimit() + "兆/个"));
        videoNum.setText((selectCatalog.getIntegralExplain().getTipVideoNumLimit() + "个"));
        // Daily limit per user, for example 3 shows "每用户每天3次".
        userNum.setText("每用户每天" + selectCatalog.getIntegralExplain().getAddTipoffMaxNum() + "次");
        confirm.setText("确定");
        tipDialog.setContentView(inflate);
        tipDialog.setCancelable(true);
        // The root layout fills the window, so a tap anywhere outside the inner controls closes
        // the dialog.
        rootview.setOnClickListener(view -> {
            tipDialog.cancel();

        });
        confirm.setOnClickListener(view -> {
            tipDialog.cancel();
        });
        tipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = tipDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // MATCH_PARENT in both directions, with a transparent background, so the layout's own
        // backdrop covers the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tipDialog.show();
    }

    private void preImagesDialog(int position) {
        // Preview of the image items only: a horizontal list snapped to one item per page, with a
        // delete action on each page.
        Dialog preImageDialog = new Dialog(requireContext(), R.style.CustomDatePickerDialog);
        View inflate = View.inflate(requireContext(), R.layout.dialog_bao_liao_image_pre_layout, null);
        RecyclerView preRecyclerView = inflate.findViewById(R.id.recyclerView);
        // A new preview adapter is created on each open and kept in the field so the delete
        // handler can refresh it.
        baoLiaoPreImageAdapter = new BaoLiaoPreImageAdapter();
        preRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        preRecyclerView.setAdapter(baoLiaoPreImageAdapter);
        // PagerSnapHelper makes the list stop on one full item after each swipe, like a pager.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        // 关联RecyclerView
        pagerSnapHelper.attachToRecyclerView(preRecyclerView);
        // Total count and data come from the adapter's images list, so videos never appear in the
        // preview.
        baoLiaoPreImageAdapter.setTotalSize(mAdapter.getImagesList().size());
        baoLiaoPreImageAdapter.setNewData(mAdapter.getImagesList());
        // The child id decides the action: tapping the image or the root closes the dialog, and
        // any other child click removes that image.
        baoLiaoPreImageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // These two ids dismiss the dialog and return before any removal logic runs.
                if (view.getId() == R.id.ivImage || view.getId() == R.id.rootView) {
                    preImageDialog.dismiss();
                    return;
                }
                // The tapped image is found by position in the images list, then matched in
                // totalList by compressed path.
                LocalMedia localMedia1 = mAdapter.getImagesList().get(position);
                for (int i = 0; i < totalList.size(); i++) {
                    // A null compressed path never matches, so images without one are not removed
                    // here.
                    if (localMedia1.getCompressPath() != null && localMedia1.getCompressPath().equals(totalList.get(i).getLocalMedia().getCompressPath())) {
                        imageList.remove(totalList.remove(i));
                    }
                }
                // The grid and the preview are both refreshed from the reduced totalList; the
                // dialog closes when no images remain.
                mAdapter.setSelectList(totalList);
                baoLiaoPreImageAdapter.setTotalSize(mAdapter.getImagesList().size());
                baoLiaoPreImageAdapter.setNewData(mAdapter.getImagesList());
                if (mAdapter.getImagesList().size() < 1)
                    preImageDialog.dismiss();
            }
        });
        // The position indexes the adapter's full select list (images and videos). It is converted
        // to an index in the images list by matching compressed paths.
        LocalMedia localMedia = mAdapter.getSelectList().get(position).getLocalMedia();
        // If no compressed path matches, the list stays at the first page.
        for (int i = 0; i < mAdapter.getImagesList().size(); i++) {
            if (!TextUtils.isEmpty(mAdapter.getImagesList().get(i).getCompressPath())&&mAdapter.getImagesList().get(i).getCompressPath().equals(localMedia.getCompressPath())) {
                preRecyclerView.scrollToPosition(i);
                break;
            }
        }
        // Content is set after the list is configured; the window is then made transparent and
        // full-screen like tipDialog.
        preImageDialog.setContentView(inflate);
        preImageDialog.setCancelable(true);
        preImageDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = preImageDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        preImageDialog.show();
    }

    protected void permissionsOK(int type) {
        // Without a catalog and its explain data no picker opens and nothing is shown.
        if (selectCatalog != null && selectCatalog.getIntegralExplain() != null) {
            // Image picks are limited by what remains: with a limit of 9 and 4 already chosen,
            // maxSelectNum is 5; at 9 a toast is shown instead.
            if (type == 1) {
                if (imageList.size() >= selectCatalog.getIntegralExplain().getTipImageNumLimit()) {
                    ToastUtil.show(getActivity(), "最多只能上传" + selectCatalog.getIntegralExplain().getTipImageNumLimit() + "张图片");
                    return;
                }
                // Launched from the host activity with request code 1; compression is on, with
                // images under 800 KB left uncompressed.
                PictureSelector.create(requireActivity())
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .maxSelectNum(selectCatalog.getIntegralExplain().getTipImageNumLimit() - imageList.size())
                        .imageSpanCount(3)// 每行显示个数 int
                        .enableCrop(false)
                        .cropCompressQuality(70)
                        .compress(true)
                        .minimumCompressSize(800)// 小于800kb的图片不压缩
                        .isGif(true)// 是否显示gif图片 true or false
                        .previewImage(false)
                        .isCamera(true)// 是否显示拍照按钮 true or false
                        .forResult(1);//结果回调onActivityResult code
            } else if (type == 2) {
                // Same remaining-count rule for videos, using the video count limit.
                if (videoList.size() >= selectCatalog.getIntegralExplain().getTipVideoNumLimit()) {
                    ToastUtil.show(getActivity(), "最多只能上传" + selectCatalog.getIntegralExplain().getTipVideoNumLimit() + "个视频");
                    return;
                }
                // Single selection mode with request code 2; onActivityResult replaces videoList
                // with the result.
                PictureSelector.create(requireActivity()).openGallery(PictureMimeType.ofVideo())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .maxSelectNum(selectCatalog.getIntegralExplain().getTipVideoNumLimit() - videoList.size())
                        .imageSpanCount(3)// 每行显示个数 int
                        .isCamera(true)// 是否显示拍照按钮 true or false
                        .selectionMode(1)// 单选
                        .previewVideo(false)//是否可预览视频 true or false
                        .forResult(2);//结果回调onActivityResult code
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // Code 12358 is the location picker; its "location" extra is a PoiInfo whose address fills
        // the location field.
        if (requestCode == 12358 && intent != null) {
            // Stored for addRevelation, which prefers these coordinates over the global position.
            poiInfo = intent.getParcelableExtra("location");
            if (poiInfo != null) {
                locationEditText.setText(poiInfo.address);
            }
        } else if (intent != null) {
            // Other results with data refresh the adapter's size limits before the media lists are
            // rebuilt.
            if (selectCatalog != null && selectCatalog.getIntegralExplain() != null) {
                mAdapter.setImgMaxSize(selectCatalog.getIntegralExplain().getTipImageSizeLimit()*1000000);
                mAdapter.setVideoMaxSize(selectCatalog.getIntegralExplain().getTipVideoSizeLimit()*1000000);
            }

            Formatter.formatFileSize(requireContext(), 1000000L);


            // Image results are appended to imageList, so repeated picks build up the selection.
            if (requestCode == 1) {
                // 图片、视频、音频选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(intent);
                // A null result list leaves imageList unchanged.
                if (selectList != null) {
                    buildLocalMediaList(selectList, imageList);
                }
            } else if (requestCode == 2) {
                // Video results replace the earlier selection, because videoList is cleared before
                // the new items are added.
                videoList.clear();
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(intent);
                buildLocalMediaList(selectList, videoList);
            }
            // totalList is rebuilt with images first and videos after, whatever order items were
            // picked in.
            totalList.clear();
            totalList.addAll(imageList);
            totalList.addAll(videoList);
            // The adapter is reset to the new totalList, and checkButton updates the button state.
            mAdapter.setSelectList(totalList);
            checkButton();
        }
    }

    private void buildLocalMediaList(List<LocalMedia> selectList, List<LocalMediaWithState> targetLocalMediaStateList){
        // A null or empty selection adds nothing; each LocalMedia is wrapped in a new
        // LocalMediaWithState.
        if (selectList != null && selectList.size() != 0) {
            for (LocalMedia localMedia : selectList) {
                targetLocalMediaStateList.add(new LocalMediaWithState(localMedia));
            }
        }

    }


    @Override
    public void onDelete(LocalMediaWithState localMedia) {
        // The deleted item passed in is not read; all three lists are rebuilt from the adapter's
        // current select list.
        totalList.clear();
        imageList.clear();
        videoList.clear();
        // totalList takes the adapter's order, so Progress lookups by index stay in line with the
        // adapter.
        totalList.addAll(mAdapter.getSelectList());
        // Mime type 1 goes to imageList and 2 to videoList; any other type stays only in
        // totalList.
        for (LocalMediaWithState localMediaWithState : totalList) {
            // Sorting here uses PictureMimeType.getMimeType, while onSubmit sorts with
            // isHasVideo/isHasImage.
            if (PictureMimeType.getMimeType(localMediaWithState.getLocalMedia().getMimeType()) == 1) {
                imageList.add(localMediaWithState);
            } else if (PictureMimeType.getMimeType(localMediaWithState.getLocalMedia().getMimeType()) == 2) {
                videoList.add(localMediaWithState);
            }
        }
        checkButton();
    }

    @Override
    public void onPreImages(int position) {
        preImagesDialog(position);
    }

    @Override
    public void success(ArticleListData object) {
        // A false state skips all metadata handling, so no catalog list is requested and the form
        // keeps its defaults.
        if (object.state) {
            try {
                // Reads data.meta; a missing "data" or "meta" leaves baoLiaoLayerField null.
                JSONObject data = object.orginData.optJSONObject("data");
                JSONObject meta = data == null ? null : data.optJSONObject("meta");
                baoLiaoLayerField = meta == null ? null : BaoLiaoLayerField.parseMeta(meta);
                // When location is required, the field is pre-filled from the global address text,
                // but only if an address object and non-empty text both exist.
                if (baoLiaoLayerField != null && baoLiaoLayerField.locationMust) {
                    if (AppFactoryGlobalConfig.getAddress() != null && !TextUtils.isEmpty(AppFactoryGlobalConfig.getAddressStr()))
                        locationEditText.setText(AppFactoryGlobalConfig.getAddressStr());
                }
                // The nickname hint shows whether the name field is required or optional.
                if (baoLiaoLayerField != null && baoLiaoLayerField.realNameMust) {
                    nameEditText.setHint(R.string.must_input_nickname);
                } else {
                    nameEditText.setHint(R.string.can_empty_nickname);
                }
                // The statement row only appears when required, with its title in book-title
                // brackets, for example 《标题》.
                if (baoLiaoLayerField != null && baoLiaoLayerField.getStatement().isRequire()) {
                    mTvBaoLiaoStatementTitle.setText(String.format("《%s》", baoLiaoLayerField.getStatement().getTitle()));
                    mBaioLiaoStatementContair.setVisibility(View.VISIBLE);
                }

                // The catalog request runs after the metadata is parsed, so select_catalog_id can
                // filter its result.
                SpiderCmsApi.getSpiderCmsApiJson(getActivity()).getRevelationCatalogList(getString(R.string.tenantid),
                        AppFactoryGlobalConfig.getAppServerConfigInfo(getContext()).getCms_app_id())
                        .enqueue(new Callback<JSONObject>() {

                            @Override
                            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                                // The fragment may be detached by the time the response arrives;
                                // then the response is ignored.
                                if (getActivity() == null) return;
                                if (response.body() != null) {
                                    // The JSON body is turned back into text and parsed with
                                    // GsonUtils into BaoLiaoColumnBean.
                                    BaoLiaoColumnBean baoLiaoColumnBean = GsonUtils.fromJson(response.body().toString(), BaoLiaoColumnBean.class);
                                    if (baoLiaoColumnBean != null && baoLiaoColumnBean.getData() != null) {
                                        List<Catalog> catalogList_temp = baoLiaoColumnBean.getData();
                                        catalogs.clear();

                                        // Without metadata the id is "", which takes the full-list
                                        // branch below.
                                        String id = baoLiaoLayerField != null ? baoLiaoLayerField.getSelect_catalog_id() : "";
                                        // "0" and "" both mean "use every catalog". Otherwise the
                                        // comma-separated ids are kept in the order given.
                                        if (!"0".equals(id)) {
                                            if (!TextUtils.isEmpty(id)) {
                                                // Example: ids "12,7" against catalogs 7, 12 and 30
                                                // give [12, 7]. An id that matches no catalog is
                                                // dropped.
                                                String[] ids = id.split(",");
                                                for (String str : ids) {
                                                    for (Catalog catalog : catalogList_temp) {
                                                        if (str.equals("" + catalog.getId())) {
                                                            catalogs.add(catalog);
                                                            break;
                                                        }
                                                    }
                                                }
                                                // When zero or one id matches, the whole server list
                                                // is added after any match: "12" gives [12, 7, 12,
                                                // 30].
                                                if (catalogs.size() == 0 || catalogs.size() == 1)
                                                    catalogs.addAll(catalogList_temp);
                                            } else {
                                                catalogs.clear();
                                                catalogs.addAll(catalogList_temp);
                                            }
                                        } else {
                                            catalogs.clear();
                                            catalogs.addAll(catalogList_temp);
                                        }
                                        //设置第一个栏目
                                        if (catalogs.size() > 0) {
                                            //默认设置第一个栏目
                                            if (TextUtils.isEmpty(catalogText.getText().toString())) {
                                                // A default is only picked when catalogText is
                                                // empty, so a catalog restored from a draft keeps
                                                // its place.
                                                selectCatalog = catalogs.get(0);
                                                catalogText.setText(selectCatalog.getName());
                                                hasNumber.setText(String.valueOf(mEditText.getText().length()));
                                                // Unlike onCatalogSelected, no LengthFilter is set
                                                // here, so text past the limit is only shown by
                                                // checkButton's red counter.
                                                totalNumber.setText(MessageFormat.format("/{0}", selectCatalog.getIntegralExplain().getTipTextLimit()));
                                                mAdapter.setImgMaxSize(selectCatalog.getIntegralExplain().getTipImageSizeLimit()*1000000);
                                                mAdapter.setVideoMaxSize(selectCatalog.getIntegralExplain().getTipVideoSizeLimit()*1000000);
                                            }
                                        }
                                    } else {
                                        // A failed or empty catalog body shows a toast and tints
                                        // the chooser arrow with the app's main colour.
                                        Utility.showToast(getActivity(), getString(R.string.baoliao_get_catalog_fail));
                                        Drawable bchose = ContextCompat.getDrawable(getContext(), R.drawable.b_chose);
                                        // The drawable is tinted with the configured main colour
                                        // and set as the right-hand compound drawable of
                                        // catalogText.
                                        bchose = Utility.tintDrawable(AppFactoryGlobalConfig.getAppServerConfigInfo(getContext()).getMainColor(), bchose);

                                        catalogText.setCompoundDrawablesWithIntrinsicBounds(null, null, bchose, null);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<JSONObject> call, Throwable t) {
                                // Network failures only show a toast when the fragment is still
                                // attached.
                                if (getActivity() == null) return;
                                Utility.showToast(getActivity(), getString(R.string.baoliao_get_catalog_fail));
                            }
                        });
            } catch (Exception e) {
                // Any exception while handling the metadata is printed and dropped; the form stays
                // in its current state.
                e.printStackTrace();
            }

        }
    }

    /**
     * Metadata request failures are ignored; no catalog list is requested in that case.
     */
    @Override
    public void fault(Object object) {

    }

    public void onSubmit() {
        TXReportManager.getInstance().big_break();
        // A guest is sent to login tagged with source "爆料"; nothing is submitted, and the user
        // must tap submit again afterwards.
        if (!UserInfo.getUserInfo(getActivity()).isLogin()) {

            // Sets the static request source before invokeLogin, so the login flow can read it.
            LoginUtils.request_source = "爆料";
            LoginUtils.invokeLogin(getActivity());
        } else {
            // Required-field checks follow the metadata flags in order: content, phone, location,
            // nickname. The first empty field stops the submit with a toast.
            baoLiaoLayerField1 = baoLiaoLayerField;
            if (baoLiaoLayerField1 != null) {
                // Empty content is only blocked when the metadata marks content as required.
                if (baoLiaoLayerField1.contentIsMust) {
                    if (TextUtils.isEmpty(mEditText.getText().toString())) {

                        ToastUtil.show(getActivity(), "请填写内容");
                        return;
                    }
                }
                if (baoLiaoLayerField1.phoneMust) {
                    if (TextUtils.isEmpty(phoneEditText.getText().toString())) {

                        ToastUtil.show(getActivity(), "请填写正确的手机号码");
                        return;
                    }
                }
                if (baoLiaoLayerField1.locationMust) {
                    if (TextUtils.isEmpty(locationEditText.getText().toString())) {

                        ToastUtil.show(getActivity(), "请填写地点");
                        return;
                    }
                }
                if (baoLiaoLayerField1.realNameMust) {
                    if (TextUtils.isEmpty(nameEditText.getText().toString())) {
                        ToastUtil.show(getActivity(), "请填写您的昵称");
                        return;
                    }
                }
            } else {
                // Without metadata, only the content field is required.
                if (TextUtils.isEmpty(mEditText.getText().toString())) {

                    ToastUtil.show(getActivity(), "请填写内容");
                    return;
                }
            }

            // The phone number is optional unless required above, but any non-empty value must
            // pass Utility.isMobileNO.
            String phoneNumber = phoneEditText.getText().toString();
            if (!TextUtils.isEmpty(phoneNumber)) {
                if (!Utility.isMobileNO(phoneNumber)) {

                    ToastUtil.show(getActivity(), "请填写正确的手机号码");
                    return;
                }
            }
            // Example: with a limit of 500, 520 characters open the dialog "最多输入500个字符" and stop
            // the submit.
            String etContent = mEditText.getText().toString();
            if (!TextUtils.isEmpty(etContent)) {
                //限制爆料字符数
                if (selectCatalog != null && etContent.length() > selectCatalog.getIntegralExplain().getTipTextLimit()) {
                    tipImageDialog("最多输入" + selectCatalog.getIntegralExplain().getTipTextLimit() + "个字符", selectCatalog.getIntegralExplain().getGtaddTipoffMaxNumMessage());
                    return;
                }
            }
            // Count limits are checked again here because draft restore and deletions can change
            // the lists after the pickers' own limits applied.
            if (selectCatalog != null && videoList.size() > selectCatalog.getIntegralExplain().getTipVideoNumLimit()) {
                tipImageDialog("最多上传" + selectCatalog.getIntegralExplain().getTipVideoNumLimit() + "个视频", selectCatalog.getIntegralExplain().getGtaddTipoffMaxNumMessage());
                return;
            }
            if (selectCatalog != null && imageList.size() > selectCatalog.getIntegralExplain().getTipImageNumLimit()) {
                tipImageDialog("最多上传" + selectCatalog.getIntegralExplain().getTipImageNumLimit() + "张图片", selectCatalog.getIntegralExplain().getGtaddTipoffMaxNumMessage());
                return;
            }
            // The catalog null check comes after the limit checks because each of those checks
            // skips itself when no catalog is set.
            if (selectCatalog == null) {
                ToastUtil.show(getActivity(), R.string.baoliao_get_catalog_fail);
                return;
            }
            // The daily count check runs on the io scheduler with results on the main thread; only
            // a not-overstepped result goes on to upload.
            SpiderCmsApi.getSpiderCmsApi(getContext()).getSubmitTipoffCount(getString(R.string.tenantid), selectCatalog.getId(), UserInfo.getUserInfo(requireContext()).getUserid())
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<NewBaoLiaoCountModel>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(NewBaoLiaoCountModel newBaoLiaoCountModel) {
                    //判断当天次数爆料是否超出限制
                    if (!newBaoLiaoCountModel.getData().isOverstep()) {
                        // The spinner cannot be closed by an outside tap while uploads run; each
                        // failure path and the final response dismiss it.
                        dialog.show();
                        dialog.setCanceledOnTouchOutside(false);
                        // Results are cleared before sorting, so a retry after a failed upload
                        // starts empty.
                        resourceModes.clear();
                        resourceModesNew.clear();
                        videoList.clear();
                        imageList.clear();
                        // Typed lists are rebuilt from totalList by mime type; an item that is
                        // neither video nor image stays only in totalList.
                        for (LocalMediaWithState localMedia : totalList) {
                            if (PictureMimeType.isHasVideo(localMedia.getLocalMedia().getMimeType())) {
                                videoList.add(localMedia);
                            } else if (PictureMimeType.isHasImage(localMedia.getLocalMedia().getMimeType())) {
                                imageList.add(localMedia);
                            }
                        }
                        // With no media, the record is posted right away with an empty resource
                        // list.
                        if (imageList.size() == 0 && videoList.size() == 0) {
                            addRevelation();
                            return;
                        }
                        // submitVideo sends every item in totalList, images included, in one
                        // request.
                        submitVideo();
                    } else {
                        // Over the daily limit: the dialog shows the catalog's configured message
                        // and nothing is uploaded.
                        tipImageDialog("超出次数限制", selectCatalog.getIntegralExplain().getGtaddTipoffMaxNumMessage());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A failed count request is printed, then a network toast is shown if the
                    // fragment is still attached.
                    e.printStackTrace();
                    if (getActivity() == null) return;
                    Utility.showToast(getActivity(), "网络异常，请检查网络");
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Mime-based check matching the one onSubmit uses to sort videos.
     */
    boolean isVideo(LocalMedia localMedia) {
        return PictureMimeType.isHasVideo(localMedia.getMimeType());
    }

    private void submitImage() {
        // Does nothing with no images; otherwise the queue is reloaded from imageList.
        if (imageList.size() == 0)
            return;
        if (imageList.size() > 0) {
            // The queue is a copy, so removing heads during upload does not change imageList.
            upImageLoadLocalMedia.clear();
            upImageLoadLocalMedia.addAll(imageList);
        }
        if (upImageLoadLocalMedia.size() > 0) {
            fileList.clear();
            imageProgressMap.clear();
            // The head file uses the compressed path when compressed, otherwise the original path,
            // the same choice upLoadImageSingle repeats for later heads.
            if (upImageLoadLocalMedia.get(0).getLocalMedia().isCompressed()) {
                fileList.put(upImageLoadLocalMedia.get(0),
                        new File(upImageLoadLocalMedia.get(0).getLocalMedia().getCompressPath()));
            } else {
                fileList.put(upImageLoadLocalMedia.get(0),
                        new File(upImageLoadLocalMedia.get(0).getLocalMedia().getPath()));
            }
            // The head gets its own Progress callback so grid progress can be found by item.
            imageProgressMap.put(upImageLoadLocalMedia.get(0), new Progress(upImageLoadLocalMedia.get(0)));
            // fileList must hold the head before this call, because the log line in
            // upLoadImageSingle reads it.
            upLoadImageSingle();
        }
    }

    private void upLoadImageSingle() {
        // The TenantID part is built but not passed to the upload call below.
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("TenantID", CMSApi.convertToRequestBody(getString(R.string.tenantid)));
        // Logs the head file size in KB: for example, a 2,048,000-byte file logs "2000k" followed
        // by its path.
        Log.e("upLoadImageSingle", fileList.get(upImageLoadLocalMedia.get(0)).length() / 1024L + "k "
                + fileList.get(upImageLoadLocalMedia.get(0)).getPath());

        // Shared by every upload started below; each successful response adds one image resource
        // and then calls addRevelation.
        Observer<Response<JSONObject>> observer = new Observer<Response<JSONObject>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Response<JSONObject> responseResponse) {
                // Responses arriving after the fragment is detached are ignored, and the spinner
                // is left as it is.
                if (getActivity() == null) return;
                try {
                    JSONObject object = responseResponse.body();
                    // The server's boolean "state" decides success; "data" carries full_src and
                    // file_name.
                    boolean b = object.optBoolean("state");
                    if (b) {
                        JSONObject datjsOb = object.optJSONObject("data");
                        String full_src = datjsOb.optString("full_src");
                        String file_name = datjsOb.optString("file_name");

                        // Type 1 marks an image entry in resourceModes.
                        ResourceMode resourceMode = new ResourceMode(full_src,
                                file_name, 1, "");
                        // The image entry in resourceModesNew carries the URL and empty ids.
                        ResourceModeNew resourceModeNew = new ResourceModeNew("image",
                                full_src, "", "");
                        resourceModes.add(resourceMode);
                        resourceModesNew.add(resourceModeNew);

                        // Pops the head, then prepares the next head's file and Progress callback
                        // if one is left.
                        if (upImageLoadLocalMedia.size() > 0) {
                            upImageLoadLocalMedia.remove(0);
                        }
                        // The next head gets a fresh Progress and file entry, using the same
                        // compressed-or-original choice as submitImage.
                        if (upImageLoadLocalMedia.size() > 0) {
                            fileList.clear();
                            imageProgressMap.clear();
                            imageProgressMap.put(upImageLoadLocalMedia.get(0),
                                    new Progress(upImageLoadLocalMedia.get(0)));

                            if (upImageLoadLocalMedia.get(0).getLocalMedia().isCompressed()) {
                                fileList.put(upImageLoadLocalMedia.get(0), new File(upImageLoadLocalMedia.get(0).getLocalMedia().getCompressPath()));
                            } else {
                                fileList.put(upImageLoadLocalMedia.get(0), new File(upImageLoadLocalMedia.get(0).getLocalMedia().getPath()));

                            }
                        }
                        // addRevelation runs after each successful image response, using the
                        // resources collected so far.
                        addRevelation();
                    } else {

                        // A false state shows the upload failure toast and closes the spinner.
                        Utility.showToast(getActivity(), getString(R.string.baoliao_upload_image_fail));
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    // Any parsing exception, such as missing "data", only closes the spinner, with
                    // no toast.
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getActivity() == null) return;
                Utility.showToast(getActivity(), getString(R.string.baoliao_upload_image_fail));
                dialog.dismiss();
            }

            @Override
            public void onComplete() {

            }
        };

        // Source path priority: compressed path, then the Android Q copy path, then the original
        // path.
        for (LocalMediaWithState localMedia : upImageLoadLocalMedia) {
            String path = "";
            if (!TextUtils.isEmpty(localMedia.getLocalMedia().getCompressPath())) {
                path = localMedia.getLocalMedia().getCompressPath();
            } else if (!TextUtils.isEmpty(localMedia.getLocalMedia().getAndroidQToPath())) {
                path = localMedia.getLocalMedia().getAndroidQToPath();
            } else {
                path = localMedia.getLocalMedia().getPath();
            }
            // Non-files are skipped. Above 2 MiB (2,097,152 bytes) the image is recompressed at
            // quality 80: a 3,000,000-byte file is compressed, a 1,500,000-byte file is sent as
            // is, and a 0-byte file is skipped.
            if (FileUtils.isFile(path)) {
                long l = ImageTools.getFileSize(path);
                // 超过2M的图片先压缩
                if (l > 2 * 1024 * 1024) {
                    // A failed compression returns an empty path, and that image is then left out.
                    String localPath = ImageTools.compressImage(path, 80);
                    if (!TextUtils.isEmpty(localPath))
                        needList.add(localPath);
                } else if (l > 0) {
                    // Files from 1 byte up to 2 MiB are sent unchanged.
                    needList.add(path);
                }
            }
        }

        // Each path is uploaded in its own request, all reporting to the same observer.
        for (String path : needList) {
            // 创建 RequestBody，用于封装 请求RequestBody
            File file = new File(path);
            // Each part is labelled image/jpg and sent under the form field "file" with the file's
            // own name.
            RequestBody request = RequestBody.create(MediaType.parse("image/jpg"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), request);

            // The upload runs on io and the result arrives on the main thread, where the observer
            // updates views.
            DataInvokeUtil.lanmeLorApi.revealFileUploadImage(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);

        }

    }


    private void submitVideo() {
        // Called only from onSubmit after media are found, so the empty guard only protects direct
        // calls.
        if (totalList.size() == 0) return;
        videoLoadLocalMedia.clear();
        // Copies all of totalList, images included; each item becomes one part in the multipart
        // request.
        videoLoadLocalMedia.addAll(totalList);
        if (videoLoadLocalMedia.size() > 0) {
            videoFileList.clear();
            videoProgressMap.clear();
            for (int i = 0; i < videoLoadLocalMedia.size(); i++) {
                // Compressed items use the compressed path; others use the real path, not the
                // Android Q copy path that the image uploader falls back to.
                if (videoLoadLocalMedia.get(i).getLocalMedia().isCompressed()) {
                    videoFileList.put(videoLoadLocalMedia.get(i),
                            new File(videoLoadLocalMedia.get(i).getLocalMedia().getCompressPath()));

                } else {
                    videoFileList.put(videoLoadLocalMedia.get(i),
                            new File(videoLoadLocalMedia.get(i).getLocalMedia().getRealPath()));

                }
                // Each item gets its own Progress, so the grid can show progress per item during
                // the request.
                videoProgressMap.put(videoLoadLocalMedia.get(i), new Progress(videoLoadLocalMedia.get(i)));
            }
            // All parts go in one call, so one response returns every uploaded resource together.
            submitVideoAudioSingle();
        }
    }

    private void submitVideoAudioSingle() {
        // The parameter map is empty, so only the file parts and progress callbacks go into the
        // request.
        HashMap<String, RequestBody> RequestBodyParams = new HashMap<>();

        String tenantid = getString(R.string.tenantid);
        // VMSApi turns the file and progress maps into multipart parts.
        Call call = CrmsApi.getCrmsApi(getActivity()).revealFileUpload(RequestBodyParams,
                VMSApi.filesToMultipartBodyParts(videoFileList, videoProgressMap));

        call.enqueue(new retrofit2.Callback<MulFileUpload>() {

            @Override
            public void onResponse(Call<MulFileUpload> call, Response<MulFileUpload> response) {
                // A detached fragment drops the response, leaving the spinner to be destroyed with
                // the fragment.
                if (getActivity() == null) return;
                try {
                    // State 200 means success; any other value, or a null body that throws inside
                    // the try, shows the failure toast.
                    int status = response.body().getState();
                    if (status == 200) {
                        List<MulFileUpload.DataBean> list = response.body().data;
                        for (int j = 0; j < list.size(); j++) {
                            // The resource URL is previewDomain + storageId + resourceUrl joined
                            // without separators: "A/" + "B" + "/c.mp4" gives "A/B/c.mp4". Type 2
                            // marks this entry.
                            ResourceMode resourceMode = new ResourceMode(list.get(j).previewDomain + list.get(j)
                                    .storageId + list.get(j).resourceUrl,
                                    list.get(j).keyFrame, 2, "");
                            ResourceModeNew resourceModeNew;
                            // A "mp4" stuff value makes a video entry carrying only
                            // contentSourceId; anything else becomes an image entry with the
                            // joined URL.
                            if (list.get(j).stuff.equals("mp4")) {
                                resourceModeNew = new ResourceModeNew("video",
                                        "", "", list.get(j).contentSourceId);
                            } else {
                                resourceModeNew = new ResourceModeNew("image",
                                        list.get(j).previewDomain + list.get(j)
                                                .storageId + list.get(j).resourceUrl, list.get(j).contentSourceId, "");
                            }
                            resourceModes.add(resourceMode);
                            resourceModesNew.add(resourceModeNew);
                        }
                        // Clearing the maps after success means a retry rebuilds them from
                        // totalList.
                        videoFileList.clear();
                        videoProgressMap.clear();
                        // The record is posted with every resource returned by this single
                        // response.
                        addRevelation();
                    } else {

                        // Failure keeps the form and its media, so the user can submit again.
                        Utility.showToast(getActivity(), getString(R.string.baoliao_upload_video_fail));
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    Utility.showToast(getActivity(), getString(R.string.baoliao_upload_video_fail));
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<MulFileUpload> call, Throwable t) {
                if (getActivity() == null) return;
                Utility.showToast(getActivity(), getString(R.string.baoliao_upload_video_fail));
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the invoker created in initOther; initOther must have run before destruction.
        dataInvoker.destory();
    }

    private void addRevelation() {
        // Posts the record; a missing catalog stops here with a toast, and the spinner stays as it
        // is.
        if (selectCatalog == null) {
            ToastUtil.show(getActivity(), R.string.baoliao_get_catalog_fail);
            return;
        }

        // The resources are serialized with fastjson, read back as a JSONArray, and later stored
        // as a string in "shortTitleStyle".
        JSONArray shortTitleStyle = JSONArray.parseArray(JSON.toJSONString(resourceModesNew));

        UserInfo info = UserInfo.getUserInfo(getActivity());
        String title = mEditText.getText().toString();
        String tipUsername = nameEditText.getText().toString();
        // An empty nickname field falls back to the profile nickname, and an empty phone to the
        // profile mobile number.
        if (TextUtils.isEmpty(tipUsername))
            tipUsername = info.getNickname();
        String phoneNumber = phoneEditText.getText().toString();
        // The phone was already checked with isMobileNO in onSubmit when it was non-empty.
        if (TextUtils.isEmpty(phoneNumber)){
            phoneNumber = info.getMobile();
        }
        // An empty location only takes the global address when location is required; otherwise it
        // becomes "" even if an address exists.
        String locationStr = locationEditText.getText().toString();
        if (TextUtils.isEmpty(locationStr)) {
            Address address = AppFactoryGlobalConfig.getAddress();
            if (address != null) {
                // With no global address, locationStr stays the empty text read from the field.
                if (baoLiaoLayerField != null && baoLiaoLayerField.locationMust) {
                    locationStr = address.address;
                } else {
                    locationStr = "";
                }
            }
        }
        // Both start at Double.MIN_VALUE (4.9E-324). A picked POI with a location replaces them;
        // otherwise the global latitude/longitude text is parsed.
        double lengthex = 4.9E-324, lonlengthex = 4.9E-324;
        if (poiInfo == null) {
            // The global position is kept as text ("" while unknown, which keeps the defaults).
            if (!TextUtils.isEmpty(AppFactoryGlobalConfig.getLatitude())) lengthex = Double.parseDouble(AppFactoryGlobalConfig.getLatitude());
            if (!TextUtils.isEmpty(AppFactoryGlobalConfig.getLongitude())) lonlengthex = Double.parseDouble(AppFactoryGlobalConfig.getLongitude());
        } else if (poiInfo.location != null) {
            lengthex = poiInfo.location.latitude;
            lonlengthex = poiInfo.location.longitude;
        }
        // JSON body fields. A JSONException from put is printed, and whatever fields were already
        // set are still sent.
        JSONObject object = new JSONObject();
        try {
            object.put("title", title);
            object.put("tipImage", info.getAvatar());
            object.put("tipUsername", tipUsername);
            object.put("tipUserId", info.getUserid());
            // The catalog id ties the tip to its category; "id" is sent empty.
            object.put("tipoffTypeId", selectCatalog.getId());
            object.put("id", "");
            object.put("appId", AppFactoryGlobalConfig.getAppServerConfigInfo(getContext()).getCms_app_id());
            object.put("shortTitle", "");
            // The array is turned into its JSON text, so this field is a string, not a nested
            // array.
            object.put("shortTitleStyle", shortTitleStyle.toString());
            object.put("tipPhone",phoneNumber);
            object.put("tipEmail",etEmail.getText().toString());
            object.put("tipAddress",locationStr);
            // An empty real-name field falls back to the profile's real name.
            object.put("tipPerson",TextUtils.isEmpty(etRealName.getText().toString())?info.getRealName():etRealName.getText().toString());

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        // Sent as application/json with the tenant id as a separate argument.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
        SpiderCmsApi.getSpiderCmsApi(getActivity()).addRevelation(getString(R.string.tenantid), body)
                .enqueue(new retrofit2.Callback<SubmitRevelationReturnData>() {
                    @Override
                    public void onResponse(Call<SubmitRevelationReturnData> call, Response<SubmitRevelationReturnData> response) {
                        if (getActivity() == null) return;

                        dialog.dismiss();
                        // Clears any error background left by a previous failed attempt.
                        mEditText.setBackgroundColor(0);
                        // State 200: the server message is shown, the draft is deleted, and the
                        // host activity finishes.
                        if (response.body() != null && response.body().getState() == 200) {

                            Utility.showToast(getActivity(), response.body().getMessage());

                            deleteDraft();
                            getActivity().finish();
                        } else if (response.body() != null && response.body().getState() == 400) {
                            Utility.showToast(getActivity(), response.body().getMessage());
                        } else {

                            // Any other result shows the network toast and marks the content box
                            // with the error background.
                            Utility.showToast(getActivity(), "网络异常，请检查网络");
                            mEditText.setBackgroundResource(R.drawable.baoliao_incorrect_word_bg);
                        }
                    }

                    @Override
                    public void onFailure(Call<SubmitRevelationReturnData> call, Throwable t) {

                        dialog.dismiss();
                        Utility.showToast(getActivity(), "网络异常，请检查网络");
                    }
                });

    }
    public void deleteDraft(){
        // Removes the key that initView reads, so the next open starts with an empty form.
        MMKV.defaultMMKV().remove("baoliao_draft");
    }
    public String getJson(){
        // Builds a fresh snapshot of the form; the location is saved only as address text, and
        // poiInfo is not kept.
        DraftModel draftModel=new DraftModel();
        draftModel.setCatalog(selectCatalog);
        draftModel.setContent(mEditText.getText().toString());
        // Saves the media items with their upload progress and state, as held in totalList.
        draftModel.setImgs((totalList));
        draftModel.setPhoneNum((phoneEditText.getText().toString()));
        draftModel.setAddress(locationEditText.getText().toString());
        draftModel.setUserName(nameEditText.getText().toString());
        draftModel.setRealName(etRealName.getText().toString());
        draftModel.setEmail(etEmail.getText().toString());
        // Serialized with GsonUtils, the same tool initView uses to read it back.
        return GsonUtils.toJson(draftModel);
    }
    public void seveDraft(){
        // Overwrites any earlier draft under the single shared key.
        MMKV.defaultMMKV().putString("baoliao_draft",getJson());
    }
    public boolean isBaoLiu(){
        // True when any media is picked or content, location, real name or email is non-empty;
        // phone and nickname are not checked, and both are pre-filled from the profile in
        // initView.
        return totalList.size()!=0
                || !TextUtils.isEmpty(mEditText.getText().toString())
                || !TextUtils.isEmpty(locationEditText.getText().toString())
                || !TextUtils.isEmpty(etRealName.getText().toString())
                || !TextUtils.isEmpty(etEmail.getText().toString());
    }
    /**
     * Progress callback for one media item; it finds the item's grid position each time it is
     * called, so the order can change between uploads.
     */
    class Progress implements ProgressRequestBody.UploadCallbacks {

        LocalMediaWithState localMedia;

        /**
         * Keeps the item itself rather than a position, since onDelete or a new pick can rebuild
         * the lists.
         */
        public Progress(LocalMediaWithState localMedia) {

            this.localMedia = localMedia;
        }

        @Override
        public void onProgressUpdate(int percentage) {
            // The index in totalList is used in the adapter's select list, so both lists must keep
            // the same order while an upload runs.
            int position = totalList.indexOf(localMedia);
            // Example: at 40% the matching grid item's progress is set to 40 before the grid is
            // redrawn.
            mAdapter.getSelectList().get(position).setProgress(percentage);
            mAdapter.notifyDataSetChanged();//视频或图片的上传进度刷新

        }

        @Override
        public void onError() {
            // Errors are only logged; the failure paths of the upload callbacks handle the
            // user-facing message.
            Log.w(TAG, "Progress  onError ");
        }

        @Override
        public void onFinish() {
            Log.w(TAG, "Progress  onFinish position");
            // Looked up again because the list may have changed since the last progress update.
            int position = totalList.indexOf(localMedia);
            mAdapter.getSelectList().get(position).setProgress(100);
            // Marks the item as uploaded, besides setting 100%, before the grid is redrawn.
            mAdapter.getSelectList().get(position).setState(true);
            mAdapter.notifyDataSetChanged();//视频或图片的上传进度刷新

        }

    }
}
