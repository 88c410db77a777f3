/*
 * Shows one chat image full-screen. The bitmap is looked up in MessageBitmapCache by the "url"
 * extra. PhotoView adds zooming, and a tap on the photo closes the screen with no transition.
 */
package com.dorbetro.nuonuo.ui.module.chat.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.MessageBitmapCache;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 聊天图片全屏查看(url 为本地图片路径), 可缩放, 点图片关闭。
 */
public class MessageSpaceImageDetailActivity extends BasicActivity {

	private ImageView imageView;

	@Override
	protected void initLogics() {
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_space_image_detail);
		imageView = (ImageView) findViewById(R.id.iv_image);
	}

	@Override
	protected void initDatas() {
		// On a cache miss the image view stays empty, but the zoom attacher is still set up.
		Bitmap bitmap = MessageBitmapCache.getInstance().get(getIntent().getStringExtra("url"));
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
		PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
		attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				onBackPressed();
			}
		});
		// Called after the bitmap is set, so the attacher measures the current drawable.
		attacher.update();
	}

	@Override
	protected void initListener() {
	}

	@Override
	public void onBackPressed() {
		finish();
		// Zero animations make the screen vanish at once instead of sliding out.
		overridePendingTransition(0, 0);
	}
}
