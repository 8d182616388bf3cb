package org.pelnevo.bdb;

import com.sleepycat.bind.tuple.TupleBinding;
import com.sleepycat.bind.tuple.TupleInput;
import com.sleepycat.bind.tuple.TupleOutput;

/**
 * Writes all fields of a TxtDoc to a record and reads them back, in the same order.
 */
public class TxtBinding extends TupleBinding {

	public Object entryToObject(TupleInput ti) {
		TxtDoc doc = new TxtDoc(ti.readString());
		doc.setId(ti.readString());
		doc.setMdate(ti.readLong());
		doc.setContents(new StringBuffer(ti.readString()));
		return doc;
	}

	public void objectToEntry(Object o, TupleOutput to) {
		TxtDoc doc = (TxtDoc) o;
		to.writeString(doc.getFileName());
		to.writeString(doc.getId());
		to.writeLong(doc.getMdate());
		to.writeString(doc.getContents().toString());
	}
}
