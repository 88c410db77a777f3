/*
 * Shows the user's wrong questions for one question type and subject as swipeable pages, split
 * into an uncorrected tab (isCorrect 0) and a corrected tab (isCorrect 1). Requests go through
 * IWrongQuestionLogic in pages of 40, using the last loaded item's increaseId as the cursor for
 * the next page. Replies arrive as Messages in handleStateMessage, which passes the list to
 * setData. setData either replaces or appends to the tab's cached list depending on flag, builds
 * one WrongQuestionWebFragment per question, publishes the list through the WrongQuestionInstence
 * singleton and refreshes both the pager and the answer-card grid. Removing a question goes
 * through a confirm dialog, the logic's delete call and then deleteQuestion, which drops it
 * locally and fetches one more item to fill the gap.
 */
package com.dorbetro.nuonuo.modulestatistics.activity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.WrongQuestionMessageType;
import com.dorbetro.nuonuo.modulehomework.beans.OptionsBean;
import com.dorbetro.nuonuo.modulehomework.utils.BeanUtil;
import com.dorbetro.nuonuo.modulehomework.utils.ScreenUtils;
import com.dorbetro.nuonuo.modulehomework.views.Custom2ViewPager;
import com.dorbetro.nuonuo.modulehomework.views.IntelligencePopuWindow;
import com.dorbetro.nuonuo.modulestatistics.adapter.CommonFragmentPagerAdapter;
import com.dorbetro.nuonuo.modulestatistics.adapter.QuestionDetailCardAdapter;
import com.dorbetro.nuonuo.modulestatistics.beans.CorrectInfoBean;
import com.dorbetro.nuonuo.modulestatistics.beans.WrongQuestionDetail;
import com.dorbetro.nuonuo.modulestatistics.beans.WrongQuestionInstence;
import com.dorbetro.nuonuo.modulestatistics.fragment.WrongQuestionWebFragment;
import com.dorbetro.nuonuo.modulestatistics.logic.IWrongQuestionLogic;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.ui.basic.BasicFragmentActivity;
import com.dorbetro.nuonuo.ui.view.dialog.DialogView;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.calrilor.pullrefreshview.layout.BaseFooterView;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the footer's load listener, so pulling up the footer ends in onLoad, which fetches
 * the next page of the current tab.
 */
@AutoInjectView
@ContentView(R.layout.activity_wrong_question_detail)
public class WrongQuestionDetailActivity extends BasicFragmentActivity implements BaseFooterView.OnLoadListener {

    private QuestionDetailCardAdapter cardAdapter;
    private CommonFragmentPagerAdapter mAdapter;

    /**
     * Pager position of the question on screen; switching tabs resets it to 0, and it picks the
     * item that the remove dialog and the grid-click handler act on.
     */
    int index = 0;//当前fragment下标
    /**
     * Selects which cached list, total and request every handler uses; it is also sent as the tab
     * argument of each request and checked against a reply's arg1.
     */
    int isCorrect = 0;//0:未订正
    private LinearLayout ll_correct_state;
    private LinearLayout ll_sheet_layout;
    private FrameLayout fl_is_last;
    private FrameLayout fl_transparent_layout;
    private GridView gv_ques_card;
    private List<CorrectInfoBean> noCorrectList;
    private List<CorrectInfoBean> correctList;
    private LinearLayout ll_remove;

    private static final String REFRESH = "refresh";
    private static final String ADDMORE = "addmore";
    /**
     * Read by setData when a reply arrives, not when the request is sent, so it must be set before
     * each request: REFRESH replaces the tab's list, ADDMORE appends to it.
     */
    private String flag = REFRESH;

    private TextView tv_question_index;
    private TextView tv_question_count;
    private RelativeLayout rl_bottom_layout;
    private Custom2ViewPager view_pager;
    private TextView tv_operate;
    private TextView tv_type;
    private TextView tv_source;
    private BaseFooterView footer;
    private ImageView iv_operate;

