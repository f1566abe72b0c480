/*
 * Runs a grid puzzle game on a worker thread. A 20 ms frame loop drives the current scene object
 * and keeps the game state that scenes read and change through public methods. Lifecycle calls
 * create the SoundPool and a MyThread; that thread loads bitmaps, waits for the pool, loads
 * sounds, then loops until interrupted. Touch events queued from the UI thread are polled with
 * getEvent, and changeScene stops the old scene, drops pending events and starts the new one. Each
 * stage is rebuilt from a saved seed on a 7 by 9 grid and retried until the start cell lies
 * exactly DIST_TBL[level] path steps from the answer cell. Taps then move the current position by
 * up to three steps, counting shots against par and a simulated minimum.
 */
package quabenex.java_conf.gr.jp.golfnumeric;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

//  メインループ
//--------------------------------------------------------------------------
class MyMainLoop
{
	// スレッド
	private Thread			mThread = null;
	/**
	 * Touch events waiting for the loop thread; queue, getEvent and changeScene all synchronize on
	 * this object, and changeScene empties it so a new scene never receives taps made during the
	 * old one.
	 */
	private Queue<MyMotionEvent> mEvents = new LinkedList<>();

	/**
	 * Scene that runLoop processes every frame and update draws; it stays null only until the
	 * first resume, which switches to the title scene.
	 */
	private MyScene			mCurScene = null;								// 現在のシーン
	/**
	 * Every scene is built once here with this loop as its owner and reused on each switch;
	 * changeScene calls stop on the outgoing scene and start on the incoming one.
	 */
	private MySceneTitle	mSceneTitle = new MySceneTitle(this);			// タイトル
	private MySceneMain		mSceneMain = new MySceneMain(this);				// メイン
	private MyScenePre		mScenePre = new MyScenePre(this);				// 事前通知
	private MySceneClr		mSceneClr = new MySceneClr(this);				// ステージクリア
	private MySceneResult	mSceneResult = new MySceneResult(this);			// ゲーム結果
	private MySceneRanking	mSceneRanking = new MySceneRanking(this);		// ランキング登録
	private MySceneHint		mSceneHint = new MySceneHint(this);				// ヒント
	private MyScenePre2		mScenePre2 = new MyScenePre2(this);				// 事前通知

	/**
	 * Set by onStart; changeRanking inserts the finished score into it.
	 */
	private ScoreRanking	mScoreRanking = null;

	// 描画
	private Context			mContext;					// コンテキスト
	/**
	 * Set by resume and cleared by interrupt; update copies it to a local once so a concurrent
	 * clear cannot hit it mid-draw.
	 */
	private SurfaceHolder	mHolder;					// 描画先
	private MyResources		mResources = new MyResources();	// 画像リソースと音楽リソース
	/**
	 * Set while update holds a locked canvas; interrupt spins on it from another thread, so writes
	 * must be visible across threads.
	 */
	private volatile boolean	mSurfaceFlag;				// 描画中
	/**
	 * Milliseconds left in the last frame after processing; negative when the frame ran over
	 * INTERVAL.
	 */
	long					mWaitClock;					// 待ち時間

	/**
	 * Created by onStart and released and cleared by onStop; runInit spins until it exists.
	 */
	private SoundPool		mSoundPool = null;			// サウンド
	public final static int	SND_TRK_MAIN = 0;		// メイン音チャネル
	public final static int	SND_TRK_SUB = 1;		// 補助音チャネル
	/**
	 * Indexed by SND_TRK_MAIN or SND_TRK_SUB; 0 means the track has no stream to stop.
	 */
	private int[]			mSoundStreamID = new int[2];	// サウンドストリームID
	/**
	 * Toggled between 0 and INIT_SOUND_LEVEL by the sound button; passed as both channel volumes
	 * to every play call.
	 */
	private float			mSoundLevel = INIT_SOUND_LEVEL;			// サウンド音量０、０．３
	/**
	 * Raised by onStart when it builds a fresh pool so the worker thread, not the caller, loads
	 * the sounds into it.
	 */
	private boolean			mReqLoadSound = false;		// 音楽リソースをロードする

	// 内部情報
	private boolean			mPaused;					// 一時停止中
	private Random			mRandom = new Random();		// 乱数
	/**
	 * initStage reseeds mRandom with this value, so the same seed always rebuilds the same stage;
	 * getRndSeed exposes it for saving.
	 */
	private int				mSeed;						// 乱数の種
	/**
	 * Index 0 to 17 into every per-stage table below.
	 */
	private int				mLevel;						// ステージ番号（難易度）
	/**
	 * mLastLevel below 0 means no game to continue (see canContinue); startPlay sets it to 0 and
	 * nextStage to -1 after the last stage.
	 */
	private int				mLastLevel = -1, mLastScore = 0;	// 最終状況
	private int				mLastMode = 0;				// 最終モード
	private int				mMode;						// ゲームモード（Ａ，Ｂ）
	/**
	 * Running sum of shots minus par, kept within -MAX_SCORE..MAX_SCORE by stageClear.
	 */
	private int				mScore;						// スコア
	private int				mCurPosX;					// 現在位置
	private int				mCurPosY;					// 現在位置
	/**
	 * Incremented per accepted tap and capped at MAX_SCORE.
	 */
	private int				mShot;						// 打数
	/**
	 * Fewest shots as computed by simShot when the stage is built; isMinShot compares against it.
	 */
	private int				mMinShot;					// 最少打数
	/**
	 * Hint taps left in mode B; startMain sets it to HINT_REST_INIT.
	 */
	private int 			mHintRest;					// 残りヒント数
	private int[]			mHntCnt;					// ヒントカウンタ
	private int				mRankingMode;				// ランキングモード
	/**
	 * Negative means no highlighted ranking entry; initPlay and changeRankingDemo set -1.
	 */
	private int				mRank;						// ランキング順位
	private int				mNumOfAns;					// 答えの数

	// サウンド定数
	public final static int	SND_RSV_NONE = -1;		// 音未指定
	public final static int	SND_CNT_INIT = 3;
	/**
	 * Clock ticks that must pass before a reserved sound may play; counted down by servRsvSound.
	 */
	private int				mSndCnt;					// 次の音までの時間
	private int				mSndId;						// 音のＩＤ

	/**
	 * Sound waiting to play on the next free tick, or SND_RSV_NONE; mSndCntRsv is the gap applied
	 * once it has played.
	 */
	private int				mSndRsv;					// 音予約
	private int				mSndCntRsv;					// 音予約後の時間

	//------------------------------------
	// ビットマップ・プール　領域関連定数
	public final static int  VSCRN_W	=	480;		// スクリーン側
	public final static int  VSCRN_H	=   800;

	/**
	 * Centred logo: (480 - 384) / 2 = 48.
	 */
	public final static int  VTITLE_LOGO_X	= (VSCRN_W - 384) / 2;	// タイトルロゴ
	public final static int  VTITLE_LOGO_Y	= 128;
	public final static int  VTITLE_LOGO_W	= 384;
	public final static int  VTITLE_LOGO_H	= 256;

	/**
	 * The stage spans x 16..463 and y 128..703 of the 480 by 800 virtual screen, seven 64-pixel
	 * tiles across and nine down to match NUMOF_LANE_X and NUMOF_LANE_Y; startCurPos maps taps
	 * through this box.
	 */
	public final static int  VSTG_X	= 16;			// ステージ
	public final static int  VSTG_Y	= 128;
	public final static int  VSTG_W	= 7 * 64;
	public final static int  VSTG_H	= 9 * 64;

	public final static int  VINFO_H	= 128;			// インフォメーション欄
	public final static int  VSTR_SELECT_X = 16;		// 選択肢
	public final static int  VSTR_SELECT_Y = 416;
	public final static int  VSTR_SELECT_W = 288;
	public final static int  VSTR_SELECT_H = 32;

	public final static int  VSTR_START_W		= 192;				// ラベル共通
	public final static int  VSTR_SCORE_W		= 160;
	public final static int  VSTR_CLRMSG_W		= 160;
	public final static int  VSTR_NICEMSG_W		= 320;
	public final static int  VSTR_GREATMSG_W	= 192;
	public final static int  VSTR_RANKING_W		= 224;
	public final static int  VSTR_RESULT_W		= 192;
	public final static int  VSTR_HOLE_W	 	= 128;
	public final static int  VSTR_SHOT_W 		= 128;
	public final static int  VSTR_PAR_W			= 96;
	public final static int  VSTR_MODE_A_W		= 192;
	public final static int  VSTR_MODE_B_W		= 192;

