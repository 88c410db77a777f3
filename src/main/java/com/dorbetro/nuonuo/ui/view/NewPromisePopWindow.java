/*
 * A drop-down menu popup whose rows depend on showRichScan. When it is true, the three rows open
 * add-friend, new-group and scan screens. When it is false, the third row is hidden: row one opens
 * info settings for the given hnno and name, and row two starts deleting that friend. Deletion is
 * a chain: a confirm dialog, a device-list request, then a check of the reply in the handler, then
 * deleteFriend, then local database cleanup and finishing the host activity. The handler is
 * registered with MessageCenter on confirm and removes itself on each terminal message; the host
 * activity must be a BasicActivity, since it is cast to one.
 */
package com.dorbetro.nuonuo.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.data.UserDev;
import com.dorbetro.nuonuo.common.GlobalMessageType.DevMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.FriendMessageType;
import com.dorbetro.nuonuo.db.dao.MessageDao;
import com.dorbetro.nuonuo.db.dao.UserDao;
import com.dorbetro.nuonuo.logic.inf.IDevModuleLogic;
import com.dorbetro.nuonuo.logic.inf.IFriendModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.chat.activity.AddStudentActivity;
import com.dorbetro.nuonuo.ui.module.chat.activity.InfoSetUI;
import com.dorbetro.nuonuo.ui.module.chat.activity.SendGroupActivity;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.dorbetro.nuonuo.utils.zxing.CaptureActivity;
import com.brireza.base.manager.LogicFactory;
import com.brireza.base.manager.MessageCenter;
import com.brireza.net.base.ResultItem;

import java.util.List;

