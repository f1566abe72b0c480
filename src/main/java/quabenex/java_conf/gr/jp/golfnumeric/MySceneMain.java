package quabenex.java_conf.gr.jp.golfnumeric;

import android.graphics.Canvas;
import android.view.MotionEvent;

// 
// ゲームシーン表示時メイン処理
// 
class MySceneMain extends MyScene {
	/**
	 * コンストラクタ
	 * 
	 * @param mainLoop メインループ
	 */
	public MySceneMain(MyMainLoop mainLoop) {
		super(mainLoop);
	}

	/**
	 * 画面シーケンスからの開始処理
	 */
	public void start() {
		// 各種リソース
		mResources = mMainLoop.getResources();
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
		// Only ACTION_DOWN is handled. It places the cursor from the touch point before this frame's
		// tile clock runs.
		while ((event = mMainLoop.getEvent()) != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// カーソル位置設定
				mMainLoop.startCurPos((int)event.getX(), (int)event.getY());
				break;
			}
		}
		// タイルデータクロック進行
		mMainLoop.clockInMain();
		// 更新要求
		updateRequest();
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
		drawStg(g, true);
		// 状態表示
		drawInfo(g);
	}
}
