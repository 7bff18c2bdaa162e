package com.ElneZa.MemberSuite.Adapter;

import com.ElneZa.MemberSuite.utility.Item;

/**
 * The drawer menu's entries are MainMenuDB rows (MainMenuDB.FromDatabase), which HomeScreen
 * shows in its NavigationView; what the menu needs from its host is MenuListener.
 */
public class MenuAdapter {

    /**
     * Hears a tap on a menu entry; returns true when the entry should be shown as selected.
     */
    public interface MenuListener {
        /**
         * getRow is the Item of the tapped entry.
         */
        boolean onMainMenuClick(Item getRow);
    }
}