public class NewPromisePopWindow extends PopupWindow implements View.OnClickListener {
	private View contentView;
	private Activity mContext;
	// 整个弹出框
	private LinearLayout ll_pop_window;
	// 一个按钮
	private LinearLayout one_set_ll;
	private ImageView one_set_img;
	private TextView one_set_tv;
	// 两个按钮
	private LinearLayout two_set_ll;
	private ImageView two_set_img;
	private TextView two_set_tv;
	// 三个按钮
	private LinearLayout three_set_ll;
	private View cut_off_line;
	/**
	 * Picks the menu mode for both initViews and onClick; it is fixed at construction.
	 */
	private boolean showRichScan;
    /**
     * The friend number acted on; if it is null, a successful delete does no local cleanup and the
     * screen stays open.
     */
    private String hnno;
    private String name;
    //删除好友
    private AlertDialog dialog;
    private UserDao userDao;
    /**
     * These fields are static, so each new window overwrites the logic instances that every other
     * instance also uses.
     */
    public static IFriendModuleLogic friendModuleLogic;
    public static IDevModuleLogic devLogic;
	private Handler mHandler;
	/**
	 * Lazily creates one handler per window, so the same instance is added to and later removed
	 * from MessageCenter.
	 */
	protected Handler getHandler(){
		if (mHandler==null) {
			mHandler=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					//用户删除好友成功
					case FriendMessageType.DELETE_FRIEND_END:
						if (hnno!=null) {
							//数据库删除好友
							userDao.delUser(hnno);
							// Recent messages, chat history and pending friend applications for
							// this number are each deleted only if the DAO reports them present.
							MessageDao messageDB1=MessageDao.getInstanceDao();
							if(messageDB1.isExist(hnno)){
								messageDB1.deleteRecentMsg(hnno);
							}
							if(messageDB1.isExistChatMsg(hnno)){
								messageDB1.dropChatMsg(hnno);
							}
							if(messageDB1.isExistApplyFriend(hnno)){
								messageDB1.deleteApplyFriend(hnno);
							}
							((BasicActivity)mContext).dismissDialog();
							ToastUtil.showToast(mContext, "删除好友成功");
							//界面跳转
							mContext.setResult(587202564);
							mContext.finish();
							// Unregisters so later broadcasts from MessageCenter no longer reach
							// this closed screen.
							MessageCenter.getInstance().removeHandler(getHandler());
						}
						break;
					case DevMessageType.GET_DEV_USER_LIST_ERROR:
					case FriendMessageType.DELETE_FRIEND_ERROR:
						ToastUtil.showToast(mContext, "删除好友失败");
						MessageCenter.getInstance().removeHandler(getHandler());
						break;
						//获取手机绑定设备列表
					case DevMessageType.GET_DEV_USER_LIST_END:
							DynaCommonResult devPromise=(DynaCommonResult) msg.obj;
							List<ResultItem>devices=devPromise.data.getItems("userdevlist");
							for (ResultItem resultItem : devices) {
								UserDev	userDev = new UserDev(resultItem);
								String promiseNo=userDev.HNNO;
								String assType=userDev.assType;
								// Entries whose assType is "0" never block; any other entry whose
								// HNNO equals hnno stops the delete.
								if (!assType.equals("0")) {
									if (promiseNo.equals(hnno)) {
										((BasicActivity)mContext).dismissDialog();
										ToastUtil.showToast(mContext, "您已与此帐号绑定，请先解除绑定！");
										MessageCenter.getInstance().removeHandler(getHandler());
										// Returns from handleMessage, so deleteFriend is never
										// called.
										return;
									}
								} 
							}
							//删除好友
							friendModuleLogic.deleteFriend(hnno);
						break;
					case DevMessageType.GET_DEV_USER_LIST_TIME_OUT:
					case FriendMessageType.DELETE_FRIEND_TIME_OUT:
						((BasicActivity)mContext).dismissDialog();
						ToastUtil.showToast(mContext, R.string.net_time_out);
						MessageCenter.getInstance().removeHandler(getHandler());
					break;
					default:
						break;
					}
				}
			};
		}
		return mHandler;
	}
	
	public NewPromisePopWindow(Activity context,boolean showRichScan,String hnno,String name) {
		super();
		this.mContext= context;
		this.showRichScan=showRichScan;
	    this.hnno=hnno;
	    this.name=name;
		//删除好友 获取设备列表
		friendModuleLogic=LogicFactory.getLogicByClass(IFriendModuleLogic.class);
		devLogic=LogicFactory.getLogicByClass(IDevModuleLogic.class);
		init(context);
	}
	/**
	 * The popup is as wide as the display and fills the height; being focusable and
	 * outside-touchable lets a touch outside close it.
	 */
	private void init(Activity context) {
		//删除好友
	    dialog = new AlertDialog.Builder(mContext,R.style.DialogStyle).create();
	    userDao=UserDao.getInstanceDao();
		LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.pop_window, null);
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		setContentView(contentView);
		setWidth(w);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		setAnimationStyle(R.style.AnimationPreview);
		initViews();
	}

	private void initViews() {
		//整个弹出框
		ll_pop_window = (LinearLayout) contentView.findViewById(R.id.ll_pop_window);
		//一个，两个，三个
		one_set_ll = (LinearLayout) contentView.findViewById(R.id.one_set_ll);
		two_set_ll = (LinearLayout) contentView.findViewById(R.id.two_set_ll);
		three_set_ll = (LinearLayout) contentView.findViewById(R.id.three_set_ll);
		
		//一个按钮中的控件
		one_set_img = (ImageView) one_set_ll.findViewById(R.id.one_set_img);
		one_set_tv = (TextView) one_set_ll.findViewById(R.id.one_set_tv);
		
		//两个按钮中的控件
		two_set_img = (ImageView) two_set_ll.findViewById(R.id.two_set_img);
		two_set_tv = (TextView) two_set_ll.findViewById(R.id.two_set_tv);
		
	   //两个按钮之间的分割线
	    cut_off_line = contentView.findViewById(R.id.three_set_view);
	   // In friend mode rows one and two keep their layout defaults, and row two takes the
	   // bottom-row background because it becomes the last row.
	   if (!showRichScan) {
		   three_set_ll.setVisibility(View.GONE);
		   cut_off_line.setVisibility(View.GONE);
		   two_set_ll.setBackgroundResource(R.drawable.pop_three_select);
		   
	 }else {
		 three_set_ll.setVisibility(View.VISIBLE);
		 cut_off_line.setVisibility(View.VISIBLE);
		 one_set_img.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.add_friend));
		 one_set_tv.setText("添加朋友");
		 two_set_img.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.create_new_group));
		 two_set_tv.setText("新建群组");
		 
	}	
		// The whole background is also clickable, so a tap on empty space reaches onClick and
		// closes the popup.
		ll_pop_window.setOnClickListener(this);
		one_set_ll.setOnClickListener(this);
		two_set_ll.setOnClickListener(this);
		three_set_ll.setOnClickListener(this);
	}

	/**
	 * 显示popupWindow
	 */
	public void showPopupWindow(View parent) {
		// Toggles the popup: a call while it is showing dismisses it instead.
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent,
					parent.getLayoutParams().width / 2, 0);
			//设置activity的透明度
			WindowManager.LayoutParams params=mContext.getWindow().getAttributes();
			params.alpha=1f;
			mContext.getWindow().setAttributes(params);
		} else {
			this.dismiss();
			//设置activity的透明度
			WindowManager.LayoutParams params=mContext.getWindow().getAttributes();
			params.alpha=0.9f;
			mContext.getWindow().setAttributes(params);
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by every case; only the branches that call startActivity use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.one_set_ll:
			if (showRichScan) {
				//添加好友
				intent.setClass(v.getContext(), AddStudentActivity.class);
			}else {
				intent.putExtra("hnno", hnno);
				intent.putExtra("name", name);
				intent.setClass(v.getContext(), InfoSetUI.class);
			}
			v.getContext().startActivity(intent);
			break;
		case R.id.two_set_ll:
			if (showRichScan) {
				//新建群组
				intent.setClass(v.getContext(), SendGroupActivity.class);
				v.getContext().startActivity(intent);
			}else {
				//删除好友
				showDia();
			}
			break;
		case R.id.three_set_ll:
				//扫一扫
				intent.setClass(v.getContext(), CaptureActivity.class);
				v.getContext().startActivity(intent);
			break;
		default:
			break;
		}
		//设置activity的透明度
				if (this.isShowing()) {
					this.dismiss();
					WindowManager.LayoutParams params=mContext.getWindow().getAttributes();
					params.alpha=1f;
					mContext.getWindow().setAttributes(params);
				}
	}
	
	//删除好友
	private void showDia() {
		// A new dialog is built on every call, replacing the one made in init.
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_alert, null);
		dialog = new AlertDialog.Builder(mContext, R.style.DialogStyle).create();
		TextView title=(TextView) view.findViewById(R.id.tv_title1);
		TextView cancle=(TextView) view.findViewById(R.id.tv_cancel);
		TextView ok=(TextView) view.findViewById(R.id.tv_ok);
		title.setText("确定删除好友吗?");
		// The dialog is shown before its window is sized and given content; for example, a
		// 1080x1920 display gives an 864x480 dialog (80% and 25%).
		dialog.show();
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
	    layoutParams.width = (int) (mContext.getWindowManager().getDefaultDisplay().getWidth() * 0.8);
	    layoutParams.height = (int) (mContext.getWindowManager().getDefaultDisplay().getHeight() * 0.25);
	    layoutParams.gravity=Gravity.CENTER;
		dialog.getWindow().setAttributes(layoutParams);
		dialog.getWindow().setContentView(view);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//先获取设备列表，确认未绑定后再删除好友
				devLogic.getDevUserList(NuoApplication.getInstance().getPhoneDeviceId());
				MessageCenter.getInstance().addHandler(getHandler());
				dialog.dismiss();
				((BasicActivity)mContext).showLoadingDialog("删除中...");
			}
		});
	}
	
	/**
	 * Only delegates to PopupWindow; the alpha reset lives in onClick and showPopupWindow.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
	}

}
