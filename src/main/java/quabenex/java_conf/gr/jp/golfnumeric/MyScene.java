/*
 * Shared drawing base for the game's screens. Each subclass implements start, stop, process and
 * draw, and calls these helpers to paint the panel grid, the hole and score readouts, and the
 * pre-play, clear and result overlays from bitmap sheets in MyResources. The helpers read game
 * state directly from the main loop. They all draw through one reused destination rectangle,
 * mRectDest, which each call overwrites. mResources is not set here, so a subclass must assign it
 * before any helper runs; the subclasses here do so in start.
 */
package quabenex.java_conf.gr.jp.golfnumeric;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

// 
// ゲームシーン表示基底クラス
// 
abstract class MyScene {
	/**
	 * メインループ
	 */
	protected MyMainLoop mMainLoop;
	/**
	 * 各種リソース
	 */
	protected MyResources mResources;
	/**
	 * 背景用
	 */
	protected Paint mPaintBg;
	/**
	 * 前景用
	 */
	protected Paint mPaintFg;
	/**
	 * 半透明用
	 */
	protected Paint mPaintTrns;
	/**
	 * 描画先の矩形
	 */
	protected Rect mRectDest;

	// 背景色
	public static final int COLOR_BG = Color.argb(255, 0x00, 0x40, 0x00);
	// 文字色
	public static final int COLOR_FG = Color.argb(255, 0xd8, 0xd8, 0xd8);
	// 下線色
	public static final int COLOR_ULINE = Color.argb(255, 0xe0, 0x00, 0x00);
	// マスク色
	public static final int COLOR_MASK = Color.argb(64, 0x00, 0x00, 0x00);
	// 半透明色
	public static final int COLOR_TRNS = Color.argb(64, 0x54, 0xff, 0x54);
	// 桁毎の10の乗数テーブル
	public static final int[] DIV = { 1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000 };

	/**
	 * コンストラクタ
	 * 
	 * @param mainLoop メインループ
	 */
	public MyScene(MyMainLoop mainLoop) {
		// メインループへの参照を保持
		this.mMainLoop = mainLoop;

		// 前景用のペイント
		mPaintFg = new Paint();

		// 背景色の矩形を塗り潰すペイント
		mPaintBg = new Paint();
		// The background paint fills with solid COLOR_BG. The subclasses here paint it over the
		// whole canvas at the start of each draw, which clears the previous frame.
		mPaintBg.setStyle(Paint.Style.FILL);
		mPaintBg.setColor(COLOR_BG);

		// 半透明の矩形を塗り潰すペイント
		mPaintTrns = new Paint();
		// COLOR_TRNS has an alpha of 64 out of 255, so the tile underneath shows through. drawStg
		// lays this tint over the non-cursor tiles in mode B.
		mPaintTrns.setStyle(Paint.Style.FILL);
		mPaintTrns.setColor(COLOR_TRNS);

		// 描画先の矩形
		mRectDest = new Rect();
	}

	/**
	 * 更新要求
	 */
	protected void updateRequest() {
		// Scene process methods call this after handling input and advancing the clock, to ask the
		// main loop for a redraw.
		mMainLoop.update();
	}

	/**
	 * 桁指定して数値描画(正)
	 * 
	 * @param g Canvasオブジェクト
	 * @param num 対象の数値
	 * @param cnt 桁数
	 * @param left 左端
	 * @param top 上端
	 */
	protected void drawNumber(Canvas g, int num, int cnt, int left, int top) {
		int i;
		// Draws cnt digits left to right with leading zeros, the leftmost taking digit position
		// cnt-1. For example, num 7 with cnt 2 draws 0 then 7, and num 123 with cnt 2 draws only
		// 23. num must not be negative, because a negative remainder would index CHR_TBL below
		// zero. cnt may be at most 9, the length of DIV.
		for (i = 0; i < cnt; i++) {
			mRectDest.left = left + MyMainLoop.VCHR_W * i;
			mRectDest.top = top;
			mRectDest.right = mRectDest.left + MyMainLoop.VCHR_W - 1;
			mRectDest.bottom = mRectDest.top + MyMainLoop.VCHR_H - 1;
			g.drawBitmap(mResources.getChrBitmap(), MyResources.CHR_TBL[getChrIdx(num, cnt - 1 - i)], mRectDest, null);
		}
	}

