package com.drabetro.cloud.entities;

/**
 * EventBus event carrying the answer of a native screen to a web page's JS-SDK call.
 */
public class EBJssdkEntity {
    public JsSdkEntity<?> result;

    public EBJssdkEntity(JsSdkEntity<?> result) {
        this.result = result;
    }
}
