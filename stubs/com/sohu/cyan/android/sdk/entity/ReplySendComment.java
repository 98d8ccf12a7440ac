// Replacement for the Sohu Cyan comment SDK, which is not served here: a comment that the signed-in
// user sent, as the user's own comment list shows it.
package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;

public class ReplySendComment extends Comment implements Serializable {
    public String topic_title;
}
