/*
 * Pages through the questions of one phonogram exercise, one PhonogramDetailFragment per question,
 * and routes the student to PhonogramListActivity or closes the screen when they run past the end.
 * The exercise bean, the start position and the path identifiers come from the intent or saved
 * state, and onCreate then builds the pager through initDatas. Navigation also arrives through
 * handleStateMessage: OPENWORK and NEXT move the pager or open the list, and
 * finish_phonogram_detail closes the screen. Behaviour branches on the bean's type: type 0 gets an
 * answer-sheet button, a list screen and a quit confirmation, while type 1 simply closes.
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
import android.view.View;
import android.widget.Toast;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.HomeWorkMessageType;
import com.dorbetro.nuonuo.modulehomework.beans.phonogram.PhonogramBean;
import com.dorbetro.nuonuo.modulehomework.fragment.PhonogramDetailFragment;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.ui.basic.BasicFragmentActivity;
import com.dorbetro.nuonuo.ui.view.dialog.DialogView;
import com.brireza.base.manager.MessageCenter;

import java.util.List;

@AutoInjectView
@ContentView(R.layout.activity_phonogram_detail)
public class PhonogramDetailActivity extends BasicFragmentActivity {
    private String title;
    private String basePath, unitId, paperId, bookId;
    /**
     * Current pager position; it starts from the "position" key and is updated in onPageSelected.
     */
    private int index;

    private List<PhonogramBean.QuestionsEntity> list;
    private MyViewPagerAdapter viewPagerAdapter;

    private ViewPager view_pager;

    /**
     * isLastPage, isDragPage and canJumpPage together detect a drag past the last page in
     * onPageScrolled.
     */
    private boolean isLastPage = false;
    private boolean isDragPage = false;
    private PhonogramBean phonogram;
    /**
     * Reset on every scroll-state change, so the end-of-list action fires at most once per scroll
     * state.
     */
    private boolean canJumpPage = true;

    @Override
    protected void handleStateMessage(Message message) {
        super.handleStateMessage(message);
        switch (message.what) {
            case HomeWorkMessageType.OPENWORK:
                // A negative index rewinds to the first question; an index at or beyond the list
                // size is ignored.
                if (message.arg1 < 0) {
                    view_pager.setCurrentItem(0);
                } else {
                    if (message.arg1 < list.size()) {//完成操作后滚动到下一页
                        view_pager.setCurrentItem(message.arg1);
                    }
                }
                break;
            case HomeWorkMessageType.NEXT:
                Log.d(TAG, "index--->" + (int) message.obj);
                // The payload is the index of the next question. With 5 questions, obj 3 shows the
                // fourth page and obj 5 opens the list screen instead.
                if ((int) message.obj < list.size()) {//完成操作后滚动到下一页
                    view_pager.setCurrentItem((int) message.obj);
                } else {//完成操作后进入列表
                    // The list screen receives the whole bean plus basePath, unitId, paperId and
                    // bookId; onClick and onPageScrolled build the same extras.
                    Intent intent = new Intent(mContext, PhonogramListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("PhonogramBean", phonogram);
                    intent.putExtra("basePath", basePath);
                    intent.putExtra("unitId", unitId);
                    intent.putExtra("paperId", paperId);
                    intent.putExtra("bookId", bookId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case HomeWorkMessageType.finish_phonogram_detail:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void getIntentForBundle() {
        super.getIntentForBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            basePath = bundle.getString("basePath");
            unitId = bundle.getString("unitId");
            paperId = bundle.getString("paperId");
            bookId = bundle.getString("bookId");
            phonogram = (PhonogramBean) bundle.getSerializable("PhonogramBean");
            // Start page of the pager; getInt yields 0 when the key is absent.
            index = bundle.getInt("position");

        }

    }


    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        super.getIntentForSavedInstanceState(savedInstanceState);
        title = savedInstanceState.getString("title");
        basePath = savedInstanceState.getString("basePath");
        unitId = savedInstanceState.getString("unitId");
        paperId = savedInstanceState.getString("paperId");
        bookId = savedInstanceState.getString("bookId");
        phonogram = (PhonogramBean) savedInstanceState.getSerializable("PhonogramBean");
        index = savedInstanceState.getInt("position");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because it calls methods on view_pager, which must already be
        // bound by then.
        initDatas();


    }

    private void initDatas() {

        setTitleName("实战演练");
        // With no bean, the pager gets no adapter, but the page listener is still installed.
        if (phonogram != null) {
            if (phonogram.getType() == 0) {
                setTitleRightImg(R.drawable.icon_nav_datika_black_normal_36);
            } else {
                setTitleRightNullImg();
            }
            list = phonogram.getQuestions();
            viewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
            view_pager.setAdapter(viewPagerAdapter);
            // Opens on the requested question; the page listener is attached only afterwards.
            view_pager.setCurrentItem(index);
            // With 4 questions opened at position 3, the flag starts true, so a further forward
            // drag can trigger the end action at once.
            isLastPage = list != null && index == list.size() - 1;
        }
        setOnPageChangeClick();
    }

    @Override
    @OnEvent(event = OnEvent.Event.CLICK, target = {R.id.rl_other, R.id.tv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                back();
                break;
            case R.id.rl_other:
                // Type 1 closes the screen and type 0 opens the list screen; any other type does
                // nothing.
                if (phonogram != null) {
                    if (phonogram.getType() == 1) {
                        finish();
                    } else if (phonogram.getType() == 0) {
                        Intent intent = new Intent(mContext, PhonogramListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("PhonogramBean", phonogram);
                        intent.putExtra("basePath", basePath);
                        intent.putExtra("unitId", unitId);
                        intent.putExtra("paperId", paperId);
                        intent.putExtra("bookId", bookId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void back() {
        // Type 0 asks for confirmation, and only its Yes path broadcasts STOPMEDIA before
        // finishing; other types finish directly.
        if (phonogram.getType() == 0) {
            DialogView dialogView = new DialogView(mContext);
            dialogView.setContent("题目尚未完成,是否退出？");
            dialogView.setDialogCallback(new DialogView.Dialogcallback() {
                @Override
                public void clickYes() {
                    MessageCenter.getInstance().sendEmptyMessage(HomeWorkMessageType.STOPMEDIA);
                    finish();
                }
            });
            dialogView.show();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void setOnPageChangeClick() {
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // onPageSelected does not fire for the page shown first, so a one-page list is
                // marked last here. Opening directly on the last page of a longer list is marked
                // in initDatas.
                isLastPage = list.size() == 1 ? true : isLastPage;//当前是第一而且也是最后一页
                // An offset of 0 while dragging on the last page means the pager cannot move
                // further, so the user is pulling past the end. canJumpPage is cleared so that
                // later scroll callbacks in the same state do not launch the action again.
                if (isLastPage && isDragPage && positionOffsetPixels == 0 && canJumpPage) {
                    canJumpPage = false;
                    if (phonogram.getType() == 0) {
                        Intent intent = new Intent(mContext, PhonogramListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("PhonogramBean", phonogram);
                        intent.putExtra("basePath", basePath);
                        intent.putExtra("unitId", unitId);
                        intent.putExtra("paperId", paperId);
                        intent.putExtra("bookId", bookId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (phonogram.getType() == 1) {
                        Toast.makeText(PhonogramDetailActivity.this, "暂无更多题目", Toast.LENGTH_SHORT).show();
                    }
                }
                // STOPMEDIA is broadcast on every scroll callback, including the zero-offset ones
                // during a drag past the end.
                MessageCenter.getInstance().sendEmptyMessage(HomeWorkMessageType.STOPMEDIA);
            }

            @Override
            public void onPageSelected(int position) {
                // With 4 questions, selecting position 3 sets the flag and any other position
                // clears it.
                isLastPage = position == list.size() - 1;
                index=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 1 is ViewPager.SCROLL_STATE_DRAGGING, so isDragPage holds only while the finger
                // drags; the settling and idle states clear it.
                isDragPage = state == 1;
                canJumpPage = true;
            }
        });

    }

    private class MyViewPagerAdapter extends FragmentStatePagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The pager has zero pages when the bean carried no question list.
            return list == null ? 0 : list.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the whole bean plus its position rather than a single question, so
            // the state adapter can recreate any page from the position alone.
            return PhonogramDetailFragment.newInstance(phonogram, position);
        }
    }
}
