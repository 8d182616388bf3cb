package org.pelnevo.wordnet;

/**
 * A WordNet synset (key: its id): its words, space-separated, the parts of each word joined by "_".
 */
public class WnetSynsets extends WnetRecord {

	public WnetSynsets() {
		this("");
	}

	public WnetSynsets(String words) {
		super(words, WnetSynsets::new);
	}

	public String getWords() {
		return getContents().toString();
	}
}