	public final static int  VPRE_SCORE_X		= 6 * 16;
	public final static int  VPRE_HOLE_X		= 6 * 16;
	public final static int  VPRE_PAR_X			= 6 * 16;
	public final static int  VPRE_SCORE_VAL_X	= 8 * 32;
	public final static int  VPRE_HOLE_VAL_X	= 14 * 16;
	public final static int  VPRE_PAR_VAL_X		= 14 * 16;

	public final static int  VRESULT_X			= 128;
	public final static int  VRESULT_Y			= 160;
	public final static int  VRES_HOLE_L_X		= 40;
	public final static int  VRES_VAL_L_X		= 112;
	public final static int  VRES_HOLE_R_X		= 240;
	public final static int  VRES_VAL_R_X		= 312;
	public final static int  VRES_HOLE_VAL_Y	= 288;

	public final static int  VSHOT_Y			= VSCRN_H - 80;		// ショット
	public final static int  VSHOT_LABEL_X		= 16;
	public final static int  VSHOT_VALUE_X		= 144;

	public final static int  VPAR_Y				= VSCRN_H - 80;		// パー
	public final static int  VPAR_LABEL_X		= 256 - 16;
	public final static int  VPAR_VALUE_X		= 384 - 48;

	public final static int  VCLR_SCORE_X		= 6 * 16;			// ＣＬＲメッセージ
	public final static int  VCLR_SCORE_Y		= 8 * 32;
	public final static int  VCLR_SCORE_VAL_X	= 8 * 32;
	public final static int  VCLR_CLRMSG_X		= 288 / 2;
	public final static int  VCLR_CLRMSG_Y		= (6+ 0) * 32;
	public final static int  VCLR_NICEMSG_X		= 128 / 2;
	public final static int  VCLR_NICEMSG_Y		= 10 * 32;
	public final static int  VCLR_GREATMSG_X	= 128;
	public final static int  VCLR_GREATMSG_Y	= 10 * 32;

	public final static int  VHOLE_LABEL_X		= 16;				// ＨＯＬＥ
	public final static int  VHOLE_VALUE_X		= 144;
	public final static int  VHOLE_Y			= 32 * 2 + 32 / 2;

	public final static int  VRANK_MODE_X		= 16 * 17;			// 難易度
	public final static int  VRANK_MODE_Y		= 32 * 4;			// 難易度
	public final static int  VRANK_LABEL_X		= 16;				// タイトル
	public final static int  VRANK_LABEL_Y		= 4 * 32;
	public final static int  VRANK_LABEL_W		= 224;
	public final static int  VRANK_LABEL_H		= 32;
	public final static int  VRANK_CELL_X		= (VSCRN_W - 320) / 2;
	public final static int  VRANK_CELL_Y		= 5 * 32;
	public final static int  VRANK_CELL_H		= 40;
	public final static int  VRANK_CHR_W		= 32;

	public final static int  VPRE2_START_X		= (VSCRN_W - 192) / 2;		// 配置パネル
	public final static int  VPRE2_START_Y		= 256 / 2 + 64;				// 配置パネル

	public final static int  VSCORE_LABEL_X		= 16;						// スコア
	public final static int  VSCORE_VALUE_X		= 176;
	public final static int  VSCORE_Y			= 32;

	public final static int  VSAW_LOGO_X		= 64;						// ロゴ
	public final static int  VSAW_LOGO_Y		= 504;
	public final static int  VSAW_LOGO_W		= 352;
	public final static int  VSAW_LOGO_H		= 24;

	public final static int  VTILE_BASE_W		= 64;
	public final static int  VTILE_BASE_H		= 64;

	public final static int  VCHR_W				= 32;				// キャラクタ
	public final static int  VCHR_H				= 32;
	public final static int  VCHRS_W			= 24;
	public final static int  VCHRS_H			= 24;

	public final static int  VPRE_SCORE_Y		=  9 * 32;			// プレスクリーン
	public final static int  VPRE_HOLE_Y		=  6 * 32;
	public final static int  VPRE_PAR_Y			=  7 * 32;

	public final static int  VRES_SCORE_X		=  6 * 16;
	public final static int  VRES_SCORE_Y		=  7 * 32;
	public final static int  VRES_SCORE_VAL_X	=  8 * 32;

	public final static int  VPRE2_START_MV		=  128;						// 配置パネル

	//------------------------------------
	// 操作
	public final static int  VBTN_START_W		=  192;				// スタートボタン
	public final static int  VBTN_START_H		=   48;
	/**
	 * (240 - 24) - 192 = 24, so button A covers x 24..215 and button B starts at 264, leaving 48
	 * pixels between them around the centre line.
	 */
	public final static int  VBTN_START_A_X		=  (VSCRN_W / 2 - 24) - VBTN_START_W;
	public final static int  VBTN_START_B_X		=  (VSCRN_W / 2 + 24);
	/**
	 * 24 * 16 - 8 = 376, so both start buttons cover y 376..423.
	 */
	public final static int  VBTN_START_Y		=  24 * 16 - 8;

	/**
	 * Continue button covers x 144..335 and y 448..495, below and clear of the start buttons.
	 */
	public final static int  VBTN_CONT_X		=  (VSCRN_W - 192) / 2;	// コンティニューボタン
	public final static int  VBTN_CONT_W		=  192;
	public final static int  VBTN_CONT_H		=   48;
	public final static int  VBTN_CONT_Y		=  28 * 16;

	public final static int  VBTN_SOUND_X		=  352;						// サウンドボタン
	/**
	 * Sound button covers x 352..431 and y 344..359.
	 */
	public final static int  VBTN_SOUND_Y		=  21 * 16 + 8;
	public final static int  VBTN_SOUND_W		=  80;
	public final static int  VBTN_SOUND_H		=  16;

	/**
	 * Info button covers x 400..463; its y is 32 + 64 = 96, so 96..111.
	 */
	public final static int  VBTN_INFO_X		=  (VSCRN_W - 16 - 64);		// Ｉｎｆｏボタン
	public final static int  VBTN_INFO_W		=  64;
	public final static int  VBTN_INFO_H		=  16;
	public final static int  VBTN_INFO_Y		=  VSCORE_Y + 32 * 2;		// ＨＯＬＥ下段

	public final static int  VBTN_LICENSE_X		=  (VSCRN_W - 16 - 96);		// ライセンスボタン
	public final static int  VBTN_LICENSE_W		=  96;
	public final static int  VBTN_LICENSE_H		=  16;
	public final static int  VBTN_LICENSE_Y		=  VSCORE_Y + 32 * 2;		// ＨＯＬＥ下段

	//------------------------------------
	// 詳細内部情報
	public final static int  NUMOF_LANE_X		= 7;					// コース幅
	public final static int  NUMOF_LANE_Y		= 9;					// コース長

	/**
	 * MODE_SIZE is the mode count that changeRankingDemo wraps at when cycling ranking pages.
	 */
	public final static int  MODE_A				=  0;
	public final static int  MODE_B				=  1;
	public final static int  MODE_SIZE			=  MODE_B + 1;
	/**
	 * Largest path distance one shot may cover; passed to setEblBuf for normal play.
	 */
	public final static int  DIST_THRE			=  3;					// 放てる距離のしきい値

	public final static int  NUMOF_MAX_ANS		= 12;					// 答えの最大数
	public final static int  MAX_SCORE			= 99;					// スコアの上限
	public final static float INIT_SOUND_LEVEL	= 0.3f;					// 初期サウンドレベル

	public final static int  HINT_REST_INIT		= 2;					// ヒントの最初の残り数

	/**
	 * Indexed by the target distance (3..8) in makeBuf; 1 keeps the start column at 3, 3 shifts it
	 * by -1..+1 and 5 by -1..+3, giving columns 2..6.
	 */
	public final static int  RND_X_TBL[] =		// 放ち位置（ランダム度）
	{	1,1,1,1,3,3,5,5,5
	};

	//------------------------------------
	// パズル作成関連の計算
	public final static int  FPS				= 50;			// フレーム数
	/**
	 * 1000 / 50 = 20 ms per frame.
	 */
	public final static int  INTERVAL			= 1000 / FPS;	// フレーム間隔（ミリ秒）

	// 難易度：スタートから答えまでの距離
	public final static int DIST_TBL[] =	// パズルの距離（難易度）これにより，初期位置も決まる
	{	3,3,4
	,	4,4,5
	,	5,5,6
	,	6,6,7
	,	7,7,8
	,	8,8,8
	};

	/**
	 * Each stage table holds 18 entries, one per mLevel; DIST_TBL's length also fixes mResults
	 * size and where nextStage ends the game. This table is the path radius setEblHintBuf offers
	 * for hint taps.
	 */
	public final static int DIST_HINT_TBL[] =	// ヒント用の距離
	{	2,2,2
	,	2,2,2
	,	2,2,2
	,	2,2,3
	,	3,3,3
	,	3,3,3
	};

