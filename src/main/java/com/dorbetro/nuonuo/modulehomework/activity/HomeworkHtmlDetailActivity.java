/*
 * Shows a paper's questions one per page in a ViewPager, each page a HomeworkHtmlDetailFragment
 * built from its position, html_type and sIndex, with the question list taken from the
 * HtmlQuestionInstence singleton. Intent extras or saved state fill the fields, and onCreate then
 * builds views, data and listeners in that order. For html_type 1 and 4 the title shows a fixed
 * elapsed time and a popup menu broadcasts RIGHT_ANSWER or ANSWER_PARSE for the current page. For
 * 2 and 3 a one-second Timer counts up in the title, an answer-card button is shown, and page
 * changes broadcast GET_STUDENT_ANSWER through MessageCenter. Messages coming back through
 * handleStateMessage move the pager, open AnswerCardActivity or close the screen.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.HomeWorkMessageType;
import com.dorbetro.nuonuo.modulehomework.beans.HtmlQuestionInstence;
import com.dorbetro.nuonuo.modulehomework.beans.paper.Questions;
import com.dorbetro.nuonuo.modulehomework.fragment.HomeworkHtmlDetailFragment;
import com.dorbetro.nuonuo.modulehomework.utils.PaperUtils;
import com.dorbetro.nuonuo.ui.basic.BasicFragmentActivity;
import com.dorbetro.nuonuo.ui.view.dialog.DialogView;
import com.dorbetro.nuonuo.ui.view.popwindow.CustomPopupWindow;
import com.dorbetro.nuonuo.utils.TimeUtil;
import com.brireza.base.manager.MessageCenter;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * HomeworkHtmlDetailActivity
 * {fragment中是详情}
 */

public class HomeworkHtmlDetailActivity extends BasicFragmentActivity {

    private TextView tv_title_time;
    private ViewPager view_pager;
    private MyViewPagerAdapter mAdapter;
    private ArrayList<Questions> homeList;
    private LinearLayout ll_title_2;
    private RelativeLayout rl_other;

    private Timer timer;
    /**
     * Seconds counted by the timer task; passed to AnswerCardActivity as the "time" extra.
     */
    private int time = 0;
    private CustomPopupWindow popWindow;
    /**
     * isLastPage, isDragPage and canJumpPage together detect a drag past the last page, so it is
     * reported once per drag.
     */
    private boolean isLastPage = false;
    private boolean isDragPage = false;
    private boolean canJumpPage = true;
    private int html_type;
    /**
     * Current page, kept in step by onPageSelected and sent as arg1 by the popup menu messages.
     */
    int index = 0;//页面索引
    private String sIndex;
    private String workTimeStr;
    private boolean hasPower;
    private String unitId;
    private String paperId;
    private String bookId;


    /**
     * The order matters: initData uses view_pager found in initView, and initEvent attaches
     * listeners to popWindow created in initData, so html_type must already hold 1 to 4 by this
     * point.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_html_detail);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        // Reads the same keys as getIntentForBundle, so a restored screen gets the same type, page
        // and ids.
        html_type = savedInstanceState.getInt("html_type");
        index = savedInstanceState.getInt("position", 0);
        workTimeStr = savedInstanceState.getString("workTimeStr");
        sIndex = savedInstanceState.getString("string");
        hasPower = savedInstanceState.getBoolean("hasPower");
        unitId = savedInstanceState.getString("unitId");
        paperId = savedInstanceState.getString("paperId");
        bookId = savedInstanceState.getString("bookId");

    }


    /**
     * OPENWORK carries a target page in arg1. A negative value goes to page 0, and an in-range
     * value selects that page. A value past the end shows a toast for types 1 and 4, and otherwise
     * opens the answer card. Example: with 10 questions and type 2, arg1 = 10 opens
     * AnswerCardActivity with the ids and the elapsed seconds.
     */
    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case HomeWorkMessageType.OPENWORK:
                if (msg.arg1 < 0) {
                    view_pager.setCurrentItem(0);
                    return;
                }

