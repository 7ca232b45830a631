package com.jalmelio.downloader.entity;

/**
 * Order in which waiting downloads get a free slot.
 */
public enum Priority {
    IMMEDIATELY, HIGH, NORMAL, LOW
}
