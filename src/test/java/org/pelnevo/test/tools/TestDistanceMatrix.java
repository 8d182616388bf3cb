package org.pelnevo.test.tools;

import java.io.File;
import java.io.FileWriter;

import junit.framework.TestCase;

import org.pelnevo.ch6.DistanceMatrix;

public class TestDistanceMatrix extends TestCase {

    /**
     * Two identical files and one sharing no word with them: distances are 0 on the diagonal,
     * symmetric and between 0 and 1, with 0 for the identical pair and 1 for the others.
     */
    public void testBuildMatrix() throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "pelnevo_dm_" + System.nanoTime());
        dir.mkdir();
        String[] texts = {"sugar cane mills export sugar", "sugar cane mills export sugar",
            "gold bullion price rose"};
        for (int i = 0; i < texts.length; i++) {
            FileWriter w = new FileWriter(new File(dir, "doc" + i + ".txt"));
            w.write(texts[i]);
            w.close();
        }
        DistanceMatrix dm = new DistanceMatrix(dir.getPath());
        dm.buildMatrix();
        dm.dumpMatrix();
        double sum = 0;
        for (int i = 0; i < 3; i++) {
            assertEquals(0.0, dm.distance(i, i));
            for (int j = 0; j < 3; j++) {
                assertEquals(dm.distance(i, j), dm.distance(j, i));
                assertTrue(dm.distance(i, j) >= 0 && dm.distance(i, j) <= 1);
                sum += dm.distance(i, j);
            }
        }
        // Off the diagonal: 0 twice for the identical pair and 1 four times for the others.
        assertEquals(4.0, sum, 1e-6);
        for (File f : dir.listFiles()) {
            f.delete();
        }
        dir.delete();
    }
}
