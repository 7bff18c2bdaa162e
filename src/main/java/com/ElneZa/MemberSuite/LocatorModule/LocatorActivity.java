package com.ElneZa.MemberSuite.LocatorModule;

import com.ElneZa.MemberSuite.Locator;

/**
 * The locator module's screen (module 15): the members on the map, as the locator (module 9)
 * shows them.
 */
public class LocatorActivity extends Locator {
}
