/*
 * An immutable value for one tab, set once through the constructor and read through getters.
 * Nothing can change a tab after it is built, so one read from config stays as read.
 */
package com.zennora.home.bean;

/**
 * One main-screen tab, as listed in the assets' config.json and in the server's home_tabs.
 * id picks the page (1 web page at link, 5 messages, 6 "me"); firstShow marks the tab opened first.
 */
public class TabConfigEntity {
    private int id;
    private String title;
    private String link;
    private boolean firstShow;

    public TabConfigEntity(int id, String title, String link, boolean firstShow) {
        this.id = id;
        this.title = title;
        this.link = link;
        this.firstShow = firstShow;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    /**
     * Named get rather than is, so Kotlin callers read it as the property firstShow.
     */
    public boolean getFirstShow() {
        return firstShow;
    }
}
