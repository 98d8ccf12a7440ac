// Replacement for the Sohu Cyan comment SDK, which is not served here: a file attached to a comment.
package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;

public class Attachment implements Serializable {
    public String url;
    public String type;
}
