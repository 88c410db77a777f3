/*
 * Lets the signed-in user view and edit a profile screen: avatar, name, ID, description, sex,
 * birthday, address, school and class. The views are filled from localUser at start, then refilled
 * when the server reply to getOwnUserinfo arrives in handleStateMessage. Each child screen started
 * with startActivityForResult writes its result back into a view and sets isUpdate. Pressing the
 * "完成" title button, or accepting the back prompt, merges the views into the cached
 * LOCAL_USER_INFO User and sends it with updateUserinfo. Avatar changes go their own way: gallery
 * or camera, then system crop to a file, compression on a worker thread, upload through fHelper,
 * and finally updateUserphoto with the returned URL.
 */
package com.dorbetro.nuonuo.ui.module.setting.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorbetro.nuonuo.common.GlobalMessageType.OtherMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.UserMessageType;
import com.filetran.IUploadFileTaskCallBack;
import com.filetran.UploadFileTask;
import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.data.ClassCode;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.db.dao.CityDao;
import com.dorbetro.nuonuo.db.dao.ClassCodeDao;
import com.dorbetro.nuonuo.logic.inf.IOtherModuleLogic;
import com.dorbetro.nuonuo.logic.inf.IUserModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.chat.activity.MyAlbumActivity;
import com.dorbetro.nuonuo.ui.view.CustomImageView;
import com.dorbetro.nuonuo.ui.view.dialog.ActionSheetDialog;
import com.dorbetro.nuonuo.utils.BitmapCompressor;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.location.utils.FileUtils;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.base.manager.MessageCenter;
import com.brireza.net.base.ResultItem;
import com.brireza.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Implements IUploadFileTaskCallBack so that fHelper reports avatar upload progress, success and
 * failure back to this activity; only onSuccess moves the avatar flow forward.
 */
public class PersonInfoActivity extends BasicActivity implements IUploadFileTaskCallBack{

    /**
     * Crop output location read by setImageToHeadView. cropRawPhoto sets it to small.jpg in
     * external storage; it is replaced by currentPhotoUri when the crop returns no Intent.
     */
    private Uri uriTempFile;
    /**
     * Created with the activity, but uploads need the init call made in initDatas with the
     * application context first.
     */
    private UploadFileTask fHelper = new UploadFileTask();

    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, so every value
     * must stay distinct.
     */
    private static final int REQUEST_NAME = 1;
    private static final int REQUEST_AGE = 2;
    private static final int REQUEST_ADDRESS = 3;
    private static final int REQUEST_DESC = 4;
    private static final int REQUEST_SCHOOL = 5;
    private static final int REQUEST_GRADE = 6;
    private static final int REQUEST_CLASS = 7;
    /**
     * Avatar flow codes: camera capture and album pick both lead to the crop, whose result comes
     * back under CODE_RESULT_REQUEST.
     */
    private static final int CODE_CAMERA_REQUEST = 8;
    private static final int CODE_RESULT_REQUEST = 9;
    private static final int CODE_RESULT_ALBUM = 10;

    private ImageView mIvPersonIcon;
    private TextView mTvInfoName;
    private TextView mTvNuoId;
    private TextView mTvDesc;
    private RadioGroup mRgInfoSex;
    private RadioButton mRbSexMan;
    private RadioButton mRbSexWoman;
    /**
     * Sex code sent on save, "0" for man and "1" for woman; only the radio group listener sets it.
     */
    private String mSex;
    private TextView mTvBirthday;
    private TextView mTvAddress;
    private TextView mTvClass;
    private TextView mTvSchool;
    /**
     * schoolId, gradeCode and className are reloaded from PlatformConfig on every onResume;
     * className is also set by setUserInfo.
     */
    private String schoolId;
    private String gradeCode;
    private String className;
    private String gradeName;
    private String cityAddress;
    private IUserModuleLogic userLogic;
    private String userPhotoUrl;
    private IOtherModuleLogic otherModuleLogic;
    /**
     * Holds the profile last sent by updateUserInfo; the UPDATE_USERINFO_END handler caches it as
     * LOCAL_USER_INFO.
     */
    private User user = new User();
    /**
     * True once a field has been edited. It decides whether back shows the save prompt and whether
     * "完成" submits.
     */
    private boolean isUpdate = false;
    private AlertDialog dialog;
    /**
     * File path the camera is told to write to; read back when CODE_CAMERA_REQUEST returns.
     */
    private String photoPath;
    /**
     * Birthday in stored form, a date followed by " 00:00:00"; only the part before the space is
     * displayed.
     */
    private String returnBirthday;
    /**
     * Source image last handed to cropRawPhoto, kept as a fallback when the crop returns no data.
     */
    private Uri currentPhotoUri;
    private ClassCodeDao classCodeDao;

