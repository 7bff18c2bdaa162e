package com.ElneZa.MemberSuite.utility;

import android.content.Intent;

/**
 * One entry of the drawer menu: its title, the module name and number HomeScreen switches on,
 * the URL (a link, or the meeting code of an event entry), the icon and its place in the menu.
 * A drawer MenuItem carries its Item in its intent (creteIntentFromMenuItem, creteFromIntent).
 */
public class Item {

    public String mIconPath = "";
    public String mTitle = "";
    public String mModuleName = "";
    public int mModule = 0;
    public String mURL = "";
    public int groupId = 0;
    public int mPosition = 0;

    public Item(String title, String moduleName, int module) {
        this(null, title, moduleName, module, "");
    }

    public Item(String iconPath, String title, String moduleName, int module, String url) {
        // A null argument becomes "", so none of the string fields is ever null, even for an
        // intent that lacks an extra.
        mIconPath = iconPath == null ? "" : iconPath;
        mTitle = title == null ? "" : title;
        mModuleName = moduleName == null ? "" : moduleName;
        mModule = module;
        mURL = url == null ? "" : url;
    }

    /**
     * The extra keys must match the ones creteFromIntent reads, or the Item will not survive the
     * trip through a MenuItem.
     */
    public Intent creteIntentFromMenuItem() {
        Intent intent = new Intent();
        intent.putExtra("mIconPath", mIconPath);
        intent.putExtra("mTitle", mTitle);
        intent.putExtra("mModuleName", mModuleName);
        intent.putExtra("mModule", mModule);
        intent.putExtra("mURL", mURL);
        intent.putExtra("groupId", groupId);
        intent.putExtra("mPosition", mPosition);
        return intent;
    }

    /**
     * The Item creteIntentFromMenuItem put in the intent; an empty Item (module 0) for an intent
     * without one.
     */
    public static Item creteFromIntent(Intent intent) {
        if (intent == null) {
            // A null intent gives an empty Item with module 0.
            return new Item("", "", 0);
        }
        Item item = new Item(intent.getStringExtra("mIconPath"), intent.getStringExtra("mTitle"),
                intent.getStringExtra("mModuleName"), intent.getIntExtra("mModule", 0),
                intent.getStringExtra("mURL"));
        // groupId and mPosition are not constructor arguments, so they are set afterwards; a
        // missing extra gives 0.
        item.groupId = intent.getIntExtra("groupId", 0);
        item.mPosition = intent.getIntExtra("mPosition", 0);
        return item;
    }
}
