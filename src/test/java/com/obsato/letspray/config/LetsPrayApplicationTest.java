/*
 * Asserts that Timber logging in the app ends up under the log tag "Crashlytics": each message
 * appears there as plain text, and only the error-level call also appears as a non-fatal Throwable
 * carrying its message.
 */
package com.obsato.letspray.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class LetsPrayApplicationTest {

    @Test
    public void logsGoToTheCrashReportsAndErrorsAsNonFatals() {
        // Clears earlier log items, so the tag's list holds only what the three calls below
        // produce.
        ShadowLog.clear();
        Timber.v("looking for mosques");
        Timber.d("prayer times ready");
        Timber.e("no mosques found");
        List<String> reported = new ArrayList<>();
        // Keeps just the message strings, so contains() checks for exact equality with each
        // expected line.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Crashlytics"))
            reported.add(item.msg);
        assertTrue(reported.toString(), reported.contains("looking for mosques"));
        assertTrue(reported.toString(), reported.contains("prayer times ready"));
        assertTrue(reported.toString(), reported.contains("non-fatal: java.lang.Throwable: no mosques found"));
        // Neither the verbose nor the debug message may appear in non-fatal form, which limits
        // that path to the error level.
        assertFalse(reported.toString(), reported.contains("non-fatal: java.lang.Throwable: prayer times ready"));
        assertFalse(reported.toString(), reported.contains("non-fatal: java.lang.Throwable: looking for mosques"));
    }
}
