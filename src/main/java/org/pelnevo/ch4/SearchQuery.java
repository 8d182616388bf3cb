package org.pelnevo.ch4;

import com.aliasi.spell.CompiledSpellChecker;
import com.sleepycat.je.DatabaseEntry;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.misc.ChainedFilter;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Explanation;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.FilteredQuery;
import org.apache.lucene.search.FuzzyQuery;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.QueryWrapperFilter;
import org.apache.lucene.search.RangeFilter;
import org.apache.lucene.search.RangeQuery;
import org.apache.lucene.search.Searcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.search.spans.SpanNearQuery;
import org.apache.lucene.search.spans.SpanQuery;
import org.apache.lucene.search.spans.SpanTermQuery;
import org.apache.lucene.search.spell.SpellChecker;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.pelnevo.bdb.TxtDoc;
import org.pelnevo.ch2.StandardBgramAnalyzer;
import org.pelnevo.utils.DbTools;
import org.pelnevo.utils.SearchTools;
import org.pelnevo.utils.StringTools;

/**
 * Runs queries against the index built by CreateTxtIndex or SplitIndex, offers "did you mean"
 * suggestions and formats hits into result lines.
 */
public class SearchQuery {
	private static Logger logger=null;
	/**
	 * dumpHits writes at most 11 hits of 5 lines each, or 6 lines with explanations, so at most 66
	 * entries are used. resultsSize marks how many entries are current.
	 */
	public String [] results = new String[220];
	private Searcher is = null;
	private IndexReader ir = null;
	private Query query = null;
	/**
	 * Shared by all instances and by main. It stays null when no model file exists, and
	 * suggestions are then empty.
	 */
	private static CompiledSpellChecker sc = null;
	private String alt = "";
	private StandardBgramAnalyzer bgramAnalyzer = null;
	public int resultsSize = 0;
		
	/**
	 * true opens SE_INDEX_DIR alone. false searches sub-indexes 0 to 4 as written by SplitIndex.
	 * ir is only set in single mode.
	 */
	public SearchQuery (boolean single) {
		PropertyConfigurator.configure(org.pelnevo.utils.Constants.LOG4J_FILE);
		logger=Logger.getLogger(SearchQuery.class.getName());
		bgramAnalyzer = new StandardBgramAnalyzer();
	
		// Initialize either a single or multiple indexes
		if (single) {
			try {
				// Open a single Lucene index
				ir = SearchTools.getReader(org.pelnevo.utils.Constants.SE_INDEX_DIR);
			    is = SearchTools.getSearcher(org.pelnevo.utils.Constants.SE_INDEX_DIR);
			} catch (IOException ie) {
		    	logger.error("Problem with opening the single Lucene index directory " + ie.getMessage());
		    }
		} else {
			// Open multiple Lucene indexes
			String [] dirs = new String [5];
			
			for (int i=0;i<5;i++)
				dirs[i] = org.pelnevo.utils.Constants.SE_INDEX_DIR + org.pelnevo.utils.Constants.FS + i;
			try {
				is = SearchTools.getSearcher(dirs);
			    
			} catch (IOException ie) {
		    	logger.error("Problem with opening multiple Lucene index directories " + ie.getMessage());
		    }
		}
	    
		// Read in the created spell check model
		try {
			readModel(org.pelnevo.utils.Constants.SPELL_CHECK_MODEL);
		} catch (IOException ie) {
			logger.error("Could not read the spell checker file " + ie.getMessage());
		} catch (ClassNotFoundException ce) {
			logger.error("Class error: " + ce.getMessage());			
		}
	}
	
	private static void readModel(String filename) throws ClassNotFoundException,IOException {
		// A missing model file is not an error: sc simply keeps its current value.
		if (new File(filename).exists())	{
			ObjectInputStream objIn = new ObjectInputStream(new BufferedInputStream(new FileInputStream(new File(org.pelnevo.utils.Constants.SPELL_CHECK_MODEL))));
			sc = (CompiledSpellChecker) objIn.readObject();
			objIn.close();
		}
	}


	public Hits getHits (String queryString) {
		// Parses the query unfiltered, so Lucene operators and field prefixes stay in effect.
		return getHits(queryString, false);
	}
	
