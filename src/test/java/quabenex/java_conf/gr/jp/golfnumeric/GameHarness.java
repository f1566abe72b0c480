package quabenex.java_conf.gr.jp.golfnumeric;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs MainActivity as the device would: through its lifecycle, with a 480 x 800 surface handed to
 * MyView.surfaceCreated (Robolectric's own holder has no surface and never calls back).
 */
class GameHarness {
	final ActivityController<MainActivity> controller;
	final MyView view;
	final MyMainLoop loop;
	final DeviceSurface surface = new DeviceSurface();

	GameHarness() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		view = (MyView)get(controller.get(), "mView");
		loop = (MyMainLoop)get(view, "mMainLoop");
		view.surfaceCreated(surface);
		idle();
	}

	static Object get(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	MyScene scene() {
		return (MyScene)get(loop, "mCurScene");
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Lets the game run until the condition holds, or fails after the timeout. */
	void waitFor(String what, long timeoutMs, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
		idle();
	}

	/** Leaves the app and comes back, after the game thread has ended as it has on a device by then. */
	void leaveAndReturn() {
		controller.pause().stop();
		waitFor("the game thread to end", 2000, () -> get(loop, "mThread") == null);
		controller.start().resume();
	}

	static BooleanSupplier timeUp(long ms) {
		long end = System.currentTimeMillis() + ms;
		return () -> System.currentTimeMillis() >= end;
	}

	void waitScene(Class<? extends MyScene> type, long timeoutMs) {
		waitFor(type.getSimpleName(), timeoutMs, () -> type.isInstance(scene()));
	}

	/**
	 * Plays the current hole by tapping the open tile nearest the hole, never the same one twice,
	 * until the hole clears.
	 */
	void playHole() {
		boolean[][] seen = new boolean[9][7];
		seen[loop.getCurPosY()][loop.getCurPosX()] = true;
		while (true) {
			int best = Integer.MAX_VALUE, x = 0, y = 0;
			for (int row = 0; row < 9; row++) {
				for (int col = 0; col < 7; col++) {
					if (loop.mEblBuf[row][col] != 0 && !seen[row][col] && loop.mPnlBuf[row][col] < best) {
						best = loop.mPnlBuf[row][col];
						x = col;
						y = row;
					}
				}
			}
			seen[y][x] = true;
			final int col = x, row = y;
			tap(16 + 64 * col + 32, 128 + 64 * row + 32);
			// the highlight counts down only after the shot has been taken in full
			waitFor("a shot", 2000, () -> loop.getCurPosX() == col && loop.getCurPosY() == row && loop.mInvBuf[row][col] < 7);
			if (best == 0) return;
		}
	}

	/** A device surface: the game draws on a back buffer, and each post copies it to the front. */
	static class DeviceSurface implements SurfaceHolder {
		private final Bitmap back = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		private final Bitmap front = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);

		Bitmap frame() {
			synchronized (front) {
				return front.copy(Bitmap.Config.ARGB_8888, false);
			}
		}

		@Override public Canvas lockCanvas() { return new Canvas(back); }
		@Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		@Override public void unlockCanvasAndPost(Canvas canvas) {
			synchronized (front) {
				new Canvas(front).drawBitmap(back, 0, 0, null);
			}
		}
		@Override public Rect getSurfaceFrame() { return new Rect(0, 0, 480, 800); }
		@Override public android.view.Surface getSurface() { return null; }
		@Override public boolean isCreating() { return false; }
		@Override public void addCallback(Callback callback) {}
		@Override public void removeCallback(Callback callback) {}
		@Override public void setType(int type) {}
		@Override public void setFixedSize(int width, int height) {}
		@Override public void setSizeFromLayout() {}
		@Override public void setFormat(int format) {}
		@Override public void setKeepScreenOn(boolean screenOn) {}
	}
}
