package com.ElneZa.MemberSuite;

import android.content.Intent;
import android.widget.TextView;

import com.ElneZa.MemberSuite.utility.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): runs the app from its launcher against the stand-in service and prints the
 * screen that is up; with -Dmodule=NAME (a menu module such as EVENTS or NEWS) it then opens that
 * module from the drawer and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends ServiceTest {

    @Test
    public void start() throws Exception {
        SplashActivity[] splash = new SplashActivity[1];
        Intent next = AppStart.splash(splash);
        // A null intent means the splash did not go on to home, as after a refused organisation
        // call, so the splash screen is printed instead.
        if (next == null) {
            System.out.println(AppStart.describe(splash[0], splash[0].getWindow().getDecorView()));
            return;
        }
        HomeScreen home = AppStart.home(next);
        System.out.println("Screen: HomeScreen");
        System.out.println("Header: " + ((TextView) home.findViewById(R.id.txtHeader)).getText());
        System.out.println("Menu: " + String.join(" | ", AppStart.menu(home)));
        System.out.println("Dashboard: " + String.join(" | ", AppStart.texts(home.findViewById(R.id.LLTabList))));
        // Without -Dmodule the default is empty and no module is opened.
        String module = System.getProperty("module", "");
        for (Item item : home.Menu) {
            // The name matches in any case. The module is opened by its number, and every matching
            // menu item is opened and printed in turn.
            if (!module.isEmpty() && module.equalsIgnoreCase(item.mModuleName)) {
                AppStart.open(home, item.mModule);
                System.out.println("Opened: " + item.mTitle + " (" + home.mf.getClass().getSimpleName() + ")");
                System.out.println("Header: " + ((TextView) home.findViewById(R.id.txtHeader)).getText());
                System.out.println("Shows: " + String.join(" | ", AppStart.texts(home.findViewById(R.id.LLTabList))));
            }
        }
    }
}
