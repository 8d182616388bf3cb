/*
 * Looks up WordNet data held in Berkeley DB Java Edition databases: it finds base forms of
 * inflected words and the words linked to a word by a named relationship. Before every lookup,
 * fixWord normalizes the word to lowercase with underscores, and keys join their parts with "!!!",
 * as in word!!!pos or synset!!!relationship. Callers must call openBDB before any lookup and
 * closeBDB afterwards. Each lookup opens the one database it needs on the shared dbTools and
 * closes it before the next one opens. Base forms are sought in order: in the dictionary itself,
 * then in an exception list, then by suffix stripping, then by a two-part compound rule.
 */
package org.pelnevo.wordnet;

import com.sleepycat.je.DatabaseEntry;
import com.sleepycat.je.DatabaseException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.pelnevo.utils.Constants;
import org.pelnevo.utils.DbTools;

public class WordnetTools {

	/**
	 * Each suffix maps to its replacement; a replacement ending in ':' means two candidates are
	 * tried, the root plus the text before the colon and the bare root.
	 */
	private final HashMap<String, String> adjSuffixes;
	private final HashMap<String, String> nounSuffixes;
	private final HashMap<String, String> verbSuffixes;
	/**
	 * Each pattern is compiled from its map's keys by getPattern; only n, v and a have one, so
	 * removeSuffix yields nothing for r.
	 */
	private final Pattern adjSuffixPattern;
	private final Pattern nounSuffixPattern;
	private final Pattern verbSuffixPattern;
	/**
	 * This order sets priority: the multi-pos methods try noun, verb, adjective, then adverb, and
	 * stop at the first hit unless asked for all.
	 */
	private final String[] parts_of_speech = {"n", "v", "a", "r"};
	/**
	 * Relationships are stored per word in WNET_WORDS_REL; also_see is in both sets, so when no
	 * word-level entry exists the synset-level lookup runs too.
	 */
	private final HashSet<String> wordRelationships;
	private final HashSet<String> synsetRelationships;

	/**
	 * Null until openBDB runs, and every lookup goes through it.
	 */
	private DbTools dbTools;
	
	static Logger logger = Logger.getLogger(WordnetTools.class.getName());
 
	public WordnetTools() {
		
		// Logging is configured again each time an instance is built.
		PropertyConfigurator.configure(Constants.LOG4J_FILE);
		
		nounSuffixes = new HashMap<String, String>();
		nounSuffixes.put("ches", "ch");
		nounSuffixes.put("shes", "sh");
		nounSuffixes.put("ses", "s");
		nounSuffixes.put("xes", "x");
		nounSuffixes.put("zes", "z");
		nounSuffixes.put("men", "man");
		nounSuffixes.put("ies", "y");
		nounSuffixes.put("s", "");
		nounSuffixPattern = getPattern(nounSuffixes);

		verbSuffixes = new HashMap<String, String>();
		verbSuffixes.put("ies", "y");
		verbSuffixes.put("ing","e:");
		verbSuffixes.put("est","e:");
		verbSuffixes.put("es","e:");
		verbSuffixes.put("ed","e:");
		verbSuffixes.put("er","e:");
		verbSuffixes.put("s","");
		verbSuffixPattern = getPattern(verbSuffixes);

		adjSuffixes = new HashMap<String, String>();
		adjSuffixes.put("est","e:");
		adjSuffixes.put("er","e:");
		adjSuffixPattern = getPattern(adjSuffixes);

		wordRelationships = new HashSet<String>();
		wordRelationships.add("adj._derivation");
		wordRelationships.add("antonym");
		wordRelationships.add("also_see");
		wordRelationships.add("derivation");
		wordRelationships.add("participle_of_verb");
		wordRelationships.add("pertainym");
		
		synsetRelationships = new HashSet<String>();
		synsetRelationships.add("also_see");
		synsetRelationships.add("attribute");
		synsetRelationships.add("meronym");
		synsetRelationships.add("holonym");
		synsetRelationships.add("cause");
		synsetRelationships.add("entailment");
		synsetRelationships.add("hypernym");
		synsetRelationships.add("hyponym");
		synsetRelationships.add("instance");
		synsetRelationships.add("member_holonym");
		synsetRelationships.add("member_meronym");
		synsetRelationships.add("part_holonym");
		synsetRelationships.add("part_meronym");
		synsetRelationships.add("similar_to");
		synsetRelationships.add("substance_holonym");
		synsetRelationships.add("substance_meronym");
		synsetRelationships.add("verb_group");		
		
	}
	
