package org.pelnevo.ch4;

import com.aliasi.lm.NGramProcessLM;
import com.aliasi.spell.FixedWeightEditDistance;
import com.aliasi.spell.TrainSpellChecker;
import com.aliasi.tokenizer.TokenizerFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.lucene.document.DateTools;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.search.spell.Dictionary;
import org.apache.lucene.search.spell.LuceneDictionary;
import org.apache.lucene.search.spell.SpellChecker;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.pelnevo.bdb.SecKeyDoc;
import org.pelnevo.bdb.TxtBinding;
import org.pelnevo.bdb.TxtDoc;
import org.pelnevo.bdb.TxtHandler;
import org.pelnevo.ch2.StandardBgramAnalyzer;
import org.pelnevo.ch2.StandardBgramTokenizerFactory;
import org.pelnevo.utils.DbTools;
import org.pelnevo.utils.DirTools;
import org.pelnevo.utils.IndexTools;
import org.pelnevo.utils.MathTools;

/**
 * Builds four outputs from the txt files under the testing directory: the Lucene search index, a
 * BDB copy of each document, a LingPipe spell-check model and a Lucene spelling index.
 */
public class CreateTxtIndex {
	static Logger logger=Logger.getLogger(CreateTxtIndex.class.getName());
	private static Directory dir;
	private static IndexWriter writer;
	private static TrainSpellChecker sc = null;
	/**
	 * Character n-gram order for the spell-check language model. It is also reused in writeModel
	 * as the minimum token count.
	 */
	private static final int NGRAM_LENGTH = 7;
	private static final double MATCH_WEIGHT = 0.0;
	/**
	 * Edit weights are added to the language model score. A match costs nothing and every delete,
	 * insert, substitute or transpose costs 5, so a two-edit correction starts 10 below the
	 * unchanged query.
	 */
	private static final double DELETE_WEIGHT = -5.0;
	private static final double INSERT_WEIGHT = -5.0;
	private static final double SUBSTITUTE_WEIGHT = -5.0;
	private static final double TRANSPOSE_WEIGHT = -5.0;
	
