/*
 * Maps "#" and each uppercase letter A to Z to 1, 2 or 3, a value that repeats in that order along
 * the sequence #, A, B, C through Z.
 */
package com.ElneZa.MemberSuite.utility;

import java.util.HashMap;

public class EventInitialPosition {

    /**
     * The initial capacity equals the number of entries put below.
     */
    private static final int DEFAULT_INITIAL_CODE_VALUE = 27;
    public static final HashMap<String, Integer> CODE;

    static{
        CODE = new HashMap<>( DEFAULT_INITIAL_CODE_VALUE );

        // Each value is the key's index in "#ABC…Z" modulo 3, plus 1: "M" has index 13, 13 % 3 =
        // 1, so it maps to 2. Lowercase letters or other keys are not present, and get returns
        // null for them.
        CODE.put("#", 1);
        CODE.put("A", 2);
        CODE.put("B", 3);
        CODE.put("C", 1);
        CODE.put("D", 2);
        CODE.put("E", 3);
        CODE.put("F", 1);
        CODE.put("G", 2);
        CODE.put("H", 3);
        CODE.put("I", 1);
        CODE.put("J", 2);
        CODE.put("K", 3);
        CODE.put("L", 1);
        CODE.put("M", 2);
        CODE.put("N", 3);
        CODE.put("O", 1);
        CODE.put("P", 2);
        CODE.put("Q", 3);
        CODE.put("R", 1);
        CODE.put("S", 2);
        CODE.put("T", 3);
        CODE.put("U", 1);
        CODE.put("V", 2);
        CODE.put("W", 3);
        CODE.put("X", 1);
        CODE.put("Y", 2);
        CODE.put("Z", 3);
    }
}
