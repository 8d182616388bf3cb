/*
 * Runs DocTools on two fixed English texts: getVector maps each word to a weight, and
 * compareVector scores the similarity of two such maps. Both tests only print their results.
 */
package org.pelnevo.test.tools;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import junit.framework.TestCase;

import org.pelnevo.utils.DocTools;

public class TestDocTools extends TestCase {

    static String text1 = "Alice was beginning to get very tired of sitting by her sister on the "
            + "bank, and of having nothing to do: once or twice she had peeped "
            + "into the book her sister was reading, but it had no pictures or "
            + "conversations in it, 'and what is the use of a book,' thought "
            + "Alice 'without pictures or conversation?'";
    /**
     * Shares words such as was and beginning with text1, but writes ALice with a capital L and has
     * a double space.
     */
    static String text2 = "ALice  was beginning something in common";

    /**
     * Only prints each word and its weight. Nothing is asserted, and an IOException fails.
     */
    public void testGetVector() {
        try {
            HashMap<String, Double> vector = DocTools.getVector(text1);
            Set<Map.Entry<String, Double>> keys = vector.entrySet();
            Iterator<Map.Entry<String, Double>> iterator = keys.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Double> element = iterator.next();
                String word = element.getKey();
                double wt = element.getValue();
                System.out.println("Word: " + word + " wt: " + wt);
            }
        } catch (IOException ie) {
            fail(ie.getMessage());
        }
    }

    /**
     * Builds a vector for each text and compares them in one call.
     */
    public void testCompareVectors() {
        try {
            // The score is printed, not checked against any value.
            System.out.println("Similarity: " +
                    DocTools.compareVector(DocTools.getVector(text1), DocTools.getVector(text2)));
        } catch (IOException ie) {
            System.err.println("IO Error: " + ie.getMessage());
            // The message goes to standard error before the failure.
            fail(ie.getMessage());
        }
    }
}
