package com.ElneZa.MemberSuite.utility;

import android.graphics.Color;

/**
 * The colour of a member's initial where there is no photo: the same letter always gets the same
 * colour, whatever its case.
 */
public class MemberInitialColor {
    private static final int[] COLORS = {
            Color.parseColor("#e57373"), Color.parseColor("#f06292"), Color.parseColor("#ba68c8"),
            Color.parseColor("#9575cd"), Color.parseColor("#7986cb"), Color.parseColor("#64b5f6"),
            Color.parseColor("#4fc3f7"), Color.parseColor("#4dd0e1"), Color.parseColor("#4db6ac"),
            Color.parseColor("#81c784"), Color.parseColor("#aed581"), Color.parseColor("#ff8a65"),
            Color.parseColor("#d4e157"), Color.parseColor("#ffd54f"), Color.parseColor("#ffb74d"),
            Color.parseColor("#a1887f"), Color.parseColor("#90a4ae")};

    public static int getColor(String name) {
        // Null or blank names get the first colour.
        if (name == null || name.trim().isEmpty())
            return COLORS[0];
        // Upper-casing makes "anna" and "Anna" alike. Example: 'A' is 65, and 65 % 17 = 14, so it
        // gets COLORS[14].
        char initial = Character.toUpperCase(name.trim().charAt(0));
        return COLORS[initial % COLORS.length];
    }
}
