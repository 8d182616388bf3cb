package org.pelnevo.utils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MultiSearcher;
import org.apache.lucene.search.Searchable;

/**
 * Opens readers and searchers on Lucene index directories.
 */
public class SearchTools {

	public static IndexReader getReader(String dir) throws IOException {
		return IndexReader.open(dir);
	}

	public static IndexSearcher getSearcher(String dir) throws IOException {
		return new IndexSearcher(dir);
	}

	/**
	 * @return one searcher over those of the directories that hold an index
	 */
	public static MultiSearcher getSearcher(String[] dirs) throws IOException {
		ArrayList<Searchable> searchers = new ArrayList<Searchable>();
		for (String dir : dirs)
			if (IndexReader.indexExists(dir))
				searchers.add(getSearcher(dir));
		return new MultiSearcher(searchers.toArray(new Searchable[searchers.size()]));
	}
}
