package com.us.imp.down.queue;

import java.io.Serializable;

/**
 * What the download queue holds. Serializable, as DbUtils hands out deep copies of the records.
 */
public interface DownloadItem extends Serializable {
}
