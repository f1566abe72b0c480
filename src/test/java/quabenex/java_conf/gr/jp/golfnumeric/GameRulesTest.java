/*
 * Checks the game rules by calling MyMainLoop directly, with no surface and no running thread.
 * pathDist (a breadth-first search around trees) and jumps (rounds of up to three-tile leaps)
 * independently recompute the distances, the enabled tiles and the fewest shots each generated
 * board should have. The other tests cover ranking order, score clamping, tap handling, hints, the
 * ranking demo and touch scaling.
 */
package quabenex.java_conf.gr.jp.golfnumeric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on, through a MyMainLoop whose thread is not started. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
	/**
	 * Because its thread never starts, tests call the methods that touch handling would reach and
	 * check the buffers at once.
	 */
	private final MyMainLoop loop = new MyMainLoop(RuntimeEnvironment.getApplication());

	private void set(String name, int value) throws ReflectiveOperationException {
		Field f = MyMainLoop.class.getDeclaredField(name);
		f.setAccessible(true);
		f.setInt(loop, value);
	}

	/**
	 * A tile is a wall when either buffer holds 256 or more. Trees are counted in mOpnBuf and
	 * ponds in mPnlBuf.
	 */
	private boolean wall(int col, int row) {
		return loop.mOpnBuf[row][col] >= 256 || loop.mPnlBuf[row][col] >= 256;
	}

	/** Steps from (x, y) to each tile, around trees; -1 where none reach. */
	private int[][] pathDist(int x, int y) {
		int[][] dist = new int[9][7];
		for (int[] row : dist) Arrays.fill(row, -1);
		dist[y][x] = 0;
		ArrayDeque<int[]> queue = new ArrayDeque<>();
		queue.add(new int[] {x, y});
		while (!queue.isEmpty()) {
			int[] p = queue.poll();
			for (int[] d : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
				int c = p[0] + d[0], r = p[1] + d[1];
				// Skips tiles off the 7 x 9 board, tiles already reached and trees.
				if (c < 0 || r < 0 || c >= 7 || r >= 9 || dist[r][c] >= 0 || loop.mOpnBuf[r][c] >= 256) continue;
				dist[r][c] = dist[p[1]][p[0]] + 1;
				queue.add(new int[] {c, r});
			}
		}
		return dist;
	}

	/** Fewest jumps of up to 3 tiles (over anything) from the cursor to (x, y), landing on no wall. */
	private int jumps(int x, int y) {
		int[][] n = new int[9][7];
		for (int[] row : n) Arrays.fill(row, 9);
		n[loop.getCurPosY()][loop.getCurPosX()] = 0;
		for (int step = 1; step <= 8; step++) {
			for (int r = 0; r < 9; r++) for (int c = 0; c < 7; c++) {
				if (n[r][c] != step - 1) continue;
				for (int r2 = 0; r2 < 9; r2++) for (int c2 = 0; c2 < 7; c2++) {
					if (Math.abs(r2 - r) + Math.abs(c2 - c) <= 3 && !wall(c2, r2) && n[r2][c2] > step) n[r2][c2] = step;
				}
			}
		}
		return n[y][x];
	}

	@Test
	public void rankingInsertKeepsLowerFirstAndTiesAhead() {
		ScoreRanking ranking = new ScoreRanking();
		ScoreRanking.ScoreCell old = ranking.getScoreCell(0, 0);
		assertEquals(0, ranking.insert(0, 5));
		assertEquals(0, ranking.insert(0, -3));
		assertEquals(1, ranking.insert(0, 5));
		assertEquals(5, ranking.getScoreCell(0, 2).getScore());
		assertEquals(old, ranking.getScoreCell(0, 3));
		assertEquals(99, ranking.getScoreCell(1, 0).getScore());
		for (int i = 0; i < 20; i++) ranking.set(0, i, i);
		assertEquals(-1, ranking.insert(0, 20));
		assertEquals(19, ranking.getScoreCell(0, 19).getScore());
	}

	@Test
	public void boardsAndEnabledTilesFollowPathDistance() throws ReflectiveOperationException {
		for (int mode = 0; mode < 2; mode++) {
			// A title tap at x = 30 picks mode A and one at x = 270 picks mode B.
			loop.startPlay(mode == 0 ? 30 : 270, 380);
			for (int level = 0; level < MyMainLoop.DIST_TBL.length; level++) {
				int x = loop.getCurPosX(), y = loop.getCurPosY();
				assertEquals(MyMainLoop.DIST_TBL[level], loop.mPnlBuf[y][x]);
				int trees = 0, ponds = 0, holes = 0;
				int[] hole = null;
				for (int r = 0; r < 9; r++) for (int c = 0; c < 7; c++) {
					trees += loop.mOpnBuf[r][c] == MyMainLoop.PNL_FOREST ? 1 : 0;
					ponds += loop.mPnlBuf[r][c] == MyMainLoop.PNL_POND ? 1 : 0;
					if (!wall(c, r) && loop.mPnlBuf[r][c] == 0) {
						holes++;
						hole = new int[] {c, r};
					}
				}
				// The trees total FOREST_TBL[level] squared.
				assertEquals(MyMainLoop.FOREST_TBL[level] * MyMainLoop.FOREST_TBL[level], trees);
				assertEquals(MyMainLoop.POND_TBL[level] > 0, ponds > 0);
				// Exactly one open tile with distance 0 is the hole.
				assertEquals(1, holes);
				// every tile shows its distance to the hole around the trees
				int[][] toHole = pathDist(hole[0], hole[1]);
				int[][] fromCursor = pathDist(x, y);
				for (int r = 0; r < 9; r++) for (int c = 0; c < 7; c++) {
					if (wall(c, r)) {
						assertEquals(0, loop.mEblBuf[r][c]);
						continue;
					}
					assertEquals(toHole[r][c], loop.mPnlBuf[r][c]);
					// A tile is enabled exactly when the cursor can walk to it around trees in
					// DIST_THRE steps or fewer.
					assertEquals(fromCursor[r][c] <= MyMainLoop.DIST_THRE ? 1 : 0, loop.mEblBuf[r][c]);
				}
				Field minShot = MyMainLoop.class.getDeclaredField("mMinShot");
				minShot.setAccessible(true);
				assertEquals(jumps(hole[0], hole[1]), minShot.getInt(loop));
				loop.nextStage();
			}
			// After the last level, play wraps back to level 0 with nothing left to continue.
			assertTrue(loop.getLevel() == 0 && !loop.canContinue());
		}
	}

	@Test
	public void totalScoreIsClampedTo99() throws ReflectiveOperationException {
		loop.startPlay(30, 380);
		set("mScore", 98);
		set("mShot", 99);
		loop.stageClear();
		assertEquals(99, loop.getScore());
		assertEquals(99 - MyMainLoop.PAR_TBL[0], loop.getResults()[0]);
		set("mScore", -98);
		set("mShot", 1);
		loop.stageClear();
		assertEquals(-99, loop.getScore());
	}

	@Test
	public void tapsOffTheBoardOnDisabledOrCurrentTileAreNoShot() {
		loop.startPlay(30, 380);
		int x = loop.getCurPosX(), y = loop.getCurPosY();
		// x = 8 is left of the board, which starts at x = 16. y = 720 is below it, since 128 + 9 *
		// 64 = 704.
		loop.startCurPos(8, 400);
		loop.startCurPos(200, 720);
		loop.startCurPos(48 + 64 * x, 160 + 64 * y);
		loop.startCurPos(48 + 64 * x, 160);
		assertEquals(0, loop.mEblBuf[0][x]);
		assertEquals(0, loop.getShot());
		// The right neighbour is enabled, so the tap counts as a shot and moves the cursor there.
		loop.startCurPos(48 + 64 * (x + 1), 160 + 64 * y);
		assertEquals(1, loop.getShot());
		assertEquals(x + 1, loop.getCurPosX());
	}

	@Test
	public void hintsOpenOnlyUnopenedTilesInRange() {
		loop.startPlay(270, 380);
		loop.startMain();
		assertTrue(loop.getHintRest() == 2);
		int x = loop.getCurPosX();
		// Taps on row 8 and on row 0 of the cursor's column spend no hint, and row 0 is not
		// hint-enabled.
		loop.startCurPosHint(48 + 64 * x, 160 + 64 * 8);
		loop.startCurPosHint(48 + 64 * x, 160);
		assertEquals(0, loop.mEblHintBuf[0][x]);
		assertEquals(2, loop.getHintRest());
		loop.startCurPosHint(48 + 64 * x, 160 + 64 * 7);
		assertEquals(1, loop.getHintRest());
		assertEquals(1, loop.mOpnBuf[7][x]);
		// Tapping a tile that is already open spends no second hint.
		loop.startCurPosHint(48 + 64 * x, 160 + 64 * 7);
		assertEquals(1, loop.getHintRest());
	}

	@Test
	public void rankingDemoAlternatesModesWithoutHighlight() {
		// Each call flips the demo's mode, starting with MODE_A, and never marks a rank.
		loop.changeRankingDemo();
		assertEquals(-1, loop.getRank());
		assertEquals(MyMainLoop.MODE_A, loop.getRankingMode());
		loop.changeRankingDemo();
		assertEquals(MyMainLoop.MODE_B, loop.getRankingMode());
		loop.changeRankingDemo();
		assertEquals(MyMainLoop.MODE_A, loop.getRankingMode());
	}

	@Test
	public void continueWithNothingSavedDoesNothing() {
		// Tapping continue with no save starts nothing and leaves the scene null.
		loop.startPlay(240, 470);
		assertFalse(loop.canContinue());
		assertNull(GameHarness.get(loop, "mCurScene"));
	}

	@Test
	public void touchesScaleFromDisplayToSurface() {
		// Touch points scale by surface size over display size. For example, 540 * 480 / 1080 =
		// 240 and 960 * 800 / 1920 = 400.
		MyMotionEvent.setScreenSize(1080, 1920, 480, 800);
		MyMotionEvent event = new MyMotionEvent(1, 540, 960);
		assertEquals(240f, event.getX(), 0f);
		assertEquals(400f, event.getY(), 0f);
		assertEquals(1, event.getAction());
	}
}
