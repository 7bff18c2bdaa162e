package com.ElneZa.MemberSuite.utility;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through one click a second, so a double tap opens one dialog.
 */
public abstract class OnCustomClickListener implements View.OnClickListener {
    private long lastClick;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Clicks less than 1000 ms after the last accepted one are dropped. elapsedRealtime is
        // unaffected by wall-clock changes. The window is per listener instance.
        if (now - lastClick < 1000)
            return;
        lastClick = now;
        onCustomClick(v);
    }

    public abstract void onCustomClick(View v);
}
