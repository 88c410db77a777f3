/*
 * Shows the user's friends as a pull-to-refresh contact list and hands one chosen friend back to
 * the caller as a JSON card. initDatas reads the sender's name and head icon from the Intent and
 * asks friendLogic for the friend list. The reply comes back through handleStateMessage, which
 * rewrites the local UserDao table and rebuilds contactUserTypes from it in 老师, 家长, 同学 order.
 * Message 111 puts the picked contact into a confirm dialog, and that dialog's OK button stores
 * the card as the result and closes the page. Tapping the search box slides the search bar up
 * before SearchActivity opens, and returning from it slides the bar back down.
 */
package com.dorbetro.nuonuo.ui.module.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.common.GlobalMessageType.FriendMessageType;
import com.dorbetro.nuonuo.db.dao.UserDao;
import com.dorbetro.nuonuo.logic.inf.IFriendModuleLogic;
import com.dorbetro.nuonuo.model.ContactUserType;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.CardDialogView;
import com.dorbetro.nuonuo.ui.view.ExpandListView;
import com.dorbetro.nuonuo.ui.view.adapter.CardTypeAdapter;
import com.dorbetro.nuonuo.utils.NetWorkUtil;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享名片Activity
 *
 *
 */
public class SendCardActivity extends BasicActivity implements SwipeRefreshLayout.OnRefreshListener{
	private ExpandListView mLvContactsUser;
    /**
     * Pixel offset recorded when the search box is tapped; onActivityResult reuses it so that the
     * bar slides back by the same amount.
     */
    private int distanceY;
	private TextView mTvSearchInput;
	private ImageView mIvSearch;
	private RelativeLayout mRlSearch;
	private UserDao userDao;
	/**
	 * Contact chosen by message 111; the dialog's OK handler reads it, so it must be set before
	 * that button is pressed.
	 */
	private ContactUserType contactUserType;
	/**
	 * Backing list for the adapter. It is cleared and refilled on every successful sync, and a new
	 * CardTypeAdapter is built over it.
	 */
	private List<ContactUserType> contactUserTypes = new ArrayList<>();
	private CardTypeAdapter cardTypeAdapter;
	private CardDialogView myDialog;//发送确认框
	String name;  //用户昵称
	String headicon; //用户头像
	/**
	 * Assigned in initLogics. initDatas and refreshing both call it, so it must be set before
	 * either of them runs.
	 */
	private IFriendModuleLogic friendLogic;
	private SwipeRefreshLayout refreshLayout;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_send_card);
		setTitleName("联系人");
		mTvSearchInput = (TextView) findViewById(R.id.tv_search_input);
		mIvSearch = (ImageView) findViewById(R.id.iv_search);
        mRlSearch = (RelativeLayout) findViewById(R.id.rl_search);
		mLvContactsUser = (ExpandListView) findViewById(R.id.lv_contacts_user);
        //去掉扩展列表分隔线
        mLvContactsUser.setDivider(null);
		//扩展分组列表
		cardTypeAdapter = new CardTypeAdapter(mContext, contactUserTypes);
		mLvContactsUser.setAdapter(cardTypeAdapter);
		refreshLayout= (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		// 刷新图标
		refreshLayout.setColorSchemeColors(Color.parseColor("#51AF49"));
		// 设置监听器
		refreshLayout.setOnRefreshListener(this);

		// The search icon and the search box share this activity's onClick. The box is made
		// unfocusable so that a tap only starts the slide-and-open flow.
		mIvSearch.setOnClickListener(this);
		mTvSearchInput.setOnClickListener(this);
        //避免跳转过去后EditText就是选中状态
        mTvSearchInput.clearFocus();
        mTvSearchInput.setFocusable(false);
	}

	@Override
	protected void handleStateMessage(Message message) {
		super.handleStateMessage(message);
		// Each of the three friend-sync replies stops the spinners and re-enables the list that
		// refreshing disabled. Only the end reply rebuilds the list from server data.
		switch (message.what) {
			case FriendMessageType.GET_MY_FRIENDS_END:
				try {
					//同步成功
					DynaCommonResult commonResult = (DynaCommonResult) message.obj;
					// If "userfriends" is missing or empty, the local table and the list are left
					// as they were.
					List<ResultItem> items = commonResult.data.getItems("userfriends");
					if (items != null && items.size() > 0){
						// The whole local friend table is wiped before reinsertion, so the table
						// holds only the users from this reply.
						userDao.delete();
						for (ResultItem item : items) {
							User user = new User(item);
							// Only entries whose isPass is "1" are stored; the others are dropped.
							if ("1".equals(user.isPass)) {
								user.HNNO = user.friendHnno;  //加好友传的是friendHnno，而数据库中HNNO更加通用
								userDao.addUser(user);
							}
						}
						// The list is cleared before getContactUserTypes appends to it; without
						// this, every sync would duplicate the rows.
						contactUserTypes.clear();
						getContactUserTypes();
						cardTypeAdapter = new CardTypeAdapter(mContext,contactUserTypes);
						mLvContactsUser.setAdapter(cardTypeAdapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
                }
				//取消转圈
				statusUIManager.clearStatus();
				refreshLayout.setRefreshing(false);
				mLvContactsUser.setEnabled(true);
				break;
			// This branch empties both the local table and the shown list, leaving an empty
			// adapter. Any exception here is swallowed, so the status and the list state below are
			// still reset.
			case FriendMessageType.GET_MY_FRIENDS_ERROR:
				//同步成功，服务器没有数据
				try {
					userDao.delete();
					contactUserTypes.clear();

					cardTypeAdapter = new CardTypeAdapter(mContext,contactUserTypes);
					mLvContactsUser.setAdapter(cardTypeAdapter);
					refreshLayout.setRefreshing(false);
				} catch (Exception e) {
				}
				statusUIManager.clearStatus();
				mLvContactsUser.setEnabled(true);
				break;
			// A timeout keeps the stored friends and the current list; it only ends the loading
			// indicators.
			case FriendMessageType.GET_MY_FRIENDS_TIME_OUT:
				//同步失败
				refreshLayout.setRefreshing(false);
				statusUIManager.clearStatus();
				mLvContactsUser.setEnabled(true);
				break;
			// The message object must be a ContactUserType. The dialog shows its name as the card
			// name, together with the sender's name and head icon taken from the Intent.
			case 111:
				{
				contactUserType = (ContactUserType) message.obj;
				//名片名称自动获取
				myDialog = new CardDialogView(mContext,itemsOnClick);
				myDialog.setCardName(contactUserType.name,1);
				myDialog.setName(name);
				myDialog.setHeadIcon(headicon);
				myDialog.setDialogCallback(dialogcallback);
				myDialog.show();
				}
				break;
			default:
				break;
		}
	}
	//pause时停止刷新
	@Override
	public void onPause() {
		super.onPause();
		// Stops the pull-to-refresh spinner so that it is not left running when the page is no
		// longer in front.
		refreshLayout.setRefreshing(false);
	}
	/**
	 * Empty callback; the dialog's result is handled by itemsOnClick instead.
	 */
	CardDialogView.Dialogcallback dialogcallback=new CardDialogView.Dialogcallback() {
		@Override
		public void dialogdo(String nickName) {}
	};

	@Override
	protected void initDatas() {
		initStatusUI(findViewById(R.id.root));
		Intent intent = getIntent();
		// Either extra may be absent from the Intent, in which case the dialog receives null.
		name = intent.getStringExtra("name");
		headicon = intent.getStringExtra("headicon");
		userDao = UserDao.getInstanceDao();
		// Starts the first sync; its reply arrives later as a FriendMessageType message in
		// handleStateMessage.
		friendLogic.getMyFriends();
		statusUIManager.showDefault("loading");
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initLogics() {
		friendLogic = LogicFactory.getLogicByClass(IFriendModuleLogic.class);
	}
	//下拉刷新
	@Override
	public void onRefresh() {
		refreshing();
	}
	private void refreshing() {
		try {
			if (mLvContactsUser != null) {
				// The list stays disabled until a sync reply re-enables it. With no network it is
				// re-enabled at once, because no reply will come.
				mLvContactsUser.setEnabled(false);
				//网络可用去加载数据，不可用结束刷新
				if (NetWorkUtil.getInstance(mContext).checkNetworkState()) {
					friendLogic.getMyFriends();
				}else {
					mLvContactsUser.setEnabled(true);
					refreshLayout.setRefreshing(false);
				}
			}
		} catch (Exception e) {
		}
	}

	//获取不同类型的联系人
	private void getContactUserTypes() {

		if (userDao!=null){
			// The DAO groups are read in the order "2", "1", "0" and labelled 老师, 家长 and 同学. Each
			// row takes its remark as the shown name, together with its photo and HNNO.
			for (int i = 0; i < userDao.getUserGroupsByIsPass("2").size(); i++) {
				String nickName = userDao.getUserGroupsByIsPass("2").get(i).remark;
				String typeName = "老师";
				String photo = userDao.getUserGroupsByIsPass("2").get(i).userPhoto;
				String hnno = userDao.getUserGroupsByIsPass("2").get(i).HNNO;

				contactUserTypes.add(new ContactUserType(nickName, typeName,photo,hnno));
			}
			for (int i = 0; i < userDao.getUserGroupsByIsPass("1").size(); i++) {
				String nickName = userDao.getUserGroupsByIsPass("1").get(i).remark;
				String typeName = "家长";
				String photo = userDao.getUserGroupsByIsPass("1").get(i).userPhoto;
				String hnno = userDao.getUserGroupsByIsPass("1").get(i).HNNO;
				contactUserTypes.add(new ContactUserType(nickName, typeName,photo,hnno));
			}
			for (int i = 0; i < userDao.getUserGroupsByIsPass("0").size(); i++) {
				String nickName = userDao.getUserGroupsByIsPass("0").get(i).remark;
				String typeName = "同学";
				String photo = userDao.getUserGroupsByIsPass("0").get(i).userPhoto;
				String hnno = userDao.getUserGroupsByIsPass("0").get(i).HNNO;
				contactUserTypes.add(new ContactUserType(nickName, typeName,photo,hnno));
			}
		}

	}


	// 发送确认框的点击监听
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//确定分享
			case R.id.tv__ok:
				// The card is built from contactUserType as set by the latest message 111.
				myDialog.dismiss();
				Intent intent = new Intent();
				//发送json格式的名片
				JSONObject jsonObj = new JSONObject();
                try {
                    // Keys userName, userHNNO and userPhoto form the card format. If put fails,
                    // the exception is printed and the JSON sent may lack later fields.
                    jsonObj.put("userName",contactUserType.name);
                    jsonObj.put("userHNNO",contactUserType.hnno);
                    jsonObj.put("userPhoto",contactUserType.icon);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra("jsonContent",jsonObj.toString());
				// RESULT_OK carries the card JSON under "jsonContent" (the chat sends only RESULT_OK
				// results), and the page closes right after.
				SendCardActivity.this.setResult(RESULT_OK,intent);
				finish();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
        //从搜索页面返回
		if(requestCode == 1000){
            // Reverses the outgoing slide: from -distanceY back to 0 over 520 ms. fillAfter keeps
            // the bar at its final spot.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -distanceY, 0);
            translateAnimation.setDuration(520);
            translateAnimation.setFillAfter(true);
            mRlSearch.startAnimation(translateAnimation);
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
        Intent intent = new Intent();
		switch (v.getId()){
		// The icon opens the search page directly, with no slide and no request code, so
		// onActivityResult will not slide the bar back.
		case R.id.iv_search:
			intent.setClass(mContext, SearchActivity.class);
			startActivity(intent);
			break;
        //点击输入框后先平移然后在结束动画的时候跳转搜索页面
		case R.id.tv_search_input:
            //获取搜索框距离顶部的距离，作为动画距离
            distanceY = mRlSearch.getTop();
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -distanceY);
            translateAnimation.setDuration(200);
            // fillAfter holds the bar at its raised position until the 1000 result slides it down
            // again.
            translateAnimation.setFillAfter(true);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Intent intent = new Intent(mContext, SearchActivity.class);
                    // The search page opens only once the 200 ms slide ends. Request code 1000 is
                    // what onActivityResult checks.
                    startActivityForResult(intent,1000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mRlSearch.startAnimation(translateAnimation);

			break;
		
		default:
			break;
		}
	}

}
