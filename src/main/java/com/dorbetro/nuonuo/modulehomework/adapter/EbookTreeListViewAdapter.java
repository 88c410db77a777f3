/*
 * Binds EbooksChapter nodes of a tree list to rows. Each row's icons, colours and visibility
 * depend on the node's level and on whether it is a leaf. Top-level online chapters also get a
 * download control, whose icon comes from the state held by a single shared DownloadManage. Rows
 * are built in getConvertView. Progress updates go through updateItemData, which finds the row
 * whose chapter path equals the download URL and redraws only that visible child of the ListView
 * given to setListView. A tap on the module area opens ChapterActivity with the chapter's modules,
 * and a tap on the download area is passed to the DownClickListener.
 */
package com.dorbetro.nuonuo.modulehomework.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.download.FileDownloadInfo;
import com.dorbetro.nuonuo.download.util.DownloadUtlis;
import com.dorbetro.nuonuo.modulehomework.activity.ChapterActivity;
import com.dorbetro.nuonuo.modulehomework.beans.EbooksChapter;
import com.dorbetro.nuonuo.modulehomework.beans.EbooksModule;
import com.dorbetro.nuonuo.modulehomework.beans.GetEbookMoudulles;
import com.dorbetro.nuonuo.modulehomework.beans.filedownload.TasksManager;
import com.dorbetro.nuonuo.modulehomework.downloadutils.bean.DownLoadedInfo;
import com.dorbetro.nuonuo.modulehomework.downloadutils.bean.DownState;
import com.dorbetro.nuonuo.modulehomework.downloadutils.common.DownloadConstants;
import com.dorbetro.nuonuo.modulehomework.downloadutils.dao.DownloadedInfoDao;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.DownloadManage;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.MyFileUtils;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.ZipUtil;
import com.dorbetro.nuonuo.ui.module.resources.temp_pag.res_center.CirclePercentView;
import com.dorbetro.nuonuo.ui.treelistview.tree.bean.Node;
import com.dorbetro.nuonuo.ui.treelistview.tree.bean.TreeListViewAdapter;
import com.brireza.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EbookTreeListViewAdapter<T> extends TreeListViewAdapter<T> {
    /**
     * Shared singleton that mirrors the DownloadManage state of each top-level online chapter path
     * every time that row is bound.
     */
    private DownState downState = DownState.getInstance();
    DownloadUtlis downloadUtils;
    /**
     * One DownloadManage serves every row. initManage points it at a row's URL before any state
     * query or clear for that row.
     */
    private DownloadManage manage = new DownloadManage(mContext);
    private String bookId;
    private ListView listView;
    private DownloadedInfoDao dao;
    /**
     * Holds the node most recently passed to getConvertView.
     */
    private Node mNode;
    /**
     * URLs bound at least once by this adapter. Set.add returns true only the first time a URL is
     * seen, and that result is passed to initDownIcon as isInit.
     */
    private final Set<String> initedUrls = new HashSet<String>();
    /**
     * The superclass builds the node list from the data first; after that, the download helper and
     * the DAO singleton are created for the state queries below.
     */
    public EbookTreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
        downloadUtils = new DownloadUtlis(mContext);
        dao = DownloadedInfoDao.getInstance(context);
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * 根据下载路径更新该路径的item
     * @param fileDownloadInfo
     */
    public void updateItemData(FileDownloadInfo fileDownloadInfo,boolean ishasModule){
        // A value of -1 means no chapter path matched. updateItem then gets a negative position,
        // so the check position - firstVisible >= 0 fails and nothing is redrawn.
        String downloadUrl = fileDownloadInfo.getUrl();
        int tagId = -1;
        // Scans every node with no early exit, so when several chapters share a path the last
        // match wins. The index i is passed on as the ListView position.
        for (int i = 0; i< mNodes.size();i++){
            Object data = mNodes.get(i).getoClass();
            EbooksChapter ebooksChapter = (EbooksChapter) data;
            String path = ebooksChapter.getPath();
            if (downloadUrl != null && downloadUrl.equals(path)){
                tagId = i;
            }
        }
        updateItem(tagId,fileDownloadInfo,ishasModule);
    }
    /**
     * Converts an adapter position to a child index of the ListView. For example, position 12 with
     * first visible position 10 gives child 2. Rows that are off screen have no child view and are
     * skipped, because getConvertView redraws them from the stored state when they scroll back.
     */
    private void updateItem(int position,FileDownloadInfo fileDownloadInfo,boolean ishasModule){
        if (listView==null){
            return;
        }
        int visibleFirstPosi = listView.getFirstVisiblePosition();

        if (position-visibleFirstPosi>=0){
            View view = listView.getChildAt(position-visibleFirstPosi);
            if (view ==null){
                return;
            }
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            // Looks up the three download views again from the row, even though the holder already
            // has them from getConvertView.
            viewHolder.down_status = (ImageView) view.findViewById(R.id.down_status);
            viewHolder.download_status = (RelativeLayout) view.findViewById(R.id.download_status);
            viewHolder.down_circle = (CirclePercentView) view.findViewById(R.id.down_circle);
            // Uses the three-argument initDownIcon, so a progress update never resets a
            // DOWNLOADING state the way the first bind can.
            initDownIcon(viewHolder,fileDownloadInfo.getUrl(),ishasModule); // 更新状态值
            // Progress is drawn only once some bytes have arrived. A zero count leaves the circle
            // as initDownIcon set it.
            if (fileDownloadInfo.getFileBytes()!=0){
                viewHolder.down_circle.setProgress(fileDownloadInfo.getFileBytes(),fileDownloadInfo.getTotalBytes());
            }
        }
    }
    public void setListView(ListView mTree) {
        listView = mTree;
    }
    @Override
    public View getConvertView(final Node node, final int position, View convertView, ViewGroup parent) {
        this.mNode = node;
        ViewHolder viewHolder = null;
        if (convertView == null) {
            /* 新建一个从新建的布局里面取*/
            convertView = mInflater.inflate(R.layout.ebook_tree_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.id_treenode_icon);
            viewHolder.label = (TextView) convertView
                    .findViewById(R.id.id_treenode_label);
            viewHolder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            viewHolder.rl_root = (RelativeLayout) convertView.findViewById(R.id.rl_root);
            viewHolder.down_status = (ImageView) convertView.findViewById(R.id.down_status);
            viewHolder.download_status = (RelativeLayout) convertView.findViewById(R.id.download_status);
            viewHolder.state_have_modul = (RelativeLayout) convertView.findViewById(R.id.state_have_modul);
            viewHolder.down_circle = (CirclePercentView) convertView.findViewById(R.id.down_circle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        EbooksChapter ebooksChapter = (EbooksChapter) node.getoClass();
        // Level-0 rows: a parent shows an expand or collapse icon and hides the arrow. A leaf
        // shows a jump arrow, blue when the chapter has modules and grey otherwise.
        if (node.getLevel() == 0) {
            if (!node.isLeaf()) {
                if (node.isExpand()) {
                    viewHolder.icon.setImageResource(R.drawable.icon_text_packup_blue_normal_32);
                } else {
                    viewHolder.icon.setImageResource(R.drawable.icon_text_expand_blue_normal_32);
                }
                viewHolder.iv_arrow.setVisibility(View.GONE);
            } else {
                // 判断是否有模块可以跳转
                if (ebooksChapter!=null && ebooksChapter.isHasModules()){
                    viewHolder.iv_arrow.setImageResource(R.drawable.icon_text_jump_blue_normal_40);
                    viewHolder.icon.setImageResource(R.drawable.icon_text_idot_blue_normal_32);
                }else{
                    viewHolder.iv_arrow.setImageResource(R.drawable.icon_text_jump_grey_unselected_40);
                    viewHolder.icon.setImageResource(R.drawable.icon_idot_grey_little_18);
                }

                viewHolder.iv_arrow.setVisibility(View.VISIBLE);
            }
            viewHolder.state_have_modul.setVisibility(View.GONE);

            ebooksChapter = (EbooksChapter) node.getoClass();
            if (ebooksChapter!=null){
                // Only chapters with online status 1 show the download control. Any other value,
                // or a null chapter, hides it.
                if (ebooksChapter.getOnlineStatus() == 1) {
                    viewHolder.download_status.setVisibility(View.VISIBLE);
                    String path = ebooksChapter.getPath();
                    // Must run before clearInformation and getState so that the shared manage
                    // refers to this row's path and local zip file.
                    initManage(manage,path);
                    // 判断自身目录是否存在，不存在则清除下载信息
                    String parentpath = getUnitId(node);
                    if (!ZipUtil.haveFile(parentpath, mContext)) {
                        manage.clearInformation(path);
                    }
                    // Passes true only on the first bind of this path, which lets a DOWNLOADING
                    // state left over from earlier be reset to INIT.
                    initDownIcon( viewHolder,path,ebooksChapter.isHasModules(),initedUrls.add(path));
                    downState.setState(path, manage.getState(path));
                } else {
                    viewHolder.download_status.setVisibility(View.GONE);
                }
            }else{
                viewHolder.download_status.setVisibility(View.GONE);
            }
            // Registers a download task for every non-empty path on each level-0 bind, whatever
            // the online status. The local path uses the same "/Zip" folder as initManage.
            String url = ebooksChapter.getPath();
            if (StringUtils.isNotEmpty(url)) {
                String localfile = MyFileUtils.createLocalPath(mContext, url, "/Zip");
                TasksManager.getImpl().addTask(url, localfile);
            }
        } else if (node.getLevel() == 1) {
            if (node.isLeaf()) {
                viewHolder.iv_arrow.setVisibility(View.VISIBLE);
                if (ebooksChapter!=null && ebooksChapter.isHasModules()){
                    viewHolder.icon.setImageResource(R.drawable.icon_text_idot_blue_normal_32);
                    viewHolder.iv_arrow.setImageResource(R.drawable.icon_text_jump_blue_normal_40);
                }else{
                    viewHolder.icon.setImageResource(R.drawable.icon_idot_grey_little_18);
                    viewHolder.iv_arrow.setImageResource(R.drawable.icon_text_jump_grey_unselected_40);
                }
            } else {
                viewHolder.iv_arrow.setVisibility(View.GONE);
                if (node.isExpand()) {
                    viewHolder.icon.setImageResource(R.drawable.icon_text_packup_blue_normal_32);
                } else {
                    viewHolder.icon.setImageResource(R.drawable.icon_text_expand_blue_normal_32);
                }
            }

            viewHolder.download_status.setVisibility(View.GONE);// 子目录下载状态GONE
            viewHolder.state_have_modul.setVisibility(View.VISIBLE);
        } else {
            viewHolder.download_status.setVisibility(View.GONE);// 子目录下载状态GONE
            viewHolder.state_have_modul.setVisibility(View.VISIBLE);
            viewHolder.iv_arrow.setVisibility(View.VISIBLE);
            if (ebooksChapter!=null && ebooksChapter.isHasModules()){
                viewHolder.iv_arrow.setImageResource(R.drawable.icon_text_jump_blue_normal_40);
                viewHolder.icon.setImageResource(R.drawable.icon_text_idot_blue_normal_32);
            }else{
                viewHolder.iv_arrow.setImageResource(R.drawable.icon_text_jump_grey_unselected_40);
                viewHolder.icon.setImageResource(R.drawable.icon_idot_grey_little_18);
            }
        }
        // Copied to a final variable so that both click listeners below capture the chapter bound
        // to this row.
        final EbooksChapter finalEbooksChapter = ebooksChapter;
        viewHolder.state_have_modul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && binds tighter than ||, so level-0 rows always continue and deeper rows
                // continue only when the chapter has modules.
                if (node.getLevel() == 0 || finalEbooksChapter != null && finalEbooksChapter.isHasModules()) {
                    String unitId = getUnitId(node);
                    Object rowAvailable = node.getoClass();
                    EbooksChapter ebooksChapter1 = (EbooksChapter) rowAvailable;
                    // isCanUse decides between opening the chapter and showing the no-permission
                    // toast.
                    if (ebooksChapter1.isCanUse()) {
                        if (rowAvailable != null) {
                            List<EbooksModule> modules = ebooksChapter1.getModules();
                            // Modules are handed over in two ways: through the GetEbookMoudulles
                            // singleton together with the root unit id, and in the Intent bundle.
                            // The bundle cast requires the list to be an ArrayList of Parcelable
                            // elements.
                            GetEbookMoudulles getEbookMoudulles = GetEbookMoudulles.getInstance();
                            getEbookMoudulles.setList(modules);
                            getEbookMoudulles.setUnitId(unitId);

                            Intent intent = new Intent(mContext, ChapterActivity.class);
                            String title = ebooksChapter1.getTitle();
                            Bundle bundle = new Bundle();
                            bundle.putString("title", title);
                            bundle.putString("bookId", bookId);
                            bundle.putParcelableArrayList("dataList",  (ArrayList<? extends Parcelable>) modules);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }
                    }else{
                        Toast.makeText(mContext,"你暂无权限查看",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Level-0 rows use the foreground_line colour as background, and all deeper rows use
        // white.
        if (node.getLevel() == 0) {
            viewHolder.rl_root.setBackgroundResource(R.color.foreground_line);
        } else {
            viewHolder.rl_root.setBackgroundResource(R.color.white);
        }
        // A leaf label turns grey when it has no modules. Parent labels are always black.
        if (node.isLeaf()){
            if (! ebooksChapter.isHasModules()) {
                viewHolder.label.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            }else{
                viewHolder.label.setTextColor(mContext.getResources().getColor(R.color.text_black));
            }
        }else{
            viewHolder.label.setTextColor(mContext.getResources().getColor(R.color.text_black));
        }
        viewHolder.label.setText(node.getName());

        viewHolder.download_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the adapter position and the chapter captured at bind time to the
                // listener set through setDownClickListener.
                listener.onClick(position,finalEbooksChapter);
            }
        });
        return convertView;
    }
    public DownClickListener getListener() {
        return listener;
    }

    /**
     * 得到根结点的id
     * @param node
     * @return
     */
    public String getUnitId(Node node) {
        EbooksChapter ebooksChapter = (EbooksChapter) node.getoClass();
        String parentUnitId;
        if (node.isRoot()){
            parentUnitId = ebooksChapter.getId();
        }else{
            parentUnitId = getUnitId(node.getParent());
        }
        return parentUnitId;
    }

    /**
     * 初始化DownloadManager
     * @param manages
     * @param urlstr
     */
    private void initManage(DownloadManage manages,String urlstr) {
        // An empty or null URL leaves manage set to whichever URL it held before.
        if (StringUtils.isNotEmpty(urlstr)) {
            manages.setUrlstr(urlstr);
            manages.setLocalfile(MyFileUtils.createLocalPath(mContext, urlstr, "/Zip"));
        }
    }

    public void setDownClickListener (DownClickListener listener){
        this.listener = listener;
    }
    private DownClickListener listener;

    public interface DownClickListener {
        void onClick(int postion,EbooksChapter downloadInfo);
    }
    /**
     * 数据更新
     *
     * @param viewHolder
     */
    public void initDownIcon(EbookTreeListViewAdapter<T>.ViewHolder viewHolder, String urlstr,boolean isHasModule) {
        int state = manage.getState(urlstr);
        Log.d("下载----", "更新界面--state--" + state);
        switch (state) {
            case DownloadConstants.INIT:
                viewHolder.download_status.setVisibility(View.VISIBLE);
                viewHolder.down_circle.setVisibility(View.GONE);
                viewHolder.down_status.setImageResource(R.drawable.icon_down_blue_normal_40);
                break;
            case DownloadConstants.DOWNLOADING:
                viewHolder.download_status.setVisibility(View.VISIBLE);
                viewHolder.down_circle.setVisibility(View.VISIBLE);
                viewHolder.down_status.setImageResource(R.drawable.icon_pause_blue_normal_40);
                break;
            case DownloadConstants.PAUSE:
                viewHolder.download_status.setVisibility(View.VISIBLE);
                viewHolder.down_circle.setVisibility(View.VISIBLE);
                viewHolder.down_status.setImageResource(R.drawable.icon_continue_blue_normal_40);
                break;
            case DownloadConstants.COMPLETE:
                viewHolder.download_status.setVisibility(View.GONE);// 下载状态GONE
                viewHolder.down_circle.setVisibility(View.GONE);
                if (isHasModule){
                    viewHolder.state_have_modul.setVisibility(View.VISIBLE);
                    viewHolder.iv_arrow.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.state_have_modul.setVisibility(View.GONE);
                    viewHolder.iv_arrow.setVisibility(View.GONE);
                }
                break;
        }
    }
    /**
     * 数据更新
     *
     * @param viewHolder
     */
    public void initDownIcon(EbookTreeListViewAdapter<T>.ViewHolder viewHolder, String urlstr,boolean isHasModule,boolean isInit) {
        // Works like the three-argument version, plus one step. On a URL's first bind, a recorded
        // DOWNLOADING state is cleared in manage and in the DAO and treated as INIT.
        int state = manage.getState(urlstr);
        if (isInit && state == DownloadConstants.DOWNLOADING) {
            manage.clearInformation(urlstr);
            dao.updataState(DownloadConstants.INIT, urlstr);
            state = DownloadConstants.INIT;
        }
        Log.d("下载----", "更新界面--state--" + state);
        switch (state) {
            case DownloadConstants.INIT:
                viewHolder.download_status.setVisibility(View.VISIBLE);
                viewHolder.down_circle.setVisibility(View.GONE);
                viewHolder.down_status.setImageResource(R.drawable.icon_down_blue_normal_40);
                break;
            case DownloadConstants.DOWNLOADING:
                viewHolder.download_status.setVisibility(View.VISIBLE);
                viewHolder.down_circle.setVisibility(View.VISIBLE);
                viewHolder.down_status.setImageResource(R.drawable.icon_pause_blue_normal_40);
                break;
            case DownloadConstants.PAUSE:
                viewHolder.download_status.setVisibility(View.VISIBLE);
                viewHolder.down_circle.setVisibility(View.VISIBLE);
                viewHolder.down_status.setImageResource(R.drawable.icon_continue_blue_normal_40);
                // A paused row restores its saved progress from the DAO. When the completed byte
                // count is zero, the circle is left untouched.
                DownLoadedInfo downLoadedInfo = dao.getInfos(urlstr);
                if (downLoadedInfo != null) {
                    if (downLoadedInfo.getComplete() != 0){
                        viewHolder.down_circle.setProgress(downLoadedInfo.getComplete(), downLoadedInfo.getFileSize());
                    }
                }
                break;
            case DownloadConstants.COMPLETE:
                viewHolder.download_status.setVisibility(View.GONE);// 下载状态GONE
                viewHolder.down_circle.setVisibility(View.GONE);
                if (isHasModule){
                    viewHolder.state_have_modul.setVisibility(View.VISIBLE);
                    viewHolder.iv_arrow.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.state_have_modul.setVisibility(View.GONE);
                    viewHolder.iv_arrow.setVisibility(View.GONE);
                }
                break;
        }
    }
    public void setDownloadFinish(){
    }


    /**
     * Caches the row's child views in the tag of the inflated item so that recycled rows avoid
     * repeated findViewById calls.
     */
    private final class ViewHolder {
        ImageView icon;
        ImageView iv_arrow;
        TextView label;
        RelativeLayout rl_root;//根布局，
        ImageView down_status;
        RelativeLayout download_status;//点击开始下载路径可点击
        CirclePercentView down_circle;//下载进度
        RelativeLayout state_have_modul;//点击进入模块可点击

    }
}
