package org.pelnevo.test.tools;

import com.sleepycat.bind.tuple.TupleBinding;
import com.sleepycat.bind.tuple.TupleInput;
import com.sleepycat.bind.tuple.TupleOutput;

final class TestDocBinding extends TupleBinding {
// Implement the abstract methods
// Use TupleOutput for writing the key and data fields
    public Object entryToObject(TupleInput ti) {
        TestDoc o = new TestDoc();
        o.setContents(new StringBuffer(ti.readString()));
        o.setSeckey(ti.readString());
        return o;
    }

    public void objectToEntry(Object o, TupleOutput to) {
        TestDoc id = (TestDoc) o;
        // Field order must match entryToObject: contents first, then seckey. Changing one side
        // alone swaps the two strings.
        to.writeString(id.getContents().toString());
        to.writeString(id.getSeckey());
    }
}
