package org.pelnevo.ch4;

import java.io.IOException;
import java.util.BitSet;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermDocs;
import org.apache.lucene.search.Filter;

/** 
 * A sample Filter that, when no user is logged in, lets through
 * only the documents marked as "general"; for a logged-in user
 * no documents are let through.
 */
public class SecurityFilter extends Filter {
	static final long serialVersionUID = 100;
	private String userid = "";
	private int [] docs;
	private int [] freqs;
	
	public SecurityFilter(String userid) {
		this.userid = userid; 
	}
	
	/**
	 * Anonymous users (empty userid) get documents whose "secgroup" term is "general". Any
	 * non-empty userid gets an empty set.
	 */
	public BitSet bits(IndexReader ir) throws IOException {
	    int numDocs = ir.maxDoc();
	    BitSet bits = new BitSet(numDocs);
	    // These fields are reallocated on every call, so concurrent calls on one instance
	    // overwrite each other's buffers.
	    docs = new int [numDocs];
	    freqs = new int [numDocs];
	    
	    // Scan for term documents and insert into bitset
	    
	    // 1. By default, select none
	    bits.set(0, ir.maxDoc(), false);

	    // 2. If there is no logged in user, select the
	    // documents of the general group
	    
	    if (userid.equals("")) {
	    	String [] groups = {"general"};
		    // All general documents - these will be let through
		    for (String group: groups) {
			    TermDocs tdocs = ir.termDocs(new Term("secgroup",group));
			    int size;
			    // A read stops at the end of a segment, so read until nothing is left.
			    while ((size = tdocs.read(docs,freqs)) > 0) {
				    for (int i=0;i<size;i++) {
				    	bits.set(docs[i],true);
				    }
			    }
			    tdocs.close();
		    }
	   }
	   	
	   return bits;
	}
}