	/**
	 * Must run before any lookup; it opens the environment read-only from Constants.BDB_DIR.
	 */
	public void openBDB() {
		
		boolean readOnly = true;
		
		dbTools = new DbTools();
		dbTools.openEnv(Constants.BDB_DIR, readOnly);

	}
	
	public void closeBDB() {
		dbTools.closeEnv();
	}
	
	public String relatedWords(String word, String relationship) {
		
		return relatedWords(word, relationship, false);
	}
	
	/**
	 * Joins the results for each part of speech with ', ' and drops the final separator; with all
	 * false, only the first part of speech giving any text is returned.
	 */
	public String relatedWords(String word, String relationship, boolean all) {
		StringBuffer relWords = new StringBuffer();
		
		word = fixWord(word);
		
		for (int i = 0; i < parts_of_speech.length; i++) {
			String words = relatedWords(word, relationship, parts_of_speech[i]);
			if (words.length() > 0) {
				relWords.append(words + ", ");
				if (!all) break;
			}
		}
		
		return (relWords.length() > 0) ? 
				relWords.toString().substring(0, relWords.length() - 2) : "";
	}
	
	public String relatedWords(String word, String relationship, String pos) {
		boolean readOnly = true;
		
		word = fixWord(word);
		if (relationship.equalsIgnoreCase("synonym")) {
			StringBuffer sb = new StringBuffer();
			try {
				
				String[] synsets = getSynsets(word, pos);
				for (int i = 0; i < synsets.length; i++) {
					// The regex removes the word only as a whole space-delimited token, together
					// with the space before it: 'car auto automobile' with word 'auto' becomes
					// 'car automobile'.
					sb.append(getWords(synsets[i]).replaceAll("(^|\\s)" + Pattern.quote(word) + "(?=\\s|$)", "") + " ");
				}
				
			} catch (DatabaseException de) {
				logger.error("Database error: " + de.getMessage());
			}
			return sb.toString();
		}
		// Word-level relations are keyed word!!!relationship!!!pos and returned as stored; a
		// missing key falls through to the next check instead of returning.
		if (wordRelationships.contains(relationship)) {
			
			try {

				// Open the 'wordnet_words_rel' connection
				dbTools.openDB(Constants.WNET_WORDS_REL, readOnly);

				// If the word-pos-relationship key is in the database
				if (dbTools.exists(word + "!!!" + relationship + "!!!" + pos)) {

					// Retrieve the key
					DatabaseEntry data = new DatabaseEntry();
					dbTools.fetch(word + "!!!" + relationship + "!!!" + pos, data);

					// Convert the database entry into the object
					WnetWordsRel w = new WnetWordsRel();
					w = (WnetWordsRel) w.getBdbBinding().entryToObject(data);

					return w.getWords().trim();
				}
			} catch (DatabaseException de) {
				logger.error(" Word Relationship Database error: " + de.getMessage());
			} finally {
				// Close the 'wordnet_words_rel' database
				dbTools.closeDB();
			}
		}
		// Uses two hops: the word's synset ids, then the synsets each of them relates to, then the
		// words in those related synsets.
		if (synsetRelationships.contains(relationship)) {
			try {
				String[] synsets = getSynsets(word, pos);
				// getSynsets has already closed WNET_WORDS, so this open does not overlap another.
				dbTools.openDB(Constants.WNET_SYNSETS_REL, readOnly);
				
				StringBuffer relSynsets = new StringBuffer();
				for (int i = 0; i < synsets.length; i++) {
					// If the synset-relationship key is in the database
					if (dbTools.exists(synsets[i] + "!!!" + relationship)) {
	
						// Retrieve the key
						DatabaseEntry data = new DatabaseEntry();
						dbTools.fetch(synsets[i] + "!!!" + relationship, data);
						
						// Convert the database entry into the object
						WnetSynsetsRel w = new WnetSynsetsRel();
						w = (WnetSynsetsRel) w.getBdbBinding().entryToObject(data);
						relSynsets.append(w.getSynsets() + " ");
					}
				
				}
				
				dbTools.closeDB();
				
				// Related ids from all source synsets are pooled without removing repeats, so a
				// synset reached twice contributes its words twice.
				synsets = relSynsets.toString().split("\\s+");
				dbTools.openDB(Constants.WNET_SYNSETS, readOnly);
				
				StringBuffer relWords = new StringBuffer();
				for (int i = 0; i < synsets.length; i++) {
					if (dbTools.exists(synsets[i])) {
						DatabaseEntry data = new DatabaseEntry();
						dbTools.fetch(synsets[i], data);
	
						// Convert the database entry into the object
						WnetSynsets w = new WnetSynsets();
						w = (WnetSynsets) w.getBdbBinding().entryToObject(data);
						// Stored words are space-separated, so 'dog domestic_dog' becomes 'dog,
						// domestic_dog, ' with underscores kept.
						relWords.append(w.getWords().replaceAll("\\s", ", ") + ", ");
					}
				}
				
				dbTools.closeDB();
				return (relWords.length() > 0) ? 
						relWords.toString().substring(0, relWords.length() - 2) : "";
						
			} catch (DatabaseException de) {
				logger.error("Database error: " + de.getMessage());
			}
	
		}
		return "";

	}
	
