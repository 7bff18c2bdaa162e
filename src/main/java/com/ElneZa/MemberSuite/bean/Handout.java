package com.ElneZa.MemberSuite.bean;

/**
 * A handout of an exhibitor or a session, listed by its TITLE, opened at its URL.
 */
public class Handout {

    /**
     * Both start empty, so a handout without a title or link reads as empty text.
     */
    public String TITLE = "";
    public String URL = "";
}
