package org.pelnevo.utils;

import com.sleepycat.je.Cursor;
import com.sleepycat.je.Database;
import com.sleepycat.je.DatabaseConfig;
import com.sleepycat.je.DatabaseEntry;
import com.sleepycat.je.DatabaseException;
import com.sleepycat.je.Environment;
import com.sleepycat.je.EnvironmentConfig;
import com.sleepycat.je.LockMode;
import com.sleepycat.je.OperationStatus;
import com.sleepycat.je.SecondaryConfig;
import com.sleepycat.je.SecondaryCursor;
import com.sleepycat.je.SecondaryDatabase;
import com.sleepycat.je.SecondaryKeyCreator;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.pelnevo.bdb.StoreAbleDoc;

/**
 * A Berkeley DB JE environment with several named databases open at once, one of them current,
 * and at most one secondary database over the current one. Keys are UTF-8 strings; record data
 * comes from each document's own binding.
 */
public class DbTools {

	static Logger logger = Logger.getLogger(DbTools.class.getName());

	private Environment env = null;
	private boolean readOnly = false;
	private HashMap<String, Database> openDbs = new HashMap<String, Database>();
	private Database currentDB = null;
	private SecondaryDatabase secDB = null;

	public DbTools() {
	}

	/**
	 * Opens the environment in dir
	 */
	public DbTools(String dir, boolean readOnly) {
		openEnv(dir, readOnly);
	}

	/**
	 * Opens the environment; read-write creates the directory when it is missing.
	 */
	public void openEnv(String dir, boolean readOnly) {
		this.readOnly = readOnly;
		File envDir = new File(dir);
		if (!readOnly)
			envDir.mkdirs();
		EnvironmentConfig config = new EnvironmentConfig();
		config.setAllowCreate(!readOnly);
		config.setReadOnly(readOnly);
		try {
			env = new Environment(envDir, config);
		} catch (DatabaseException de) {
			logger.error("Could not open the environment " + dir + " " + de.getMessage());
		}
	}

	/**
	 * Closes the secondary and all open databases, then the environment.
	 */
	public void closeEnv() {
		closeSecDB();
		for (Database db : new ArrayList<Database>(openDbs.values()))
			db.close();
		openDbs.clear();
		currentDB = null;
		if (env != null)
			env.close();
		env = null;
	}

	public boolean createDB(String dbName, boolean create) {
		return createDB(dbName, create, false);
	}

	/**
	 * Creates the database (when create is set) and opens it as the current database.
	 */
	public boolean createDB(String dbName, boolean create, boolean dupFlag) {
		return open(dbName, create, false, dupFlag);
	}

	public boolean openDB(String dbName, boolean readOnly) {
		return openDB(dbName, readOnly, false);
	}

	/**
	 * Opens an existing database as the current database; false when there is none of that name.
	 */
	public boolean openDB(String dbName, boolean readOnly, boolean dupFlag) {
		return open(dbName, false, readOnly, dupFlag);
	}

	private boolean open(String dbName, boolean create, boolean dbReadOnly, boolean dupFlag) {
		DatabaseConfig config = new DatabaseConfig();
		config.setAllowCreate(create);
		config.setReadOnly(dbReadOnly || readOnly);
		config.setSortedDuplicates(dupFlag);
		try {
			closeDB(dbName);
			currentDB = env.openDatabase(null, dbName, config);
			openDbs.put(dbName, currentDB);
			return true;
		} catch (DatabaseException de) {
			logger.error("Could not open database " + dbName + " " + de.getMessage());
		}
		return false;
	}

	public void setCurrentDB(String dbName) {
		currentDB = openDbs.get(dbName);
	}

	public Database getCurrentDB() {
		return currentDB;
	}

	/**
	 * Closes the current database
	 */
	public boolean closeDB() {
		return (currentDB != null) && closeDB(currentDB.getDatabaseName());
	}

	public boolean closeDB(String dbName) {
		Database db = openDbs.remove(dbName);
		if (db == null)
			return false;
		if (secDB != null && secDB.getPrimaryDatabase() == db)
			closeSecDB();
		db.close();
		if (db == currentDB)
			currentDB = null;
		return true;
	}

	/**
	 * Closes the database if it is open and removes it; false when there is none of that name.
	 */
	public boolean dropDB(String dbName) {
		closeDB(dbName);
		try {
			env.removeDatabase(null, dbName);
			return true;
		} catch (DatabaseException de) {
			logger.info("No database " + dbName + " to drop");
		}
		return false;
	}

	/**
	 * @return the number of records in the database, opening it for the count when it is not open
	 */
	public long sizeDB(String dbName) {
		Database db = openDbs.get(dbName);
		if (db != null)
			return db.count();
		DatabaseConfig config = new DatabaseConfig();
		config.setReadOnly(true);
		try {
			db = env.openDatabase(null, dbName, config);
			long size = db.count();
			db.close();
			return size;
		} catch (DatabaseException de) {
			logger.error("Could not count database " + dbName + " " + de.getMessage());
		}
		return 0;
	}

