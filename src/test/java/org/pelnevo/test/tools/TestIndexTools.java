/*
 * Opens the database environment at Constants.BDB_DIR before each test, runs one IndexTools pass
 * (database repair, index repair or index summary) against it, and prints the returned report
 * without asserting anything; the environment is closed again after each test.
 */
package org.pelnevo.test.tools;

import junit.framework.TestCase;

import org.apache.log4j.PropertyConfigurator;
import org.pelnevo.utils.Constants;
import org.pelnevo.utils.DbTools;
import org.pelnevo.utils.IndexTools;

/**
 *  Tests the index tools
 *  
 */
public class TestIndexTools extends TestCase {
    private DbTools dbt = null;
    private IndexTools idt = null;

    /**
     * JUnit 3 calls this before every test method, so each test gets a freshly opened environment
     * and a new IndexTools.
     */
    protected void setUp() {
        // Setup logging
        PropertyConfigurator.configure(Constants.LOG4J_FILE);
        dbt = new DbTools();

        // open the BDB env
        boolean readOnly = false;
        dbt.openEnv(Constants.BDB_DIR, readOnly);
        idt = new IndexTools();

    }

    public void testDbRepair() {
        StringBuffer sb = idt.dbRepair(dbt);
        System.out.println(" " + sb.toString());
    }

    public void testIndexRepair() {
        StringBuffer sb = idt.indexRepair(dbt);
        System.out.println(" " + sb.toString());
    }

    public void testIndexSummary() {
        StringBuffer sb = idt.indexSummary(dbt);
        System.out.println(" " + sb.toString());
    }

    /**
     * Pairs with openEnv in setUp and runs after each test, including a failing one.
     */
    protected void tearDown() {
        // close the databases
        dbt.closeEnv();
    }

}
