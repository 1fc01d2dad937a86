/*
 * Bean for one friend row in the invite grid: an id, a display name, a picture URL and whether the
 * friend is checked for inviting.
 */
package com.wellario.online.lib.openid;

/**
 * One invitable friend in the invite form.
 */
public class Item {
    private String id = "";
    private String name = "";
    private String url = "";
    /**
     * Defaults to false; nothing in this class ties the flag to the form's select-all box.
     */
    private boolean check = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
