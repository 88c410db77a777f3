/*
 * Keeps the table of unit-package download tasks for FileDownloader in one lazily created
 * instance. The task records are loaded from the database once, when the instance is built, and
 * then kept in memory. Tasks that are currently running are registered by id in a SparseArray. A
 * screen calls onCreate to bind the download service and onDestroy to stop listening and pause the
 * registered tasks. addTask builds each id from the url and the path, so asking again for the same
 * pair returns the existing record instead of adding another.
 */
package com.dorbetro.nuonuo.modulehomework.beans.filedownload;

import android.app.Activity;
import android.util.SparseArray;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 单元资源包的下载任务表(FileDownloader)。任务记录存库, 进程内保留一份; 正在进行的任务按 id 登记,
 * 结束(完成、暂停、出错)时移除。界面在 onCreate 里连接下载服务, 连上后 isReady 为 true。
 */
public class TasksManager {

    /**
     * Holder idiom: INSTANCE is built only when getImpl first touches HolderClass. Class
     * initialisation is thread-safe, so no locking is needed to create it.
     */
    private static final class HolderClass {
        private static final TasksManager INSTANCE = new TasksManager();
    }

    public static TasksManager getImpl() {
        return HolderClass.INSTANCE;
    }

    private final TasksManagerDBController dbController;
    private final List<TasksManagerModel> modelList;
    /**
     * Running tasks keyed by their FileDownloader id. addTaskForViewHolder fills it;
     * removeTaskForViewHolder and releaseTask empty it.
     */
    private final SparseArray<BaseDownloadTask> taskSparseArray = new SparseArray<>();
    /**
     * The current service-connection listener, or null when none is registered. At most one is
     * held at a time.
     */
    private FileDownloadConnectListener listener;

    private TasksManager() {
        dbController = new TasksManagerDBController();
        // Read once here; afterwards the in-memory list changes only through addTask.
        modelList = dbController.getAllTasks();
    }

    public void addTaskForViewHolder(BaseDownloadTask task) {
        // A second task with the same id replaces the first one in the array.
        taskSparseArray.put(task.getId(), task);
    }

    public void removeTaskForViewHolder(int id) {
        taskSparseArray.remove(id);
    }

    /**
     * 连接下载服务(若未连接)
     */
    public void onCreate(final WeakReference<Activity> activityWeakReference) {
        // Binds only when the service is not yet connected, so repeated onCreate calls do not bind
        // again. The listener is registered only in this branch.
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
            registerServiceConnectionListener(activityWeakReference);
        }
    }

    /**
     * 界面销毁: 不再监听服务连接, 暂停并清掉登记的任务
     */
    public void onDestroy() {
        unregisterServiceConnectionListener();
        releaseTask();
    }

    private void registerServiceConnectionListener(final WeakReference<Activity> activityWeakReference) {
        // Drops any earlier listener first, so repeated registration never leaves two listeners
        // attached to the service.
        unregisterServiceConnectionListener();
        listener = new FileDownloadConnectListener() {
            @Override
            public void connected() {
                // If the screen is gone by the time the service connects, the listener removes
                // itself. Otherwise it stays registered until onDestroy.
                if (activityWeakReference == null || activityWeakReference.get() == null) {
                    unregisterServiceConnectionListener();
                }
            }

            @Override
            public void disconnected() {
            }
        };
        FileDownloader.getImpl().addServiceConnectListener(listener);
    }

    private void unregisterServiceConnectionListener() {
        if (listener != null) {
            FileDownloader.getImpl().removeServiceConnectListener(listener);
            listener = null;
        }
    }

    private void releaseTask() {
        // Pauses every registered task before clearing the array; the records in modelList and in
        // the database are kept.
        for (int i = 0; i < taskSparseArray.size(); i++) {
            BaseDownloadTask task = taskSparseArray.valueAt(i);
            if (task != null) {
                task.pause();
            }
        }
        taskSparseArray.clear();
    }

    public boolean isReady() {
        return FileDownloader.getImpl().isServiceConnected();
    }

    /**
     * Linear scan of the in-memory list; returns null when no record has this id.
     */
    public synchronized TasksManagerModel getById(int id) {
        for (TasksManagerModel model : modelList) {
            if (model.getId() == id) {
                return model;
            }
        }
        return null;
    }

    /**
     * 任务状态(FileDownloadStatus), 如 3 为下载中, -3 为已完成
     */
    public int getStatus(int id, String path) {
        // Passes straight through to FileDownloader. path should be the same one the id was
        // generated from.
        return FileDownloader.getImpl().getStatus(id, path);
    }

    /**
     * 登记 url 到本地 path 的任务; 已有同一任务时返回它, url 或 path 为空时返回 null
     */
    public synchronized TasksManagerModel addTask(String url, String path) {
        if (url == null || url.length() == 0 || path == null || path.length() == 0) {
            return null;
        }
        // Example: calling twice with the same url and path generates the same id, so the second
        // call finds the model from the first and adds nothing.
        TasksManagerModel model = getById(FileDownloadUtils.generateId(url, path));
        if (model != null) {
            return model;
        }
        TasksManagerModel newModel = dbController.addTask(url, path);
        // Only a non-null record from the database controller is added to the in-memory list.
        if (newModel != null) {
            modelList.add(newModel);
        }
        return newModel;
    }
}
