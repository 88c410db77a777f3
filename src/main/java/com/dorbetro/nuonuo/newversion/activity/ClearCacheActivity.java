/*
 * Lists offline resource packages recorded in a local database and shows how much space the
 * "HN_Zip" folder under the SD path uses. The database query runs on a background thread, which
 * stores the rows in the list field and posts SQLITE_SUCCESS through MessageCenter.
 * handleStateMessage then clears the loading status, measures the folder and gives the rows to the
 * adapter. The clear button asks for confirmation, deletes the folder and all database rows, and
 * reloads the list.
 */
package com.dorbetro.nuonuo.newversion.activity;

import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.CommonMessageType;
import com.dorbetro.nuonuo.db.dao.CacheDao;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.MyFileUtils;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.ZipUtil;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.model.CacheAdapter;
import com.dorbetro.nuonuo.newversion.model.ResourceInfoModel;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.dialog.DialogView;
import com.brireza.base.manager.MessageCenter;

import java.io.File;
import java.util.List;

@ContentView(R.layout.activity_clear_cache)
@AutoInjectView
public class ClearCacheActivity extends BasicActivity {
    RelativeLayout rl_clear;
    TextView tv_num;
    ListView lv_cache;

    CacheAdapter adapter;
    /**
     * Written by the background query thread and by clickYes, read in handleStateMessage once
     * SQLITE_SUCCESS arrives.
     */
    List<ResourceInfoModel> list;

    @Override
    protected void initLogics() {

    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case CommonMessageType.SQLITE_SUCCESS:
                statusUIManager.clearStatus();
                // The size is measured at message time, not from the database, so it reflects what
                // is on disk.
                String path = ZipUtil.getSdPath(mContext) + File.separator + "HN_Zip";
                long size = MyFileUtils.getFolderSize(new File(path));
                tv_num.setText(MyFileUtils.FormetFileSize(size));

                adapter.setData(list);
                break;
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initDatas() {
        setTitleName("清理缓存");
        initStatusUI(findViewById(R.id.root));
        // The loading status stays up until the SQLITE_SUCCESS case clears it.
        statusUIManager.showDefault("loading");
        adapter = new CacheAdapter(mContext);
        lv_cache.setAdapter(adapter);
        // The query runs off the main thread; the result is handed over through the list field and
        // the empty message that follows it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //从数据库里获取数据
                list = CacheDao.getInstanceDao().getResData();
                MessageCenter.getInstance().sendEmptyMessage(CommonMessageType.SQLITE_SUCCESS);
            }
        }).start();

    }

    @Override
    protected void initListener() {
        rl_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DialogView dialogView = new DialogView(mContext);
                dialogView.setContent("确定清除在缓存在本地的离线包文件么？");
                dialogView.setRightBtnContent("清除");
                dialogView.setDialogCallback(new DialogView.Dialogcallback() {
                    @Override
                    public void clickYes() {
                        dialogView.dismiss();
                        MyFileUtils.deleteFolderFile(ZipUtil.getSdPath(mContext) + File.separator + "HN_Zip",
                                true);
                        // Shows zero without measuring again, because the folder was just deleted.
                        tv_num.setText(MyFileUtils.FormetFileSize(0));
                        CacheDao.getInstanceDao().deleteAllData();

                        // Re-reading after deleteAllData keeps the list in step with the now empty
                        // table.
                        list = CacheDao.getInstanceDao().getResData();
                        adapter.setData(list);
                    }
                });
                dialogView.show();

            }
        });
    }
}
