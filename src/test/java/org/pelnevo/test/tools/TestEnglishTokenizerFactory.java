package org.pelnevo.test.tools;

import java.util.Arrays;

import com.aliasi.tokenizer.TokenizerFactory;
import com.aliasi.util.AbstractExternalizable;

import junit.framework.TestCase;

import org.pelnevo.ch7.EnglishTokenizerFactory;

public class TestEnglishTokenizerFactory extends TestCase {

    /**
     * Stop words are dropped by the factory and by its compiled copy, as a compiled model uses it.
     */
    public void testStopWordsGone() throws Exception {
        TokenizerFactory factory = new EnglishTokenizerFactory();
        TokenizerFactory compiled = (TokenizerFactory) AbstractExternalizable.compile(
            (EnglishTokenizerFactory) factory);
        char[] cs = "the price of sugar rose".toCharArray();
        for (TokenizerFactory f : new TokenizerFactory[] {factory, compiled}) {
            assertEquals("[price, sugar, rose]", Arrays.toString(f.tokenizer(cs, 0, cs.length).tokenize()));
        }
    }
}