	/**
	 * makeBuf reads 0 as no pond, 1 as only the lower three-cell strip and 2 as both strips.
	 */
	public final static int POND_TBL[]  = // 池の有無（難易度）位置はランダム
	{	0,0,0
	,	0,0,0
	,	2,2,2
	,	2,2,2
	,	1,2,2
	,	2,2,2
	};

	/**
	 * Side of the square tree block makeBuf places; 3 gives a 3 by 3 block, 0 none.
	 */
	public final static int FOREST_TBL[]  = // 樹木範囲の有無（難易度）位置はランダム
	{	0,0,0
	,	0,0,0
	,	0,0,0
	,	0,0,0
	,	3,3,3
	,	3,3,3
	};

	/**
	 * stageClear adds mShot minus this value to the score; 5 shots on a par of 4 adds 1, 3 shots
	 * subtracts 1.
	 */
	public final static int  PAR_TBL[]  = // パー（１ショットオーバーで１追加）
	{	3,3,4
	,	4,3,4
	,	4,3,5
	,	5,4,5
	,	5,4,5
	,	5,5,4
	};

	//------------------------------------
	// バッファ関連
	public static final int NUMOF_DIR	= 4;		// 方向

	/**
	 * Any buffer value at or above PNL_EXT is treated as blocked; setDist also writes it briefly
	 * as its origin marker. PNL_POND equals it and PNL_FOREST is one above, so both count as
	 * walls.
	 */
	public static final int PNL_EXT   	= 0x100;	// 距離計算の起点の印・壁
	public static final int PNL_POND  	= 0x100;	// 池
	public static final int PNL_FOREST	= 0x101;	// 樹木

	/**
	 * Path distance from the answer cell, 0 at the answer; cells the sweep never reached, tree
	 * cells included, also stay 0, and pond cells are overwritten with PNL_POND.
	 */
	int mPnlBuf[][];				// パズルパネル配置
	/**
	 * 0 unopened, 1 opened, PNL_FOREST for trees; the distance sweeps use it as their wall map.
	 */
	int mOpnBuf[][];				// オープン済
	/**
	 * Highlight countdown: set to 7 when a cell opens and decremented once per clock tick by
	 * decInvBuf.
	 */
	int mInvBuf[][];				// 開封時の強調表示用
	/**
	 * 1 where startCurPos accepts a tap, rebuilt by setEblBuf after every move.
	 */
	int mEblBuf[][];				// 放てるチェック
	int mEblHintBuf[][];			// ヒント用放てるチェック
	/**
	 * Scratch grid overwritten by makeBuf, setEblBuf, setEblHintBuf and simShot, so nothing in it
	 * survives from one call to the next.
	 */
	private int mTmpBuf[][];		// 計算処理データ

	public static final int DIR_U	= 0;		// 方向（上右下左）
	public static final int DIR_R 	= 1;
	public static final int DIR_D	= 2;
	public static final int DIR_L	= 3;

	/**
	 * Paired with SCAN_Y, 24 offsets covering every cell at Manhattan distance 1 (4 cells), 2 (8)
	 * and 3 (12), each ring ordered clockwise from straight up.
	 */
	public static final int SCAN_X[] =	// 近い順の走査オフセット（距離１〜３）
	{	 0,  1,  0, -1,
		 0,  1,  2,  1,
		 0, -1, -2, -1,
		 0,  1,  2,  3,
		 2,  1,  0, -1,
		-2, -3, -2, -1
	};
	public static final int SCAN_Y[] =
	{	-1,  0,  1,  0,
		-2, -1,  0,  1,
		 2,  1,  0, -1,
		-3, -2, -1,  0,
		 1,  2,  3,  2,
		 1,  0, -1, -2
	};

	/**
	 * makeBuf fills index 0, which simShot reads as the target.
	 */
	private int[] mAnsX, mAnsY;		// 答え（ホール）の位置
	private int[][] mVecCnt;

	/**
	 * Per-stage result in shots minus par; MAX_SCORE marks a stage not yet played.
	 */
	private int[] mResults;			// 結果

	//======================================================================
	//  コンストラクタ
	//----------------------------------------------------------------------
	public MyMainLoop(Context context)
	{
		mContext = context;
		mSurfaceFlag = false;

		mWaitClock = 0;

		// Sets seed, buffers and default scores; no thread exists until resume runs.
		boot();
	}

	/**
	 * スレッド開始
	 */
	public void createThread(MyView view, SurfaceHolder holder)
	{
		// The view is not used; starting only needs the holder.
		resume(holder);
	}

	/**
	 * メインループ
	 */
	public void runInit()
	{
		// Runs once on the worker thread before runLoop: loads bitmaps unless already interrupted,
		// spins until onStart has created mSoundPool, loads the sounds and clears mReqLoadSound so
		// runLoop does not load them again.
		if (mThread == null) return;

		if (!mThread.isInterrupted())
		{
			// リソース読み込み
			mResources.createBitmap(mContext);
		}

		//------------------------------------
		// サウンド読み込み
		while (mSoundPool == null)
		{
			// The spin exits early when the thread is dropped or interrupted, so a stop before
			// onStart cannot hang it.
			if (mThread == null) return;
			if (mThread.isInterrupted()) return;
		}
		mResources.createSound(mContext, mSoundPool);
		mReqLoadSound = false;

	}

	/**
	 * Frame loop on the worker thread: reloads sounds when asked, lets the current scene process
	 * even while paused, redraws after a scene switch and sleeps out the rest of the 20 ms frame.
	 */
	public void runLoop()
	{
		long clock;

		if (mThread == null) return;

		while (!mThread.isInterrupted())
		{
			clock = System.currentTimeMillis();

			//------------------------------------
			// ★　描画なし　★
			// 描画リソース
			if (mReqLoadSound)
			{
				// A pool created by a later onStart is loaded here so it never plays before its
				// sounds exist.
				mResources.createSound(mContext, mSoundPool);
				mReqLoadSound = false;
			}

			//------------------------------------
			// モード時に必ず実行（ポーズ中も）
			MyScene scene = mCurScene;
			// The scene is read once before process; if process switched scenes, update draws the
			// new one in the same frame.
			if (mCurScene != null) {
				scene.process();
			}
			if (scene != mCurScene) {
				update();
			}

			//------------------------------------
			// フレーム待ち
			{
				// If the frame's work took 7 ms, clock becomes 20 - 7 = 13 and the thread sleeps
				// 13 ms; an overrun leaves it negative and skips the sleep.
				clock = INTERVAL - (System.currentTimeMillis() - clock);
				mWaitClock = clock;

				if (0 < clock)
				{
					try {
						Thread.sleep(clock);
					} catch (InterruptedException e) {
						// Thread.sleep clears the interrupt flag when it throws, so the loop must
						// break here rather than rely on the while test.
						break;
					}
				}

				if (mThread == null) return;
			}
		}

		// Clearing the field lets a later resume start a fresh MyThread.
		mThread = null;
	}

	/**
	 * 描画全体を処理
	 */
	public void update()
	{
		// Draws the current scene once through the holder; mSurfaceFlag is held true while the
		// canvas is locked so interrupt waits for the post.
		if (mCurScene == null) return;
		SurfaceHolder holder = mHolder;	// read once: interrupt() on the UI thread may drop mHolder meanwhile
		if (holder == null) return;

		// 描画フラグ
		mSurfaceFlag = true;

		// 描画する
		Canvas canvas = holder.lockCanvas();
		// lockCanvas returns null when the surface is not available, in which case nothing is
		// drawn.
		if (canvas != null)
		{
			// 描画
			try
			{
				if (mCurScene != null)
				{
					mCurScene.draw(canvas);
				}
			}
			catch (IllegalStateException e){}
			finally
			{
				holder.unlockCanvasAndPost(canvas);
				mSurfaceFlag = false;	// also when draw throws, so interrupt() does not wait forever
			}

			if(mHolder == null)
			{
				mSurfaceFlag = false;
				return;
			}
		}

		// 描画フラグ
		mSurfaceFlag = false;
	}

	/**
	 * Only sets the interrupt; unlike interrupt it neither waits for a draw nor clears the holder.
	 */
	public void interruptThread()
	{
		if (mThread != null)
		{
			mThread.interrupt();
		}
	}

	// メインスレッドから、入力データを登録
	public synchronized void queue(MyMotionEvent event)
	{
		// Called on the UI thread; the lock pairs with getEvent on the loop thread.
		mEvents.add(event);
	}

	// タッチの取得
	public synchronized MyMotionEvent getEvent()
	{
		return mEvents.poll();
	}

