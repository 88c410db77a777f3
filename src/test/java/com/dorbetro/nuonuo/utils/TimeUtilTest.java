package com.dorbetro.nuonuo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The time rules the homework list, timer and ranking screens rest on. */
public class TimeUtilTest {

    @Test
    public void homeworkEndTimeShownAsDateWeekAndClock() {
        // WorkFragmentAdapter / TimeDialog: "yyyy-MM-dd HH:mm:ss" → date·week·HH:mm
        String end = "2019-03-01 18:30:00";
        long t = TimeUtil.getLongTime(end);
        assertEquals("2019-03-01·周五·18:30", end.split(" ")[0] + "·" + TimeUtil.getWeekOfDate(t) + "·" + TimeUtil.getHourAndMin(t));
        assertEquals("03月01日", TimeUtil.getShowTime("2019-03-01 08:00:00"));
    }

    @Test
    public void workTimeSentWithAnswersIsHoursMinutesSeconds() {
        // AnswerCardActivity sends getFormatString(seconds) as workTimeStr
        assertEquals("00:03:35", TimeUtil.getFormatString(215));
        assertEquals("01:00:01", TimeUtil.getFormatString(3601));
        assertEquals("02:05", TimeUtil.formatmsTime(125_400));
    }

    @Test
    public void rankingDaysStepAndCompare() {
        // RankingDetailActivity: previous day from the shown date, bounded by isDateOneBigger
        String day = TimeUtil.getTime03(TimeUtil.getLong("2019-03-01") - 24 * 60 * 60 * 1000);
        assertEquals("2019-02-28", day);
        assertTrue(TimeUtil.isDateOneBigger("2019-03-01", day));
        assertFalse(TimeUtil.isDateOneBigger(day, "2019-03-01"));
        assertFalse(TimeUtil.isDateOneBigger(day, day));
        // DateSelectorDialog: month is 1-based, result in the same format
        assertEquals("2020-02-09", TimeUtil.getDataByYearMonthDay(2020, 2, 9));
        assertEquals(29, TimeUtil.getDaysByYearMonth(2020, 2));
    }
}
