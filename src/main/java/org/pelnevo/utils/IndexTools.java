package org.pelnevo.utils;

import com.sleepycat.je.DatabaseException;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.lucene.index.IndexReader;
import org.pelnevo.bdb.SecKeyDoc;
import org.pelnevo.bdb.TxtBinding;
import org.pelnevo.bdb.TxtDoc;

/**
 * Keeps the search engine's BDB documents and its Lucene index in step.
 */
public class IndexTools {

	static Logger logger = Logger.getLogger(IndexTools.class.getName());

	/**
	 * @return true when a document with the same contents is in the current database, found
	 * through the secondary database of contents digests
	 */
	public static boolean dupDoc(DbTools dbt, TxtDoc txtDoc) {
		return dbt.fetchSec(StringTools.shaDigest(txtDoc.getContents().toString())) != null;
	}

	/**
	 * Stores the document in the current database under its id
	 */
	public static boolean addDoc(DbTools dbt, TxtDoc txtDoc) {
		return dbt.insert(txtDoc.getId(), txtDoc);
	}

	/**
	 * Reports the number of stored documents and of indexed documents
	 */
	public StringBuffer indexSummary(DbTools dbt) {
		StringBuffer sb = new StringBuffer();
		sb.append("Documents in " + Constants.SE_DOCS + ": " + dbt.sizeDB(Constants.SE_DOCS) + Constants.NEWLINE);
		if (!IndexReader.indexExists(Constants.SE_INDEX_DIR))
			return sb.append("No index in " + Constants.SE_INDEX_DIR);
		try {
			IndexReader ir = IndexReader.open(Constants.SE_INDEX_DIR);
			sb.append("Documents in the index: " + ir.numDocs());
			ir.close();
		} catch (IOException ie) {
			sb.append("Could not read the index: " + ie.getMessage());
		}
		return sb;
	}

	/**
	 * Rebuilds the secondary database from the stored documents
	 */
	public StringBuffer dbRepair(DbTools dbt) {
		StringBuffer sb = new StringBuffer();
		if (!dbt.openDB(Constants.SE_DOCS, false))
			return sb.append("No database " + Constants.SE_DOCS + " to repair");
		if (dbt.createSecDB(Constants.SE_SEC_DOCS, false, new SecKeyDoc(new TxtBinding())))
			sb.append("Rebuilt " + Constants.SE_SEC_DOCS + " with " + dbt.sizeDB(Constants.SE_DOCS) + " documents");
		else
			sb.append("Could not rebuild " + Constants.SE_SEC_DOCS);
		dbt.closeDB();
		return sb;
	}

	/**
	 * Deletes from the index every document whose id has no record in the document database
	 */
	public StringBuffer indexRepair(DbTools dbt) {
		StringBuffer sb = new StringBuffer();
		if (!IndexReader.indexExists(Constants.SE_INDEX_DIR))
			return sb.append("No index in " + Constants.SE_INDEX_DIR + " to repair");
		if (!dbt.openDB(Constants.SE_DOCS, true))
			return sb.append("No database " + Constants.SE_DOCS + " to check the index against");
		int deleted = 0;
		try {
			IndexReader ir = IndexReader.open(Constants.SE_INDEX_DIR);
			for (int i = 0; i < ir.maxDoc(); i++) {
				if (!ir.isDeleted(i) && !dbt.exists(ir.document(i).get("id"))) {
					ir.deleteDocument(i);
					deleted++;
				}
			}
			ir.close();
			sb.append("Deleted " + deleted + " documents from the index");
		} catch (IOException ie) {
			sb.append("Could not repair the index: " + ie.getMessage());
		} catch (DatabaseException de) {
			sb.append("Could not read " + Constants.SE_DOCS + ": " + de.getMessage());
		}
		dbt.closeDB();
		return sb;
	}
}
