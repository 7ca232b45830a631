package com.jalmelio.downloader.entity;

/**
 * State of one download, kept in FileEntity.state and in its database row.
 */
public enum FileState {
    STATE_UNKNOW, STATE_PENDING, STATE_ONSTART, STATE_DOWNLOADING, STATE_PAUSE, STATE_SUCCESS, STATE_FAIL, STATE_CANCEL
}
