package org.pelnevo.utils;

import java.math.BigDecimal;
import java.util.Random;

/**
 * Static helpers for counting, probabilities and word association scores.
 */
public class MathTools {

	private static final Random RANDOM = new Random();

	/**
	 * Returns a random integer, uniform in [lo, hi).
	 */
	public static int nextInt(int lo, int hi) {
		return lo + RANDOM.nextInt(hi - lo);
	}

	/**
	 * Returns n! (exact up to 20!).
	 */
	public static long factorial(int n) {
		long f = 1;
		for (int i = 2; i <= n; i++)
			f *= i;
		return f;
	}

	/**
	 * Returns n! exactly.
	 */
	public static BigDecimal bigFactorial(int n) {
		BigDecimal f = BigDecimal.ONE;
		for (int i = 2; i <= n; i++)
			f = f.multiply(BigDecimal.valueOf(i));
		return f;
	}

	/**
	 * Returns the number of combinations of k items out of n.
	 */
	public static double combo(int n, int k) {
		double c = 1;
		// after step i, c is the whole number C(n-k+i, i)
		for (int i = 1; i <= k; i++)
			c = c * (n - k + i) / i;
		return c;
	}

	/**
	 * Returns the number of combinations of k items out of n exactly.
	 */
	public static BigDecimal bigCombo(int n, int k) {
		BigDecimal c = BigDecimal.ONE;
		for (int i = 1; i <= k; i++)
			c = c.multiply(BigDecimal.valueOf(n - k + i)).divide(BigDecimal.valueOf(i));
		return c;
	}

	/**
	 * Returns the base 2 logarithm of x.
	 */
	public static double log2(double x) {
		return Math.log(x) / Math.log(2);
	}

	/**
	 * Returns the probability of k successes in n trials of probability p.
	 */
	public static double binomial(int k, int n, double p) {
		return combo(n, k) * Math.pow(p, k) * Math.pow(1 - p, n - k);
	}

	/**
	 * Returns Dunning's log-likelihood ratio -2 log lambda for a word pair, from the counts of
	 * word 1 (c1), word 2 (c2), the pair (c12) and the corpus size (n).
	 */
	public static double lratio(double c1, double c2, double c12, double n) {
		double p = c2 / n, p1 = c12 / c1, p2 = (c2 - c12) / (n - c1);
		return -2 * (logL(c12, c1, p) + logL(c2 - c12, n - c1, p)
				- logL(c12, c1, p1) - logL(c2 - c12, n - c1, p2));
	}

	// log of x^k (1-x)^(n-k), taking 0 log 0 as 0
	private static double logL(double k, double n, double x) {
		return ((k == 0) ? 0 : k * Math.log(x)) + ((n == k) ? 0 : (n - k) * Math.log(1 - x));
	}

	/**
	 * Returns Pearson's chi-square for the 2x2 table of a word pair, from the same counts as
	 * lratio.
	 */
	public static double chiSquaredIndependence(double c1, double c2, double c12, double n) {
		double o12 = c1 - c12, o21 = c2 - c12, o22 = n - c1 - c2 + c12;
		double d = c12 * o22 - o12 * o21;
		return n * d * d / (c1 * c2 * (o12 + o22) * (o21 + o22));
	}
}
