/*
 * Shows the result screen, drawn by drawResult over a filled background, with the banner shown. It
 * moves on to the ranking when a touch release follows a press seen in this scene, or after 1500
 * frames.
 */
package quabenex.java_conf.gr.jp.golfnumeric;

import android.graphics.Canvas;
import android.view.MotionEvent;

class MySceneResult extends MyScene {
	private static final int FRM_CNT_INIT
		= 1500;

	private int mFrmCnt;
	private boolean mActDown;

	public MySceneResult(MyMainLoop mainLoop) {
		super(mainLoop);
	}

	@Override
	public void start() {
		mResources = mMainLoop.getResources();
		mFrmCnt = FRM_CNT_INIT;
		mActDown = false;

		mMainLoop.showBanner();
	}

	@Override
	public void process() {
		MyMotionEvent event;
		while ((event = mMainLoop.getEvent()) != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mActDown = true;
				break;
			case MotionEvent.ACTION_UP:
				// A release without a press recorded since start is ignored, so a lift carried
				// over from the previous scene does not skip the result.
				if (mActDown) {
					mActDown = false;
					mMainLoop.changeRanking();
				}
				break;
			}
		}

		updateRequest();
		if (--mFrmCnt <= 0) {
			mMainLoop.changeRanking();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), mPaintBg);
		drawResult(canvas);
	}

	@Override
	public void stop() {
	}

}
