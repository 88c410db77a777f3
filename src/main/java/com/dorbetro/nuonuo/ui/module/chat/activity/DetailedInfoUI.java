/*
 * Shows one user's profile details and lets the viewer open a chat, view the photo full size or
 * open a pop-up window. initDatas reads the intent extras and picks the data source: the signed-in
 * user, a cached UserDao record, a server request through userLogic, or a group member from
 * MembersDao. A server reply comes back in handleStateMessage, which caches the user and then
 * fills the screen. setPersonInfo writes the fields into the views. The shared user field is what
 * onClick later passes to the chat and photo screens.
 */
package com.dorbetro.nuonuo.ui.module.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.common.GlobalMessageType.FriendMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.UserMessageType;
import com.dorbetro.nuonuo.db.dao.CityDao;
import com.dorbetro.nuonuo.db.dao.ClassCodeDao;
import com.dorbetro.nuonuo.db.dao.MembersDao;
import com.dorbetro.nuonuo.db.dao.UserDao;
import com.dorbetro.nuonuo.logic.inf.IUserModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.NewPromisePopWindow;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;
import com.brireza.utils.StringUtils;

/**
 * @title 详细资料界面（显示用户个人信息）
 */
public class DetailedInfoUI extends BasicActivity {

	private ImageView iv_icon;
	private TextView mTvName;
	private TextView mTvNuoId; 
	private TextView tv_nickname;
	private TextView  phoneNumber,tvOther;
	private TextView mTvSchool;
	private TextView mTvAge;
	private TextView area;
	private TextView mIvSex;
	private TextView mDescription;

	private Button sendMsg;
	private NewPromisePopWindow newPromisePopWindow;
	private UserDao userDao;
	private MembersDao membersDao;
	private String friendHNNO;
	/**
	 * Starts as an empty User so onClick has an object even when no intent extra matched;
	 * initDatas or a server reply replaces it.
	 */
	private User user = new User();
	
