/*
 * A plain holder of the download's address, file name, long size and suffix.
 */
package com.nordeza.gkenglishhear.aar.bean;

/** The page's fileDownload argument. */
public class JsFileDownload {
    public String fileUrl;
    public String fileName;
    public long fileSize;
    public String fileSuffixName;
}