	/**
	 * With filter set, every character other than ASCII letters, digits and quotes becomes a
	 * space. For example, "contents:junk-bond~" becomes "contents junk bond ", which removes field
	 * prefixes and operators.
	 */
	public Hits getHits (String queryString, boolean filter) {
		Hits hits = null;

		 try
		 {
			// Parse user input into a query
			// When a query does not contain field specification, parse expects a default field to parse over,
			// assumed to be "contents".
		    QueryParser qp = new QueryParser("contents", bgramAnalyzer);
		    
		    // Clean up query string
		    if (filter)
		    	queryString = queryString.replaceAll("[^a-zA-Z0-9\"']", " ");

		    // Parse the user input into a Lucene query
		    query = qp.parse(queryString);
		    // Suggestions are computed from the parsed query's text with the "contents" field name
		    // left out.
		    logger.info("Query " + queryString + " is parsed to -->" + query + "<---");

			// Get a set of matching hits
		    hits = is.search(query);

			// Did you mean:?
			setAlt((sc != null)?sc.didYouMean(query.toString("contents")):"");
		}
		catch (IOException ie)  {
		    logger.error("Problem with reading the Lucene index directory " + ie.getMessage());
		}
		catch (ParseException pe) {
		    logger.error("Could not parse query " + pe.getMessage());
		}  
		
		// Returns null when parsing or searching fails. alt is then not updated and keeps the
		// previous query's suggestion.
		return hits;
	}
	
	/**
	 * Refills results from index 0 and stops after hit index 10, so at most 11 hits are listed.
	 * resultsSize only changes if no IOException occurs.
	 */
	public void dumpHits (Hits hits, boolean explain) {
		logger.info(hits.length() + " hits for query ");
		int j=0;
			
		try	{
			// Get a connection to database
			DbTools dbt = new DbTools(org.pelnevo.utils.Constants.BDB_DIR, false);
		
			// When nothing matched, the only line shown is the last "did you mean" suggestion.
			if (hits.length() == 0)
				results[j++] = " Try " + getAlt();
			
			// Print out all the hits
			for (int i=0; i<hits.length(); i++) {
			    // Get access to a text document
			    Document doc = hits.doc(i);

			    // Get the document id
			    String key = doc.get("id");
			    
			    // Access the document in question from the bdb
			    DatabaseEntry data = new DatabaseEntry();
				// The database is opened and closed for every hit, inside the shared environment
				// opened above.
				dbt.openDB(org.pelnevo.utils.Constants.SE_DOCS, true, false);
				dbt.fetch(key, data);
				dbt.closeDB();

				// Print out relevant details in the stored document
				results[j++] = " Hit: " + i + ". Type: Article " 
							+ " Key: "  + key + " Score: " + hits.score(i);

			    // The fetched bytes are turned back into a TxtDoc through its own BDB binding.
			    TxtDoc idoc = new TxtDoc();

			    // Get an object from the byte array
			    idoc =(TxtDoc)idoc.getBdbBinding().entryToObject(data);
			    
			    // Process the contents
			    String contents = idoc.getContents().toString();
			    
			    // Clean up the contents and fit them to 800 characters
			    contents = StringTools.filterChars(contents);
			    contents = StringTools.fillin(contents, 800, '.');
			    
			    results[j++] = "  File Name: " + idoc.getFileName();
			    results[j++] = "  Date: " + doc.get("date");
			    results[j++] = "  Group: " + doc.get("secgroup");
			    results[j++] = "";
				
				// Create an explanation of the result
			    if (explain) {
					// explain uses this.query, so it must be the query that produced these hits.
					// main sets it directly for that reason.
					Explanation exp = is.explain(query, hits.id(i));
					results[j++] = "  Explanation: " + exp;
			    }
			    
				// Break out when to many entries are returned
				if (i >= 10) break;
			}

			// Close the DB
			resultsSize = j;
			dbt.closeEnv();
		}	catch (IOException ie)  {
		    logger.error("IO Error: " + ie.getMessage());
		}
	}
	
	
	
