// Stand-in for DanmakuFlameMaster (master.flame.danmaku), a danmaku renderer that is not served
// here: a collection of danmakus.
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {
    void addItem(BaseDanmaku item);

    int size();

    /** The danmakus in the order of their time. */
    List<BaseDanmaku> items();
}