	public static void main(String args[]) {
		PropertyConfigurator.configure(org.pelnevo.utils.Constants.LOG4J_FILE);
		
		// Store current date/time
		GregorianCalendar cal = new GregorianCalendar();
				
		logger.debug("Start creating index.." );

		// Fetch the index directory
		try {
		  // The IndexWriter below is opened with create=true, which discards any existing index in
		  // this directory. Each run rebuilds the index from scratch, like the dropped databases
		  // below.
		  dir = FSDirectory.getDirectory(org.pelnevo.utils.Constants.SE_INDEX_DIR);
		  // Open the text index with the standard bigram analyzer
		  writer = new IndexWriter(dir, new StandardBgramAnalyzer(), true);
		} catch (IOException ie) {
			logger.error("IO Exception: " + ie.getMessage());
			return;
		}

		// Set up a trainable spell checker with a character n-gram
		// model and a fixed-weight edit distance
	    FixedWeightEditDistance fixedEdit 
	    	= new FixedWeightEditDistance(MATCH_WEIGHT,DELETE_WEIGHT,
	    			INSERT_WEIGHT,SUBSTITUTE_WEIGHT,TRANSPOSE_WEIGHT);
	    NGramProcessLM lm = new NGramProcessLM(NGRAM_LENGTH);
	    TokenizerFactory tokenizerFactory = new StandardBgramTokenizerFactory();
	    // The tokenizer factory decides which tokens the spell checker collects and counts during
	    // training.
	    sc = new TrainSpellChecker(lm,fixedEdit,tokenizerFactory);

	    // Open the search engine BDB database
		boolean readOnly = false;
		DbTools dbt = new DbTools();
		// The environment must be writable because the databases are dropped and recreated below.
		dbt.openEnv(org.pelnevo.utils.Constants.BDB_DIR, readOnly);
		boolean createFlag = true;

		// Recreate the document database and its secondary database
		dbt.dropDB(org.pelnevo.utils.Constants.SE_DOCS);
		// Both databases are emptied first, so duplicate checks and ids only concern documents
		// from this run.
		dbt.dropSecDB(org.pelnevo.utils.Constants.SE_SEC_DOCS);
		dbt.createDB(org.pelnevo.utils.Constants.SE_DOCS,createFlag);
		// The secondary database is created after the primary document database it indexes.
		dbt.createSecDB(org.pelnevo.utils.Constants.SE_SEC_DOCS,readOnly,new SecKeyDoc(new TxtBinding()));

		String txtDir = org.pelnevo.utils.Constants.TESTING_DIR + org.pelnevo.utils.Constants.FS + "txt";
		List<String> flist=DirTools.dirScan(txtDir, true);

		 TxtHandler txtHandler = new TxtHandler();
		 int numDupDocs = 0;
		 
		 // Create a document for each input file in the collection
		 for (String filename : flist) {

				// Make sure it ends with a txt at the end
				if (!filename.endsWith("txt")) continue;

				// Read the file
				TxtDoc txtDoc = new TxtDoc(filename);
				txtHandler.getDocument(filename, txtDoc);
				// The id is the BDB key and is also stored in the Lucene "id" field, which is how
				// SearchQuery gets from a hit back to its BDB record.
				txtDoc.setId(System.nanoTime() + "");

				// Is this a duplicate of the record already present?
				if (IndexTools.dupDoc(dbt, txtDoc)) {
					// Duplicates are only counted. They are not indexed and not used for
					// spell-check training.
					logger.info("Found a duplicate doc: " + txtDoc.getFileName() + " in the database");
					numDupDocs++;
				} else	{
					// Add the document to the BDB
					if (IndexTools.addDoc(dbt, txtDoc)) {
						// Add the document to the Lucene index
						writer.setMaxFieldLength(Integer.MAX_VALUE);

						Document doc = new Document();
						
						// Store the document id, uninterpreted
						doc.add(new Field("id", "" + txtDoc.getId(), Field.Store.YES, Field.Index.NO));
						
						// Set a random synthetic date
						cal.set(MathTools.nextInt(1970,2021), MathTools.nextInt(0,12), MathTools.nextInt(1,28));
						doc.add(new Field("date", DateTools.dateToString(cal.getTime(), DateTools.Resolution.DAY),
								Field.Store.YES, Field.Index.UN_TOKENIZED));
						
						// Store all terms in the content in bigram form with positional information
						doc.add(new Field("contents", txtDoc.getContents().toString(), 
								Field.Store.YES, Field.Index.TOKENIZED, Field.TermVector.YES));
						
						// Train the spell checker with all search engine content
						sc.handle(txtDoc.getContents());
						
						// Boost recently added documents
						if (txtDoc.getMdate() > (System.currentTimeMillis() - 86400*30*1000L))
							doc.setBoost(1.5f);
						
						// Write the document to the index
						try {
							// A failed add is only logged, and the document remains in the BDB and
							// in the spell-check training.
							writer.addDocument(doc);
						} catch (IOException ie) {
							logger.error("IO Error: Could not add document " + ie.getMessage());
						}						
					}
					else {
						logger.error("Could not add doc: " 
								+ txtDoc.getFileName() + " to the database ");
					}				
				}	
			}

		// Close the BDB
		dbt.closeEnv();
				
		// Optimize the index and close
		IndexReader ir = null;
		try {
			// The writer is closed before the reader opens below, so the spelling dictionary is
			// built from the committed, optimized index.
			writer.optimize();
			writer.close();
			
			// Compile and store the spell check model
			writeModel();
					
			// Write out a spelling index as well
			ir = IndexReader.open(org.pelnevo.utils.Constants.SE_INDEX_DIR);
			// Lists every distinct term of the analyzed "contents" field, so spelling suggestions
			// can only be indexed terms.
			Dictionary dictionary = new LuceneDictionary(ir,"contents");
			Directory spellDir = FSDirectory.getDirectory(
					org.pelnevo.utils.Constants.SPELL_INDEX_DIR);
		    SpellChecker spellChecker = new SpellChecker(spellDir);
		    spellChecker.indexDictionary(dictionary);
		}
		catch (IOException ie)  {
			logger.error("IO Error: " + ie.getMessage());	
		} finally {
		    // The reader is closed whether or not building the spelling index succeeded.
		    if (ir != null) {
		        try {
		            ir.close();
		        } catch (IOException ie) {
		            // ignore
		        }
			}
		}
		
		// How many duplicates?
		logger.info("No. of duplicates: " + numDupDocs);
		
		logger.debug("Finished creating index..");
	}

	private static void writeModel() throws IOException {
		// If the spell checker was never built, no model file is written, and SearchQuery then
		// runs without suggestions.
		if (sc != null) {
			// Tokens seen fewer than NGRAM_LENGTH (7) times are dropped from the known-token set
			// before compiling.
			sc.pruneTokens(NGRAM_LENGTH);
			new File(org.pelnevo.utils.Constants.SPELL_CHECK_MODEL).getParentFile().mkdirs();
			ObjectOutputStream objOut
			= new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(org.pelnevo.utils.Constants.SPELL_CHECK_MODEL)));
			// The compiled form is what SearchQuery reads back as a CompiledSpellChecker.
			sc.compileTo(objOut);
			objOut.close();
		}
	}

}
