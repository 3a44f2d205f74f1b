package com.ralvalor.mediaconvergence.report;

/**
 * @name ReportConfig
 * @anno 用于埋点上报的配置项
 */
public final class ReportConfig {

    /**
     * 累计埋点达到多少时自动上报
     */
    public int maxEvents = 30;

    /**
     * 累计定时埋点数量达到多少时自动上报
     */
    public int maxTimedEvents = 5;
}
