/*
 * An AsyncTask that downloads the image at params[0] into the Download folder on external storage
 * and reports the outcome in a toast. The file is first written with a placeholder extension and
 * then renamed to match the detected image type. It is then added to the media store.
 * doInBackground returns the message text, and onPostExecute shows it on the UI thread.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.fenralia.app.assembly.util.FileFormatUtils;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.newsmodule.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * 下载图片
 */
public class DownUrlImage extends AsyncTask<String, Void, String> {
    private Context mContext;

     /**
      * The constructor is package-private. The context is kept for string resources, the media
      * store insert and the toast.
      */
     DownUrlImage(Context context) {
        mContext = context;
    }

    @Override
    protected String doInBackground(String... params) { // 耗时操作
        String result=null;
        HttpURLConnection urlConnection = null;
        InputStream input = null;
        FileOutputStream fo = null;
        File fpath = null;
        try {
            String cardpath = Environment.getExternalStorageDirectory()
                    .toString();
            // The folder is created if it does not exist, and the result of mkdirs is not checked.
            fpath = new File(cardpath + "/Download");

            if (!fpath.exists()) {
                fpath.mkdirs();
            }
            Date date = new Date();

            // The name is the tenantid resource, an underscore, the current time in milliseconds,
            // and ".imgtype", for example <tenantid>_<millis>.imgtype. The placeholder extension
            // is replaced after the type check.
            fpath = new File(cardpath + "/Download/" + mContext.getResources().getString(R.string.tenantid) + "_"+date.getTime()
                    + ".imgtype");

            URL url = new URL(params[0]);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(20000);
            urlConnection.setDoInput(true);
            urlConnection.connect();
            // The file is written only on HTTP 200. Any other status returns the failure message
            // and creates no file.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                input = urlConnection.getInputStream();
                byte[] buffer = new byte[1024 * 4];
                fo = new FileOutputStream(fpath);
                int len = 0;
                while ((len = input.read(buffer)) != -1) {
                    fo.write(buffer, 0, len);
                }
                // The stream is closed here so the bytes on disk are complete before
                // FileFormatUtils reads the file.
                fo.close();
                String absPath = fpath.getAbsolutePath();

                // The type reported by FileFormatUtils picks the extension: GIF gives .gif, JPEG
                // .jpg, PNG .png and BMP .bmp. Any other type keeps ".imgtype".
                FileFormatUtils.FileType fileType = FileFormatUtils.getType(absPath);
                String newsfix = "";
                if (fileType == FileFormatUtils.FileType.GIF) {
                    newsfix = ".gif";
                    absPath = absPath.replace(".imgtype", newsfix);
                } else if (fileType == FileFormatUtils.FileType.JPEG) {
                    newsfix = ".jpg";
                    absPath = absPath.replace(".imgtype", newsfix);
                } else if (fileType == FileFormatUtils.FileType.PNG) {
                    newsfix = ".png";
                    absPath = absPath.replace(".imgtype", newsfix);
                } else if (fileType == FileFormatUtils.FileType.BMP) {
                    newsfix = ".bmp";
                    absPath = absPath.replace(".imgtype", newsfix);
                }

                File f = new File(absPath);
                // fpath is then pointed at the new name, so the media store entry uses the renamed
                // path.
                fpath.renameTo(f);
                fpath = f;
                result= mContext.getResources().getString(R.string.image_besaved);
                // The file is registered with the media store using its last-modified time.
                Utility.insertIntoMediaStore(mContext.getApplicationContext(), false, fpath, fpath.lastModified());//更新系统相册

            }else {
                result=mContext.getResources().getString(R.string.image_save_failed);
            }
        } catch (Exception e) {
           // Any exception, whether from the URL, the connection, file IO or the media store
           // insert, is turned into the failure message.
           result=mContext.getResources().getString(R.string.image_save_failed);
        } finally {
            // The streams are closed here on every path. An IOException while closing is printed
            // and does not change the result.
            try {
                if (fo != null) {
                    fo.flush();
                    fo.close();
                }
                if (input != null)
                    input.close();
            } catch (IOException ioex) {
                ioex.printStackTrace();

            }
            if (urlConnection != null) {
                urlConnection.disconnect();

            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
		// The toast shows the message produced by doInBackground, which sets it on the success
		// path, the non-200 path and the exception path.
		FunKt.toastCenter(mContext,result,false);
    }


}
