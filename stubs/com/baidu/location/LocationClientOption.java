/* Stand-in for Baidu's LocationClientOption (location is a device): only the scan span matters
 * to the stand-in client. */
package com.baidu.location;

public class LocationClientOption {

    int scanSpan;

    public void setOpenGps(boolean openGps) {
    }

    /**
     * The coordinate type is dropped here, while Baidu's option uses it to choose the coordinate
     * system of each location it reports.
     */
    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setAddrType(String addrType) {
    }
}
