/*
 * Stand-in for the outside distance calculator that IDistanceCalculator names (see README): the
 * optimal string alignment form of the Damerau-Levenshtein distance, with its whole table.
 */
package extern;

public class DamerauLevenshteinDistance implements IDistanceCalculator {

	@Override
	public int calculate(String from, String to) {
		return calculateAndReturnFullResult(from, to).getDistance();
	}

	/**
	 * Cell [i][j] of the table is the distance between the first i characters of from and the
	 * first j of to.
	 */
	public DamerauLevenshteinDistanceResult calculateAndReturnFullResult(String from, String to) {
		int[][] d = new int[from.length() + 1][to.length() + 1];
		for (int i = 0; i <= from.length(); i++) {
			for (int j = 0; j <= to.length(); j++) {
				if (i == 0 || j == 0) {
					d[i][j] = i + j;
					continue;
				}
				int cost = from.charAt(i - 1) == to.charAt(j - 1) ? 0 : 1;
				d[i][j] = Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1), d[i - 1][j - 1] + cost);
				if (i > 1 && j > 1 && from.charAt(i - 1) == to.charAt(j - 2) && from.charAt(i - 2) == to.charAt(j - 1)) {
					d[i][j] = Math.min(d[i][j], d[i - 2][j - 2] + 1);
				}
			}
		}
		return new DamerauLevenshteinDistanceResult(d);
	}

	public static class DamerauLevenshteinDistanceResult {
		private final int[][] distanceMatrix;

		DamerauLevenshteinDistanceResult(int[][] distanceMatrix) {
			this.distanceMatrix = distanceMatrix;
		}

		public int getDistance() {
			int[] lastRow = distanceMatrix[distanceMatrix.length - 1];
			return lastRow[lastRow.length - 1];
		}

		public int[][] getDistanceMatrix() {
			return distanceMatrix;
		}
	}
}
