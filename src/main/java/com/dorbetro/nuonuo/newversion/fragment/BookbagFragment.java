/*
 * Shows the signed-in user's book bag as a paged grid, and shows a recommended-book strip instead
 * when the bag comes back empty on a refresh. Requests go through resourcesLogic with pageIndex
 * and pageSize, and each result arrives later as a message in handleStateMessage. There, flag
 * decides whether the page replaces bookbagList or is appended to it. Pull-to-refresh resets to
 * page 1 with REFRESH, while the footer loader advances pageIndex with ADDMORE. On failure the
 * page number is rolled back and a per-user JSON copy, saved from the last REFRESH result that had
 * books, is rendered from PlatformConfig.
 */
package com.dorbetro.nuonuo.newversion.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.CommonMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.ResourcesMessageType;
import com.dorbetro.nuonuo.modulehomework.activity.BookDetailsActivity;
import com.dorbetro.nuonuo.modulehomework.activity.DeleteBookActivity;
import com.dorbetro.nuonuo.modulehomework.activity.ResourcesCenterActivity;
import com.dorbetro.nuonuo.modulehomework.activity.SystemNewsActivity;
import com.dorbetro.nuonuo.modulehomework.beans.BookInstence;
import com.dorbetro.nuonuo.modulehomework.beans.Ebooks;
import com.dorbetro.nuonuo.modulehomework.beans.MyBookshelfBooks;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IResourcesLogic;
import com.dorbetro.nuonuo.newversion.adapter.BookbagAdapter;
import com.dorbetro.nuonuo.newversion.adapter.HotbookAdapter;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.ui.basic.BasicFragment;
import com.dorbetro.nuonuo.ui.module.academies.inf.MyItemClickListener;
import com.dorbetro.nuonuo.ui.view.dialog.TokenOutDialogView;
import com.dorbetro.nuonuo.utils.NetWorkUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.base.manager.MessageCenter;
import com.brireza.utils.StringUtils;
import com.calrilor.pullrefreshview.layout.BaseFooterView;
import com.calrilor.pullrefreshview.layout.BaseHeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：书包fragment
 */
@AutoInjectView
@ContentView(R.layout.fragment_homework)
public class BookbagFragment extends BasicFragment implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {
    /**
     * The views below have no assignments here; they are left for the AutoInjectView/ContentView
     * setup in BasicFragment to fill from the layout.
     */
    GridView gv_my_book;
    BaseHeaderView headerView;
    BaseFooterView footerView;
    LinearLayout root;
    /**
     * 精品推荐布局
     */
    RelativeLayout rl_hot_title;
    /**
     * 精品推荐列表
     */
    RecyclerView rv_hot_book;
    LinearLayout empty_view;

    /**
     * Banner shown when a failed load finds no network, or when a NetError message arrives.
     */
    FrameLayout fl_no_net;
    private IResourcesLogic resourcesLogic;
    /**
     * Recommended books backing hotbookAdapter; the strip's click handler reads positions from
     * this same list.
     */
    private List<Ebooks> ebooksList;
    private HotbookAdapter hotbookAdapter;// 精品推荐适配器
    private BookbagAdapter bookbagAdapter;// 书包列表适配器
    /**
     * Set from each response's isLastPage; onLoad refuses to request further pages while it is
     * true.
     */
    private boolean isLastPage = false;
    /**
     * 1-based page number of the last request; onLoad raises it before asking, and a failed
     * ADDMORE lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Items requested per page, e.g. page 3 asks for books 19 to 27.
     */
    private int pageSize = 9;
    private static final String REFRESH = "refresh";//刷新数据
    private static final String ADDMORE = "addmore";//添加更多
    /**
     * Chooses how the next result is merged: REFRESH replaces the grid data and saves the cache,
     * ADDMORE appends and saves nothing.
     */
    private String flag = REFRESH;
    /**
     * Rows shown in the grid; after a REFRESH it is the response's own list object, so later
     * ADDMORE pages are appended into that list.
     */
    private List<Ebooks> bookbagList;
    private MyBookshelfBooks myBookshelfBooks;
    /**
     * Taken from getActivity() in onCreate and used for intents, adapters, dialogs and toasts.
     */
    private Activity mContext;

