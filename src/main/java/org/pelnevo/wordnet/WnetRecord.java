package org.pelnevo.wordnet;

import com.sleepycat.bind.tuple.TupleBinding;
import com.sleepycat.bind.tuple.TupleInput;
import com.sleepycat.bind.tuple.TupleOutput;

import java.util.function.Supplier;

import org.pelnevo.bdb.StoreAbleDoc;

/**
 * A WordNet database record: one space-separated list held as the document's contents, with a
 * binding that reads it back into a record of the same class.
 */
abstract class WnetRecord extends StoreAbleDoc {

	private TupleBinding bdbBinding;

	WnetRecord(String value, final Supplier<WnetRecord> maker) {
		setContents(new StringBuffer(value));
		bdbBinding = new TupleBinding() {
			public Object entryToObject(TupleInput ti) {
				WnetRecord record = maker.get();
				record.setContents(new StringBuffer(ti.readString()));
				return record;
			}

			public void objectToEntry(Object o, TupleOutput to) {
				to.writeString(((WnetRecord) o).getContents().toString());
			}
		};
	}

	@Override
	public TupleBinding getBdbBinding() {
		return bdbBinding;
	}

	@Override
	public void setBdbBinding(TupleBinding bdbBinding) {
		this.bdbBinding = bdbBinding;
	}
}