                if (msg.arg1 < homeList.size()) {
                    view_pager.setCurrentItem(msg.arg1);
                } else {
                    if (html_type == 1 || html_type == 4) {
                        Toast.makeText(this, "暂无更多题目！！！", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.d(TAG, "HttpR---getValue---+startActivity");
                        Intent intent = new Intent(mContext, AnswerCardActivity.class);
                        intent.putExtra("unitId", unitId);
                        intent.putExtra("paperId", paperId);
                        intent.putExtra("bookId", bookId);
                        intent.putExtra("html_type", html_type);
                        intent.putExtra("hasPower", hasPower);
                        intent.putExtra("time", time);
                        startActivity(intent);
                    }
                }
                break;
            // Closes this screen when the paper is finished elsewhere.
            case HomeWorkMessageType.FINISHPAPER_REFRESH:
                finish();
                break;
        }
    }

    @Override

    protected void getIntentForBundle() {
        // With no extras the fields keep their defaults, html_type 0 and index 0, so initView
        // finds no views.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            html_type = data.getInt("html_type");
            index = data.getInt("position", 0);
            workTimeStr = data.getString("workTimeStr");
            sIndex = data.getString("string");
            hasPower = data.getBoolean("hasPower");
            unitId = data.getString("unitId");
            paperId = data.getString("paperId");
            bookId = data.getString("bookId");
        }
    }

    @Override
    protected void initLogics() {

    }

    /**
     * Only types 1 to 4 look up the views. The zero-timer title set here is replaced in initData
     * for types 1 and 4.
     */
    private void initView() {
        switch (html_type) {
            case 1:
            case 2:
            case 3:
            case 4:
                setTitleName("计时器:00:00");
                tv_title_time = (TextView) findViewById(R.id.tv_title_time);
                ll_title_2 = (LinearLayout) findViewById(R.id.ll_title_2);
                rl_other = (RelativeLayout) findViewById(R.id.rl_other);
                view_pager = (ViewPager) findViewById(R.id.view_pager);
                break;
        }
    }

    private void initData() {
        switch (html_type) {
            case 1:
            case 4:
                // A missing workTimeStr falls back to a zero elapsed time in the title.
                if (workTimeStr != null) {
                    setTitleName("耗时:" + workTimeStr);
                } else {
                    setTitleName("耗时:00:00");
                }

                setTitleRightImg(R.drawable.icon_nav_more_black_normal_36);
                // The list comes from the shared singleton; the cast requires getList to return an
                // ArrayList.
                homeList = (ArrayList<Questions>) HtmlQuestionInstence.getInstance().getList();
                mAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), homeList, html_type, sIndex);
                view_pager.setAdapter(mAdapter);
                // Opens on the page given by the "position" extra.
                view_pager.setCurrentItem(index);
                popWindow = new CustomPopupWindow(mContext);
                //设置弹出的PopupWindow条目
                popWindow.setTextView("正确答案", "题目解析");
                break;
            case 2:
            case 3:
                setTitleRightName("答题卡");
                // First tick comes after 1 s and then every 1 s. The timer is created only for
                // types 2 and 3, which is why onDestroy cancels it only for those.
                timer = new Timer();
                timer.schedule(task, 1000, 1000);
                homeList = (ArrayList<Questions>) HtmlQuestionInstence.getInstance().getList();
                mAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), homeList, html_type, sIndex);
                view_pager.setAdapter(mAdapter);
                view_pager.setCurrentItem(index);
                // Computed here because the page listener is attached later in initEvent, so this
                // initial setCurrentItem gets no onPageSelected call. Example: 5 questions opened
                // at index 4 start with isLastPage true.
                isLastPage = homeList != null && index == homeList.size() - 1;
                break;
        }
    }

    private void initEvent() {
        setOnPageChangeClick();
        if (html_type == 1 || html_type == 4) {
            //PopupWindow条目设置监听
            popWindow.setOnPopupWindowClickLister(new CustomPopupWindow.OnPopupWindowClickLister() {
                @Override
                public void onMarkClick() {

                    Message message = Message.obtain();
                    // Tells the fragments which page the "正确答案" entry was chosen on.
                    message.arg1 = index;
                    message.what = HomeWorkMessageType.RIGHT_ANSWER;
                    MessageCenter.getInstance().sendMessage(message);
                }

                @Override
                public void onHomeworkClick() {
                    // Without hasPower the analysis request is not sent; only a toast appears.
                    if (hasPower) {
                        Message message = Message.obtain();
                        message.arg1 = index;
                        message.what = HomeWorkMessageType.ANSWER_PARSE;
                        MessageCenter.getInstance().sendMessage(message);
                    } else {
                       Toast.makeText(HomeworkHtmlDetailActivity.this,"您暂无权限查看",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    /**
     * Runs on the Timer's thread but posts to the UI thread, because setTitleName changes views
     * and time is read on the UI thread elsewhere. After 65 ticks, time is 65 and the title shows
     * TimeUtil's formatting of 65.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    time++;
                    String timeStr = TimeUtil.getFormatString(time);
                    setTitleName("计时器:" + timeStr);
                }
            });
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to back() so types 2 and 3 can ask before leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:             //返回
                back();
                break;
            case R.id.tv_other:             //答题卡
                // The answer card first broadcasts GET_STUDENT_ANSWER. Then every question not yet
                // flagged as replaced goes through JSON text, PaperUtils.replayContent and back to
                // a Questions object, which takes its place in the list.
                MessageCenter.getInstance().sendEmptyMessage(HomeWorkMessageType.GET_STUDENT_ANSWER);
                if (homeList != null) {
                    for (int i = 0; i < homeList.size(); i++) {
                        Questions questions = homeList.get(i);
                        if (!questions.getIsReplaced()) {//若没替换整体Json里的变量
                            String json = JSON.toJSONString(questions);
                            String answerFormater = PaperUtils.getIstance().replayContent(json, mContext);
                            Questions questions1 = JSON.parseObject(answerFormater, Questions.class);
                            if (homeList != null && index < homeList.size())
                                homeList.set(i, questions1);
                        }
                    }
                }

                // Carries the same extras as the OPENWORK path, including the current timer count.
                Intent intent = new Intent(mContext, AnswerCardActivity.class);
                intent.putExtra("html_type", html_type);
                intent.putExtra("time", time);
                intent.putExtra("hasPower", hasPower);
                intent.putExtra("unitId", unitId);
                intent.putExtra("paperId", paperId);
                intent.putExtra("bookId", bookId);
                startActivity(intent);
                break;
            // The popup exists only for types 1 and 4; for other types this click does nothing.
            case R.id.rl_other:
                if (popWindow != null) {
                    popWindow.showPopupWindow(findViewById(R.id.rl_other));
                }
                break;
        }
    }

    /**
     * Types 1 and 4 close at once. Otherwise a confirmation dialog closes the screen only on its
     * yes callback, and the timer keeps counting while it is shown.
     */
    public void back() {
        if (html_type == 1 || html_type == 4) {
            finish();
        } else {
            DialogView popwinView = new DialogView(mContext);
            popwinView.setContent("题目尚未完成,是否退出？");
            popwinView.setDialogCallback(new DialogView.Dialogcallback() {
                @Override
                public void clickYes() {
                    finish();
                }
            });
            popwinView.show();
        }


    }


    public void setOnPageChangeClick() {
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.v(TAG, "  isLastPage-->" + isLastPage + "  isDragPage-->" + isDragPage + "    canJumpPage-->" + canJumpPage + "---" + positionOffsetPixels);
                // With a single question, the only page is also the last one, so dragging it can
                // trigger the jump.
                isLastPage = homeList.size() == 1 ? true : isLastPage;
                // Offset 0 while dragging on the last page means the user is pulling past the end.
                // canJumpPage makes the message go out once until the scroll state changes again.
                if (isLastPage && isDragPage && positionOffsetPixels == 0) {
                    if (canJumpPage) {
                        canJumpPage = false;
                        switch (html_type) {
                            case 2:
                            case 3:
                                // For types 2 and 3 the message carries the last page's position,
                                // like the one sent on page selection.
                                Message message = Message.obtain();
                                message.arg1 = position;
                                message.what = HomeWorkMessageType.GET_STUDENT_ANSWER;
                                MessageCenter.getInstance().sendMessage(message);
                                Log.d(TAG, "HttpR---getValue---+startActivity---setOnPageChangeClick");
                                break;
                            default:
                        }
                    }
                }

            }

            @Override
            public void onPageSelected(int position) {
                // Updated before the broadcast so later popup or answer-card actions use the new
                // page.
                index = position;
                switch (html_type) {
                    case 2:
                    case 3:
                        Message message = Message.obtain();
                        message.arg1 = position;
                        message.what = HomeWorkMessageType.GET_STUDENT_ANSWER;
                        MessageCenter.getInstance().sendMessage(message);
                        Log.d(TAG, "HttpR---getValue---+onPageSelected");
                        break;
                    default:
                }
                // Example: with 5 questions, selecting position 4 sets isLastPage, and any other
                // position clears it.
                isLastPage = position == homeList.size() - 1 ? true : false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is ViewPager's dragging state. Every state change re-arms canJumpPage,
                // so each new drag can report the overscroll again.
                isDragPage = (state == 1) ? true : false;
                canJumpPage = true;
            }
        });
    }

    /**
     * Builds fragments from their position only. FragmentStatePagerAdapter keeps saved state for
     * pages off screen rather than the fragments themselves.
     */
    private class MyViewPagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList<Questions> homeList;
        public int hType;

        public MyViewPagerAdapter(FragmentManager fm, ArrayList<Questions> homeList, int html_type, String sIndex) {
            super(fm);
            this.homeList = homeList;
            this.hType = html_type;
        }

        @Override
        public int getCount() {
            // A null list gives an empty pager instead of failing.
            return homeList == null ? 0 : homeList.size();
        }

        @Override
        public Fragment getItem(int i) {
            // Reads the activity's sIndex field, so every page gets the same value.
            Fragment fragment = HomeworkHtmlDetailFragment.newInstance(i, hType, sIndex);
            return fragment;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer only for the types that created it in initData, so it stops ticking
        // after the screen is gone.
        switch (html_type) {
            case 2:
                timer.cancel();
                break;
            case 3:
                timer.cancel();
                break;
        }
    }
}