    /**
     * Server-side totals, not loaded counts; they are compared with fragmentList size to tell
     * whether more pages exist, and are decremented locally when corrected items are filtered out.
     */
    private int correctTotal, noCorrectTotal;//已订正、未订正的题目总量
    int questionType;//题目分类ID
    String questionTypeName;//题目分类名称
    int subject;
    /**
     * Chooses the starting tab in initData; 0 opens the corrected tab.
     */
    int noCorrectNum;//未订正的题目数量

    @Override
    protected void getIntentForBundle() {
        super.getIntentForBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            questionType = bundle.getInt("questionType");
            questionTypeName = bundle.getString("questionTypeName");
            subject = bundle.getInt("subject");
            noCorrectNum = bundle.getInt("noCorrectNum");
        }
    }

    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        super.getIntentForSavedInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Uses the same keys as the launch extras, so a recreated activity sends the same
            // query.
            questionType = savedInstanceState.getInt("questionType");
            questionTypeName = savedInstanceState.getString("questionTypeName");
            subject = savedInstanceState.getInt("subject");
            noCorrectNum = savedInstanceState.getInt("noCorrectNum");
        }
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            // A reply for the tab left while it was loading (arg1 is the tab asked for) is dropped;
            // that tab asks again when it is chosen.
            case WrongQuestionMessageType.GETWRONGQUESTIONDETAIL://获取错题详情
                if (msg.arg1 != isCorrect) {
                    break;
                }
                statusUIManager.clearStatus();
                footer.stopLoad();
                // The arg1 check above guarantees this reply belongs to the current tab, so its
                // total can be stored for that tab without checking further.
                wrongQuestionDetail = (WrongQuestionDetail) msg.obj;
                List<CorrectInfoBean> bean = wrongQuestionDetail.getWrongQuestionArr();
                if (isCorrect == 1) {
                    correctTotal = wrongQuestionDetail.getTotal();
                } else {
                    noCorrectTotal = wrongQuestionDetail.getTotal();
                }
                setData(bean);
                break;
            case WrongQuestionMessageType.GETWRONGQUESTIONDETAIL_ERROR://获取错题详情失败
                statusUIManager.clearStatus();
                footer.stopLoad();
                break;
            case WrongQuestionMessageType.DELETEWRONGQUESTION://移除错题成功
                // The reply carries no question id, so deleteQuestion removes the item at the
                // current index, which is the one clickYes sent.
                int errorId = (int) msg.obj;
                if (errorId == 0) {
                    finish();
                } else {
                    deleteQuestion();
                }
                break;
            case WrongQuestionMessageType.DELETEWRONGQUESTION_ERROR://移除错题失败
                Toast.makeText(this, "移除该题失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                break;
            case WrongQuestionMessageType.openOnePage://跳转到指定题目
                // arg1 is the target position in the current tab.
                List<CorrectInfoBean> list = isCorrect == 0 ? noCorrectList : correctList;
                int total = isCorrect == 1 ? correctTotal : noCorrectTotal;
                if (msg.arg1 < list.size() && msg.arg1 >= 0) {
                    view_pager.setCurrentItem(msg.arg1);//跳转
                    // Prefetch when the target is the last loaded page and more exist, e.g. total
                    // 50, 40 loaded, arg1 39: 39+1 equals 40 and differs from 50, so the next 40
                    // after the last increaseId are requested and appended.
                    if (msg.arg1 + 1 == fragmentList.size() && msg.arg1 + 1 != total) {
                        flag = ADDMORE;
                        if (list != null && list.size() > 0) {
                            CorrectInfoBean correctInfoBean = list.get(list.size() - 1);
                            logic.getWrongQuestionDetail(PlatformConfig.getString("USER_ID"), subject, questionType, isCorrect, 40, Integer.valueOf(correctInfoBean.getIncreaseId()));
                        }
                    }
                }
                // With total 50, arg1 49 gives 50 >= 50 and the end-of-list banner slides in.
                if (msg.arg1 + 1 >= total) {
                    showIsLastView();
                }
                break;
        }
    }

    /**
     * 移除本题后的处理
     */
    private void deleteQuestion() {
        // REFRESH makes setData rebuild from the shortened list; with ADDMORE it would append the
        // list to itself and double every question.
        flag = REFRESH;
        List<CorrectInfoBean> list = isCorrect == 0 ? noCorrectList : correctList;
        // Three cases: the tab's only question, its last one of several, or one in the middle.
        if (index + 1 == list.size()) {//判断是不是列表的最后一题
            // Removing the only question empties this tab, so the screen switches to the other
            // tab.
            if (list.size() == 1) {//判断是不是只有一题
                if (isCorrect == 1) {//如果是已订正
                    isCorrect = 0;
                    index = 0;
                    tv_operate.setText("未订正");
                    if (noCorrectList == null) {
                        logic.getWrongQuestionDetail(PlatformConfig.getString("USER_ID"), subject, questionType, isCorrect, 40);//请求未订正错题详情
                    } else {
                        // Walks backwards so removals don't shift the indexes still to be visited,
                        // e.g. with 3 items and the middle one corrected, i runs 2, 1 (removed),
                        // 0, leaving 2 items and the total one lower.
                        for (int i = noCorrectList.size() - 1; i >= 0; i--) {//循环未订正列表
                            CorrectInfoBean correctInfoBean = noCorrectList.get(i);
                            if (correctInfoBean.getIsRight() == 1) {//去掉已订正的题
                                noCorrectList.remove(correctInfoBean);
                                noCorrectTotal--;
                            }
                        }
                        setData(noCorrectList);
                        view_pager.setCurrentItem(index);
                    }
                } else {//如果是未订正
                    isCorrect = 1;
                    index = 0;
                    logic.getWrongQuestionDetail(PlatformConfig.getString("USER_ID"), subject, questionType, isCorrect, 40);//请求已订正错题详情
                    tv_operate.setText("已订正");
                }
            } else {
                // After removing the last of several, the pager goes back to the first question.
                list.remove(index);
                index = 0;
                view_pager.setCurrentItem(index);
                setData(list);
                // Fetches one item past the last remaining one, so the loaded count stays the
                // same; loadMore sets ADDMORE, so the reply is appended.
                loadMore(1);
            }
        } else {
            // index stays the same, so after the rebuild the pager shows the question that
            // followed the removed one.
            list.remove(index);
            setData(list);
            loadMore(1);
        }
    }

    //加载更多
    public void loadMore(int num) {
        // Cursor paging: asks for num items after the increaseId of the last loaded item, which
        // Integer.valueOf must parse as a number or it throws NumberFormatException. With an empty
        // or null list no request is sent, but flag is still left as ADDMORE.
        flag = ADDMORE;
        List<CorrectInfoBean> list = isCorrect == 0 ? noCorrectList : correctList;
        if (list != null && list.size() > 0) {
            CorrectInfoBean correctInfoBean = list.get(list.size() - 1);
            logic.getWrongQuestionDetail(PlatformConfig.getString("USER_ID"), subject, questionType, isCorrect, num, Integer.valueOf(correctInfoBean.getIncreaseId()));
        }
    }

    /**
     * 设置数据
     */
    private void setData(List<CorrectInfoBean> bean) {
        // An empty appended page does not blank the screen; only an empty refresh shows the empty
        // state.
        if(bean != null && bean.size() == 0 && !ADDMORE.equals(flag)){
            statusUIManager.show("empty",R.drawable.no_find_resoures, "暂无数据!");
        }else{
            statusUIManager.clearStatus();
        }
        if (isCorrect == 0) {
            haveNoCorrect = true;
            if (bean != null) {
                if (REFRESH.equals(flag)) {//如果是刷新
                    noCorrectList = bean;
                    // Fragments are rebuilt from the whole list in both modes, each created with
                    // only its position; the list itself is published through
                    // WrongQuestionInstence below.
                    fragmentList.clear();
                } else if (ADDMORE.equals(flag)) {//如果是加载更多
                    noCorrectList.addAll(bean);
                    fragmentList.clear();
                }
                for (int i = 0; i < noCorrectList.size(); i++) {
                    fragmentList.add(WrongQuestionWebFragment.newInstance(i));
                }
                WrongQuestionInstence.getInstance().setList(noCorrectList);
                mAdapter.setFragmentList(fragmentList);
                cardAdapter.setData(noCorrectList);
            }
        } else if (isCorrect == 1) {
            haveCorrect = true;
            if (bean != null) {
                if (REFRESH.equals(flag)) {//如果是刷新
                    correctList = bean;
                    fragmentList.clear();
                } else if (ADDMORE.equals(flag)) {//如果是加载更多
                    correctList.addAll(bean);
                    fragmentList.clear();
                }
                for (int i = 0; i < correctList.size(); i++) {
                    // Every corrected item gets this flag set to 1 before its fragment is built.
                    correctList.get(i).setIsNFirst(1);
                    fragmentList.add(WrongQuestionWebFragment.newInstance(i));
                }
                WrongQuestionInstence.getInstance().setList(correctList);
                mAdapter.setFragmentList(fragmentList);
                cardAdapter.setData(correctList);
            }
        }
        if (bean != null && bean.size() > 0) {
            // Only a fresh first page at position 0 marks its first item selected and fills the
            // source and type labels; otherwise onPageSelected fills them.
            if (REFRESH.equals(flag) && index == 0) {//如果是刷新
                CorrectInfoBean correctInfoBean = bean.get(0);
                correctInfoBean.setIsSelected(true);
                int originType = correctInfoBean.getOriginType();
                int moduleId = correctInfoBean.getModuleId();
                tv_source.setText(BeanUtil.getOriginStr(originType));
                tv_type.setText(BeanUtil.getModuleStr(moduleId));
            }
        }
        if (isCorrect == 1) {
            tv_question_count.setText(correctTotal + "");
        } else {
            tv_question_count.setText(noCorrectTotal + "");
        }
        /**
         *  初始化页面选中切换的监听
         */
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            /**
             * 当【页面切换】完成后，调用该方法；切换完成，滚动停止的那一刻
             * @param position
             */
            @Override
            public void onPageSelected(int position) {
                // Keeps index in sync so remove and grid clicks act on the question shown; the
                // counter is 1-based, so position 3 shows 4.
                index = position;
                int pager = position + 1;
                tv_question_index.setText(pager + "");
                int total = isCorrect == 1 ? correctTotal : noCorrectTotal;
                List<CorrectInfoBean> list = isCorrect == 0 ? noCorrectList : correctList;
                // Exactly one item is flagged selected, which the card grid uses when the list is
                // handed to it again.
                for (int i = 0; i < list.size(); i++) {
                    if (position == i) {
                        list.get(i).setIsSelected(true);
                    } else {
                        list.get(i).setIsSelected(false);
                    }
                }
                cardAdapter.setData(list);
                // Skips the labels when the position is past the loaded list.
                if (list.size() >= pager) {
                    CorrectInfoBean correctInfoBean = list.get(position);
                    int originType = correctInfoBean.getOriginType();
                    int moduleId = correctInfoBean.getModuleId();
                    tv_source.setText(BeanUtil.getOriginStr(originType));
                    tv_type.setText(BeanUtil.getModuleStr(moduleId));
                }
            }

            /**
             * 当【滑动状态】改变时，调用该方法,(滚动时，松开手指时)
             */
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    IWrongQuestionLogic logic;
    /**
     * Holds one page per loaded question of the current tab, so its size is the loaded count that
     * onLoad and openOnePage compare with the totals.
     */
    private List<Fragment> fragmentList = new ArrayList<>();// ViewPager里的fragment
    /**
     * When this is false, switching to the uncorrected tab needs a request; when true, the cached
     * list is reused.
     */
    private boolean haveNoCorrect = false;//是否请求过未订正的详情
    private boolean haveCorrect = false;//是否请求过已订正的详情
    private WrongQuestionDetail wrongQuestionDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initEvent();
    }

    private void initData() {
        setTitleName(questionTypeName);
        setTitleRightImg(R.drawable.icon_nav_question_black_normal_36);
        initStatusUI(findViewById(R.id.root));
        statusUIManager.showDefault("loading");
        logic = LogicFactory.getLogicByClass(IWrongQuestionLogic.class);
        // With no uncorrected questions the screen opens on the corrected tab; otherwise it opens
        // on the uncorrected tab.
        if (noCorrectNum == 0) {//默认为已订正
            isCorrect = 1;
            tv_operate.setText("已订正");
        } else {//默认为未订正
            isCorrect = 0;
            tv_operate.setText("未订正");
        }
        logic.getWrongQuestionDetail(PlatformConfig.getString("USER_ID"), subject, questionType, isCorrect, 40);//请求错题详情
        mAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager());
        view_pager.setAdapter(mAdapter);
        gv_ques_card.setAdapter(cardAdapter = new QuestionDetailCardAdapter(mContext));
    }

    private void initEvent() {
        ll_correct_state.setOnClickListener(this);
        rl_bottom_layout.setOnClickListener(this);
        ll_remove.setOnClickListener(this);
        footer.setOnLoadListener(this);
        fl_transparent_layout.setOnClickListener(this);
        gv_ques_card.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ((WrongQuestionWebFragment) fragmentList.get(index)).closeMp3();
                view_pager.setCurrentItem(i);
            }
        });
    }


    /**
     * 点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_correct_state:
                showCorrectPop();
                break;
            case R.id.rl_bottom_layout:
                // The bottom bar toggles the answer sheet; isShowSheet records which way it was
                // last moved.
                if (isShowSheet) {
                    closeSheetView();
                } else {
                    showSheetView();
                }
                break;
            case R.id.ll_remove:

                final DialogView dialogView = new DialogView(mContext);
                dialogView.setContent("你确定要移除该题吗？");
                dialogView.setDialogCallback(new DialogView.Dialogcallback() {
                    @Override
                    public void clickYes() {
                        // The item at index in the current tab is sent for deletion; the result
                        // comes back as a DELETEWRONGQUESTION or DELETEWRONGQUESTION_ERROR
                        // message.
                        List<CorrectInfoBean> list = isCorrect == 0 ? noCorrectList : correctList;
                        CorrectInfoBean correctInfoBean = list.get(index);
                        String id = correctInfoBean.getId();
                        logic.deleteWrongQuestion(id);
                        // The dialog closes right away without waiting for the delete result.
                        dialogView.dismiss();
                    }
                });
                dialogView.show();
                break;
            case R.id.fl_transparent_layout://控制点击后下面页面滑下去
                closeSheetView();
                break;
        }
    }


    private boolean isShowSheet = false;


    /**
     * 点击返回键的事件处理
     */
    @Override
    public void onBackPressed() {
        // Back closes an open answer sheet first and leaves the screen only when the sheet is
        // closed.
        if (isShowSheet) {
            closeSheetView();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * 事件分发处理
     * @param event
     * @return
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 弹出下面的框框
     */
    private void showSheetView() {
        float curTranslationY = ll_sheet_layout.getTranslationY();
        // Slides the sheet from wherever it is to its laid-out position over 300 ms and shows the
        // overlay that closes it on tap.
        ObjectAnimator animator = ObjectAnimator.ofFloat(ll_sheet_layout, "translationY", curTranslationY, 0);
        animator.setDuration(300);
        animator.start();
        fl_transparent_layout.setVisibility(View.VISIBLE);
        isShowSheet = true;
    }

    /**
     * 关闭下面的框框
     */
    private void closeSheetView() {
        float curTranslationY = ll_sheet_layout.getTranslationY();
        // Slides the sheet 230 dp down from its laid-out position and hides the overlay.
        ObjectAnimator animator = ObjectAnimator.ofFloat(ll_sheet_layout, "translationY", curTranslationY, ScreenUtils.dp2px(this, 230));
        animator.setDuration(300);
        animator.start();
        fl_transparent_layout.setVisibility(View.GONE);
        isShowSheet = false;
    }

    /**
     * 是最后一个的view
     */
    private void showIsLastView() {
        float curTranslationY = fl_is_last.getTranslationY();
        // Slides the banner in over 500 ms, then 3000 ms later a posted runnable slides it 40 dp
        // back down.
        ObjectAnimator animator = ObjectAnimator.ofFloat(fl_is_last, "translationY", curTranslationY, 0);
        animator.setDuration(500);
        animator.start();
        fl_is_last.postDelayed(new Runnable() {
            @Override
            public void run() {
                float curTranslationY = fl_is_last.getTranslationY();
                ObjectAnimator animator = ObjectAnimator.ofFloat(fl_is_last, "translationY", curTranslationY, ScreenUtils.dp2px(mContext, 40));
                animator.setDuration(500);
                animator.start();
            }
        }, 3000);
    }

    /**
     * 订正
     */
    private void showCorrectPop() {
        IntelligencePopuWindow popuWindow = new IntelligencePopuWindow(this);
        popuWindow.builder(ll_correct_state, R.layout.popup_layout_wrong_question);
        // The arrow points up while the popup is open, and the dismiss listener below sets it
        // back.
        iv_operate.setImageResource(R.drawable.icon_nav_up_black_normal_20);
        List<OptionsBean> optionsBeanList = new ArrayList<>();
        // Option ids 0 and 1 match the isCorrect values, and onClickItem receives them as i.
        optionsBeanList.add(new OptionsBean(0, "未订正", true));
        optionsBeanList.add(new OptionsBean(1, "已订正", true));
        popuWindow.setData(optionsBeanList);
        popuWindow.setWindowClickListener(new IntelligencePopuWindow.PopuwindowClickListener() {
            @Override
            public void onClickItem(int i) {
                // Every tab switch loads a fresh first page, so a reply replaces the list instead
                // of appending.
                flag = REFRESH;
                if (i == 0) {
                    // The uncorrected tab is requested only when it has never been loaded;
                    // otherwise the cached list is reused after items now marked right are dropped
                    // and their count taken from noCorrectTotal.
                    if (isCorrect == 1 && !haveNoCorrect) {
                        isCorrect = 0;
                        index = 0;
                        logic.getWrongQuestionDetail(PlatformConfig.getString("USER_ID"), subject, questionType, isCorrect, 40);//请求未订正错题详情
                        tv_operate.setText("未订正");
                    } else {
                        isCorrect = 0;
                        index = 0;
                        tv_operate.setText("未订正");
                        for (int j = noCorrectList.size() - 1; j >= 0; j--) {
                            CorrectInfoBean correctInfoBean = noCorrectList.get(j);
                            if (correctInfoBean.getIsRight() == 1) {
                                noCorrectList.remove(correctInfoBean);
                                noCorrectTotal--;
                            }
                        }
                        setData(noCorrectList);
                        view_pager.setCurrentItem(0);
                    }
                } else if (i == 1) {
                    // The corrected tab is always requested again, so questions corrected since
                    // the last load appear.
                    isCorrect = 1;
                    index = 0;
                    logic.getWrongQuestionDetail(PlatformConfig.getString("USER_ID"), subject, questionType, isCorrect, 40);//请求已订正错题详情
                    tv_operate.setText("已订正");
                }
            }
        });
        popuWindow.setDismissListener(new IntelligencePopuWindow.PopuWindowDismissListener() {
            @Override
            public void onDismiss() {
                iv_operate.setImageResource(R.drawable.icon_nav_expand_black_normal_20);
            }
        });
    }

    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        // This compares the loaded page count with the current tab's total. Equal counts
        // mean the server has nothing more to send.
        if (fragmentList.size() != (isCorrect == 1 ? correctTotal : noCorrectTotal)) {
            // For example, with 40 pages loaded and a total of 95, the next 40 items after the
            // last increaseId are requested and appended.
            loadMore(40);
        } else {
            footer.stopLoad();
            Toast.makeText(this, "没有更多数据了！", Toast.LENGTH_SHORT).show();
        }
    }
}
