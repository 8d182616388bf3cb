/*
 * Derives the secondary key for each primary record: the stored bytes are decoded through the
 * given binding into a TestDoc, and its seckey string, as UTF-8 bytes, becomes the secondary key.
 */
package org.pelnevo.test.tools;

import com.sleepycat.bind.tuple.TupleBinding;
import com.sleepycat.je.DatabaseEntry;
import com.sleepycat.je.SecondaryDatabase;
import com.sleepycat.je.SecondaryKeyCreator;

import java.io.UnsupportedEncodingException;

final class DBKeyCreator implements SecondaryKeyCreator {

    private TupleBinding ti;

    public DBKeyCreator(TupleBinding ti) {
        this.ti = ti;
    }

    // Extract the secondaryKey from the object
    public boolean createSecondaryKey(SecondaryDatabase sbd,
            DatabaseEntry key, DatabaseEntry data, DatabaseEntry result) {
        try {
            // The cast holds for bindings that build TestDoc objects, as TestDocBinding does.
            TestDoc idoc = (TestDoc) ti.entryToObject(data);
            String seckey = idoc.getSeckey();
            result.setData(seckey.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ue) {
            System.out.println("Encoding error in create secondary key" +
                    ue.getMessage());
        }
        // Returning true tells Berkeley DB to index this record.
        return (true);

    }
}
