/*
 * Read-only pair of preformatted strings for one clock-in: when it happened and what kind it was.
 */
package com.bridevio.expert.list.data;

/**
 * One clock-in record from SstoreWorker; time_formated is "date time" separated by a space.
 */
public class ClockInData {

    private String time_formated;

    private String type_formated;

    public String getTime_formated() {
        return time_formated;
    }

    public String getType_formated() {
        return type_formated;
    }
}
