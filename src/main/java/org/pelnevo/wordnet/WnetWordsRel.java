package org.pelnevo.wordnet;

/**
 * A lexical relationship (key word!!!relationship!!!pos): the related words, space-separated.
 */
public class WnetWordsRel extends WnetRecord {

	public WnetWordsRel() {
		this("");
	}

	public WnetWordsRel(String words) {
		super(words, WnetWordsRel::new);
	}

	public String getWords() {
		return getContents().toString();
	}
}
