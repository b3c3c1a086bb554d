/*
 * Stands in for the device around one Main activity: open() resets the game's static flags and
 * builds the activity. frame() advances the main looper by 20 ms and draws the view into a fresh
 * bitmap through a Canvas that records each text and bitmap. touch() and tap() feed motion events
 * to the view. Tests call open() first, since every other method uses the view it sets, and
 * close() last.
 */
package org.me.np;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The phone's part under Robolectric, and no more: every raw resource is playable media, the
 * display draws frames of the view while the clock runs, and a finger touches the screen.
 */
class Phone {
	ActivityController<Main> app;
	Main main;
	PuzzleCanvas view;

	/** Texts and bitmaps that the last frame drew. */
	List<String> texts = new ArrayList<String>();
	List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	Bitmap screen;

	/**
	 * Opens the app in a new process, as the launcher does: the game's static fields start from
	 * their first values, and the app is on screen once its timer has ticked.
	 */
	Phone open() throws InterruptedException {
		// The game's timer clears visible; open waits for that below, so it is set true first.
		VE.visible = true;
		VE.demo = true;
		VE.stats = false;
		// Static fields keep whatever a previous launch left, so the timer multiplier and the
		// counters are reset here.
		PuzzleCanvas.MUL_TIMER = 25;
		PuzzleCanvas.t1 = PuzzleCanvas.t2 = 0;
		PuzzleCanvas.tiempoR = 0;
		// Every data source reports 300 ms of media and no preparation delay, so any raw resource
		// can be prepared and played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// setup() creates, starts and resumes the activity and makes it visible.
		app = Robolectric.buildActivity(Main.class).setup();
		main = app.get();
		view = main.myPuzzleCanvas;
		while (VE.visible)
			Thread.sleep(5);
		return this;
	}

	/** Draws one frame of the view as the display does, 20 ms after the last one. */
	Phone frame() {
		// Runs the main looper's tasks due in the next 20 ms, as a display would between frames.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		texts.clear();
		bitmaps.clear();
		// A new bitmap each frame, sized from VE, so nothing from the last frame remains.
		screen = Bitmap.createBitmap(VE.width, VE.height, Bitmap.Config.ARGB_8888);
		// Only these float overloads of drawText and drawBitmap are recorded; other overloads
		// still draw but are not listed.
		view.draw(new Canvas(screen) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
				super.drawText(text, x, y, paint);
			}

			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				bitmaps.add(bitmap);
				super.drawBitmap(bitmap, left, top, paint);
			}
		});
		return this;
	}

	/** Draws frames for about ms of real time, so that the game's timer ticks meanwhile. */
	Phone frames(long ms) throws InterruptedException {
		for (long end = System.nanoTime() + ms * 1000000; System.nanoTime() < end; Thread.sleep(20))
			frame();
		return this;
	}

	boolean drew(String text) {
		// Matches part of any drawn text, so "Expert mode" is found inside a longer line.
		for (String t : texts)
			if (t.contains(text))
				return true;
		return false;
	}

	Phone touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, with no meta keys held.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		return this;
	}

	Phone tap(int x, int y) {
		// Down and up at one point with no delay, so two taps in a row fall within the game's
		// double-tap window.
		return touch(MotionEvent.ACTION_DOWN, x, y).touch(MotionEvent.ACTION_UP, x, y);
	}

	/** The playing sound's raw resource, or 0 when none plays. */
	int sound() {
		return view.mp.isPlaying() ? shadowOf(view.mp).getSourceResId() : 0;
	}

	/** Leaving the phone: the game's refresh thread and timer end with the app. */
	void close() {
		// view is still null when open() never ran or failed before reading it.
		if (view != null) {
			view.thread = null;
			view.tiempo.cancel();
		}
	}
}
