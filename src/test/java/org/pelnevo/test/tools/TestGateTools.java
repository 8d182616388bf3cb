package org.pelnevo.test.tools;

import junit.framework.TestCase;

import org.pelnevo.utils.GateTools;

/**
 * One GateTools runs every job; the release comes after two POS-controller setups (setforPOS, then
 * setforTokens), which used to throw IndexOutOfBoundsException, and after initResources, which used
 * to throw NullPointerException.
 */
public class TestGateTools extends TestCase {

    public void testJobs() {
        GateTools gt = new GateTools();
        gt.setforIE();
        assertEquals("<Person>John Smith</Person> visited <Location>London</Location> on <Date>Monday</Date> with <Organization>IBM</Organization>.",
            gt.getEntities("John Smith visited London on Monday with IBM."));
        gt.setforPOS();
        assertEquals("The <Adjective>young</Adjective> <Noun>boy</Noun> <Verb>plays</Verb> <Adverb>happily</Adverb>.",
            gt.getPOS("The young boy plays happily."));
        gt.setforSent();
        gt.buildSentences("The river was cold. We walked along its bank until dusk.");
        assertEquals("The river was cold ", gt.nextSentence());
        assertEquals("We walked along its bank until dusk ", gt.nextSentence());
        assertNull(gt.nextSentence());
        // A second text on the same GateTools; no word is lost after "!", "?" or a paragraph break.
        gt.buildSentences("Snow fell overnight! Did it stop? Weather report\n\nRain is expected today.");
        assertEquals("Snow fell overnight ", gt.nextSentence());
        assertEquals("Did it stop ", gt.nextSentence());
        assertEquals("Weather report ", gt.nextSentence());
        assertEquals("Rain is expected today ", gt.nextSentence());
        assertNull(gt.nextSentence());
        // No word is lost after "..." ("what " has 5 characters, so it joins the next sentence).
        gt.buildSentences("Wait... what? It rained.");
        assertEquals("Wait . . ", gt.nextSentence());
        assertEquals("what It rained ", gt.nextSentence());
        assertNull(gt.nextSentence());
        // Text after the last mark is a sentence too.
        gt.buildSentences("The sun rose. Birds sang");
        assertEquals("The sun rose ", gt.nextSentence());
        assertEquals("Birds sang ", gt.nextSentence());
        assertNull(gt.nextSentence());
        // A first sentence of over 350 characters comes back whole, in pieces, before the next one.
        String mill = "";
        for (int k = 0; k < 5; k++) {
            mill += "the old mill by the river ground corn for every farm in the valley each autumn ";
        }
        gt.buildSentences(mill.trim() + ". It rained.");
        String first = gt.nextSentence(), second = gt.nextSentence();
        assertTrue(first.length() <= 350 && second.length() <= 350);
        assertEquals(mill, first + second);
        assertEquals("It rained ", gt.nextSentence());
        assertNull(gt.nextSentence());
        gt.setforTokens(new String[]{"Token"});
        assertTrue(gt.buildTokens("Bright lamps glow.").contains("<Token>Bright</Token> <Token>lamps</Token>"));
        gt.releaseResources();
        gt.initResources();
        gt.releaseResources();
    }
}
