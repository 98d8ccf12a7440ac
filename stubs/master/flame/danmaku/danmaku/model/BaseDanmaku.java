// Stand-in for DanmakuFlameMaster (master.flame.danmaku), a danmaku renderer that is not served
// here: one danmaku (a comment that crosses the video) and how it is drawn.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    /** Scrolls from right to left. */
    public static final int TYPE_SCROLL_RL = 1;

    public CharSequence text;
    public int padding;
    public float textSize;
    public int textColor;
    /** A frame of this colour is drawn around the text; 0 for none. */
    public int borderColor;

    private final int type;
    private long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** When on the view's timeline (ms) the danmaku enters. */
    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
