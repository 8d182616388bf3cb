package org.pelnevo.wordnet;

/**
 * An exception-list entry (key word!!!pos): the base form of an irregular word.
 */
public class WnetExcWords extends WnetRecord {

	public WnetExcWords() {
		this("");
	}

	public WnetExcWords(String word) {
		super(word, WnetExcWords::new);
	}

	public String getWord() {
		return getContents().toString();
	}
}