	public static void main(String [] args) {

		// Search a single large index
	    SearchQuery sq = new SearchQuery(true); // single index
		
		// The search hits
		Hits hits = null;
		
	    // Total time for the queries
	    long qTimer = 0;

		// Basic queries
		String queries [] = {
				"contents:\"junk bond\""
		};

		for (String query: queries)
		{
			hits = sq.getHits(query);
			System.out.println("Query: " + query + " No. of hits: " + hits.length());
		}
		
		SpellChecker spellChecker = null;
		
		// Loads the model into the static sc again. It is read from the fixed model path on every
		// call.
		try {
			readModel(org.pelnevo.utils.Constants.SPELL_CHECK_MODEL);
			Directory spellDir = FSDirectory.getDirectory(
					org.pelnevo.utils.Constants.SPELL_INDEX_DIR);
		    spellChecker = new SpellChecker(spellDir);
		}
		catch (IOException ie)
		{
			
		} catch (ClassNotFoundException ce) {
			
		}

	    // =============Phrase Query==============
		
		PhraseQuery pq = new PhraseQuery();
		pq.add(new Term("contents","heart"));
		pq.add(new Term("contents","disease"));
		BooleanQuery bq = new BooleanQuery();
		
		TermQuery tq = new TermQuery(new Term("contents","credet"));
		bq.add(tq, BooleanClause.Occur.MUST);
		bq.add(pq, BooleanClause.Occur.MUST);

		String errQueries [] = {
				"supreme cout", "abondon", "comission", "recepient", "representive", "sandwhich"
		};
		String word = "";
		for (String errQuery: errQueries)	{
			TermQuery tq1 = new TermQuery(	new Term("contents",errQuery));
			// The term query's string without its field name is just the misspelled word, for
			// example "comission".
			word = (sc != null)?sc.didYouMean(tq1.toString("contents")):"";
			System.out.println("ERR: " + errQuery);
			System.out.println(" Lingpipe: " + word);

			try {
				// Asks the Lucene spelling index for up to 100 candidates, for comparison with
				// LingPipe's single suggestion.
				String [] similarWords = (spellChecker != null)?spellChecker.suggestSimilar(errQuery,100):new String[0];
				System.out.print(" Lucene: ");
				for (String corr: similarWords)
					System.out.print(corr + " ");
				System.out.println("");
			} catch (IOException ie) {

			}
		}
		
	    // =======Prefix Query===============
		PrefixQuery pp = new PrefixQuery(new Term("contents","gorbach"));
		PrefixQuery ap = new PrefixQuery(new Term("contents","disease"));
		 
	    // =======WildCard Query===============
		WildcardQuery ip = new WildcardQuery(new Term("contents","angio?en*"));
		WildcardQuery cp = new WildcardQuery(new Term("contents","angio?rap*"));
		
	    // =======Fuzzy Query===============
		FuzzyQuery ap1 = new FuzzyQuery(new Term("contents","angiography"));
		FuzzyQuery ip1 = new FuzzyQuery(new Term("contents","availa"));
		
	    // =======Span query: heart and disease angiogram=======
		SpanTermQuery heart_phrase[] = {new SpanTermQuery(new Term("contents","heart")),
		new SpanTermQuery(new Term("contents","and")),
		new SpanTermQuery(new Term("contents","disease"))};
		SpanQuery sqq[] = {
				new SpanNearQuery(heart_phrase, 0, true),
				new SpanTermQuery(new Term("contents","angiogram"))};
		// The inner span is the exact phrase "heart and disease" (slop 0, in order). The outer
		// span matches it within 10 positions of "angiogram", in either order.
		SpanQuery query = new SpanNearQuery(sqq, 10, false); 

	    // =======Boolean query==================
		QueryParser qp =
			new QueryParser("contents", new StandardBgramAnalyzer());

		String qstr = "disease* angio?rap* availa~ date:[19990101 TO 20011231]";
		qstr = "\"heart and disease\" angiogram";
		qstr = "\"heart disease\"~1^1.5";
		// Only this last assignment is parsed.
		qstr = "title:leaf contents:heart content:disease title:man";
		
		// With AND as the default operator, every clause without a prefix becomes required.
		qp.setDefaultOperator(QueryParser.Operator.AND);
		// Inclusive range on date strings compared as text. yyyymmdd values sort in date order, so
		// 19990101 to 20011231 covers three calendar years.
		RangeQuery dt = new RangeQuery(new Term("date", "19990101"), new Term("date", "20011231"), true);

		BooleanQuery ab = new BooleanQuery();
		ab.add(ap,BooleanClause.Occur.SHOULD);
		
		// A query term starting with * or ? now causes a parse error instead of scanning the whole
		// term list.
		qp.setAllowLeadingWildcard(false);
		Query qq = null;
		try
		{
			qq = qp.parse(qstr);
		}
		catch (ParseException pe)
		{
		     logger.error("Parse Exception " + pe.getMessage());
		}
		
		// =======Range Filter===================
		// Date 
		RangeFilter filterDate = new RangeFilter("date","19990101","20011231",true,true);

		// =======Security Filter===============
        SecurityFilter filterCaveat = 
        	new SecurityFilter("bob"); //  -- a logged in user

		// =======Filtered Query===============
		FilteredQuery fq = new FilteredQuery(ab, filterCaveat);
	      
		// =======Filter Queries===============
		// Use ChainedFilter to combine two query wrapper filters.
		QueryWrapperFilter filter1 = 
			new QueryWrapperFilter(
			new TermQuery(new Term("price_range", "200-400")));
		// The two filters are chained with AND below, so a document must match both. Each filter
		// compares the whole untokenized value, for example "3 Megapixel".
		QueryWrapperFilter filter2 = 
			new QueryWrapperFilter(
			new TermQuery(new Term("resolution", "3 Megapixel")));


			// Choose a boolean operator for chaining the filters
			ChainedFilter ccf = 
		        new ChainedFilter(new Filter[] {filter1, filter2}, ChainedFilter.AND );
	      
		// ========"*" Term Query===========
		TermQuery allQuery = new TermQuery(new Term("*", "*"));
		
		try {
		    // Fetch a document in the Berkeley database
		    DbTools dbt = new DbTools();
			dbt.openEnv(org.pelnevo.utils.Constants.BDB_DIR, false);

			// Open the backup database
			dbt.openDB(org.pelnevo.utils.Constants.SE_DOCS, true, false);
			
		    // Sets the query directly and bypasses getHits, so alt is not updated for this query.
		    sq.query = pp;
			
			// How many results to fetch?
			int numHits = 10;
			System.out.println("Query: " + sq.query);
			
			// Run 100 searches and total the time taken
			for (int i=0;i<100;i++)
			{
				// Subtracting the start time and adding the end time accumulates the elapsed time
				// of all 100 runs.
				qTimer -= System.currentTimeMillis();
				
				// Search the Lucene index
			    hits = sq.is.search(sq.query);
				
				// Loads the stored fields of the first 10 hits, so the timing includes document
				// retrieval and not just the search.
				fetchHitsNoDb(hits, numHits);
				qTimer += System.currentTimeMillis();
			}
			dbt.closeDB();
			dbt.closeEnv();
		}
		catch (IOException ie) {
			logger.error("Could not search " + ie.getMessage());
		}
		// hits holds the result of the last of the 100 runs.
		System.out.println("No. of hits: " + hits.length());
		sq.dumpHits(hits, false);

		// Get all the results from the search hits in sq
		for (String res: sq.getResults())
			logger.info(res);
		
		logger.info("Time for running queries " + qTimer + " msecs.");
	}

