package com.alrevia.data.serapp;

/**
 * A catalog group as stored in table KIND: its name and the name shown for it.
 */
public class Kind {
    /**
     * Plain holder with no checks: name and showName may be null, and any setter can change them.
     */
    private long id;
    private String name;
    private String showName;

    public Kind(long id, String name, String showName) {
        this.id = id;
        this.name = name;
        this.showName = showName;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShowName() {
        return showName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
}
