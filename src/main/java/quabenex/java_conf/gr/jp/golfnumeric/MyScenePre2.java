/*
 * Runs a timed interlude over the stage. For up to 100 frames it advances clockInPre2 and draws a
 * START message sliding up, then calls returnMain. A touch ends it early by returning to main and
 * placing the cursor at the touch point.
 */
package quabenex.java_conf.gr.jp.golfnumeric;

import android.graphics.Canvas;
import android.view.MotionEvent;

// 
// ゲームシーン表示時プレイ状態表示時間処理
// 
class MyScenePre2 extends MyScene {
	/**
	 * プレイ表示時間
	 */
	private static final int FRM_CNT_INIT = 100;
	/**
	 * 画面シーケンスのフレームカウンタ
	 */
	private int mFrmCnt;

	/**
	 * コンストラクタ
	 * 
	 * @param mainLoop メインループ
	 */
	public MyScenePre2(MyMainLoop mainLoop) {
		super(mainLoop);
	}

	/**
	 * 画面シーケンスからの開始処理
	 */
	public void start() {
		// 各種リソース
		mResources = mMainLoop.getResources();
		// カウンタの初期化
		mFrmCnt = FRM_CNT_INIT;
	}

	/**
	 * 画面シーケンスからの停止処理
	 */
	public void stop() {
	}

	/**
	 * 画面シーケンスのフレーム単位実行
	 */
	public void process() {
		MyMotionEvent event;
		while ((event = mMainLoop.getEvent()) != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// メインへ復帰
				mMainLoop.returnMain();
				// カーソル位置設定
				mMainLoop.startCurPos((int)event.getX(), (int)event.getY());
				// Returning here skips this frame's clock step and update request, and leaves any
				// later queued events unread.
				return;
			}
		}
		// タイルデータクロック進行
		mMainLoop.clockInPre2();
		// 更新要求
		updateRequest();
		// カウンタデクリメント・メインゲームへ復帰
		if (--mFrmCnt <= 0) {
			mMainLoop.returnMain();
		}
	}

	/**
	 * 画面シーケンスの描画処理
	 * 
	 * @param g Canvasオブジェクト
	 */
	public void draw(Canvas g) {
		int dy;
		// 背景描画
		g.drawRect(0, 0, g.getWidth(), g.getHeight(), mPaintBg);
		// パネル配置描画
		drawStg(g, true);
		// メッセージ表示(カウンタに応じて上へ移動)
		dy = mFrmCnt * MyMainLoop.VPRE2_START_MV / FRM_CNT_INIT;
		// dy falls from VPRE2_START_MV at 100 frames to 0. At 50 frames it is half that, so the
		// message rises to VPRE2_START_Y.
		mRectDest.left = MyMainLoop.VPRE2_START_X;
		mRectDest.top = MyMainLoop.VPRE2_START_Y + dy;
		mRectDest.right = mRectDest.left + MyMainLoop.VSTR_START_W - 1;
		mRectDest.bottom = mRectDest.top + 32 - 1;
		g.drawBitmap(mResources.getStrBitmap(), MyResources.STR_TBL[MyResources.STR_ID_START], mRectDest, null);
		// 状態表示
		drawInfo(g);
	}
}
