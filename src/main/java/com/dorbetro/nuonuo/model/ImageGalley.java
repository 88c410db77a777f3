package com.dorbetro.nuonuo.model;

import android.graphics.Bitmap;

/**
 * Holds one gallery entry as a Bitmap, a remote url, a local path or a mix of these, plus isButton
 * and isCheck flags. Each constructor fills a different subset and leaves the rest null or false,
 * and the setters can change any field later.
 */
public class ImageGalley {
	private Bitmap bitmap;
	private String url;
	private String path;
	private boolean isButton;
	private boolean isCheck;

	public ImageGalley() {
		
	}
	public ImageGalley(String url, String path) {
		this.url = url;
		this.path = path;
	}
	public ImageGalley(String path) {
		this.path = path;
	}
	/**
	 * Builds an entry with only the isButton flag, so bitmap, url and path are all null.
	 */
	public ImageGalley(boolean isButton){
		this.isButton = isButton;
	}

	public ImageGalley(Bitmap bitmap,String path) {
		this.bitmap = bitmap;
		this.path = path;
	}
	public ImageGalley(Bitmap bitmap,String path,boolean isCheck) {
		this.bitmap = bitmap;
		this.path = path;
		this.isCheck=isCheck;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	
	public boolean isButton() {
		return isButton;
	}
	public void setButton(boolean isButton) {
		this.isButton = isButton;
	}
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
}
