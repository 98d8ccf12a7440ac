// Stand-in for DanmakuFlameMaster (master.flame.danmaku), a danmaku renderer that is not served
// here: the position (ms) on a DanmakuView's timeline.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    public long currMillisecond;

    public long update(long curr) {
        long delta = curr - currMillisecond;
        currMillisecond = curr;
        return delta;
    }
}
