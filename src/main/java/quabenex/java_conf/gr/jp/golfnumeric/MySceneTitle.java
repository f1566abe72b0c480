/*
 * Title scene that draws the logos, two start buttons, an optional continue button, a sound toggle
 * and an info button, and hides the banner. Each process call reads queued touches. A release that
 * follows a press in this scene hands its position to startPlay. If no such release comes within
 * 500 frames, it switches to the ranking demo. mActDown holds the press state between calls, and
 * mRectDest is reused for every button drawn.
 */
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
				if (mActDown) {
					mActDown = false;
					mMainLoop.startPlay((int)event.getX(), (int)event.getY());
				}
				// Any release returns at once, even one ignored for lacking a press. That drops
				// the other queued events and skips this frame's countdown.
				return;
			}
		}

		updateRequest();

		if (--mFrmCnt <= 0) {
			mMainLoop.changeRankingDemo();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), mPaintBg);

		canvas.drawBitmap(mResources.getGrpBitmap(MyResources.GRP_ID_TITLE),
				MyMainLoop.VTITLE_LOGO_X, MyMainLoop.VTITLE_LOGO_Y, null);
		canvas.drawBitmap(mResources.getGrpBitmap(MyResources.GRP_ID_LOGO),
				MyMainLoop.VSAW_LOGO_X, MyMainLoop.VSAW_LOGO_Y, null);

		mRectDest.left = MyMainLoop.VBTN_START_A_X;
		mRectDest.top  = MyMainLoop.VBTN_START_Y;
		// Android Rect treats right and bottom as exclusive, so subtracting 1 makes each drawn
		// button one pixel narrower and shorter than its width and height constants.
		mRectDest.right  = mRectDest.left + MyMainLoop.VBTN_START_W - 1;
		mRectDest.bottom = mRectDest.top + MyMainLoop.VBTN_START_H - 1;
		canvas.drawBitmap(mResources.getBtnBitmap(MyResources.BTN_ID_START),
				MyResources.BTN_START_TBL[MyResources.BTN_START_START],
				mRectDest, null);

		mRectDest.left = MyMainLoop.VBTN_START_B_X;
		mRectDest.top  = MyMainLoop.VBTN_START_Y;
		mRectDest.right  = mRectDest.left + MyMainLoop.VBTN_START_W - 1;
		mRectDest.bottom = mRectDest.top + MyMainLoop.VBTN_START_H - 1;
		canvas.drawBitmap(mResources.getBtnBitmap(MyResources.BTN_ID_START),
				MyResources.BTN_START_TBL[MyResources.BTN_START_START_B],
				mRectDest, null);

		// The continue button is drawn only while the main loop reports that a game can be
		// continued.
		if (mMainLoop.canContinue()) {
			mRectDest.left = MyMainLoop.VBTN_CONT_X;
			mRectDest.top  = MyMainLoop.VBTN_CONT_Y;
			mRectDest.right  = mRectDest.left + MyMainLoop.VBTN_CONT_W - 1;
			mRectDest.bottom = mRectDest.top + MyMainLoop.VBTN_CONT_H - 1;
			canvas.drawBitmap(mResources.getBtnBitmap(MyResources.BTN_ID_START),
					MyResources.BTN_START_TBL[MyResources.BTN_START_CONT],
					mRectDest, null);
		}

		mRectDest.left = MyMainLoop.VBTN_SOUND_X;
		mRectDest.top  = MyMainLoop.VBTN_SOUND_Y;
		mRectDest.right  = mRectDest.left + MyMainLoop.VBTN_SOUND_W - 1;
		mRectDest.bottom = mRectDest.top + MyMainLoop.VBTN_SOUND_H - 1;
		// Any nonzero sound level shows the on icon; exactly 0.0 shows the off icon.
		canvas.drawBitmap(mResources.getBtnBitmap(MyResources.BTN_ID_SOUND),
				MyResources.BTN_SOUND_TBL[mMainLoop.getSoundLevel() != 0.0F ? MyResources.BTN_SOUND_ON : MyResources.BTN_SOUND_OFF],
				mRectDest, null);

		mRectDest.left = MyMainLoop.VBTN_INFO_X;
		mRectDest.top  = MyMainLoop.VBTN_INFO_Y;
		mRectDest.right  = mRectDest.left + MyMainLoop.VBTN_INFO_W - 1;
		mRectDest.bottom = mRectDest.top + MyMainLoop.VBTN_INFO_H - 1;
		canvas.drawBitmap(mResources.getBtnBitmap(MyResources.BTN_ID_INFO),
				MyResources.BTN_INFO_TBL[MyResources.BTN_INFO_INFO],
				mRectDest, null);
	}

	@Override
	public void stop() {
	}

}