	/**
	 * 桁指定して数値描画(符号付き)
	 * 
	 * @param g Canvasオブジェクト
	 * @param num 対象の数値
	 * @param cnt 桁数(符号を含む)
	 * @param left 左端
	 * @param top 上端
	 */
	protected void drawNumberSgn(Canvas g, int num, int cnt, int left, int top) {
		int i;
		// cnt counts the sign slot. The minus glyph, the last entry of CHR_TBL, goes one character
		// right of left; a non-negative number leaves that slot blank. num is made positive so
		// getChrIdx yields plain digits.
		if (num < 0) {
			num = -num;
			mRectDest.left = left + MyMainLoop.VCHR_W;
			mRectDest.top = top;
			mRectDest.right = mRectDest.left + MyMainLoop.VCHR_W - 1;
			mRectDest.bottom = mRectDest.top + MyMainLoop.VCHR_H - 1;
			g.drawBitmap(mResources.getChrBitmap(), MyResources.CHR_TBL[MyResources.CHR_TBL.length - 1], mRectDest, null);
		}

		// Shifting left by one width and starting i at 1 places the cnt-1 digits from left+2W
		// onward, where W is VCHR_W. For example, -5 with cnt 3 draws the minus at left+W, then 0
		// and 5 at left+2W and left+3W.
		left += MyMainLoop.VCHR_W;
		for (i = 1; i < cnt; i++) {
			mRectDest.left = left + MyMainLoop.VCHR_W * i;
			mRectDest.top = top;
			mRectDest.right = mRectDest.left + MyMainLoop.VCHR_W - 1;
			mRectDest.bottom = mRectDest.top + MyMainLoop.VCHR_H - 1;
			g.drawBitmap(mResources.getChrBitmap(), MyResources.CHR_TBL[getChrIdx(num, cnt - 1 - i)], mRectDest, null);
		}
	}

	/**
	 * 桁指定して数値描画(小)
	 * 
	 * @param g Canvasオブジェクト
	 * @param num 対象の数値
	 * @param cnt 桁数
	 * @param left 左端
	 * @param top 上端
	 */
	protected void drawNumberS(Canvas g, int num, int cnt, int left, int top) {
	        int i;

	        // Same layout as drawNumber, but with the small character sheet and VCHRS_W by VCHRS_H
	        // cells.
	        for (i = 0; i < cnt; i++) {
	                mRectDest.left = left + MyMainLoop.VCHRS_W * i;
	                mRectDest.top = top;
	                mRectDest.right = mRectDest.left + MyMainLoop.VCHRS_W - 1;
	                mRectDest.bottom = mRectDest.top + MyMainLoop.VCHRS_H - 1;
	                g.drawBitmap(mResources.getChrSBitmap(), MyResources.CHRS_TBL[getChrIdx(num, cnt - 1 - i)], mRectDest, null);
	        }
	}