	/**
	 * シーン切り替え
	 * @param scene
	 */
	public synchronized void changeScene(MyScene scene)
	{
		// シーン停止
		if (mCurScene != null)
		{
			// Synchronized with queue and getEvent, so the clear below cannot interleave with an
			// insert or poll.
			mCurScene.stop();
		}

		// シーン変更
		mCurScene = scene;

		// イベント破棄
		mEvents.clear();

		// シーン開始
		if (mCurScene != null)
		{
			mCurScene.start();
		}
	}

	/**
	 * リソースへのアクセス
	 */
	public MyResources getResources()
	{
		return mResources;
	}

	public float getSoundLevel()
	{
		return mSoundLevel;
	}

	public int getLastLevel()
	{
		// Copies the live level into mLastLevel as a side effect, then reports level 0 as -1:
		// mLevel 5 returns 5, mLevel 0 returns -1.
		if (mLastLevel != mLevel) mLastLevel = mLevel;

		// ０は続きなしとして扱う
		return (0 < mLastLevel) ? mLastLevel : -1;
	}

	public int getLastScore()
	{
		// Like getLastLevel, keeps mLastScore in step with the live score before returning it.
		if (mLastScore!= mScore) mLastScore = mScore;
		return mLastScore;
	}

	public int getLastMode()
	{
		// Keeps mLastMode in step with the live mode before returning it.
		if (mLastMode != mMode) mLastMode = mMode;
		return mLastMode;
	}

	public int getRndSeed()
	{
		return mSeed;
	}

	//======================================================================
	//  広告
	//----------------------------------------------------------------------
	private View mAdView = null;
	private Handler mHandler = null;

	public void setAdView(View view)
	{
		mAdView = view;
		// The Handler binds to the looper of the thread calling setAdView, so posted visibility
		// changes run there.
		mHandler = new Handler();
	}

	public void showBanner()
	{
		if (mAdView == null) return;
		if (mHandler == null) return;
		// Posting lets the worker thread request the change without touching the view itself.
		mHandler.post(new Runnable()
			{
				public void run()
				{
					mAdView.setVisibility(View.VISIBLE);
				}
			});
	}

	public void hideBanner()
	{
		if (mAdView == null) return;
		if (mHandler == null) return;
		mHandler.post(new Runnable()
			{
				public void run()
				{
					mAdView.setVisibility(View.GONE);
				}
			});
	}

	//======================================================================
	//  シーンから呼ばれるメソッド
	//----------------------------------------------------------------------

	public void onStart(Context context, ScoreRanking ranking, SurfaceHolder holder, float soundLevel, int lastLvl,  int lastScr, int lastMode, int rndSeed, int results[])
	{
		//------------------------------------
		// サウンド生成
		if (mSoundPool == null)
		{
			// Up to two simultaneous streams, one per track, on the music stream; sounds are
			// loaded later on the worker thread.
			mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
			mReqLoadSound = true;
		}

		mScoreRanking = ranking;

		mSoundLevel = soundLevel;

		// Stream IDs from an earlier pool mean nothing to the new one, so both tracks restart
		// empty.
		mSoundStreamID[SND_TRK_SUB] = mSoundStreamID[SND_TRK_MAIN] = 0;

		// 最終成績の記憶（コンティニュー用）
		mLastLevel = lastLvl;
		mLastScore = lastScr;
		mLastMode = lastMode;
		if (canContinue()) { mLevel = lastLvl; mScore = lastScr; mMode = lastMode; }	// the getters read the restored game back from these

		// 乱数の種
		mSeed = rndSeed;

		// ステージ結果
		for(int idx = 0; idx < results.length && idx < mResults.length; idx++)
		{
			mResults[idx] = results[idx];
		}

		// Creates the worker thread if needed and shows the title when no scene exists yet.
		resume(holder);
	}

	//thread stop
	public void onStop()
	{
		// サウンド解放
		if (mSoundPool != null)
		{
			// The pool is released before the thread stops; playSound and stopSound read
			// mSoundPool once and skip a null pool.
			mSoundPool.release();
			mSoundPool = null;
		}

		// スレッド停止
		interrupt();
	}

	public void onResume(SurfaceHolder holder)
	{
		// Only the clockIn methods read this flag; runLoop keeps processing scenes either way.
		mPaused = false;
	}

	public void onPause()
	{
		mPaused = true;
	}

	public void destroyed()
	{
		interrupt();
	}

	private void interrupt()
	{
		if (mThread != null)
		{
			mThread.interrupt();
			// Spins until update has posted its canvas, so the holder is not cleared during a
			// draw.
			while(mSurfaceFlag){}
		}
		mHolder = null;
	}

	private void resume(SurfaceHolder holder)
	{
		// Clears the draw flag before installing the new holder and possibly starting the thread.
		mSurfaceFlag = false;
		mHolder = holder;

		// シーンが無いなら、タイトルに切り替え
		if (mCurScene == null)
		{
			startTitle();
		}

		if (mThread == null)
		{
			mThread = new MyThread();
			mThread.start();
		}
	}

	class MyThread extends Thread
	{
		public void run()
		{
			runInit();
			runLoop();
		}
	}

	//======================================================================
	// サウンド
	//----------------------------------------------------------------------
	public void playSound(int track, int soundNo)
	{
		SoundPool pool = mSoundPool;	// read once: onStop on the UI thread may drop mSoundPool meanwhile
		// Stopping the previous stream first keeps each track to one sound at a time.
		if (mSoundStreamID[track] != 0 && pool != null){
			pool.stop(mSoundStreamID[track]);
		}

		// トラック番号を優先度として使用している。
		if (pool != null){
		// Both channels at mSoundLevel, priority equal to the track number so the sub track
		// outranks the main one, no repeats, normal rate; a failed play returns 0, which later
		// reads as no stream.
		mSoundStreamID[track] = pool.play(mResources.getSoundId(soundNo), mSoundLevel, mSoundLevel, track, 0, 1);
		}
	}

	/**
	 * Same as the two-argument form but passes loop straight to SoundPool.play as its repeat
	 * count.
	 */
	public void playSound(int track, int soundNo, int loop)
	{
		SoundPool pool = mSoundPool;
		if (mSoundStreamID[track] != 0 && pool != null){
			pool.stop(mSoundStreamID[track]);
		}

		// トラック番号を優先度として使用している。
		if (pool != null){
			mSoundStreamID[track] = pool.play(mResources.getSoundId(soundNo), mSoundLevel, mSoundLevel, track, loop, 1);
		}
	}

	public void stopSound(int track)
	{
		// The ID is cleared even when the pool is gone, so the track reads as idle afterwards.
		if (mSoundStreamID[track] != 0)
		{
			SoundPool pool = mSoundPool;
			if (pool != null)
			{
				pool.stop(mSoundStreamID[track]);
			}
			mSoundStreamID[track] = 0;
		}
	}

	public void setSoundLevel(int track, float level)
	{
		// Scales the current stream by the global level: level 0.5 at mSoundLevel 0.3 gives 0.15
		// per channel.
		mSoundPool.setVolume(mSoundStreamID[track], mSoundLevel * level, mSoundLevel * level);
	}

	//======================================================================
	// 予約音の処理
	//----------------------------------------------------------------------
	private void servRsvSound()
	{
		// After setRsvSound(snd, 3): tick 1 finds mSndCnt 0 and plays snd with mSndCnt = 3; ticks
		// 2 to 4 count it to 0 and clear mSndId; tick 5 can play the next reservation.
		if (0 < mSndCnt)
		{
			mSndCnt--;
			if (mSndCnt <= 0)
			{
				mSndId = SND_RSV_NONE;
			}
		}
		else
		{
			if (mSndRsv != SND_RSV_NONE)
			{
				mSndId = mSndRsv;
				mSndCnt = mSndCntRsv;
				mSndCntRsv = 0;
				playSound(SND_TRK_MAIN, mSndId);
				mSndRsv = SND_RSV_NONE;
			}
		}
	}

	private void initRsvSound()
	{
		// Called from initStage so no sound reserved on the previous stage plays on the new one.
		mSndRsv = SND_RSV_NONE;
		mSndId = SND_RSV_NONE;
		mSndCntRsv = 0;
		mSndCnt = 0;
	}

	private void setRsvSound(int snd, int cnt)
	{
		// Overwrites any reservation not yet played; servRsvSound plays it on a later tick.
		mSndRsv = snd;
		mSndCntRsv = cnt;
	}

