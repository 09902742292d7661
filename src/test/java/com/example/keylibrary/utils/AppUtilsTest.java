/*
 * Checks the dp/px conversions and the screen size readings on a fixed device of 360 by 640 dp at
 * 440 dpi.
 */
package com.example.keylibrary.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-440dpi")
public class AppUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dpAndPxRoundToTheNearestWholeValue() {
        // density 2.75
        assertEquals(28, AppUtils.dp2px(context, 10));
        // 10 dp * 2.75 = 27.5, which rounds up to 28 px; 100 px / 2.75 = 36.36, which rounds to 36
        // dp.
        assertEquals(36, AppUtils.px2dp(context, 100));
    }

    @Test
    public void screenSizeIsInPixels() {
        // 360 dp * 2.75 = 990 px wide and 640 dp * 2.75 = 1760 px high.
        assertEquals(990, AppUtils.getPhoneWidthPixels(context));
        assertEquals(1760, AppUtils.getPhoneHeightPixels(context));
    }
}
