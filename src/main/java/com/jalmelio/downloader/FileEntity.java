package com.jalmelio.downloader;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jalmelio.downloader.entity.DownType;
import com.jalmelio.downloader.entity.FileState;
import com.jalmelio.downloader.entity.NotificationType;
import com.jalmelio.downloader.entity.Priority;

import java.util.ArrayList;
import java.util.List;

/**
 * One download: what to fetch, where to save it and how far it got. Stored as a row of the
 * download database and handed across the service binder as a Parcelable.
 * The file is saved as dirPath + fileName + "." + extension; dirPath ends with a separator.
 * Other names callers used for these fields: fileId = id, saveDir = dirPath, title = name,
 * notification = notificationType, autoStart = autoInstall, visible = showToast.
 */
@DatabaseTable(tableName = "file_entity")
public class FileEntity implements Parcelable {

    /** Unique id of the download, the primary key. */
    @DatabaseField(id = true)
    public String id;
    @DatabaseField
    public String url;
    /** Title shown in the notification. */
    @DatabaseField
    public String name;
    /** File name without the extension. */
    @DatabaseField
    public String fileName;
    @DatabaseField
    public String dirPath;
    @DatabaseField
    public String extension;
    @DatabaseField
    public FileState state = FileState.STATE_UNKNOW;
    public DownType downType = DownType.OTHER;
    /** The down_type column holds downType's name: DownloadManager.removeTasksByType queries it so. */
    @DatabaseField(columnName = "down_type", useGetSet = true)
    private String downTypeName;
    @DatabaseField
    public long totalSize;
    @DatabaseField
    public long downloadedSize;
    @DatabaseField
    public int iconRes;
    @DatabaseField
    public String iconUrl;
    @DatabaseField
    public NotificationType notificationType;
    @DatabaseField
    public long notificationId;
    /** Opens the installer when an apk download completes. */
    @DatabaseField
    public boolean autoInstall;
    @DatabaseField
    public boolean isAd;
    /** Shows the service's toasts for this download. */
    @DatabaseField
    public boolean showToast;
    @DatabaseField(columnName = "package_name")
    public String packageName;
    @DatabaseField
    public Priority priority = Priority.NORMAL;
    @DatabaseField
    public long startTime;
    /** Comma-separated urls requested when the download completes. */
    @DatabaseField
    public String downTracking;
    /** Comma-separated urls requested when the downloaded package is installed. */
    @DatabaseField
    public String installReportUrls;
    /** "get" or "post", for the report requests and the notification icon. */
    @DatabaseField
    public String httpMethod = "get";
    /** Url used when a theme download is retried. */
    @DatabaseField
    public String retryUrl;
    /** JSON with the "download" and "install" report settings. */
    @DatabaseField
    public String reportJson;

    public FileEntity() {
    }

    /**
     * Returns null when urls holds a single url, otherwise the comma-separated urls as a list.
     */
    public List<String> splitUrls(String urls) {
        if (urls == null || (urls.length() > 0 && urls.indexOf(',') < 0)) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (String url : urls.split(",")) {
            if (url.trim().length() > 0) {
                list.add(url.trim());
            }
        }
        return list;
    }

    public String getDownTypeName() {
        return nameOf(downType);
    }

    public void setDownTypeName(String name) {
        downType = name == null ? null : DownType.valueOf(name);
    }

    private static String nameOf(Enum<?> value) {
        return value == null ? null : value.name();
    }

    protected FileEntity(Parcel in) {
        id = in.readString();
        url = in.readString();
        name = in.readString();
        fileName = in.readString();
        dirPath = in.readString();
        extension = in.readString();
        String s = in.readString();
        state = s == null ? null : FileState.valueOf(s);
        s = in.readString();
        downType = s == null ? null : DownType.valueOf(s);
        totalSize = in.readLong();
        downloadedSize = in.readLong();
        iconRes = in.readInt();
        iconUrl = in.readString();
        s = in.readString();
        notificationType = s == null ? null : NotificationType.valueOf(s);
        notificationId = in.readLong();
        autoInstall = in.readInt() != 0;
        isAd = in.readInt() != 0;
        showToast = in.readInt() != 0;
        packageName = in.readString();
        s = in.readString();
        priority = s == null ? null : Priority.valueOf(s);
        startTime = in.readLong();
        downTracking = in.readString();
        installReportUrls = in.readString();
        httpMethod = in.readString();
        retryUrl = in.readString();
        reportJson = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(name);
        dest.writeString(fileName);
        dest.writeString(dirPath);
        dest.writeString(extension);
        dest.writeString(nameOf(state));
        dest.writeString(nameOf(downType));
        dest.writeLong(totalSize);
        dest.writeLong(downloadedSize);
        dest.writeInt(iconRes);
        dest.writeString(iconUrl);
        dest.writeString(nameOf(notificationType));
        dest.writeLong(notificationId);
        dest.writeInt(autoInstall ? 1 : 0);
        dest.writeInt(isAd ? 1 : 0);
        dest.writeInt(showToast ? 1 : 0);
        dest.writeString(packageName);
        dest.writeString(nameOf(priority));
        dest.writeLong(startTime);
        dest.writeString(downTracking);
        dest.writeString(installReportUrls);
        dest.writeString(httpMethod);
        dest.writeString(retryUrl);
        dest.writeString(reportJson);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileEntity> CREATOR = new Creator<FileEntity>() {
        @Override
        public FileEntity createFromParcel(Parcel in) {
            return new FileEntity(in);
        }

        @Override
        public FileEntity[] newArray(int size) {
            return new FileEntity[size];
        }
    };

    @Override
    public String toString() {
        return "FileEntity{id=" + id + ", state=" + state + ", " + downloadedSize + "/" + totalSize + "}";
    }
}
