/*
 * Shows the details of one book, picked by the bookId taken from the intent or the saved state,
 * and lets the user download each chapter's zip. initDatas asks the resources logic for the book.
 * handleStateMessage receives the result, caches it as JSON under a per-user, per-book key, and
 * falls back to that cache when the request fails. setData fills the header views, flattens the
 * chapter tree into ebooksChapterList for EbookTreeListViewAdapter, and sets a download click
 * listener on the rows. That listener starts or pauses a FileDownloader task for a chapter's path.
 * Its callbacks save progress through DownloadedInfoDao, refresh the row, unzip finished files and
 * record them in CacheDao. Touch and node clicks send messages to a Handler that switches the drag
 * layout's touch mode.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.AppUpdateMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.ResourcesMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.UploadMessageType;
import com.dorbetro.nuonuo.db.dao.CacheDao;
import com.dorbetro.nuonuo.download.FileDownloadInfo;
import com.dorbetro.nuonuo.download.util.DownloadUtlis;
import com.dorbetro.nuonuo.modulehomework.adapter.BookDetailsAdapter;
import com.dorbetro.nuonuo.modulehomework.adapter.EbookTreeListViewAdapter;
import com.dorbetro.nuonuo.modulehomework.beans.Ebooks;
import com.dorbetro.nuonuo.modulehomework.beans.EbooksChapter;
import com.dorbetro.nuonuo.modulehomework.beans.filedownload.TasksManager;
import com.dorbetro.nuonuo.modulehomework.beans.filedownload.TasksManagerModel;
import com.dorbetro.nuonuo.modulehomework.downloadutils.bean.DownLoadedInfo;
import com.dorbetro.nuonuo.modulehomework.downloadutils.common.DownloadConstants;
import com.dorbetro.nuonuo.modulehomework.downloadutils.dao.DownloadedInfoDao;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.DownloadManage;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.MyFileUtils;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.ZipUtil;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IResourcesLogic;
import com.dorbetro.nuonuo.modulehomework.utils.ThreadPoolProxy;
import com.dorbetro.nuonuo.modulehomework.utils.TimerUtils;
import com.dorbetro.nuonuo.moduleorder.activity.BuyResourceActivity;
import com.dorbetro.nuonuo.moduleorder.beans.ResourceOrderInfo;
import com.dorbetro.nuonuo.newversion.model.ResourceInfoModel;
import com.dorbetro.nuonuo.newversion.model.ZipModel;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.treelistview.tree.bean.Node;
import com.dorbetro.nuonuo.ui.treelistview.tree.bean.TreeListViewAdapter;
import com.dorbetro.nuonuo.ui.view.DragTopLayout;
import com.dorbetro.nuonuo.ui.view.RoundRecImageView;
import com.dorbetro.nuonuo.ui.view.dialog.DialogViewExtent;
import com.dorbetro.nuonuo.utils.AttachUtil;
import com.dorbetro.nuonuo.utils.Common2StringUtil;
import com.dorbetro.nuonuo.utils.NetWorkUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.base.manager.MessageCenter;
import com.brireza.utils.StringUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for one book: a draggable header with cover, title and study section, and below it a
 * switchable pair of tabs for the chapter tree and the HTML description. Download state is shared
 * between the FileDownloader callbacks and the message branches, through downloadId, dao, mAdapter
 * and ishasModules.
 */
public class BookDetailsActivity extends BasicActivity {

    //所有资源集合
    private List<EbooksChapter> ebooksChapterList;
    private TextView tv_introduce;
    private TextView tv_price;
    private TextView tv_price2;
    private RoundRecImageView iv_pic;
    private TextView tv_bookname;
    private IResourcesLogic resourcesLogic;
    /**
     * Key for the detail request, part of the cache key in PlatformConfig, and the book id written
     * into every ZipModel and ResourceInfoModel saved here.
     */
    private String bookId;
    /**
     * Read only after the book is added to the shelf: 3 closes the screen at once, and any other
     * value shows the follow-up dialog.
     */
    private int type;

