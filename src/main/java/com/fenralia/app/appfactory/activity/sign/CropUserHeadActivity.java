/*
 * Runs in three stages. onCreate decodes and crops the picture once and keeps the bitmap. The 完成
 * button writes the bitmap to a cache file and starts the upload. The invoker then calls success
 * or fault on this activity. The progress dialog is shown only while an upload runs and is
 * dismissed in both callbacks.
 */
package com.fenralia.app.appfactory.activity.sign;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.view.SimpleDialog;
import com.fenralia.app.user.model.UserInfo;
import com.lanmelor.details.UploadHeadDataInvoker2;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crops the picked picture (its Uri under "data") to the square in its middle and, on 完成,
 * uploads it as the user's avatar. On success the new address (data.meta.avatarURL) is saved
 * into the stored user, a LoginEvent tells the screens, and the page closes.
 */
public class CropUserHeadActivity extends BaseBackActivity implements DataInvokeCallBack<BaseMessageReciver> {
    /**
     * Side length in pixels of the square avatar that is uploaded.
     */
    private static final int SIZE = 400;
    /**
     * Set once in onCreate; moreClicked relies on it being non-null, which the early finish on a
     * failed crop ensures.
     */
    private Bitmap cropped;
    private UploadHeadDataInvoker2 uploadHeadDataInvoker;
    private SimpleDialog progressDialog;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_crop_user_head;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.crop_head_title);
        cropped = cropSquare((Uri) getIntent().getParcelableExtra("data"));
        // An unreadable picture ends the page before the button, dialog and invoker are set up.
        if (cropped == null) {
            ToastUtil.show(this, R.string.crop_head_unreadable);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_preview)).setImageBitmap(cropped);
        setMoreText(R.string.complete);
        mMoreText.setVisibility(View.VISIBLE);
        progressDialog = new SimpleDialog(this);
        uploadHeadDataInvoker = new UploadHeadDataInvoker2(this);
    }

    /** The middle square of the picture, scaled to SIZE; null when it can't be read. */
    private Bitmap cropSquare(Uri uri) {
        if (uri == null) return null;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap source = BitmapFactory.decodeStream(in);
            if (source == null) return null;
            // Example: an 800×600 picture gives side 600 and offsets (100, 0); odd differences
            // round down, so 801 wide also gives an x offset of 100.
            int side = Math.min(source.getWidth(), source.getHeight());
            Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
            // Filtered scaling to SIZE × SIZE, so pictures smaller than 400 on a side are enlarged
            // as well.
            return Bitmap.createScaledBitmap(square, SIZE, SIZE, true);
        } catch (Exception e) {
            // A missing stream, a failed open or a decoding error all become null, which onCreate
            // turns into a toast and finish.
            return null;
        }
    }

    @Override
    protected void moreClicked() {
        super.moreClicked();
        // The same file name in the cache directory is reused, so each crop overwrites the
        // previous one.
        File file = new File(getCacheDir(), "crop_head.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90; if writing fails, the upload does not start and the dialog is
            // never shown.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            ToastUtil.show(this, R.string.crop_head_upload_fail);
            return;
        }
        UserInfo userInfo = UserInfo.getUserInfo(this);
        progressDialog.show();
        // The upload carries the stored user's id and token and the server config's version, and
        // this activity receives the result.
        uploadHeadDataInvoker.uploadUserHead(file.getAbsolutePath(), userInfo.getUserid(), userInfo.getToken(),
                AppFactoryGlobalConfig.getAppServerConfigInfo(this).getVersion(), this);
    }

    @Override
    public void success(BaseMessageReciver result) {
        progressDialog.dismiss();
        // A success callback can still report a failed upload: state false or no data.meta object
        // is handled as a failure.
        JSONObject data = result.orginData == null ? null : result.orginData.optJSONObject("data");
        JSONObject meta = data == null ? null : data.optJSONObject("meta");
        if (!result.state || meta == null) {
            ToastUtil.show(this, R.string.crop_head_upload_fail);
            return;
        }
        try {
            // The stored user is read back as JSON, only avatar is replaced, and the whole object
            // is saved, so the other fields keep their values.
            JSONObject user = new JSONObject(UserInfo.getUserInfo(this, new Object()));
            user.put("avatar", meta.optString("avatarURL"));
            UserInfo.saveUserInfo(user, this);
        } catch (Exception e) {
            ToastUtil.show(this, R.string.crop_head_upload_fail);
            return;
        }
        // Posted only after the save, so screens that react to it read the new avatar.
        EventBus.getDefault().post(new LoginEvent());
        finish();
    }

    @Override
    public void fault(Object data) {
        progressDialog.dismiss();
        ToastUtil.show(this, R.string.crop_head_upload_fail);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished early on an unreadable picture, hence the check.
        if (uploadHeadDataInvoker != null) uploadHeadDataInvoker.destory();
    }
}
