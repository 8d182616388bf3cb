/*
 * Holds settings shared across the program: platform separators, a locale, data and model file
 * paths built under the folder named by the BTEXT_HOME system property, store names, size limits
 * and word lists. Every path is fixed once when the class loads, so the property must be set
 * before any field here is first read. Of the list getters, only the stop word one builds a fresh
 * array.
 */
package org.pelnevo.utils;

import java.io.File;
import java.util.Locale;

public final class Constants {
	
	/**
	 * Read once at class load; every directory and model path below is built on it.
	 */
	public static final String BTEXT_DIR = System.getProperty("BTEXT_HOME");
	public static final double E = 2.7182818284;
	public static final String OSNAME = System.getProperty("os.name");
	/**
	 * Separator between entries of a path list: ';' when the OS name contains "win", otherwise
	 * ':'. DirTools.dirScan splits its dir argument on it, so "/a:/b" on Linux names two folders.
	 */
	public static final String DS = (OSNAME.toLowerCase().contains("win"))? ";" : ":";  //$NON-NLS-1$
	public static final String NEWLINE = System.getProperty("line.separator"); //$NON-NLS-1$
	public static final Locale LOCALE = new Locale("en"); //$NON-NLS-1$
	public static final String FS = File.separator;
	/**
	 * Data folders nest as BTEXT_HOME/data/training/... and BTEXT_HOME/data/testing/..., joined
	 * with the platform file separator.
	 */
	public static final String DATA_DIR = BTEXT_DIR + FS + "data";
	public static final String TRAINING_DIR = DATA_DIR + FS + "training";
	public static final String TESTING_DIR = DATA_DIR + FS + "testing";
	public static final String PD_INDEX_DIR = TRAINING_DIR + FS + "index";
	public static final String GATE_DIR = DATA_DIR + FS + "gate";
	public static final String WORDNET_DIR = DATA_DIR + FS + "wordnet";
	public static final String BDB_DIR = DATA_DIR + FS + "bdb";
	public static final String BDB_TDIR = DATA_DIR + FS + "bdb_test";
	public static final String SE_INDEX_DIR = TESTING_DIR + FS + "index";
	public static final String SPELL_INDEX_DIR = TESTING_DIR + FS + "spellindex";
	
	public static final String WNET_EXC_WORDS = "wordnet_exclusion_words";
	public static final String WNET_SYNSETS = "wordnet_synsets";
	public static final String WNET_SYNSETS_REL = "wordnet_synsets_rel";
	public static final String WNET_WORDS = "wordnet_words";
	public static final String WNET_WORDS_REL = "wordnet_words_rel";
	public static final String SE_DOCS = "search_engine_docs";
	public static final String SE_SEC_DOCS = "search_engine_sec";

	public static final int DOC_PASSAGE_LIMIT = 5000;
	public static final int DB_DOC_STORE_LIMIT = 100000;
	public static final int MIN_SENTENCE_LEN = 5;
	public static final int MAX_SENTENCE_LEN = 350;
	public static final int DOC_LENGTH_MAXLIMIT = 1750000;
	public static final int DOC_LENGTH_MINLIMIT = 10;
	public static final int PD_NGRAM = 8;
	
	public static final String POS_TAGGER_MODEL = BTEXT_DIR + FS + "data" + FS + "models" + FS + "posBrown.model";
	public static final String ENTITY_MODEL = BTEXT_DIR + FS + "data" + FS  + "models" + FS + "neMuc6.model";
	public static final String LOG4J_FILE = BTEXT_DIR + FS + "data" + FS + "config" + FS + "log4j.prp";
	public static final String BROWN_POS_FILE = BTEXT_DIR + FS + "data" + FS + "config" + FS + "brown.prp";
	public static final String MIMETYPES_FILE = BTEXT_DIR + FS + "data" + FS + "config" + FS + "mimetypes.prp";
	public static final String SPELL_CHECK_MODEL = BTEXT_DIR + FS + "data" + FS + "models" + FS + "spellCheck.model";
	public static final String SPELL_TRAIN_MODEL = BTEXT_DIR + FS + "data" + FS + "models" + FS + "wordnet.txt";
	
	private static final String[] STOP_WORDS = {
		"a", "and", "are", "as", "at", "be", "but", "by",
		"for", "if", "in", "into", "is", "it", "no", "not",
		"of", "on", "or", "such", "that", "the", "their", "then",
		"there", "these", "they", "this", "to", "was", "will", "with"
	};
	
	public static String[] getStopWords () {
		return getStopWords(null);
	}
	
	/**
	 * Returns a new array of the 32 base stop words followed by any extra ones, so callers can
	 * change it without touching the base list; null adds nothing. Two extra words give 34
	 * entries, the extras at indexes 32 and 33.
	 */
	public static String[] getStopWords (String[] additional) {
		int size =  (additional==null)? STOP_WORDS.length : STOP_WORDS.length + additional.length;
		String[] stopWords = new String[size];
		
		for (int i=0; i< STOP_WORDS.length; i++)
			stopWords[i] = STOP_WORDS[i];
		
		if (additional != null)
			for (int j=0; j< additional.length; j++)
				stopWords[STOP_WORDS.length + j] =  additional[j];
		
		return stopWords;
	}
	
	private static final String[] posTypes = {"Noun", "Adjective", "Verb", "Adverb"};
	
	/**
	 * Returns the stored array itself, not a copy, so writes to it are seen by every later caller.
	 */
	public static String[] getPosTypes() {
		return posTypes;
	}
	
	private static final String[] entityTypes = {"Person", "Location", "Organization", "Date", "Money", "Temperature", "Length", "Area", "Volume", "Weight", "Speed", "urlAddress"};
	
	public static String[] getEntityTypes() {
		return entityTypes;
	}

}
