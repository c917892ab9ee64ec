/*
 * Holds one folder's id, name, path and total-file value, all as strings, through public fields
 * that the getters and setters also read and write.
 */
package com.xx.video.player.dataModel;

public class FolderData {
    /**
     * All four fields start null until a setter or direct assignment fills them, and no value is
     * checked or converted on the way in.
     */
    public String folder_id, folder_name, folder_path, folder_total_file;

    public String getFolder_id() {
        return folder_id;
    }

    public String getFolder_name() {
        return folder_name;
    }

    public String getFolder_path() {
        return folder_path;
    }

    public String getFolder_total_file() {
        return folder_total_file;
    }

    public void setFolder_id(String folder_id) {
        this.folder_id = folder_id;
    }

    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
    }

    public void setFolder_path(String folder_path) {
        this.folder_path = folder_path;
    }

    public void setFolder_total_file(String folder_total_file) {
        this.folder_total_file = folder_total_file;
    }
}
