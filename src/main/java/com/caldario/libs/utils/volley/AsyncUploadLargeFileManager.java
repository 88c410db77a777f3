/*
 * Queues uploads of large files and runs at most five at once, taking waiting tasks in order of
 * descending priority. A single shared instance holds a priority queue of waiting tasks, a list of
 * executing ones and a list of listeners. addTask queues a task and calls executeTask, which moves
 * one task into the executing list and installs a callback on it. Each finishing callback forwards
 * the result to every listener, then calls executeNext, which frees the slot and starts the next
 * waiting task. Tasks are matched by local path alone, so duplicates are refused and cancelling
 * and progress lookups work from a path.
 */
package com.caldario.libs.utils.volley;

import com.caldario.libs.utils.CWLog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

public class AsyncUploadLargeFileManager
{
    private static AsyncUploadLargeFileManager instance;

    private List<UploadFileListener> listenerList = new ArrayList<UploadFileListener>();

    /**
     * Tasks whose upload has started and not yet reported a result or error; executeTask keeps its
     * size at or below MAX_TASK_COUNT.
     */
    private List<Task> executingList = new ArrayList<AsyncUploadLargeFileManager.Task>();

    // 异步上传任务对象
    private PriorityQueue<Task> taskList;

    private class TaskComparator implements Comparator<Task>
    {
        @Override
        public int compare(Task lhs, Task rhs)
        {
            // Higher priori sorts first, so a PERIOD_HIGHT (10) task is polled before a PERIOD_LOW
            // (1) one; equal priorities come out in no fixed order.
            return rhs.priori - lhs.priori;
        }
        
    }

    // 最大上传任务数
    private static final int MAX_TASK_COUNT = 5;

    private AsyncUploadLargeFileManager()
    {
        taskList = new PriorityQueue<AsyncUploadLargeFileManager.Task>(10,
                new TaskComparator());
    }

    public static AsyncUploadLargeFileManager getInstance()
    {
        if (instance == null)
        {
            instance = new AsyncUploadLargeFileManager();
        }
        return instance;
    }

    public void addTask(AsyncUploadLargeFile task, int priori)
    {
        Task tempTask = new Task(task, priori);
        // Both checks go through Task.equals, which compares local paths, so a second upload of a
        // path that is waiting or running is dropped along with its priority.
        if (!executingList.contains(tempTask) && !taskList.contains(tempTask))
        {
            taskList.add(tempTask);
            executeTask();
        }
    }

    public void registerListener(UploadFileListener listener)
    {
        listenerList.add(listener);
    }

    public void unRegisterListener(UploadFileListener listener)
    {
        listenerList.remove(listener);
    }

    private void executeNext(Task task)
    {
        // Called after a task reports a result or an error, freeing its slot so executeTask can
        // start one waiting task.
        executingList.remove(task);
        CWLog.e("file", "executeNext uploadingSize=" + executingList.size()
                + "waitsize=" + taskList.size());
        executeTask();
    }

    public void cancleUplaod(String path)
    {
        // A probe Task used only to match by path through Task.equals; its priority and null
        // arguments play no part in the lookup.
        Task task = new Task(new AsyncUploadLargeFile(new String[] { path }, null, null, null), 0);
        int index = executingList.indexOf(task);
        if (index != -1)
        {
            // The task leaves the executing list before cancelUpload is called; this method does
            // not itself start a waiting task.
            Task curTask = executingList.remove(index);
            curTask.uploadTask.cancelUpload();
        }
        else if (taskList.contains(task))
        {
            taskList.remove(task);
        }

    }

