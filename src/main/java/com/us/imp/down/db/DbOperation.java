package com.us.imp.down.db;

import com.us.imp.down.logic.bean.DownloadInfo;

public final class DbOperation {
    public Object data;
    public short mode;
    public int taskId = 0;
    public DbQueryTask task;
    public int type;

    public DbOperation(int type, Object data, short mode, DbQueryTask task) {
        this.type = type;
        this.data = data;
        this.mode = mode;
        this.task = task;
        // taskId stays 0 except for type 2 DownloadInfo writes on DownloadingAppDbTask; enqueue
        // coalesces only positive ids.
        if (task instanceof DownloadingAppDbTask) {
            if (type == 2 && (data instanceof DownloadInfo)) {
                this.taskId = ((DownloadInfo) data).appid;
            }
        }
    }
}
