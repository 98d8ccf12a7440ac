/*
 * Adapts a push notification to the NewItem shape: through the two overrides, the notification
 * text serves as the summary and modelid serves as the app id.
 */
package com.drabetro.cloud.entities;

public class PushNotificationEntity extends NewItem {
    private String content;
    private int modelid;

    @Override
    public String getSummary() {
        return content;
    }

    /**
     * Code reading getAppid on this type gets modelid rather than any app id stored by NewItem.
     */
    @Override
    public int getAppid() {
        return modelid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getModelid() {
        return modelid;
    }

    public void setModelid(int modelid) {
        this.modelid = modelid;
    }
}