	/**
	 * 桁指定して数値描画(小、符号付き)
	 * 
	 * @param g Canvasオブジェクト
	 * @param num 対象の数値
	 * @param cnt 桁数(符号を含む)
	 * @param left 左端
	 * @param top 上端
	 */
	protected void drawNumberSSgn(Canvas g, int num, int cnt, int left, int top) {
	        int i;

	        // Small-sheet form of drawNumberSgn. The minus glyph is the last CHRS_TBL entry, drawn
	        // at left+VCHRS_W, and the digits follow from left+2*VCHRS_W.
	        if (num < 0) {
	                num = -num;
	                mRectDest.left = left + MyMainLoop.VCHRS_W;
	                mRectDest.top = top;
	                mRectDest.right = mRectDest.left + MyMainLoop.VCHRS_W - 1;
	                mRectDest.bottom = mRectDest.top + MyMainLoop.VCHRS_H - 1;
	                g.drawBitmap(mResources.getChrSBitmap(), MyResources.CHRS_TBL[MyResources.CHRS_TBL.length - 1], mRectDest, null);
	        }

	        left += MyMainLoop.VCHRS_W;
	        for (i = 1; i < cnt; i++) {
	                mRectDest.left = left + MyMainLoop.VCHRS_W * i;
	                mRectDest.top = top;
	                mRectDest.right = mRectDest.left + MyMainLoop.VCHRS_W - 1;
	                mRectDest.bottom = mRectDest.top + MyMainLoop.VCHRS_H - 1;
	                g.drawBitmap(mResources.getChrSBitmap(), MyResources.CHRS_TBL[getChrIdx(num, cnt - 1 - i)], mRectDest, null);
	        }
	}

	/**
	 * 指定桁の数字を取得
	 * 
	 * @param num 対象の数値
	 * @param idx 桁位置
	 */
	protected int getChrIdx(int num, int idx) {
		// Picks the decimal digit at position idx, where 0 is the ones place. For num 345 and idx
		// 1: 345/10 = 34, then 34 % 10 = 4. idx must be 0..8 to index DIV.
		return (num / DIV[idx]) % 10;
	}

	/**
	 * パネル配置描画
	 * 
	 * @param g Canvasオブジェクト
	 */
	protected void drawStg(Canvas g, boolean ball) {
		// Grid origin. Column i and row j sit at VSTG_X + i*VTILE_BASE_W and VSTG_Y +
		// j*VTILE_BASE_H.
		int sx = MyMainLoop.VSTG_X, sy = MyMainLoop.VSTG_Y;
		int tx, ty;

		int i, j, k;
		int curx, cury;

		// マスク描画ペイント
		mPaintFg.setColor(COLOR_MASK);
		// mPaintFg is shared with drawClr and drawStgHint, so its color and style are set again
		// here before use.
		mPaintFg.setStyle(Paint.Style.FILL);
		// カーソル位置取得
		curx = mMainLoop.getCurPosX();
		// The cursor cell is read once here for the mode B test. The cursor sprite itself is drawn
		// after the whole grid, so it sits on top.
		cury = mMainLoop.getCurPosY();
		// Tile choice is checked in this order: forest in mOpnBuf wins, then pond in mPnlBuf, then
		// a closed tile when mOpnBuf is 0. Otherwise, the panel value times TILE_ANIM_NUM gives
		// that panel's first animation frame.
		for (j = 0, ty = sy; j < MyMainLoop.NUMOF_LANE_Y; j++, ty += MyMainLoop.VTILE_BASE_H) {
			for (i = 0, tx = sx; i < MyMainLoop.NUMOF_LANE_X; i++, tx += MyMainLoop.VTILE_BASE_W) {
				// タイル配置
				if (mMainLoop.mOpnBuf[j][i] == MyMainLoop.PNL_FOREST) {
					k = MyResources.TILE_ID_FOREST;
				} else if (mMainLoop.mPnlBuf[j][i] == MyMainLoop.PNL_POND) {
					k = MyResources.TILE_ID_POND;
				} else if (mMainLoop.mOpnBuf[j][i] == 0) {
					k = MyResources.TILE_ID_CLOSE;
				} else {
					k = mMainLoop.mPnlBuf[j][i] * MyResources.TILE_ANIM_NUM;
				}
				// While mInvBuf holds a positive count, the frame index moves forward by
				// TILE_ANIM_NUM - count - 1. With TILE_ANIM_NUM 4, a count of 3 adds 0 and a count
				// of 1 adds 2. The offset is added to the forest, pond and closed IDs too.
				k += (mMainLoop.mInvBuf[j][i] > 0 ? (MyResources.TILE_ANIM_NUM - mMainLoop.mInvBuf[j][i] - 1) : 0);
				mRectDest.left = tx;
				mRectDest.top = ty;
				mRectDest.right = tx + MyMainLoop.VTILE_BASE_W - 1;
				mRectDest.bottom = ty + MyMainLoop.VTILE_BASE_H - 1;
				g.drawBitmap(mResources.getTileBitmap(), mResources.getTileRect(k), mRectDest, null);

				// A disabled cell gets the dark mask. In mode B, every enabled cell except the
				// cursor cell gets the green tint instead, and the two overlays never stack.
				if (mMainLoop.mEblBuf[j][i] == 0) {
					// 無効なタイルはマスク表示
					g.drawRect(mRectDest, mPaintFg);
				} else if (mMainLoop.isModeB() && (i != curx || j != cury)) {
					// モードB時はカーソル位置以外を半透明で描画
					g.drawRect(mRectDest, mPaintTrns);
				}
			}
		}
		// カーソル描画
		mRectDest.left = sx + mMainLoop.getCurPosX() * MyMainLoop.VTILE_BASE_W;
		mRectDest.top = sy + mMainLoop.getCurPosY() * MyMainLoop.VTILE_BASE_H;
		mRectDest.right = mRectDest.left + MyMainLoop.VTILE_BASE_W - 1;
		mRectDest.bottom = mRectDest.top + MyMainLoop.VTILE_BASE_H - 1;
		g.drawBitmap(mResources.getTileBitmap(), mResources.getTileRect(MyResources.TILE_ID_CURRENT), mRectDest, null);
	}

