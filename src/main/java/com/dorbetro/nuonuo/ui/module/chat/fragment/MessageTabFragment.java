/*
 * Shows the list of recent conversations. On view creation it reads recent messages from
 * MessageDao, sorts them, moves pinned ones to the front and turns each into a ChatMessage in
 * listData, which the NewsAdapter shows. initListData rebuilds that same list in place and
 * notifies the adapter; it runs on swipe refresh, on later resumes, on two state messages and
 * after a deletion. Tapping a row opens ChatMainActivity for a group or a person, and
 * long-pressing opens a DeleteDialog whose left button deletes that conversation and whose right
 * button only closes it. The search views open SearchActivity.
 */
package com.dorbetro.nuonuo.ui.module.chat.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.db.dao.MessageDao;
import com.dorbetro.nuonuo.db.dao.UserDao;
import com.dorbetro.nuonuo.logic.inf.IImLogic;
import com.dorbetro.nuonuo.model.ChatMessage;
import com.dorbetro.nuonuo.model.RecentMsg;
import com.dorbetro.nuonuo.ui.HomePageActivity;
import com.dorbetro.nuonuo.ui.basic.BasicFragment;
import com.dorbetro.nuonuo.ui.module.chat.activity.ChatMainActivity;
import com.dorbetro.nuonuo.ui.module.chat.activity.SearchActivity;
import com.dorbetro.nuonuo.ui.view.ExpandListView;
import com.dorbetro.nuonuo.ui.view.NewPromisePopWindow;
import com.dorbetro.nuonuo.ui.view.adapter.NewsAdapter;
import com.dorbetro.nuonuo.ui.view.dialog.DeleteDialog;
import com.dorbetro.nuonuo.ui.view.drop.CoverManager;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.manager.LogicFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 消息
 */
