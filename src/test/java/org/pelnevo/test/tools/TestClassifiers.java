package org.pelnevo.test.tools;

import com.aliasi.classify.Classification;
import com.aliasi.classify.Classified;
import com.aliasi.classify.DynamicLMClassifier;
import com.aliasi.lm.NGramProcessLM;
import com.aliasi.util.AbstractExternalizable;
import com.aliasi.util.Files;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;

import org.pelnevo.ch7.TestBClassifier;
import org.pelnevo.ch7.TestKClassifier;
import org.pelnevo.ch7.TestMClassifier;
import org.pelnevo.ch7.TestNClassifier;
import org.pelnevo.ch7.TrainClassifiers;
import org.pelnevo.utils.Constants;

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
            // A sugar/misc language model classifier in place of the binary one ranks misc first
            // for misc7.txt with a score above -2.5; the cut reads sugar's score wherever it ranks.
            File tdir = new File(Constants.TRAINING_DIR, "tcat");
            String[] categories = {"sugar", "misc"};
            DynamicLMClassifier<NGramProcessLM> classifier = DynamicLMClassifier.createNGramProcess(categories, 6);
            for (String category : categories)
                for (File file : new File(tdir, category).listFiles())
                    classifier.handle(new Classified<CharSequence>(Files.readFromFile(file, "UTF-8"), new Classification(category)));
            AbstractExternalizable.compileTo(classifier, new File(tdir, "tcat_bclassifier"));
            TestBClassifier.main(null);
            // the binary model back in place
            TrainClassifiers.main(null);
        } finally {
            System.setOut(out);
        }
        Matcher m = Pattern.compile("Total Correct : (\\d+) out of (\\d+)").matcher(log.toString());
        for (int i = 0; i < 4; i++) {
            assertTrue(log.toString(), m.find());
            assertTrue(m.group(), 2 * Integer.parseInt(m.group(1)) > Integer.parseInt(m.group(2)));
        }
        assertTrue(log.toString(), m.find());
        assertEquals("Total Correct : 4 out of 4", m.group());
    }
}