	//======================================================================
	// 設定コントロール
	//----------------------------------------------------------------------
	private void boot()
	{
		// Seed and score defaults for a fresh install; onStart may overwrite them with saved
		// values.
		mSeed = mRandom.nextInt();

		mPaused = false;

		// スコアと結果を上限で初期化
		mScore = MAX_SCORE;
		mLevel = 0;
		mResults = new int[DIST_TBL.length];
		// Every stage starts at MAX_SCORE, meaning no result yet.
		for(int idx = 0; idx < DIST_TBL.length; idx++) mResults[idx] = MAX_SCORE;

		// All grids are rows by columns: 9 rows of 7 cells, indexed [y][x].
		mPnlBuf = new int[NUMOF_LANE_Y][NUMOF_LANE_X];
		mOpnBuf = new int[NUMOF_LANE_Y][NUMOF_LANE_X];
		mInvBuf = new int[NUMOF_LANE_Y][NUMOF_LANE_X];
		mEblBuf = new int[NUMOF_LANE_Y][NUMOF_LANE_X];
		mTmpBuf = new int[NUMOF_LANE_Y][NUMOF_LANE_X];

		// 答え
		mAnsX = new int[NUMOF_MAX_ANS];
		mAnsY = new int[NUMOF_MAX_ANS];

		// ヒント
		mHntCnt = new int[NUMOF_MAX_ANS];
		mVecCnt = new int[NUMOF_MAX_ANS][NUMOF_DIR];

		// ヒント
		mEblHintBuf = new int[NUMOF_LANE_Y][NUMOF_LANE_X];

		// ランキング
		mRankingMode = MODE_A;

		mMode = MODE_A;
	}

	//======================================================================
	//  情報提供
	//----------------------------------------------------------------------
	public ScoreRanking getScoreRanking(){ return mScoreRanking; }
	public int getRank(){ return mRank; }
	public int getScore(){ return mScore; }
	public int getLevel(){ return mLevel; }
	public int getShot(){ return mShot; }
	public int[] getResults(){ return mResults; }
	public int getCurPosX(){ return mCurPosX; }
	public int getCurPosY(){ return mCurPosY; }
	/**
	 * True from startPlay until nextStage finishes the last stage and sets -1.
	 */
	public boolean canContinue(){ return (mLastLevel >= 0); }
	public boolean isMinShot(){ return (mShot == mMinShot); }
	public boolean isModeB(){ return (mMode == MODE_B); }
	public int getRankingMode(){ return mRankingMode; }
	public int getHintRest(){ return mHintRest; }

	//======================================================================
	//  シーンが呼び出すコントロール
	//----------------------------------------------------------------------
	public void startTitle()
	{
		changeScene(mSceneTitle);
	}

	public void startMain()
	{
		// Mode B first shows the hint scene with HINT_REST_INIT taps; mode A goes straight to
		// play.
		if (mMode == MODE_B) { // モードＢの時のみ、まず初めはヒントを出す。
			mHintRest = HINT_REST_INIT;
			playSound(SND_TRK_SUB, MyResources.SND_ID_SET_HINT);
			changeScene(mSceneHint);
		}
		else {
			changeScene(mSceneMain);
		}
	}

	public void returnMain()
	{
		changeScene(mSceneMain);
	}

	public void nextStage()
	{
		// 次のステージの準備
		mSeed = mRandom.nextInt();
		++mLevel;

		// After the 18th stage, level and continue state reset and the result scene follows.
		if (mLevel >= DIST_TBL.length)	{
			mLevel = 0;
			mLastLevel = -1;	// ｺﾝﾃｨﾆｭｰ抑制
			mLastScore = 0;
			mLastMode = MODE_A;
			// ゲーム終了
			playSound(SND_TRK_SUB, MyResources.SND_ID_RESULT);
			changeScene(mSceneResult);
		}
		else {
			// 問題作成
			initStage();
			changeScene(mScenePre);
		}
	}

	public void stageClear()
	{
		// Shots minus par: 6 shots on par 4 records 2 and adds 2 to mScore.
		int score = mShot - PAR_TBL[mLevel];
		mResults[mLevel] = score;
		mScore += score;

		// スコアを補正
		if (mScore < -MAX_SCORE) mScore = -MAX_SCORE; else if (mScore > MAX_SCORE) mScore = MAX_SCORE;

		// クリアシーンへ
		changeScene(mSceneClr);
	}

	// スコアをランキングに登録し、ランキング・シーンへ
	public void changeRanking()
	{
		// mRank takes whatever insert returns; changeRankingDemo treats a negative rank as no
		// highlighted entry.
		mRank = mScoreRanking.insert(mMode, mScore);
		mRankingMode = mMode;
		playSound(SND_TRK_SUB, MyResources.SND_ID_RNK);
		changeScene(mSceneRanking);
	}

	public void changeRankingDemo()
	{
		// 順位が無いならモードを切り替えて表示する
		if (mRank < 0) {
			// With no rank to highlight, each call shows the next mode's ranking, cycling 0, 1, 0.
			if (++mRankingMode >= MODE_SIZE) mRankingMode = 0;
		}
		else {
			mRank = -1;	// 強調を消す
			mScore = 0;
		}
		changeScene(mSceneRanking);
	}

	public void startPlay(int x, int y)
	{	// タイトルのボタン反応
		// The button rectangles do not overlap, so at most one branch runs; a tap outside all of
		// them does nothing.
		if (x >= VBTN_START_A_X && x < VBTN_START_A_X + VBTN_START_W
				&& y >= VBTN_START_Y && y < VBTN_START_Y + VBTN_START_H) { // モードＡ開始

			// Both start buttons begin at level 0 with score 0 and a new seed, differing only in
			// mode.
			mSeed = mRandom.nextInt();
			mLastLevel = 0;
			mLastScore = 0;
			mLastMode = MODE_A;
			mMode = MODE_A;
			initPlay(mLastLevel, mLastScore);
		}
		else if (x >= VBTN_START_B_X && x < VBTN_START_B_X + VBTN_START_W
				&& y >= VBTN_START_Y && y < VBTN_START_Y + VBTN_START_H) { // モードＢ開始

			mSeed = mRandom.nextInt();
			mLastLevel = 0;
			mLastScore = 0;
			mLastMode = MODE_B;
			mMode = MODE_B;
			initPlay(mLastLevel, mLastScore);
		}
		else if (x >= VBTN_CONT_X && x < VBTN_CONT_X + VBTN_CONT_W
				&& y >= VBTN_CONT_Y && y < VBTN_CONT_Y + VBTN_CONT_H) { // コンティニュー

			// Continue resumes the saved level and score in the saved mode, only while canContinue
			// holds.
			if (canContinue()) {
				mMode = mLastMode;
				initPlay(mLastLevel, mLastScore);
			}
		}
		else if (x >= VBTN_SOUND_X && x < VBTN_SOUND_X + VBTN_SOUND_W
				&& y >= VBTN_SOUND_Y && y < VBTN_SOUND_Y + VBTN_SOUND_H) { // サウンドオン・オフ

			// Exact compare with 0 is valid because only 0 and INIT_SOUND_LEVEL are ever assigned
			// here.
			mSoundLevel = (mSoundLevel == 0) ? INIT_SOUND_LEVEL : 0;
		}
		else if (x >= VBTN_INFO_X && x < VBTN_INFO_X + VBTN_INFO_W
				&& y >= VBTN_INFO_Y && y < VBTN_INFO_Y + VBTN_INFO_H) { // Info

			// Opens ShowInfoActivity with the title extra set to Information.
			Intent intent = new Intent(mContext, ShowInfoActivity.class);
			intent.putExtra("title", "Information");
			mContext.startActivity(intent);
		}
	}

	public void startCurPos(int x, int y)
	{	// コース上の位置をクリック
		if (x >= VSTG_X && x < VSTG_X + VSTG_W
				&& y >= VSTG_Y && y < VSTG_Y + VSTG_H) {		// ステージ内

			// Tap (200, 300) gives col (200 - 16) / 64 = 2 and row (300 - 128) / 64 = 2.
			int col = (x - VSTG_X) / VTILE_BASE_W;
			int row = (y - VSTG_Y) / VTILE_BASE_H;

			// The tap must land on an enabled cell other than the current one; repeating the
			// current cell costs no shot.
			if (mEblBuf[row][col] != 0 && (col != mCurPosX || row != mCurPosY)) {

				mShot++;
				if (mShot > MAX_SCORE) mShot = MAX_SCORE;

				// まず解答済とする
				mOpnBuf[row][col] = 1;
				// The cell opens and is highlighted for 7 ticks.
				mInvBuf[row][col] = 7;

				// 位置を変更しコース可視範囲を更新
				mCurPosX = col;
				mCurPosY = row;
				// Recomputed from the new position so the next tap is limited to three path steps
				// from here.
				setEblBuf(DIST_THRE);				// 放てるなら１

				// Distance 0 in mPnlBuf marks the answer cell; a first-shot clear plays the nice
				// sound, a clear in mMinShot shots the great sound, otherwise the goal sound.
				if (mPnlBuf[row][col] == 0) {		// clear

					// 強い音
					if (mShot == 1) playSound(SND_TRK_SUB, MyResources.SND_ID_NICE);
					else if (mShot == mMinShot) playSound(SND_TRK_SUB, MyResources.SND_ID_GREAT);
					else playSound(SND_TRK_SUB, MyResources.SND_ID_GOAL);

					stageClear();
				}
				else {								// run
					// Landing elsewhere reserves a sound that servRsvSound plays on the next free
					// tick.
					setRsvSound(MyResources.SND_ID_ON, 3);
				}
			}
		}
	}