	/**
	 * Reads stored fields of up to numHits hits. If numHits is 0, ++i never equals it, so every
	 * hit is read.
	 */
	private static void fetchHitsNoDb(Hits hits, int numHits) throws IOException {
		int i=0;
		while (i < hits.length()) {
		    Document doc =  hits.doc(i);
		    String key =  doc.get("id");
		    String contents = doc.get("contents");
		    if (++i == numHits) break;
		}
	}
	
	/**
	 * Reuses one TxtDoc and one DatabaseEntry across hits. Each fetch overwrites the previous
	 * data.
	 */
	private static void fetchHitsWithDb(Hits hits, DbTools dbt, int numHits) throws IOException {
		TxtDoc idoc = new TxtDoc();
		DatabaseEntry data = new DatabaseEntry();
		int i=0;
		while (i < hits.length()) {
		    Document doc =  hits.doc(i);
		    String key =  doc.get("id");
			dbt.fetch(key, data);
		    idoc = (TxtDoc) idoc.getBdbBinding().entryToObject(data);
		    String contents = idoc.getContents().toString();
		    if (++i == numHits) break;
		}
	}

	/**
	 * Returns a copy of only the entries written by the last dumpHits. Older entries beyond
	 * resultsSize are left out.
	 */
	public String[] getResults() {
		String [] truncResults = new String[resultsSize];
		for (int  i=0;i<resultsSize;i++)
			truncResults[i] = results[i];
		return truncResults;
	}

	/**
	 * @param alt the alt to set
	 */
	public void setAlt(String alt) {
		this.alt = alt;
	}

	/**
	 * @return the alt
	 */
	public String getAlt() {
		return alt;
	}
}
