/*
 * Runs the game as a full-screen, always-awake activity whose layout stacks the MyView game view
 * under a bottom-aligned banner ad. onCreate builds the view, the ranking table and the ad.
 * onStart then reads level, score, mode, random seed, sound level, per-hole results and rankings
 * from private preferences and hands them to the view. onStop reads the same values back from the
 * view and writes them under the same keys. Resume and pause are passed straight through to the
 * view.
 */
package quabenex.java_conf.gr.jp.golfnumeric;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends Activity {
    private MyView mView = null;
    private ScoreRanking mScoreRanking = null;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  // スリープ無効
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        this.getWindow(). addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView below, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // タイトルバー無し

        mView = new MyView(this);
        mScoreRanking = new ScoreRanking();

        // AdMob
        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adView.setAdSize(AdSize.SMART_BANNER);

        FrameLayout fl = new FrameLayout(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        fl.addView(mView, lp);
        lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        // Added after the game view, so the frame draws the banner on top of the view's bottom
        // edge.
        fl.addView(adView, lp);
        setContentView(fl);
        adView.setVisibility(View.VISIBLE);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        mView.setAdView(adView);
    }

    @Override
    protected void onDestroy() {
        // Releases the ad before the activity itself is torn down.
        adView.destroy();
        super.onDestroy();
        mView = null;
    }

    @Override
    protected void onStart() {
        super.onStart();

        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        // These defaults apply when nothing has been saved yet, as on first launch.
        int lastLevel = sp.getInt("lastLevel",-1);
        int lastScore = sp.getInt("lastScore",0);
        int lastMode = sp.getInt("lastMode",0);
        int rndSeed = sp.getInt("rndSeed",12345678);
        float soundLevel = sp.getFloat("sndLevel",0.75f);
        // One result per entry of DIST_TBL; a missing entry defaults to MAX_SCORE.
        int[] results = new int[MyMainLoop.DIST_TBL.length];
        for( int i=0; i<results.length; i++ ) {
            results[i] = sp.getInt(("results"+i),MyMainLoop.MAX_SCORE);
        }

        for( int i=0; i<ScoreRanking.NUMOF_LEVEL; i++ ) {
            for( int j=0; j<ScoreRanking.NUMOF_RANK; j++ ) {
                // Keys join level and rank, so level 2 rank 0 gives ranking2-0; onStop must write
                // the same pattern.
                mScoreRanking.set(i, j, sp.getInt("ranking" + i + "-" + j, MyMainLoop.MAX_SCORE));
            }
        }

        mView.onStart(this, mScoreRanking, soundLevel, lastLevel, lastScore, lastMode, rndSeed, results);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pulls the view's current state before writing, using the same keys onStart reads.
        float sndLevel = mView.getSoundLevel();
        int lastLevel = mView.getLastLevel();
        int lastScore = mView.getLastScore();
        int lastMode = mView.getLastMode();
        int rndSeed = mView.getRndSeed();
        int[] results = mView.getResults();

        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt("lastLevel", lastLevel);
        ed.putInt("lastScore", lastScore);
        ed.putInt("lastMode", lastMode);
        ed.putInt("rndSeed", rndSeed);
        ed.putFloat("sndLevel", sndLevel);
        for( int i=0; i<results.length; i++ ) {
            ed.putInt("results" + i, results[i]);
        }
        for(int i=0; i<ScoreRanking.NUMOF_LEVEL; i++ ) {
            for( int j=0; j<ScoreRanking.NUMOF_RANK; j++ ) {
                ed.putInt("ranking" + i + "-" + j, mScoreRanking.getScoreCell(i,j).getScore() );
            }
        }
        // commit writes synchronously, so the values are stored before the view is stopped.
        ed.commit();

        mView.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mView.onPause();
    }

}
