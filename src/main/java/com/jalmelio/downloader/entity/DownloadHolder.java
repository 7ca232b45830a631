/*
 * Pairs a download task's callback with its FileEntity so that both can be cached and handed
 * around together.
 */
package com.jalmelio.downloader.entity;

import com.jalmelio.downloader.DownloadCallback;
import com.jalmelio.downloader.FileEntity;

/**
 * Desc：下载状态缓存
 *
 */

public class DownloadHolder implements Cloneable {

    private DownloadCallback task;
    private FileEntity fileEntity;


    public void setFileEntity(FileEntity fileEntity) {
        this.fileEntity = fileEntity;
    }

    public void setTask(DownloadCallback task) {
        this.task = task;
    }

    public DownloadCallback getTask() {
        return task;
    }

    public FileEntity getFileEntity() {
        return fileEntity;
    }

    /**
     * The copy is shallow: the clone refers to the same callback and entity objects as the
     * original.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }
}
