/*
 * Gives a lazy singleton view over three shared static lists in DownloadService: pending, active
 * (at most three by hasFreeSlot) and paused. Tasks are identified by FileEntity.id, and lookups
 * return the first matching holder or null. pollNextTask moves one pending task into the active
 * list, choosing by priority, when a slot is free. The getters return the service's own lists, so
 * changes made through them change the service's state. removeTask purges an id from all three
 * lists.
 */
package com.jalmelio.downloader.control;

import android.text.TextUtils;

import com.jalmelio.downloader.DownloadService;
import com.jalmelio.downloader.FileEntity;
import com.jalmelio.downloader.entity.DownloadHolder;
import com.jalmelio.downloader.entity.Priority;
import com.jalmelio.downloader.utils.Logger;

import java.util.ArrayList;

/**
 * 针对优先级刷选出任务状态
 */
public class DownloadQueueManager {
    private static DownloadQueueManager instance;

    /**
     * Double-checked creation; only the first construction is synchronized.
     */
    public static DownloadQueueManager getInstance() {
        if (instance == null) {
            synchronized (DownloadQueueManager.class) {
                if (instance == null) {
                    instance = new DownloadQueueManager();
                }
            }
        }
        return instance;
    }


    /**
     * 根据优先级选择队列
     */
    public DownloadHolder takeByPriority(Priority priority) {
        // Scans pending tasks in list order and moves the first one with the given priority into
        // the active list before removing it from pending, so the holder is never in neither list.
        // The entity's priority must be non-null.
        DownloadHolder result = null;
        for (int i = 0; i < DownloadService.pendingTasks.size(); i++) {
            /* 查看等待队列中是否有该优先级的任务 */
            if (DownloadService.pendingTasks.get(i).getFileEntity().priority.equals(priority)) {
                result = DownloadService.pendingTasks.get(i);
                addToQueue(result, DownloadService.activeTasks);
                DownloadService.pendingTasks.remove(i);
                break;
            }
        }
        return result;
    }

    /**
     * 根据任务id查找是否正在下载队列中
     */
    public DownloadHolder findDownloading(String taskId) {
        DownloadHolder downloadHolder = null;
        for (int i = 0; i < DownloadService.activeTasks.size(); i++) {
            DownloadHolder holder = DownloadService.activeTasks.get(i);
            if (holder.getFileEntity().id.equals(taskId)) {
                downloadHolder = holder;
                break;
            }
        }
        return downloadHolder;
    }

    public void removeFromDownloading(DownloadHolder downloadHolder) {
        if (downloadHolder == null) {
            return;
        }
        // Removal uses the holder's equals, not the task id.
        if (DownloadService.activeTasks.contains(downloadHolder)) {
            DownloadService.activeTasks.remove(downloadHolder);
        }
    }

    /**
     * 任务添加到队列中
     */
    public void addToQueue(DownloadHolder downloadHolder, ArrayList<DownloadHolder> queue) {
        // Null arguments are ignored; a holder already present (by equals) is not added twice.
        if (downloadHolder == null || queue == null) {
            return;
        }
        if (!queue.contains(downloadHolder)) {
            queue.add(downloadHolder);
        }

    }

    /**
     * 从队列中移除某个任务
     */
    public void removeFromQueue(final String taskId, ArrayList<DownloadHolder> queue) {
        Logger.error("removeFromQueue():" + queue.size());
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        if (queue == null || queue.size() == 0) {
            return;
        }
        // Removes every holder with this id, not just the first. The i-- re-checks the index after
        // the list shifts left; e.g. with [a, a, b] and id "a", both a entries go and only b
        // remains.
        for (int i = 0; i < queue.size(); i++) {
            DownloadHolder holder = queue.get(i);
            FileEntity entity = holder.getFileEntity();
            if (entity.id.equals(taskId)) {
                queue.remove(i);
                i--;
            }
        }
    }

    /**
     * 看当前下载队列中是否有空闲位置，最多为3
     */
    public boolean hasFreeSlot() {
        // At most three downloads run at once; a null active list counts as having room.
        if (DownloadService.activeTasks == null || DownloadService.activeTasks.size() < 3) {
            return true;
        }
        return false;
    }


