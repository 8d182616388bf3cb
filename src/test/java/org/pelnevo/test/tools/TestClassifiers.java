package org.pelnevo.test.tools;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;

import org.pelnevo.ch7.TestBClassifier;
import org.pelnevo.ch7.TestKClassifier;
import org.pelnevo.ch7.TestMClassifier;
import org.pelnevo.ch7.TestNClassifier;
import org.pelnevo.ch7.TrainClassifiers;

public class TestClassifiers extends TestCase {

    /**
     * Trains the four models on data/training/tcat, then runs the four mains, which log to
     * System.out, and checks that each gets more than half of the shipped test files right.
     */
    public void testTrainAndClassify() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            TrainClassifiers.main(null);
            TestBClassifier.main(null);
            TestMClassifier.main(null);
            TestNClassifier.main(null);
            TestKClassifier.main(null);
        } finally {
            System.setOut(out);
        }
        Matcher m = Pattern.compile("Total Correct : (\\d+) out of (\\d+)").matcher(log.toString());
        for (int i = 0; i < 4; i++) {
            assertTrue(log.toString(), m.find());
            assertTrue(m.group(), 2 * Integer.parseInt(m.group(1)) > Integer.parseInt(m.group(2)));
        }
    }
}
