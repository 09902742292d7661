/*
 * Writes the JaCoCo agent's current execution data to a file, appending when merge is true and
 * overwriting otherwise, under the RT name in the emma runtime package.
 */
package com.vladium.emma.rt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Emma运行时处理类
 */
@SuppressWarnings("unused")
@Deprecated
public final class RT
{
    private RT()
    {
        // prevent instantiation
    }

    public static void dumpCoverageData(final File coverageFile, final boolean merge, final boolean reset) throws IOException
    {
        // 当merge为false，重写执行数据文件
        OutputStream out = new FileOutputStream(coverageFile, merge);
        try
        {
            // getExecutionData(false) returns the data without resetting the agent's counters.
            out.write(org.jacoco.agent.rt.RT.getAgent().getExecutionData(false));
        }
        finally
        {
            out.close();
        }
    }

    /**
     * Synchronized overload that always appends.
     */
    public static synchronized void dumpCoverageData(final File coverageFile, final boolean reset) throws IOException
    {
        dumpCoverageData(coverageFile, true, reset);
    }
}
