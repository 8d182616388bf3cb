/*
 * A plain text document whose id, file name, last change time and contents TxtBinding writes to a
 * BDB record and reads back in that order; DbTools stores it through getBdbBinding.
 */
package org.pelnevo.bdb;

import com.sleepycat.bind.tuple.TupleBinding;

/**
 * A plain text document: its id (the BDB key), file name, last change (ms) and contents.
 */
public class TxtDoc extends StoreAbleDoc {

	/**
	 * Each document gets its own TxtBinding, which DbTools uses to write the record.
	 */
	private TupleBinding bdbBinding = new TxtBinding();
	private String id = "";
	private String fileName = "";
	private long mdate = 0;

	public TxtDoc() {
	}

	public TxtDoc(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public TupleBinding getBdbBinding() {
		return bdbBinding;
	}

	@Override
	public void setBdbBinding(TupleBinding bdbBinding) {
		this.bdbBinding = bdbBinding;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getMdate() {
		return mdate;
	}

	public void setMdate(long mdate) {
		this.mdate = mdate;
	}
}
