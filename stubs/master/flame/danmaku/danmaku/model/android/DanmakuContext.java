// Stand-in for DanmakuFlameMaster (master.flame.danmaku), a danmaku renderer that is not served
// here: the drawing settings of a DanmakuView (style, speed, text scale, lines, margins) and the
// factory for new danmakus.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

public class DanmakuContext {
    /** Text drawn with an outline. */
    public static final int DANMAKU_STYLE_STROKEN = 2;

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    public int danmakuStyle;
    public float[] danmakuStyleValues = new float[0];
    public boolean duplicateMergingEnabled;
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    public int danmakuMargin;
    public final Map<Integer, Integer> maximumLines = new HashMap<>();
    public final Map<Integer, Boolean> overlappingEnabled = new HashMap<>();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float... values) {
        this.danmakuStyle = style;
        this.danmakuStyleValues = values;
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enable) {
        this.duplicateMergingEnabled = enable;
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        this.scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        this.scaleTextSize = scale;
        return this;
    }

    /** The most lines each type may use; a missing entry means as many as fit. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> pairs) {
        maximumLines.clear();
        if (pairs != null) {
            maximumLines.putAll(pairs);
        }
        return this;
    }

    /** Types whose danmakus must not overlap on a line. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> pairs) {
        overlappingEnabled.clear();
        if (pairs != null) {
            overlappingEnabled.putAll(pairs);
        }
        return this;
    }

    /** The space between lines, in px. */
    public DanmakuContext setDanmakuMargin(int margin) {
        this.danmakuMargin = margin;
        return this;
    }
}
