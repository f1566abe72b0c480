/*
 * Loads the game's bitmaps and sounds from Android resources by name and holds the source
 * rectangles used to cut characters, strings, buttons and tiles out of those sheet bitmaps. The
 * public ID constants are indexes into the name arrays or rectangle tables, so their values must
 * follow the order of those arrays. createBitmap and createSound fill the instance fields; until
 * then the bitmap getters return null and getSoundId returns 0. getTileRect computes tile
 * rectangles on demand into one reused Rect.
 */
package quabenex.java_conf.gr.jp.golfnumeric;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.SoundPool;

class MyResources {
    /**
     * Tiles per row in the tile sheet; getTileRect divides IDs by it to find row and column.
     */
    public static final int TILE_ANIM_NUM = 8;

    // 画像データ
    private Bitmap mChrBitmap = null;  // キャラクター用
    private Bitmap mChrSBitmap = null;  // キャラクター用
    private Bitmap mStrBitmap = null;  // 文字列用
    private Bitmap mTileBitmap = null;  // タイル用
    private static final String chrBmpName = "chr_i";
    private static final String chrSBmpName = "chr_s";
    private static final String strBmpName = "str_dat";
    private static final String tileBmpName = "tile_dat";

    /**
     * Sized from the static name arrays, which are initialized before any instance exists even
     * though they are declared below.
     */
    private Bitmap[] mBtnBitmap = new Bitmap[btnBmpName.length];
    private Bitmap[] mGrpBitmap = new Bitmap[grpBmpName.length];
    private static final String[] btnBmpName = {
            "btn_start",
            "btn_sound",
            "btn_info"
    };
    private static final String[] grpBmpName = {
            "grp_title",
            "saw_sine_logo"
    };

    /**
     * Indexes into btnBmpName and mBtnBitmap.
     */
    public static final int BTN_ID_START = 0;
    public static final int BTN_ID_SOUND = 1;
    public static final int BTN_ID_INFO = 2;
    /**
     * Indexes into BTN_START_TBL.
     */
    public static final int BTN_START_START = 0;
    public static final int BTN_START_CONT = 1;
    public static final int BTN_START_START_B = 2;
    /**
     * Indexes into BTN_SOUND_TBL.
     */
    public static final int BTN_SOUND_OFF = 0;
    public static final int BTN_SOUND_ON = 1;
    /**
     * Indexes into BTN_INFO_TBL.
     */
    public static final int BTN_INFO_LICENSE = 0;
    public static final int BTN_INFO_INFO = 1;
    /**
     * Indexes into grpBmpName and mGrpBitmap.
     */
    public static final int GRP_ID_TITLE = 0;
    public static final int GRP_ID_LOGO = 1;

    // サウンド用
    private int[] mSoundId = new int[sndName.length];
    /**
     * Loaded in this order by createSound, so a name's position here is its SND_ID value below.
     */
    private static final String[] sndName = {
            "j4dist_on",
            "j4dist_goal",
            "j4dist_nice",
            "j4dist_start",
            "j4dist_result",
            "j4dist_rnk",
            "j4dist_great",
            "j4dist_ht",
            "j4dist_set_hint",
            "j4dist_ret_main"
    };

    public static final int SND_ID_ON = 0;  // サウンドON
    public static final int SND_ID_GOAL = 1;
    public static final int SND_ID_NICE = 2;  // ナイス
    public static final int SND_ID_START = 3;  // スタート
    public static final int SND_ID_RESULT = 4;  // リザルト
    public static final int SND_ID_RNK = 5;  // ランキング
    public static final int SND_ID_GREAT = 6;  // Great!!
    public static final int SND_ID_HT = 7;
    public static final int SND_ID_SET_HINT = 8;
    public static final int SND_ID_RET_MAIN = 9;  // 最初のメニューに戻る

