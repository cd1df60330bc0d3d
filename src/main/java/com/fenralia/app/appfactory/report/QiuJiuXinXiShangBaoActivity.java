/*
 * Runs a distress-report screen: the user enters a request title and notes, picks up to nine
 * images or videos, and sees their current location; pressing submit uploads the media and files
 * the report. Picked media live in imageList, and totalList is a copy given to the grid adapter;
 * the submit button is enabled only while both text fields are non-empty and at least one item is
 * picked. Submitting is a two-step chain: one multipart call uploads every file, and only its
 * successful response triggers Submit, which posts a JSON report with the uploaded resource ids,
 * location and profile fields. Location text comes from global config, refreshed on each BeiDou
 * satellite status change, and finish stops those updates.
 */
package com.fenralia.app.appfactory.report;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaroTo.TXReportManager;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.pictureselector.GlideEngine;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.interfaces.IPermissionsAgree;
import com.fenralia.app.model.interfaces.PermissionUtil;
import com.fenralia.app.model.utils.TimeUtils;
import com.fenralia.app.newsmodule.fragment.baoliao.OnDeleteListener;
import com.fenralia.app.newsmodule.fragment.baoliao.adapter.BaoLiaoAdapter;
import com.fenralia.app.newsmodule.fragment.baoliao.api.CMSApi;
import com.fenralia.app.newsmodule.fragment.baoliao.api.CrmsApi;
import com.fenralia.app.newsmodule.fragment.baoliao.api.ProgressRequestBody;
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi;
import com.fenralia.app.newsmodule.fragment.baoliao.model.LocalMediaWithState;
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.MulFileUpload;
import com.fenralia.app.newsmodule.utils.PictureAndVideoSelectUtils;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.quanzi.model.BaseDataBean;
import com.fenralia.app.quanzi.model.ShangBao;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.view.SimpleDialog;
import com.fenralia.app.user.model.UserInfo;
import com.utils.BeiDouLocationManager;
import com.utils.SatellitesInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 求救信息上报
 */

