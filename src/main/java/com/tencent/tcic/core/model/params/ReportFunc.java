/*
 * Holds the report function name that ReportJsCallback copies into the reply head's action.
 */
package com.tencent.tcic.core.model.params;

/**
 * 上报数据方法名
 */
public class ReportFunc {
    // 上报数据方法名
    public String reportfunc;

    public String getReportfunc() {
        return reportfunc;
    }

    public void setReportfunc(String reportfunc) {
        this.reportfunc = reportfunc;
    }
}
