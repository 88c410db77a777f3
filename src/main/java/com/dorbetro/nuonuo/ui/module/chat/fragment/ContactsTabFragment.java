/*
 * Shows the contacts tab: a header with a new-friend badge, a class row, a group row and a search
 * bar, above a list of friends grouped as teachers, parents and classmates. Loading starts when
 * message 587202562 arrives, and again on later resumes and on pull-to-refresh; each path asks
 * friendLogic and schoolModuleLogic for data. The replies come back through handleStateMessage.
 * Friends are written to userDao, read back into contactUserTypes and shown through a new adapter.
 * The class reply sets the class label and is saved under LOCAL_CLASS_INFO, which onClick reads to
 * choose between opening the class chat and opening MyClassActivity.
 */
package com.dorbetro.nuonuo.ui.module.chat.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.data.Group;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.common.GlobalMessageType.FriendMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.GroupMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.SchoolMessageType;
import com.dorbetro.nuonuo.db.dao.GroupDao;
import com.dorbetro.nuonuo.db.dao.MessageDao;
import com.dorbetro.nuonuo.db.dao.UserDao;
import com.dorbetro.nuonuo.logic.inf.IFriendModuleLogic;
import com.dorbetro.nuonuo.logic.inf.ISchoolModuleLogic;
import com.dorbetro.nuonuo.model.ContactUserType;
import com.dorbetro.nuonuo.ui.HomePageActivity;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.basic.BasicFragment;
import com.dorbetro.nuonuo.ui.module.chat.activity.ChatMainActivity;
import com.dorbetro.nuonuo.ui.module.chat.activity.InvitationActivity;
import com.dorbetro.nuonuo.ui.module.chat.activity.MyClassActivity;
import com.dorbetro.nuonuo.ui.module.chat.activity.MyGroupActivity;
import com.dorbetro.nuonuo.ui.module.chat.activity.SearchActivity;
import com.dorbetro.nuonuo.ui.view.CircleImageTextView;
import com.dorbetro.nuonuo.ui.view.ExpandListView;
import com.dorbetro.nuonuo.ui.view.NewPromisePopWindow;
import com.dorbetro.nuonuo.ui.view.adapter.ContactUserTypeAdapter;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.NetWorkUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.base.manager.MessageCenter;
import com.brireza.net.base.ResultItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 联系人
 */

