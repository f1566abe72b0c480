package quabenex.java_conf.gr.jp.golfnumeric;

import android.graphics.Canvas;
import android.view.MotionEvent;

// 
// ゲームシーン表示時プレイ状態表示時間処理
// 
class MyScenePre extends MyScene {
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
	public MyScenePre(MyMainLoop mainLoop) {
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
		// バナー非表示
		mMainLoop.hideBanner();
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
		// イベントは読み捨てる
		while ((event = mMainLoop.getEvent()) != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			}
		}
		// 更新要求
		updateRequest();
		// カウンタデクリメント・開始状態表示動作終了
		if (--mFrmCnt <= 0) {
			// startMain is called once the counter reaches 0, 100 process calls after start.
			mMainLoop.startMain();
		}
	}

	/**
	 * 画面シーケンスの描画処理
	 * 
	 * @param g Canvasオブジェクト
	 */
	public void draw(Canvas g) {
		// 背景描画
		g.drawRect(0, 0, g.getWidth(), g.getHeight(), mPaintBg);
		// プレイ開始前の状態画面表示
		drawPre(g);
	}
}
