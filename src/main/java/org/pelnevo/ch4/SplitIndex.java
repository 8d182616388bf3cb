package org.pelnevo.ch4;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.pelnevo.bdb.TxtDoc;
import org.pelnevo.bdb.TxtHandler;
import org.pelnevo.ch2.StandardBgramAnalyzer;
import org.pelnevo.utils.DirTools;

/**
 * Splits the collection into separate indexes of 2000 txt files each, in subdirectories 0, 1, 2
 * and so on under SE_INDEX_DIR. SearchQuery(false) searches them together.
 */
public class SplitIndex {
	static Logger logger=Logger.getLogger(SplitIndex.class.getName());

	// Statistics for intermediate writes and final optimized ones
	private static long fullTimer = 0;
	private static long optiTimer = 0;
		
	public static void main(String args[]) {
		Directory dir = null;
		IndexWriter writer = null;
	    // Configure logging based on configuration file
		PropertyConfigurator.configure(org.pelnevo.utils.Constants.LOG4J_FILE);

		// The text file directory
		String txtDir = org.pelnevo.utils.Constants.TESTING_DIR + org.pelnevo.utils.Constants.FS + "txt";
	    int fcount = 0;
		ArrayList<String> flist = DirTools.dirScan(txtDir, true);

		TxtHandler txtHandler = new TxtHandler();

		for (String filename : flist) { 
		    // Make sure it ends with a txt at the end
			if (!filename.endsWith("txt")) continue;
			
			// Create a new index for every 2000 files
			if (fcount % 2000 == 0) {
				// Files 0 to 1999 go to index 0, files 2000 to 3999 to index 1, and so on. 4500
				// files give indexes 0, 1 and 2, the last holding 500.
				int dcount = fcount/2000;
			   	// Fetch the index directory
				try {
					// Close any existing writer
					if (writer != null) {
						// The previous sub-index is optimized and closed before the next one is
						// created.
						writer.optimize();
						writer.close();
						logger.info("Closed writer for docs till " + fcount);
					}
					
				  // create=true wipes any existing index in this subdirectory.
				  dir = FSDirectory.getDirectory(org.pelnevo.utils.Constants.SE_INDEX_DIR + org.pelnevo.utils.Constants.FS + dcount);
				  // Open the text index with the standard bigram analyzer
					writer = new IndexWriter(dir, new StandardBgramAnalyzer(), true);
				 } 
					catch (IOException ie) {
					logger.error("IO Exception: " + ie.getMessage());
					return;
				}
			}
						
			// Read the file and set the file name
			TxtDoc txtDoc = new TxtDoc(filename);
			txtHandler.getDocument(filename, txtDoc);
			txtDoc.setId(System.nanoTime() + "");

	   		// Create a document
			fullTimer -= System.currentTimeMillis();
			Document doc = new Document();
			
		    // Store the document id, uninterpreted
			doc.add(new Field("id", "" + txtDoc.getId(), Field.Store.YES, Field.Index.NO));
			    
			// Store the file name of the original document
			doc.add(new Field("filename", filename, Field.Store.YES, Field.Index.NO));
			
			// Store all terms in the content in bigram form with positional information
			doc.add(new Field("contents", txtDoc.getContents().toString(), 
					Field.Store.NO, Field.Index.TOKENIZED, Field.TermVector.YES));

			// Add the document to the index
			try {
				writer.addDocument(doc);
			} catch (IOException ie) {
				logger.error("Could not write document to index " + ie.getMessage());
			}
				
			fcount++;
			fullTimer += System.currentTimeMillis();
		}

		// Optimize the index and close
		try	{
			// The final optimize is counted in both timers. optiTimer covers only this last
			// sub-index.
			fullTimer -= System.currentTimeMillis();
			optiTimer -= System.currentTimeMillis();
			// Finishes the last sub-index, which holds the files left after the final 2000
			// boundary. There is none when no txt file was found.
			if (writer != null) {
				writer.optimize();
				writer.close();
				logger.info("Closed writer for all docs");
			}
			fullTimer += System.currentTimeMillis();
			optiTimer += System.currentTimeMillis();
		} catch (IOException ie)  {
			logger.error("IO Error: " + ie.getMessage());
		}
	}
}
