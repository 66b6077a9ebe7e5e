/*
 * Reads whole files or streams into memory and writes byte arrays to files, borrowing 1024-byte
 * read buffers from BytePool and returning them after each read loop. saveBytes checks its input
 * and passes the write to writeBytesAsync, which runs writeBytesToFile on the TaskExecutors
 * default executor, so callers return before the file exists. An IOException while reading is
 * logged, and the caller gets the bytes or text collected before the failure.
 */
package com.tormelin.bookread.lib.util;

import android.text.TextUtils;

import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.net.utils.TaskExecutors;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	public static void saveBytes(byte[] bytes, String filePath) {
		// Null or empty data and an empty path are dropped silently, and nothing is scheduled.
		if (bytes != null && bytes.length > 0 && !TextUtils.isEmpty(filePath))
			writeBytesAsync(bytes, new File(filePath));

	}

	public static byte[] readFileBytes(String filePath) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();

		byte[] tmp = BytePool.getInstance().obtain(1024);
		FileInputStream in = null;
		try {

			in = new FileInputStream(filePath);
			int len = -1;
			while ((len = in.read(tmp)) != -1) {
				bo.write(tmp, 0, len);
			}

		} catch (IOException e) {
			// A missing file or a failed read leaves bo holding whatever was read so far, so the
			// result can be an empty array rather than null.
			LogUtils.logError(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LogUtils.logError(e);
				}
			}

		}

		BytePool.getInstance().recycle(tmp);
		return bo.toByteArray();
	}

	/**
	 * The stream is read to its end but not closed, so closing stays with the caller. An
	 * unsupported encoding is logged and gives an empty string.
	 */
	public static String readStream(InputStream in, String encoding) {
		StringBuilder b = new StringBuilder();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] tmp = BytePool.getInstance().obtain(1024);
		try {
			int len = -1;
			while ((len = in.read(tmp)) != -1) {
				bo.write(tmp, 0, len);
			}
		} catch (IOException e) {
			LogUtils.logError(e);
		}
		BytePool.getInstance().recycle(tmp);
		try {
			b.append(bo.toString(encoding));
		} catch (IOException e) {
			LogUtils.logError(e);
		}
		return b.toString();
	}

	public static void writeBytesToFile(byte[] data, File file) {
		if (data == null || file == null)
			return;

		// An existing file is deleted and recreated so the new data fully replaces it. For a new
		// file, the parent directories are created first.
		if (file.exists())
			file.delete();
		else
			file.getParentFile().mkdirs();

		BufferedOutputStream o = null;
		try {

			file.createNewFile();

			o = new BufferedOutputStream(new FileOutputStream(file));
			o.write(data, 0, data.length);
			o.flush();
		} catch (Exception e) {
			// On any failure the partly written file is removed, so a failed write leaves no file
			// at that path.
			if (file.exists())
				file.delete();
		} finally {
			if (o != null)
				try {
					o.close();
				} catch (Exception e) {
				}
		}
	}

	public static void writeBytesAsync(final byte[] data, final File file){
		TaskExecutors.getDefault().execute(new Runnable() {			
			@Override
			public void run() {
				writeBytesToFile(data, file);
			}
		});
	}
	
	public static String readStreamUtf8(InputStream in) {
		return readStream(in, "UTF-8");
	}

}
