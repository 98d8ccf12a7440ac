/*
 * Shows an hours, minutes and seconds countdown that a Timer lowers by one second each second.
 * setTimes only loads the fields, start schedules the ticks, and the digits change on the next
 * tick, so the first visible update comes one second after start. Detaching stops the timer and
 * records the time, and attaching again restarts it with the elapsed gap removed.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.maoming.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 *  计时器
 */
public class TimeTextView extends LinearLayout{
	private boolean running = false;
	private long hours = 0;
	private long minutes = 0;
	private long seconds = 0;
	TextView hoursView;
	TextView minutesView;
	TextView secondsView;
	/**
	 * Non-null only while running; setRun(false) cancels it and drops it.
	 */
	Timer timer;
	private boolean resumeOnAttach = false;
	private long detachedAt;

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public TimeTextView(Context context) {
		super(context);
		initView(context);
	}

	public void initView(Context context){
		View myView = LayoutInflater.from(context).inflate(R.layout.timetextview_ll,null);
		hoursView = (TextView) myView.findViewById(R.id.tv_hours);
		minutesView = (TextView) myView.findViewById(R.id.tv_minutes);
		secondsView = (TextView)myView.findViewById(R.id.tv_seconds);
		this.addView(myView);
	}

	public boolean isRunning() {
		return this.running;
	}

	public void setRun(boolean bRun) {
		this.running = bRun;
		if (!bRun && timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (resumeOnAttach) {
			resumeOnAttach = false;
			// The countdown went on while detached, so the time away is taken off.
			setTimes(((hours * 60 + minutes) * 60 + seconds) * 1000 - (SystemClock.elapsedRealtime() - detachedAt));
			start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		resumeOnAttach = isRunning();
		detachedAt = SystemClock.elapsedRealtime();
		setRun(false);
	}

	/**
	 * Ignored while already running, so repeated calls never stack timers.
	 */
	public void start() {
		if (!isRunning()) {
			setRun(true);
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					tickTask.run();
				}
			}, 1000, 1000);
		}
	}

	public void setTimes(long duration) {
		if (duration > 0) {
			// Example: 3,725,000 ms gives 1 hour, 125,000 ms left for 2 minutes, then 5 seconds.
			// Zero or negative input gives 0:00:00.
			hours = duration / (60 * 60 * 1000);
			minutes = (duration % (60 * 60 * 1000)) / (60 * 1000);
			seconds = (duration - hours * 60 * 60 * 1000 - minutes * 60 * 1000) / 1000;
		} else {
			hours = 0;
			minutes = 0;
			seconds = 0;
		}
	}

	// 减一秒钟
	private void tick() {
		// When 0:00:00 is reached the countdown stops itself, and the display keeps its last
		// values.
		if (hours == 0 && minutes == 0 && seconds == 0) {
			setRun(false);
			return;
		}
		seconds--;
		// Borrows across units: 1:00:00 becomes 0:59:59.
		if (seconds < 0) {
			minutes--;
			seconds = 59;
			if (minutes < 0) {
				minutes = 59;
				hours--;
				if(hours < 0){
					hours =0;
				}
			}
		}
	}
	/**
	 * Bound to the looper of the thread that builds the view, so ticks posted here update the
	 * TextViews on that thread rather than the Timer thread.
	 */
	private Handler handler = new Handler() {

	};

	TimerTask tickTask = new TimerTask() {

		@Override
		public void run() {
			handler.post(new Runnable() {

				@Override
				public void run() {
					// A tick already queued when the timer was stopped finds running false and
					// changes nothing.
					if (!running) {
						return;
					}
					tick();
					hoursView.setText(hours < 10 ? "0" + hours : "" + hours);
					secondsView.setText(seconds < 10 ? "0" +  seconds: "" + seconds);
					minutesView.setText(minutes < 10 ? "0" +  minutes: "" + minutes);
				}

			});
		}

	};
}
