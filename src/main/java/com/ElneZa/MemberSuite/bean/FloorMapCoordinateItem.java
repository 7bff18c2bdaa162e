package com.ElneZa.MemberSuite.bean;

/**
 * One mapped area of a floor map image: MAPPING_CODE names what is there (a booth number, a room
 * or session code; several are comma separated), COORDINATES its outline in image pixels as
 * "x1,y1,x2,y2,..." (two points make a rectangle).
 */
public class FloorMapCoordinateItem {

    public String MAPPING_CODE = "";
    /**
     * For example, "10,20,110,60" is a rectangle from (10,20) to (110,60), 100 by 40 pixels. Three
     * or more points make a polygon.
     */
    public String COORDINATES = "";
}
