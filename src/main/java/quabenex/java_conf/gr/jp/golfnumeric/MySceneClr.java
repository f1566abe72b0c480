package quabenex.java_conf.gr.jp.golfnumeric;

import android.graphics.Canvas;
import android.view.MotionEvent;

// 
// ゲームシーン表示時クリア処理
// 
class MySceneClr extends MyScene {
	/**
	 * クリア表示時間
	 */
	public static final int FRM_CNT_INIT = 150;
	/**
	 * 画面シーケンスのフレームカウンタ
	 */
	private int mFrmCnt;

	/**
	 * コンストラクタ
	 * 
	 * @param mainLoop メインループ
	 */
	public MySceneClr(MyMainLoop mainLoop) {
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
		// バナー表示
		mMainLoop.showBanner();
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
		// Events are drained every frame so touches made during the clear display do not stay
		// queued.
		MyMotionEvent event;
		// イベントは読み捨てる
		while ((event = mMainLoop.getEvent()) != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			}
		}
		// クリア時のクロック進行
		mMainLoop.clockInClr();
		// 更新要求
		updateRequest();
		// カウンタデクリメント・クリア動作終了
		if (--mFrmCnt <= 0) {
			// The stage advances after 150 frames. The same counter is the slide position passed
			// to drawClr.
			mMainLoop.nextStage();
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
		// パネル配置描画
		drawStg(g, false);
		// 状態表示
		drawInfo(g);
		// クリア表示
		drawClr(g, mFrmCnt);
	}
}
