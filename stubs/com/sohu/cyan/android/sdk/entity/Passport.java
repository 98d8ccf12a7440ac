// Replacement for the Sohu Cyan comment SDK, which is not served here: who wrote a comment.
package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;

public class Passport implements Serializable {
    public String user_id;
    public String nickname;
    public String img_url;
}