	/**
	 * Returns the first non-empty base form, trying n, v, a, r in order.
	 */
	public String baseWord(String word) {
		
		String retval = "";
		
		word = fixWord(word);
		for (int i = 0; i < parts_of_speech.length; i++) {
			retval = baseWord(word, parts_of_speech[i]);
			if (retval.length() > 0) break;
		}
		return retval;	
	}
	
	public String baseWord(String word, String pos) {
		
		word = fixWord(word);
		
		// Check and see if the word is already present in the 'wordnet_words' dbs
		if (inDictionary(word, pos)) return unfixWord(word);
		
		boolean readOnly = true;
			
		try {

			// Open the 'wordnet_exclusion_words' connection
			dbTools.openDB(Constants.WNET_EXC_WORDS, readOnly);
			
			// If the word-pos key is in the database
			if (dbTools.exists(word + "!!!" + pos)) {

				// Retrieve the key
				DatabaseEntry data = new DatabaseEntry();
				dbTools.fetch(word + "!!!" + pos, data);

				// Convert the database entry into the object
				WnetExcWords w = new WnetExcWords();
				w = (WnetExcWords) w.getBdbBinding().entryToObject(data);

				return unfixWord(w.getWord().trim());
			}
		} catch (DatabaseException de) {
			logger.error("Database error: " + de.getMessage());
		} finally {
			// Close the 'wordnet_exclusion_words' database
			dbTools.closeDB();
		}
		
		// Suffix stripping can return two dictionary candidates separated by a space, and both are
		// returned together.
		String rootWord = removeSuffix(word, pos);
		
		if (rootWord.length() > 0) {
			return unfixWord(rootWord);
		}
		
		// Last ditch, see if the word is a compound
		String[] words = word.split("_");
		
		// Only two-part compounds are tried. The first part is stripped under every pos, but the
		// rebuilt compound must be in the dictionary under the requested pos: 'runs_away' yields
		// 'run away' if stripping 'runs' gives 'run' and 'run_away' is an entry.
		if (words.length == 2) {
			// Try to remove a suffix from the first word
			for (int i = 0; i < parts_of_speech.length; i++) {
				// removeSuffix may give two candidates separated by a space; each is tried
				for (String root : removeSuffix(words[0], parts_of_speech[i]).split(" ")) {
					if (root.length() != 0) {
						rootWord = root + "_" + words[1];
						if (inDictionary(rootWord, pos)) {
							return unfixWord(rootWord);
						}
					}
				}
			}
		}
		return "";
	}
	
	/**
	 * Candidates are built only when the whole word matches the pos pattern, and each candidate is
	 * kept only if it is in the dictionary.
	 */
	private String removeSuffix(String word, String pos) {
		
		Matcher matcher = null;
		
		if (pos.equals("n")) {
			matcher = nounSuffixPattern.matcher(word);
		} else if (pos.equals("v")) {
			matcher = verbSuffixPattern.matcher(word);
		} else if (pos.equals("a")) {
			matcher = adjSuffixPattern.matcher(word);
		}
		
		if (matcher == null) return "";
		
		String [] words = {"",""};
		String replacement;

		// Because group 1 is lazy, the first split point whose tail is a listed suffix wins, which
		// is the longest suffix: 'churches' splits as 'chur' + 'ches' and gives 'church', not
		// 'churche' via 's'.
		if (matcher.matches()) {
			String root = matcher.group(1);
			String suffix = matcher.group(2);
			if (pos.equals("n")) {
				replacement = nounSuffixes.get(suffix);
			} else if (pos.equals("v")) {
				replacement = verbSuffixes.get(suffix);
			} else {
				replacement = adjSuffixes.get(suffix);
			}
			if (replacement.endsWith(":")) {
				// 'e:'.split(':') gives just 'e' because trailing empty strings are dropped, so
				// 'baked' yields 'bake' and 'bak'.
				String[] replStrings = replacement.split(":");
				words[0] = matcher.replaceAll(root + replStrings[0]);
				words[1] = matcher.replaceAll(root);
			} else {
				// replaceAll on a whole-string match returns only the replacement, that is, the
				// rebuilt word.
				words[0] = matcher.replaceAll(root + replacement);
			}
		}

		// Test both words for dictionary membership
		String out = "";
		if (inDictionary(words[0], pos)) {out += words[0] + " ";}
		if (inDictionary(words[1], pos)) {out += words[1];}

		return out.trim();
	}
	
