/*
 * Tests DbTools against a Berkeley DB environment in the shared directory DBDIR. Most tests follow
 * one cycle: open the environment, create a database, close it, fill it with loadDB, reopen with a
 * new DbTools to exercise one operation, then drop the database so the directory is left without
 * it. loadDB gives record i the key i padded to ten characters, contents "contents i" and
 * secondary key i/2, and the later fetch, delete, update and secondary lookups rely on those
 * values. The dbt field is replaced at each step, including inside loadDB.
 */
package org.pelnevo.test.tools;

import com.sleepycat.je.DatabaseEntry;
import com.sleepycat.je.DatabaseException;

import junit.framework.TestCase;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.pelnevo.utils.Constants;
import org.pelnevo.utils.DbTools;
import org.pelnevo.utils.StringTools;

/**
 * This class tests the utility class for Create, Open, Close and other
 * database operations
 *
 */
public class TestDbTools extends TestCase {

    /**
     * Handle for the current step; each step builds a new instance and loadDB overwrites this
     * field with its own.
     */
    private DbTools dbt = null;
    /**
     * All tests share this one environment directory, so a database left behind by one test would
     * still be there for the next.
     */
    private static String DBDIR = Constants.BDB_TDIR;
    private static String DBNAME1 = "db1";
    private static String DBNAME2 = "db2";
    private static String SECDB = "secdb";
    static private Logger logger =
            Logger.getLogger(TestDbTools.class.getName());

    protected void setUp() {
        // Runs before every test so the logger below writes with the project's log4j settings.
        PropertyConfigurator.configure(Constants.LOG4J_FILE);
    }

    /**
     * Create and Drop DB
     */
    public void testCreateDropDB() {
        this.dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        // createDB and dropDB run on the same open environment, with no data in between.
        assertTrue("t1 create", dbt.createDB(DBNAME1, true));
        assertTrue("t1 drop", dbt.dropDB(DBNAME1));
        dbt.closeEnv();
        System.out.println("Completed create and drop tests...");

    }

    /**
     * Open and close database.
     * Opening is tested read only and read write.
     */
    public void testOpenClose() {
        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        assertTrue("t2 create", dbt.createDB(DBNAME1, true));
        // Closing and reopening the environment checks that a fresh DbTools can find the database
        // created above.
        dbt.closeEnv();
        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        // The assertion messages label a true second argument as read-only and false as
        // read-write.
        assertTrue("t2 open read only", dbt.openDB(DBNAME1, true));
        // A successful openDB is expected to make the database current, so later calls without a
        // name act on it.
        assertNotNull("t1 current DB null", dbt.getCurrentDB());
        assertTrue("t2 close", dbt.closeDB());
        dbt.closeEnv();

        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        assertTrue("t2 open read write", dbt.openDB(DBNAME1, false));
        assertTrue("t2 close", dbt.closeDB());
        dbt.closeEnv();

        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        assertTrue("t2 drop", dbt.dropDB(DBNAME1));
        dbt.closeEnv();
        System.out.println("Completed open and close tests......");
    }

