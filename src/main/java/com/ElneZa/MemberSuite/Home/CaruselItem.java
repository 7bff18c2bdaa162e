package com.ElneZa.MemberSuite.Home;

/**
 * A picture of a dashboard's carousel (an IMAGE row of DashboardDB): the picture and what a tap
 * opens, a module of the menu (is_module) or an address.
 */
public class CaruselItem {
    public String Item_Path = "";
    public String Item_URL = "";
    /**
     * When true, Item_URL names a menu module; otherwise it is an address.
     */
    public boolean is_module;
}
