/*
 * Builds a small tree under target/dirscan and checks that DirTools.dirScan recurses into
 * subfolders and returns only files whose suffix has an entry in the filter file.
 */
package org.pelnevo.test.tools;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import junit.framework.TestCase;

import org.pelnevo.utils.Constants;
import org.pelnevo.utils.DirTools;

public class TestDirTools extends TestCase {

    // Two folders joined by Constants.DS, suffix filter, hidden folder skipped.
    public void testDirScan() throws Exception {
        // relative, as the jobs scan under -DBTEXT_HOME=.
        File top = new File("target", "dirscan");
        // Of these five files only three are expected: y.log has no filter entry, h.txt sits in a
        // hidden folder, and z.TXT shows the suffix match ignores case.
        String[] names = {"a/x.txt", "a/y.log", "a/sub/z.TXT", "a/.hid/h.txt", "b/w.html"};
        for (String name : names) {
            File f = new File(top, name);
            f.getParentFile().mkdirs();
            Files.writeString(f.toPath(), "x");
        }
        File filter = new File(top, "filter.prp");
        Files.writeString(filter.toPath(), "txt=text/plain\nhtml=text/html\n");
        ArrayList<String> found = DirTools.dirScan(top + "/a" + Constants.DS + top + "/b", filter.getPath(), true);
        // The scan order is not asserted, so both lists are sorted before comparing.
        Collections.sort(found);
        assertEquals(Arrays.asList(top + "/a/sub/z.TXT", top + "/a/x.txt", top + "/b/w.html"), found);
        // "." is not hidden
        found = DirTools.dirScan(top + "/a/.", filter.getPath(), true);
        Collections.sort(found);
        assertEquals(Arrays.asList(top + "/a/./sub/z.TXT", top + "/a/./x.txt"), found);
    }
}