    @Override
    protected void handleStateMessage(Message msg) {
        // Every state message closes the loading dialog first, whether it reports success, an
        // error or a timeout.
        dismissDialog();
        switch (msg.what) {
            // 网络超时
            case UserMessageType.UPDATE_USERINFO_TIME_OUT:
            case UserMessageType.UPDATE_USERPHOTO_TIME_OUT:
                ToastUtil.showToast(mContext, R.string.net_time_out);
                break;
            // 获取个人信息
            case UserMessageType.GET_OWN_USERINFO_END:
                try {
                    // The profile is read from the "user" entry of the reply. Any cast or lookup
                    // exception is caught below, so the screen keeps showing the localUser values.
                    DynaCommonResult result = (DynaCommonResult) msg.obj;
                    ResultItem dataItem = (ResultItem) result.data.get("user");
                    if (dataItem != null) {
                        // The fresh profile replaces the view contents and is cached under
                        // LOCAL_USER_INFO for later saves.
                        User localUser = new User(dataItem);
                        setUserInfo(localUser);
                        PlatformConfig.setValue("LOCAL_USER_INFO", localUser);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // 修改信息成功
            case UserMessageType.UPDATE_USERINFO_END:
                // The edited user is cached, and other screens are told to refresh the name, only
                // after the server confirms success.
                PlatformConfig.setObject("LOCAL_USER_INFO", user);
                MessageCenter.getInstance().sendEmptyMessage(UserMessageType.UPDATE_USERNAME);
                ToastUtil.showToast(mContext, "修改信息成功");
                break;
            // 修改信息失败
            case UserMessageType.UPDATE_USERINFO_ERROR:
                ToastUtil.showToast(mContext, "修改信息失败");
                break;
            // 修改头像成功
            case UserMessageType.UPDATE_USERPHOTO_END:
                isUpdate = true;
                // Reads the cached profile, not the user field. When onSuccess has stored a new
                // photo URL it is written in, then the profile is cached again and
                // UPDATE_USERPHOTO is broadcast.
                User user = (User) PlatformConfig.getObject("LOCAL_USER_INFO");
                if (user != null) {
                    if(userPhotoUrl != null){
                        user.userPhoto = userPhotoUrl;
                    }

                    PlatformConfig.setObject("LOCAL_USER_INFO", user);
                    MessageCenter.getInstance().sendEmptyMessage(UserMessageType.UPDATE_USERPHOTO);
                    ToastUtil.showToast(mContext, "修改头像成功");
                }

                break;
            // 修改头像失败
            case UserMessageType.UPDATE_USERPHOTO_ERROR:
                ToastUtil.showToast(mContext, "修改头像失败");
                break;
            // 年级代码列表
            case OtherMessageType.getClassCode_end:
                // Grade code list returned by getClassCode. Each item is stored through
                // classCodeDao, then the user's grade is looked up again.
                DynaCommonResult result1 = (DynaCommonResult) msg.obj;
                List<ResultItem> list = result1.data.getItems("data");
                ClassCode classCode;
                if (list != null) {
                    for (ResultItem item : list) {
                        classCode = new ClassCode(item);
                        classCodeDao.addClassCode(classCode);
                    }
                    String name = classCodeDao.getCodeNameByCode(localUser.grade);
                    if (StringUtils.isNEmpty(name)) {
                    }
                }
                break;

        }
    }

    @Override
    protected void initLogics() {
        // Both logic objects come from LogicFactory by interface; their async replies arrive as
        // messages in handleStateMessage.
        userLogic = LogicFactory.getLogicByClass(IUserModuleLogic.class);
        otherModuleLogic = LogicFactory.getLogicByClass(IOtherModuleLogic.class);
    }

    @Override
    protected void initViews() {
        // Layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.activity_person_info);
        
        setTitleName("个人信息");
        setTitleRightName("完成");
        // 头像
        mIvPersonIcon = (CustomImageView) findViewById(R.id.iv_person_icon);
        // 姓名
        mTvInfoName = (TextView) findViewById(R.id.tv_info_name);
        // 诺诺id
        mTvNuoId = (TextView) findViewById(R.id.tv_nuonuo_id);
        // 个人描述
        mTvDesc = (TextView) findViewById(R.id.tv_description);

        /** 性别选择界面 */
        mRgInfoSex = (RadioGroup) findViewById(R.id.rg_info_sex);
        // Kept as fields so setUserInfo and the group listener can check a button directly.
        mRbSexMan = (RadioButton) findViewById(R.id.rb_sex_man);
        mRbSexWoman = (RadioButton) findViewById(R.id.rb_sex_woman);

        // 居住地
        mTvAddress = (TextView) findViewById(R.id.tv_address);

        // 出生时间
        mTvBirthday = (TextView) findViewById(R.id.tv_birthday);

        // 学校
        mTvSchool = (TextView) findViewById(R.id.tv_school);

        // 班级
        mTvClass = (TextView) findViewById(R.id.tv_class);

    }

    /**
     * 初始化 数据
     */
    @Override
    protected void initDatas() {
        // Must run before any upload. classCodeDao must also be set before setUserInfo, which uses
        // it for grade names.
        fHelper.init(getApplicationContext());
        classCodeDao = ClassCodeDao.getInstanceDao();

        // 获取上一次保存的个人信息数据
        if (localUser != null) {
            // 获取个人信息
            userLogic.getOwnUserinfo();
            // 初始化个人信息界面
            setUserInfo(localUser);

            // Stored so that onResume can turn it into a display address through CityDao.
            PlatformConfig.setValue("cityAddress", localUser.address);
        }
    }

    @Override
    protected void initListener() {
        mRgInfoSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any change of the checked button counts as an edit, including changes caused by
                // setUserInfo checking a button.
                isUpdate = true;
                switch (checkedId) {
                    case R.id.rb_sex_man:
                        mRbSexMan.setChecked(true);
                        mSex = "0";
                        break;
                    case R.id.rb_sex_woman:
                        mRbSexWoman.setChecked(true);
                        mSex = "1";
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 读取已选的学校、年级、班级和居住地并显示
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so values stored under these keys while another screen was in
        // front show up on return.
        schoolId = PlatformConfig.getString("schoolId");
        gradeCode = PlatformConfig.getString("gradeId");
        className = PlatformConfig.getString("classId");    
        cityAddress = PlatformConfig.getString("cityAddress");     
        if(StringUtils.isNEmpty(cityAddress)){           
            try {
                // Looks the stored value up as a county id. When the lookup throws, or its result
                // doesn't pass isNEmpty, the raw stored value is shown as it is.
                String address = CityDao.getInstanceDao().getAddressByCounyId(cityAddress);
                if(StringUtils.isNEmpty(address)){            
                    cityAddress = address;
                }
            } catch (Exception e) {

            }              
            mTvAddress.setText(cityAddress);
        }
        
        // Builds the label "grade name(class)班"; for example, className "3" gives "<grade
        // name>(3)班".
        if (StringUtils.isNotEmpty(gradeCode) && StringUtils.isNotEmpty(className) ) {       
            mTvClass.setText(ClassCodeDao.getInstanceDao().getCodeNameByCode(gradeCode) + "(" + className + ")班");
        }
        

    }

    @Override
    public void onClick(View v) {
        // One Intent is reused; each case sets its target class and extras.
        Intent intent = new Intent();
        switch (v.getId()) {
        // 头像设置
            case R.id.rl_person_info:
            case R.id.iv_person_icon:
                // Two-item sheet: "照片" opens the album picker and "拍照" opens the camera. Both lead
                // to cropRawPhoto.
                new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("照片", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                choseHeadImageFromGallery();
                            }
                        }).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                choseHeadImageFromCameraCapture();
                            }
                        }).show();
                break;

