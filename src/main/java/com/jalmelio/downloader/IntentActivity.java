package com.jalmelio.downloader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jalmelio.downloader.utils.MimeTypes;

import java.io.File;

/**
 * Target of the download notifications, with no screen of its own. The extra "tag" tells which
 * notification was tapped and "data" carries its FileEntity: a finished download opens the file
 * (the installer for an apk), a paused one resumes, a failed one is downloaded again.
 */
public class IntentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String tag = intent.getStringExtra("tag");
        FileEntity data = intent.getParcelableExtra("data");
        if (tag != null && data != null) {
            switch (tag) {
                case "download_complete":
                    File file = new File(data.dirPath, data.fileName + "." + data.extension);
                    Intent open = new Intent(Intent.ACTION_VIEW);
                    open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    open.setDataAndType(Uri.fromFile(file), MimeTypes.getMimeType(data.extension));
                    startActivity(open);
                    break;
                case "download_pause":
                    DownloadManager.getInstance().resumeDownload(data.id, DownloadService.getTaskCallback(data.id));
                    break;
                case "download_fail":
                    DownloadManager.getInstance().download(data, null);
                    break;
                default:
                    break;
            }
        }
        finish();
    }
}
