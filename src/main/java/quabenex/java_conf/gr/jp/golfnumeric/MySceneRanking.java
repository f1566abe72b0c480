/*
 * Shows the ranking table for the current ranking mode by scrolling its rows up into place and
 * underlining the player's rank. It returns to the title on a touch release or after 500 frames.
 * start picks the scroll target from the rank and score. Each process call drains queued events,
 * moves the offset 4 pixels toward the target and counts down a frame. draw paints the visible
 * rows through drawRanking, masks the strips at the top and bottom edges, then draws the ranking
 * label and the mode caption.
 */
package quabenex.java_conf.gr.jp.golfnumeric;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

class MySceneRanking extends MyScene {

	/**
	 * Powers of ten indexed by digit position, read by getValueChrIdx to pick out one decimal
	 * digit.
	 */
	public static final int[] DIV
		= { 1, 10, 100, 1000, 10000, 100000, 1000000 };

	public static final int FRM_CNT_INIT
		= 500;

	private MyResources mResources;
	private int mRank;
	private int mPosY;
	private int mOfstY;
	private int mFrmCnt;

	public MySceneRanking(MyMainLoop mainLoop) {
		super(mainLoop);
	}

	@Override
	public void start() {
		mResources = mMainLoop.getResources();
		mRank = mMainLoop.getRank();
		mOfstY = 400;
		// The target is 0 when the rank is 0 to 9, or when no rank was given (negative) and the
		// score is 0. Any other case, such as rank 15, scrolls to -400 to bring the lower rows
		// into view.
		mPosY = (mRank < 10 && (mRank >= 0 || mMainLoop.getScore() == 0))
				? 0 : -400;
		mFrmCnt = FRM_CNT_INIT;

		mMainLoop.showBanner();
	}

	@Override
	public void process() {
		MyMotionEvent event;
		while ((event = mMainLoop.getEvent()) != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				mMainLoop.startTitle();
				// Returning here skips the remaining queued events and this frame's scroll and
				// countdown once the title is requested.
				return;
			}
		}

		// Starting at 400 and stepping by 4 lands exactly on 0 after 100 frames, or on -400 after
		// 200 frames, so the check never overshoots.
		if (mOfstY > mPosY) {
			mOfstY -= 4;
		}

		updateRequest();