public class ContactsTabFragment extends BasicFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds headView as its header and the contact rows below it. It is disabled while a refresh
     * is in flight and enabled again by the end, error and timeout handlers or by the offline
     * branch of refreshing.
     */
    private ExpandListView mLvContactsUser;

    private TextView mTvTitle;
    /**
     * Stays null until initData or refreshing assigns it; getContactUserTypes returns early while
     * it is null.
     */
    private UserDao userDao;
    /**
     * setNewFriendCount does nothing while this is null, so the badge cannot update before a load
     * or a refresh has run.
     */
    private MessageDao messageDB;
    private Context mContext;

    //头布局搜索
    private TextView mTvSearchInput;
    private ImageView mIvSearch;
    private RelativeLayout mRlSearch;

    //头布局我的信息
    private CircleImageTextView mTvMissMsg;
    private LinearLayout mRlMsg;
    private TextView mBtnMore;
    private LinearLayout ll_contact_class, myGroup;
    private TextView tv_class_name;
    /**
     * Set only from a class reply that has a data item, and passed as group_id when the class chat
     * is opened; it stays null until then.
     */
    private String groupId;

    private SwipeRefreshLayout refreshLayout;
    private NewPromisePopWindow morePopWindow;

    /**
     * This one list is handed to every adapter built here, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<ContactUserType> contactUserTypes = new ArrayList<>();

    private ContactUserTypeAdapter contactsUserAdapter;
    /**
     * Measured when the search bar is tapped, then reused in onActivityResult so the view slides
     * back by the same amount.
     */
    private int distanceY;
    private View view;
    private View headView;
    /**
     * Counts onResume calls; the first resume is skipped because the first load comes from message
     * 587202562 instead.
     */
    private int index;
    private ISchoolModuleLogic schoolModuleLogic;
    private IFriendModuleLogic friendLogic;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // The host activity, captured once and used for adapters and intents.
        mContext = getActivity();
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // Inflate the layout for this fragment
        view = inflater.inflate( R.layout.fragment_contactstab, container, false );
        // Must run after view is inflated, because initView looks up its children on view.
        initView();
        initListener();
        return view;
    }

    @Override
    protected void handleStateMessage( Message message ) {
        super.handleStateMessage( message );
        // Every state message first closes the host's progress dialog, if the host is a
        // BasicActivity.
        if ( getActivity() instanceof BasicActivity ) ( ( BasicActivity ) getActivity() ).dismissDialog();
        switch ( message.what ) {
            case 587202561://更新刷新
                LogUtil.d( "UI_DATA_REFRESH", "联系人" );
                try {
                    // The cast is unchecked; an obj of another type throws a ClassCastException,
                    // which the catch below swallows.
                    Map<Integer, Object> mMap = ( Map<Integer, Object> ) message.obj;
                    if ( mMap != null ) {
                        // Of the keys tested, only key 2 has an effect here: it refreshes the
                        // new-friend badge.
                        if ( mMap.containsKey( 2 ) ) {
                            setNewFriendCount();
                        }
                        if ( mMap.containsKey( 3 ) || mMap.containsKey( 5 ) || mMap.containsKey( 6 ) ||
                                mMap.containsKey( 7 ) || mMap.containsKey( 8 ) || mMap.containsKey( 10 ) ||
                                mMap.containsKey( 14 ) ) {
                        }
                    }
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
                break;
            case 587202562://加载完成
                LogUtil.d( "COCOS2D_LOAD_FINISH", "联系人" );
                // This message starts the first load, which also assigns the DAOs.
                startLoadData();
                break;
            case FriendMessageType.GET_MY_FRIENDS_END://获取全部联系人
                try {
                    DynaCommonResult result = ( DynaCommonResult ) message.obj;
                    List<ResultItem> items = result.data.getItems( "userfriends" );
                    // A missing or empty list leaves the cache and the rows as they were; the
                    // spinner is still stopped below.
                    if ( items != null && items.size() > 0 ) {
                        // The cache is wiped first, so the list reflects only this reply.
                        userDao.delete();
                        for ( ResultItem item : items ) {
                            User user = new User( item );
                            // Only items whose isPass is "1" are stored, and each one gets
                            // friendHnno copied into HNNO before saving.
                            if ( "1".equals( user.isPass ) ) {
                                user.HNNO = user.friendHnno;
                                userDao.addUser( user );
                            }
                        }
                        contactUserTypes.clear();
                        getContactUserTypes();
                        // A new adapter is built over the refilled list and set on the list,
                        // rather than notifying the old one.
                        contactsUserAdapter = new ContactUserTypeAdapter( mContext, contactUserTypes );
                        mLvContactsUser.setAdapter( contactsUserAdapter );//设置数据适配器
                    }
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
                // Runs after the try block whether it finished or threw, so the spinner stops and
                // the list is enabled again on this path.
                refreshLayout.setRefreshing( false );
                mLvContactsUser.setEnabled( true );
                break;
            case FriendMessageType.GET_MY_FRIENDS_ERROR://获取全部联系人失败
                try {
                    // On error the local friend cache and the visible list are both emptied.
                    userDao.delete();
                    contactUserTypes.clear();
                    contactsUserAdapter = new ContactUserTypeAdapter( mContext, contactUserTypes );
                    mLvContactsUser.setAdapter( contactsUserAdapter );
                    refreshLayout.setRefreshing( false );
                    mLvContactsUser.setEnabled( true );
                } catch ( Exception e ) {
                }
                break;
            case FriendMessageType.GET_MY_FRIENDS_TIME_OUT:
                // A timeout keeps the previous rows and only ends the refresh state.
                refreshLayout.setRefreshing( false );
                mLvContactsUser.setEnabled( true );
                break;
            //获取班级信息
            case SchoolMessageType.GETMYCLASSITEM_END:
                try {
                    DynaCommonResult result = ( DynaCommonResult ) message.obj;
                    // A missing data item means no class is bound; the else branch then shows the
                    // placeholder label.
                    ResultItem item = ( ResultItem ) result.data.get( "data" );
                    com.dorbetro.nuonuo.api.data.Class cla = null;
                    if ( item != null ) {
                        cla = new com.dorbetro.nuonuo.api.data.Class( item );
                        groupId = cla.groupId;
                        // For example, groupName "Grade 3" and cname "2" give the label "Grade
                        // 3(2)班"; the group record below gets the same name.
                        tv_class_name.setText( cla.groupName + "(" + cla.cname + ")班" );
                        GroupDao groupDao =GroupDao.getInstanceDao();
                        Group group = new Group();
                        group.id = cla.groupId;
                        group.name = cla.groupName + "("+cla.cname+")班";
                        group.createPerson = cla.admin;
                        group.createTime = cla.createTime;
                        group.classId = cla.id;
                        // The class is also stored as a group, marked with isClass "1" and
                        // classId, so it exists in GroupDao alongside other groups.
                        group.isClass = "1";
                        groupDao.addGroup( group );
                        MessageCenter.getInstance(  ).sendEmptyMessage( GroupMessageType.bounded );
                    } else {
                        // The "班级" placeholder is what onClick checks to tell that no class is
                        // bound.
                        tv_class_name.setText( "班级" );
                        MessageCenter.getInstance(  ).sendEmptyMessage( GroupMessageType.unbounded );
                    }
                    // Saved even when cla is null, so a reply without a class clears the stored
                    // class info that onClick reads.
                    PlatformConfig.setObject( "LOCAL_CLASS_INFO", cla );
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void initLogics() {
        // Both logics must be set before reloadData or refreshing runs, since those call them
        // without null checks.
        schoolModuleLogic = LogicFactory.getLogicByClass( ISchoolModuleLogic.class );
        friendLogic = LogicFactory.getLogicByClass( IFriendModuleLogic.class );
    }

    /**
     * 刷新数据
     */
    private void startLoadData() {
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // From the second resume on, the badge is redrawn and a network refresh starts.
        if ( index >= 1 ) {
            //重新显示新好友未读
            setNewFriendCount();
            refreshing();
        }
        index++;
    }

    //更新新好友未读数量
    private void setNewFriendCount() {
        try {
            if ( messageDB != null ) {
                // At zero the badge is hidden; otherwise it shows the count, for example 3 becomes
                // the text "3".
                int count = messageDB.getApplyFriendNotPassCount();
                ( ( HomePageActivity ) getActivity() ).setNewFriendCount(); //home activity
                if ( count == 0 ) {
                    mTvMissMsg.setVisibility( View.GONE );
                } else {
                    mTvMissMsg.setVisibility( View.VISIBLE );
                    mTvMissMsg.setText( "" + count );
                }
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the spinner when leaving the tab, so it is not still spinning on return.
        refreshLayout.setRefreshing( false );
    }

    private void initData() {
        // The DAOs are assigned before the requests, so the reply handlers can write to them.
        userDao = UserDao.getInstanceDao();
        messageDB = MessageDao.getInstanceDao();
        //重新加载数据
        reloadData();
    }

    private void reloadData() {
        // The replies arrive in handleStateMessage as the GET_MY_FRIENDS cases and
        // GETMYCLASSITEM_END.
        friendLogic.getMyFriends();
        schoolModuleLogic.getMyClassItem();
    }

    private void initView() {
        // The header is inflated with no parent and added to the list below, so its views are
        // found on headView, not on view.
        headView = View.inflate( getActivity(), R.layout.contact_head_view, null );
        mTvTitle = ( TextView ) view.findViewById( R.id.tv_title );
        mTvSearchInput = ( TextView ) view.findViewById( R.id.tv_search_input );
        mIvSearch = ( ImageView ) view.findViewById( R.id.iv_search );
        mRlSearch = ( RelativeLayout ) view.findViewById( R.id.rl_search );
        mBtnMore = ( TextView ) view.findViewById( R.id.btn_more );
        mLvContactsUser = ( ExpandListView ) view.findViewById( R.id.lv_contacts_user );
        mRlMsg = ( LinearLayout ) headView.findViewById( R.id.rl_msg );
        mTvMissMsg = ( CircleImageTextView ) headView.findViewById( R.id.tv_miss_msg );
        ll_contact_class = ( LinearLayout ) headView.findViewById( R.id.ll_contact_class );
        myGroup = ( LinearLayout ) headView.findViewById( R.id.ll_contact_group );
        tv_class_name = ( TextView ) headView.findViewById( R.id.tv_class_name );
        mLvContactsUser.setDivider( null );
        // An empty adapter is set at once, so the list and its header show before any data
        // arrives.
        contactsUserAdapter = new ContactUserTypeAdapter( mContext, contactUserTypes );
        mLvContactsUser.setAdapter( contactsUserAdapter );//设置数据适配器
        mLvContactsUser.addHeaderView( headView );
        refreshLayout = ( SwipeRefreshLayout ) view.findViewById( R.id.refresh_layout );
        // Colors the pull-to-refresh spinner.
        refreshLayout.setColorSchemeColors( Color.parseColor( "#51AF49" ) );
        refreshLayout.setOnRefreshListener( this );
        // Every tappable view routes to onClick, which tells them apart by id.
        mBtnMore.setOnClickListener( this );
        mRlMsg.setOnClickListener( this );
        ll_contact_class.setOnClickListener( this );
        mIvSearch.setOnClickListener( this );
        mTvSearchInput.setOnClickListener( this );
        myGroup.setOnClickListener( this );
        mTvSearchInput.clearFocus();
        // Keeping the input unfocusable makes a tap act as a button that opens the search page,
        // without raising a keyboard.
        mTvSearchInput.setFocusable( false );

        view.findViewById( R.id.ll_search ).setOnClickListener( this );

        mTvTitle.setText( "联系人" );
        mTvMissMsg.setTextSize( 12 );
    }

    private void initListener() {
    }

    @Override
    public void onRefresh() {
        refreshing();
    }

    /**
     * 刷新数据
     */
    private void refreshing() {
        try {
            // The DAOs are assigned here too, because a pull-to-refresh can run before initData
            // has.
            userDao = UserDao.getInstanceDao();
            messageDB = MessageDao.getInstanceDao();
            if ( mLvContactsUser != null ) {
                // The list stays disabled until a friend reply, error or timeout enables it again.
                mLvContactsUser.setEnabled( false );
                // When offline, no request is sent and the list and spinner are reset at once.
                if ( NetWorkUtil.getInstance( getActivity() ).checkNetworkState() ) {
                    schoolModuleLogic.getMyClassItem();
                    // 刷新好友列表
                    friendLogic.getMyFriends();
                } else {
                    mLvContactsUser.setEnabled( true );
                    refreshLayout.setRefreshing( false );
                }
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    //获取所有的联系人信息
    private void getContactUserTypes() {
        if ( userDao == null ) return;
        // Rows are added in three passes: isPass "2" as teachers, then "1" as parents, then "0" as
        // classmates. Each row shows the user's remark as its name.
        for ( int i = 0; i < userDao.getUserGroupsByIsPass( "2" ).size(); i++ ) {
            String tv_username = userDao.getUserGroupsByIsPass( "2" ).get( i ).remark;
            String headImageUrl = userDao.getUserGroupsByIsPass( "2" ).get( i ).userPhoto;
            String HNNO = userDao.getUserGroupsByIsPass( "2" ).get( i ).HNNO;
            String type = "老师";
            contactUserTypes.add( new ContactUserType( tv_username, type, headImageUrl, HNNO ) );
        }
        for ( int i = 0; i < userDao.getUserGroupsByIsPass( "1" ).size(); i++ ) {
            String tv_username = userDao.getUserGroupsByIsPass( "1" ).get( i ).remark;
            String headImageUrl = userDao.getUserGroupsByIsPass( "1" ).get( i ).userPhoto;
            String HNNO = userDao.getUserGroupsByIsPass( "1" ).get( i ).HNNO;
            String type = "家长";
            contactUserTypes.add( new ContactUserType( tv_username, type, headImageUrl, HNNO ) );
        }
        for ( int i = 0; i < userDao.getUserGroupsByIsPass( "0" ).size(); i++ ) {
            String tv_username = userDao.getUserGroupsByIsPass( "0" ).get( i ).remark;
            String headImageUrl = userDao.getUserGroupsByIsPass( "0" ).get( i ).userPhoto;
            String HNNO = userDao.getUserGroupsByIsPass( "0" ).get( i ).HNNO;
            String type = "同学";
            contactUserTypes.add( new ContactUserType( tv_username, type, headImageUrl, HNNO ) );
        }
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        //设置搜索框动画
        super.onActivityResult( requestCode, resultCode, data );
        // Only a return from the search page started in onClick, with request code 1000, plays
        // this animation.
        if ( requestCode == 1000 ) {
            // Slides the view from -distanceY back to 0, reversing the 200 ms upward slide;
            // fillAfter keeps it at the end position.
            TranslateAnimation animation = new TranslateAnimation( 0, 0, -distanceY, 0 );
            animation.setDuration( 520 );
            animation.setFillAfter( true );
            getView().startAnimation( animation );
        }
    }

    @Override
    public void onClick( View v ) {
        // Shared by the cases that only need to set a target class.
        Intent intent = new Intent();
        switch ( v.getId() ) {
            case R.id.iv_search://按钮点击图片搜索
                intent.setClass( mContext, SearchActivity.class );
                startActivity( intent );
                break;
            case R.id.ll_search://搜索框
            case R.id.tv_search_input://文本框
                //搜索框上移动画，结束后打开搜索页
                distanceY = mRlSearch.getTop();
                TranslateAnimation animation = new TranslateAnimation( 0, 0, 0, -distanceY );
                animation.setDuration( 200 );
                animation.setFillAfter( true );
                animation.setAnimationListener( new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart( Animation animation ) {

                    }

                    @Override
                    public void onAnimationEnd( Animation animation ) {
                        Intent intent = new Intent( mContext, SearchActivity.class );
                        // The search page opens only after the slide ends, with request code 1000,
                        // so the slide back plays when it returns.
                        startActivityForResult( intent, 1000 );
                    }

                    @Override
                    public void onAnimationRepeat( Animation animation ) {

                    }
                } );
                getView().startAnimation( animation );
                break;
            case R.id.rl_msg://密友申请
                intent.setClass( mContext, InvitationActivity.class );
                startActivity( intent );
                break;
            case R.id.ll_contact_group://我的群组
                intent.setClass( mContext, MyGroupActivity.class );
                startActivity( intent );
                break;
            case R.id.ll_contact_class://我的班级
                String class_name = tv_class_name.getText().toString();
                // Reads the class saved by the GETMYCLASSITEM_END handler; it is null if the last
                // reply had no class or none has arrived yet.
                com.dorbetro.nuonuo.api.data.Class cla = (com.dorbetro.nuonuo.api.data.Class) PlatformConfig.getObject( "LOCAL_CLASS_INFO" );
                // The class chat opens only when the stored class has a group id and a name and
                // the label is not the placeholder; otherwise MyClassActivity opens.
                if ( cla != null && cla.groupId != null && cla.groupName != null
                        && !"班级".equals( class_name ) ) {
                    // Before the chat opens, the flag "group_" plus the group id is set to false
                    // and the bounded message is broadcast.
                    PlatformConfig.setValue( "group_" + cla.groupId, false );
                    MessageCenter.getInstance().sendEmptyMessage( GroupMessageType.bounded );
                    intent.setClass( mContext, ChatMainActivity.class );
                    // groupId and cla.groupId come from the same class reply, so both name the
                    // same group.
                    intent.putExtra( "group_id", groupId );
                    intent.putExtra( "group_name", class_name );
                    intent.putExtra("isGroup",true);
                    startActivity( intent );
                } else {
                    MessageCenter.getInstance(  ).sendEmptyMessage( GroupMessageType.unbounded );
                    intent = new Intent( mContext, MyClassActivity.class );
                    startActivity( intent );
                }
                break;
            case R.id.btn_more:
                // A new popup is built on each tap and anchored to the more button.
                morePopWindow = new NewPromisePopWindow( getActivity(), true, null, null );
                morePopWindow.showPopupWindow( mBtnMore );
                break;
        }
    }

}