public class MessageTabFragment extends BasicFragment implements
        SwipeRefreshLayout.OnRefreshListener, DeleteDialog.IOnClickListener {
    private TextView title;
    private MessageDao mesDB;
    private UserDao userDao;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Shared with the adapter: getListData clears and refills this same list rather than replacing
     * it, so the adapter built in initData keeps seeing the current rows.
     */
    private List<ChatMessage> listData = new ArrayList<ChatMessage>();
    private NewsAdapter mAdapter;
    private View view;
    private ExpandListView mListView;
    private LinearLayout empty_view;
    private TextView mBtnMore;
    private NewPromisePopWindow morePopWindow;
    private Dialog mDialog;
    /**
     * Counts onResume calls so that the first resume skips a reload, because onCreateView has just
     * loaded the list.
     */
    private int i = 0;
    private TextView tv_search_input;
    /**
     * The position and row view of the last long-pressed item are set before the delete dialog is
     * shown and are read by leftOnClick and rightOnClick.
     */
    private int currentPosition;
    private View currentView;

    @Override
    protected void handleStateMessage(Message message) {
        super.handleStateMessage(message);
        // Both handled codes reload the list through initListData; any other code gets only the
        // base class handling.
        switch (message.what) {
            case 587202561:
                LogUtil.d("UI_DATA_REFRESH", "诺言");
                initListData();
                break;
            case 587202562:
                LogUtil.d("COCOS2D_LOAD_FINISH", "诺言");
                startLoadData();
                break;
        }
    }

    @Override
    protected void initLogics() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_promisetab, container, false);
        CoverManager.getInstance().init(getActivity());
        initViews();
        initListener();
        // initData must come after initViews, because it attaches the adapter to mListView, which
        // initViews looks up.
        initData();
        return view;
    }

    private void initData() {
        mesDB = MessageDao.getInstanceDao();
        userDao = UserDao.getInstanceDao();
        // The list is filled before the adapter is created, so the first display needs no notify
        // call.
        getListData();
        mAdapter = new NewsAdapter(getActivity(), listData);
        mListView.setAdapter(mAdapter);
    }

    private void startLoadData() {
        initListData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume i is 0 and nothing reloads; from the second resume on, coming back
        // to this tab refreshes the list.
        if (i >= 1) {
            initListData();
        }
        i++;
    }

    @SuppressWarnings("deprecation")
    @TargetApi(16)
    private void initViews() {
        title = (TextView) view.findViewById(R.id.tv_title);
        mBtnMore = (TextView) view.findViewById(R.id.btn_more);
        title.setText("诺言");
        title.setTextColor(Color.parseColor("#ffffff"));
        title.setTextSize(20);
        tv_search_input = (TextView) view.findViewById(R.id.tv_search_input);
        tv_search_input.clearFocus();
        tv_search_input.setFocusable(false);
        empty_view = (LinearLayout) view.findViewById(R.id.empty_view);
        mListView = (ExpandListView) view.findViewById(R.id.lv_chat_messages);
        mListView.setDivider(null);
        // With the empty view set, the list shows empty_view whenever the adapter has no rows.
        mListView.setEmptyView(empty_view);
        refreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(Color.parseColor("#51AF49"));
        refreshLayout.setOnRefreshListener(this);
    }

    private void initListener() {
        mBtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopWindow = new NewPromisePopWindow(getActivity(), true,
                        null, null);
                morePopWindow.showPopupWindow(mBtnMore);
            }
        });

        // These two views send their clicks to this fragment's onClick, which opens
        // SearchActivity; iv_search opens it through its own listener instead.
        tv_search_input.setOnClickListener(this);
        view.findViewById(R.id.ll_search).setOnClickListener(this);
        view.findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                try {
                    // 打开诺华通的聊天界面
                    ChatMessage chatMessage = listData.get(position);
                    int isGroup = chatMessage.getIsGroup();
                    String chatId = chatMessage.getNNID();// 可能是群ID,也可能是用户ID
                    String chatName = chatMessage.getTitle(); // 可能是群名称,用户名称
                    Intent intent = new Intent();

                    // An isGroup of 1 sends the group id and name; any other value is treated as a
                    // one-to-one chat.
                    if (isGroup == 1) {
                        // 群聊
                        intent.setClass(getActivity(), ChatMainActivity.class);
                        intent.putExtra("group_id", chatId);
                        intent.putExtra("group_name", chatName);
                        intent.putExtra("isGroup", true);
                        startActivity(intent);

                    } else {
                        // If the stored user has a non-empty HNNO, the whole User is passed as a
                        // serializable extra; otherwise only the row's id and title are sent. Both
                        // paths set isFriend to true.
                        User user = userDao.getUserById((chatId));
                        // 如果存在
                        if (!TextUtils.isEmpty(user.HNNO)) {
                            intent.setClass(getActivity(),
                                    ChatMainActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("user", user);
                            intent.putExtra("isFriend", true);
                            intent.putExtras(mBundle);
                            startActivity(intent);
                        } else {
                            intent.setClass(getActivity(),
                                    ChatMainActivity.class);
                            intent.putExtra("user_id", chatId);
                            intent.putExtra("user_name", chatName);
                            intent.putExtra("isFriend", true);
                            startActivity(intent);
                        }
                    }

                } catch (Exception e) {
                    // Any exception while building or starting the intent is printed, and no chat
                    // opens.
                    e.printStackTrace();
                }
            }
        });


        // 点击长按删除对话
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view,
                                           int position, long id) {
                // A new dialog is created for each long press, with this fragment as its listener,
                // so its buttons call leftOnClick and rightOnClick.
                mDialog = new DeleteDialog(getActivity(),
                        MessageTabFragment.this, R.style.DelDialogStyle);

                // 获取listView的点击属性
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                view.setBackgroundColor(getResources().getColor(R.color.white));

                currentView = view;
                currentPosition = position;
                DisplayMetrics metric = new DisplayMetrics();
                Display display = getActivity().getWindowManager()
                        .getDefaultDisplay();
                display.getMetrics(metric);

                WindowManager.LayoutParams params = mDialog.getWindow()
                        .getAttributes();

                params.gravity = Gravity.BOTTOM;
                // With BOTTOM gravity, y is an offset up from the screen bottom. Height minus the
                // row's top places the dialog's bottom edge at the row's top: on a 1920-pixel
                // display with the row at 1200 the offset is 720.
                params.y = display.getHeight() - location[1];// 当手指位置在中间时

                mDialog.getWindow().setAttributes(params);
                mDialog.setCanceledOnTouchOutside(true);

                mDialog.show();

                // Cancelling, by touching outside or pressing back, gives the row the pressed
                // background, while both dialog buttons set it back to white.
                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        view.setBackgroundColor(getResources().getColor(
                                R.color.pressed_bg));
                    }
                });
                // Returning true consumes the long press, so no item click follows.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_search_input:
            case R.id.ll_search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 查询数据库中最近联系数据
     */
    private void getListData() {
        listData.clear();
        List<RecentMsg> list = mesDB.getRecentMsg();
        // RecentMsg's natural order sets the base order, and topADisturb keeps that order within
        // the pinned and unpinned groups.
        Collections.sort(list);
        list = topADisturb(list, mesDB);
        for (int i = 0; i < list.size(); i++) {
            RecentMsg recentMsg = list.get(i);
            int isGroup = recentMsg.getIsGroup();
            String name = recentMsg.getName();
            String message = recentMsg.getMessage();
            Long time = recentMsg.getTime();
            String headImg = recentMsg.getHeadImg();
            int newMsgNum = recentMsg.getNewMsgNum();
            // Each time is formatted as yyyy-MM-dd HH:mm and its date part is compared with
            // today's. A message from today shows as 今天 followed by HH:mm; an older one shows only
            // its yyyy-MM-dd part.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Long today = System.currentTimeMillis();
            String msgText = sdf.format(new Date(time));
            String nowText = sdf.format(new Date(today));
            String msgDate = msgText.split(" ")[0];
            String todayDate = nowText.split(" ")[0];
            String mTime;
            if (todayDate.equals(msgDate)) {
                mTime = "今天 " + msgText.split(" ")[1];
            } else {
                mTime = msgDate;
            }
            ChatMessage msg = new ChatMessage(isGroup, name, message, mTime,
                    headImg, recentMsg.getNNID(), newMsgNum);
            listData.add(msg);
        }
    }

    /**
     * 重新更新Adapter信息
     */
    private void initListData() {
        // Any exception ends the reload; it is logged and the refresh spinner is stopped.
        try {
            ((HomePageActivity) getActivity()).setNewMsgCount();
            // The home activity's new-message count is updated first, and the cast throws into the
            // catch if the host is not a HomePageActivity. getListData then refills listData in
            // place. mAdapter is null only when this runs before initData.
            getListData();
            if (listData.isEmpty()) {
                // While the list is empty it is disabled; the adapter is still notified.
                mListView.setEnabled(false);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // A non-empty list is enabled again so that rows accept clicks.
                mListView.setEnabled(true);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
            // The spinner is stopped after every successful reload, including reloads that no
            // swipe started.
            refreshLayout.setRefreshing(false);
        } catch (Exception e) {
            Log.e(TAG, "initListData", e);
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * 将置顶会话排在其他会话前面
     */
    private List<RecentMsg> topADisturb(List<RecentMsg> listRM, MessageDao mesDB) {
        // A single pass puts each entry for which isTop is true into the first list and every
        // other entry into the second, and then joins them, keeping the order inside each list.
        // For input A, B (pinned), C the result is B, A, C. isTop is queried once per entry.
        List<RecentMsg> recentMsgList1 = new ArrayList<RecentMsg>();
        List<RecentMsg> recentMsgList2 = new ArrayList<RecentMsg>();
        List<RecentMsg> recentMsgList3 = new ArrayList<RecentMsg>();
        for (int i = 0; i < listRM.size(); i++) {
            if (mesDB.isTop(listRM.get(i).getNNID())) {
                recentMsgList1.add(listRM.get(i));
            } else {
                recentMsgList2.add(listRM.get(i));
            }
        }

        recentMsgList3.addAll(recentMsgList1);
        recentMsgList3.addAll(recentMsgList2);

        return recentMsgList3;
    }

    @Override
    public void onRefresh() {
        Log.e(TAG, "onRefresh");
        // Asks the IM logic to fetch unread messages, then reloads from the database at once
        // without waiting for that fetch.
        LogicFactory.getLogicByClass(IImLogic.class).getUnReadMessage();
        initListData();
    }

    @Override
    public void leftOnClick() {
        // Deletes the recent entry and clears the unread count for the conversation at
        // currentPosition, then restores the row colour and reloads. Both lookups run before the
        // reload, so currentPosition still points into the list the user saw.
        mDialog.dismiss();
        MessageDao msgDB = MessageDao.getInstanceDao();
        msgDB.deleteRecentMsg(listData.get(currentPosition).getNNID());
        msgDB.clearNewNum(listData.get(currentPosition).getNNID());
        currentView.setBackgroundColor(getResources().getColor(R.color.white));

        initListData();
    }

    @Override
    public void rightOnClick() {
        mDialog.dismiss();
        // Keeps the conversation and only resets the row background to white.
        currentView.setBackgroundColor(getResources().getColor(R.color.white));
    }


    public void toast(String text) {
        ToastUtil.showToast(getActivity(), text);
    }
}