    //目录
    private ListView mTree;
    private Ebooks ebooks;
    // 拖动布局
    private DragTopLayout drag_layout;
    // 目录
    private TextView tv_course;
    private View view1;
    // 作品详情
    private TextView tv_production;
    private View view2;
    // ScrollView
    private ScrollView srcll_produce;
    // 作品详情的 线性布局
    private LinearLayout ll_produce;
    // 加载 作品详情 的webView
    private WebView web_produce;
    // 初始的线性布局 防止触摸事件的
    private LinearLayout top_view;
    /**
     * Holds the isHasModules flag of whichever chapter last reported a download event, and is
     * passed to every updateItemData call. The PROGRESS_FRESH and DOWN_COMPLETE branches use
     * whatever value the last callback left here.
     */
    private boolean ishasModules;
    // 仿QQ下载效果的Adapter类
    private BookDetailsAdapter detaiAdapter;

    // 全局的布局
    private RelativeLayout rl_container;
    // 加入书包
    private TextView tv_add_book;
    // 免费使用
    private TextView tv_free_use;
    // 下方按钮布局
    private LinearLayout ll_btn;

    /**
     * Created in intHandler. It receives the what == 1 messages that carry the "move" flag for
     * drag_layout.
     */
    private Handler handler;

    /**
     * Read only by the DOWN_COMPLETE branch, which records cache data only when this is non-null.
     */
    private EbooksChapter downEbooks;
    TimerUtils timerUtils;


    /**
     * Id of the download tracked by downloadUtils. PROGRESS_FRESH and DOWN_COMPLETE look up their
     * FileDownloadInfo by it, and DOWNLOAD_ERROR compares the failed id against it.
     */
    long downloadId;
    private double tProgress = 0;
    DownloadUtlis downloadUtils;
    DownloadedInfoDao dao;
    // 是否正在下载
    private boolean isDownding;
    private DownloadManage manage;   //下载管理对象

    String bookPath;

    /**
     * Runs the DownloadedInfoDao writes from the progress and completed callbacks, so the database
     * work is off the callback's own thread.
     */
    private ThreadPoolProxy poolProxy;
    /**
     * Stays null until setData finds a non-null chapter list. The download click listener is
     * attached only when this is set.
     */
    private EbookTreeListViewAdapter mAdapter;


