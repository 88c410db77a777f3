/*
 * Collects a student registration form and submits it through IUserModuleLogic.register_no_code
 * together with the phone's device id. A button click first runs checkRegister, which copies every
 * form field into member strings and validates them in a fixed order. Only then does register
 * build the User from those copies, so the two must run in that order. Birthday and grade come
 * back through onActivityResult, and the address text is refreshed from the PlatformConfig value
 * "cityAddress" on every onResume, including the return from ProvinceActivity. The server answer
 * arrives as a Message in handleStateMessage, which on success passes the returned account number
 * and password to CreateAccountsActivity.
 */
package com.dorbetro.nuonuo.ui.module.login.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.common.GlobalMessageType.UserMessageType;
import com.dorbetro.nuonuo.db.dao.CityDao;
import com.dorbetro.nuonuo.logic.inf.IUserModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.setting.activity.BirthdayActivity;
import com.dorbetro.nuonuo.ui.module.setting.activity.ProvinceActivity;
import com.dorbetro.nuonuo.ui.module.works.activity.SelectGradeActivity;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.NetWorkUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;
import com.brireza.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * 免激活注册
 */
public class RegisterActivity extends BasicActivity implements View.OnFocusChangeListener {

    private static final String TAG = "RegisterActivity";
    /**
     * Request codes matched in onActivityResult. Birthday and grade are started with their codes;
     * the address screen is started with plain startActivity, so REQUEST_ADDR is only matched if
     * some other caller uses it.
     */
    private static final int REQUEST_AGE = 1;//年龄
    private static final int REQUEST_ADDR = 2;//地址
    private static final int REQUEST_GRADE = 3;//年级

    private RelativeLayout mRlBirthday;
    private RelativeLayout mRlAddress;

    private EditText mEtName, mEtPwd, mEtConfirmPwd, mEtSchool, mEtClass, mEtContacts;
    private TextView mTvBirthday, mTvAddress, mTvGrade;
    private RadioGroup mRgSex;
    private RadioButton mRbSexMan, mRbSexWoman;
    private CheckBox mCbIsAgree;
    private TextView mTvUserAgreement;
    /**
     * Snapshots of the form taken by checkRegister and read by register. mSex starts at "0", the
     * same value the man radio button sets, so an untouched radio group counts as man.
     */
    private String mSex = "0", mName, mPwd, mConfirmPwd, mBirthday, mAddress, mSchool, mClass, mGrade, mContacts;
    /**
     * Updated by the agreement checkbox listener. Until the checkbox reports a change, agreement
     * counts as given.
     */
    private boolean mIsAgree = true;
    /**
     * The grade id from SelectGradeActivity's "result" extra. It is sent to the server instead of
     * the displayed grade name, and checkRegister rejects the form while it is empty.
     */
    private String gradeCode;

    /**
     * The field that last gained or lost focus, kept so hideSIF can take its window token to close
     * the keyboard.
     */
    private EditText mEditText;
    private IUserModuleLogic userLogic;
    /**
     * The birthday text picked on BirthdayActivity, possibly replaced by today's date in
     * onActivityResult.
     */
    private String returnBirthday;