            // 姓名修改
            case R.id.tv_info_name:
            case R.id.ll_update_name:
                intent.setClass(mContext, UpdateMyRemarkActivity.class);
                // Passes the current name so the editor starts from it; the new name comes back
                // under "result".
                intent.putExtra("name", mTvInfoName.getText().toString());
                startActivityForResult(intent, REQUEST_NAME);
                break;

            // 生日修改
            case R.id.tv_birthday:
            case R.id.ll_select_birthday:
                intent.setClass(mContext, BirthdayActivity.class);
                // Passes the full stored birthday, time part included.
                intent.putExtra("returnBirthday", returnBirthday);
                startActivityForResult(intent, REQUEST_AGE);
                break;

            // 学校修改
            case R.id.tv_school:
            case R.id.ll_school:
                intent.setClass(mContext, UpdateSchoolActivity.class);
                startActivityForResult(intent, REQUEST_SCHOOL);
                break;

            // 班级
            case R.id.ll_class:
            case R.id.tv_class:
                // The class picker needs a school. Without a schoolId loaded in onResume, a toast
                // asks the user to pick one first.
                if (StringUtils.isNotEmpty(schoolId)) {
                    intent.setClass(mContext, UpdateClassActivity.class);
                    intent.putExtra("schoolId", schoolId);
                    intent.putExtra("school", mTvSchool.getText().toString());
                    intent.putExtra("class", mTvClass.getText().toString());
                    startActivityForResult(intent, REQUEST_CLASS);
                } else {
                    ToastUtil.showToast(mContext, "请选择学校！");
                }
                break;

