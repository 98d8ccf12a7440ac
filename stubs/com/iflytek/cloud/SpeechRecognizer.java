// Stand-in for the iFlytek speech SDK, which is not served here: speech recognition is an outside
// service, so listening ends at once with an error reported through the listener.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
    public static final int ERROR_NO_SERVICE = 20001;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static SpeechRecognizer createRecognizer(Context context) {
        return new SpeechRecognizer();
    }

    public int startListening(final RecognizerListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onEndOfSpeech();
                listener.onError(new SpeechError(ERROR_NO_SERVICE, "speech service unavailable"));
            }
        });
        return 0;
    }

    public void stopListening() {
    }

    /** Drops the listening still pending, so no callback arrives after the recogniser is gone. */
    public boolean destroy() {
        handler.removeCallbacksAndMessages(null);
        return true;
    }
}
