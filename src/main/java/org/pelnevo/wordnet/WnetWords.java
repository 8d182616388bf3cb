package org.pelnevo.wordnet;

/**
 * A WordNet word (key word!!!pos): its synset ids, part-of-speech letter then 8-digit offset, space-separated in sense order.
 */
public class WnetWords extends WnetRecord {

	public WnetWords() {
		this("");
	}

	public WnetWords(String synsets) {
		super(synsets, WnetWords::new);
	}

	public String getSynsets() {
		return getContents().toString();
	}
}
