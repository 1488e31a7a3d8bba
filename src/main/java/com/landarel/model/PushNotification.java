/*
 * Holds one notification's status, body, id, timestamp and title as package-private fields with
 * public accessors; the timestamp stays a string, and the boxed notifyId may be null.
 */
package com.landarel.model;

public class PushNotification {

    String notifyStatus;
    String notifyBody;
    Long notifyId;
    String notifyTimeStamp;
    String notifyTitle;

    /**
     * Reads and writes notifyStatus, but the accessor names spell it Notifi, so searches for
     * notifyStatus miss them.
     */
    public String getNotifiStatus() {
        return notifyStatus;
    }

    public String getNotifyBody() {
        return notifyBody;
    }

    public Long getNotifyId() {
        return notifyId;
    }

    public String getNotifyTimeStamp() {
        return notifyTimeStamp;
    }

    public String getNotifyTitle() {
        return notifyTitle;
    }

    public void setNotifiStatus(String notifiStatus) {
        this.notifyStatus = notifiStatus;
    }

    public void setNotifyBody(String notifyBody) {
        this.notifyBody = notifyBody;
    }

    public void setNotifyId(Long notifyId) {
        this.notifyId = notifyId;
    }

    public void setNotifyTimeStamp(String notifyTimeStamp) {
        this.notifyTimeStamp = notifyTimeStamp;
    }

    public void setNotifyTitle(String notifyTitle) {
        this.notifyTitle = notifyTitle;
    }
}