	/**
	 * 状態表示
	 * 
	 * @param g Canvasオブジェクト
	 */
	protected void drawInfo(Canvas g) {
		// スコア
		mRectDest.left = MyMainLoop.VSCORE_LABEL_X;
		// Label bitmaps are a fixed 32 pixels high; their widths come from the matching VSTR_*_W
		// constant.
		mRectDest.top = MyMainLoop.VSCORE_Y;
		mRectDest.right = mRectDest.left + MyMainLoop.VSTR_SCORE_W - 1;
		mRectDest.bottom = mRectDest.top + 32 - 1;
		g.drawBitmap(mResources.getStrBitmap(), MyResources.STR_TBL[MyResources.STR_ID_SCORE], mRectDest, null);
		// The score uses a sign slot plus two digits, so values from -99 to 99 show in full.
		drawNumberSgn(g, mMainLoop.getScore(), 3, MyMainLoop.VSCORE_VALUE_X, MyMainLoop.VSCORE_Y);
		// LEVEL
		mRectDest.left = MyMainLoop.VHOLE_LABEL_X;
		mRectDest.top = MyMainLoop.VHOLE_Y;
		mRectDest.right = mRectDest.left + MyMainLoop.VSTR_HOLE_W - 1;
		mRectDest.bottom = mRectDest.top + 32 - 1;
		g.drawBitmap(mResources.getStrBitmap(), MyResources.STR_TBL[MyResources.STR_ID_HOLE], mRectDest, null);
		// getLevel is zero-based, so one is added to show the hole number in two digits.
		drawNumber(g, mMainLoop.getLevel() + 1, 2, MyMainLoop.VHOLE_VALUE_X, MyMainLoop.VHOLE_Y);
		// SHOT
		mRectDest.left = MyMainLoop.VSHOT_LABEL_X;
		mRectDest.top = MyMainLoop.VSHOT_Y;
		mRectDest.right = mRectDest.left + MyMainLoop.VSTR_SHOT_W - 1;
		mRectDest.bottom = mRectDest.top + 32 - 1;
		g.drawBitmap(mResources.getStrBitmap(), MyResources.STR_TBL[MyResources.STR_ID_SHOT], mRectDest, null);
		drawNumber(g, mMainLoop.getShot(), 2, MyMainLoop.VSHOT_VALUE_X, MyMainLoop.VSHOT_Y);
		// PAR
		mRectDest.left = MyMainLoop.VPAR_LABEL_X;
		mRectDest.top = MyMainLoop.VPAR_Y;
		mRectDest.right = mRectDest.left + MyMainLoop.VSTR_PAR_W - 1;
		mRectDest.bottom = mRectDest.top + 32 - 1;
		g.drawBitmap(mResources.getStrBitmap(), MyResources.STR_TBL[MyResources.STR_ID_PAR], mRectDest, null);
		// Par is looked up in PAR_TBL by the current level and drawn with one digit, so only its
		// last digit shows.
		drawNumber(g, MyMainLoop.PAR_TBL[mMainLoop.getLevel()], 1, MyMainLoop.VPAR_VALUE_X, MyMainLoop.VPAR_Y);
	}

