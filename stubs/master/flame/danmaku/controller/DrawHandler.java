// Stand-in for DanmakuFlameMaster (master.flame.danmaku), a danmaku renderer that is not served
// here: the callback a DanmakuView reports to.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    public interface Callback {
        /** The view has parsed its danmakus and can start. */
        void prepared();

        /** The timeline moved; called on every frame while running. */
        void updateTimer(DanmakuTimer timer);

        /** A danmaku came on screen. */
        void danmakuShown(BaseDanmaku danmaku);

        /** Every danmaku given so far has been shown and has left the screen. */
        void drawingFinished();
    }
}
