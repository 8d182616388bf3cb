package org.pelnevo.wordnet;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.pelnevo.bdb.StoreAbleDoc;
import org.pelnevo.utils.Constants;
import org.pelnevo.utils.DbTools;

/**
 * Loads WordNet 3.0's dictionary files (index.*, data.*, *.exc) from Constants.WORDNET_DIR into
 * the five databases in Constants.BDB_DIR that WordnetTools reads. Does nothing when the
 * databases are already loaded.
 */
public class WordnetLoader {

	static Logger logger = Logger.getLogger(WordnetLoader.class.getName());

	private static final String[] FILES = {"noun", "verb", "adj", "adv"};
	private static final String[] POS = {"n", "v", "a", "r"};

	/**
	 * WordNet's pointer symbols and the relationship names of WordnetTools; "\" is named
	 * "adj._derivation" when it leaves an adverb.
	 */
	private static final String[] POINTERS = {"!", "antonym", "@", "hypernym", "~", "hyponym",
			"@i", "instance", "~i", "instance", "#m", "member_holonym", "#s", "substance_holonym",
			"#p", "part_holonym", "%m", "member_meronym", "%s", "substance_meronym",
			"%p", "part_meronym", "=", "attribute", "+", "derivation", "*", "entailment",
			">", "cause", "^", "also_see", "$", "verb_group", "&", "similar_to",
			"<", "participle_of_verb", "\\", "pertainym"};

	public static void main(String[] args) throws IOException {
		PropertyConfigurator.configure(Constants.LOG4J_FILE);

		DbTools dbTools = new DbTools();
		dbTools.openEnv(Constants.BDB_DIR, false);
		String[] dbs = {Constants.WNET_EXC_WORDS, Constants.WNET_SYNSETS, Constants.WNET_SYNSETS_REL,
				Constants.WNET_WORDS_REL, Constants.WNET_WORDS};
		for (String db : dbs)
			dbTools.createDB(db, true);

		// WNET_WORDS is filled last, so records in it mean a finished load
		if (dbTools.sizeDB(Constants.WNET_WORDS) > 0) {
			logger.info("The WordNet databases are already loaded in " + Constants.BDB_DIR);
		} else {
			long start = System.currentTimeMillis();
			load(dbTools);
			logger.info("Loaded WordNet in " + (System.currentTimeMillis() - start) / 1000 + " s");
		}
		dbTools.closeEnv();
	}

	private static void load(DbTools dbTools) throws IOException {
		HashMap<String, String> relationships = new HashMap<String, String>();
		for (int i = 0; i < POINTERS.length; i += 2)
			relationships.put(POINTERS[i], POINTERS[i + 1]);

		Map<String, LinkedHashSet<String>> excWords = new LinkedHashMap<String, LinkedHashSet<String>>();
		Map<String, LinkedHashSet<String>> synsets = new LinkedHashMap<String, LinkedHashSet<String>>();
		Map<String, LinkedHashSet<String>> synsetsRel = new LinkedHashMap<String, LinkedHashSet<String>>();
		Map<String, LinkedHashSet<String>> wordsRel = new LinkedHashMap<String, LinkedHashSet<String>>();
		Map<String, LinkedHashSet<String>> words = new LinkedHashMap<String, LinkedHashSet<String>>();
		HashMap<String, String[]> synsetWords = new HashMap<String, String[]>();

		// Exception lists: inflected form and its first base form
		for (int i = 0; i < FILES.length; i++)
			for (String line : lines(FILES[i] + ".exc")) {
				String[] f = line.split(" ");
				if (!excWords.containsKey(f[0] + "!!!" + POS[i]))
					add(excWords, f[0] + "!!!" + POS[i], f[1]);
			}

		// Synsets: offset, lexicographer file, type, word count (hex), then each word and its
		// lex id; adjective words may carry a marker such as "(p)"
		for (int i = 0; i < FILES.length; i++)
			for (String line : lines("data." + FILES[i])) {
				String[] f = line.split(" ");
				String[] ws = new String[Integer.parseInt(f[3], 16)];
				for (int w = 0; w < ws.length; w++) {
					ws[w] = f[4 + 2 * w].toLowerCase(Constants.LOCALE).replaceFirst("\\(.*\\)$", "");
					add(synsets, POS[i] + f[0], ws[w]);
				}
				synsetWords.put(POS[i] + f[0], ws);
			}

		// Pointers: count, then symbol, offset, pos and source/target word numbers (hex); 0000
		// joins the synsets, anything else the two words
		for (int i = 0; i < FILES.length; i++)
			for (String line : lines("data." + FILES[i])) {
				String[] f = line.split(" ");
				String synset = POS[i] + f[0];
				int p = 4 + 2 * Integer.parseInt(f[3], 16);
				for (int k = 0, n = Integer.parseInt(f[p]); k < n; k++) {
					String[] ptr = {f[p + 1 + 4 * k], f[p + 2 + 4 * k], f[p + 3 + 4 * k], f[p + 4 + 4 * k]};
					String rel = relationships.get(ptr[0]);
					if (rel == null) continue;
					if (ptr[0].equals("\\") && POS[i].equals("r")) rel = "adj._derivation";
					String target = ptr[2].replace("s", "a") + ptr[1];
					if (ptr[3].equals("0000")) {
						add(synsetsRel, synset + "!!!" + rel, target);
					} else {
						String source = synsetWords.get(synset)[Integer.parseInt(ptr[3].substring(0, 2), 16) - 1];
						add(wordsRel, source + "!!!" + rel + "!!!" + POS[i],
								synsetWords.get(target)[Integer.parseInt(ptr[3].substring(2), 16) - 1]);
					}
				}
			}

		// Index: lemma, pos, synset count, ..., then the synset offsets in sense order
		for (int i = 0; i < FILES.length; i++)
			for (String line : lines("index." + FILES[i])) {
				String[] f = line.split(" ");
				int n = Integer.parseInt(f[2]);
				for (int k = f.length - n; k < f.length; k++)
					add(words, f[0] + "!!!" + POS[i], POS[i] + f[k]);
			}

		store(dbTools, Constants.WNET_EXC_WORDS, excWords, WnetExcWords::new);
		store(dbTools, Constants.WNET_SYNSETS, synsets, WnetSynsets::new);
		store(dbTools, Constants.WNET_SYNSETS_REL, synsetsRel, WnetSynsetsRel::new);
		store(dbTools, Constants.WNET_WORDS_REL, wordsRel, WnetWordsRel::new);
		store(dbTools, Constants.WNET_WORDS, words, WnetWords::new);
	}

	/**
	 * @return the lines of a file in Constants.WORDNET_DIR, without the license lines that open
	 * the index and data files
	 */
	private static List<String> lines(String file) throws IOException {
		List<String> lines = Files.readAllLines(Paths.get(Constants.WORDNET_DIR, file), StandardCharsets.US_ASCII);
		lines.removeIf(line -> line.startsWith(" "));
		return lines;
	}

	private static void add(Map<String, LinkedHashSet<String>> map, String key, String value) {
		map.computeIfAbsent(key, k -> new LinkedHashSet<String>()).add(value);
	}

	/**
	 * Inserts every key with its values joined by spaces
	 */
	private static void store(DbTools dbTools, String db, Map<String, LinkedHashSet<String>> map,
			Function<String, StoreAbleDoc> record) {
		dbTools.setCurrentDB(db);
		for (Map.Entry<String, LinkedHashSet<String>> entry : map.entrySet())
			dbTools.insert(entry.getKey(), record.apply(String.join(" ", entry.getValue())));
		logger.info(db + ": " + map.size() + " keys");
	}
}
