/*
 * Shows a QR-code business card built from intent extras. It shows the "name" and "hnno" extras,
 * the local user's photo, and a QR code made from the "codeString" extra combined with the qr_icon
 * bitmap. initViews must run before initDatas, because initDatas writes into the views it looks
 * up.
 */
package com.dorbetro.nuonuo.ui.module.setting.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.CustomImageView;
import com.dorbetro.nuonuo.utils.QrCodeUtil;
import com.brireza.utils.StringUtils;

/**
 *         二维码名片
 */
public class QrCardActivity extends BasicActivity {

    private ImageView mIvUserPhoto;
    private ImageView mIvQrCard;
    private TextView mTvHnno;
    private TextView mTvName;
    private String codeString;
    private Bitmap codeBitmap;
    private String HNNO;
    private String name;

    @Override
    protected void initLogics() {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_qrcard);
        setTitleName(R.string.title_qrcard);
        // The layout's view is cast to CustomImageView but held through the ImageView type, since
        // only image display is needed here.
        mIvUserPhoto = (CustomImageView) findViewById(R.id.iv_user_photo);
        mIvQrCard = (ImageView) findViewById(R.id.iv_qr_card);
        mTvHnno = (TextView) findViewById(R.id.tv_hnno);
        mTvName = (TextView) findViewById(R.id.tv_name);
    }

    @Override
    protected void initDatas() {
        Intent intent = getIntent();
        codeString = intent.getStringExtra("codeString");
        name = intent.getStringExtra("name");
        HNNO = intent.getStringExtra("hnno");
        // A missing or empty extra leaves the text the layout already has.
        if (StringUtils.isNotEmpty(name))
            mTvName.setText(name);
        if (StringUtils.isNotEmpty(HNNO))
            mTvHnno.setText("诺诺号: " + HNNO);

        NuoApplication.imageLoader
                .displayImage(localUser.userPhoto, mIvUserPhoto, NuoApplication.iconOptions);
        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qr_icon);
        // Keeps the generated bitmap in a field as well as setting it on the view.
        codeBitmap = QrCodeUtil.createCode(codeString, logoBitmap, BarcodeFormat.QR_CODE);
        mIvQrCard.setImageBitmap(codeBitmap);

    }

    @Override
    protected void initListener() {

    }
}
