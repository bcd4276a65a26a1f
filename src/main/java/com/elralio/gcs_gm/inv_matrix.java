package com.elralio.gcs_gm;

/**
 * Matrix inverse for the normal equations of the compass sphere fit.
 */
public class inv_matrix {
	/** Inverse of a square matrix by Gauss-Jordan elimination with partial pivoting. */
	public static double[][] inv(double[][] a) {
		int n = a.length;
		// Augmented [A | I]. Once the left half becomes I, the right half is the inverse.
		double[][] m = new double[n][2 * n];
		for (int i = 0; i < n; i++) {
			System.arraycopy(a[i], 0, m[i], 0, n);
			m[i][n + i] = 1;
		}
		for (int col = 0; col < n; col++) {
			// The row with the largest magnitude in the column is used as pivot, to limit
			// rounding. A singular matrix leaves p at 0, giving Infinity or NaN rather than an
			// exception.
			int pivot = col;
			for (int r = col + 1; r < n; r++)
				if (Math.abs(m[r][col]) > Math.abs(m[pivot][col]))
					pivot = r;
			double[] t = m[col];
			m[col] = m[pivot];
			m[pivot] = t;
			double p = m[col][col];
			for (int c = 0; c < 2 * n; c++)
				m[col][c] /= p;
			for (int r = 0; r < n; r++) {
				if (r == col)
					continue;
				double f = m[r][col];
				for (int c = 0; c < 2 * n; c++)
					m[r][c] -= f * m[col][c];
			}
		}
		double[][] res = new double[n][n];
		for (int i = 0; i < n; i++)
			System.arraycopy(m[i], n, res[i], 0, n);
		return res;
	}
}