	/**
	 * @return the last key of the current database plus one, padded to 10 digits
	 */
	public String getNextKey() throws DatabaseException {
		DatabaseEntry key = new DatabaseEntry();
		DatabaseEntry data = new DatabaseEntry();
		data.setPartial(0, 0, true);
		long next = 1;
		Cursor cursor = currentDB.openCursor(null, null);
		try {
			if (cursor.getLast(key, data, LockMode.DEFAULT) == OperationStatus.SUCCESS)
				next = Long.parseLong(new String(key.getData(), StandardCharsets.UTF_8)) + 1;
		} finally {
			cursor.close();
		}
		return String.format("%010d", next);
	}

	private static DatabaseEntry keyEntry(String key) {
		return new DatabaseEntry(key.getBytes(StandardCharsets.UTF_8));
	}

	private static DatabaseEntry dataEntry(StoreAbleDoc doc) {
		DatabaseEntry data = new DatabaseEntry();
		doc.getBdbBinding().objectToEntry(doc, data);
		return data;
	}

	/**
	 * Adds the document under a new key
	 */
	public boolean insert(String key, StoreAbleDoc doc) {
		return currentDB.putNoOverwrite(null, keyEntry(key), dataEntry(doc)) == OperationStatus.SUCCESS;
	}

	/**
	 * Replaces the document stored under an existing key
	 */
	public boolean update(String key, StoreAbleDoc doc) {
		return exists(key) && currentDB.put(null, keyEntry(key), dataEntry(doc)) == OperationStatus.SUCCESS;
	}

	/**
	 * Reads the record stored under key into data
	 */
	public boolean fetch(String key, DatabaseEntry data) {
		return currentDB.get(null, keyEntry(key), data, LockMode.DEFAULT) == OperationStatus.SUCCESS;
	}

	public boolean delete(String key) {
		return currentDB.delete(null, keyEntry(key)) == OperationStatus.SUCCESS;
	}

	public boolean exists(String key) throws DatabaseException {
		DatabaseEntry data = new DatabaseEntry();
		data.setPartial(0, 0, true);
		return currentDB.get(null, keyEntry(key), data, LockMode.DEFAULT) == OperationStatus.SUCCESS;
	}

	/**
	 * Creates the secondary database afresh over the current database, populated from its
	 * records, and opens it.
	 */
	public boolean createSecDB(String secName, boolean readOnly, SecondaryKeyCreator keyCreator) {
		dropSecDB(secName);
		return openSec(secName, true, readOnly, keyCreator);
	}

	/**
	 * Opens an existing secondary database over the current database
	 */
	public boolean openSecDB(String secName, boolean readOnly, SecondaryKeyCreator keyCreator) {
		return openSec(secName, false, readOnly, keyCreator);
	}

	private boolean openSec(String secName, boolean create, boolean secReadOnly, SecondaryKeyCreator keyCreator) {
		SecondaryConfig config = new SecondaryConfig();
		config.setAllowCreate(create);
		config.setReadOnly(secReadOnly || readOnly);
		config.setAllowPopulate(create);
		config.setSortedDuplicates(true);
		config.setKeyCreator(keyCreator);
		try {
			closeSecDB();
			secDB = env.openSecondaryDatabase(null, secName, currentDB, config);
			return true;
		} catch (DatabaseException de) {
			logger.error("Could not open secondary database " + secName + " " + de.getMessage());
		}
		return false;
	}

	public boolean closeSecDB() {
		if (secDB == null)
			return false;
		secDB.close();
		secDB = null;
		return true;
	}

	/**
	 * Closes the secondary database if it is open and removes it; false when there is none.
	 */
	public boolean dropSecDB(String secName) {
		if (secDB != null && secDB.getDatabaseName().equals(secName))
			closeSecDB();
		return dropDB(secName);
	}

	/**
	 * @return the first primary record with the secondary key, null when there is none
	 */
	public DatabaseEntry fetchSec(String secKey) {
		DatabaseEntry pKey = new DatabaseEntry();
		DatabaseEntry data = new DatabaseEntry();
		if (secDB.get(null, keyEntry(secKey), pKey, data, LockMode.DEFAULT) == OperationStatus.SUCCESS)
			return data;
		return null;
	}

	/**
	 * @return all primary records with the secondary key
	 */
	public DatabaseEntry[] fetchSecArray(String secKey) {
		ArrayList<DatabaseEntry> records = new ArrayList<DatabaseEntry>();
		DatabaseEntry key = keyEntry(secKey);
		DatabaseEntry pKey = new DatabaseEntry();
		DatabaseEntry data = new DatabaseEntry();
		SecondaryCursor cursor = secDB.openSecondaryCursor(null, null);
		try {
			OperationStatus status = cursor.getSearchKey(key, pKey, data, LockMode.DEFAULT);
			while (status == OperationStatus.SUCCESS) {
				records.add(data);
				data = new DatabaseEntry();
				status = cursor.getNextDup(key, pKey, data, LockMode.DEFAULT);
			}
		} finally {
			cursor.close();
		}
		return records.toArray(new DatabaseEntry[records.size()]);
	}
}
