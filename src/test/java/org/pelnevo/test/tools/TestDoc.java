/*
 * Test document carrying contents plus a secondary key string; every constructor installs a new
 * TestDocBinding, which stores contents then seckey, so any TestDoc can decode stored entries.
 */
package org.pelnevo.test.tools;

import com.sleepycat.bind.tuple.TupleBinding;

import org.pelnevo.bdb.StoreAbleDoc;

class TestDoc extends StoreAbleDoc {

    public TupleBinding bdbBinding = null;
    /**
     * Empty until set; DBKeyCreator turns this value into the secondary key.
     */
    public String seckey = "";

    public TestDoc() {
        super();
        setBdbBinding(new TestDocBinding());
    }

    public TestDoc(String contents, String seckey) {
        this();
        setContents(new StringBuffer(contents));
        setSeckey(seckey);
    }

    @Override
    public TupleBinding getBdbBinding() {
        return bdbBinding;
    }

    @Override
    public void setBdbBinding(TupleBinding bdbBinding) {
        this.bdbBinding = bdbBinding;
    }

    /**
     * @return the seckey
     */
    public String getSeckey() {
        return seckey;
    }

    /**
     * @param seckey the seckey to set
     */
    public void setSeckey(String seckey) {
        this.seckey = seckey;
    }
}
