/*
 * Tests TIWLogger's file output. Each log line is written as one JSON object to
 * tiwlog_<business>.log in the configured directory, carrying the user id and this logger's
 * session id. A logStart/logEnded pair adds a cost. The global random is shared by every logger,
 * but each logger gets its own session id.
 */
package com.tencent.tiw.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TIWLoggerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void logLinesGoToTheBusinessFileWithSessionAndCost() throws Exception {
        TIWLogger logger = new TIWLogger(RuntimeEnvironment.getApplication());
        TIWLoggerConfig config = new TIWLoggerConfig();
        config.business = "tcic_sdk";
        config.userId = "u1";
        config.fileDir = folder.getRoot().toString();
        logger.setConfig(config);

        TIWLogParam param = new TIWLogParam();
        param.actionName = "enterRoom";
        // log() writes a line at once, and that line has no cost.
        logger.log(param);
        // logStart writes no line of its own: the file ends up with exactly two lines.
        logger.logStart("LoadClassPage");
        // The error code is set after the first line is written, so only the ended line carries
        // it.
        param.errorCode = -2;
        logger.logEnded("LoadClassPage", param);

        List<String> lines = Files.readAllLines(new File(folder.getRoot(), "tiwlog_tcic_sdk.log").toPath());
        assertEquals(2, lines.size());
        JSONObject first = new JSONObject(lines.get(0));
        JSONObject ended = new JSONObject(lines.get(1));
        assertEquals("u1", first.getString("userId"));
        assertEquals(logger.getSessionId(), first.getString("sessionId"));
        assertFalse(first.has("cost"));
        // The cost is the time from logStart to logEnded for the same name, so it cannot be
        // negative.
        assertTrue(ended.getLong("cost") >= 0);
        assertEquals(-2, ended.getInt("errorCode"));
        // one global random for every logger, one session per logger
        TIWLogger other = new TIWLogger(RuntimeEnvironment.getApplication());
        assertEquals(logger.getGlobalRandom(), other.getGlobalRandom());
        assertFalse(logger.getSessionId().equals(other.getSessionId()));
    }
}