    /**
     * 递归获得所有的子章节
     *
     * @param ebooksChapters
     */
    private void setEbooksData(List<EbooksChapter> ebooksChapters) {
        // Walks the tree depth first and adds each parent before its children. For example, A with
        // children A1 and A2, followed by B, gives A, A1, A2, B. Null entries and a null list add
        // nothing. It appends to ebooksChapterList, so the caller must create that list first, as
        // setData does.
        if (ebooksChapters != null) {
            for (int i = 0; i < ebooksChapters.size(); i++) {
                EbooksChapter temp = ebooksChapters.get(i);
                if (temp != null) {
                    ebooksChapterList.add(temp);
                    if (temp.isHasChildren()) {
                        setEbooksData(temp.getChildrens());
                    }
                }
            }
        }
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        // Each branch reacts to one message type. A type not listed here falls through with no
        // effect beyond the base class handling above.
        switch (msg.what) {
            case ResourcesMessageType.GETEBOOKDETAILBYID:
                statusUIManager.clearStatus();
                ebooks = (Ebooks) msg.obj;
                if (ebooks != null) {
                    // The cache key joins the user id and the book id, so each user has their own
                    // cached copy. User "12" and book "7" give the key Bookdetail127.
                    String userId = PlatformConfig.getString("USER_ID");
                    PlatformConfig.setValue("Bookdetail" + userId + bookId, JSON.toJSONString(ebooks));
                }
                // Runs even when the result is null. In that case setData skips filling the views.
                setData();
                break;
            case ResourcesMessageType.GETEBOOKDETAILBYID_ERROR:
                statusUIManager.clearStatus();
                String userId = PlatformConfig.getString("USER_ID");
                // The same key format as the success branch, so a detail once loaded can still be
                // shown offline.
                String json = PlatformConfig.getString("Bookdetail" + userId + bookId);
                if (StringUtils.isNotEmpty(json)) {
                    ebooks = JSON.parseObject(json, Ebooks.class);
                    setData();
                } else {
                    // Reached only when there is no cached JSON. The empty-state view replaces the
                    // loading state that initViews showed.
                    statusUIManager.show("empty", R.drawable.no_find_resoures, "暂未找到匹配您的资源信息，请稍后重试");
                }
                break;
            case ResourcesMessageType.PUTBOOKS2MYBOOKSHELF:
                // The two paths send different empty messages (85 here, 83 below) through
                // MessageCenter before closing or asking what to do next.
                if (type == 3) {
                    MessageCenter.getInstance().sendEmptyMessage(85);
                    finish();
                } else {
                    MessageCenter.getInstance().sendEmptyMessage(83);
                    final DialogViewExtent dialogView = new DialogViewExtent(mContext);
                    dialogView.setContent("已添加到书包");
                    dialogView.setLeftBtnContent("继续选书");
                    dialogView.setRightBtnContent("查看书包");
                    // Both buttons dismiss the dialog and close the screen. Only the right one
                    // also sends message 84.
                    dialogView.setDialogCallback(new DialogViewExtent.Dialogcallback() {
                        @Override
                        public void clickRightBtn() {
                            dialogView.dismiss();
                            MessageCenter.getInstance().sendEmptyMessage(84);
                            finish();
                        }

                        @Override
                        public void clickLeftBtn() {
                            dialogView.dismiss();
                            finish();
                        }
                    });
                    dialogView.show();
                }
                break;
            case ResourcesMessageType.PUTBOOKS2MYBOOKSHELF_ERROR:
                Toast.makeText(mContext, "书籍添加到书包失败！", Toast.LENGTH_SHORT).show();
                break;
            case UploadMessageType.PROGRESS_FRESH:
                // Saves state DOWNLOADING with the byte counts of the download identified by
                // downloadId, then refreshes that row.
                if (downloadUtils != null) {
                    FileDownloadInfo info = downloadUtils.getDownloadInfo(downloadId);
                    String url = info.getUrl();
                    String localUrl = info.getLocalUrl();
                    if (dao != null)
                        dao.saveInfos(pauseDownLoadedInfo(info, DownloadConstants.DOWNLOADING, url, localUrl));
                    // The row refresh uses the ishasModules value left by the last download
                    // callback, not a value read from this download.
                    if (mAdapter != null)
                        mAdapter.updateItemData(info, ishasModules);
                }
                break;
            case UploadMessageType.DOWN_COMPLETE:
                // This completion path marks state COMPLETE, unzips, and then records cache data
                // only when downEbooks is set. Without downEbooks, only the state change and the
                // unzip happen.
                isDownding = false;
                FileDownloadInfo info = downloadUtils.getDownloadInfo(downloadId);
                dao.updataState(DownloadConstants.COMPLETE, info.getUrl());
                mAdapter.updateItemData(info, ishasModules);
                // msg.obj carries the local zip path. When it is null the unzip is skipped, but
                // the state is still set to COMPLETE.
                String path = (String) msg.obj;
                if (path != null) ZipUtil.upZip(mContext, path);
                ZipModel zipModel = new ZipModel();
                zipModel.setBookId(bookId);
                if (downEbooks != null) {
                    zipModel.setUnitId(downEbooks.getId());
                    // The unit's size is measured on the unpacked folder <sd>/HN_Zip/unit_<chapter
                    // id>. For chapter id 9 that is <sd>/HN_Zip/unit_9.
                    String zipRootPath = ZipUtil.getSdPath(mContext) + File.separator + "HN_Zip";
                    long size = MyFileUtils.getFolderSize(new File(zipRootPath + File.separator + "unit_" + downEbooks.getId()));
                    zipModel.setSize(String.valueOf(size));
                    CacheDao.getInstanceDao().saveZip(zipModel);
                    // The zip list is read back from CacheDao after the save. The
                    // ResourceInfoModel therefore carries every unit recorded for this book,
                    // together with the book's cover and title.
                    List<ZipModel> zipModels = CacheDao.getInstanceDao().getZipModelListByBookId(bookId);
                    ResourceInfoModel resourceInfoModel = new ResourceInfoModel();
                    resourceInfoModel.setBookId(bookId);
                    resourceInfoModel.setPic(ebooks.getCover());
                    resourceInfoModel.setTitle(ebooks.getTitle());
                    resourceInfoModel.setZipList(zipModels);
                    CacheDao.getInstanceDao().saveRes(resourceInfoModel);
                }
                break;

            case ResourcesMessageType.GETBOOKSONTRAIL:
                // Only the trial flag on the in-memory Ebooks changes. The cached JSON keeps the
                // old value until the details are fetched again.
                ebooks.setCanTrail(false);
                break;

            case ResourcesMessageType.FRESHBOOKDETIALS:
                if (bookId != null) {
                    // The fresh result comes back as GETEBOOKDETAILBYID, which caches it again and
                    // rebuilds the views through setData.
                    resourcesLogic.getEbookDetailById(bookId, PlatformConfig.getString("USER_ID"));
                }
                break;

            case AppUpdateMessageType.DOWNLOAD_ERROR:
                // msg.obj is unboxed as a long. The timer stops only when the failed id matches
                // the tracked downloadId.
                long downId = (long) msg.obj;
                if (downId == downloadId) {
                    timerUtils.stopTimer();
                }
                break;
        }
    }

