package org.pelnevo.bdb;

import com.sleepycat.bind.tuple.TupleBinding;
import com.sleepycat.je.DatabaseEntry;
import com.sleepycat.je.SecondaryDatabase;
import com.sleepycat.je.SecondaryKeyCreator;

import java.nio.charset.StandardCharsets;

import org.pelnevo.utils.StringTools;

/**
 * Secondary key creator whose key is the SHA-1 digest of a record's contents, so that
 * documents with the same text share one secondary key.
 */
public class SecKeyDoc implements SecondaryKeyCreator {

	private TupleBinding binding;

	public SecKeyDoc(TupleBinding binding) {
		this.binding = binding;
	}

	public boolean createSecondaryKey(SecondaryDatabase sdb, DatabaseEntry key,
			DatabaseEntry data, DatabaseEntry result) {
		StoreAbleDoc doc = (StoreAbleDoc) binding.entryToObject(data);
		result.setData(StringTools.shaDigest(doc.getContents().toString()).getBytes(StandardCharsets.UTF_8));
		return true;
	}
}
