package com.tencent.android.tpush;

/** Stand-in for Tencent push's notification builder: it keeps the icon ids it is given. */
public class XGBasicPushNotificationBuilder {
    int icon;
    int largeIcon;

    public XGBasicPushNotificationBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public XGBasicPushNotificationBuilder setNotificationLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
        return this;
    }
}
