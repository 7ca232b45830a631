package com.jalmelio.downloader.entity;

/**
 * PROGRESS shows a status-bar notification with the progress; TICKER gets a notification id only.
 */
public enum NotificationType {
    PROGRESS, TICKER
}
