package org.pelnevo.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Static helpers for strings: cleaning, padding, hashing and comparing.
 */
public class StringTools {

	/**
	 * Collapses runs of whitespace to one space and trims the ends.
	 */
	public static String filterChars(String s) {
		return s.replaceAll("\\s+", " ").trim();
	}

	/**
	 * Drops every character found in badChars, then collapses whitespace as filterChars(s).
	 */
	public static String filterChars(String s, String badChars) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray())
			if (badChars.indexOf(c) < 0)
				sb.append(c);
		return filterChars(sb.toString());
	}

	/**
	 * Returns the lower-cased text after the last dot of the file name, or "" if it has no dot.
	 */
	public static String getSuffix(String name) {
		String file = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		int dot = file.lastIndexOf('.');
		return (dot < 0) ? "" : file.substring(dot + 1).toLowerCase(Constants.LOCALE);
	}

	/**
	 * Left adjusts s in len characters padded with spaces (see the five-argument form).
	 */
	public static String fillin(String s, int len) {
		return fillin(s, len, true, ' ');
	}

	/**
	 * Left or right adjusts s in len characters padded with spaces.
	 */
	public static String fillin(String s, int len, boolean left) {
		return fillin(s, len, left, ' ');
	}

	/**
	 * Left adjusts s in len characters padded with pad.
	 */
	public static String fillin(String s, int len, char pad) {
		return fillin(s, len, true, pad);
	}

	/**
	 * Fits s in len characters: a short s is padded up to len, a long one is cut and marked
	 * with three pad characters.
	 */
	public static String fillin(String s, int len, boolean left, char pad) {
		return fillin(s, len, left, pad, (s.length() <= len) ? len - s.length() : 3);
	}

	/**
	 * Adds padCount pad characters to s, after it when left is true, else before it, and cuts
	 * s to len - padCount characters (keeping its start when left, else its end).
	 */
	public static String fillin(String s, int len, boolean left, char pad, int padCount) {
		int keep = len - padCount;
		String cut = (s.length() <= keep) ? s : (left) ? s.substring(0, keep) : s.substring(s.length() - keep);
		String fill = String.valueOf(pad).repeat(Math.max(padCount, 0));
		return (left) ? cut + fill : fill + cut;
	}

	/**
	 * Drops HTML character entities such as &amp;nbsp; and &amp;#160;.
	 */
	public static String removeAmpersandStrings(String s) {
		return s.replaceAll("&[A-Za-z0-9#]+;", "");
	}

	/**
	 * Doubles every backslash.
	 */
	public static String escapeText(String s) {
		return s.replace("\\", "\\\\");
	}

	/**
	 * Returns the SHA-1 digest of the UTF-8 bytes of s as 40 hex digits.
	 */
	public static String shaDigest(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%040x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Turns a file path into words: separators, colons and dots become single spaces.
	 */
	public static String parseFile(String path) {
		return filterChars(path.replaceAll("[/\\\\:.]", " "));
	}

	/**
	 * Upper-cases the first letter and lower-cases the rest; null gives "".
	 */
	public static String firstLetterUC(String s) {
		if (s == null || s.isEmpty())
			return "";
		return s.substring(0, 1).toUpperCase(Constants.LOCALE) + s.substring(1).toLowerCase(Constants.LOCALE);
	}

	/**
	 * Keeps the first mark of each run of punctuation and turns the rest into spaces, so the
	 * length is unchanged.
	 */
	public static String cleanString(char[] chars) {
		StringBuilder sb = new StringBuilder(chars.length);
		for (int i = 0; i < chars.length; i++)
			sb.append((i > 0 && isPunct(chars[i]) && isPunct(chars[i - 1])) ? ' ' : chars[i]);
		return sb.toString();
	}

	private static boolean isPunct(char c) {
		return !Character.isLetterOrDigit(c) && !Character.isWhitespace(c);
	}

	/**
	 * Returns the shared distinct words (case ignored) over all distinct words of both strings.
	 */
	public static double stringSimilarity(String s1, String s2) {
		Set<String> common = words(s1);
		Set<String> all = new HashSet<String>(common);
		Set<String> w2 = words(s2);
		all.addAll(w2);
		common.retainAll(w2);
		return (double) common.size() / all.size();
	}

	private static Set<String> words(String s) {
		String clean = s.toLowerCase(Constants.LOCALE).replaceAll("[^\\p{L}\\p{N}]", " ");
		return new HashSet<String>(Arrays.asList(filterChars(clean).split(" ")));
	}

	/**
	 * Returns the Levenshtein distance: the fewest character insertions, deletions and
	 * substitutions that turn s1 into s2.
	 */
	public static int editDistance(String s1, String s2) {
		int[] prev = new int[s2.length() + 1];
		int[] cur = new int[s2.length() + 1];
		for (int j = 0; j <= s2.length(); j++)
			prev[j] = j;
		for (int i = 1; i <= s1.length(); i++) {
			cur[0] = i;
			for (int j = 1; j <= s2.length(); j++) {
				int sub = prev[j - 1] + ((s1.charAt(i - 1) == s2.charAt(j - 1)) ? 0 : 1);
				cur[j] = Math.min(sub, Math.min(prev[j], cur[j - 1]) + 1);
			}
			int[] t = prev; prev = cur; cur = t;
		}
		return prev[s2.length()];
	}

	/**
	 * Returns a Pattern matching "&lt;/T&gt;", whitespace, "&lt;T&gt;" for any of the types T;
	 * replacing its matches with one space merges neighbouring entities of one type.
	 */
	public static Pattern getCollapsePattern(String[] types) {
		return Pattern.compile("</(" + String.join("|", types) + ")>\\s*<\\1>");
	}
}
