/*
 * A plain holder for one dashboard button. Its setters fill it and DashboardT3PageFragment reads
 * it through the getters. It is Serializable because lists of it go into fragment Bundle
 * arguments.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * A button of the T3 dashboard, as DashboardDB holds it: its place (ITEM_NUMBER), text, icon
 * (ITEM_PATH), what it opens (ITEM_URL, ITEM_CODE; a module when IS_MODULE), its background
 * image and its text colours as colour ints (ITEM_TEXT_COLOR from TITLE_COLOR, HOME_TEXT_COLOR).
 */
public class DashboardT3Bean implements Serializable {

    private String ITEM_TYPE;
    /**
     * Gives the button's place in the sorted list, which decides the page it falls on.
     */
    private int ITEM_NUMBER;
    private String ITEM_TEXT;
    private String ITEM_URL;
    private String ITEM_CODE;
    /**
     * Passed to Glide's load as the icon source.
     */
    private String ITEM_PATH;
    /**
     * Defaults to false until set, so a button counts as a non-module target unless the loader
     * says otherwise.
     */
    private boolean IS_MODULE;
    private boolean ITEM_ENABLED;
    private String BCKGRND_IMAGE;
    /**
     * This is a full ARGB colour int passed straight to setTextColor. Left at its default of 0 it
     * is fully transparent, so the title would not show.
     */
    private int ITEM_TEXT_COLOR;
    private int HOME_TEXT_COLOR;

    public void setITEM_TYPE(String ITEM_TYPE) {
        this.ITEM_TYPE = ITEM_TYPE;
    }

    public int getITEM_NUMBER() {
        return ITEM_NUMBER;
    }

    public void setITEM_NUMBER(int ITEM_NUMBER) {
        this.ITEM_NUMBER = ITEM_NUMBER;
    }

    public String getITEM_TEXT() {
        return ITEM_TEXT;
    }

    public void setITEM_TEXT(String ITEM_TEXT) {
        this.ITEM_TEXT = ITEM_TEXT;
    }

    public String getITEM_URL() {
        return ITEM_URL;
    }

    public void setITEM_URL(String ITEM_URL) {
        this.ITEM_URL = ITEM_URL;
    }

    public String getITEM_CODE() {
        return ITEM_CODE;
    }

    public void setITEM_CODE(String ITEM_CODE) {
        this.ITEM_CODE = ITEM_CODE;
    }

    public String getITEM_PATH() {
        return ITEM_PATH;
    }

    public void setITEM_PATH(String ITEM_PATH) {
        this.ITEM_PATH = ITEM_PATH;
    }

    public boolean isIS_MODULE() {
        return IS_MODULE;
    }

    public void setIS_MODULE(boolean IS_MODULE) {
        this.IS_MODULE = IS_MODULE;
    }

    public void setITEM_ENABLED(boolean ITEM_ENABLED) {
        this.ITEM_ENABLED = ITEM_ENABLED;
    }

    public void setBCKGRND_IMAGE(String BCKGRND_IMAGE) {
        this.BCKGRND_IMAGE = BCKGRND_IMAGE;
    }

    public int getITEM_TEXT_COLOR() {
        return ITEM_TEXT_COLOR;
    }

    public void setITEM_TEXT_COLOR(int ITEM_TEXT_COLOR) {
        this.ITEM_TEXT_COLOR = ITEM_TEXT_COLOR;
    }

    public void setHOME_TEXT_COLOR(int HOME_TEXT_COLOR) {
        this.HOME_TEXT_COLOR = HOME_TEXT_COLOR;
    }
}