	/**
	 * プレイ開始前の状態画面表示
	 * 
	 * @param g Canvasオブジェクト
	 */
	protected void drawPre(Canvas g) {
		// LEVEL
		mRectDest.left = MyMainLoop.VPRE_HOLE_X;
		// Same hole, par and score readouts as drawInfo, placed at the VPRE_* positions for the
		// screen shown before play.
		mRectDest.top = MyMainLoop.VPRE_HOLE_Y;
		mRectDest.right = mRectDest.left + MyMainLoop.VSTR_HOLE_W - 1;
		mRectDest.bottom = mRectDest.top + 32 - 1;
		g.drawBitmap(mResources.getStrBitmap(), MyResources.STR_TBL[MyResources.STR_ID_HOLE], mRectDest, null);
		drawNumber(g, mMainLoop.getLevel() + 1, 2, MyMainLoop.VPRE_HOLE_VAL_X, MyMainLoop.VPRE_HOLE_Y);
		// PAR
		mRectDest.left = MyMainLoop.VPRE_PAR_X;
		mRectDest.top = MyMainLoop.VPRE_PAR_Y;
		mRectDest.right = mRectDest.left + MyMainLoop.VSTR_PAR_W - 1;
		mRectDest.bottom = mRectDest.top + 32 - 1;
		g.drawBitmap(mResources.getStrBitmap(), MyResources.STR_TBL[MyResources.STR_ID_PAR], mRectDest, null);
		drawNumber(g, MyMainLoop.PAR_TBL[mMainLoop.getLevel()], 1, MyMainLoop.VPRE_PAR_VAL_X, MyMainLoop.VPRE_PAR_Y);
		// SCORE
		mRectDest.left = MyMainLoop.VPRE_SCORE_X;
		mRectDest.top = MyMainLoop.VPRE_SCORE_Y;
		mRectDest.right = mRectDest.left + MyMainLoop.VSTR_SCORE_W - 1;
		mRectDest.bottom = mRectDest.top + 32 - 1;
		g.drawBitmap(mResources.getStrBitmap(), MyResources.STR_TBL[MyResources.STR_ID_SCORE], mRectDest, null);
		drawNumberSgn(g, mMainLoop.getScore(), 3, MyMainLoop.VPRE_SCORE_VAL_X, MyMainLoop.VPRE_SCORE_Y);
	}

