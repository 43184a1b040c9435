/*
 * Tracks one photo by its row id, its path on the device and a server path that is set separately.
 * The server path has a setter but no getter.
 */
package com.weldemex.indialabexpo_pharmapro.pojo;

/**
 * A photo queued for upload (local table IMAGEPATH).
 */
public class ImagePojo {

    private int id;
    private String localPath;
    private String serverPath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }
}
