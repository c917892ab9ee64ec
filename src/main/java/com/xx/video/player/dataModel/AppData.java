package com.xx.video.player.dataModel;

/**
 * Plain holder for one entry of the more-apps list. Every field is a String and stays null until
 * it is set.
 */
public class AppData {
    public String app_id, app_name, app_icon, app_url;

    public String getApp_id() {
        return app_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }
}
