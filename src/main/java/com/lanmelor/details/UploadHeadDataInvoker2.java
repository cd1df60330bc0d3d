/*
 * Uploads a user image to the server and reports the result through the UploadHeadReciver that the
 * constructor wraps around the caller's callback. The Bitmap overload writes a full-quality JPEG
 * to a cache file named after the package, uploads that path, and deletes the file after success,
 * failure or a write error. The file-path overload compresses the given image and uploads it
 * directly, with no temporary file. Both overloads parse the response JSON into a
 * BaseMessageReciver for Success and send empty bodies and parse errors to Failure.
 */
package com.lanmelor.details;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenralia.app.assembly.util.FileUtil;
import com.fenralia.app.model.BaseDataReciverHandler;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.DeviceInfo;
import com.fenralia.appcloud.project.gxapp.model.utils.ImageTools;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadHeadDataInvoker2 extends BaseDataInvoker {
  public UploadHeadDataInvoker2(DataInvokeCallBack<BaseMessageReciver> callback)
  {
	  // Both upload methods report through this inherited dataReciver, so the callback passed here
	  // receives every outcome.
	  dataReciver = new UploadHeadReciver(callback);
  }
 class UploadHeadReciver extends BaseDataReciverHandler<BaseMessageReciver> {
	 public UploadHeadReciver(
				DataInvokeCallBack<BaseMessageReciver> callback) {
			super(callback);
		}
 }
	public void  uploadUserHead(final Bitmap bitmap,String useid, String arsid,final String filename, final Context mContext) {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 keeps the full JPEG in memory before it is written to disk.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// The same path is used on every call and is deleted once the upload has finished.
		final String avatar =  FileUtil.CACHE
				+ mContext.getPackageName()+ 
				"header.jpg";
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(avatar);
			fos.write(baos.toByteArray());
		} catch (IOException e) {
			// A write error removes the partial file, reports failure and returns before any
			// upload starts.
			FileUtil.delFile(avatar);
			if (dataReciver != null)
				dataReciver.Failure("onFailure");
			return;
		} finally {
			// The stream is closed whether or not the write succeeded.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
		}
		DeviceInfo di = DeviceInfo
				.getDeviceInfo(mContext);
		com.fenralia.app.reslib.util.DataInvokeUtil.uploadUserHead(useid, arsid, avatar, filename, 
				di.getDeviceInfo4Server(), new Callback<JSONObject>() {
					@Override
					public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
						// An empty body goes through onFailure, so the listener is told and the
						// temporary file is deleted.
						if (response.body() == null) {
							onFailure(call, new IOException("empty response body"));
							return;
						}
						String result = response.body().toString();
						UploadHeadReciver uploadHeadReciver = (UploadHeadReciver) dataReciver;
						try {
							BaseMessageReciver msg = new BaseMessageReciver();
							msg.readFromJson(new JSONObject(result));
							uploadHeadReciver.Success(msg);
						} catch (Exception e) {
							// A parse error goes through onFailure, which deletes the file; the
							// deletion just below also runs on this path.
							onFailure(call ,new IOException(e.getMessage()));
						}
						FileUtil.delFile(avatar);

					}

					@Override
					public void onFailure(Call<JSONObject> call, Throwable t) {
						if (dataReciver != null)
							dataReciver.Failure("onFailure");
						FileUtil.delFile(avatar);

					}
				});

	}

	public void uploadUserHead(String imageFile,String filename,String articleid,String arsid,final  Context mContext){
		DeviceInfo di = DeviceInfo.getDeviceInfo(mContext);
		// The image at imageFile is compressed by ImageTools at level 50 before it is sent, and
		// nothing is written to a temporary file here.
		DataInvokeUtil.uploadUserHead(filename,articleid,ImageTools.compressImage(imageFile,50),arsid,di.getDeviceInfo4Server(),new Callback<JSONObject>() {
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
				if (response.body() == null) {
					onFailure(call, new IOException("empty response body"));
					return;
				}
				String result = response.body().toString();
				UploadHeadReciver uploadHeadReciver = (UploadHeadReciver) dataReciver;
				try {
					BaseMessageReciver msg = new BaseMessageReciver();
					msg.readFromJson(new JSONObject(result));
					uploadHeadReciver.Success(msg);
				} catch (Exception e) {
					// Unlike the Bitmap overload, this one reports the exception's own message
					// instead of a fixed string.
					if (dataReciver != null)
						dataReciver.Failure(e.getLocalizedMessage());
				}

			}

			@Override
			public void onFailure(Call<JSONObject> call, Throwable t) {
				if (dataReciver != null)
					dataReciver.Failure(t.getLocalizedMessage());

			}
		});

	}
}
