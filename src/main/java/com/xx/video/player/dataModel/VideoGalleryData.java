/*
 * Carries one media entry's file name, path, duration text and favorite flag, filled through
 * setters by the fragments that build list data.
 */
package com.xx.video.player.dataModel;

public class VideoGalleryData {
    /**
     * Strings start empty rather than null, but callers pass null to setDuration, so readers of
     * duration must allow null.
     */
    private String filename = "";
    private String path = "";
    private String duration = "";
    /**
     * Defaults to false until setIs_favorite is called.
     */
    private boolean is_favorite;

    public String getDuration() {
        return duration;
    }

    public String getFilename() {
        return filename;
    }

    public boolean getIs_favorite() {
        return is_favorite;
    }

    public String getPath() {
        return path;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setIs_favorite(boolean favorite) {
        this.is_favorite = favorite;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