		if (--mFrmCnt <= 0) {
			mMainLoop.startTitle();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), mPaintBg);

		ScoreRanking scoreRanking = mMainLoop.getScoreRanking();
		int rankingMode = mMainLoop.getRankingMode();
		for (int i = 0; i < ScoreRanking.NUMOF_RANK; i++) {
			drawRanking(canvas, i, scoreRanking.getScoreCell(rankingMode, i));
		}

		// mask the rows scrolled outside the ranking area
		canvas.drawRect(0, 120,
				canvas.getWidth(),
				160, mPaintBg);
		canvas.drawRect(0, 560,
				canvas.getWidth(),
				600, mPaintBg);

		mRectDest.left = MyMainLoop.VRANK_LABEL_X;
		mRectDest.top  = MyMainLoop.VRANK_LABEL_Y;
		mRectDest.right  = mRectDest.left + MyMainLoop.VRANK_LABEL_W - 1;
		mRectDest.bottom = mRectDest.top + MyMainLoop.VRANK_LABEL_H - 1;
		canvas.drawBitmap(mResources.getStrBitmap(),
				MyResources.STR_TBL[MyResources.STR_ID_RANKING],
				mRectDest, null);

		mRectDest.left = MyMainLoop.VRANK_MODE_X;
		mRectDest.top  = MyMainLoop.VRANK_MODE_Y;
		if (mMainLoop.getRankingMode() == MyMainLoop.MODE_B) {
			mRectDest.right  = mRectDest.left + MyMainLoop.VSTR_MODE_B_W - 1;
			mRectDest.bottom = mRectDest.top + 32 - 1;
			canvas.drawBitmap(mResources.getStrBitmap(),
					MyResources.STR_TBL[MyResources.STR_ID_MODE_B],
					mRectDest, null);
		} else {
			mRectDest.right  = mRectDest.left + MyMainLoop.VSTR_MODE_A_W - 1;
			mRectDest.bottom = mRectDest.top + 32 - 1;
			canvas.drawBitmap(mResources.getStrBitmap(),
					MyResources.STR_TBL[MyResources.STR_ID_MODE_A],
					mRectDest, null);
		}

	}

	private void drawRanking(Canvas canvas, int rank,
			ScoreRanking.ScoreCell scoreCell) {
		int dstX, dstY;

		dstX = MyMainLoop.VRANK_CELL_X;
		// Rows stack by cell height below the scrolled offset. A row whose top lies outside 120 to
		// 559 is skipped, and the mask rectangles drawn afterwards hide the parts that spill past
		// the edges.
		dstY = mOfstY + MyMainLoop.VRANK_CELL_Y + MyMainLoop.VRANK_CELL_H * rank;
		if (dstY < 120 || dstY >= 560) {
			return;
		}

		// A negative mRank never equals a row index, so no underline is drawn then.
		if (rank == mRank) {
			mPaintFg.setStyle(Paint.Style.FILL);
			mPaintFg.setColor(COLOR_ULINE);
			canvas.drawRect(
					64,
					dstY + MyMainLoop.VRANK_CELL_H - 8,
					416,
					dstY + MyMainLoop.VRANK_CELL_H - 12,
					mPaintFg);
		}

		// Draws the one-based rank as two digits, tens first: col 0 asks for digit 1. For example,
		// rank index 4 shows as 05.
		for (int col = 0; col < 2; col++) {
			mRectDest.left = dstX;
			mRectDest.top  = dstY;
			mRectDest.right  = mRectDest.left + MyMainLoop.VRANK_CHR_W - 1;
			mRectDest.bottom = mRectDest.top + MyMainLoop.VCHR_H - 1;
			canvas.drawBitmap(mResources.getChrBitmap(),
					MyResources.CHR_TBL[getValueChrIdx(rank + 1, 1 - col)],
					mRectDest, null);
			dstX += MyMainLoop.VRANK_CHR_W;
		}
		dstX += 64;

		int scoreValue = scoreCell.getScore();

		// A negative score gets the last glyph of CHR_TBL in front and is then drawn by magnitude.
		// The slot is skipped either way, so the digits stay aligned.
		if (scoreValue < 0) {
			mRectDest.left = dstX;
			mRectDest.top  = dstY;
			mRectDest.right  = mRectDest.left + MyMainLoop.VRANK_CHR_W - 1;
			mRectDest.bottom = mRectDest.top + MyMainLoop.VCHR_H - 1;
			canvas.drawBitmap(mResources.getChrBitmap(),
					MyResources.CHR_TBL[MyResources.CHR_TBL.length - 1],
					mRectDest, null);
			scoreValue = -scoreValue;
		}
		dstX += MyMainLoop.VRANK_CHR_W;

		// Only the two lowest digits are drawn. For example, -3 shows as the sign glyph followed
		// by 03.
		for (int col = 0; col < 2; col++) {
			mRectDest.left = dstX;
			mRectDest.top  = dstY;
			mRectDest.right  = mRectDest.left + MyMainLoop.VRANK_CHR_W - 1;
			mRectDest.bottom = mRectDest.top + MyMainLoop.VCHR_H - 1;
			canvas.drawBitmap(mResources.getChrBitmap(),
					MyResources.CHR_TBL[getValueChrIdx(scoreValue, 1 - col)],
					mRectDest, null);
			dstX += MyMainLoop.VRANK_CHR_W;
		}
	}

	@Override
	public void stop() {
	}

	public int getValueChrIdx(int value, int digit) {
		// For example, value 37 with digit 1 gives 37 / 10 = 3, then 3 % 10 = 3.
		return (value / DIV[digit]) % 10;
	}

}
