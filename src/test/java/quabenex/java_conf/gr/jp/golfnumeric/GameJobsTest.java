/*
 * Plays whole user journeys through GameHarness, with MainActivity, MyView, MyMainLoop and a 480 x
 * 800 surface all running together. Each test builds a fresh harness, taps screen points, then
 * polls until scenes, board buffers, saved preferences or pixels of the copied front frame reach
 * the expected state. Where a test needs a saved game, it seeds the "MainActivity" shared
 * preferences before the harness starts. After every test the activity is paused and stopped.
 */
package quabenex.java_conf.gr.jp.golfnumeric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** One test a job, with the app joined as it runs: MainActivity, MyView, MyMainLoop and a surface. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameJobsTest {
	/**
	 * Every test assigns this, and leave() depends on it. When a test rebuilds the harness, only
	 * the last one is stopped by leave().
	 */
	private GameHarness game;

	@After
	public void leave() {
		game.controller.pause().stop();
	}

	/**
	 * These are the preferences the app saves its state to. Tests seed them with commit(), which
	 * writes before returning, so the values are in place when the activity is built.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
	}

	/**
	 * Child 1 of the view's parent is the AdView banner, as launchShowsTitleWithArt asserts, so
	 * this returns the banner's visibility.
	 */
	private int banner() {
		return ((ViewGroup)game.view.getParent()).getChildAt(1).getVisibility();
	}

	@Test
	public void launchShowsTitleWithArt() {
		game = new GameHarness();
		ViewGroup content = (ViewGroup)game.view.getParent();
		assertTrue(content.getChildAt(1) instanceof AdView);
		game.waitScene(MySceneTitle.class, 2000);
		// The frame counts as drawn only when the corner is still background and the mode A tap
		// point at (120, 400) is not.
		game.waitFor("the title drawn", 2000, () -> game.surface.frame().getPixel(4, 4) == MyScene.COLOR_BG
				&& game.surface.frame().getPixel(120, 400) != MyScene.COLOR_BG);
		assertEquals(576, game.loop.getResources().getBtnBitmap(MyResources.BTN_ID_START).getWidth());
		// no game to continue: the continue button is not drawn
		assertEquals(MyScene.COLOR_BG, game.surface.frame().getPixel(240, 470));
	}

	@Test
	public void modeAOpensSideNeighboursAndScoresTheHole() {
		game = new GameHarness();
		// (120, 400) starts mode A; modeBOpensTwoHintsThenPlays uses (360, 400) for mode B.
		game.tap(120, 400);
		game.waitScene(MyScenePre.class, 2000);
		int x = game.loop.getCurPosX(), y = game.loop.getCurPosY();
		assertEquals(MyMainLoop.DIST_TBL[0], game.loop.mPnlBuf[y][x]);
		// Mode A opens exactly three tiles. ANDing the three flags gives 1 only if each of them is
		// 1, which places them at the cursor and its left and right neighbours.
		assertEquals(3, opened());
		assertEquals(1, game.loop.mOpnBuf[y][x - 1] & game.loop.mOpnBuf[y][x] & game.loop.mOpnBuf[y][x + 1]);
		game.waitScene(MySceneMain.class, 3000);
		game.playHole();
		game.waitScene(MySceneClr.class, 1000);
		// The hole score is shots minus par. For example, 5 shots on a par of 4 scores +1, and the
		// test checks that value both in the per-hole results and in the running total.
		int score = game.loop.getShot() - MyMainLoop.PAR_TBL[0];
		assertEquals(score, game.loop.getResults()[0]);
		assertEquals(score, game.loop.getScore());
		game.waitFor("hole 2", 4000, () -> game.loop.getLevel() == 1 && game.scene() instanceof MyScenePre);
	}

	/**
	 * Counts only tiles whose flag is exactly 1, so the large values the rules test treats as
	 * walls (256 and up) are not counted.
	 */
	private int opened() {
		int n = 0;
		for (int[] row : game.loop.mOpnBuf) {
			for (int v : row) n += (v == 1) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void modeBOpensTwoHintsThenPlays() {
		game = new GameHarness();
		game.tap(360, 400);
		game.waitScene(MyScenePre.class, 2000);
		assertTrue(game.loop.isModeB());
		assertEquals(1, opened());
		game.waitScene(MySceneHint.class, 3000);
		// Each pass reads the remaining hint count before tapping, so the wait ends only once that
		// hint has been spent. The tap uses the tile centre: 48 + 64 * col is 16 + 64 * col + 32.
		for (int hint = 0; hint < 2; hint++) {
			int[] tile = find(game.loop.mEblHintBuf, 0);
			int rest = game.loop.getHintRest();
			game.tap(48 + 64 * tile[0], 160 + 64 * tile[1]);
			game.waitFor("a hint", 2000, () -> game.loop.getHintRest() < rest);
		}
		game.waitScene(MyScenePre2.class, 1000);
		// The start tile plus the two hint tiles.
		assertEquals(3, opened());
		int[] tile = find(game.loop.mEblBuf, 1);
		game.tap(48 + 64 * tile[0], 160 + 64 * tile[1]);
		game.waitFor("a shot", 2000, () -> game.loop.getShot() == 1);
	}

	/** An enabled tile that is not the cursor and is opened (1) or not (0). */
	private int[] find(int[][] enabled, int open) {
		for (int row = 0; row < 9; row++) {
			for (int col = 0; col < 7; col++) {
				if (enabled[row][col] != 0 && game.loop.mOpnBuf[row][col] == open
						&& (col != game.loop.getCurPosX() || row != game.loop.getCurPosY())) return new int[] {col, row};
			}
		}
		throw new AssertionError("no tile");
	}

	@Test
	public void lastHoleEndsInResultAndRanking() {
		// Level 17 is the hole whose par the score below uses. Clearing it carries the saved 5
		// into the final result.
		prefs().edit().putInt("lastLevel", 17).putInt("lastScore", 5).commit();
		game = new GameHarness();
		game.tap(240, 470);
		game.waitScene(MyScenePre.class, 2000);
		game.waitScene(MySceneMain.class, 3000);
		game.playHole();
		// The saved 5 plus this hole's score. For example, 4 shots on a par of 4 gives 5.
		int score = 5 + game.loop.getShot() - MyMainLoop.PAR_TBL[17];
		game.waitScene(MySceneResult.class, 5000);
		assertEquals(score, game.loop.getScore());
		game.tap(240, 400);
		game.waitScene(MySceneRanking.class, 2000);
		// A fresh ranking fills its cells with 99, so the new score lands at rank 0 of MODE_A.
		assertEquals(0, game.loop.getRank());
		assertEquals(score, game.loop.getScoreRanking().getScoreCell(MyMainLoop.MODE_A, 0).getScore());
		game.waitFor("banner shown on the ranking", 2000, () -> banner() == View.VISIBLE);
		// the new row (rank 1) is underlined once the list has scrolled in
		game.waitFor("the underline", 4000, () -> game.surface.frame().getPixel(180, 190) == MyScene.COLOR_ULINE);
		game.tap(240, 400);
		game.waitScene(MySceneTitle.class, 2000);
	}

	@Test
	public void idleTitleShowsRankingDemo() {
		game = new GameHarness();
		// Left alone on the title, the game moves to the ranking demo, which highlights no row
		// (rank -1).
		game.waitScene(MySceneRanking.class, 15000);
		assertEquals(-1, game.loop.getRank());
		game.tap(240, 400);
		game.waitScene(MySceneTitle.class, 2000);
	}

	@Test
	public void continueResumesSavedHole() {
		prefs().edit().putInt("lastLevel", 4).putInt("lastScore", -2).putInt("lastMode", MyMainLoop.MODE_B).commit();
		game = new GameHarness();
		game.waitFor("the continue button", 2000, () -> game.surface.frame().getPixel(240, 470) != MyScene.COLOR_BG);
		// Leaving and returning from the title must not overwrite the seeded level. Preferences
		// are read only after the game thread has ended.
		game.leaveAndReturn();
		assertEquals(4, prefs().getInt("lastLevel", -1));
		game.tap(240, 470);
		game.waitScene(MyScenePre.class, 2000);
		assertEquals(4, game.loop.getLevel());
		assertEquals(-2, game.loop.getScore());
		assertTrue(game.loop.isModeB());
	}

	@Test
	public void soundButtonTogglesAndSavesLevel() {
		game = new GameHarness();
		game.waitFor("the title drawn", 2000, () -> game.surface.frame().getPixel(392, 351) != 0);
		// Keeps the "on" colour so the next wait can tell when the button is redrawn as off.
		int on = game.surface.frame().getPixel(392, 351);
		game.tap(392, 351);
		game.waitFor("sound off", 2000, () -> game.loop.getSoundLevel() == 0f);
		game.waitFor("the off button", 2000, () -> game.surface.frame().getPixel(392, 351) != on);
		game.tap(392, 351);
		game.waitFor("sound on", 2000, () -> game.loop.getSoundLevel() == MyMainLoop.INIT_SOUND_LEVEL);
		game.leaveAndReturn();
		// The sound level is read back from preferences after a full stop, with an exact (zero
		// delta) float comparison.
		assertEquals(MyMainLoop.INIT_SOUND_LEVEL, prefs().getFloat("sndLevel", -1), 0f);
	}

	@Test
	public void infoOpensInformationList() {
		game = new GameHarness();
		game.tap(430, 104);
		// Robolectric only records the started intent, so the test builds ShowInfoActivity from it
		// to check the list the intent opens.
		game.waitFor("info", 2000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ShowInfoActivity info = Robolectric.buildActivity(ShowInfoActivity.class, intent).setup().get();
		assertEquals("Information", info.getTitle().toString());
		ListView list = (ListView)((ViewGroup)info.findViewById(android.R.id.content)).getChildAt(0);
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(((TextView)row.findViewById(R.id.infotext)).getText().length() > 0);
		assertTrue(((TextView)row.findViewById(R.id.infosub)).getText().length() > 0);
	}

	@Test
	public void stopAndStartKeepsRankingResultsAndHole() {
		prefs().edit().putInt("lastLevel", 6).putInt("lastScore", 3).putInt("rndSeed", 777)
				.putInt("results0", -1).putInt("ranking1-0", -5).commit();
		game = new GameHarness();
		game.tap(240, 470);
		game.waitScene(MyScenePre.class, 2000);
		int[][] board = copy(game.loop.mPnlBuf);
		// Destroying the activity and building a new harness acts as a fresh launch that has only
		// the saved preferences to go on.
		game.controller.pause().stop().destroy();
		game = new GameHarness();
		assertTrue(game.loop.canContinue());
		assertEquals(-1, game.loop.getResults()[0]);
		assertEquals(-5, game.loop.getScoreRanking().getScoreCell(1, 0).getScore());
		game.tap(240, 470);
		game.waitScene(MyScenePre.class, 2000);
		assertEquals(6, game.loop.getLevel());
		assertEquals(3, game.loop.getScore());
		// the saved seed makes the same hole again
		assertTrue(Arrays.deepEquals(board, game.loop.mPnlBuf));
	}

	/**
	 * Clones each row so the snapshot shares no row arrays with the loop's buffers.
	 */
	private static int[][] copy(int[][] buf) {
		int[][] out = new int[buf.length][];
		for (int i = 0; i < buf.length; i++) out[i] = buf[i].clone();
		return out;
	}

	@Test
	public void bannerHiddenInPlayShownOnClear() {
		game = new GameHarness();
		game.waitFor("banner hidden on the title", 2000, () -> banner() == View.GONE);
		game.tap(120, 400);
		game.waitScene(MySceneMain.class, 5000);
		game.playHole();
		game.waitFor("banner shown on clear", 2000, () -> banner() == View.VISIBLE);
		game.waitFor("banner hidden on hole 2", 5000, () -> game.loop.getLevel() == 1 && banner() == View.GONE);
	}

	@Test
	public void pauseStopsTheHighlight() {
		game = new GameHarness();
		game.tap(120, 400);
		game.waitScene(MySceneMain.class, 5000);
		// The loop is paused in the main scene before the tap, so the shot is taken while paused.
		game.controller.pause();
		int x = game.loop.getCurPosX() + 1, y = game.loop.getCurPosY();
		game.tap(48 + 64 * x, 160 + 64 * y);
		game.waitFor("a shot", 2000, () -> game.loop.getShot() == 1);
		game.waitFor("300 ms", 1000, GameHarness.timeUp(300));
		// The highlight starts at 7 (playHole waits for it to drop below 7). Still reading 7 after
		// 300 ms shows the countdown is held while paused.
		assertEquals(7, game.loop.mInvBuf[y][x]);
		game.controller.resume();
		game.waitFor("the highlight to end", 2000, () -> game.loop.mInvBuf[y][x] == 0);
	}
}
