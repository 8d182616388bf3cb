package org.pelnevo.ch7;

import com.aliasi.tokenizer.EnglishStopTokenizerFactory;
import com.aliasi.tokenizer.IndoEuropeanTokenizerFactory;
import com.aliasi.tokenizer.Tokenizer;
import com.aliasi.tokenizer.TokenizerFactory;
import com.aliasi.util.AbstractExternalizable;
import com.aliasi.util.Compilable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * This is a derived TokenizerFactory that splits
 * the document into tokens first. It then removes
 * the stop-words from the tokens.
 *
 * 
 */
public class EnglishTokenizerFactory implements
	TokenizerFactory, Compilable{
	
	/**
	 * TokenizerFactory instance
	 */
	public static final TokenizerFactory FACTORY = 
		new IndoEuropeanTokenizerFactory();

	/** 
	 * Tokenizes the characters for token-based language
	 * models. Returns the tokenizer of an
	 * EnglishStopTokenizerFactory
	 * @param cs: character array
	 * @param start: starting position
	 * @param length: length of the chars to be parsed
	 * @return tokenizer with the stop words filtered out
	 */
	public Tokenizer tokenizer(char[] cs, int start, int length) {
		// filters stop words from tokenizer
		return new EnglishStopTokenizerFactory(
				new IndoEuropeanTokenizerFactory()).tokenizer(cs, start, 
						length);
	}
	/**
	 * No state is written. Reading it back yields a new EnglishTokenizerFactory,
	 * so the stop words stay filtered.
	 */
	public void compileTo(ObjectOutput objOut) throws IOException {
		// serialize through the Externalizer Object
		objOut.writeObject(new Externalizer());
	}
	
	/**
	 * Notice the use of the Externalizer Object from inside
	 * this TokenizerFactory.
	 *
	 */
	private static class Externalizer 
		extends AbstractExternalizable {
		
		/**
		 * Must not change, or models compiled earlier will no longer deserialize.
		 */
		static final long serialVersionUID = 3826670589236636230L;
		/**
		 * Externalizable needs a public no-argument constructor to recreate this object on read.
		 */
		public Externalizer() {}

		public void writeExternal(ObjectOutput objOut) {}

		public Object read(ObjectInput objIn) {
			return new EnglishTokenizerFactory();
		}

	}
}