	/**
	 * クリア表示
	 * 
	 * @param g Canvasオブジェクト
	 */
	protected void drawClr(Canvas g, int cnt) {
		// The score shown is shots minus par, e.g. 3 shots on par 4 shows -1.
		int shot = mMainLoop.getShot();

		// マスク描画ペイント
		mPaintFg.setColor(COLOR_MASK);
		mPaintFg.setStyle(Paint.Style.FILL);
		// Darkens the whole stage area with the mask paint before the clear message and score are
		// drawn over it.
		g.drawRect(MyMainLoop.VSTG_X, MyMainLoop.VSTG_Y, MyMainLoop.VSTG_X + MyMainLoop.VSTG_W - 1, MyMainLoop.VSTG_Y + MyMainLoop.VSTG_H - 1, mPaintFg);
		// CLEAR
		mRectDest.left = MyMainLoop.VCLR_CLRMSG_X;
		mRectDest.top = MyMainLoop.VCLR_CLRMSG_Y;
		mRectDest.right = mRectDest.left + MyMainLoop.VSTR_CLRMSG_W - 1;
		mRectDest.bottom = mRectDest.top + 32 - 1;
		g.drawBitmap(mResources.getStrBitmap(), MyResources.STR_TBL[MyResources.STR_ID_CLRMSG], mRectDest, null);
		// SCORE(打数とパーの差)
		mRectDest.left = MyMainLoop.VCLR_SCORE_X;
		mRectDest.top = MyMainLoop.VCLR_SCORE_Y;
		mRectDest.right = mRectDest.left + MyMainLoop.VSTR_SCORE_W - 1;
		mRectDest.bottom = mRectDest.top + 32 - 1;
		g.drawBitmap(mResources.getStrBitmap(), MyResources.STR_TBL[MyResources.STR_ID_SCORE], mRectDest, null);
		// Shots minus par goes through the sign slot, so an under-par result shows a minus glyph.
		drawNumberSgn(g, shot - MyMainLoop.PAR_TBL[mMainLoop.getLevel()], 3, MyMainLoop.VCLR_SCORE_VAL_X, MyMainLoop.VCLR_SCORE_Y);
		// A hole in one takes precedence. The fewest-shots message shows only when shot is not 1
		// and isMinShot holds.
		if (shot == 1) {
			// ホールインワン
			int dy = 352 * cnt / MySceneClr.FRM_CNT_INIT;
			// dy = 352 * cnt / FRM_CNT_INIT slides the message up as cnt falls. cnt 150 gives 352,
			// 75 gives 176, and 0 gives 0, which leaves the message at its base Y.
			mRectDest.left = MyMainLoop.VCLR_NICEMSG_X;
			mRectDest.top = MyMainLoop.VCLR_NICEMSG_Y + dy;
			mRectDest.right = mRectDest.left + MyMainLoop.VSTR_NICEMSG_W - 1;
			mRectDest.bottom = mRectDest.top + 32 - 1;
			g.drawBitmap(mResources.getStrBitmap(), MyResources.STR_TBL[MyResources.STR_ID_NICEMSG], mRectDest, null);
		} else if (mMainLoop.isMinShot()) {
			// 最少打数
			int dy = 352 * cnt / MySceneClr.FRM_CNT_INIT;
			mRectDest.left = MyMainLoop.VCLR_GREATMSG_X;
			mRectDest.top = MyMainLoop.VCLR_GREATMSG_Y + dy;
			mRectDest.right = mRectDest.left + MyMainLoop.VSTR_GREATMSG_W - 1;
			mRectDest.bottom = mRectDest.top + 32 - 1;
			g.drawBitmap(mResources.getStrBitmap(), MyResources.STR_TBL[MyResources.STR_ID_GREATMSG], mRectDest, null);
		}
	}