            // 个人描述界面
            case R.id.tv_description:
            case R.id.ll_info_description:
                intent.setClass(mContext, UpdateDescriptionActivity.class);
                intent.putExtra("desc", mTvDesc.getText() + "");
                startActivityForResult(intent, REQUEST_DESC);
                break;
            // 二维码
            case R.id.iv_qr:
            case R.id.ll_qr_card:
                intent.setClass(mContext, QrCardActivity.class);
                // The QR payload is built from the user's HNNO by NuoApplication; name and HNNO
                // are passed for display.
                intent.putExtra("codeString", NuoApplication.getInstance().getStudentCodeString(localUser.HNNO));
                intent.putExtra("name", localUser.name);
                intent.putExtra("hnno", localUser.HNNO);
                startActivity(intent);
                break;
            case R.id.tv_back:
                // With unsaved edits, back asks whether to save; otherwise it simply closes.
                if (isUpdate) {
                    alertDialog();
                } else {
                    finish();
                }

                break;
            case R.id.tv_other:
                // Called before submitting.
                ClickUtil.consecutiveClick();              
                if (isUpdate) {
                    // The flag is cleared right after sending, so a second tap before the reply
                    // shows the not-modified toast instead of resubmitting.
                    updateUserInfo();
                    isUpdate = false;
                } else {
                    ToastUtil.showToast(mContext, "您还未修改信息");
                }
                break;

