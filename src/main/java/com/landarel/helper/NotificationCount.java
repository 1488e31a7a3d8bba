/*
 * Contract for refreshing the unread-notification badge after a change.
 */
package com.landarel.helper;

/**
 * Implemented by the screen that shows the unread badge; called after a notification is read.
 */
public interface NotificationCount {
    void updateNotifyCount();
}
