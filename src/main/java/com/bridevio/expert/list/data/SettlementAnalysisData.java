/*
 * Groups SettlementDetailData.Data entries under one date string; with no setters, both fields are
 * filled only by reflection.
 */
package com.bridevio.expert.list.data;

import java.util.List;

/**
 * One day of settlement entries: the date title and that day's SettlementDetailData entries.
 */
public class SettlementAnalysisData {

    private String time;

    private List<SettlementDetailData.Data> data;

    public String getTime() {
        return time;
    }

    public List<SettlementDetailData.Data> getData() {
        return data;
    }
}
