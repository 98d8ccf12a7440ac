// Replacement for the ijkplayer-based video player library (com.zt.player), which is not served
// here: the EventBus event that tells FloatVideoService to close its floating player window.
package com.zt.player;

public class EBFloatVideoEntity {
    private final int code;

    public EBFloatVideoEntity(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