	public void clockInMain()
	{
		// Per-tick work for the play scene: reserved sound first, then the highlight fade; nothing
		// advances while paused.
		if (mPaused) return;

		// まず音をなす
		servRsvSound();

		// エコーバック
		decInvBuf();
	}

	public void clockInClr()
	{
		// Same tick work as clockInMain, for the clear scene.
		if (mPaused) return;

		// まず音をなす
		servRsvSound();

		// エコーバック
		decInvBuf();
	}

	public void startCurPosHint(int x, int y)
	{	// コース上の位置をクリック（ヒント）
		if (x >= VSTG_X && x < VSTG_X + VSTG_W
				&& y >= VSTG_Y && y < VSTG_Y + VSTG_H) {		// ステージ内

			int col = (x - VSTG_X) / VTILE_BASE_W;
			int row = (y - VSTG_Y) / VTILE_BASE_H;

			// Only unopened cells inside the hint radius count; other taps spend nothing.
			if (mEblHintBuf[row][col] != 0 && mOpnBuf[row][col] == 0) { // ヒント可能かつ未開封

				// With the starting 2 hints, the first valid tap leaves 1 and stays here, the
				// second reaches 0, opens its cell and moves to the second pre-play scene.
				if (--mHintRest <= 0) {		// もう無い

					mOpnBuf[row][col] = 1;
					mInvBuf[row][col] = 7;

					setRsvSound(MyResources.SND_ID_HT, 3);
					playSound(SND_TRK_SUB, MyResources.SND_ID_RET_MAIN);

					changeScene(mScenePre2);
				}
				else {						// まだ残りがある

					mOpnBuf[row][col] = 1;
					mInvBuf[row][col] = 7;

					setRsvSound(MyResources.SND_ID_HT, 3);
					// Refreshes the hint cells from the current position with the stage's hint
					// radius.
					setEblHintBuf(DIST_HINT_TBL[mLevel]);		// ヒント可能範囲を更新
				}
			}
		}
	}

	public void clockInHint()
	{
		// Same tick work as clockInMain, for the hint scene.
		if (mPaused) return;

		// まず音をなす
		servRsvSound();

		// エコーバック
		decInvBuf();
	}

	public void clockInPre2()
	{
		// Same tick work as clockInMain, for the second pre-play scene.
		if (mPaused) return;

		// まず音をなす
		servRsvSound();

		// エコーバック
		decInvBuf();
	}

	//======================================================================
	//  コントロール・パネル
	//----------------------------------------------------------------------
	// ゲーム開始
	private void initPlay(int level, int score)
	{
		// Starts or continues a game at the given level and score and clears the ranking
		// highlight.
		mPaused = false;

		mScore = score;
		mLevel = level;
		mRank = -1;

		// Results before the start level are kept, so a continued game keeps its earlier stage
		// results.
		for(int idx = level; idx < DIST_TBL.length; idx++) mResults[idx] = MAX_SCORE;

		initStage();
	}

	private void initStage()
	{
		//------------------------------------
		// リワインド
		mRandom.setSeed(mSeed);

		// サウンド
		initRsvSound();

		//------------------------------------
		// 問題を作る（距離が合うまでやり直し）
		int num = DIST_TBL[mLevel];
		// mRandom was just reseeded, so the sequence of retries, and the stage finally accepted,
		// is fixed by mSeed; a stage is rejected unless the start lies exactly DIST_TBL[mLevel]
		// path steps from the answer.
		while (num != makeBuf(num, POND_TBL[mLevel], FOREST_TBL[mLevel]))
		{
			System.out.println("makeBuf retry");
		}

		// ＥＢＬ更新
		mMinShot = simShot();
		// The enabled cells must be computed after makeBuf has set the start position.
		setEblBuf(DIST_THRE);
		setEblHintBuf(DIST_HINT_TBL[mLevel]);		// ヒント可能範囲

		// ステージ設定
		mShot = 0;

		// 開始音
		playSound(SND_TRK_SUB, MyResources.SND_ID_START);

		// The stage is ready and shot count reset before the pre-play scene starts.
		changeScene(mScenePre);
	}

	//======================================================================
	//  ゲームロジック
	//----------------------------------------------------------------------
	// 強調表示のカウンタを減らす
	private void decInvBuf()
	{
		// Counts each highlight down to 0 and leaves it there, so a cell set to 7 stays lit for 7
		// ticks.
		int col, row;
		for (row = 0; row < NUMOF_LANE_Y; ++row)
		{
			for (col = 0; col < NUMOF_LANE_X; ++col)
			{
				if (mInvBuf[row][col] > 0) mInvBuf[row][col]--;
			}
		}
	}

	//======================================================================
	//  問題の生成
	//----------------------------------------------------------------------
	// 旧版の問題作成（障害物なし）
	private int makeBufOrg(int level)
	{
		// Builds a stage without trees or ponds: random answer cell, straight Manhattan distances
		// from it into mPnlBuf, start on the bottom row with both side cells opened; returns the
		// start's distance.
		initBuf(mTmpBuf, 0);
		initBuf(mInvBuf, 0);

		// 答えの位置
		int ansX = 0, ansY = 0;
		do
		{
			ansX = mRandom.nextInt(NUMOF_LANE_X);
			ansY = mRandom.nextInt(NUMOF_LANE_Y);

			if (mTmpBuf[ansY][ansX] != 0) continue;

			// スタート付近は避ける
			if (ansY < NUMOF_LANE_Y - 2) break;
			if (ansX < 2 || ansX > 4) break;
		}
		while(true);

		mAnsX[0] = ansX;
		mAnsY[0] = ansY;
		mTmpBuf[ansY][ansX] = 1;

		// 答えからすべての点までの距離のセット
		for (int row = 0; row < mPnlBuf.length; row++)
		{
			for (int col = 0; col < mPnlBuf[row].length; col++)
			{
				mOpnBuf[row][col] = 0;		// 最初はすべて未開封
				mPnlBuf[row][col] = getDist(mAnsX[0], mAnsY[0], col, row);
			}
		}

		// 最初位置も作る
		mCurPosX = NUMOF_LANE_X / 2;
		mCurPosY = NUMOF_LANE_Y - 1;

		// バリエーション
		int rnd = RND_X_TBL[level];
		if (rnd > 1) {
			mCurPosX += mRandom.nextInt(rnd) - 1;
		}

		// 出発点
		mOpnBuf[mCurPosY][mCurPosX] = 1;

		if (mCurPosX > 0)
			mOpnBuf[mCurPosY][mCurPosX - 1] = 1;
		else
			mOpnBuf[mCurPosY - 1][mCurPosX] = 1;

		if (mCurPosX < NUMOF_LANE_X - 1)
			mOpnBuf[mCurPosY][mCurPosX + 1] = 1;
		else
			mOpnBuf[mCurPosY - 1][mCurPosX] = 1;

		mNumOfAns = 1;

		return mPnlBuf[mCurPosY][mCurPosX];
	}

	// 放てるマーク（旧版：直線距離のみで判定）
	private void setEblBufOrg(int limit)
	{
		// Enables every cell within limit straight-line steps of the current position, with no
		// walls considered.
		for (int row = 0; row < NUMOF_LANE_Y; row++)
		{
			for (int col = 0; col < NUMOF_LANE_X; col++)
			{
				mEblBuf[row][col] = (getDist(mCurPosX, mCurPosY, col, row) > limit) ? 0 : 1;
			}
		}
	}

