/*
 * Lets the user pick friends from the locally stored users and create a group chat with them.
 * initDatas loads every UserDao user into childData, which FriendAdapter shows with one checkbox
 * row each. The adapter keeps per-position maps of selection, HNNO and name, and the confirm click
 * reads these maps. That click puts the local user's own HNNO and name first, asks groupLogic to
 * create the group, and handleStateMessage stores the returned group and opens its chat.
 */
package com.dorbetro.nuonuo.ui.module.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.data.Group;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.common.GlobalMessageType.GroupMessageType;
import com.dorbetro.nuonuo.db.dao.GroupDao;
import com.dorbetro.nuonuo.db.dao.UserDao;
import com.dorbetro.nuonuo.logic.inf.IGroupModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.ExpandListView;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择好友创建群组Activity
 *
 */
public class SendGroupActivity extends BasicActivity {
	private ExpandListView mListView;
	private IGroupModuleLogic groupLogic;
	private UserDao userDao;
	private FriendAdapter adapter;
	private String groupNames;
	private List<User> childData = new ArrayList<User>();
	/**
	 * Member HNNOs sent to createGroup. Index 0 is always the local user's own HNNO, followed by
	 * the selected friends.
	 */
	private List<String> userIds = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_send_group);
		setTitleName("添加成员");
		setTitleRightName("确定");
		mListView = (ExpandListView) findViewById(R.id.lv_group_list);
		mListView.setDivider(null);
	}

	@Override
	protected void initDatas() {
		// initStatusUI uses mListView, so initViews must already have run.
		initStatusUI(mListView);
		userDao = UserDao.getInstanceDao();
		List<User> uList = userDao.getUsers();
		// With no users the adapter stays null, and the confirm click then does nothing.
		if(uList.size()>0){
			childData.addAll(uList);
			adapter = new FriendAdapter(mContext);
			mListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}else{
			statusUIManager.showDefaultImg("empty", "您还没有好友成员，快去添加吧～");
		}

	}

	@Override
	protected void handleStateMessage(Message message) {
		super.handleStateMessage(message);
		// Any reply closes the loading dialog opened after createGroup.
		dismissDialog();
		switch (message.what) {
			case GroupMessageType.CREATE_GROUP_END:
				DynaCommonResult joinGroupResult = (DynaCommonResult) message.obj;
				ResultItem groupItem = (ResultItem) joinGroupResult.data.get("usergroup");
				// If the reply has no "usergroup", nothing is stored and the page stays open.
				if (groupItem != null){
					Group group = new Group(groupItem);
					GroupDao groupDao = GroupDao.getInstanceDao();
					// isClass is forced to "0" before the group is saved locally.
					group.isClass = "0";
					groupDao.addGroup(group);
					//创建群聊之后跳转到聊天界面
					Intent intent = new Intent();
					intent.setClass(mContext,ChatMainActivity.class);
					intent.putExtra("group_id",group.id);
					intent.putExtra("group_name",group.name);
					intent.putExtra("isGroup",true);
					startActivity(intent);
					finish();
				}

				break;
			case GroupMessageType.CREATE_GROUP_ERROR:
				ToastUtil.showToast(mContext, "创建群组失败");
				break;
			case GroupMessageType.CREATE_GROUP_TIME_OUT:
				ToastUtil.showToast(mContext, R.string.net_time_out);
				break;
			default:
				break;
		}
	}
	@Override
	protected void initListener() {
		// groupLogic is fetched here rather than in initLogics; it must be set before the confirm
		// button is clicked.
		groupLogic=LogicFactory.getLogicByClass(IGroupModuleLogic.class);
	}
	@Override
	protected void initLogics() {	
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_other:
				ClickUtil.consecutiveClick();
				if (adapter != null){
					HashMap<Integer, String> hnnoMap = adapter.getHnnoMap();
					HashMap<Integer, String> nameMap = adapter.getNameMap();
					groupNames = localUser.name + "、";   //把自己加入到群名称中
					userIds.clear();
					userIds.add(localUser.HNNO);

					// The maps hold a key for every position from 0 to size-1, because the adapter
					// constructor fills them. Null entries are unselected rows.
					for (int i = 0; i <hnnoMap.size() ; i++) {
						String str = hnnoMap.get(i);
						String name = nameMap.get(i);
						if (str != null && name != null) {
							userIds.add(str);
							groupNames = groupNames + name + "、";
						}
					}
					// userIds.size() > 1 means at least one friend besides the local user was
					// chosen. For example, "A" with "B" and "C" selected gives "A、B、C、". Dropping
					// the last character gives "A、B、C", and longer names are cut to 20 characters.
					if (userIds.size() > 1 && !(localUser.name + ",").equals(groupNames)) {
						groupNames = groupNames.substring(0, groupNames.length() - 1);
						if (groupNames.length() > 20) {
							groupNames = groupNames.substring(0, 20);
						}

						groupLogic.createGroup(localUser.HNNO,groupNames,userIds);
						showLoadingDialog();

					}else {
						ToastUtil.showToast(mContext, "请选择好友！");
					}
				}
				break;
			default:
				break;
		}
	}

	/*****内部类*****/
	private class FriendAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * All three maps are keyed by list position. Because rows are recycled, the checkbox state
		 * must come from these maps rather than from the view.
		 */
		private HashMap<Integer, Boolean> isSelectedMap;
		/**
		 * Holds the HNNO of each selected position and null for unselected ones; the confirm click
		 * turns the non-null entries into members.
		 */
		private HashMap<Integer, String> hnnoMap;
		private HashMap<Integer, String> nameMap;
		private User user;
		/**
		 * Every position starts unselected with null HNNO and name. This relies on childData being
		 * filled before the adapter is built.
		 */
		FriendAdapter(Context context) {
			mContext = context;
			isSelectedMap = new HashMap<Integer, Boolean>();	
			hnnoMap = new HashMap<Integer, String>();
			nameMap = new HashMap<Integer, String>();
			for (int i = 0; i < childData.size(); i++) {
				isSelectedMap.put(i, false);
				hnnoMap.put(i, null);
				nameMap.put(i,null);
			}
		}

		@Override
		public int getCount() {
			return childData.size();
		}

		@Override
		public Object getItem(int position) {
			return childData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holderForClick;
			ViewHolder holder;
			// New rows are inflated once and their holder is stored as the tag. Recycled rows
			// reuse that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.select_add_childs, parent, false);

				holder = new ViewHolder();
				holder.groupChild = (RelativeLayout) convertView
						.findViewById(R.id.rl_group_child);
				holder.friendPhoto = (ImageView) convertView
						.findViewById(R.id.iv_child_photo);
				holder.friendName = (TextView) convertView.findViewById(R.id.tv_child_name);
				holder.isAgree = (CheckBox) convertView.findViewById(R.id.cb_is_agree);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
				user = childData.get(position);
				NuoApplication.imageLoader.displayImage(user.userPhoto,
						holder.friendPhoto, NuoApplication.iconOptions);
				// The shown label prefers the stored remark and falls back to the user's name. The
				// group name, however, uses user.name (set in friendIsCheck).
				String remark = userDao.getRemarkById(user.HNNO);
				if (remark == null) remark = user.name;
				holder.friendName.setText(remark);

			//利于多条目点击
				holder.isAgree.setEnabled(false);
				holderForClick = holder;
				holder.groupChild.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener is rebound on every getView, so a recycled row toggles its
						// current position, not the one it was first built for.
						friendIsCheck(holderForClick, position);
					}
				});
			   //屏蔽自己
				if(user.HNNO.equals(localUser.HNNO)){
					holder.isAgree.setBackgroundResource(R.drawable.deaful_check_box);
					holder.groupChild.setEnabled(false);
					holder.isAgree.setChecked(true);
				}else{
					holder.isAgree.setBackgroundResource(R.drawable.selector_checkbox_send);
					holder.groupChild.setEnabled(true);
					holder.isAgree.setChecked(isSelectedMap.get(position));
				}
			return convertView;
		}

		/**
		 * 控制行条目item选中
		 * @param holder
		 */
		private void friendIsCheck(ViewHolder holder, int position) {
			// Selecting stores that user's HNNO and name, and deselecting resets them to null.
			// This keeps the three maps in step for the confirm loop.
			if (isSelectedMap.get(position)) {
				holder.isAgree.setChecked(false);
				isSelectedMap.put(position, false);
				setIsSelected(isSelectedMap);
				hnnoMap.put(position, null);
				setHnnoList(hnnoMap);
				nameMap.put(position,null);
				setNameList(nameMap);
			} else {
				// The shared user field is reloaded for this position, because getView may have
				// left it pointing at another row.
				user = childData.get(position);
				holder.isAgree.setChecked(true);
				isSelectedMap.put(position, true);
				setIsSelected(isSelectedMap);
				hnnoMap.put(position,  user.HNNO);
				setHnnoList(hnnoMap);
				nameMap.put(position,user.name);
				setNameList(nameMap);
			}
		}

		public HashMap<Integer, String> getNameMap() {
			return nameMap;
		}

		/**
		 * The setters receive the same map objects that were just changed, so the stored
		 * references stay the same.
		 */
		public void setNameList(HashMap<Integer, String> nameMap) {
			this.nameMap = nameMap;
		}

		public HashMap<Integer, String> getHnnoMap() {
			return hnnoMap;
		}

		public void setHnnoList(HashMap<Integer, String> hnnoMap) {
			this.hnnoMap = hnnoMap;
		}

		public HashMap<Integer, Boolean> getIsSelected() {
			return isSelectedMap;
		}

		public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
			SendGroupActivity.this.adapter.isSelectedMap = isSelected;
		}

		class ViewHolder {
			RelativeLayout groupChild;
			ImageView friendPhoto;
			TextView friendName;
			CheckBox isAgree;
		}
	}
	
}