    // 文字列表示用位置情報
    public static final Rect[] CHR_TBL = {  // キャラクター用
            new Rect( 0, 0, 31, 31 ),
            new Rect( 32, 0, 63, 31 ),
            new Rect( 64, 0, 95, 31 ),
            new Rect( 96, 0, 127, 31 ),
            new Rect( 128, 0, 159, 31 ),
            new Rect( 160, 0, 191, 31 ),
            new Rect( 192, 0, 223, 31 ),
            new Rect( 224, 0, 255, 31 ),
            new Rect( 256, 0, 287, 31 ),
            new Rect( 288, 0, 319, 31 ),
            new Rect( 320, 0, 351, 31 )
    };
    /**
     * Eleven 24-pixel cells side by side, each rect ending one pixel before the next begins.
     */
    public static final Rect[] CHRS_TBL = {  // キャラクター用
            new Rect( 0, 0, 23, 23 ),
            new Rect( 24, 0, 47, 23 ),
            new Rect( 48, 0, 71, 23 ),
            new Rect( 72, 0, 95, 23 ),
            new Rect( 96, 0, 119, 23 ),
            new Rect( 120, 0, 143, 23 ),
            new Rect( 144, 0, 167, 23 ),
            new Rect( 168, 0, 191, 23 ),
            new Rect( 192, 0, 215, 23 ),
            new Rect( 216, 0, 239, 23 ),
            new Rect( 240, 0, 263, 23 )
    };
    /**
     * Source rectangles in the sound button bitmap, indexed by BTN_SOUND_OFF and BTN_SOUND_ON.
     */
    public static final Rect[] BTN_SOUND_TBL = {  // ボタン用(サウンド)
            new Rect( 0, 0, 79, 15 ),
            new Rect( 80, 0, 159, 15 )
    };
    /**
     * Three 192 by 48 cells, indexed by the BTN_START constants.
     */
    public static final Rect[] BTN_START_TBL = {  // ボタン用(スタート)
            new Rect( 0, 0, 191, 47 ),
            new Rect( 192, 0, 383, 47 ),
            new Rect( 384, 0, 575, 47 )
    };
    /**
     * The two cells differ in width: 96 pixels for the license entry and 64 for the info entry.
     */
    public static final Rect[] BTN_INFO_TBL = {  // ボタン用(インフォメーション)
            new Rect( 0, 0, 95, 15 ),
            new Rect( 96, 0, 159, 15 )
    };
    /**
     * Indexes into STR_TBL below.
     */
    public static final int STR_ID_SCORE = 0;
    public static final int STR_ID_RANKING = 1;
    public static final int STR_ID_SHOT = 2;
    public static final int STR_ID_HOLE = 3;
    public static final int STR_ID_PAR = 4;
    public static final int STR_ID_RESULT = 5;
    public static final int STR_ID_CLRMSG = 6;
    public static final int STR_ID_NICEMSG = 7;
    public static final int STR_ID_GREATMSG = 8;
    public static final int STR_ID_MODE_A = 9;
    public static final int STR_ID_MODE_B = 10;
    public static final int STR_ID_START = 11;
    public static final int STR_ID_SELECT_1 = 12;
    public static final int STR_ID_SELECT_2 = 13;
    /**
     * Strips of the string sheet, all 32 pixels high with varying widths, each beginning one past
     * the previous right edge.
     */
    public static final Rect[] STR_TBL = {  // 文字列用
            new Rect(0, 0, 159, 31),
            new Rect(160, 0, 383, 31),
            new Rect(384, 0, 511, 31),
            new Rect(512, 0, 639, 31),
            new Rect(640, 0, 735, 31),
            new Rect(736, 0, 927, 31),
            new Rect(928, 0, 1087, 31),
            new Rect(1088, 0, 1407, 31),
            new Rect(1408, 0, 1599, 31),
            new Rect(1600, 0, 1791, 31),
            new Rect(1792, 0, 1983, 31),
            new Rect(1984, 0, 2175, 31),
            new Rect(2176, 0, 2463, 31),
            new Rect(2464, 0, 2751, 31)
    };