	// 周囲をスキャンして、繋がっている位置の距離を書く
	private int setDistX(int[][] dist, int x, int y, int[][] pnl, int depth)
	{
		// Relaxes from every marked cell in row y to its right, then leftward from x: each pass
		// writes val + 1 into the horizontal neighbour and walks each column up and down, so a
		// value can spread along a whole column in one call.
		int to = (x < NUMOF_LANE_X) ? NUMOF_LANE_X - 1 : x;
		for (int dx = x; dx < NUMOF_LANE_X; dx++)
		{
			int val = dist[y][dx];
			// 0 means not yet reached, so unreached cells are skipped as sources.
			if (val == 0) continue;	 // 印を付け無し

			// The origin marker counts as distance 0.
			if (val == PNL_EXT)  val = 0;

			// まず横
			if (dx < to)
			{
				if (dist[y][dx + 1] == 0 || dist[y][dx + 1] > val + 1)
				{
					// Cells whose wall map value is PNL_EXT or more are never written, so they
					// stay 0 like unreached cells.
					if (pnl[y][dx + 1] < PNL_EXT)
					{
						dist[y][dx + 1] = val + 1;
						depth++;
					}
				}
			}

			// 次に上
			for (int dy = y; dy > 0; dy--)
			{
				// Each step reads the cell written on the previous step, so the column chain stops
				// at the first unreached cell.
				int dst = dist[dy][dx];
				if (dst == 0) break;

				if (dst == PNL_EXT)  dst = 0;

				if (dist[dy - 1][dx] == 0 || dist[dy - 1][dx] > dst + 1)
				{
					if (pnl[dy - 1][dx] < PNL_EXT)
					{
						dist[dy - 1][dx] = dst + 1;
						depth++;
					}
				}
			}
			// 次に下
			for (int dy = y; dy < NUMOF_LANE_Y - 1; dy++)
			{
				int dst = dist[dy][dx];
				if (dst == 0) break;

				if (dst == PNL_EXT)  dst = 0;

				if (dist[dy + 1][dx] == 0 || dist[dy + 1][dx] > dst + 1)
				{
					if (pnl[dy + 1][dx] < PNL_EXT)
					{
						dist[dy + 1][dx] = dst + 1;
						depth++;
					}
				}
			}
		}

		// from is 0 for every x, so the leftward pass always runs to column 0.
		int from = (x > 0) ? 0 : x;
		for (int dx = x; dx >= from; dx--)
		{
			int val = dist[y][dx];
			if (val == 0) continue;	 // 印を付け無し

			if (val == PNL_EXT)  val = 0;

			// まず横
			if (dx > from)
			{
				if ((dist[y][dx - 1] == 0) || (dist[y][dx - 1] > val + 1))
				{
					if (pnl[y][dx - 1] < PNL_EXT)
					{
						dist[y][dx - 1] = val + 1;
						depth++;
					}
				}
			}

			// 次に上
			for (int dy = y; dy > 0; dy--)
			{
				int dst = dist[dy][dx];
				if (dst == 0) break;

				if (dst == PNL_EXT)  dst = 0;

				if (dist[dy - 1][dx] == 0 || dist[dy - 1][dx] > dst + 1)
				{
					if (pnl[dy - 1][dx] < PNL_EXT)
					{
						dist[dy - 1][dx] = dst + 1;
						depth++;
					}
				}
			}
			// 次に下
			for (int dy = y; dy < NUMOF_LANE_Y - 1; dy++)
			{
				int dst = dist[dy][dx];
				if (dst == 0) break;

				if (dst == PNL_EXT)  dst = 0;

				if (dist[dy + 1][dx] == 0 || dist[dy + 1][dx] > dst + 1)
				{
					if (pnl[dy + 1][dx] < PNL_EXT)
					{
						dist[dy + 1][dx] = dst + 1;
						depth++;
					}
				}
			}
		}

		return depth;
	}

	private void setDist(int[][] dist, int x, int y, int[][] pnl, int depth)
	{
		// The marker makes the origin nonzero so setDistX treats it as a source; it is reset to 0
		// at the end.
		dist[y][x] = PNL_EXT;		// 特別な印たち
		// Sweeps rows from the origin down to the bottom, then from the origin up to the top,
		// relaxing from every column of each row.
		for (int dy = y; dy <= NUMOF_LANE_Y - 1; dy++)
		{
			for (int dx = 0; dx < NUMOF_LANE_X ; dx++)
			{
				setDistX(dist, dx, dy, pnl, depth);
			}
		}
		for (int dy = y; dy >= 0; dy--)
		{
			for (int dx = 0; dx < NUMOF_LANE_X ; dx++)
			{
				setDistX(dist, dx, dy, pnl, depth);
			}
		}

		// Afterwards 0 marks both the origin and cells never reached.
		dist[y][x] = 0;		// 印を戻す
	}

	private int makeBuf(int level, int pond, int forest)
	{
		// All four grids are cleared because each stage is rebuilt from scratch.
		initBuf(mPnlBuf, 0);
		initBuf(mTmpBuf, 0);
		initBuf(mInvBuf, 0);
		initBuf(mOpnBuf, 0);

		// 答えの位置
		int ansX = 0, ansY = 0;
		// An answer cell is rejected only when it lies in the bottom two rows and in columns 2..4,
		// next to the start area.
		do
		{
			ansX = mRandom.nextInt(NUMOF_LANE_X);
			ansY = mRandom.nextInt(NUMOF_LANE_Y);

			if (mTmpBuf[ansY][ansX] != 0) continue;

			// スタート付近は避ける
			if (ansY < NUMOF_LANE_Y - 2) break;
			if (ansX < 2 || ansX > 4) break;
		}
		while(true);

		mAnsX[0] = ansX;
		mAnsY[0] = ansY;
		mTmpBuf[ansY][ansX] = 1;

		// 樹木範囲の設置（答えの位置と重なる場合はやり直し）
		if (forest > 0)
		{
			final int rangeY = NUMOF_LANE_Y - 2;
			final int rangeX = NUMOF_LANE_X - 2;
			boolean ok = true;
			int top = 0, left = 0;
			while(ok)
			{
				// top is 1..4 and left 1..2, so a 3 by 3 block fits inside rows 1..6 and columns
				// 1..4; a block covering the answer cell is redrawn.
				top = mRandom.nextInt(rangeY - forest) + 1;
				left = mRandom.nextInt(rangeX - forest) + 1;
				ok = false;
				outer:
					for (int row = 0; row < forest; row++)
					{
						for (int col = 0; col < forest; col++)
						{
							if (top + row == ansY && left + col == ansX)
							{
								ok = true;
								System.out.println("tree retry:" + top);
								break outer;
							}
						}
					}
				if (ok) continue;

				for (int row = 0; row < forest; row++)
				{
					for (int col = 0; col < forest; col++)
					{
						// Trees go into mOpnBuf, which setDist uses as its wall map, so distances
						// route around them.
						mOpnBuf[top + row][left + col] = PNL_FOREST;
					}
				}
			}
		}
		// Ponds are written after this map, so the distances ignore them; pond cells simply
		// replace their distance with PNL_POND.
		setDist(mPnlBuf, ansX, ansY, mOpnBuf, 1);		// 答えからの距離マップ

		// 池の設置（答えの位置と重なる場合はやり直し）
		if (pond > 0)
		{
			boolean ok = true;
			int upX = 0, upY = 0;
			int bottomX = 0, bottomY = 0;
			while(ok)
			{
				do
				{
					ok = false;
					// upX and bottomX index rows (upper 2..4, lower 5..7), and upY and bottomY
					// give a first column of 1..2 for each three-cell strip.
					upX = mRandom.nextInt(3) + 2;
					upY = mRandom.nextInt(2) + 1;
					bottomX = NUMOF_LANE_Y - 2 - mRandom.nextInt(3);
					bottomY = mRandom.nextInt(2) + 1;

					for (int len = 0; len < 3; len++)
					{
						// The upper strip matters only when pond is 2; a strip covering the answer
						// cell forces a redraw of both.
						if (pond > 1 && (upX == ansY && upY + len == ansX))
						{
							ok = true;
							System.out.println("pond U retry:" + upX);
						}
						else if (bottomX == ansY && bottomY + len == ansX)
						{
							ok = true;
							System.out.println("pond L retry:" + bottomX);
						}
					}
				}
				while(ok);

				for (int len = 0; len < 3; len++)
				{
					if (pond > 1) mPnlBuf[upX][upY + len] = PNL_POND;
					mPnlBuf[bottomX][bottomY + len] = PNL_POND;
				}
			}
		}

		// 最初位置も作る
		mCurPosX = NUMOF_LANE_X / 2;
		mCurPosY = NUMOF_LANE_Y - 1;

		// バリエーション
		int rnd = RND_X_TBL[level];
		if (rnd > 1) {
			// Widens the start column by the RND_X_TBL entry for this target distance.
			mCurPosX += mRandom.nextInt(rnd) - 1;
		}

		// 出発点
		mOpnBuf[mCurPosY][mCurPosX] = 1;

		// In mode A the cells beside the start also open; at an edge column the cell above opens
		// instead of the missing side.
		if (mMode == MODE_A) {		// 周囲も開封（モードＡの時だけ）
			if (mCurPosX > 0)
				mOpnBuf[mCurPosY][mCurPosX - 1] = 1;
			else
				mOpnBuf[mCurPosY - 1][mCurPosX] = 1;

			if (mCurPosX < NUMOF_LANE_X - 1)
				mOpnBuf[mCurPosY][mCurPosX + 1] = 1;
			else
				mOpnBuf[mCurPosY - 1][mCurPosX] = 1;
		}

		mNumOfAns = 1;

		// The start's path distance, which initStage compares against DIST_TBL[mLevel].
		return mPnlBuf[mCurPosY][mCurPosX];
	}

