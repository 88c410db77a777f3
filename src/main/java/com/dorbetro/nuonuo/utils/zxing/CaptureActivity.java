/*
 * Reads QR codes from live camera frames or from an image picked in the album, and opens the
 * screen that a recognised code points to. onResume opens the camera and makes this activity its
 * frame callback. The preview starts only once both the camera is open and the surface exists:
 * whichever of onResume or surfaceCreated comes second starts it. Frames and album images both go
 * through decode, which shares one MultiFormatReader set up in initDatas. A successful read goes
 * to handleResult, which sets mHandled to stop frame processing and either starts the target
 * screen and finishes, or clears the flag and shows a toast.
 */
package com.dorbetro.nuonuo.utils.zxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.db.dao.UserDao;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.chat.activity.DetailedInfoUI;
import com.dorbetro.nuonuo.ui.module.chat.activity.JoinGroupChatActivity;
import com.dorbetro.nuonuo.ui.module.chat.activity.MyAlbumActivity;
import com.dorbetro.nuonuo.ui.module.chat.activity.SearchResultActivity;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫: 相机预览的每一帧(或从相册选的图片)用 zxing 解码。学生码 "HUANUOS&设备&诺诺号"
 * 打开该同学的资料(好友为详细资料, 否则为添加页), 群码 "HUANUOQ&群ID&群名&人数" 打开加入群聊。
 */
public class CaptureActivity extends BasicActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

	/**
	 * Request code for MyAlbumActivity; onActivityResult ignores results carrying any other code.
	 */
	private static final int ALBUM_CODE = 1;

	private SurfaceView mPreview;
	private Camera camera;
	/**
	 * True between surfaceCreated and surfaceDestroyed, so onResume starts the preview only when a
	 * surface already exists to draw into.
	 */
	private boolean mSurfaceReady;
	/**
	 * Set while a decoded text is being routed, so onPreviewFrame drops later frames and one code
	 * does not open its screen several times. Only an unrecognised text clears it again.
	 */
	private boolean mHandled;
	/**
	 * One reader is reused for every frame and album image; decodeWithState relies on the hints
	 * set once in initDatas.
	 */
	private final MultiFormatReader mReader = new MultiFormatReader();

	@Override
	protected void initLogics() {
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_capture);
		setTitleName("扫一扫");
		setTitleRightName("相册");
		mPreview = (SurfaceView) findViewById(R.id.preview_view);
	}

	@Override
	protected void initDatas() {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Limiting formats to QR_CODE keeps each frame's decode from trying every other barcode
		// type.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		// The payload has free-text fields such as the group name, so the text is decoded as UTF-8
		// rather than by guessing.
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		mReader.setHints(hints);
		// The callback is added here, so surfaceCreated can arrive after onResume has already
		// opened the camera.
		mPreview.getHolder().addCallback(this);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open() throws RuntimeException when the camera is busy or access is denied;
			// the catch below handles that.
			camera = Camera.open();
			camera.setPreviewCallback(this);
			if (mSurfaceReady) {
				startPreview(mPreview.getHolder());
			}
		} catch (RuntimeException e) {
			// With camera null, startPreview does nothing and only the album path is left for
			// scanning.
			camera = null;
			ToastUtil.showToast(mContext, "无法打开相机，可从相册选择二维码图片");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is cleared before stopping so that no frame is delivered for a camera
			// about to be released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Does nothing until a camera exists; it is called from both onResume and surfaceCreated, so
	 * it must tolerate either order.
	 */
	private void startPreview(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			// A failure leaves the preview off and shows the user no message.
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceReady = true;
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only marks the surface gone; the camera itself is released in onPause.
		mSurfaceReady = false;
	}

	/** 预览帧(NV21, 前 宽×高 字节为亮度) */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (mHandled || data == null) {
			return;
		}
		// The size is read for each frame; only the first width×height bytes (the luminance plane)
		// are used.
		Camera.Size size = cam.getParameters().getPreviewSize();
		// Drops frames too short to hold the luminance plane; for example, 640×480 needs at least
		// 307200 bytes.
		if (data.length < size.width * size.height) {
			return;
		}
		// The whole frame is the crop area and it is not mirrored.
		decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tv_other) {
			// MyAlbumActivity returns the chosen image's file path as the string extra "path".
			startActivityForResult(new Intent(mContext, MyAlbumActivity.class), ALBUM_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ALBUM_CODE && resultCode == RESULT_OK && data != null) {
			// decodeFile gives null when the file is missing or is not an image it can read, which
			// leads to the toast below.
			Bitmap bitmap = BitmapFactory.decodeFile(data.getStringExtra("path"));
			if (bitmap == null) {
				ToastUtil.showToast(mContext, "请选择正确的图片！");
				return;
			}
			int w = bitmap.getWidth(), h = bitmap.getHeight();
			// One int per pixel: a 4000×3000 photo needs 12,000,000 ints (about 48 MB) alongside
			// the bitmap.
			int[] pixels = new int[w * h];
			bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
			// Returns false only when no code was found; a found but unrecognised code is reported
			// by handleResult's own toast.
			if (!decode(new RGBLuminanceSource(w, h, pixels))) {
				ToastUtil.showToast(mContext, "未发现二维码");
			}
		}
	}

	private boolean decode(LuminanceSource source) {
		Result result;
		try {
			// Any exception, such as no code found, counts as failure. The finally block resets
			// the reader on both paths so the next frame starts from a clean state.
			result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (Exception e) {
			return false;
		} finally {
			mReader.reset();
		}
		// Reached only when decoding succeeded, so result is non-null here.
		handleResult(result.getText());
		return true;
	}

	private void handleResult(String text) {
		// Set before routing, so frames that arrive while the next screen starts are ignored.
		mHandled = true;
		// "HUANUOQ&g1&Class&30" splits into four parts: group id g1, name Class, member count 30.
		// split drops trailing empty fields, so "HUANUOS&x&" yields two parts and is treated as
		// unrecognised.
		String[] parts = text.split("&");
		Intent intent = new Intent();
		if (parts.length >= 3 && "HUANUOS".equals(parts[0])) {
			String hnno = parts[2];
			// The third field is the user number. Users already in UserDao open DetailedInfoUI;
			// anyone else opens SearchResultActivity.
			intent.setClass(mContext, UserDao.getInstanceDao().isExist(hnno) ? DetailedInfoUI.class
					: SearchResultActivity.class);
			intent.putExtra("user_hnno", hnno);
		} else if (parts.length >= 4 && "HUANUOQ".equals(parts[0])) {
			intent.setClass(mContext, JoinGroupChatActivity.class);
			intent.putExtra("group_id", parts[1]);
			intent.putExtra("group_name", parts[2]);
			try {
				intent.putExtra("group_members", Integer.parseInt(parts[3]));
			} catch (NumberFormatException e) {
				// A member count that is not a number is passed on as 0 instead of rejecting the
				// code.
				intent.putExtra("group_members", 0);
			}
		} else {
			// Cleared so the next preview frames are decoded again.
			mHandled = false;
			ToastUtil.showToast(mContext, "无法识别的二维码：" + text);
			return;
		}
		startActivity(intent);
		// Finishing means Back from the opened screen does not return to the scanner.
		finish();
	}
}