	public boolean inDictionary(String word) {
		
		word = fixWord(word);
		for (int i = 0; i < parts_of_speech.length; i++) {
			if (inDictionary(word, parts_of_speech[i])) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The dictionary test is whether word!!!pos is present in WNET_WORDS; a database error is
	 * logged and reported as false.
	 */
	public boolean inDictionary(String word, String pos) {
		
		boolean readOnly = true;
		
		word = fixWord(word);
		// Open the 'wordnet_words' connection
		dbTools.openDB(Constants.WNET_WORDS, readOnly);
		
		boolean retval = false;
		try {
			retval = dbTools.exists(word + "!!!" + pos);
		} catch (DatabaseException de) {
			logger.error("Database Error: " + de.getMessage());
		}
			
		dbTools.closeDB();
		
		return retval;
	}
	
	private String[] getSynsets(String word, String pos) throws DatabaseException {
		word = fixWord(word);

		boolean readOnly = true;
		String[] synsets = new String[0];
		
		// Open the 'wordnet_words' connection
		dbTools.openDB(Constants.WNET_WORDS, readOnly);

		// If the word-pos key is in the database
		if (dbTools.exists(word + "!!!" + pos)) {
			// Retrieve the key
			DatabaseEntry data = new DatabaseEntry();
			dbTools.fetch(word + "!!!" + pos, data);

			// Convert the database entry into the object
			WnetWords w = new WnetWords();
			w = (WnetWords) w.getBdbBinding().entryToObject(data);

			// The stored synset list is whitespace-separated, and an absent word leaves the array
			// empty.
			synsets = w.getSynsets().split("\\s+");
		}

		// Close the database
		dbTools.closeDB();
		
		// Truncate each synset id to its first nine characters
		for (int i = 0; i < synsets.length; i++) {
			// Each stored id must have at least nine characters; otherwise substring throws.
			synsets[i] = synsets[i].substring(0,9);
		}
		return synsets;
	}
	
	/**
	 * Returns the synset's space-separated words, or an empty string when the id is absent.
	 */
	private String getWords(String synset) throws DatabaseException {
		String retval = "";

		boolean readOnly = true;
		
		// Open the 'wordnet_synsets' connection
		dbTools.openDB(Constants.WNET_SYNSETS, readOnly);

		// If the synset key is in the database
		if (dbTools.exists(synset)) {
			// Retrieve the key
			DatabaseEntry data = new DatabaseEntry();
			dbTools.fetch(synset, data);
			
			// Convert the database entry into the object
			WnetSynsets w = new WnetSynsets();
			w = (WnetSynsets) w.getBdbBinding().entryToObject(data);
			retval = w.getWords();
		}

		// Close the database
		dbTools.closeDB();
		
		return retval;
	}
	
	/**
	 * '  Ice  Cream ' becomes 'ice_cream', the form used in every key.
	 */
	private String fixWord(String word) {
		word = word.trim();
		word = word.toLowerCase(Constants.LOCALE);
		return word.replaceAll("\\s+", "_");
	}
	
	/**
	 * Turns keys back into display text, so every underscore becomes a space, including those
	 * inside a compound result.
	 */
	private String unfixWord(String word) {
		return word.replaceAll("_", " ");
	}
	private Pattern getPattern(HashMap<String, String> suffixes) {
		String[] suffixKeys = new String[suffixes.size()];
		suffixes.keySet().toArray(suffixKeys);
		
		StringBuffer suffixREBuffer = new StringBuffer();
		for (int i = 0; i < suffixKeys.length; i++) {
			suffixREBuffer.append(suffixKeys[i]);
			suffixREBuffer.append("|");
		}
		String suffixRE = suffixREBuffer.toString();
		suffixRE = suffixRE.trim();
		if (suffixRE.endsWith("|")) suffixRE = suffixRE.substring(0, suffixRE.length() - 1);
		
		// Keys are joined in the map's unspecified iteration order, which the lazy group makes
		// harmless; the ^ and $ anchors make the pattern cover the whole word.
		return Pattern.compile("^(.*?)(" + suffixRE +")$");
	}
	
}
