/*
 * Checks the StringTools helpers against fixed input and output pairs: whitespace and character
 * filtering, file suffixes and path splitting, fixed-width padding, entity removal, backslash
 * escaping, SHA-1 digests, capitalisation, punctuation-run cleanup and word-overlap similarity.
 * Each test builds its inputs inline and needs no setup or shared state. Only the edit-distance
 * value is printed rather than asserted.
 */
package org.pelnevo.test.tools;

import junit.framework.TestCase;

import org.pelnevo.utils.StringTools;

public class TestStringTools extends TestCase {

    // Test removal of special characters
    public void testfilterChars(){
        // The one-argument filterChars is expected to trim both ends and collapse each run of
        // whitespace into one space, so the three inner spaces here become one.
        String st1 = "  Embedded   spaces removed ";
        st1 = StringTools.filterChars(st1);
        assertEquals("Embedded spaces" , st1, "Embedded spaces removed");

        st1 = "Line 1\n Line 2";
        st1 = StringTools.filterChars(st1);
        assertEquals("Embedded newlines" , st1, "Line 1 Line 2");

        st1 = " ~!@#$%^&*()_+`-={}|[]\\:\";'<>?,./   ";
        st1 = StringTools.filterChars(st1);
        assertEquals("Embedded punct." , st1, "~!@#$%^&*()_+`-={}|[]\\:\";'<>?,./");

        // Non-ASCII characters are kept as they are; only the double and triple spaces are
        // collapsed and the trailing space is trimmed.
        String unicode1 = "Chinese Tao  \u9053"+"Japanese   Yen\u00a5 ";
        unicode1 = StringTools.filterChars(unicode1);
        String unicode2 = "Chinese Tao \u9053"+"Japanese Yen\u00a5";
        assertEquals("Unicode chars" , unicode1, unicode2);
        
        st1 =  "<HTML> head ";
        st1 = StringTools.filterChars(st1,"<>");
        assertEquals("Bad Chars1" , st1, "HTML head");
        
        // Removing the backtick and the bar leaves "ls a*  ", and its trailing spaces are then
        // trimmed.
        st1 =  "ls `a*|  ";
        st1 = StringTools.filterChars(st1,"`|");
        assertEquals("Bad Chars2" , st1, "ls a*");
    }

    // Test the getsuffix for a file name  
    public void testgetSuffix(){
        // The suffix is expected in lower case whatever case the input uses.
        assertEquals("txt",  "txt",StringTools.getSuffix("file1.TXT"));
        assertEquals("html", "html",StringTools.getSuffix("/home/root/file1.html"));
        assertEquals("png",  "png",StringTools.getSuffix("/home/test.run.com/icon.PNG"));
        // With no dot the expected result is an empty string, not null.
        assertEquals("null", "",StringTools.getSuffix("/home/root/file1"));
        assertEquals("pl", "pl",StringTools.getSuffix("http://test.com/?home.pl"));
        
    }
    //  test the fill in method - left and right adjusted
    public void testfillin(){
        //default pad character is a space
        assertEquals("t1", "field 1   ", StringTools.fillin("field 1", 10));
        //right adjusted
        assertEquals("t2", "   field 1",StringTools.fillin("field 1", 10, false));
        
        // use the defined pad character
        assertEquals("t1", "field 1###", StringTools.fillin("field 1", 10, '#'));
        //right adjusted
        assertEquals("t2", "###field 1",StringTools.fillin("field 1", 10, false, '#', 3));

        String strToPad1 = "12";
        // Width 10 minus length 2 gives 8 as the last argument, so eight zeros precede "12"; the
        // next case passes 6 for "2212".
        assertEquals(" ", "0000000012",StringTools.fillin(strToPad1,10, false, '0', 10 - strToPad1.length()));

        String strToPad2 = "2212";
        assertEquals(" ", "0000002212",StringTools.fillin(strToPad2,10, false, '0', 10 - strToPad2.length()));

        //test the truncated string
        assertEquals("t1", "a long    ", StringTools.fillin("a long field", 10));

      
        //truncated and padded
        assertEquals("t1",  "a long ...", StringTools.fillin("a long field", 10, '.'));
        //right adjusted and truncated
        assertEquals("t1",  "...g field", StringTools.fillin("a long field", 10,false,'.',3));
    }
    public void testremoveAmpersandStrings(){
        String t1 = "<body> text &nbsp;</body>";
        assertEquals("t1","<body> text </body>",StringTools.removeAmpersandStrings(t1));
        String t2 = "<body> &gt;text&lt;</body>";
        // Entities are dropped, not decoded, so "&gt;text&lt;" leaves just "text".
        assertEquals("t2","<body> text</body>",StringTools.removeAmpersandStrings(t2));
    }
    
