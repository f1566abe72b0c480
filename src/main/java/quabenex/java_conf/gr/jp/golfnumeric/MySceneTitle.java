package quabenex.java_conf.gr.jp.golfnumeric;

import android.graphics.Canvas;
import android.view.MotionEvent;

class MySceneTitle extends MyScene {

	private static final int FRM_CNT_INIT
		= 500;

	private MyResources mResources;
	private int mFrmCnt;
	private boolean mActDown;

	public MySceneTitle(MyMainLoop mainLoop) {
		super(mainLoop);
	}

	@Override
	public void start() {
		mResources = mMainLoop.getResources();
		mFrmCnt = FRM_CNT_INIT;
		mActDown = false;

		mMainLoop.hideBanner();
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
				// Play starts only on a release that follows a press in this scene. The release
				// position is passed to startPlay.
				if (mActDown) {
					mActDown = false;
					mMainLoop.startPlay((int)event.getX(), (int)event.getY());
				}
				// Any release ends event handling and skips this frame's countdown, even when no
				// press was seen.
				return;
			}
		}

		updateRequest();

		// After 500 idle frames the title switches to the ranking demo.
		if (--mFrmCnt <= 0) {
			mMainLoop.changeRankingDemo();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), mPaintBg);

		canvas.drawBitmap(mResources.getGrpBitmap(0),
				0 + 48, 0 + 128, null);
		canvas.drawBitmap(mResources.getGrpBitmap(1),
				0 + 64, 0 + 504, null);

		// Destination rects are inclusive, so right = left + width - 1. Two 192x48 buttons sit at
		// x 24 and 264.
		mRectDest.left = 24;
		mRectDest.top  = 376;
		mRectDest.right  = mRectDest.left + 192 - 1;
		mRectDest.bottom = mRectDest.top + 48 - 1;
		canvas.drawBitmap(mResources.getBtnBitmap(0),
				MyResources.BTN_START_TBL[0],
				mRectDest, null);

		mRectDest.left = 24 + 240;
		mRectDest.top  = 376;
		mRectDest.right  = mRectDest.left + 192 - 1;
		mRectDest.bottom = mRectDest.top + 48 - 1;
		canvas.drawBitmap(mResources.getBtnBitmap(0),
				MyResources.BTN_START_TBL[2],
				mRectDest, null);

		if (mMainLoop.canContinue()) {
			// x 144 centres a 192-wide button on the 480-wide surface: (480 - 192) / 2.
			mRectDest.left = 24 + 120;
			mRectDest.top  = 376 + 72;
			mRectDest.right  = mRectDest.left + 192 - 1;
			mRectDest.bottom = mRectDest.top + 48 - 1;
			canvas.drawBitmap(mResources.getBtnBitmap(0),
					MyResources.BTN_START_TBL[1],
					mRectDest, null);
		}

		mRectDest.left = 352;
		mRectDest.top  = 344;
		mRectDest.right  = mRectDest.left + 80 - 1;
		mRectDest.bottom = mRectDest.top + 16 - 1;
		canvas.drawBitmap(mResources.getBtnBitmap(1),
				MyResources.BTN_SOUND_TBL[mMainLoop.getSoundLevel() != 0.0F ? 1 : 0],
				mRectDest, null);

		mRectDest.left = 400;
		mRectDest.top  = 96;
		mRectDest.right  = mRectDest.left + 64 - 1;
		mRectDest.bottom = mRectDest.top + 16 - 1;
		canvas.drawBitmap(mResources.getBtnBitmap(2),
				MyResources.BTN_INFO_TBL[1],
				mRectDest, null);
	}

	@Override
	public void stop() {
	}

}
