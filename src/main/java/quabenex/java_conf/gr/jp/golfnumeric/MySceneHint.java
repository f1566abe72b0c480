package quabenex.java_conf.gr.jp.golfnumeric;

import android.graphics.Canvas;
import android.view.MotionEvent;

// 
// ゲームシーン表示時ヒント処理
// 
class MySceneHint extends MyScene {
	/**
	 * 点滅表示用フレームカウンタ
	 */
	private int mFrmCnt;

	/**
	 * コンストラクタ
	 * 
	 * @param mainLoop メインループ
	 */
	public MySceneHint(MyMainLoop mainLoop) {
		super(mainLoop);
	}

	/**
	 * 画面シーケンスからの開始処理
	 */
	public void start() {
		// 各種リソース
		mResources = mMainLoop.getResources();
		// カウンタの初期化
		mFrmCnt = 0;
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
				// カーソル位置設定
				mMainLoop.startCurPosHint((int)event.getX(), (int)event.getY());
				break;
			}
		}
		// タイルデータクロック進行
		mMainLoop.clockInHint();
		// 更新要求
		updateRequest();
		// Counter only drives the blinking hint text in draw.
		++mFrmCnt;
	}

	/**
	 * 画面シーケンスの描画処理
	 * 
	 * @param g Canvasオブジェクト
	 */
	public void draw(Canvas g) {
		// 背景描画
		g.drawRect(0, 0, g.getWidth(), g.getHeight(), mPaintBg);
		// パネル配置描画
		drawStgHint(g, true);
		// 状態表示
		drawInfo(g);
		// ヒント表示(点滅)
		if((mFrmCnt / 25) % 2 == 0) {
			// Blinks with 25 frames shown and 25 hidden. STR_ID_SELECT_2 replaces STR_ID_SELECT_1 when
			// getHintRest() returns 2.
			mRectDest.left = MyMainLoop.VSTR_SELECT_X;
			mRectDest.top = MyMainLoop.VSTR_SELECT_Y;
			mRectDest.right = mRectDest.left + MyMainLoop.VSTR_SELECT_W - 1;
			mRectDest.bottom = mRectDest.top + MyMainLoop.VSTR_SELECT_H - 1;
			int idx = MyResources.STR_ID_SELECT_1;
			if(mMainLoop.getHintRest() == 2) {
				idx = MyResources.STR_ID_SELECT_2;
			}
			g.drawBitmap(mResources.getStrBitmap(), MyResources.STR_TBL[idx], mRectDest, null);
		}
	}
}
