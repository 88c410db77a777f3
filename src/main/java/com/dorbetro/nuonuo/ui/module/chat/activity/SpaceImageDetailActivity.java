/*
 * Shows one image full screen with zoom. The image address comes from the "url" extra and is
 * loaded as a bitmap through DiskLruCacheTools. PhotoViewAttacher is then attached to the image
 * view, and a tap on the photo closes the screen with no transition.
 */
package com.dorbetro.nuonuo.ui.module.chat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.DiskLruCacheTools;
import com.brireza.utils.StringUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

public class SpaceImageDetailActivity extends BasicActivity {

	private LinearLayout ll_layout;

	private ImageView imageView = null;

	private PhotoViewAttacher mAttacher = null;

	@Override
	protected void initLogics() {

	}

	@Override
	protected void initViews() {

		setContentView(R.layout.activity_space_image_detail);

		ll_layout = (LinearLayout) findViewById(R.id.ll_layout);

		imageView = (ImageView) findViewById(R.id.iv_image);

	}

	@Override
	protected void initDatas() {

		Intent intent = getIntent();
		String url = intent.getStringExtra("url");

		// When isNEmpty(url) holds, the attacher is created inside the load callback after the
		// bitmap is set; otherwise it is attached at once to whatever the layout shows.
		if (StringUtils.isNEmpty(url)) {
			DiskLruCacheTools.create(this, url,
					new DiskLruCacheTools.OperationBitmap() {
						@Override
						public void operationBitmap(Bitmap bitmap) {
							imageView.setImageBitmap(bitmap);
							setPhotoViewAttacher();
						}
					});
		} else {
			setPhotoViewAttacher();
		}
	}

	private void setPhotoViewAttacher() {
		mAttacher = new PhotoViewAttacher(imageView);
		mAttacher
				.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
					@Override
					public void onPhotoTap(View view, float x, float y) {
						onBackPressed();
					}
				});
		// update() makes the attacher measure the drawable now in the view, such as the bitmap set
		// just before.
		mAttacher.update();
	}

	@Override
	protected void initListener() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onBackPressed() {
		finish();
		// Passing 0, 0 turns off the exit animation.
		overridePendingTransition(0, 0);
	}

}