    private synchronized void executeTask()
    {
        // Starts at most one task per call; with five running, the polled-for task stays queued
        // until executeNext frees a slot.
        if (executingList.size() < MAX_TASK_COUNT)
        {
            final Task task = taskList.poll();
            if (task != null)
            {
                CWLog.e("file",
                        "executeTask path=" + task.uploadTask.getLocalPath());
                executingList.add(task);
                task.uploadTask
                        .setCallback(new AsyncUploadLargeFile.UploadFileCallback()
                        {
                            @Override
                            public void updateProgress(int transfered, int total)
                            {
                                // Integer percent rounded down, kept for getProgress: 30 of 120
                                // gives 30*100/120 = 25.
                                task.progress = transfered * 100 / total;
                                notifyProgressListener(task.uploadTask
                                        .getLocalPath(), transfered, total);
                            }

                            @Override
                            public void updateCompleted(Object obj)
                            {
                                // Listeners hear the result before executeNext removes the task,
                                // so a listener calling getProgress for this path still gets its
                                // last value.
                                notifyCompleteListener(task.uploadTask
                                        .getLocalPath(), obj);
                                executeNext(task);
                            }

                            public void error(int errorCode)
                            {
                                notifyErrorListener(task.uploadTask
                                        .getLocalPath(), errorCode);
                                executeNext(task);
                            }

                            @Override
                            public void uploadCompleted(int resultCode,
                                    Object data, String msg)
                            {
                                notifyCompleteObjListener(resultCode, data, msg, task.uploadTask.getLocalPath());
                                executeNext(task);
                            }
                        });
                task.uploadTask.executeUpload();
            }
        }
    }

    private void notifyProgressListener(String path, int transfered, int total)
    {
        for (UploadFileListener listener : listenerList)
        {
            listener.updateProgress(transfered, total, path);
        }
    }

    private void notifyErrorListener(String path, int errCode)
    {
        for (UploadFileListener listener : listenerList)
        {
            listener.error(errCode, path);
        }
    }

    private void notifyCompleteListener(String path, Object obj)
    {
        for (UploadFileListener listener : listenerList)
        {
            listener.updateCompleted(obj, path);
        }
    }

    private void notifyCompleteObjListener(int resultCode, Object data,
            String msg, String path)
    {
        for (UploadFileListener listener : listenerList)
        {
            listener.uploadCompleted(resultCode, data, msg, path);
        }
    }

    public int getProgress(String path)
    {
        // Stays 0 for a null path and for any path that is waiting, unknown or already finished,
        // since only executing tasks are searched.
        int progress = 0;
        if (path != null)
        {
            Task task = new Task(new AsyncUploadLargeFile(new String[] { path },
                    null, null, null), 0);
            int index = executingList.indexOf(task);
            if (index != -1)
            {
                Task tempTask = executingList.get(index);
                progress = tempTask.progress;
            }
        }
        return progress;
    }

    private class Task
    {
        private AsyncUploadLargeFile uploadTask;

        private int priori;

        private int progress;

        private Task(AsyncUploadLargeFile task, int priority)
        {
            uploadTask = task;
            priori = priority;
        }

        /**
         * Two tasks are equal when both local paths are non-null and equal; priority and progress
         * are ignored.
         */
        @Override
        public boolean equals(Object o)
        {
            String path = ((Task) o).uploadTask.getLocalPath();
            return uploadTask != null && o != null
                    && uploadTask.getLocalPath() != null && path != null ? path
                    .equals(uploadTask.getLocalPath()) : false;
        }
    }

    public static class UploadPeriod
    {
        public static final int PERIOD_LOW = 1;
        public static final int PERIOD_MIDDLE = 5;
        public static final int PERIOD_HIGHT = 10;
    }

    /**
     * Every method has an empty body, so a subclass overrides only the events it needs; each
     * receives the local path of the task concerned.
     */
    public static abstract class UploadFileListener
    {
        public void updateProgress(int transfered, int total, String path)
        {
        }

        public void updateCompleted(Object obj, String path)
        {
        }

        public void error(int errorCode, String path)
        {
        }

        public void uploadCompleted(int resultCode, Object data, String msg, String path)
        {
        }
    }
}
