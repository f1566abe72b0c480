/*
 * A SurfaceView that fixes its buffer to the virtual screen size, owns the main loop, and gives
 * MyMotionEvent both the display and virtual sizes. Touches are wrapped and queued on the loop.
 * Surface creation starts the loop's thread and destruction notifies it. The lifecycle calls and
 * getters delegate to the loop. mHolder is null before surfaceCreated and after surfaceDestroyed,
 * so onStart and onResume pass null in those periods.
 */
package quabenex.java_conf.gr.jp.golfnumeric;

import android.content.Context;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

class MyView extends SurfaceView implements SurfaceHolder.Callback {

	private MyMainLoop mMainLoop = null;
	private SurfaceHolder mHolder = null;

	public MyView(Context context) {
		super(context);
        getHolder().addCallback(this);
        // The surface buffer stays at the virtual resolution and the system scales it to the view,
        // so drawing code works in virtual coordinates.
        getHolder().setFixedSize(MyMainLoop.VSCRN_W, MyMainLoop.VSCRN_H);
		WindowManager windowManager
			= (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);

		Display display = windowManager.getDefaultDisplay();
		mMainLoop = new MyMainLoop(context);
		MyMotionEvent.setScreenSize(display.getWidth(), display.getHeight(),
				MyMainLoop.VSCRN_W, MyMainLoop.VSCRN_H);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mMainLoop.queue(new MyMotionEvent(event.getAction(),
				event.getX(), event.getY()));
		// Returning true claims every gesture, so the matching move and up events keep arriving
		// after a down.
		return true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder,
			int format, int width, int height) {
		/* do nothing */
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		mMainLoop.createThread(this, mHolder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mMainLoop.destroyed();
		mHolder = null;
	}

	public void onStart(Context context, ScoreRanking scoreRanking,
			float soundLevel, int lastLevel, int lastScore,
			int lastMode, int rndSeed, int[] results) {
		mMainLoop.onStart(context, scoreRanking, mHolder, soundLevel,
				lastLevel, lastScore, lastMode, rndSeed, results);
	}

	public void onStop() {
		mMainLoop.onStop();
	}

	public void onResume() {
		mMainLoop.onResume(mHolder);
	}

	public void onPause() {
		mMainLoop.onPause();
	}

	public float getSoundLevel() {
		return mMainLoop.getSoundLevel();
	}

	public int getLastLevel() {
		return mMainLoop.getLastLevel();
	}

	public int getLastScore() {
		return mMainLoop.getLastScore();
	}

	public int getLastMode() {
		return mMainLoop.getLastMode();
	}

	public int getRndSeed() {
		return mMainLoop.getRndSeed();
	}

	public int[] getResults() {
		return mMainLoop.getResults();
	}

	public void setAdView(View adView) {
		mMainLoop.setAdView(adView);
	}

}