	/**
	 * リザルト表示
	 * 
	 * @param g Canvasオブジェクト
	 */
	protected void drawResult(Canvas g) {
		// RESULT
		mRectDest.left = MyMainLoop.VRESULT_X;
		mRectDest.top = MyMainLoop.VRESULT_Y;
		mRectDest.right = mRectDest.left + MyMainLoop.VSTR_RESULT_W - 1;
		mRectDest.bottom = mRectDest.top + 32 - 1;
		g.drawBitmap(mResources.getStrBitmap(), MyResources.STR_TBL[MyResources.STR_ID_RESULT], mRectDest, null);
		// SCORE
		mRectDest.left = MyMainLoop.VRES_SCORE_X;
		mRectDest.top = MyMainLoop.VRES_SCORE_Y;
		mRectDest.right = mRectDest.left + MyMainLoop.VSTR_SCORE_W - 1;
		mRectDest.bottom = mRectDest.top + 32 - 1;
		g.drawBitmap(mResources.getStrBitmap(), MyResources.STR_TBL[MyResources.STR_ID_SCORE], mRectDest, null);
		drawNumberSgn(g, mMainLoop.getScore(), 3, MyMainLoop.VRES_SCORE_VAL_X, MyMainLoop.VRES_SCORE_Y);
		// スコア詳細リスト(2列表示)
		int results[] = mMainLoop.getResults();
		int row, x, y;
		// Results fill two columns: the first half goes down the left column and the rest down the
		// right, with row = i % (length / 2). With 18 results, index 9 lands on row 0 of the right
		// column. Each row shows the 1-based hole number, then the signed result starting three
		// small widths to the right.
		for (int i = 0; i < results.length; i++) {
			row = i % (results.length / 2);
			y = MyMainLoop.VRES_HOLE_VAL_Y + row * MyMainLoop.VCHRS_H;
			if (i < results.length / 2) {
				x = MyMainLoop.VRES_HOLE_L_X;
			} else {
				x = MyMainLoop.VRES_HOLE_R_X;
			}
			drawNumberS(g, i + 1, 2, x, y);
			drawNumberSSgn(g, results[i], 3, x + 3 * MyMainLoop.VCHRS_W, y);
		}
	}

	/**
	 * パネル配置描画(ヒント用)
	 * 
	 * @param g Canvasオブジェクト
	 */
	protected void drawStgHint(Canvas g, boolean ball) {
		int sx = MyMainLoop.VSTG_X, sy = MyMainLoop.VSTG_Y;
		int tx, ty;

		int i, j, k;

		// マスク描画ペイント
		mPaintFg.setColor(COLOR_MASK);
		mPaintFg.setStyle(Paint.Style.FILL);
		// Tile choice and animation offset match drawStg. Masking here follows mEblHintBuf
		// instead, with no mode B tint and no cursor sprite.
		for (j = 0, ty = sy; j < MyMainLoop.NUMOF_LANE_Y; j++, ty += MyMainLoop.VTILE_BASE_H) {
			for (i = 0, tx = sx; i < MyMainLoop.NUMOF_LANE_X; i++, tx += MyMainLoop.VTILE_BASE_W) {
				// タイル配置
				if (mMainLoop.mOpnBuf[j][i] == MyMainLoop.PNL_FOREST) {
					k = MyResources.TILE_ID_FOREST;
				} else if (mMainLoop.mPnlBuf[j][i] == MyMainLoop.PNL_POND) {
					k = MyResources.TILE_ID_POND;
				} else if (mMainLoop.mOpnBuf[j][i] == 0) {
					k = MyResources.TILE_ID_CLOSE;
				} else {
					k = mMainLoop.mPnlBuf[j][i] * MyResources.TILE_ANIM_NUM;
				}
				k += (mMainLoop.mInvBuf[j][i] > 0 ? (MyResources.TILE_ANIM_NUM - mMainLoop.mInvBuf[j][i] - 1) : 0);
				mRectDest.left = tx;
				mRectDest.top = ty;
				mRectDest.right = tx + MyMainLoop.VTILE_BASE_W - 1;
				mRectDest.bottom = ty + MyMainLoop.VTILE_BASE_H - 1;
				g.drawBitmap(mResources.getTileBitmap(), mResources.getTileRect(k), mRectDest, null);

				if (mMainLoop.mEblHintBuf[j][i] == 0) {
					// 無効なタイルはマスク表示
					g.drawRect(mRectDest, mPaintFg);
				}
			}
		}
	}

	/**
	 * 画面シーケンスからの開始処理
	 */
	public abstract void start();

	/**
	 * 画面シーケンスからの停止処理
	 */
	public abstract void stop();

	/**
	 * 画面シーケンスのフレーム単位実行
	 */
	public abstract void process();

	/**
	 * 画面シーケンスの描画処理
	 * 
	 * @param g Canvasオブジェクト
	 */
	public abstract void draw(Canvas g);
}
