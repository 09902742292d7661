/*
 * Tests the coverage file that dumpCoverageData writes. A plain write produces a file with the
 * execution-data header, a merging write makes it longer, a later plain write makes it shorter
 * again, and the two-argument call adds to it.
 */
package com.vladium.emma.rt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Runs with the JaCoCo agent attached (surefire's argLine). */
public class RTTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void dumpWritesExecutionDataAppendingOnlyWhenMerging() throws Exception {
        File file = folder.newFile("coverage.ec");
        // The second argument chooses merging; the third is false in every call here.
        RT.dumpCoverageData(file, false, false);
        byte[] once = Files.readAllBytes(file.toPath());
        // JaCoCo's execution data file starts with block 0x01 and magic 0xC0C0
        assertArrayEquals(new byte[]{0x01, (byte) 0xC0, (byte) 0xC0}, Arrays.copyOf(once, 3));

        // With merging, the data is added after what is there, so the file is longer than a single
        // dump.
        RT.dumpCoverageData(file, true, false);
        long merged = file.length();
        assertTrue(merged > once.length);

        // Without merging, the file is rewritten, so it is shorter than the merged file.
        RT.dumpCoverageData(file, false, false);
        assertTrue(file.length() < merged);

        // the two-argument form appends
        long before = file.length();
        RT.dumpCoverageData(file, false);
        assertTrue(file.length() > before);
        // The added data leaves the header at the start of the file.
        assertEquals(0x01, Files.readAllBytes(file.toPath())[0]);
    }
}
