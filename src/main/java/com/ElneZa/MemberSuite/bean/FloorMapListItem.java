package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * One floor map of an event, handed to FloorMap as the "Map" extra: IMAGE_MAP_ID selects its
 * mapped areas in FloorMapDB, IMAGE_PATH is the address of its image.
 */
public class FloorMapListItem implements Serializable {

    /**
     * Kept fixed so that an item passed as the Map extra reads back after compatible changes to
     * this class.
     */
    private static final long serialVersionUID = 1L;
    public String IMAGE_MAP_ID = "";
    public String IMAGE_PATH = "";
}
