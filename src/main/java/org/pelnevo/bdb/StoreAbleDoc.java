package org.pelnevo.bdb;

import com.sleepycat.bind.tuple.TupleBinding;

/**
 * A document that can be stored in a Berkeley DB database. Each subclass supplies the
 * TupleBinding that turns it into a record and back.
 */
public abstract class StoreAbleDoc {

	/**
	 * The text of the document
	 */
	private StringBuffer contents = new StringBuffer();

	public StringBuffer getContents() {
		return contents;
	}

	public void setContents(StringBuffer contents) {
		this.contents = contents;
	}

	/**
	 * @return the binding that writes and reads this document's record
	 */
	public abstract TupleBinding getBdbBinding();

	public abstract void setBdbBinding(TupleBinding bdbBinding);
}
