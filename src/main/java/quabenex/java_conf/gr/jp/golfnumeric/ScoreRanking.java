/*
 * Holds, per level, 20 scores kept in ascending order and initially all MAX_SCORE, so a lower
 * score ranks higher. insert finds the first cell not lower than the new score and shifts that
 * cell and those below it down one place, dropping the last. It then stores the new cell there and
 * returns its index, or -1 if every stored score is lower.
 */
package quabenex.java_conf.gr.jp.golfnumeric;

public class ScoreRanking {

	public static final int NUMOF_LEVEL = 4;
	public static final int NUMOF_RANK = 20;

	private ScoreCell[][] mScoreCell;

	public ScoreRanking() {
		mScoreCell = new ScoreCell[NUMOF_LEVEL][NUMOF_RANK];
		for (int i = 0; i < mScoreCell.length; i++) {
			for (int j = 0; j < mScoreCell[i].length; j++) {
				mScoreCell[i][j] = new ScoreCell(MyMainLoop.MAX_SCORE);
			}
		}
	}

	public ScoreCell getScoreCell(int level, int rank) {
		return mScoreCell[level][rank];
	}

	public int insert(int level, int score) {
		ScoreCell scoreCell = new ScoreCell(score);

		for (int i = 0; i < mScoreCell[level].length; i++) {
			// Using >= puts a new score ahead of equal ones. For example, inserting 5 into 3, 5,
			// 5, ... returns index 1.
			if (mScoreCell[level][i].getScore() >= scoreCell.getScore()) {
				shiftRank(level, i);
				mScoreCell[level][i] = scoreCell;
				return i;
			}
		}

		return -1;
	}

	public void set(int level, int rank, int score) {
		mScoreCell[level][rank].setScore(score);
	}

	private void shiftRank(int level, int startRank) {
		// Copying from the bottom up moves each reference once without overwriting; the old last
		// entry is discarded.
		for (int i = mScoreCell[level].length - 1; i > startRank; i--) {
			mScoreCell[level][i] = mScoreCell[level][i - 1];
		}
	}

	public class ScoreCell {
		private int score;

		public ScoreCell(int score) {
			this.score = score;
		}

		int getScore() {
			return score;
		}

		void setScore(int score) {
			this.score = score;
		}
	}
}