    /**
     * 设置数据
     */
    public void setData() {
        // When ebooks is null nothing in this block runs. The down-click listener below is then
        // attached only if an adapter already exists from an earlier call.
        if (ebooks != null) {
            ll_btn.setVisibility(View.VISIBLE);
            // Status 0 only restyles the add button here. The purchase click checks the status
            // again in onClick.
            if (ebooks.getStatus() == 0) {  //资源下架
                tv_add_book.setText("资源已下架");
                tv_add_book.setBackgroundResource(R.drawable.newshape_grayline_gray_10px);
                tv_add_book.setTextColor(getResources().getColor(R.color.gray_text));
            }
            setEbookData(ebooks);
            // A new list on every call, so refreshing the details replaces the flattened chapters
            // instead of appending a second copy.
            ebooksChapterList = new ArrayList<EbooksChapter>();
            List<EbooksChapter> ebooksChapters = ebooks.getChildrens();

            if (ebooksChapters != null) {
                setEbooksData(ebooksChapters);
                try {
                    // The adapter works on the flattened list and is handed the ListView it fills.
                    // A set book id ties its rows to this book.
                    mAdapter = new EbookTreeListViewAdapter<EbooksChapter>(mTree, this, ebooksChapterList, 0);
                    mAdapter.setBookId(ebooks.getId());
                    /**
                     *      点击目录上的item：未下载则提示先下载，否则切换拖动模式
                     */
                    mAdapter.setOnTreeNodeClickListener(manage, new TreeListViewAdapter.OnTreeNodeClickListener() {
                        @Override
                        public void onClick(Node node, int position) {
                            // The node's payload is the EbooksChapter it was built from, so the
                            // chapter path can be read straight from it.
                            EbooksChapter ebooksChapter = (EbooksChapter) node.getoClass();
                            String urlstr = ebooksChapter.getPath();
                            // Only nodes with children react. A click on a leaf does nothing in
                            // this listener.
                            if (!node.isLeaf()) {
                                // Any state other than COMPLETE counts as not downloaded.
                                if (urlstr != null && manage.getState(urlstr) != DownloadConstants.COMPLETE) {
                                    ToastUtil.showToast(BookDetailsActivity.this, "资源还没有下载,请先下载！");
                                } else {
                                    // When the list is attached at its top, the handler gets
                                    // move=true and drag_layout switches touch mode, letting the
                                    // header be dragged back down.
                                    boolean flag = AttachUtil.isAdapterViewAttach(mTree);                    //判断是否到最顶端了
                                    Message msg = Message.obtain();
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("move", flag);
                                    msg.setData(bundle);
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                }

                            }

                        }

                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mAdapter.setListView(mTree);
                mTree.setAdapter(mAdapter);
            }
        }
        if (mAdapter != null) {
            mAdapter.setDownClickListener(new EbookTreeListViewAdapter.DownClickListener() {
                @Override
                public void onClick(final int position, final EbooksChapter ebooksChapter) {
                    // Without network nothing is started or paused, and a toast is shown instead.
                    boolean indernet = NetWorkUtil.getInstance(mContext).checkNetworkState();
                    if (indernet) {
                        final String urlstr = ebooksChapter.getPath();
                        // The same url always maps to the same local path under "/Zip". That keeps
                        // the generated id stable between clicks, so a second click finds the
                        // first task.
                        final String path = MyFileUtils.createLocalPath(mContext, urlstr, "/Zip");
                        // 与下载时使用的id一致
                        final int id = FileDownloadUtils.generateId(urlstr, path);
                        final TasksManagerModel model = TasksManager.getImpl().getById(id);
                        // When TasksManager is not ready yet, the click is ignored.
                        if (TasksManager.getImpl().isReady()) {
                            final int status = TasksManager.getImpl().getStatus(model.getId(), urlstr);
                            // A status of 3 makes this click pause the task with the model's id.
                            // Any other status starts a new download for the path.
                            if (status == 3) {
                                // 暂停下载
                                FileDownloader.getImpl().pause(model.getId());
                            } else {
                                // A chapter without a path cannot start a download, so the click
                                // does nothing.
                                if (urlstr != null) {
                                    // 开始下载
                                    FileDownloader.getImpl().create(urlstr)
                                            .setPath(path)
                                            .setListener(new FileDownloadListener() {
                                                @Override
                                                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                                    Log.d(TAG, "pending");
                                                    // Registers the task with TasksManager so the row
                                                    // can follow it. completed, paused and error remove
                                                    // it again.
                                                    TasksManager.getImpl().addTaskForViewHolder(task);

                                                }

                                                @Override
                                                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                                    Log.d(TAG, "progress-----" + task.getSoFarBytes() + "-----" + task.getTotalBytes());
                                                    // The info is rebuilt from the chapter's url and
                                                    // local path plus the task's byte counts. For
                                                    // example, 512 of 2048 bytes becomes fileBytes 512
                                                    // and totalBytes 2048 for that url's row.
                                                    final FileDownloadInfo info = new FileDownloadInfo();
                                                    final String urlstr = ebooksChapter.getPath();
                                                    final String path = MyFileUtils.createLocalPath(mContext, urlstr, "/Zip");
                                                    ishasModules = ebooksChapter.isHasModules();
                                                    info.setUrl(urlstr);
                                                    info.setLocalUrl(path);
                                                    info.setFileBytes(task.getSoFarBytes());
                                                    info.setTotalBytes(task.getTotalBytes());
                                                    // The database write goes to poolProxy, while the
                                                    // adapter update runs directly in the callback.
                                                    // Progress rows are written with state DOWNLOADING
                                                    // on every tick.
                                                    if (dao != null) {
                                                        poolProxy.executeTask(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                dao.saveInfos(pauseDownLoadedInfo(info, DownloadConstants.DOWNLOADING, urlstr, path));
                                                            }
                                                        });
                                                    }
                                                    if (mAdapter != null) {
                                                        mAdapter.updateItemData(info, ishasModules);
                                                    }

                                                }

                                                @Override
                                                protected void completed(BaseDownloadTask task) {
                                                    Log.d(TAG, "completed" + task.getSoFarBytes() + "-----" + task.getTotalBytes());
                                                    // Built the same way as in progress, but the saved
                                                    // state is COMPLETE.
                                                    final FileDownloadInfo info = new FileDownloadInfo();
                                                    final String urlstr = ebooksChapter.getPath();
                                                    final String path = MyFileUtils.createLocalPath(mContext, urlstr, "/Zip");
                                                    ishasModules = ebooksChapter.isHasModules();
                                                    info.setUrl(urlstr);
                                                    info.setLocalUrl(path);
                                                    info.setFileBytes(task.getSoFarBytes());
                                                    info.setTotalBytes(task.getTotalBytes());
                                                    if (dao != null) {
                                                        poolProxy.executeTask(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Completion saves state COMPLETE first and only then
                                                                // posts the row refresh to the UI thread, so the row
                                                                // is redrawn after its saved state changes. When dao
                                                                // is null, the row is not refreshed on completion.
                                                                dao.saveInfos(pauseDownLoadedInfo(info, DownloadConstants.COMPLETE, urlstr, path));
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        mAdapter.updateItemData(info, ishasModules);
                                                                    }
                                                                });

                                                            }
                                                        });
                                                    }
                                                    // After the unzip, the same cache bookkeeping as the
                                                    // DOWN_COMPLETE branch follows. The zip is recorded
                                                    // with the unit's folder size, and the book's
                                                    // resource entry is rebuilt from the zip list read
                                                    // back.
                                                    if (urlstr != null) ZipUtil.upZip(mContext, urlstr);
                                                    ZipModel zipModel = new ZipModel();
                                                    zipModel.setBookId(bookId);
                                                    if (ebooksChapter != null) {
                                                        zipModel.setUnitId(ebooksChapter.getId());
                                                        String zipRootPath = ZipUtil.getSdPath(mContext) + File.separator + "HN_Zip";
                                                        long size = MyFileUtils.getFolderSize(new File(zipRootPath + File.separator + "unit_" + ebooksChapter.getId()));
                                                        zipModel.setSize(String.valueOf(size));
                                                        CacheDao.getInstanceDao().saveZip(zipModel);
                                                        List<ZipModel> zipModels = CacheDao.getInstanceDao().getZipModelListByBookId(bookId);
                                                        ResourceInfoModel resourceInfoModel = new ResourceInfoModel();
                                                        resourceInfoModel.setBookId(bookId);
                                                        resourceInfoModel.setPic(ebooks.getCover());
                                                        resourceInfoModel.setTitle(ebooks.getTitle());
                                                        resourceInfoModel.setZipList(zipModels);
                                                        CacheDao.getInstanceDao().saveRes(resourceInfoModel);
                                                    }

                                                    // Removed only after the unzip and the cache writes,
                                                    // so TasksManager tracks the task until this
                                                    // callback finishes its work.
                                                    TasksManager.getImpl().removeTaskForViewHolder(task.getId());
                                                }

                                                @Override
                                                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                                    Log.d(TAG, "paused");
                                                    FileDownloadInfo info = new FileDownloadInfo();
                                                    final String urlstr = ebooksChapter.getPath();
                                                    final String path = MyFileUtils.createLocalPath(mContext, urlstr, "/Zip");
                                                    ishasModules = ebooksChapter.isHasModules();
                                                    info.setUrl(urlstr);
                                                    info.setLocalUrl(path);
                                                    info.setFileBytes(task.getSoFarBytes());
                                                    info.setTotalBytes(task.getTotalBytes());
                                                    // A pause updates only the state, to PAUSE, for
                                                    // this url. It does not rewrite the byte counts.
                                                    dao.updataState(DownloadConstants.PAUSE, info.getUrl());
                                                    mAdapter.updateItemData(info, ishasModules);
                                                    TasksManager.getImpl().removeTaskForViewHolder(task.getId());
                                                }

                                                @Override
                                                protected void error(BaseDownloadTask task, Throwable e) {
                                                    Log.d(TAG, "error");
                                                    // An error deletes the saved record for the path, so
                                                    // the row no longer has a stored state. The next
                                                    // click then starts over.
                                                    dao.delete(ebooksChapter.getPath());
                                                    e.printStackTrace();
                                                    TasksManager.getImpl().removeTaskForViewHolder(task.getId());
                                                }

                                                @Override
                                                protected void warn(BaseDownloadTask task) {
                                                    // Only logged. The task stays registered with
                                                    // TasksManager.
                                                    Log.d(TAG, "warn");
                                                }
                                            }).start();
                                }
                            }
                        }
                    } else {
                        // Shown only when checkNetworkState reports no connection.
                        Toast.makeText(BookDetailsActivity.this, "网络异常，请检查网络~", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is made after the base onCreate. It is read only when a touch or node click
        // sends a message.
        intHandler();
        // The WeakReference means the reference held by TasksManager does not keep the activity
        // reachable by itself. onDestroy calls TasksManager's onDestroy.
        TasksManager.getImpl().onCreate(new WeakReference<>(BookDetailsActivity.this));
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_book_details);
        initStatusUI(findViewById(R.id.rl_container));
        // This loading state stays until a detail result or error message calls clearStatus.
        statusUIManager.showDefault("loading");
        tv_bookname = (TextView) findViewById(R.id.tv_bookname);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price2 = (TextView) findViewById(R.id.tv_price2);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        iv_pic = (RoundRecImageView) findViewById(R.id.iv_pic);
        mTree = (ListView) findViewById(R.id.id_tree);
        tv_course = (TextView) findViewById(R.id.tv_course);
        tv_production = (TextView) findViewById(R.id.tv_production);
        // 拖动布局
        drag_layout = (DragTopLayout) findViewById(R.id.drag_layout);
        // 目录底部的view
        view1 = findViewById(R.id.view1);
        // 作品详情底部的view
        view2 = findViewById(R.id.view2);
        // ScrollView
        srcll_produce = (ScrollView) findViewById(R.id.srcll_produce);
        // 作品详情的 线性布局
        ll_produce = (LinearLayout) findViewById(R.id.ll_produce);
        // 加载 作品详情 的webView
        web_produce = new WebView(getApplicationContext());
        // 在线性布局中添加 web
        ll_produce.addView(web_produce);
        // 初始的线性布局 防止触摸事件的
        top_view = (LinearLayout) findViewById(R.id.top_view);
        // 最顶层的布局
        rl_container = (RelativeLayout) findViewById(R.id.rl_container);
        // 加入书包
        tv_add_book = (TextView) findViewById(R.id.tv_add_book);
        // 免费使用
        tv_free_use = (TextView) findViewById(R.id.tv_free_use);
        // 下方按钮布局
        ll_btn = (LinearLayout) findViewById(R.id.ll_btn);

    }

    @Override
    protected void initDatas() {
        // A placeholder title. setEbookData replaces it with the book's title once the details
        // arrive.
        setTitleName("书的名字");
        // 仿qq下载效果对象
        detaiAdapter = new BookDetailsAdapter(this);

        tv_course.setOnClickListener(this);
        tv_production.setOnClickListener(this);

        // Created before the request goes out, so it exists when setData later hands it to the
        // tree click listener.
        manage = new DownloadManage(getApplicationContext());
        // 请求书籍详情
        if (bookId != null) {
            // The result comes back through handleStateMessage as GETEBOOKDETAILBYID or
            // GETEBOOKDETAILBYID_ERROR. Without a bookId no request is made and the loading state
            // stays.
            resourcesLogic.getEbookDetailById(bookId, PlatformConfig.getString("USER_ID"));
        }
        //是否可以监听滑动 如果直接设置true 就会在底部布局的时候同样会滑动，
        drag_layout.setOverDrag(false);
        // The DOWN_COMPLETE branch uses dao and downloadUtils without checking them, so these must
        // exist before any download message arrives.
        dao = DownloadedInfoDao.getInstance(mContext);
        downloadUtils = new DownloadUtlis(mContext);
        poolProxy = new ThreadPoolProxy();
    }

    @Override
    protected void initListener() {
        //目录的触摸时间
        mTree.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the list still scrolls normally. The listener does nothing
                // else.
                return false;
            }
        });
        // ScrollView 的触摸 事件 -- 滑动到底部才行
        srcll_produce.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 切换滑动模式
                boolean flag = AttachUtil.isScrollViewAttach(srcll_produce);
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putBoolean("move", flag);
                msg.setData(bundle);
                msg.what = 1;
                handler.sendMessage(msg);
                // Returns false so the scroll view still scrolls after the mode message is sent.
                return false;
            }
        });
        // 初始布局的 触摸事件  -- 起到了阻断事件向下发送的作用。
        top_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returns true so every touch on top_view is consumed there and not passed to the
                // views beneath it.
                return true;
            }
        });
    }

    @Override
    protected void initLogics() {
        // Every request in this screen goes through this logic instance.
        resourcesLogic = LogicFactory.getLogicByClass(IResourcesLogic.class);
    }

    /**
     * 在异常情况下，通过Intent获取数据
     *
     * @param savedInstanceState
     */
    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        // When the keys are missing, Bundle gives null for bookId and 0 for type.
        bookId = savedInstanceState.getString("bookId");
        type = savedInstanceState.getInt("type");
    }

    /**
     * 通过Intent获取数据
     */
    @Override
    protected void getIntentForBundle() {
        Bundle bundle = getIntent().getExtras();
        // With no extras, bookId stays null and initDatas makes no detail request.
        if (bundle != null) {
            bookId = bundle.getString("bookId");
            type = bundle.getInt("type");
        }
    }

    /**
     * 设置 书籍信息
     *
     * @param ebooks
     */
    private void setEbookData(Ebooks ebooks) {
        ebooks.getPrice();
        // tv_price shows the study section derived from the book's period, not a price.
        tv_price.setText("适用:" + Common2StringUtil.idToStudySection(ebooks.getPeriod()));

        String picUrl = ebooks.getCover();
        // The cover url is passed to ImageLoader as is, and ImageLoader fills iv_pic.
        ImageLoader.getInstance().displayImage(picUrl, iv_pic);

        String introduction = ebooks.getIntroduction();
        // A null introduction leaves the text from the layout in place.
        if (introduction != null) tv_introduce.setText(introduction);

        String name = ebooks.getTitle();
        if (name != null) {
            setTitleName(name);
            tv_bookname.setText(name);
        } else {
            setTitleName("书的名字");
            tv_bookname.setText("暂无书名");
        }

        String suggest = ebooks.getSuggest();
        if (suggest != null) {
            // The suggest text is loaded as an HTML string with a null base URL and UTF-8
            // encoding. A null suggest leaves the WebView empty.
            web_produce.loadDataWithBaseURL(null, suggest, "text/html", "utf-8", null);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The two tabs swap which content view is shown. Each tab colours its own label blue
            // and shows its own underline view.
            case R.id.tv_course:
                mTree.setVisibility(View.VISIBLE);
                srcll_produce.setVisibility(View.GONE);
                tv_course.setTextColor(getResources().getColor(R.color.blue_background));
                view1.setVisibility(View.VISIBLE);
                tv_production.setTextColor(Color.BLACK);
                view2.setVisibility(View.GONE);
                break;
            case R.id.tv_production:
                mTree.setVisibility(View.GONE);
                srcll_produce.setVisibility(View.VISIBLE);
                tv_course.setTextColor(Color.BLACK);
                view1.setVisibility(View.GONE);
                tv_production.setTextColor(getResources().getColor(R.color.blue_background));
                view2.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_add_book:
                // Only a book with a status other than 0 opens the purchase screen. It passes a
                // ResourceOrderInfo built from the current details, with type 0.
                if (ebooks.getStatus() != 0) {      //如果不为0 就表示资源在架上
                    Intent intent = new Intent(mContext, BuyResourceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ResourceOrderInfo", builerBean());
                    intent.putExtras(bundle);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }
                break;
            case R.id.tv_free_use:
                if (ebooks != null) {
                }
                break;
        }
    }

    public ResourceOrderInfo builerBean() {
        // Copies display and price data from ebooks. The id comes from bookId, not from
        // ebooks.getId().
        ResourceOrderInfo info = new ResourceOrderInfo();
        info.setName(ebooks.getTitle());
        info.setPic(ebooks.getCover());
        info.setPeriod(ebooks.getPeriod());
        info.setList(ebooks.getPrices());
        info.setId(bookId);
        info.setDescribe(ebooks.getIntroduction());
        info.setCanTrail(ebooks.getCanTrail());
        return info;
    }


    private void intHandler() {

        // The no-argument Handler binds to the looper of the thread calling intHandler, which is
        // the thread running onCreate.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what == 1 is handled. Its "move" boolean becomes drag_layout's touch mode.
                if (msg.what == 1) {
                    boolean move = msg.getData().getBoolean("move");
                    drag_layout.setTouchMode(move);
                }
            }
        };

    }

    private Handler getHandlers() {
        return handler;
    }

    @Override
    protected void onDestroy() {
        // Release order: the download manager, the timer, downloadUtils' task, TasksManager, and
        // then every FileDownloader task is paused.
        super.onDestroy();
        if (manage != null) {
            manage.destory();
            manage = null;
        }
        if (timerUtils != null) timerUtils.stopTimer();
        if (downloadUtils != null) {
            downloadUtils.removeTask();
        }

        TasksManager.getImpl().onDestroy();
        FileDownloader.getImpl().pauseAll();

        // The WebView is detached from its parent before its children are removed and it is
        // destroyed.
        ll_produce.removeView(web_produce);
        web_produce.removeAllViews();
        web_produce.destroy();
    }

    public DownLoadedInfo pauseDownLoadedInfo(FileDownloadInfo fileSize, int state, String url, String path) {
        // Maps one progress snapshot to a record. complete takes the bytes so far and fileSize the
        // total, so 512 of 2048 bytes in state DOWNLOADING gives complete 512 and fileSize 2048.
        DownLoadedInfo info = new DownLoadedInfo();
        info.setComplete(fileSize.getFileBytes());
        info.setFileSize(fileSize.getTotalBytes());
        info.setState(state);
        info.setUrlstring(url);
        info.setLocalString(path);
        info.setUrlstring(url);
        return info;
    }
}
