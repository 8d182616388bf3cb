/*
 * Exercises the MathTools factorial, combination, log, binomial, likelihood-ratio, chi-square and
 * random-integer helpers. Only testlratio and testChiSquare start with "test", so only those two
 * are run by the JUnit 3 runner, and both just print a value. The ttest methods keep their
 * assertions but are skipped.
 */
package org.pelnevo.test.tools;

import junit.framework.TestCase;

import org.pelnevo.utils.MathTools;

public class TestMathTools extends TestCase {

    //  factorial tests
    public void ttestFactorial() {
        assertEquals("Fact 1", MathTools.factorial(4), 24L);
        assertEquals("Fact 2", MathTools.factorial(6), 720L);
        assertEquals("Fact 3", MathTools.factorial(10), 3628800L);
        // The BigDecimal-style toPlainString keeps exponent notation out, so the 75! value is
        // checked digit by digit.
        assertEquals("Fact 4", MathTools.bigFactorial(75).toPlainString(),
            "24809140811395398091946477116594033660926243886570122837795894512655842677572867409443815424000000000000000000");
    }

    public void ttestCombo() {
        assertEquals("Combo 1", Double.valueOf(MathTools.combo(5, 2)), Double.valueOf(10));
        assertEquals("Combo 2", Double.valueOf(MathTools.combo(10, 4)), Double.valueOf(210));
        assertEquals("Combo 3", MathTools.bigCombo(10, 4).toPlainString(), "210");
        // 200·199·198·197 / 4! = 1552438800 / 24 = 64684950.
        assertEquals("Combo 3", MathTools.bigCombo(200, 4).toPlainString(), "64684950");
    }

    public void ttestLog2() {
        assertEquals("Log2 1", Double.valueOf(MathTools.log2(4.0)), Double.valueOf(2.0));
        assertEquals("Log2 2", Double.valueOf(MathTools.log2(32768.0)), Double.valueOf(15.0));
    }

    public void ttestBinomial() {
        // C(10,4)·0.4^4·0.6^6 = 210·0.0256·0.046656 ≈ 0.25082, which falls within the 0.0005
        // tolerance.
        assertEquals("Bin 1", MathTools.binomial(4, 10, 0.4), 0.25082, 0.0005);
        assertEquals("Pos 1", MathTools.binomial(2, 500, 0.00002), 0.00004950, 0.0005);
    }

    public void ttestLratio() {
        // should be 72.52 
        assertEquals("Ratio 1", MathTools.lratio(6252, 932, 11, 14307668), 72.52, 0.5);
        assertEquals("Ratio 2", MathTools.lratio(12593, 932, 150, 14307668), 1857.3, 0.5);
    }

    // Tests a single lratio score
    public void testlratio()
    {

      double x = MathTools.lratio(87,195,70,1900000);
      System.out.println("Lratio: "+x);
    }

    public void testChiSquare()
    {
      double x = MathTools.chiSquaredIndependence(588.0,456,9.0,1592697);
      System.out.println("Chi Square: "+x);
  }
    
    public void ttestnextInt(){
      int start =0;
      int end = start+2;
      // NUMS only feeds the heading; the loop bound is the literal 100.
      int NUMS = 100;

      System.out.println(NUMS+" numbers from "+start+" to "+end);

        for(int i=0;i<100;++i){
            System.out.println("Year: "+MathTools.nextInt(start, end+1));

        }
    }

}
