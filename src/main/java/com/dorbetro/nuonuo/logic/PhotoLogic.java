/*
 * Writes the Bitmap held in an Intent's data extra as a JPEG named from the current time, placed
 * in the external storage root. It returns the file path, or an empty string when storage is not
 * mounted or the file is absent afterwards.
 */
package com.dorbetro.nuonuo.logic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.format.DateFormat;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class PhotoLogic {
	/**
	 * Used only for the toast shown when storage is not mounted.
	 */
	Context mContext;
	public PhotoLogic(Context context) {
		this.mContext=context;
	}
	
	public String processShootPhoto(Intent data) {
		//获取系统时间 
		DateFormat df = new DateFormat(); 
		// The name comes from the current time as yyyyMMdd_kkmmss.jpg, so two saves within the
		// same second share a name and the later one overwrites the file.
		String photoName = df.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg"; 
		FileOutputStream b = null;
		Bitmap bitmap = null;
		String photoPath = null;
		bitmap = (Bitmap) data.getExtras().get("data");
		if (hasSdcard() == true) {
			try {
				String photoDirPath = Environment.getExternalStorageDirectory().getPath();
				File dirFile = new File(photoDirPath);
				dirFile.mkdirs();
				photoPath = photoDirPath + "/" + photoName;
				b = new FileOutputStream(photoPath);
				// 100 is the highest JPEG quality value compress accepts.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (b != null) {
					try {
						b.flush();
						b.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// SD卡不存在，不保存照片
			Toast.makeText(mContext, "\"没有SDCard!\"", Toast.LENGTH_SHORT).show();
			return "";
		}
		// This check also covers the FileNotFoundException path, where photoPath was set but
		// nothing was written, and turns it into an empty string.
		File photoFile=new File(photoPath);
		if(!photoFile.exists())
			photoPath="";
		return photoPath;
	}
	
	/** 
	 * 检查SD卡是否存在 
	 */
	public static boolean hasSdcard() {
		// Only MEDIA_MOUNTED counts; any other state, including a read-only mount, returns false.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
}