    /**
     * Handles the outcome of register_no_code. Every message first closes the "提交中..." loading
     * dialog that register opened.
     */
    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        dismissDialog();
        switch (msg.what) {
            case UserMessageType.REGISTER_NO_CODE_END: // 注册成功
                try {
                    DynaCommonResult result = (DynaCommonResult) msg.obj;
                    // The server's "user" item holds the new account. If it is absent, nothing is
                    // shown and the screen stays open.
                    ResultItem resItem = (ResultItem) result.data.get("user");
                    if (resItem != null) {
                        String hnno = resItem.getString("HNNO");
                        String pwd = resItem.getString("pwd");
                        LogUtil.d(TAG, hnno);
                        showLoadingDialogSuccess("注册成功!");
                        MobclickAgent.onEvent(mContext, "register_yes");
                        Intent intent = new Intent();
                        intent.setClass(mContext, CreateAccountsActivity.class);
                        intent.putExtra("start_accounts", hnno);
                        intent.putExtra("start_pwd", pwd);
                        startActivity(intent);
                        // The account number (HNNO) and password go to CreateAccountsActivity as
                        // "start_accounts" and "start_pwd", and this screen is closed so Back does
                        // not return to the form.
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case UserMessageType.REGISTER_NO_CODE_ERROR: // 注册错误
                try {
                    DynaCommonResult result = (DynaCommonResult) msg.obj;
                    // Only codes 500 and 501 give a message; any other code is silent. A missing
                    // code or a failed cast falls to the catch and shows the generic failure
                    // toast.
                    int code = result.data.getInt("code");
                    if (code == 500) {
                        ToastUtil.showToast(mContext, "注册失败");
                    } else if (code == 501) {
                        ToastUtil.showToast(mContext, "该设备已经激活，请使用激活账号登陆！");
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(mContext, "注册失败");
                }
                break;
            case UserMessageType.REGISTER_NO_CODE_TIME_OUT: // 网络超时
                ToastUtil.showToast(mContext, R.string.net_time_out);
                break;
        }
    }

    @Override
    protected void initLogics() {
        // Gets the user logic used by register to send the request; initLogics must run before any
        // submit.
        userLogic = LogicFactory.getLogicByClass(IUserModuleLogic.class);

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_register);
        setTitleName("注册");
        mRlBirthday = (RelativeLayout) findViewById(R.id.rl_birthday);//生日
        mRlAddress = (RelativeLayout) findViewById(R.id.rl_address);// 地址
        //输入框
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtPwd = (EditText) findViewById(R.id.et_password);
        mEtConfirmPwd = (EditText) findViewById(R.id.et_confirm_password);
        mEtSchool = (EditText) findViewById(R.id.et_school);
        //生日
        mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
        //地址
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        //年级
        mTvGrade = (TextView) findViewById(R.id.tv_grade);
        //性别
        mRgSex = (RadioGroup) findViewById(R.id.rg_sex);
        mRbSexMan = (RadioButton) findViewById(R.id.rb_sex_man);
        mRbSexWoman = (RadioButton) findViewById(R.id.rb_sex_woman);
        //班级
        mEtClass = (EditText) findViewById(R.id.et_class);
        //联系方式
        mEtContacts = (EditText) findViewById(R.id.et_contacts);
        //用户协议是否同意
        mCbIsAgree = (CheckBox) findViewById(R.id.cb_is_agree);
        //用户协议
        mTvUserAgreement = (TextView) findViewById(R.id.tv_user_agreement);
    }

    /**
     * While a form field has focus its hint is hidden; the hint is kept in the view's tag and put
     * back when focus leaves.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Assumes every view using this listener is an EditText; initListener only registers the
        // six form fields.
        mEditText = (EditText) v;
        switch (v.getId()) {
            case R.id.et_name:
            case R.id.et_password:
            case R.id.et_confirm_password:
            case R.id.et_school:
            case R.id.et_class:
            case R.id.et_contacts:
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                    // Saving the hint to the tag on focus gain is what lets the focus-loss branch
                    // restore it.
                    String hint = ((EditText) v).getHint().toString();
                    v.setTag(hint);
                    ((EditText) v).setHint("");
                } else {
                    // Relies on an earlier focus gain having stored the tag; a null tag would make
                    // toString throw NullPointerException.
                    String tag = v.getTag().toString();
                    ((EditText) v).setHint(tag);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Puts the cursor after any text already in the name field.
     */
    @Override
    protected void initDatas() {
        //光标移动
        mEtName.setSelection(mEtName.getText().length());

    }

    /**
     * Clicks on the birthday and address rows and texts, and on the agreement link, all go to
     * onClick. Sex and agreement changes update mSex and mIsAgree directly.
     */
    @Override
    protected void initListener() {
        //年龄、地址
        mRlBirthday.setOnClickListener(this);
        mRlAddress.setOnClickListener(this);
        mTvBirthday.setOnClickListener(this);
        mTvAddress.setOnClickListener(this);
        mTvUserAgreement.setOnClickListener(this);
        //性别点击监听
        mRgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                switch (checkId) {
                    case R.id.rb_sex_man:
                        // mSex keeps the value sent to the server: "0" for man, "1" for woman.
                        mRbSexMan.setChecked(true);
                        mSex = "0";// 性别      （男生默认0）
                        break;
                    case R.id.rb_sex_woman:
                        mRbSexWoman.setChecked(true);
                        mSex = "1";// 性别       （女生默认1）
                        break;
                    default:
                        break;
                }
            }
        });
        //协议判断是否同意
        mCbIsAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mIsAgree = b;
            }
        });
        // editText焦点监听
        mEtName.setOnFocusChangeListener(this);
        mEtPwd.setOnFocusChangeListener(this);
        mEtConfirmPwd.setOnFocusChangeListener(this);
        mEtSchool.setOnFocusChangeListener(this);
        mEtClass.setOnFocusChangeListener(this);
        mEtContacts.setOnFocusChangeListener(this);
    }

    /**
     * Shows the address stored under "cityAddress" each time the screen resumes, so a choice saved
     * there while the address screen was open appears on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String cityAddress = PlatformConfig.getString("cityAddress");
        if (StringUtils.isNEmpty(cityAddress)) {
            mTvAddress.setText(cityAddress);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the keyboard whenever the screen leaves the foreground.
        hideSIF();
    }

    /**
     * 隐藏键盘
     */
    private void hideSIF() {
        // Calls the base class helper first. Then it also hides the keyboard by the token of the
        // last focused field, since mEditText is null until some field has had a focus change.
        hideSoftInputFromWindow(null);
        if (mEditText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_birthday:
            case R.id.tv_birthday:
                intent.setClass(this, BirthdayActivity.class);
                // The current birthday text is passed on so the picker can start from it. The
                // chosen value comes back as "result" under REQUEST_AGE.
                intent.putExtra("returnBirthday", mTvBirthday.getText().toString());
                startActivityForResult(intent, REQUEST_AGE);
                break;
            case R.id.rl_address:
            case R.id.tv_address:
                intent.setClass(mContext, ProvinceActivity.class);
                intent.putExtra("address", mTvAddress.getText().toString());
                // Started without a result code; the choice is picked up in onResume through
                // "cityAddress".
                startActivity(intent);
                break;
            case R.id.rl_grade:
            case R.id.tv_grade:// 年级
                intent.setClass(mContext, SelectGradeActivity.class);
                intent.putExtra("grade", mTvGrade.getText().toString());
                // SelectGradeActivity returns the grade id in "result" and its display name in
                // "result2".
                startActivityForResult(intent, REQUEST_GRADE);
                break;
            case R.id.tv_user_agreement:
                intent.setClass(this, UserAgreementActivity.class);// 用户协议
                startActivity(intent);
                break;
            case R.id.btn_apply_start_school:
                ClickUtil.consecutiveClick();
                // A request is sent only when every check in checkRegister passes.
                if (checkRegister()) {
                    register();
                }
                break;
            case R.id.ll_reg:// 隐藏键盘
                hideSIF();
                break;
        }

    }

    /**
     * 发送注册请求
     */
    private void register() {
        User user = new User();
        user.name = mName;// 用户名  此处有可能是中文
        user.pwd = mPwd;// 密码
        user.role = "0";// 角色id    （作为学生去激活）
        user.sex = mSex;// 性别      （男生默认0）
        user.grade = gradeCode;// 年级id
        user.userPhoto = "";// 头像
        user.description = "诺诺新用户";// 用户个性签名
        // The birthday is sent as the picked date plus a fixed time, for example "X-Y-Z
        // 00:00:00.123".
        user.birthday = mBirthday + " 00:00:00.123"; // 生日
        String address = mAddress;
        // Stays empty if the address lookup throws, so the request is still sent with an empty
        // address code.
        String pcode = "";
        // Keeps the text before the first space, so "A,B,C D" becomes "A,B,C": getCodeByAddress
        // looks the county up by the whole "province,city,county" path and gives "" otherwise.
        try {
            if (address.contains(" ")) {
                address = address.split(" ")[0];
            }
            pcode = CityDao.getInstanceDao().getCodeByAddress(address);

        } catch (Exception e) {
            e.printStackTrace();
        }
        user.address = pcode;// 地址编码
        user.school = mSchool;// 学校名字
        user.className = mClass;// 班级名字
        user.contacts = mContacts;// 联系人电话
        //网络判断
        if (NetWorkUtil.getInstance(this).checkNetworkState()) {
            userLogic.register_no_code(user, NuoApplication.getInstance().getPhoneDeviceId());//免激活
            showLoadingDialog("提交中...");
        }
    }

    /**
     * 验证是否符合注册要求
     */
    private boolean checkRegister() {
        mName = mEtName.getText().toString();
        mPwd = mEtPwd.getText().toString();
        mConfirmPwd = mEtConfirmPwd.getText().toString();
        mBirthday = mTvBirthday.getText().toString();
        mAddress = mTvAddress.getText().toString();
        mSchool = mEtSchool.getText().toString();
        mGrade = mTvGrade.getText().toString();
        mClass = mEtClass.getText().toString();
        mContacts = mEtContacts.getText().toString();
        // Checks run in a fixed order and stop at the first failure, each with its own toast. Name
        // and password spaces come first, then lengths, the password match, and the required
        // birthday, address, school, grade and class.
        boolean flag = false;
        if (mName.contains(" ")) {
            ToastUtil.showToast(mContext, "用户名不能包含空格");
        } else {
            // Length counts chars, so a two-character Chinese name passes and a 17-character name
            // fails.
            if (mName.length() >= 2 && mName.length() <= 16) {
                if (!TextUtils.isEmpty(mPwd) && !TextUtils.isEmpty(mConfirmPwd)) {
                    if (!mPwd.contains(" ") && !mConfirmPwd.contains(" ")) {
                        if (mPwd.length() >= 6 && mPwd.length() <= 16) {
                            if (!mPwd.equals(mConfirmPwd)) {
                                ToastUtil.showToast(mContext, "两次密码不一致，请重新输入");
                            } else {
                                if (TextUtils.isEmpty(mBirthday)) {
                                    ToastUtil.showToast(mContext, "生日不能为空");
                                } else {
                                    if (TextUtils.isEmpty(mAddress)) {
                                        ToastUtil.showToast(mContext, "地址不能为空");
                                    } else {
                                        if (TextUtils.isEmpty(mSchool)) {
                                            ToastUtil.showToast(mContext, "学校不能为空");
                                        } else {
                                            if (TextUtils.isEmpty(mGrade) || TextUtils.isEmpty(gradeCode)) {
                                                ToastUtil.showToast(mContext, "年级不能为空");
                                            } else {
                                                if (TextUtils.isEmpty(mClass)) {
                                                    ToastUtil.showToast(mContext, "班级不能为空");
                                                } else {
                                                    // After every field check passes, the result is the
                                                    // agreement state. An unchecked agreement returns
                                                    // false without a toast.
                                                    flag = mIsAgree;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            ToastUtil.showToast(mContext, "密码长度为6-20字符");
                        }
                    } else {
                        ToastUtil.showToast(mContext, "密码不能包含空格");
                    }
                } else {
                    ToastUtil.showToast(mContext, "请输入密码");
                }
            } else {
                ToastUtil.showToast(mContext, "用户名长度为2-16字符");
            }
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_AGE:
                if (data != null) {
                    // The picker's result is expected as "year-month-day", optionally followed by
                    // a space and a time. Only the part before the first space is split on "-".
                    returnBirthday = data.getExtras().getString("result");
                    Calendar c = Calendar.getInstance();
                    int year, month, day;
                    year = c.get(Calendar.YEAR);
                    // Calendar months start at 0, so 1 is added to compare with the picked month.
                    month = c.get(Calendar.MONTH) + 1;
                    day = c.get(Calendar.DAY_OF_MONTH);
                    String[] str = returnBirthday.split(" ")[0].split("-");
                    int myear = Integer.parseInt(str[0]);
                    int mmonth = Integer.parseInt(str[1]);
                    // 生日不能晚于当前日期
                    if (myear > year || (myear == year && mmonth >= month)) {
                        // A picked birthday in a later year, or in the current or a later month of
                        // this year, is replaced by today. Numbers are not zero-padded, so month
                        // 5, day 3 gives "…-5-3".
                        returnBirthday = year + "-" + month + "-" + day;
                    }
                    mTvBirthday.setText(returnBirthday);
                }
                break;
            case REQUEST_ADDR:
                if (data != null) {
                    String address = data.getExtras().getString("result");
                    mTvAddress.setText(address);
                }
                break;
            case REQUEST_GRADE:
                if (data != null) {
                    // Both extras are read from the same result; the name is shown and the id is
                    // kept for the request.
                    gradeCode = data.getExtras().getString("result");
                    String grade = data.getExtras().getString("result2");
                    mTvGrade.setText(grade);
                }
                break;
        }
    }

}
