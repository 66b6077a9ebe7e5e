package com.tormelin.bookread.setting.color;

/** A font of the font list, and how far its download has got. */
public class FontEntity {
    private String id = "";
    private String name;
    private int downloadState;
    private int downloadProgress;

    public String getId() { return id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getDownloadState() { return downloadState; }
    public void setDownloadState(int downloadState) { this.downloadState = downloadState; }
    public void setDownloadProgress(int percent) { this.downloadProgress = percent; }
}
