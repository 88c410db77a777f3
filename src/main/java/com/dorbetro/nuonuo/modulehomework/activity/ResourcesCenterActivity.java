/*
 * Shows a paged book store list and lets the user filter it by subject and grade, refresh it, load
 * more of it, and add books to a bookshelf. Each query goes to IResourcesLogic as getEbooks or as
 * getMyResources, depending on isMyResouce, and its reply comes back as a message to
 * handleStateMessage. The shared field flag tells that handler whether a reply replaces the list
 * or is appended to it, and pageIndex and isLastPage carry the paging between calls. A replacement
 * page is cached as JSON in PlatformConfig for each user, and a failed refresh falls back to that
 * cache. Adding to the shelf marks the book first and reverts the mark when the request fails.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.ResourcesMessageType;
import com.dorbetro.nuonuo.modulehomework.adapter.ResourcesCenterAdapter;
import com.dorbetro.nuonuo.modulehomework.beans.Ebooks;
import com.dorbetro.nuonuo.modulehomework.beans.EbooksList;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IResourcesLogic;
import com.dorbetro.nuonuo.moduleorder.activity.PackageListActivity;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.utils.StringUtils;
import com.calrilor.pullrefreshview.layout.BaseFooterView;
import com.calrilor.pullrefreshview.layout.BaseHeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源中心
 */