public class QiuJiuXinXiShangBaoActivity extends BaseBackActivity implements View.OnClickListener, OnDeleteListener {
    /**
     * qiuzhu holds the request title and beizhu the notes; both are sent in the report and both
     * must be non-empty before submit is enabled.
     */
    private EditText qiuzhu, beizhu;
    private TextView tv_location_subtitle;
    private TextView tv_location_address;
    private ImageView material;
    private RecyclerView recyclerView;
    private BaoLiaoAdapter adapter;
    /**
     * imageList is the list of picked media that gets uploaded; totalList mirrors it for the
     * adapter and is rebuilt whenever media are added or removed.
     */
    private List<LocalMediaWithState> imageList;
    private List<LocalMediaWithState> totalList;
    private PictureAndVideoSelectUtils mediaSelectUtils;
    private SimpleDialog progressDialog;
    private Context context;
    private ShangBao shangBao;
    private TextView tv_phone;
    private Button bsubmit;
    /**
     * Caps the total number of picked items; the picker is allowed MAX minus the current count, so
     * with 4 already picked it offers 5 more.
     */
    final int MAX = 9;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_qiu_jiu_xin_xi_shang_bao;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        initView();

    }

    private void initView() {

        imageList = new ArrayList<>();
        totalList = new ArrayList<>();

        qiuzhu = findViewById(R.id.editText);

        tv_location_subtitle = (TextView) findViewById(R.id.tv_location_subtitle);
        tv_location_address = (TextView) findViewById(R.id.tv_location_address);
        tv_phone = findViewById(R.id.tv_phone);
        beizhu = findViewById(R.id.editText2);
        bsubmit = findViewById(R.id.b_submit);
        TextView title = findViewById(R.id.mTitlebar_name);

        bsubmit.setOnClickListener(this);

        title.setText("普通求救");

        // The phone field is optional in the layout, so it is filled from the stored user profile
        // only when present.
        if (tv_phone != null) {
            tv_phone.setText(UserInfo.getUserInfo(QiuJiuXinXiShangBaoActivity.this).getMobile());
        }

        material = findViewById(R.id.material);
        material.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        // The activity is passed as the delete listener, so removing a thumbnail in the grid calls
        // onDelete, which resyncs both lists from the adapter.
        adapter = new BaoLiaoAdapter(this, this);
        recyclerView.setAdapter(adapter);
        progressDialog = new SimpleDialog(this);
        // The dialog is shown for the whole upload-then-submit chain and dismissed on each outcome
        // below.
        progressDialog.setCancelable(true);

        // 求助标题
        qiuzhu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as updateSubmitButton, checked on each edit; s is this field's new
                // text, and the other field is read directly. The disabled state uses the lighter
                // background.
                if (!TextUtils.isEmpty(beizhu.getText()) && !TextUtils.isEmpty(s) && imageList.size() > 0) {
                    bsubmit.setEnabled(true);
                    bsubmit.setBackgroundResource(R.drawable.bg_d43d3d_5);
                } else {
                    bsubmit.setEnabled(false);
                    bsubmit.setBackgroundResource(R.drawable.bg_7dd43d3d_5);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 备注
        beizhu.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirror of the title watcher, reading the title field and the new notes text.
                if (!TextUtils.isEmpty(qiuzhu.getText()) && !TextUtils.isEmpty(s) && imageList.size() > 0) {
                    bsubmit.setEnabled(true);
                    bsubmit.setBackgroundResource(R.drawable.bg_d43d3d_5);
                } else {
                    bsubmit.setEnabled(false);
                    bsubmit.setBackgroundResource(R.drawable.bg_7dd43d3d_5);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Location is requested once during setup; later UI refreshes arrive only through the
        // satellite status callback.
        toRequestBeidouLocation();
    }


    /**
     * 更新定位相关的UI
     */
    public void updateLocationUI() {

        // A BeiDou address in global config takes priority over the generic location for both
        // labels.
        if (tv_location_subtitle != null) {
            if (AppFactoryGlobalConfig.mBeiDouAddress != null) {
                tv_location_subtitle.setText("北斗定位信息");
            } else {
                tv_location_subtitle.setText("定位信息");
            }
        }
        if (tv_location_address != null) {
            if (AppFactoryGlobalConfig.mBeiDouAddress != null) {
                tv_location_address.setText(AppFactoryGlobalConfig.mBeiDouAddress.getAddressLine(0) + "。经纬度(" + AppFactoryGlobalConfig.mBeiDouAddress.getLatitude() + ", " + AppFactoryGlobalConfig.mBeiDouAddress.getLongitude() + ")");
            } else {
                if (AppFactoryGlobalConfig.location != null) {
                    tv_location_address.setText(AppFactoryGlobalConfig.getAddressStr() + "。经纬度(" + AppFactoryGlobalConfig.getLatitude() + ", " + AppFactoryGlobalConfig.getLongitude() + ")");
                }
            }

        }
    }

    /**
     * The success and failure callbacks do nothing; updateLocationUI reads global config rather
     * than the Location passed here, so it is triggered from each satellite status change.
     */
    public void toRequestBeidouLocation() {
        // 北斗定位
        BeiDouLocationManager.getInstance().getBeiDouSatellitesInfo(this, new BeiDouLocationManager.OnBeiDouLocationListener() {
            @Override
            public void onLocationSuccess(Location location) {

            }

            @Override
            public void onLocationFail(String s) {
            }

            @Override
            public void onSatelliteStatusChanged(List<SatellitesInfo> all_tempList, List<SatellitesInfo> use_tempList) {
                // Callbacks can arrive after the screen starts closing, so the UI is touched only
                // while the activity is still live.
                if (!isFinishing() && !isDestroyed()) {
                    updateLocationUI();
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Submit starts the upload, which on success chains into Submit; the picker button first
        // asks for storage permission.
        if (v.getId() == R.id.b_submit) {
            upLoadImageSingle();
        } else if (v.getId() == R.id.material) {
            // Whether permission was just granted or already held, the picker opens with request
            // code 0; a refusal does nothing.
            PermissionUtil.INSTANCE.invokeStoragePermission(this, new IPermissionsAgree() {
                @Override
                public void onAgree() {
                    permissionsOK(0);
                }

                @Override
                public void hasPermissions() {
                    permissionsOK(0);
                }

                @Override
                public void onRefuse() {
                }
            });
        }
    }

    /**
     * position becomes the picker's request code, and onActivityResult handles only code 0.
     */
    protected void permissionsOK(int position) {
        // At the cap a toast is shown and the picker is not opened.
        if (imageList.size() >= MAX) {
            ToastUtil.show(this, com.fenralia.app.newsmodule.R.string.max_baoliao_plused);
            return;
        }
        List<LocalMedia> selectionMedia = new ArrayList<>();
        // Opens a gallery of both images and videos with camera, GIF and video preview allowed,
        // compression on and cropping off; the chosen items return through onActivityResult.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAll())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(MAX - imageList.size())
                .imageSpanCount(3)
                .enableCrop(false)
                .cropCompressQuality(70)
                .compress(true)
                .minimumCompressSize(800)
                .isGif(true)
                .previewImage(false)
                .isCamera(true)
                .isPreviewVideo(true)
                .selectionMedia(selectionMedia)
                .forResult(position);
    }

    /**
     * 图片上传列表
     */
    List<LocalMediaWithState> upImageLoadLocalMedia = new ArrayList<>();
    /**
     * 图片 file
     */
    Map<LocalMediaWithState, File> fileList = new HashMap<>();

    /**
     * Pairs each media item with its Progress callback; the map shares its keys with fileList so
     * both can be turned into multipart parts together.
     */
    Map<LocalMediaWithState, ProgressRequestBody.UploadCallbacks> imageProgressMap = new HashMap<>();

    /**
     * 上传所选素材
     */
    private void upLoadImageSingle() {
        // The dialog is shown before the checks, so the empty-selection path must dismiss it
        // again.
        progressDialog.updateText("提交中...");
        progressDialog.show();

        if (imageList.size() == 0) {
            progressDialog.dismiss();
            return;
        }
        // Copies the current selection into a separate list, so the upload loop works on a
        // snapshot of imageList.
        if (imageList.size() > 0) {
            upImageLoadLocalMedia.clear();
            upImageLoadLocalMedia.addAll(imageList);
        }

        if (upImageLoadLocalMedia.size() > 0) {
            // Both maps are cleared so a retry does not resend files from an earlier attempt.
            fileList.clear();
            imageProgressMap.clear();
            for (LocalMediaWithState m : upImageLoadLocalMedia) {
                // A type of 1 marks an image: its compressed file is sent if compression ran,
                // otherwise the original path. Any other media type is sent from its real path.
                if (PictureMimeType.getMimeType(m.getLocalMedia().getMimeType()) == 1) {
                    if (m.getLocalMedia().isCompressed()) {
                        fileList.put(m, new File(m.getLocalMedia().getCompressPath()));
                    } else {
                        fileList.put(m, new File(m.getLocalMedia().getPath()));
                    }
                } else {
                    fileList.put(m, new File(m.getLocalMedia().getRealPath()));
                }
                Progress progress = new Progress(m);
                imageProgressMap.put(m, progress);
            }
            // The form-field map is empty, so the upload carries only the file parts.
            Map<String, RequestBody> user = new HashMap<>();

            // All files go in a single multipart request rather than one request per file.
            Call<MulFileUpload> call = CrmsApi.getCrmsApi(this).mulFileUpload(user, CMSApi.filesToMultipartBodyParts(fileList, imageProgressMap));

            call.enqueue(new Callback<MulFileUpload>() {
                @Override
                public void onResponse(Call<MulFileUpload> call, Response<MulFileUpload> response) {

                    // Only a body whose state is 200 counts as success; its data list goes to
                    // Submit. Any other outcome dismisses the dialog and shows a failure toast,
                    // leaving the form as it is for another try.
                    if (response != null && response.body() != null && response.body().getState() == 200) {
                        MulFileUpload r = response.body();
                        Submit(r.data);
                    } else {
                        progressDialog.dismiss();
                        ToastUtil.show(QiuJiuXinXiShangBaoActivity.this, "上传素材失败");
                    }

                }

                @Override
                public void onFailure(Call<MulFileUpload> call, Throwable t) {
                    progressDialog.dismiss();
                    ToastUtil.show(QiuJiuXinXiShangBaoActivity.this, "上传素材失败");
                }
            });
        }
    }

    /**
     * Builds and posts the report JSON, using the uploaded resources' metadata from the upload
     * response.
     */
    private void Submit(List<MulFileUpload.DataBean> data) {
        String address;
        String longitude;
        String latitude;
        // Same location priority as updateLocationUI: the BeiDou address first, otherwise the
        // generic global location.
        if (AppFactoryGlobalConfig.mBeiDouAddress != null) {
            address = AppFactoryGlobalConfig.mBeiDouAddress.getAddressLine(0);
            longitude = String.valueOf(AppFactoryGlobalConfig.mBeiDouAddress.getLongitude());
            latitude = String.valueOf(AppFactoryGlobalConfig.mBeiDouAddress.getLatitude());
        } else {
            address = AppFactoryGlobalConfig.getAddressStr();
            longitude = AppFactoryGlobalConfig.getLongitude();
            latitude = AppFactoryGlobalConfig.getLatitude();
        }
        Log.e("aaa", "address------->${address.toString()}");

        // x holds longitude and y latitude; the object is serialized to a JSON string and stored
        // as a string value under tipAddress, not as a nested object.
        AddressData addressData = new AddressData();
        addressData.setLocation(address);
        addressData.setDevices("");
        addressData.setX(longitude);
        addressData.setY(latitude);

        String tipAddress = new Gson().toJson(addressData);
        UserInfo userInfo = UserInfo.getUserInfo(this);
        JSONObject submitObj = new JSONObject();
        try {
            submitObj.put("tipImage", userInfo.getAvatar());
            submitObj.put("tipPhone", userInfo.getMobile());
            submitObj.put("tipUsername", "" + userInfo.getNickname());
            submitObj.put("tipPerson", userInfo.getNickname());
            submitObj.put("tipUserId", userInfo.getUserid());
            submitObj.put("Title", qiuzhu.getText().toString());
            // type 10 and schedule "3" are constant values sent with every report from this
            // screen.
            submitObj.put("type", 10);
            submitObj.put("content", beizhu.getText().toString());
            submitObj.put("tipAddress", tipAddress);
            String addtime = "";
            // TimeUtils takes the current epoch milliseconds as a string and returns a "yyyy-MM-dd
            // HH:mm:ss" timestamp.
            addtime = TimeUtils.toFormat(String.valueOf(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss");

            submitObj.put("addTime", addtime);

            submitObj.put("schedule", "3");

            // Only uploaded items of type 3 or type 1 become entries; items of other types are
            // skipped.
            if (data != null && data.size() > 0) {
                JSONArray shortTitleStyle = new JSONArray();
                for (MulFileUpload.DataBean d : data) {

                    if (d != null && d.type == 3) {
                        JSONObject f = new JSONObject();
                        f.put("type", "image");
                        // Example: a type-3 item with id 7 becomes
                        // {"type":"image","imgpath":previewDomain + "0" +
                        // resourceUrl,"imageId":7}; video entries use keyFrame and videoId
                        // instead.
                        f.put("imgpath", d.previewDomain + "0" + d.resourceUrl);
                        f.put("imageId", d.id);
                        shortTitleStyle.put(f);
                    } else if (d != null && d.type == 1) {

                        JSONObject f = new JSONObject();
                        f.put("type", "video");
                        f.put("imgpath", d.previewDomain + "0" + d.keyFrame);
                        f.put("videoId", d.id);
                        shortTitleStyle.put(f);
                    }
                }
                submitObj.put("shortTitleStyle", shortTitleStyle);
            }

            // The JSON is posted as a raw UTF-8 body, together with the tenant id read from string
            // resources.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),
                    submitObj.toString());


            Call<BaseDataBean<String>> call = SpiderCmsApi.getSpiderCmsApi(this).NewDisclosure(body, getString(R.string.tenantid));
            call.enqueue(new Callback<BaseDataBean<String>>() {

                @Override
                public void onResponse(Call<BaseDataBean<String>> call, Response<BaseDataBean<String>> response) {
                    BaseDataBean<String> bean = response.body();
                    // If the activity is already finishing, the response is ignored.
                    if (isFinishing()) {
                        return;
                    }
                    if (bean != null && bean.isSuccess()) {
                        String str = new Gson().toJson(bean);
                        Log.w(TAG, "onResponse: " + str);

                        progressDialog.dismiss();
                        ToastUtil.showIconToast(QiuJiuXinXiShangBaoActivity.this, "保存成功", R.drawable.color_chosed);
                        // finish runs the overridden finish, which also stops location. The report
                        // call after it is wrapped so any exception it throws is swallowed after
                        // the submission has already succeeded.
                        finish();
                        try {
                            TXReportManager.getInstance().call_for_help("普通求助");
                        } catch (Exception e) {

                        }
                    } else {
                        progressDialog.dismiss();
                        ToastUtil.showIconToast(QiuJiuXinXiShangBaoActivity.this, "保存失败", R.drawable.attention_failed);
                    }


                }

                // A network failure shows the failure toast and also closes the screen.
                @Override
                public void onFailure(Call<BaseDataBean<String>> call, Throwable t) {
                    ToastUtil.showIconToast(QiuJiuXinXiShangBaoActivity.this, "保存失败", R.drawable.attention_failed);
                    progressDialog.dismiss();
                    finish();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns null data, which leaves the lists and the button unchanged.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // Newly picked items are appended to whatever was picked before.
            case 0:
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                buildLocalMediaList(selectList, imageList);

                break;
        }
        // totalList is rebuilt and handed to the adapter for any non-null result; the button is
        // rechecked because new media can satisfy the enable rule.
        totalList.clear();
        totalList.addAll(imageList);
        adapter.setSelectList(totalList);
        updateSubmitButton();
    }

    /**
     * Same enable rule the text watchers apply, used after the media list changes.
     */
    private void updateSubmitButton() {
        if (!TextUtils.isEmpty(qiuzhu.getText()) && !TextUtils.isEmpty(beizhu.getText()) && imageList.size() > 0) {
            bsubmit.setEnabled(true);
            bsubmit.setBackgroundResource(R.drawable.bg_d43d3d_5);
        } else {
            bsubmit.setEnabled(false);
            bsubmit.setBackgroundResource(R.drawable.bg_7dd43d3d_5);
        }
    }

    /**
     * Wraps each picked LocalMedia in a LocalMediaWithState and appends it; a null or empty list
     * adds nothing.
     */
    private void buildLocalMediaList(List<LocalMedia> data, List<LocalMediaWithState> mediaList) {
        if (data == null || data.size() == 0)
            return;
        for (LocalMedia media : data) {
            mediaList.add(new LocalMediaWithState(media));
        }
    }

    @Override
    public void onPreImages(int position) {

    }

    @Override
    public void onDelete(LocalMediaWithState localMedia) {
        // The adapter's list is treated as authoritative after a delete: both lists are rebuilt
        // from it, then the button is rechecked, so removing the last item disables submit.
        totalList.clear();
        imageList.clear();
        totalList.addAll(adapter.getSelectList());
        for (LocalMediaWithState localMediaWithState : totalList) {
            imageList.add(localMediaWithState);
        }
        updateSubmitButton();
    }

    /**
     * One instance is created per file to give ProgressRequestBody a callback; its methods have no
     * effect here.
     */
    class Progress implements ProgressRequestBody.UploadCallbacks {
        LocalMediaWithState localMedia;

        public Progress(LocalMediaWithState localMedia) {
            this.localMedia = localMedia;
        }

        @Override
        public void onProgressUpdate(int percentage) {
        }

        @Override
        public void onError() {

        }

        @Override
        public void onFinish() {

        }
    }


    /**
     * Turns the title bar white as a side effect and returns dark grey for the title content.
     */
    @Override
    public String getContent_show_top_color() {
        findViewById(R.id.titleBar).setBackgroundColor(Color.WHITE);
        return "#333333";
    }

    /**
     * Stopping location inside finish covers every way of closing, including after a successful or
     * failed submit.
     */
    @Override
    public void finish() {
        super.finish();
        BeiDouLocationManager.getInstance().stopLocation();
    }

    /**
     * White status bar, matching the title bar set above.
     */
    @Override
    public int getStatusBarColor() {
        return Color.WHITE;
    }
}
