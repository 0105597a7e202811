/*
 * Plain holder for one TRANSLATION_ENTRY row, filled and read through its getters and setters by
 * TranslationEntryDao.
 */
package com.garnonix.db.datas;

/**
 * One stored translation: a text, the language it is for, and its translation.
 */
public class TranslationEntry {
    /**
     * Boxed so that null can mean not yet stored; the DAO then leaves the id unbound for SQLite to
     * assign.
     */
    private Long id;
    private String text;
    private String language;
    private String translation;

    public Long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getLanguage() {
        return language;
    }

    public String getTranslation() {
        return translation;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }
}
