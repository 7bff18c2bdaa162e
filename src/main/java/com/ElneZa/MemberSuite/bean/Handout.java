package com.ElneZa.MemberSuite.bean;

/**
 * A handout of an exhibitor or a session, listed by its TITLE.
 */
public class Handout {

    public String TITLE = "";
}
