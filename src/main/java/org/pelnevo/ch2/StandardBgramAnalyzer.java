package org.pelnevo.ch2;

import java.io.IOException;
import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;

/**
 * Lower-cased standard words, stop words kept, and beside each word the bigram of it and the
 * next word ("supreme court") at the same position, so phrase queries still match and bigrams
 * are indexed terms.
 */
public class StandardBgramAnalyzer extends Analyzer {

	public TokenStream tokenStream(String fieldName, Reader reader) {
		return new BigramFilter(new LowerCaseFilter(new StandardFilter(new StandardTokenizer(reader))));
	}

	/**
	 * Passes each word through and follows it with its bigram, at position increment 0
	 */
	private static class BigramFilter extends TokenFilter {
		private Token next = null;
		private Token bigram = null;

		BigramFilter(TokenStream input) {
			super(input);
		}

		public Token next() throws IOException {
			if (bigram != null) {
				Token token = bigram;
				bigram = null;
				return token;
			}
			Token word = (next != null) ? next : input.next();
			if (word == null)
				return null;
			next = input.next();
			if (next != null) {
				bigram = new Token(word.term() + " " + next.term(), word.startOffset(), next.endOffset());
				bigram.setPositionIncrement(0);
			}
			return word;
		}
	}
}
