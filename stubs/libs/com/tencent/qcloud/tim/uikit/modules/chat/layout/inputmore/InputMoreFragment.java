// Stand-in for TUIKit's "more input" panel: here only its photo picking. The picked image is
// copied to the cache folder and handed to the callback.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class InputMoreFragment extends Fragment {
    public static final int REQUEST_CODE_PHOTO = 1011;

    public interface PhotoCallback { void onPhoto(String path); }

    private PhotoCallback callback;

    public void pickPhoto(PhotoCallback callback) {
        this.callback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_PHOTO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null || callback == null) return;
        Uri uri = data.getData();
        File out = new File(requireContext().getCacheDir(), "chat_photo_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = requireContext().getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            for (int n; in != null && (n = in.read(buf)) != -1; ) os.write(buf, 0, n);
            callback.onPhoto(out.getAbsolutePath());
        } catch (Exception ignored) {
        }
    }
}