    // タイル用
    public static final int TILE_ID_GOAL = 0;
    /**
     * Each distance tile ID is a multiple of TILE_ANIM_NUM, so each one starts a fresh row of the
     * tile sheet.
     */
    public static final int TILE_ID_DIST01 = 8;
    public static final int TILE_ID_DIST02 = 16;
    public static final int TILE_ID_DIST03 = 24;
    public static final int TILE_ID_DIST04 = 32;
    public static final int TILE_ID_DIST05 = 40;
    public static final int TILE_ID_DIST06 = 48;
    public static final int TILE_ID_DIST07 = 56;
    public static final int TILE_ID_DIST08 = 64;
    public static final int TILE_ID_DIST09 = 72;
    public static final int TILE_ID_DIST10 = 80;
    public static final int TILE_ID_DIST11 = 88;
    public static final int TILE_ID_DIST12 = 96;
    public static final int TILE_ID_DIST13 = 104;
    public static final int TILE_ID_DIST14 = 112;
    public static final int TILE_ID_DIST15 = 120;
    public static final int TILE_ID_DIST16 = 128;
    /**
     * 136 is row 17, column 0; the next three IDs sit in columns 1 to 3 of that row.
     */
    public static final int TILE_ID_CLOSE = 136;
    public static final int TILE_ID_CURRENT = 137;
    public static final int TILE_ID_POND = 138;
    public static final int TILE_ID_FOREST = 139;
    /**
     * Reused by every getTileRect call, so a returned Rect is overwritten by the next call.
     */
    private Rect mTileRect = new Rect();  // タイル用


    // 画像の取得
    public Bitmap getChrBitmap() { return mChrBitmap; };
    public Bitmap getChrSBitmap() { return mChrSBitmap; };
    public Bitmap getStrBitmap() { return mStrBitmap; };
    public Bitmap getTileBitmap() { return mTileBitmap; };
    /**
     * Expects a BTN_ID constant, and getGrpBitmap a GRP_ID constant; an index outside the array
     * throws ArrayIndexOutOfBoundsException.
     */
    public Bitmap getBtnBitmap(int num) { return mBtnBitmap[num]; };
    public Bitmap getGrpBitmap(int num) { return mGrpBitmap[num]; };

    // サウンドのIDの取得
    public int getSoundId( int id ) {
        // Returns the SoundPool ID that createSound stored for an SND_ID constant.
        return mSoundId[id];
    }

    // タイル用位置情報の取得
    public Rect getTileRect(int id) {
        // For ID 137, row is 17 and column 1, giving left 64, top 1088, right 127, bottom 1151.
        int row = id / TILE_ANIM_NUM;
        int col = id % TILE_ANIM_NUM;

        mTileRect.top = row * 64;
        mTileRect.left = col * 64;
        // Subtracting 1 matches the end coordinates used by the tables above for a 64-pixel cell.
        mTileRect.bottom = mTileRect.top + 64 - 1;
        mTileRect.right = mTileRect.left + 64 - 1;

        return mTileRect;
    }

    // 画像データの作成
    public void createBitmap(Context cont) {
        // Each sheet is looked up as a drawable resource with the same name.
        mChrBitmap = readBitmap(cont, chrBmpName);
        mChrSBitmap = readBitmap(cont, chrSBmpName);
        mStrBitmap = readBitmap(cont, strBmpName);
        mTileBitmap = readBitmap(cont, tileBmpName);

        for( int i=0; i<btnBmpName.length; i++ ) {
            mBtnBitmap[i] = readBitmap(cont, btnBmpName[i] );
        }
        for( int i=0; i<grpBmpName.length; i++ ) {
            mGrpBitmap[i] = readBitmap(cont, grpBmpName[i] );
        }
    }

    // サウンドデータの作成
    public void createSound( Context cont, SoundPool SPool ) {
        // Stores each ID at the same index as its name, which the SND_ID constants rely on.
        for(int i=0; i<sndName.length; i++ ) {
            mSoundId[i] = readSound(cont, SPool, sndName[i]);
        }
    }

    // 画像ファイルの読み込み
    private static Bitmap readBitmap(Context con, String fileName) {
        // getIdentifier resolves the name at run time and returns 0 when no resource matches.
        int id = con.getResources().getIdentifier(
                fileName, "drawable", con.getPackageName());
        return BitmapFactory.decodeResource(con.getResources(), id);
    }

    // サウンドの読み込み
    private int readSound(Context con, SoundPool SPool, String fileName) {
        int ret = 0;

        // An empty name skips loading and leaves the ID at 0.
        if( !fileName.equals("") ) {
            int id = con.getResources().getIdentifier(
                    fileName, "raw", con.getPackageName());
            // SoundPool.load returns a sound ID at once while decoding continues in the
            // background; the last argument is the priority.
            ret = SPool.load(con, id, 1);
        }
        return ret;
    }

}
