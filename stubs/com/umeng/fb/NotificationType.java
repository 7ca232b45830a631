// Stand-in for the closed Umeng feedback SDK's ways of telling of a reply (the stand-in gets none).
package com.umeng.fb;

public enum NotificationType {
    NotificationBar
}
