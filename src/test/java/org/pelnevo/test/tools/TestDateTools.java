/*
 * Exercises Lucene's DateTools and NumberTools by round trips: the current time is encoded as an
 * index string at a coarse and a fine resolution, then parsed back and compared with the original,
 * and long values are encoded and decoded. setUp fixes the calendar to now before each test, so
 * both date tests read the same instant.
 */
package org.pelnevo.test.tools;

import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;

import junit.framework.TestCase;

import org.apache.lucene.document.DateTools;
import org.apache.lucene.document.NumberTools;

/** Tests class DateTools */
public class TestDateTools extends TestCase {

    public final GregorianCalendar calendar = new GregorianCalendar();

    /**
     * Set up test data
     */
    protected void setUp() {
        calendar.setTime(new Date());
        System.out.println("Current time is : " + calendar.getTime().toString());
    }

    /**
     * Test string essentials
     */
    public void testDateStrings() {
        Date dt = calendar.getTime();
        String dayDate = DateTools.dateToString(dt, DateTools.Resolution.DAY);
        System.out.println("Indexable day date: " + dayDate);
        // Second resolution keeps as much as Date.toString shows, which prints no milliseconds, so
        // the parsed value should print the same.
        String secondDate = DateTools.dateToString(dt, DateTools.Resolution.SECOND);
        System.out.println("Indexable second date: " + secondDate);
        try {
            // Finer resolution than day
            assertEquals(DateTools.stringToDate(secondDate).toString(), dt.toString());
            // Day resolution is date only
            assertFalse(DateTools.stringToDate(dayDate).toString().equals(dt.toString()));
        } catch (ParseException pe) {
        }
    }

    /**
     * Test timestamp essentials
     */
    public void testTimeStrings() {
        long tm = calendar.getTimeInMillis();
        String tmStr = tm + "";
        // Day resolution drops the time of day, so parsing it back gives a different value unless
        // the instant falls exactly on the day boundary.
        String dayDate = DateTools.timeToString(tm, DateTools.Resolution.DAY);
        System.out.println("Indexable day timestamp: " + dayDate);
        // Millisecond resolution keeps every digit of tm, so the round trip below compares equal
        // as decimal strings.
        String secondDate = DateTools.timeToString(tm, DateTools.Resolution.MILLISECOND);
        System.out.println("Indexable second timestamp: " + secondDate);
        try {
             // Finer resolution than day
            assertEquals((DateTools.stringToTime(secondDate)) + "", tmStr);
            // Day resolution is date only
            assertFalse(((DateTools.stringToTime(dayDate)) + "").equals(tmStr));
        } catch (ParseException pe) {
        }
    }

    /**
     * Test Number Tools
     */
    public void testNumberTools() {
        String s1 = NumberTools.longToString(9L);
        System.out.println("String value of 9 is " + s1);
        String s2 = NumberTools.longToString(Long.MAX_VALUE);
        System.out.println("String value of " + Long.MAX_VALUE + " is " + s2);
        long i1 = (NumberTools.stringToLong("000000000001pr"));
        System.out.println("Long value of 1pr is " + i1);
        // Both values must decode back to the exact long, including the largest one.
        assertEquals(NumberTools.stringToLong(s1), 9L);
        assertEquals(NumberTools.stringToLong(s2), Long.MAX_VALUE);
    }
   
    /**
     * Tears down test
     */
    protected void tearDown() {
        
    }
}