            default:
                break;
        }
    }



    // 监听物理返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isUpdate) {
                alertDialog();
            } else {
                finish();
            }
        }
        // Back is consumed here and goes through the same edited-check as the title back button;
        // other keys go on to the system.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /** 更新个人信息 */
    private void updateUserInfo() {
        // 读取保存的用户数据
        user = (User) PlatformConfig.getObject("LOCAL_USER_INFO");
        if (user != null) {
            // The name is always taken from the view, even if unchanged.
            user.name = mTvInfoName.getText().toString();
            // Sex, grade and birthday overwrite the cached value only when StringUtils.isNEmpty
            // holds for the new value; otherwise the cached value stays.
            if (StringUtils.isNEmpty(mSex))
            	user.sex = mSex;
            if (StringUtils.isNEmpty(gradeCode))
            	user.grade = gradeCode;
            if (StringUtils.isNEmpty(returnBirthday))
            	user.birthday = returnBirthday;
            // 地址
            String address = mTvAddress.getText().toString();
            // The displayed address text is mapped back to a code through CityDao. Only a code
            // that passes isNEmpty replaces the cached address.
            String pcode = CityDao.getInstanceDao().getCodeByAddress(address);
            if (StringUtils.isNEmpty(pcode)) {
                user.address = pcode;
            }
            // School text, className and description are copied as they are, with no emptiness
            // check.
            user.school = mTvSchool.getText().toString();
            user.className = className;
            user.description = mTvDesc.getText().toString();

            // Sent asynchronously. The reply comes back as UPDATE_USERINFO_END or
            // UPDATE_USERINFO_ERROR, and handling it closes this loading dialog.
            userLogic.updateUserinfo(user);
            showLoadingDialog("提交中...");
        }
    }

    /** 设置个人信息界面 */
    private void setUserInfo(User localUser) {

        // Takes the profile as a parameter, so it works both for the cached localUser and for the
        // fresh server reply.
        String userId = localUser.HNNO;
        String name = localUser.name;
        String sex = localUser.sex;
        String address = localUser.address;
        String birthday = localUser.birthday;
        String photoUrl = localUser.userPhoto;
        String desc = localUser.description;
        String school = localUser.school;
        String grade = localUser.grade;
        // Stored in the field so the class label below and a later save use the same value.
        className = localUser.className;
        boolean isJoinClass = localUser.isJoinClass;

        // Arrows stay visible only when the user has not joined a class and no LOCAL_CLASS_INFO is
        // cached; in every other case they are hidden.
        if (!isJoinClass && PlatformConfig.getObject("LOCAL_CLASS_INFO") == null) {
            mTvSchool.setEnabled(true);
            mTvClass.setEnabled(true);
            findViewById(R.id.ll_school).setEnabled(true);
            findViewById(R.id.ll_class).setEnabled(true);
            findViewById(R.id.iv_school_next_page).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_class_next_page).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.iv_school_next_page).setVisibility(View.GONE);
            findViewById(R.id.iv_class_next_page).setVisibility(View.GONE);
        }

        // Each field below is set only when present, so a missing value leaves the view's existing
        // text in place.
        if (StringUtils.isNotEmpty(photoUrl)) {
            NuoApplication.imageLoader.displayImage(photoUrl, mIvPersonIcon, NuoApplication.iconOptions);
        }

        if (StringUtils.isNotEmpty(name)) {
            mTvInfoName.setText(name);
        }

        if (StringUtils.isNotEmpty(userId)) {
            mTvNuoId.setText(userId);
        }
        // Only a birthday containing a space is shown, as the part before the first space; the
        // full string is kept in returnBirthday for the editor and for saving.
        if (StringUtils.isNotEmpty(birthday) && birthday.contains(" ")) {
            mTvBirthday.setText(birthday.split(" ")[0]);
            returnBirthday = birthday;
        }

        // Any sex value other than "0" or "1" leaves both buttons as they are.
        if ("0".equals(sex)) {
            mRbSexMan.setChecked(true);
        } else if ("1".equals(sex)) {
            mRbSexWoman.setChecked(true);
        }
        // Reset after the buttons are checked, because checking them fires the group listener,
        // which sets isUpdate. A freshly loaded profile thus counts as unedited.
        isUpdate = false;
        // The address is shown only when it passes isNEmpty and contains a comma.
        if (StringUtils.isNEmpty(address)) {
        	if(address.contains(",")){
        		mTvAddress.setText(address);
        	}           
        }
        if (StringUtils.isNEmpty(desc)) {
            mTvDesc.setText(desc);
        }
        if (StringUtils.isNEmpty(school)) {
            mTvSchool.setText(school);
        }
        // When the local name lookup for the grade does not pass isNEmpty, the grade code list is
        // requested from the server. Its reply is stored into classCodeDao by handleStateMessage.
        if (StringUtils.isNEmpty(grade)) {
            String sterg = classCodeDao.getCodeNameByCode(grade);
            if (!StringUtils.isNEmpty(sterg)) {
                otherModuleLogic.getClassCode();
            }
        }
        // Shows "grade name(class)班" when both parts pass isNEmpty; otherwise shows the fixed
        // label "一年级(1)班".
        if (StringUtils.isNEmpty(grade) && StringUtils.isNEmpty(className)) {
            gradeName = classCodeDao.getCodeNameByCode(grade);
            mTvClass.setText(gradeName + "(" + className + ")班");

        } else {
            mTvClass.setText("一年级" + "(" + "1" + ")班");
        }
    }

    /**
     * 功能描述：从图库获取头像
     *
     */
    private void choseHeadImageFromGallery() {
        // The album screen returns the chosen file path under "path", handled in
        // CODE_RESULT_ALBUM.
        Intent intentFromGallery = new Intent(this, MyAlbumActivity.class);
        startActivityForResult(intentFromGallery, CODE_RESULT_ALBUM);
    }

    /**
     * 功能描述：拍照设置头像
     *
     */
    private void choseHeadImageFromCameraCapture() {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        FileUtils fileUtils = new FileUtils();
        // The path is kept in a field so the camera result can find the file. Passing it as
        // EXTRA_OUTPUT makes the camera write the full image there.
        photoPath = fileUtils.createPhotoPath();
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
        intentFromCapture.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each child screen returns its value under the "result" extra, read in the cases below.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_NAME:
                isUpdate = true;
                if (data != null) {
                    String remark = data.getExtras().getString("result");
                    mTvInfoName.setText(remark);
                }
                break;
            case REQUEST_AGE:
                isUpdate = true;
                if (data != null) {
                    try {
                        // Appends " 00:00:00" to the picked date to match the stored form, then
                        // strips it for display. For example, a picked "D" is stored as "D
                        // 00:00:00" and shown as "D".
                        returnBirthday = data.getExtras().getString("result") + " 00:00:00";
                        String birthday = returnBirthday;
                        if (returnBirthday.contains(" ")) {
                            birthday = returnBirthday.split(" ")[0];
                        }
                        mTvBirthday.setText(birthday);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUEST_ADDRESS:
                isUpdate = true;
                if (data != null) {
                    String address = data.getExtras().getString("result");
                    if (StringUtils.isNEmpty(address)) {
                        mTvAddress.setText(address);
                    }
                }
                break;
            case REQUEST_DESC:
                isUpdate = true;
                if (data != null) {
                    String description = data.getExtras().getString("result");
                    mTvDesc.setText(description);
                }
                break;
            case REQUEST_SCHOOL:
                isUpdate = true;
                if (data != null) {
                    String school = data.getExtras().getString("result");
                    mTvSchool.setText(school);
                }
                break;
            case REQUEST_GRADE:
                isUpdate = true;
                if (data != null) {
                    // Only the grade code is kept; it is read by updateUserInfo when saving.
                    gradeCode = data.getExtras().getString("result");
                    String gradeName = data.getExtras().getString("result2");
                }
                break;
            case REQUEST_CLASS:
                isUpdate = true;
                if (data != null) {
                    String className = data.getExtras().getString("result");
                    // The class screen returns the finished label, which is shown as it is.
                    mTvClass.setText(className);
                }
                break;

            // 拍照成功
            case CODE_CAMERA_REQUEST:
                // Photo changes are sent on their own through updateUserphoto, so they leave the
                // pending edits for the "完成" button and the back prompt as they are.
                if (resultCode == RESULT_OK && !TextUtils.isEmpty(photoPath)) {
                    // Crops the file the camera wrote to photoPath. A cancelled capture or an
                    // unknown path does nothing.
                    cropRawPhoto(Uri.fromFile(new File(photoPath)));
                }
                break;
            case CODE_RESULT_REQUEST:
                // With data present, the image is decoded from uriTempFile. Without data, the crop
                // source becomes uriTempFile, and a stub Intent carrying one extra passes the
                // extras check in setImageToHeadView.
                if (data != null) {
                    setImageToHeadView(data);
                } else if (currentPhotoUri != null) {
                    uriTempFile = currentPhotoUri;
                    Intent intent = new Intent();
                    intent.putExtra("ok", true);
                    setImageToHeadView(intent);
                }
                break;

            // 图库获取图片后返回
            case CODE_RESULT_ALBUM:
                if (data != null) {
                    // Turns the returned path into a file Uri and sends it through the same crop
                    // step as camera photos.
                    cropRawPhoto(Uri.fromFile(new File(data.getStringExtra("path"))));
                }
                break;

        }
    }

    /**
     * 功能描述：调用系统的裁剪功能
     *
     * @param uri
     */
    private void cropRawPhoto(Uri uri) {
        // Remembered so that CODE_RESULT_REQUEST can fall back to the uncropped image.
        currentPhotoUri = uri;
        // Asks for a square crop, aspect 1:1, scaled to 480x480 pixels and written as JPEG.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 480);

        // Every crop writes to the same small.jpg, overwriting the previous one.
        uriTempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriTempFile);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(intent, CODE_RESULT_REQUEST);
    }

    private void setImageToHeadView(Intent intent) {
        // The Intent's extras only gate the work; the image itself is always read from
        // uriTempFile.
        Bundle extras = intent.getExtras();
        try {
            if (extras != null) {
                Bitmap photo = null;
                try {
                    photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(uriTempFile));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // A timestamped name in the external cache dir gives each upload its own file.
                String name = System.currentTimeMillis() + ".jpg";
                final File file = new File(getExternalCacheDir() + "", name);

                final Bitmap finalPhoto = photo;
                if (photo != null) {
                    // Compression and upload run off the UI thread; compressBitmapToFile is given
                    // the value 200 and the target file.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            BitmapCompressor.compressBitmapToFile(finalPhoto, 200, file);

                            // Uploads only if compression produced the file; the outcome arrives
                            // in onProgress, onSuccess or onFailure.
                            if (file.exists()) {
                                PersonInfoActivity.this.fHelper.uploadImage(file.getPath(), PersonInfoActivity.this);
                            }
                        }
                    }).start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgress(String strUploadFilePath, long currentSize, long totalSize) {
        // Progress is only logged; no progress is shown on screen.
        LogUtil.d(TAG, "onProgress>>>" + strUploadFilePath);
    }

    @Override
    public void onSuccess(String strUploadFilePath, final String strHttpFileUrl) {
        LogUtil.d(TAG, "onSuccess>>>" + strHttpFileUrl);

        // Posted to the UI thread because it updates mIvPersonIcon and starts the logic call.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Kept so that the UPDATE_USERPHOTO_END handler can write this URL into the cached
                // profile.
                userPhotoUrl = strHttpFileUrl;
                NuoApplication.imageLoader.displayImage(userPhotoUrl, mIvPersonIcon, NuoApplication.iconOptions);
                // The avatar is shown at once, before the server confirms the photo update.
                userLogic.updateUserphoto(userPhotoUrl);
            }
        });
    }

    @Override
    public void onFailure(String strUploadFilePath, String strClientException, String strServerException) {
        // Failure is only logged; the user gets no toast and the avatar stays unchanged.
        LogUtil.d(TAG, "onFailure>>>" + strUploadFilePath);
    }

    /**
     * 提示对话框
     */
    private void alertDialog() {
        // Custom layout, inflated without a parent; it becomes the dialog window's content below.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_alert, null);
        dialog = new AlertDialog.Builder(mContext,R.style.DialogStyle).create();
        TextView title1 = (TextView) view.findViewById(R.id.tv_title1);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        title1.setText("确认保存本次修改?");
        // Window size and content are applied after show(), so they act on the dialog's window
        // once it has been created.
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // 80% of screen width by 25% of height; for example, a 1080x1920 display gives 864x480.
        layoutParams.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        layoutParams.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.25);
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        // 将布局设置给Dialog
        dialog.getWindow().setContentView(view);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards the edits and closes the screen.
                dialog.dismiss();
                PersonInfoActivity.this.finish();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving keeps the activity open, and clearing the flag lets a later back press
                // close without asking.
                updateUserInfo();
                isUpdate = false;
                dialog.dismiss();
            }
        });

    }
}
