/*
 * Opens the WordNet word and synset databases before each test and closes them after it, then
 * checks WordnetTools on dictionary lookup, on reducing inflected forms to a base word and on
 * relation lookup by name. Relations are requested as plain strings such as "antonym", "hypernym"
 * or "part_meronym", and the result comes back as one String. testWordRel and testSynsetRel only
 * print their results, while testInDictionary, testBaseWord and testRelatedWords assert exact
 * values.
 */
package org.pelnevo.test.tools;

import junit.framework.TestCase;

import org.pelnevo.wordnet.WordnetTools;

public class TestWordnetTools extends TestCase {
    /**
     * Recreated and reopened in setUp for every test, so no lookup state carries from one test to
     * the next.
     */
    public WordnetTools wnetTools;

    protected void setUp() {
        // Load word and synset databases
        wnetTools = new WordnetTools();
        // openBDB has to run before any lookup; tearDown pairs it with closeBDB.
        wnetTools.openBDB();
    }

    public void testInDictionary() {
        System.out.println("*---- Start inDictionary ----*");

        assertTrue(wnetTools.inDictionary("boy"));
        // Multi-word entries are looked up with a space between the words.
        assertTrue(wnetTools.inDictionary("mark up"));

        // should be false
        assertFalse(wnetTools.inDictionary("marked up"));

        // examples of whether in the dictionary
        System.out.println("Mark up is in the dictionary: "
            + wnetTools.inDictionary("mark up"));
        System.out.println("Marked up is in the dictionary: "
            + wnetTools.inDictionary("marked up"));

        System.out.println("*---- End word inDictonary ----*");
    }

    public void testBaseWord() {
        String baseWord = null;
        System.out.println("*---- Start Base Word ----*");

        // inDictionary rejects "marked up" above, yet baseWord is expected to reduce it to the
        // listed phrase "mark up" by changing only the first word.
        assertEquals("mark up", wnetTools.baseWord("marked up"));
        assertEquals("play", wnetTools.baseWord("plays"));
        // This is an irregular plural: the -ata ending maps back to -a.
        assertEquals(wnetTools.baseWord("granulomata"), "granuloma");
        // For -es plurals such as fishes, washes and boxes, the whole -es is expected to go, not
        // just the -s.
        assertEquals("Fishes invalid", wnetTools.baseWord("fishes"), "fish");
        assertEquals("Washes invalid", wnetTools.baseWord("washes"), "wash");
        assertEquals("box", wnetTools.baseWord("boxes"));

        // get the stem/base word 
        baseWord = wnetTools.baseWord("touracos");
        // This value is only printed; no expected base word is asserted for touracos or for spun.
        System.out.println("Stem word of touracos is " + baseWord);

        baseWord = wnetTools.baseWord("spun");
        System.out.println("Stem word of spun is " + baseWord);

        System.out.println("*---- End Base Word ----*");

    }

    // *----------------------------- Start word relationship tests --------------------------------*

    public void testWordRel() {

        System.out.println("*---- Start word relationships ----*");
        String relationship = null;
        String word = null;

        // Each block reassigns relationship and word and then prints the lookup, with no
        // assertion.
        relationship = "antonym";
        word = "boy";
        System.out.println(relationship + " of " + word + ": "
            + wnetTools.relatedWords(word, relationship));

        relationship = "antonym";
        word = "sane";
        System.out.println(relationship + " of " + word + ": "
            + wnetTools.relatedWords(word, relationship));

        relationship = "antonym";
        // A multi-word entry, spelled with a space as in testInDictionary.
        word = "mark up";
        System.out.println(relationship + " of " + word + ": "
            + wnetTools.relatedWords(word, relationship));

        relationship = "pertainym";
        word = "martian";
        System.out.println(relationship + " of " + word + ": "
            + wnetTools.relatedWords(word, relationship));

        relationship = "antonym";

        word = "crazy";
        System.out.println(relationship + " of " + word + ": "
            + wnetTools.relatedWords(word, relationship));

        // The relation name uses an underscore, as part_meronym does below.
        relationship = "also_see";
        word = "scrimpy";
        System.out.println(relationship + " of " + word + ": "
            + wnetTools.relatedWords(word, relationship));

        System.out.println("*---- End word relationships ----*");

    }

    // *----------------------------- Start synset relationship tests --------------------------------*
    public void testSynsetRel() {
        System.out.println("*---- Start synset relationships ----*");
        String relationship = null;
        String word = null;

        relationship = "hypernym";
        word = "boy";
        System.out.println(relationship + " of " + word + ": "
            + wnetTools.relatedWords(word, relationship));

        relationship = "hypernym";
        word = "athlete";
        System.out.println(relationship + " of " + word + ": "
            + wnetTools.relatedWords(word, relationship));

        relationship = "hyponym";
        word = "contestant";
        System.out.println(relationship + " of " + word + ": "
            + wnetTools.relatedWords(word, relationship));

        relationship = "part_meronym";
        word = "hand";
        System.out.println(relationship + " of " + word + ": "
            + wnetTools.relatedWords(word, relationship));

        relationship = "synonym";
        word = "athlete";
        System.out.println(relationship + " of " + word + ": "
            + wnetTools.relatedWords(word, relationship));

        relationship = "synonym";
        word = "determine";
        System.out.println(relationship + " of " + word + ": "
            + wnetTools.relatedWords(word, relationship));

        System.out.println("*---- End synset relationships ----*");
    }

    public void testRelatedWords() {
        // Single-result relations are compared as the bare word, with no padding.
        assertEquals("insane", wnetTools.relatedWords("sane", "antonym"));
        assertEquals("contestant", wnetTools.relatedWords("athlete", "hypernym"));
        // The synonym result is trimmed before the comparison, so spaces around it do not affect
        // the check.
        assertEquals("jock", wnetTools.relatedWords("athlete", "synonym").trim());
        // Only the word itself is dropped, not its letters inside longer words.
        String synonyms = " " + wnetTools.relatedWords("car", "synonym") + " ";
        // Padding both ends with a space lets contains match whole words; multi-word synonyms
        // appear joined by an underscore.
        assertTrue(synonyms, synonyms.contains(" motorcar ") && synonyms.contains(" railway_car "));
    }

    protected void tearDown() {
        // close the databases
        wnetTools.closeBDB();
    }

}