    public void testescapeText(){
        String t1 = "c:\\d1\\d2\\file.txt";
        // In source form each backslash is doubled, so the input holds single backslashes and
        // escapeText is expected to double each one.
        assertEquals("t1","c:\\\\d1\\\\d2\\\\file.txt",StringTools.escapeText(t1));
        String t2 = "/home/name/file.txt";
        assertEquals("t2",t2,StringTools.escapeText(t2));
    }

    // Tests the sha-1 hash value of a string
    public void testshaDigest(){
        String t1 = " The first test string ";
        // A SHA-1 digest is 160 bits, written as 40 lowercase hex characters; the leading and
        // trailing spaces are part of the hashed text.
        String t1d= "dfe724b1d6d8e30580b4d0fb892e535846bc6246";
        assertEquals("t1 Digest",t1d,StringTools.shaDigest(t1));

        String t2 = " The second test string";
        String t2d= "9327bd0857b601750484030430a454c448859ee3";
        assertEquals("t2 Digest",t2d,StringTools.shaDigest(t2));

        String t3 = " The third test string";
        assertEquals("t3 Digest",40,StringTools.shaDigest(t3).length());
    }

    public void testparseFile(){
        String f1 = "/home/john/books/doc1.txt";
        f1 = StringTools.parseFile(f1);
        // Slashes and the dot each become a single space, and the leading slash leaves no leading
        // space.
        assertEquals("f1 failed","home john books doc1 txt",f1);
        
        String f2 = "c:\\Program Files\\Adobe\\Acrobat 7.0\\Reader\\ace1.dll";
        f2 = StringTools.parseFile(f2);
        // The colon and backslash after the drive letter collapse into one space, and the dot in
        // 7.0 gives "7 0".
        assertEquals("c Program Files Adobe Acrobat 7 0 Reader ace1 dll",f2);
    }

    // Tests putting the first letter in upper case  
    public void testfirstLetterUC(){
        String t1 = "NAME";
        // Letters after the first are lowered as well, so NAME becomes Name.
        assertEquals("t1 failed","Name",StringTools.firstLetterUC(t1));

        String t2 = "name of another string";
        assertEquals("t1 failed","Name of another string",StringTools.firstLetterUC(t2));

        String t3 = "n";
        assertEquals("t3 failed","N",StringTools.firstLetterUC(t3));
        assertEquals("t4 failed","",StringTools.firstLetterUC(null));
    }
    
    public void testCleanString(){
        String testString="!@!@@ ssdsds dsdsd ";
        // After the first punctuation mark, each following mark in the run becomes a space and the
        // length stays the same: "!@!@@" turns into "!" and four spaces.
        assertEquals("c1 failed",StringTools.cleanString(testString.toCharArray()),"!     ssdsds dsdsd ");
        testString = "...page 45";
        // Likewise "..." keeps one dot and two spaces, so the string stays 10 characters long.
        assertEquals("c2 failed",StringTools.cleanString(testString.toCharArray()),".  page 45");
        testString = "A test sentence. A second test sentence.";
        assertEquals("c3 failed",StringTools.cleanString(testString.toCharArray()),testString);
    }  
    // Below is a simple test for the stringSimilarity method
    public void testStringSimilarity(){
        String t1 = "A test string";
        // The strings share two words, test and string, out of four distinct words across both,
        // and 0.5 is expected.
        assertEquals("sim 1 failed",StringTools.stringSimilarity(t1,"Another test string"),0.50,0.005);
        // test that nothing in common
        String t2 = "A test string with nothing in common.";
        assertEquals("sim 2 failed",StringTools.stringSimilarity(t2,"no words"),0.0,0.001);
        String t3 = "A test string with everything in common.";
        assertEquals("sim 3 failed",StringTools.stringSimilarity(t3,t3),1.0,0.001);
        String s1 = "t A test string a big";
        String s2 = "A test string h improvement";
        double val = StringTools.editDistance(s1, s2);
        System.out.println("VAL: "+val);
    }
}
