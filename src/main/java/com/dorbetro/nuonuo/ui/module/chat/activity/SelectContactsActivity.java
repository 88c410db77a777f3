/*
 * Base for the group member pickers. initDatas reads group_id, fills candidates from the
 * subclass's loadCandidates and binds CandidateAdapter. Tapping a row toggles that user's HNNO in
 * selected. The confirm button (tv_other, "确定") hands a copy of selected to the subclass's submit
 * and shows a loading dialog, which subclasses close when the server replies.
 */
package com.dorbetro.nuonuo.ui.module.chat.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.db.dao.UserDao;
import com.dorbetro.nuonuo.logic.inf.IGroupModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.ExpandListView;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.manager.LogicFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 选人页(群里加人、踢人)的共同部分: 列出候选人, 点行勾选, 标题栏"确定"提交所选诺诺号。
 */
abstract class SelectContactsActivity extends BasicActivity {

	/**
	 * Set in initDatas before loadCandidates, so subclasses can read it there.
	 */
	protected String groupId;
	protected IGroupModuleLogic groupLogic;
	protected final List<User> candidates = new ArrayList<User>();
	/**
	 * HNNOs of ticked candidates in tap order; each appears at most once, because a second tap
	 * removes it.
	 */
	protected final List<String> selected = new ArrayList<String>();
	private ExpandListView mListView;
	private BaseAdapter adapter;

	/** 候选人 */
	protected abstract List<User> loadCandidates();

	/** 提交所选诺诺号 */
	protected abstract void submit(List<String> hnnoList);

	protected abstract String title();

	@Override
	protected void initLogics() {
		groupLogic = LogicFactory.getLogicByClass(IGroupModuleLogic.class);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_send_group);
		setTitleName(title());
		setTitleRightName("确定");
		mListView = (ExpandListView) findViewById(R.id.lv_group_list);
		mListView.setDivider(null);
	}

	@Override
	protected void initDatas() {
		// The status UI is attached to the list first, so the empty-state image can be shown when
		// there are no candidates.
		initStatusUI(mListView);
		groupId = getIntent().getStringExtra("group_id");
		candidates.addAll(loadCandidates());
		if (candidates.isEmpty()) {
			statusUIManager.showDefaultImg("empty", "没有可选的成员");
		}
		adapter = new CandidateAdapter();
		mListView.setAdapter(adapter);
	}

	@Override
	protected void initListener() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tv_other) {
			ClickUtil.consecutiveClick();
			if (selected.isEmpty()) {
				ToastUtil.showToast(mContext, "请选择成员！");
			} else {
				// A copy is passed, so later taps cannot change the list the subclass sends or
				// keeps.
				submit(new ArrayList<String>(selected));
				showLoadingDialog();
			}
		}
	}

	private class CandidateAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return candidates.size();
		}

		@Override
		public Object getItem(int position) {
			return candidates.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.select_add_childs, parent, false);
			}
			final User user = candidates.get(position);
			ImageView photo = (ImageView) convertView.findViewById(R.id.iv_child_photo);
			TextView name = (TextView) convertView.findViewById(R.id.tv_child_name);
			final CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_is_agree);
			NuoApplication.imageLoader.displayImage(user.userPhoto, photo, NuoApplication.iconOptions);
			String remark = UserDao.getInstanceDao().getRemarkById(user.HNNO);
			name.setText(remark == null || remark.isEmpty() ? user.name : remark);
			// Disabled so the box cannot be toggled directly; only the row click below changes it,
			// which keeps it in step with selected.
			check.setEnabled(false);
			// Rows are recycled, so the tick is set from selected on every bind rather than kept
			// in the view.
			check.setChecked(selected.contains(user.HNNO));
			// A new listener is set on each bind, so a recycled row toggles the user it now shows.
			convertView.findViewById(R.id.rl_group_child).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// remove returns true when the HNNO was already selected, so a second tap on
					// the same row unticks it.
					if (selected.remove(user.HNNO)) {
						check.setChecked(false);
					} else {
						selected.add(user.HNNO);
						check.setChecked(true);
					}
				}
			});
			return convertView;
		}
	}
}
