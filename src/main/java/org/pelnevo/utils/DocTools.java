package org.pelnevo.utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardAnalyzer;

/**
 * Static helpers that turn texts into term vectors and compare them.
 */
public class DocTools {

	private static final Analyzer ANALYZER = new StandardAnalyzer();

	/**
	 * Returns the term frequencies of the text (lower-cased StandardAnalyzer words, stop words
	 * out), scaled to unit length.
	 */
	public static HashMap<String, Double> getVector(String text) throws IOException {
		HashMap<String, Double> vector = new HashMap<String, Double>();
		TokenStream ts = ANALYZER.tokenStream("contents", new StringReader(text));
		Token reusable = new Token();
		for (Token t = ts.next(reusable); t != null; t = ts.next(reusable))
			vector.merge(t.term(), 1.0, Double::sum);
		ts.close();
		double norm = 0;
		for (double f : vector.values())
			norm += f * f;
		norm = Math.sqrt(norm);
		for (Map.Entry<String, Double> e : vector.entrySet())
			e.setValue(e.getValue() / norm);
		return vector;
	}

	/**
	 * Returns the cosine similarity, 0 to 1, of two vectors made by getVector.
	 */
	public static double compareVector(Map<String, Double> a, Map<String, Double> b) {
		double dot = 0;
		for (Map.Entry<String, Double> e : a.entrySet())
			if (b.containsKey(e.getKey()))
				dot += e.getValue() * b.get(e.getKey());
		return dot;
	}
}
