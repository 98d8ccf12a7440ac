// Stand-in for DanmakuFlameMaster (master.flame.danmaku), a danmaku renderer that is not served
// here: a plain view that keeps the danmakus it is given and draws each one crossing from right
// to left on its own timeline, which runs between start() and pause() / release().
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Every danmaku is drawn as a right-to-left scroll, whatever its type, unlike DanmakuFlameMaster,
 * which also draws fixed top and bottom danmakus in place.
 */
public class DanmakuView extends View {
    /** How long a danmaku takes to cross the view at speed factor 1. */
    private static final long CROSS_DURATION = 3800;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer timer = new DanmakuTimer();
    private final Set<BaseDanmaku> shown = new HashSet<>();
    private final Map<BaseDanmaku, Integer> lineOf = new HashMap<>();

    private DrawHandler.Callback callback;
    private DanmakuContext config;
    private IDanmakus danmakus;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    /** The timeline position when it last stopped, and the clock when it last started. */
    private long timeBase;
    private long startedAt;
    private int nextLine;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This only switches the view's hardware layer, unlike DanmakuFlameMaster, where the call
     * turns on its own cache of drawn danmakus.
     */
    public void enableDanmakuDrawingCache(boolean enable) {
        setLayerType(enable ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** Takes the starting danmakus from the parser and the settings; prepared() follows. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config;
        IDanmakus parsed = parser.getDanmakus();
        this.danmakus = parsed != null ? parsed : new Danmakus();
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        if (!prepared) {
            return;
        }
        started = true;
        paused = false;
        startedAt = SystemClock.uptimeMillis();
        postInvalidateOnAnimation();
    }

    public void pause() {
        if (started && !paused) {
            timeBase = getCurrentTime();
            paused = true;
        }
    }

    public void resume() {
        if (started && paused) {
            paused = false;
            startedAt = SystemClock.uptimeMillis();
            postInvalidateOnAnimation();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    /** Stops and forgets everything given so far. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        started = false;
        paused = false;
        timeBase = 0;
        danmakus = null;
        shown.clear();
        lineOf.clear();
        invalidate();
    }

    /** The timeline position in ms. */
    public long getCurrentTime() {
        if (!started || paused) {
            return timeBase;
        }
        return timeBase + SystemClock.uptimeMillis() - startedAt;
    }

    public void addDanmaku(BaseDanmaku item) {
        if (danmakus == null) {
            danmakus = new Danmakus();
        }
        danmakus.addItem(item);
        postInvalidateOnAnimation();
    }

    private long crossDuration() {
        float factor = config != null && config.scrollSpeedFactor > 0 ? config.scrollSpeedFactor : 1f;
        return (long) (CROSS_DURATION * factor);
    }

    private int maxLines(int type, float lineHeight) {
        int fit = Math.max(1, (int) (getHeight() / lineHeight));
        if (config != null && config.maximumLines.containsKey(type)) {
            return Math.max(1, Math.min(fit, config.maximumLines.get(type)));
        }
        return fit;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (danmakus == null || !started) {
            return;
        }
        long now = getCurrentTime();
        timer.update(now);
        if (callback != null && !paused) {
            callback.updateTimer(timer);
        }
        long duration = crossDuration();
        float scale = config != null ? config.scaleTextSize : 1f;
        int margin = config != null ? config.danmakuMargin : 0;
        boolean stroke = config != null && config.danmakuStyle == DanmakuContext.DANMAKU_STYLE_STROKEN;
        boolean pending = false;
        List<BaseDanmaku> items = danmakus.items();
        for (BaseDanmaku item : items) {
            long elapsed = now - item.getTime();
            if (elapsed < 0) {
                pending = true;
                continue;
            }
            if (elapsed > duration || item.text == null) {
                continue;
            }
            pending = true;
            paint.setTextSize((item.textSize > 0 ? item.textSize : 40f) * scale);
            float textWidth = paint.measureText(item.text.toString()) + item.padding * 2;
            float lineHeight = paint.getFontSpacing() + item.padding * 2 + margin;
            Integer line = lineOf.get(item);
            if (line == null) {
                // Lines are handed out in turn, whatever is already on them, and the
                // preventOverlapping and duplicate-merging settings are never read.
                // DanmakuFlameMaster instead looks for a line where the danmaku fits and honours
                // both settings.
                line = nextLine++ % maxLines(item.getType(), lineHeight);
                lineOf.put(item, line);
            }
            float x = getWidth() - (getWidth() + textWidth) * elapsed / duration;
            float top = line * lineHeight;
            float baseline = top + item.padding - paint.ascent();
            String text = item.text.toString();
            if (stroke) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(config.danmakuStyleValues.length > 0 ? config.danmakuStyleValues[0] : 3f);
                paint.setColor(Color.BLACK);
                canvas.drawText(text, x + item.padding, baseline, paint);
                paint.setStyle(Paint.Style.FILL);
            }
            paint.setColor(item.textColor);
            canvas.drawText(text, x + item.padding, baseline, paint);
            if (item.borderColor != 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2f);
                paint.setColor(item.borderColor);
                canvas.drawRect(x, top, x + textWidth, top + lineHeight - margin, paint);
                paint.setStyle(Paint.Style.FILL);
            }
            if (shown.add(item) && callback != null) {
                callback.danmakuShown(item);
            }
        }
        if (!paused) {
            if (pending) {
                postInvalidateOnAnimation();
            } else if (!items.isEmpty() && callback != null) {
                callback.drawingFinished();
            }
        }
    }
}