    /**
     * 根据taskid找到 returns DownloadHolder
     */
    public DownloadHolder findAnyTask(String taskId) {
        Logger.error("isTaskExist:" + taskId);
        DownloadHolder existingDownload = null;
        FileEntity itemDataTmp = null;

        // 检查在等待队列里
        if (DownloadService.pendingTasks != null && DownloadService.pendingTasks.size() > 0) {
            for (int i = 0; i < DownloadService.pendingTasks.size(); i++) {
                existingDownload = DownloadService.pendingTasks.get(i);
                if (existingDownload != null) {
                    itemDataTmp = existingDownload.getFileEntity();
                    if (itemDataTmp != null) {
                        if (itemDataTmp.id.equals(taskId)) {
                            Logger.error("任务在等待队列中 ");
                            return existingDownload;
                        }
                    }
                }
            }
        }

        // 检查在暂停队列里
        if (DownloadService.pausedTasks != null && DownloadService.pausedTasks.size() > 0) {
            for (int i = 0; i < DownloadService.pausedTasks.size(); i++) {
                existingDownload = DownloadService.pausedTasks.get(i);
                if (existingDownload != null) {
                    itemDataTmp = existingDownload.getFileEntity();
                    if (itemDataTmp != null) {
                        if (itemDataTmp.id.equals(taskId)) {
                            Logger.error("任务在暂停队列中 ");
                            return existingDownload;
                        }
                    }
                }
            }
        }

        // 检查在下载队列里
        if (DownloadService.activeTasks != null && DownloadService.activeTasks.size() > 0) {
            for (int i = 0; i < DownloadService.activeTasks.size(); i++) {
                existingDownload = DownloadService.activeTasks.get(i);
                if (existingDownload != null) {
                    itemDataTmp = existingDownload.getFileEntity();
                    if (itemDataTmp != null) {
                        if (itemDataTmp.id.equals(taskId)) {
                            Logger.error("任务在下载队列中 ");
                            return existingDownload;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取当前处于下载状态所有的下载任务
     */
    public ArrayList<DownloadHolder> getDownloadingQueue() {
        // Returns the service's list itself, not a copy.
        return DownloadService.activeTasks;
    }

    public void removeFromPaused(DownloadHolder downloadHolder) {
        if (downloadHolder == null) {
            return;
        }
        if (DownloadService.pausedTasks.contains(downloadHolder)) {
            DownloadService.pausedTasks.remove(downloadHolder);
        }
    }


    /**
     * Returns null when nothing is pending or three tasks are active. Priorities are tried from
     * IMMEDIATELY down to LOW; e.g. pending [LOW task, HIGH task] yields the HIGH task. If none of
     * those match, the head of the pending list is taken.
     */
    public DownloadHolder pollNextTask() {
        if (DownloadService.pendingTasks.size() == 0) {
            return null;
        }
        if (instance.hasFreeSlot()) {
            DownloadHolder remove = takeByPriority(Priority.IMMEDIATELY);
            if (remove == null) {
                remove = takeByPriority(Priority.HIGH);
            }
            if (remove == null) {
                remove = takeByPriority(Priority.NORMAL);
            }
            if (remove == null) {
                remove = takeByPriority(Priority.LOW);
            }
            if (remove == null) {
                // Fallback move for a priority outside the four checked; the holder is added to
                // active before it leaves pending.
                remove = DownloadService.pendingTasks.get(0);
                instance.addToQueue(remove, DownloadService.activeTasks);
                DownloadService.pendingTasks.remove(remove);
            }
            return remove;
        }
        return null;
    }

    /**
     * 查看暂停队列中是否已存在此任务
     */
    public DownloadHolder findPaused(String taskId) {
        DownloadHolder downloadHolder = null;
        for (int i = 0; i < DownloadService.pausedTasks.size(); i++) {
            DownloadHolder holder = DownloadService.pausedTasks.get(i);
            if (holder.getFileEntity().id.equals(taskId)) {
                downloadHolder = holder;
                break;
            }
        }
        return downloadHolder;
    }

    public void removeFromWaiting(DownloadHolder downloadHolder) {
        if (downloadHolder == null) {
            return;
        }
        if (DownloadService.pendingTasks.contains(downloadHolder)) {
            DownloadService.pendingTasks.remove(downloadHolder);
        }
    }

    /**
     * 查看待下载队列中是否已存在此任务
     *
     * @param taskId 任务id
     */
    public DownloadHolder findWaiting(String taskId) {
        DownloadHolder downloadHolder = null;
        for (int i = 0; i < DownloadService.pendingTasks.size(); i++) {
            DownloadHolder holder = DownloadService.pendingTasks.get(i);
            if (holder.getFileEntity().id.equals(taskId)) {
                downloadHolder = holder;
                break;
            }
        }
        return downloadHolder;
    }

    public ArrayList<DownloadHolder> getPausedQueue() {
        return DownloadService.pausedTasks;
    }

    public ArrayList<DownloadHolder> getWaitingQueue() {
        return DownloadService.pendingTasks;
    }

    /**
     * 从所有队列中移除
     */
    public void removeTask(final String taskId) {
        Logger.error("从下载队列中移除");
        removeFromQueue(taskId, DownloadService.activeTasks);
        Logger.error("从等待下载队列中移除");
        removeFromQueue(taskId, DownloadService.pendingTasks);
        Logger.error("从暂停下载队列中移除");
        removeFromQueue(taskId, DownloadService.pausedTasks);
    }
}