    /**
     * Opening of erroneous names tests too.
     *
     */
    public void testOpenDB() {
        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);        
        assertTrue("t3 create", dbt.createDB(DBNAME1, true));
        dbt.closeEnv();
        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        // This name was never created, so openDB is expected to return false rather than throw.
        assertFalse("t3 create", dbt.openDB("Bad DB", true));
        dbt.closeEnv();
        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        assertTrue("t3 drop", dbt.dropDB(DBNAME1));
        dbt.closeEnv();
    }

    /**
     * Dropping of correct and wrong names tested.
     */
    public void testDropDB() {
        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        assertTrue("t4 create", dbt.createDB(DBNAME1, true));
        assertTrue("t4 drop", dbt.dropDB(DBNAME1));
        // Dropping a name that does not exist must return false.
        assertFalse("t4 bad drop", dbt.dropDB("NotDB"));
        dbt.closeEnv();
        System.out.println("Completed drop test.....");
    }

    /**
     * Getting next key
     */
    public void testGetNextKey() {
        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        assertTrue("t5 create", dbt.createDB(DBNAME2, true));
        dbt.closeEnv();
        int numRecords = 10;
        // add records
        loadDB("t4", numRecords, false, DBNAME2);

        // Pre-increment: numRecords becomes 11 before the concatenation, so keyString is "11", the
        // key expected after ten inserts.
        String keyString = ++numRecords + "";

        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        assertTrue("t5 open read only", dbt.openDB(DBNAME2, true));
        String dbKey = null;
        String nextKey = null;
        try {
            dbKey = dbt.getNextKey();
            // The expected key pads keyString with '0' to ten characters; for "11" the fill count
            // is 10 - 2 = 8.
            nextKey = StringTools.fillin(keyString, 10, false, '0', 10 - keyString.length());
        } catch (DatabaseException dbe) {
            logger.error("Could not get next key " + dbe.getMessage());
            fail(dbe.getMessage());
        }
        // After ten inserts with keys 1 to 10, the next key must be the padded 11.
        assertEquals("t5 get n+1 key", nextKey, dbKey);
        assertTrue("t5 close", dbt.closeDB());
        dbt.closeEnv();

        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        assertTrue("t5 drop", dbt.dropDB(DBNAME2));
        dbt.closeEnv();
        System.out.println("Completed get next key test...");
    }

    /**
     * Fetch document
     */
    public void testFetch() {
        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        assertTrue("t6 create", dbt.createDB(DBNAME2, true));
        dbt.closeEnv();

        loadDB("t6", 5, false, DBNAME2);

        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        assertTrue("t6 open ", dbt.openDB(DBNAME2, false));
        assertNotNull("t6 current null", dbt.getCurrentDB());
        // Key of the second record, which loadDB stored with contents "contents 2".
        String dbKey = "0000000002";
        DatabaseEntry data = new DatabaseEntry();
        // The TestDoc made here serves only to reach its binding; entryToObject builds a new
        // TestDoc from the fetched bytes.
        TestDoc doc = new TestDoc();
        if (dbt.fetch(dbKey, data)) {
            doc = (TestDoc) doc.getBdbBinding().entryToObject(data);
        }
        String contents = "contents 2";
        assertEquals("t6", contents, doc.getContents().toString());
        dbt.closeDB();
        dbt.closeEnv();

        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        assertTrue("t6 drop", dbt.dropDB(DBNAME2));
        dbt.closeEnv();
        System.out.println("Completed fetch document...");

    }

    /**
     * test the size of the database - number of records in the database
     */
    public void testCount() {

        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);

        assertTrue("t6a create", dbt.createDB(DBNAME2, true));
        dbt.closeEnv();
        // loadDB closes its own DbTools, so the count runs on a fresh one opened after it.
        loadDB("t6a", 5, false, DBNAME2);
        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        // sizeDB takes the name directly and is called with no openDB before it; 5 is the row
        // count loadDB inserted.
        assertEquals("t6a size 1", 5L, dbt.sizeDB(DBNAME2));
        dbt.closeDB();
        dbt.closeEnv();

        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        assertTrue("t6a drop", dbt.dropDB(DBNAME2));
        dbt.closeEnv();

    }

    /**
     * Testing delete document
     */
    public void testDelete() {
        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        assertTrue("t7 create", dbt.createDB(DBNAME2, true));
        dbt.closeEnv();
        loadDB("t7", 10, false, DBNAME2);
        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        assertTrue("t7 open ", dbt.openDB(DBNAME2, false));
        String dbKey = "0000000002";
        DatabaseEntry data = new DatabaseEntry();
        // Fetching first shows the record exists, so the failed fetch after delete is due to the
        // delete.
        assertTrue("t7 fetch not successful", dbt.fetch(dbKey, data));
        // A fresh entry for the second fetch, so no bytes from the first fetch are carried over.
        data = new DatabaseEntry();
        assertTrue("t7 delete failed", dbt.delete(dbKey));
        assertFalse("t7 fetch should have failed", dbt.fetch(dbKey, data));
        dbt.closeDB();
        dbt.closeEnv();
        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        assertTrue("t7 open ", dbt.openDB(DBNAME2, false));
        // A key not in the padded form matches no stored record, so delete must return false.
        dbKey = "Bad key";
        assertFalse("t7 this delete should fail", dbt.delete(dbKey));
        dbt.closeDB();
        dbt.closeEnv();
        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        assertTrue("t7 drop", dbt.dropDB(DBNAME2));
        dbt.closeEnv();
        System.out.println("Completed delete document...");
    }

    /**
     * Update document
     */
    public void testUpdate() {
        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        assertTrue("t8 create", dbt.createDB(DBNAME2, true));
        dbt.closeEnv();
        loadDB("t8", 10, false, DBNAME2);
        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        assertTrue("t8 open ", dbt.openDB(DBNAME2, false));
        String dbKey = "0000000002";
        DatabaseEntry data = new DatabaseEntry();
        assertTrue("t8 fetch", dbt.fetch(dbKey, data));
        TestDoc doc = new TestDoc();
        doc = (TestDoc) doc.getBdbBinding().entryToObject(data);
        // Decode, change the contents, write back under the same key, then fetch and decode again
        // to compare.
        String newContents = "new contents";
        doc.setContents(new StringBuffer(newContents));
        assertTrue("t8 update", dbt.update(dbKey, doc));
        dbt.fetch(dbKey, data);
        doc = new TestDoc();
        doc = (TestDoc) doc.getBdbBinding().entryToObject(data);
        assertEquals("t8 content was not updated", newContents, doc.getContents().toString());
        dbt.closeDB();
        dbt.closeEnv();
        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        assertTrue("t8 drop", dbt.dropDB(DBNAME2));
        dbt.closeEnv();
        System.out.println("Completed update of document....");
    }

    /**
     * Test existence of primary keys in the database
     */
    public void testExists() {
        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        assertTrue("t9 create", dbt.createDB(DBNAME2, true));
        dbt.closeEnv();
        loadDB("t9", 10, false, DBNAME2);
        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        assertTrue("t9 open ", dbt.openDB(DBNAME2, true));
        try {
            // Keys 1 to 10 exist, so 0000000004 must be found and 0000000099 must not.
            assertTrue(" t9 exists should be OK", dbt.exists("0000000004"));
            assertFalse(" t9 exists should not be OK", dbt.exists("0000000099"));
        } catch (DatabaseException de) {
            System.out.println("Py.. key problem " + de.getMessage());
            fail(de.getMessage());
        } finally {
            // finally releases the database and environment even when an assertion above throws.
            dbt.closeDB();
            dbt.closeEnv();
        }

        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        assertTrue("t9 drop", dbt.dropDB(DBNAME2));
        dbt.closeEnv();
        System.out.println("Completed exists with py key");
    }

    /**
     * Test create secondary keys
     */
    public void testcreateSecDB() {
        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        // dupFlag stays false and is passed to createDB, loadDB and openDB alike.
        boolean dupFlag = false;
        assertTrue("t10 create", dbt.createDB(DBNAME2, true, dupFlag));
        dbt.closeEnv();

        loadDB("t10", 10, dupFlag, DBNAME2);

        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        dbt.openDB(DBNAME2, false, dupFlag);
        // The key creator decodes each primary record with TestDocBinding and indexes its seckey,
        // which is i/2 for record i.
        DBKeyCreator skc = new DBKeyCreator(new TestDocBinding());
        assertTrue("t10 create SEC ", dbt.createSecDB(SECDB, false, skc));
        // The secondary database is created and dropped while the primary stays open on the same
        // DbTools.
        assertTrue("t10 drop SEC", dbt.dropSecDB(SECDB));
        dbt.closeDB();
        dbt.closeEnv();


        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        assertTrue("t10 drop", dbt.dropDB(DBNAME2));
        dbt.closeEnv();

        System.out.println("Completed create/drop sec DB");
    }

    /**
     * Test open and close secondary databases
     */
    public void testOpenSecDB() {
        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        boolean dupFlag = false;
        assertTrue("t11 create", dbt.createDB(DBNAME2, true, dupFlag));
        dbt.closeEnv();

        loadDB("t11", 10, dupFlag, DBNAME2);

        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        dbt.openDB(DBNAME2, false, dupFlag);
        DBKeyCreator skc1 = new DBKeyCreator(new TestDocBinding());
        assertTrue("t11 create SEC ", dbt.createSecDB(SECDB, false, skc1));
        dbt.closeDB();
        dbt.closeEnv();

        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        dbt.openDB(DBNAME2, false, dupFlag);
        DBKeyCreator skc2 = new DBKeyCreator(new TestDocBinding());
        // openSecDB reopens the secondary database created in the block above, with a new key
        // creator.
        assertTrue("t11 open SEC", dbt.openSecDB(SECDB, false, skc2));
        assertTrue("t11 close SEC", dbt.closeSecDB());
        dbt.closeDB();
        dbt.closeEnv();

        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        dbt.openDB(DBNAME2, false, dupFlag);
        // skc2 is reused under a new DbTools; DBKeyCreator holds only its binding, so it carries
        // no handle from the closed environment.
        assertTrue("t11 open SEC", dbt.openSecDB(SECDB, false, skc2));
        assertTrue("t11 close SEC", dbt.closeSecDB());

        assertTrue("t11 drop", dbt.dropDB(DBNAME2));
        dbt.closeEnv();
        System.out.println("Completed open/close sec DB");
    }

    /**
     * Test fetching documents from secondary databases
     */
    public void testFetchSecDB() {
        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        boolean dupFlag = false;
        assertTrue("t12 create", dbt.createDB(DBNAME2, true, dupFlag));
        dbt.closeEnv();

        loadDB("t12", 10, dupFlag, DBNAME2);
        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        dbt.openDB(DBNAME2, false, dupFlag);
        DBKeyCreator skc1 = new DBKeyCreator(new TestDocBinding());
        assertTrue("t12 create SEC ", dbt.createSecDB(SECDB, false, skc1));
        dbt.closeDB();
        dbt.closeEnv();


        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        dbt.openDB(DBNAME2, false, dupFlag);
        DBKeyCreator skc2 = new DBKeyCreator(new TestDocBinding());
        // createSecDB is asserted to succeed again for SECDB, which the block above already
        // created, before openSecDB is called on it.
        assertTrue("t12 create SEC ", dbt.createSecDB(SECDB, false, skc2));
        assertTrue("t12 open SEC", dbt.openSecDB(SECDB, false, skc2));
        // Secondary key "1" belongs to records 2 and 3 (2/2 = 1, 3/2 = 1); the test expects the
        // returned entry to hold record 2.
        DatabaseEntry dbe = dbt.fetchSec("1");
        assertNotNull("t12 fetch SEC", dbe);
        TestDoc doc = new TestDoc();
        doc = (TestDoc) doc.getBdbBinding().entryToObject(dbe);
        assertEquals("t12 contents SEC", "contents 2", doc.getContents().toString());
        // The loop prints whatever entries come back; for "3" the matching records are 6 and 7
        // (6/2 = 3, 7/2 = 3).
        DatabaseEntry[] dbeArray = dbt.fetchSecArray("3");
        assertNotNull("t12 fetch SEC Array", dbeArray);
        for (int i = 0; i < dbeArray.length; i++) {
            TestDoc doc1 = new TestDoc();
            doc1 = (TestDoc) doc1.getBdbBinding().entryToObject(dbeArray[i]);
            System.out.println("Sec. Key: " + doc1.getSeckey() + " Contents: " + doc1.getContents().toString());
        }
        assertTrue("t12 close SEC", dbt.closeSecDB());
        dbt.closeDB();
        dbt.closeEnv();

        // cleanup
        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        dbt.openDB(DBNAME2, false, dupFlag);
        assertTrue("t12 drop", dbt.dropDB(DBNAME2));
        dbt.closeEnv();
        System.out.println("Completed fetch sec DB");
    }

    /*
     * Testing with multiple databases in the same Bdb environment
     */
    public void testMultipleDB() {
        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        boolean dupFlag = false;
        assertTrue("t13 create db1", dbt.createDB(DBNAME1, true, dupFlag));
        assertTrue("t13 create db2", dbt.createDB(DBNAME2, true, dupFlag));
        dbt.closeEnv();

        // Each loadDB asserts that keys start at 0000000001, so key numbering must be kept per
        // database, not across the environment.
        loadDB("t13", 10, dupFlag, DBNAME1);
        loadDB("t13a", 20, dupFlag, DBNAME2);

        dbt = new DbTools();

        dbt.openEnv(DBDIR, false);
        dupFlag = false;
        assertTrue("t13 open db1", dbt.openDB(DBNAME1, true, dupFlag));
        assertTrue("t13 open db2", dbt.openDB(DBNAME2, true, dupFlag));
        // setCurrentDB picks which of the two open databases fetch reads from.
        dbt.setCurrentDB(DBNAME1);
        String dbKey = "0000000002";
        DatabaseEntry data = new DatabaseEntry();
        assertTrue("t13 fetch", dbt.fetch(dbKey, data));
        TestDoc doc = new TestDoc();
        doc = (TestDoc) doc.getBdbBinding().entryToObject(data);
        assertEquals("t13 contents from 1", "contents 2", doc.getContents().toString());
        dbt.setCurrentDB(DBNAME2);
        // Key 12 exists only in db2, which got 20 rows; db1 stops at 10, so a hit here shows the
        // switch took effect.
        dbKey = "0000000012";
        data = new DatabaseEntry();
        assertTrue("t13 fetch", dbt.fetch(dbKey, data));
        doc = new TestDoc();
        doc = (TestDoc) doc.getBdbBinding().entryToObject(data);
        assertEquals("t13 contents from 2", "contents 12", doc.getContents().toString());
        // With two databases open, each is closed by name.
        assertTrue("t13 close db1", dbt.closeDB(DBNAME1));
        assertTrue("t13 close db2", dbt.closeDB(DBNAME2));
        dbt.closeEnv();

        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        assertTrue("t13 drop db2", dbt.dropDB(DBNAME1));
        assertTrue("t13 drop db1", dbt.dropDB(DBNAME2));
        dbt.closeEnv();
        System.out.println("Completed multiple databases test");
    }

    /**
     * load the data into the databases
     */
    public boolean loadDB(String testNo, int nrows, boolean dupFlag,
            String dbname) {
        // Overwrites the dbt field, so callers must create a new DbTools before using it again.
        dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        // Callers create the database before calling this.
        assertTrue(testNo + " open ", dbt.openDB(dbname, false, dupFlag));
        assertNotNull(testNo + " py. null", dbt.getCurrentDB());
        //add some records to the database
        for (int i = 1; i <= nrows; i++) {
            // Integer division gives record i the secondary key i/2: records 1 to 7 get 0, 1, 1,
            // 2, 2, 3, 3.
            Integer secKey = new Integer(i / 2);
            TestDoc idoc = new TestDoc("contents " + i, secKey.toString());
            try {
                String indexString = "" + i;
                // fillin gets the fill character '0' and a count of 10 - 1 = 9 for i = 7, the same
                // form as literal keys like 0000000002.
                String nextKey = StringTools.fillin("" + i, 10, false, '0', 10 - indexString.length());
                String dbKey = dbt.getNextKey();
                // The expected key depends only on i, so each key getNextKey returns must follow
                // from the count of rows already inserted, which requires an empty database at the
                // start.
                assertEquals(testNo + " unmatched key", nextKey, dbKey);
                assertTrue(testNo + " insert", dbt.insert(dbKey, idoc));
            } catch (DatabaseException dbe) {
                logger.error("Failed to get next key " + dbe.getMessage());
                fail(dbe.getMessage());
            }
        }
        dbt.closeDB();
        dbt.closeEnv();
        // Returns true whenever the loop finishes; any failure ends the test through an assertion
        // instead.
        return true;
    }

    protected void tearDown() {
        // A local DbTools, separate from the field, opens and closes the environment after every
        // test.
        DbTools dbt = new DbTools();
        dbt.openEnv(DBDIR, false);
        dbt.closeEnv();
    }
}
