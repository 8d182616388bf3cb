/*
 * LingPipe tokenizer factory that runs the whole char range through Lucene's standard tokenizer,
 * standard filter and lower-case filter up front, then hands the collected words out one at a time
 * with their offsets.
 */
package org.pelnevo.ch2;

import com.aliasi.tokenizer.Tokenizer;
import com.aliasi.tokenizer.TokenizerFactory;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;

/**
 * LingPipe tokenizer factory giving the lower-cased standard words of StandardBgramAnalyzer,
 * without the bigrams, for training the spell checker.
 */
public class StandardBgramTokenizerFactory implements TokenizerFactory, Serializable {
	static final long serialVersionUID = 1L;

	public Tokenizer tokenizer(char[] cs, int start, int length) {
		final ArrayList<Token> words = new ArrayList<Token>();
		// The reader starts at cs[start], so the word offsets count from start and not from the
		// beginning of the array.
		TokenStream ts = new LowerCaseFilter(new StandardFilter(
				new StandardTokenizer(new CharArrayReader(cs, start, length))));
		try {
			for (Token token = ts.next(); token != null; token = ts.next())
				words.add(token);
		} catch (IOException ie) {
			// a char array reader does not fail
		}
		return new Tokenizer() {
			private int i = 0;

			public String nextToken() {
				return (i < words.size()) ? words.get(i++).term() : null;
			}

			// Only valid after nextToken has returned a word; before the first call i is 0, and
			// get(-1) throws.
			public int lastTokenStartPosition() {
				return words.get(i - 1).startOffset();
			}

			public int lastTokenEndPosition() {
				return words.get(i - 1).endOffset();
			}
		};
	}
}
