/*
 * A plain bean describing one available update: a numeric level, a display name, a message and a
 * download address, each set and read through its matching setter and getter.
 */
package com.bridevio.expert.list.data;

import java.io.Serializable;

/**
 * An update offer from CheckUpdate, filled by setters; version is the server's level.
 */
public class Version implements Serializable {

    /**
     * An int, so it reads 0 until setVersion is called; the strings read null.
     */
    private int version;

    private String versionName;

    private String versionMessage;

    /**
     * UpdateVersion.download passes this straight to new URL, so a null or malformed value lands
     * in that method's catch branch.
     */
    private String downLoadPath;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionMessage() {
        return versionMessage;
    }

    public void setVersionMessage(String versionMessage) {
        this.versionMessage = versionMessage;
    }

    public String getDownLoadPath() {
        return downLoadPath;
    }

    public void setDownLoadPath(String downLoadPath) {
        this.downLoadPath = downLoadPath;
    }
}
