// Replacement for the vendor utility library (not served here), written from its callers:
// sends a message with a what code, an argument and an optional object to a handler.
package com.cmstopcloud.librarys.utils;

import android.os.Handler;
import android.os.Message;

public class HandlerUtil {

    public static void sendMessages(Handler handler, int what, int arg1) {
        sendMessages(handler, what, arg1, null);
    }

    public static void sendMessages(Handler handler, int what, int arg1, Object obj) {
        Message message = handler.obtainMessage(what);
        message.arg1 = arg1;
        message.obj = obj;
        handler.sendMessage(message);
    }
}
