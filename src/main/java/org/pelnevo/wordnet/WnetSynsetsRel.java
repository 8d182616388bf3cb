package org.pelnevo.wordnet;

/**
 * A semantic relationship (key synset!!!relationship): the related synset ids, space-separated.
 */
public class WnetSynsetsRel extends WnetRecord {

	public WnetSynsetsRel() {
		this("");
	}

	public WnetSynsetsRel(String synsets) {
		super(synsets, WnetSynsetsRel::new);
	}

	public String getSynsets() {
		return getContents().toString();
	}
}