	// 範囲内のマスを抽出
	private void setEblBuf(int dist)
	{
		// 現在位置を中心に印をつける
		initBuf(mTmpBuf, 0);
		// Path distances from the current position, walking around tree cells.
		setDist(mTmpBuf, mCurPosX, mCurPosY, mOpnBuf, 1);

		for (int row = 0; row < NUMOF_LANE_Y; row++)
		{
			for (int col = 0; col < NUMOF_LANE_X; col++)
			{
				// Cells the path search never reached keep 0 and pass the distance test. Blocked
				// cells are therefore excluded by the explicit PNL_EXT checks. A cell is enabled when
				// its path distance is 1 to dist and it is not a wall.
				mEblBuf[row][col] = (mTmpBuf[row][col] > dist || mOpnBuf[row][col] >= PNL_EXT || mPnlBuf[row][col] >= PNL_EXT) ? 0 : 1;
			}
		}
	}

	// ヒント用に範囲内のマスを抽出
	private void setEblHintBuf(int dist)
	{
		// 現在位置を中心に印をつける
		initBuf(mTmpBuf, 0);
		// Same path distances as setEblBuf; only the radius and target grid differ.
		setDist(mTmpBuf, mCurPosX, mCurPosY, mOpnBuf, 1);

		for (int row = 0; row < NUMOF_LANE_Y; row++)
		{
			for (int col = 0; col < NUMOF_LANE_X; col++)
			{
				mEblHintBuf[row][col] = (mTmpBuf[row][col] > dist || mOpnBuf[row][col] >= PNL_EXT || mPnlBuf[row][col] >= PNL_EXT) ? 0 : 1;
			}
		}
	}

	// 最少打数をシミュレーション（８回まで伝播）
	private int simShot()
	{
		// 9 marks unreached; the start gets 0 shots.
		initBuf(mTmpBuf, 9);
		mTmpBuf[mCurPosY][mCurPosX] = 0;

		// Eight sweeps; each relaxes every reached, unblocked cell through all 24 offsets, so a
		// cell at n shots is found in at most n sweeps.
		for (int idx = 0; idx < 8; idx++)
		{
			for (int row = 0; row < NUMOF_LANE_Y; row++)
			{
				for (int col = 0; col < NUMOF_LANE_X; col++)
				{
					int val = mTmpBuf[row][col];
					// Only the landing cell is checked for walls, so an offset may jump over trees
					// or ponds.
					if (val == 9 || mOpnBuf[row][col] >= PNL_EXT || mPnlBuf[row][col] >= PNL_EXT) continue;

					for(int dir = 0; dir < SCAN_Y.length; dir++)
					{
						int dx = SCAN_X[dir] + col;
						int dy = SCAN_Y[dir] + row;
						if (dx < 0 || dx >= NUMOF_LANE_X) continue;
						if (dy < 0 || dy >= NUMOF_LANE_Y) continue;
						if (mOpnBuf[dy][dx] >= PNL_EXT || mPnlBuf[dy][dx] >= PNL_EXT) continue;

						// val + 1 is 9 at most, which is never below the 9 sentinel, so values
						// stay within 0..9.
						if (mTmpBuf[dy][dx] > val + 1)
						{
							mTmpBuf[dy][dx] = val + 1;
						}
					}
				}
			}
		}

		// Shots needed to reach the answer cell; 9 if not reached.
		return mTmpBuf[mAnsY[0]][mAnsX[0]];
	}
	private int simShotOrg()
	{
		// Greedy walk: from the start, step to the unvisited scan cell with the lowest mPnlBuf
		// value, counting each step that lowers the distance.
		int posX = mCurPosX;	// 探索位置
		int posY = mCurPosY;
		int val = mPnlBuf[posY][posX];

		final int TEMPLE = 256;

		initBuf(mTmpBuf, 0);

		int dist = 0;
		int lp = 0;
		while (val != 0)
		{
			int minDir = -1;
			int minVal = TEMPLE;
			for(int dir = 0; dir < SCAN_Y.length; dir++)
			{
				int dx = SCAN_X[dir] + posX;
				int dy = SCAN_Y[dir] + posY;
				if (dx < 0 || dx >= NUMOF_LANE_X) continue;
				if (dy < 0 || dy >= NUMOF_LANE_Y) continue;
				if (mTmpBuf[dy][dx] != 0) continue;

				// Tree cells count as TEMPLE so they are never chosen over a real distance.
				int newVal = (mOpnBuf[dy][dx] >= PNL_EXT) ? TEMPLE : mPnlBuf[dy][dx];
				if (newVal < minVal)
				{
					minDir = dir;
					minVal = newVal;
				}
			}

			if (minDir < 0)
			{		// 行き止まりなので戻る
				// With no candidate, the cell is marked visited and the walk restarts from the
				// start with the count reset.
				mTmpBuf[posY][posX] = 1;
				posX = mCurPosX;
				posY = mCurPosY;
				val = mPnlBuf[posY][posX];
				dist = 0;
			}
			else
			{
				int nxtY = posY + SCAN_Y[minDir];	// 次の位置
				int nxtX = posX + SCAN_X[minDir];
				// A move that does not lower the distance only marks the cell visited and tries
				// again from the same spot.
				if (mPnlBuf[nxtY][nxtX] >= val)
				{	// 距離が下がらない
					mTmpBuf[nxtY][nxtX] = 1;
				}
				else
				{	// 距離が下がる
					val = mPnlBuf[nxtY][nxtX];
					dist++;
					System.out.format("(simShot%d,%d)", val, minDir);

					// After 100 lowering steps the search gives up and sets the pause flag.
					if (++lp >= 100)
					{
						mPaused = true;
						break;
					}
					posY = nxtY;
					posX = nxtX;
				}
			}
		}

		System.out.format("simShot=%d (%d)\n", dist, mPnlBuf[mCurPosY][mCurPosX]);

		return dist;
	}

	//======================================================================
	// 補助ユーティリティ
	//----------------------------------------------------------------------
	// 配列の初期化
	private static void initBuf(int[][] buf, int val)
	{
		// Fills every cell, so it works for rows of any length.
		for (int row = 0; row < buf.length; ++row)
		{
			for (int col = 0; col < buf[row].length; ++col)
			{
				buf[row][col] = val;
			}
		}
	}

	private static void showBuf(int[][] buf)
	{
		for (int row = 0; row < buf.length; ++row)
		{
			for (int col = 0; col < buf[row].length; ++col)
			{
				// Prints one hex digit per cell, so values above 15 take more than one column.
				System.out.format("%x", buf[row][col]);
			}
			System.out.println();
		}
		System.out.println();
	}

	// デバッグ用：始点からの距離分布をみる
	private static void showChk()
	{
		for (int row = 0; row < NUMOF_LANE_Y; row++)
		{
			for (int col = 0; col < NUMOF_LANE_X; col++)
			{
				// Manhattan distances from column 3, row 8.
				int d = getDist(3, 8, col, row);		// debug.

				System.out.format("%x", d);
			}
			System.out.println();
		}
		System.out.println();
	}

	// デバッグ用：パネルの配置を見る
	private void showPnl()
	{
		for (int row = 0; row < mPnlBuf.length; row++)
		{
			for (int col = 0; col < mPnlBuf[row].length; col++)
			{
				// Unopened cells print as an underscore, opened ones as their hex value.
				if (mOpnBuf[row][col] == 0)
					System.out.print("_");
				else
					System.out.format("%X", mPnlBuf[row][col]);
			}
			System.out.println();
		}
		System.out.println();
	}

	// 方角計算（差分から上下左右を求める）
	private static int getDir(int dx, int dy)
	{
		// Picks the dominant axis of the offset, ties going horizontal: (-3, -2) gives DIR_L and
		// (1, 4) gives DIR_D.
		if (dx < 0) {	// 左半分
			if (dy < 0) {	// 第二象限
				return (-dy <= -dx) ? DIR_L: DIR_U;
			} else {		// 第三象限
				return (dy <= -dx) ? DIR_L : DIR_D;
			}
		} else {		// 右半分
			if (dy < 0) {	// 第一象限
				return (-dy <= dx) ? DIR_R: DIR_U;
			} else {		// 第四象限
				return (dy <= dx) ? DIR_R: DIR_D;
			}
		}
	}

	// 距離計算
	private static int getDist(int posX, int posY, int itemX, int itemY)
	{
		// Manhattan distance: from (3, 8) to (1, 5) is 2 + 3 = 5.
		int dx = posX - itemX;
		int dy = posY - itemY;

		dx = (dx < 0) ? -dx : dx;
		dy = (dy < 0) ? -dy : dy;

		return dx + dy;
	}
}