public class ResourcesCenterActivity extends BasicActivity
        implements BaseHeaderView.OnRefreshListener,
        BaseFooterView.OnLoadListener {

    private TextView tv_subject, tv_grade;
    private BaseHeaderView headerView;
    private BaseFooterView footerView;
    private ListView listView;
    private LinearLayout ll_search;

    private ResourcesCenterAdapter adapter;

    /**
     * Page numbers start at 1; onLoad raises it before a request, and a failed load-more lowers it
     * again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    //选择科目
    private String version = null;
    /**
     * Null means no subject filter; the chooser's -1 is turned into null.
     */
    private Integer subject = null;
    //选择年级
    private Integer grade = null;

    //选择出版社
    private String press = null;
    //判断是否是下拉刷新或者是上拉下载更多
    private String flag = "";

    /**
     * Set in initLogics and used by initDatas, so initLogics has to run first.
     */
    private IResourcesLogic resourcesLogic;

    //跳转标识符
    private static final int PRESS = 1;
    /**
     * Request codes that onActivityResult uses to tell which chooser replied.
     */
    private static final int SUBJECT = 2;
    private static final int GRADE = 3;

    private static final String REFRESH = "refresh";
    private static final String ADDMORE = "addmore";

    private boolean isMyResouce = false;
    private List<Ebooks> list;
    /**
     * The book whose shelf request is still waiting for a reply; only one is tracked.
     */
    private Ebooks pendingEbook;
    /**
     * Taken from each reply; once true, onLoad shows a toast instead of requesting.
     */
    private boolean isLastPage = false;


    private int lastItem;

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case ResourcesMessageType.GETQUESTBANKRES://资源中心搜索书籍
                // Both the header and the footer are stopped, because either one may have started
                // this request.
                statusUIManager.clearStatus();
                headerView.stopRefresh();
                footerView.stopLoad();
                EbooksList ebooksList = (EbooksList) msg.obj;
                if (ebooksList != null) {
                    List<Ebooks> list = ebooksList.getList();
                    if (list != null && list.size() > 0) {
                        statusUIManager.clearStatus();
                        isLastPage = ebooksList.getIsLastPage();
                        // Only a reply to a load-more is appended; any other flag, including the
                        // starting "", replaces the list.
                        if (ADDMORE.equals(flag)) {
                            adapter.addMoreData(list);
                        } else {
                            this.list = list;
                            adapter.setData(this.list);
                            String userId = PlatformConfig.getString("USER_ID");
                            // The page is cached under "Bookstore" plus the user id, for example
                            // "Bookstore42" for id 42, and the error branch reads it back.
                            PlatformConfig.setValue("Bookstore" + userId, JSON.toJSONString(ebooksList));
                        }
                    } else {
                        isLastPage = ebooksList.getIsLastPage();
                        if (ADDMORE.equals(flag)) {
                            Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
                        } else {
                            // A null list becomes an empty one, so the adapter always gets a
                            // non-null list.
                            this.list = list != null ? list : new ArrayList<Ebooks>();
                            adapter.setData(this.list);
                            statusUIManager.show("empty", R.drawable.no_find_resoures, " 没有找到相关的书籍 ");
                        }
                    }
                }
                break;
            case ResourcesMessageType.GETQUESTBANKRES_ERROR:
                statusUIManager.clearStatus();
                headerView.stopRefresh();
                footerView.stopLoad();
                // A failed refresh or first load shows the cached page when there is one; a cached
                // empty list leaves the adapter as it was.
                if (!ADDMORE.equals(flag)) {
                    String userId = PlatformConfig.getString("USER_ID");
                    String ebooksListString = PlatformConfig.getString("Bookstore" + userId);
                    if (StringUtils.isNotEmpty(ebooksListString)) {
                        EbooksList ebooksListt = JSON.parseObject(ebooksListString, EbooksList.class);
                        if (ebooksListt != null) {
                            List<Ebooks> list = ebooksListt.getList();
                            isLastPage = ebooksListt.getIsLastPage();
                            if (list != null && list.size() > 0) {
                                this.list = list;
                                adapter.setData(this.list);
                            }
                        } else {
                            statusUIManager.show("empty", R.drawable.no_find_resoures, " 没有找到相关的书籍 ");
                        }
                    } else {
                        statusUIManager.show("empty", R.drawable.no_find_resoures, " 没有找到相关的书籍 ");
                    }


                } else {
                    // Undoes onLoad's increment: if page 3 fails, pageIndex goes back to 2, and
                    // the next pull-up asks for page 3 again.
                    pageIndex -= 1;
                }
                break;
            case ResourcesMessageType.PUTBOOKS2MYBOOKSHELF:
                // On success the shelf is reloaded, and the list is redrawn so the book's in-shelf
                // flag shows.
                pendingEbook = null;
                resourcesLogic.getMyBookshelfBooks(PlatformConfig.getString("USER_ID"));
                adapter.setData(list);
                break;
            case ResourcesMessageType.PUTBOOKS2MYBOOKSHELF_ERROR:
                // Reverts the flag that onClickAdd set before sending the request.
                if (pendingEbook != null) {
                    pendingEbook.setInMyBookshelf(false);
                    pendingEbook = null;
                    adapter.setData(list);
                }
                Toast.makeText(this, "书籍添加到书包失败！", Toast.LENGTH_SHORT).show();
                break;
            // Message 84 closes this screen.
            case 84:
                this.finish();
                break;
            // Message 83 sends the query again with the current page and filters and leaves flag
            // as it was.
            case 83:
                if (isMyResouce) {
                    resourcesLogic.getMyResources(pageIndex, pageSize, version, subject, grade, null, 1, PlatformConfig.getString("USER_ID"));
                } else {
                    resourcesLogic.getEbooks(pageIndex, pageSize, version, subject, grade, null, 1, PlatformConfig.getString("USER_ID"));
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        super.getIntentForSavedInstanceState(savedInstanceState);
        // Reads the intent extras, not savedInstanceState, just like getIntentForBundle.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isMyResouce = bundle.getBoolean("isMyResouce");
        }
    }

    @Override
    protected void getIntentForBundle() {
        super.getIntentForBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isMyResouce = bundle.getBoolean("isMyResouce");
        }
    }


    @Override
    protected void initViews() {

        setContentView(R.layout.activity_resouces_center);
        initStatusUI(findViewById(R.id.root_work_frag));
        // The loading status stays until a reply or an error clears it.
        statusUIManager.showDefault("loading");
        headerView = (BaseHeaderView) findViewById(R.id.header);
        footerView = (BaseFooterView) findViewById(R.id.footer);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);

        listView = (ListView) findViewById(R.id.lv_ques_bank_res);
    }


    @Override
    protected void initDatas() {
        // Starts empty, so onRefresh can clear it before the first reply arrives.
        list = new ArrayList<Ebooks>();
        adapter = new ResourcesCenterAdapter(this);
        listView.setAdapter(adapter);
        if (isMyResouce) {
            setTitleName("书店");
        } else {
            setTitleName("书店");
        }
        setTitleRightName("套餐商城");
        tv_subject.setOnClickListener(this);
        tv_grade.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);

        if (isMyResouce) {
            // flag is still "", so this first reply replaces the list and is cached.
            resourcesLogic.getMyResources(pageIndex, pageSize, version, subject, grade, null, 1, PlatformConfig.getString("USER_ID"));
        } else {
            resourcesLogic.getEbooks(pageIndex, pageSize, version, subject, grade, null, 1, PlatformConfig.getString("USER_ID"));
        }
    }

    @Override
    protected void initListener() {
        adapter.setOnClickLisiner(new ResourcesCenterAdapter.ClickLisiner() {
            @Override
            public void onClickAdd(Ebooks ebooks) {
                if (ebooks != null) {
                    // The book is marked as on the shelf before the request is sent. A failure
                    // reply clears the flag again and shows a toast.
                    ebooks.setInMyBookshelf(true);
                    // Kept so the failure handler can clear the mark; a second tap before the
                    // reply overwrites it.
                    pendingEbook = ebooks;
                    resourcesLogic.putBooks2MyBookshelf(PlatformConfig.getString("USER_ID"), ebooks.getId());
                }
            }
        });
    }



    @Override
    protected void initLogics() {
        // 资源中心逻辑层接口
        resourcesLogic = LogicFactory.getLogicByClass(IResourcesLogic.class);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_subject:
                intent.setClass(this, ChoseSubjectActivity.class);
                // The chooser's answer comes back to onActivityResult under the SUBJECT code.
                startActivityForResult(intent, SUBJECT);
                break;
            case R.id.tv_grade:
                intent.setClass(this, ChoseGradeActivity.class);
                startActivityForResult(intent, GRADE);
                break;

            case R.id.ll_search:
                intent.setClass(this, SearchBookActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_other:
                intent.setClass(this, PackageListActivity.class);
                startActivity(intent);

                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any OK result resets paging and marks a refresh; a cancelled chooser leaves the state
        // untouched.
        if (resultCode == Activity.RESULT_OK) {
            isLastPage = false;
            pageIndex = 1;
            flag = REFRESH;
            switch (requestCode) {
                case SUBJECT:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            // A missing id gives 0; -1 clears the filter, so a choice of -1 sends
                            // subject as null.
                            subject = bundle.getInt("subjectId", 0);
                            if (subject.intValue() == -1) {
                                subject = null;
                            }
                            // Falls back to the label "学科" when no title is returned.
                            tv_subject.setText(bundle.getString("subjectTitle", "学科"));
                            if (isMyResouce) {
                                resourcesLogic.getMyResources(pageIndex, pageSize, version, subject, grade, null, 1, PlatformConfig.getString("USER_ID"));
                            } else {
                                resourcesLogic.getEbooks(pageIndex, pageSize, version, subject, grade, null, 1, PlatformConfig.getString("USER_ID"));
                            }
                        }
                    }
                    break;
                case GRADE:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            grade = bundle.getInt("gradeId", 0);
                            if (grade.intValue() == -1) {
                                grade = null;
                            }
                            tv_grade.setText(bundle.getString("gradeTitle", "年级"));
                            if (isMyResouce) {
                                resourcesLogic.getMyResources(pageIndex, pageSize, version, subject, grade, null, 1, PlatformConfig.getString("USER_ID"));
                            } else {
                                resourcesLogic.getEbooks(pageIndex, pageSize, version, subject, grade, null, 1, PlatformConfig.getString("USER_ID"));
                            }

                        }
                    }
                    break;
            }

        }
    }


    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        isLastPage = false;
        pageIndex = 1;
        flag = REFRESH;
        // The field list is emptied before page 1 is requested again.
        list.clear();
        if (isMyResouce) {
            resourcesLogic.getMyResources(pageIndex, pageSize, version, subject, grade, null, 1, PlatformConfig.getString("USER_ID"));
        } else {
            resourcesLogic.getEbooks(pageIndex, pageSize, version, subject, grade, null, 1, PlatformConfig.getString("USER_ID"));
        }

    }

    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        // Ends the footer animation right away, because no request will reply to stop it.
        if (isLastPage) {
            footerView.stopLoad();
            Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
        } else {
            flag = ADDMORE;
            // After page 1, the first pull-up asks for page 2 with flag ADDMORE, so its reply is
            // appended.
            pageIndex += 1;
            if (isMyResouce) {
                resourcesLogic.getMyResources(pageIndex, pageSize, version, subject, grade, null, 1, PlatformConfig.getString("USER_ID"));
            } else {
                resourcesLogic.getEbooks(pageIndex, pageSize, version, subject, grade, null, 1, PlatformConfig.getString("USER_ID"));
            }
        }
    }

}
