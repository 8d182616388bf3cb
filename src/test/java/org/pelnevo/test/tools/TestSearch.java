/*
 * Runs the search jobs end to end on the sample text collection. CreateTxtIndex builds the Lucene
 * index and the document BDB, and SearchQuery queries them for phrases, spelling suggestions,
 * wildcards and stored results. SplitIndex is checked through its numbered subfolders, and
 * SecurityFilter is checked on its own small in-memory index.
 */
package org.pelnevo.test.tools;

import java.io.File;

import junit.framework.TestCase;

import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.search.FilteredQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Similarity;
import org.apache.lucene.store.RAMDirectory;
import org.pelnevo.ch4.CreateTxtIndex;
import org.pelnevo.ch4.SearchQuery;
import org.pelnevo.ch4.SecurityFilter;
import org.pelnevo.ch4.SplitIndex;
import org.pelnevo.utils.Constants;
import org.pelnevo.utils.DbTools;

/** Tests the search jobs on the sample collection in data/testing/txt */
public class TestSearch extends TestCase {

    public void testCreateAndSearch() throws Exception {
        // changed two days ago, so each document gets the boost for the last 30 days
        for (File file : new File(Constants.TESTING_DIR, "txt").listFiles())
            file.setLastModified(System.currentTimeMillis() - 2 * 86400 * 1000L);
        CreateTxtIndex.main(null);
        IndexReader ir = IndexReader.open(Constants.SE_INDEX_DIR);
        int length = 0;
        // Sums the term frequencies of document 0's contents vector to get its token count, which
        // is the length the default similarity normalizes by.
        for (int freq : ir.getTermFreqVector(0, "contents").getTermFrequencies())
            length += freq;
        // The stored norm holds the field boost times the length norm, so it exceeds the plain
        // length norm only if the recency boost was applied.
        assertTrue(Similarity.decodeNorm(ir.norms("contents")[0]) > Similarity.getDefault().lengthNorm("contents", length));
        ir.close();
        SearchQuery sq = new SearchQuery(true);
        assertEquals(6, sq.getHits("contents:\"junk bond\"").length());
        // The misspelled term lets getAlt offer the corrected spelling.
        sq.getHits("comission");
        assertEquals("commission", sq.getAlt());
        sq.dumpHits(sq.getHits("gorbach*"), false);
        String[] results = sq.getResults();
        // three hits of five lines, read back from the BDB
        assertEquals(15, results.length);
        assertTrue(results[1], results[1].matches("  File Name: .*world0\\d\\.txt"));
        assertTrue(results[2], results[2].matches("  Date: \\d{8}"));
        // An empty query yields null rather than an empty hit list.
        assertNull(sq.getHits(""));
        // 17 txt files, one of them a duplicate
        DbTools dbt = new DbTools(Constants.BDB_DIR, true);
        assertEquals(16, dbt.sizeDB(Constants.SE_DOCS));
        dbt.closeEnv();
    }

    public void testSplitIndex() {
        SplitIndex.main(null);
        // The split parts are written as numbered subfolders of the index directory, the first
        // named 0.
        assertTrue(new File(Constants.SE_INDEX_DIR, "0").isDirectory());
        assertEquals(5, new SearchQuery(false).getHits("sandwich").length());
    }

    public void testSecurityFilter() throws Exception {
        RAMDirectory dir = new RAMDirectory();
        IndexWriter writer = new IndexWriter(dir, new WhitespaceAnalyzer(), true, IndexWriter.MaxFieldLength.UNLIMITED);
        // two segments, the second general document in the second one
        writer.setMaxBufferedDocs(2);
        for (String group : new String[] {"general", "private", "general"}) {
            Document doc = new Document();
            doc.add(new Field("secgroup", group, Field.Store.YES, Field.Index.NOT_ANALYZED));
            writer.addDocument(doc);
        }
        writer.close();
        IndexSearcher searcher = new IndexSearcher(dir);
        // With this user the two general documents pass, one in each segment, and the private one
        // does not.
        assertEquals(2, searcher.search(new FilteredQuery(new MatchAllDocsQuery(), new SecurityFilter("")), null, 10).totalHits);
        // No document's group admits bob, so the filter drops all three.
        assertEquals(0, searcher.search(new FilteredQuery(new MatchAllDocsQuery(), new SecurityFilter("bob")), null, 10).totalHits);
    }
}