	private IUserModuleLogic userLogic;

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);

		switch (msg.what) {
		case UserMessageType.GET_USERINFO_END:// 获取用户信息成功
			// Removes the loading status shown by initDatas while the request ran.
			statusUIManager.clearStatus();
			
			try {
				DynaCommonResult result = (DynaCommonResult) msg.obj;
				// Concatenating with "" turns a missing key into the text "null" rather than a
				// null reference.
				String disturb = "" + result.data.get("disturb");// 消息免打扰
				String top = "" + result.data.get("top");// 置顶聊天
				ResultItem resultItem = (ResultItem) result.data.get("user");
				if (resultItem != null) {
					user = new User(resultItem);

					// The remark is taken from the local UserDao record and overrides any remark
					// on the new User; the record is then saved with isPass set to "1".
					user.remark = userDao.getRemarkById(user.HNNO);
					user.isPass = "1";
					userDao.addUser(user);

					setPersonInfo(user);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case UserMessageType.GET_USERINFO_ERROR:// 获取信息失败
			statusUIManager.showDefaultImg("empty", "获取好友信息失败");
			break;
			
		case UserMessageType.GET_OWN_USERINFO_TIME_OUT:// 请求超时
			ToastUtil.showToast(this, R.string.net_time_out);
			break;

		case FriendMessageType.UPDATE_FRIEND_NAME_TAG:// 备注修改成功
			try {
				// Reads the new remark back from the database by friendHNNO; the message payload
				// is not used.
				String remark = userDao.getRemarkById(friendHNNO);
				mTvName.setText(remark);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	protected void initLogics() {
		userLogic = LogicFactory.getLogicByClass(IUserModuleLogic.class);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_new_detailed_info);
		setTitleName("详细信息");

		iv_icon = (ImageView) findViewById(R.id.iv_user_photo); // 头像
		mTvName = (TextView) findViewById(R.id.tv_name); // 备注名
		mTvNuoId = (TextView) findViewById(R.id.tv_nuo_id); // 诺诺号
		tv_nickname = (TextView) findViewById(R.id.tv_nickname); // 昵称
		phoneNumber = (TextView) findViewById(R.id.tv_phone_number); // 电话号码
		mTvSchool = (TextView) findViewById(R.id.tv_school_info); // 学校、班级
		mTvAge = (TextView) findViewById(R.id.tv_birthday); // 生日
		mIvSex = (TextView) findViewById(R.id.tv_person_sex); // 性别
		area = (TextView) findViewById(R.id.tv_address_info); // 地址
		mDescription = (TextView) findViewById(R.id.tv_description); //签名
		sendMsg = (Button) findViewById(R.id.btn_send_message); //发起聊天
		tvOther = (TextView) findViewById(R.id.tv_other);
		
	}

	@Override
	protected void initDatas() {
		// Sets up the status area on the root view; the loading and empty states drawn later
		// depend on it.
		initStatusUI(findViewById(R.id.root));

		friendHNNO = getIntent().getStringExtra("user_hnno");
		String memberHNNO = getIntent().getStringExtra("member_hnno");
		String groupId = getIntent().getStringExtra("group_id");

		boolean isHead = getIntent().getBooleanExtra("isHead", false);
		if (isHead) {
			sendMsg.setVisibility(View.GONE);
		}

		String HNNO = localUser.HNNO;
		
		// On the viewer's own profile, the "设置" title action and the chat button are both hidden.
		if (friendHNNO != null && friendHNNO.equals(HNNO)) {
			
			setTitleRightName("");
			
			
			sendMsg.setVisibility(View.GONE);
		} else {
			setTitleRightName("设置");
		}

		userDao = UserDao.getInstanceDao();
		membersDao = MembersDao.getInstanceDao();

		// A user_hnno extra takes precedence over member_hnno; if neither is present, nothing is
		// filled in and user stays empty.
		if (friendHNNO != null) {
			
			if (friendHNNO.equals(localUser.HNNO)) {// 点击自己头像跳转
				user = localUser;
				setPersonInfo(user);
				
			} else {
				user = userDao.getUserById(friendHNNO);

				// When the cached sex field fails the isNEmpty check, the profile is requested
				// from the server and a loading state is shown; otherwise the cached record is
				// shown directly.
				if (!StringUtils.isNEmpty(user.sex)) {
					userLogic.getUserinfo(friendHNNO);
					statusUIManager.showDefault("loading");
				} else {
					setPersonInfo(user);
				}
			}

		} else if (memberHNNO != null) {// 群成员
			if (memberHNNO.equals(localUser.HNNO)) {
				sendMsg.setVisibility(View.GONE);
			}

			// A group member is looked up by both the group_id extra and the member id.
			user = membersDao.getMemberById(groupId, memberHNNO);
			setPersonInfo(user);
		}

	}

	@Override
	protected void initListener() {
		sendMsg.setOnClickListener(this);
		iv_icon.setOnClickListener(this);
	}

	/**
	 * A field is written only when its value passes isNEmpty. Address, phone, birthday and
	 * description fall back to "无"; photo, id, remark, name, sex and school keep the layout's
	 * defaults.
	 */
	private void setPersonInfo(final User user) {

		String hnno = user.HNNO;
		String sex = user.sex;
		String address = user.address;
		String birthday = user.birthday;

		String photoUrl = user.userPhoto;
		String school = user.school;
		String grade = user.cnode;
		String className = user.className;
		String nickName = user.remark;
		String description = user.description;
		String num = user.mobile;
	
		if (StringUtils.isNEmpty(photoUrl)) {
			NuoApplication.imageLoader.displayImage(photoUrl, iv_icon, NuoApplication.iconOptions);
		}

		if (StringUtils.isNEmpty(hnno)) {
			mTvNuoId.setText(hnno);
		}
		if (StringUtils.isNEmpty(nickName)) {
			mTvName.setText(nickName);
		}

		if (StringUtils.isNEmpty(address)) {
			// A numeric address is treated as a county id and turned into a place name through
			// CityDao.
			if (CityDao.isNumeric(address)) {
				String add = CityDao.getInstanceDao().getAddressByCounyId(address);
				area.setText(add);
			} else {
				area.setText(address);
			}
		} else {
			area.setText("无");
		}
		if (StringUtils.isNEmpty(user.name)) {
			tv_nickname.setText(user.name);
		}
		if (StringUtils.isNEmpty(num)) {
			phoneNumber.setText(num);
		}else{
			phoneNumber.setText("无");
		}

		if (StringUtils.isNEmpty(sex)) {
			// "0" shows 男 and "1" shows 女; any other value leaves the view unchanged.
			if ("0".equals(sex)) {
				mIvSex.setText("男");
			} else if ("1".equals(sex)) {
				mIvSex.setText("女");
			}
		}

		try {
			if (StringUtils.isNEmpty(birthday)) {
				// Keeps only the part before the first space, so "1990-01-02 00:00:00" becomes
				// "1990-01-02".
				if (birthday.contains(" ")) {
					birthday = String.valueOf(birthday.split(" ")[0]);
				}
				mTvAge.setText(birthday);
			}else{
				mTvAge.setText("无");
			}
		} catch (Exception e) {

		}
		// 如果班级信息有空的那就不显示
		if (StringUtils.isNEmpty(school) && StringUtils.isNEmpty(grade)) {
			
			// The grade code is looked up as a name; if no name is found, the raw code is shown
			// instead.
			String gradeName = ClassCodeDao.getInstanceDao().getCodeNameByCode(grade);
			if(TextUtils.isEmpty(gradeName))	{
				gradeName = grade+"";
			}
			
			// A blank class name becomes one space, so the text reads "( )班" rather than "()班".
			if(TextUtils.isEmpty(className))className = " ";
			
			// For example, school "A", grade name "G" and class "3" give "A,G,(3)班".
			mTvSchool.setText(school + "," + gradeName + "," +  "(" + className + ")" + "班");
		}
		if(StringUtils.isNEmpty(description)){
			mDescription.setText(description);
		}else{
			mDescription.setText("无");
		}
	}

	// 事件监听
	@Override
	public void onClick(View v) {
		super.onClick(v);

		Intent intent = new Intent();

		if (v.getId() == R.id.btn_send_message) { 
			// 发送消息，跳转聊天
			if (user.HNNO != null) {
				intent.setClass(instance, ChatMainActivity.class);
				Bundle mBundle = new Bundle();

				mBundle.putSerializable("user", user);
				intent.putExtra("isFriend", true);
				intent.putExtras(mBundle);
				DetailedInfoUI.this.startActivity(intent);
				finish();
			}
		} else if (v.getId() == R.id.iv_user_photo) { 
			// 查看头像大图
			if (user.userPhoto != null) {
				// Opens the full-size viewer with the photo URL; overridePendingTransition(0, 0)
				// turns off the switch animation.
				NuoApplication.imageLoader.displayImage(user.userPhoto, iv_icon, NuoApplication.iconOptions);
				Intent intent1 = new Intent(instance, SpaceImageDetailActivity.class);
				intent1.putExtra("url", user.userPhoto);
				startActivity(intent1);
				overridePendingTransition(0, 0);
			}
		} else if (v.getId() == R.id.rl_other||v.getId() == R.id.tv_other) { 
			// The pop-up is built from the id and name text currently shown on screen, not from
			// the user fields.
			newPromisePopWindow = new NewPromisePopWindow(instance,false, mTvNuoId.getText().toString(),mTvName.getText().toString());
			newPromisePopWindow.showPopupWindow(tvOther);
		}
	}
}
