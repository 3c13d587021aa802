/*
 * The body of uploadLogPath, carrying only the address of an uploaded log archive.
 */
package com.yx.basic.utils.log;

public class LogPathRequest {
    private String path;

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
}