    @Override
    protected void initLogics() {
        resourcesLogic = LogicFactory.getLogicByClass(IResourcesLogic.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the host activity exists so that mContext and the injected views are available
        // before data is requested.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void handleStateMessage(Message message) {
        switch (message.what) {
            // A non-empty page hides the empty view and the recommendation strip, then shows the
            // grid.
            case ResourcesMessageType.GETMYBOOKSHELFBOOKS://书包数据加载成功
                statusUIManager.clearStatus();
                headerView.stopRefresh();
                footerView.stopLoad();
                myBookshelfBooks = (MyBookshelfBooks) message.obj;
                isLastPage = myBookshelfBooks.isLastPage();
                List<Ebooks> list = myBookshelfBooks.getList();
                if (list != null && list.size() > 0) {
                    gv_my_book.setVisibility(View.VISIBLE);
                    empty_view.setVisibility(View.GONE);
                    rv_hot_book.setVisibility(View.GONE);
                    rl_hot_title.setVisibility(View.GONE);
                    // With ADDMORE the page is appended, so two loaded pages of 9 give 18 rows; a
                    // null bookbagList is created first so the append cannot fail.
                    if (flag.equals(ADDMORE)) {
                        if (bookbagList == null) {
                            bookbagList = new ArrayList<>();
                        }
                        bookbagList.addAll(list);
                    } else {
                        bookbagList = list;
                        // Only replacement results are cached, keyed "Bookbag" plus the user id,
                        // so each account restores its own data when offline.
                        String userId = PlatformConfig.getString("USER_ID");
                        PlatformConfig.setValue("Bookbag" + userId, JSON.toJSONString(myBookshelfBooks));
                    }
                    bookbagAdapter.setData(bookbagList);
                } else {
                    // An empty page during ADDMORE changes nothing, keeping the rows already
                    // shown; only an empty REFRESH switches to the empty view and fills the
                    // recommendation strip from the same response.
                    if (flag.equals(REFRESH)) {
                        gv_my_book.setVisibility(View.GONE);
                        empty_view.setVisibility(View.VISIBLE);
                        rv_hot_book.setVisibility(View.VISIBLE);
                        rl_hot_title.setVisibility(View.VISIBLE);
                        ebooksList = myBookshelfBooks.getHotList();
                        hotbookAdapter.setData(ebooksList);
                    }
                }
                // Sends INTOGUIDEVIEW after every successful load unless the boolean stored under
                // the user id's own key is true.
                if (!PlatformConfig.getBoolean(PlatformConfig.getString("USER_ID"))) {
                    MessageCenter.getInstance().sendEmptyMessage(CommonMessageType.INTOGUIDEVIEW);
                }
                break;
            case ResourcesMessageType.GETMYBOOKSHELFBOOKS_ERROR://书包数据加载失败，使用本地缓存
                statusUIManager.clearStatus();
                headerView.stopRefresh();
                footerView.stopLoad();
                // Undoes the increment made by onLoad, so a failed move from page 2 to 3 leaves
                // pageIndex at 2 and the next load asks for 3 again.
                if (flag.equals(ADDMORE) && pageIndex > 1) {
                    pageIndex--;
                }
                String userId = PlatformConfig.getString("USER_ID");
                String json = PlatformConfig.getString("Bookbag" + userId);
                // With no cached JSON nothing is redrawn; only the loaders are stopped and the
                // network banner is updated.
                if (StringUtils.isNotEmpty(json)) {
                    myBookshelfBooks = JSON.parseObject(json, MyBookshelfBooks.class);
                    if (myBookshelfBooks != null) {
                        isLastPage = myBookshelfBooks.isLastPage();
                        List<Ebooks> list1 = myBookshelfBooks.getList();
                        if (list1 != null && list1.size() > 0) {
                            gv_my_book.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                            rv_hot_book.setVisibility(View.GONE);
                            rl_hot_title.setVisibility(View.GONE);
                            // A cached list always replaces bookbagList, even when the failed
                            // request was a load-more; the cached list is the first page.
                            bookbagList = list1;
                            // Restarting from page 1 keeps the page count in step with the cached
                            // list now shown.
                            pageIndex = 1;
                            bookbagAdapter.setData(bookbagList);
                        } else {
                            // As on success, an empty cached list only swaps to the recommendation
                            // view for a REFRESH.
                            if (flag.equals(REFRESH)) {
                                gv_my_book.setVisibility(View.GONE);
                                empty_view.setVisibility(View.VISIBLE);
                                rv_hot_book.setVisibility(View.VISIBLE);
                                rl_hot_title.setVisibility(View.VISIBLE);
                                ebooksList = myBookshelfBooks.getHotList();
                                hotbookAdapter.setData(ebooksList);
                            }
                        }
                    }
                }
                // The banner is shown only when a live connectivity check fails, so errors while
                // online do not display it.
                if (NetWorkUtil.getInstance(mContext).checkNetworkState()) {
                    fl_no_net.setVisibility(View.GONE);
                } else {
                    fl_no_net.setVisibility(View.VISIBLE);
                }

                break;
            case 85://重新加载书包
                // Reloads the current pageIndex without touching flag, so the last set flag
                // decides whether the result replaces or appends.
                resourcesLogic.getMyBookshelfBooks(pageIndex, pageSize, PlatformConfig.getString("USER_ID"));
                break;
            case CommonMessageType.Net://隐藏无网络提示
                fl_no_net.setVisibility(View.GONE);
                break;

            case CommonMessageType.NetError://显示无网络提示
                fl_no_net.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void initView() {

    }

    private void initData() {
        // The status overlay must be attached to root before showDefault can show the loading
        // state, which the success and error cases later clear.
        initStatusUI(root);
        statusUIManager.showDefault("loading");
        resourcesLogic.getMyBookshelfBooks(pageIndex, pageSize, PlatformConfig.getString("USER_ID"));
        // Both adapters are created here; handleStateMessage calls setData on them whenever a
        // result message is handled.
        bookbagAdapter = new BookbagAdapter(mContext);
        gv_my_book.setAdapter(bookbagAdapter);
        // A single-row horizontal staggered layout makes the recommendations scroll sideways as
        // one strip.
        rv_hot_book.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        hotbookAdapter = new HotbookAdapter(mContext);
        rv_hot_book.setAdapter(hotbookAdapter);

    }

    private void initEvent() {
        hotbookAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Ignores taps whose position is outside the current recommendation list, for
                // example after the list has been replaced.
                if (ebooksList == null || ebooksList.size() <= position) {
                    return;
                }
                Ebooks ebooks = ebooksList.get(position);
                String bookId = ebooks.getId();
                Intent intent = new Intent(mContext, BookDetailsActivity.class);
                intent.putExtra("bookId", bookId);
                // Recommended books open details with type 3, while a book-bag tap below sends no
                // type.
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        });
        gv_my_book.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Ebooks ebooks = bookbagList.get(position);
                // The first tap on a SOON_EXPIRE book records true under its id and shows a
                // renewal notice instead of opening it, so later taps go straight to details.
                if ("SOON_EXPIRE".equals(ebooks.getResStatus())&&!PlatformConfig.getBoolean(ebooks.getId())) {
                    PlatformConfig.setValue(ebooks.getId(),true);
                    final TokenOutDialogView tokenOutDialogView = new TokenOutDialogView(mContext);
                    tokenOutDialogView.setContent("资源使用时间即将到期,请及时续费！");
                    tokenOutDialogView.setButonContent("知道了");
                    tokenOutDialogView.setDialogCallback(new TokenOutDialogView.Dialogcallback() {
                        @Override
                        public void clickYes() {
                            tokenOutDialogView.dismiss();
                        }
                    });
                    tokenOutDialogView.show();
                } else {
                    String bookId = ebooks.getId();
                    Intent intent = new Intent(mContext, BookDetailsActivity.class);
                    intent.putExtra("bookId", bookId);
                    startActivity(intent);
                }
            }
        });
        gv_my_book.setOnItemLongClickListener(new GridView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Switching to REFRESH means the next reload replaces the grid data instead of
                // appending it.
                flag = REFRESH;

                // The delete screen gets the current list through the BookInstence holder, not
                // through the intent.
                BookInstence.getInstance().setList(bookbagList);
                Intent intent = new Intent(mContext, DeleteBookActivity.class);
                startActivity(intent);

                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);
    }

    @OnEvent(event = OnEvent.Event.CLICK, target = {R.id.iv_message, R.id.tv_other})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_message:
                Intent intent = new Intent(mContext, SystemNewsActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_other:
                Intent intent1 = new Intent(mContext, ResourcesCenterActivity.class);
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void onRefresh(BaseHeaderView headerView) {
        // Clearing isLastPage lets load-more work again after a refresh, even if paging had
        // reached the end.
        isLastPage = false;
        pageIndex = 1;
        flag = REFRESH;
        resourcesLogic.getMyBookshelfBooks(pageIndex, pageSize, PlatformConfig.getString("USER_ID"));
    }

    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        // Both the stored flag and the last response are checked; when either marks the last page,
        // the loader is stopped and a "no more data" toast is shown.
        if (isLastPage || (myBookshelfBooks != null && myBookshelfBooks.isLastPage())) {
            footerView.stopLoad();
            Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
            return;
        }
        flag = ADDMORE;
        pageIndex++;
        resourcesLogic.getMyBookshelfBooks(pageIndex, pageSize, PlatformConfig.getString("USER_ID"));
    }
}
