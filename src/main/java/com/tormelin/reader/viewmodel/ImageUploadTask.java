/*
 * Background job that reads an image from a content Uri, re-encodes it as a full-quality JPEG,
 * wraps the bytes as an "img" request parameter and posts an UploadCompleteTask to the main
 * thread. The weak reference, parameter map and callback are stored here only so that follow-up
 * task can read them and call UserViewModel.submitProfile.
 */
package com.tormelin.reader.viewmodel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.tormelin.bookread.common.BitmapUtils;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.extend.data.HttpParamUtils;
import com.tormelin.frame.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Map;

class ImageUploadTask
  implements Runnable {
	final UserViewModel owner;
	final Uri uri;
	final WeakReference reference;
	final Map map;
	final ActionCallback callBack;

	@Override
	public void run() {
		Bitmap bitmap = null;
		byte[] result = null;
		try {
			try (InputStream in = AppContext.appContext.getContentResolver().openInputStream(uri)) {
				bitmap = BitmapFactory.decodeStream(in);
			}
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			result = os.toByteArray();

			result = HttpParamUtils.encodeParamsVarargs(new HttpParamUtils.RequestParam("img", result));
		} catch (FileNotFoundException e) {
			LogUtils.logException(e);
		} catch (Exception e) {
			// keeps the raw JPEG bytes if only the encoding step failed
			LogUtils.logException(e);
		} finally {
			// Runs on every path, including after a failed decode, so the decoded bitmap is
			// released before the result is handed on.
			BitmapUtils.recycleBitmap(bitmap);
		}

		// If opening the stream or decoding fails, result is still null here and the profile is
		// submitted with no image body.
		ThreadUtils.runOnMainThread(new UploadCompleteTask(this, result));
	}


    ImageUploadTask(UserViewModel owner, Uri uri, WeakReference reference, Map map, ActionCallback actionCallback) {
		this.owner = owner;
		this.uri = uri;
		this.reference = reference;
		this.map = map;
		callBack = actionCallback;
	}
}
