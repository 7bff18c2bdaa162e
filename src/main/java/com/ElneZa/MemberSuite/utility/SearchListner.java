package com.ElneZa.MemberSuite.utility;

/**
 * Hears a list's search: the text searched, and a flag whose meaning the list gives (for example
 * that the search was cleared).
 */
public interface SearchListner {
    void onSearch(String text, boolean flag);
}
