/*
 * Checks that Chinese names are spelled out as lowercase pinyin with no separators, while Latin
 * text passes through unchanged.
 */
package com.dorbetro.nuonuo.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Contact lists group by the first letter of getSelling (ContactUserTypeAdapter.filledChar). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CharacterParserTest {

    @Test
    public void chineseNamesSpelledInPinyin() {
        CharacterParser parser = CharacterParser.getInstance();
        assertEquals("laoshi", parser.getSelling("老师"));
        assertEquals("zhangsan", parser.getSelling("张三"));
        // Latin input keeps its case, so names of this kind are grouped by their own first letter.
        assertEquals("Tom", parser.getSelling("Tom"));
    }
}
