package com.ElneZa.MemberSuite.utility;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view client of the app's pages and HTML texts. Phone, mail and map links (disMap://
 * with an address) open the phone's apps; a web link stays in the web view when loadInApp is
 * set, otherwise it opens in the browser. The user's id replaces the [ENID] and U_S_E_R_I_D
 * placeholders of a link. With a link given, that link is opened once the first page finishes.
 */
public class ApplicationWebViewClient extends WebViewClient {

    private final String userId;
    private final boolean loadInApp;
    private String pendingUrl;

    public ApplicationWebViewClient(String userId, boolean loadInApp) {
        // String.replace throws on a null replacement, so a missing id becomes "" and the
        // placeholders just vanish.
        this.userId = userId == null ? "" : userId;
        this.loadInApp = loadInApp;
    }

    public ApplicationWebViewClient(String userId, boolean loadInApp, String url) {
        this(userId, loadInApp);
        pendingUrl = url;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Replaced first, so both in-app and outside links carry the id.
        url = url.replace("[ENID]", userId).replace("U_S_E_R_I_D", userId);
        // The "http" prefix covers https as well.
        if (url.startsWith("http") && loadInApp) {
            view.loadUrl(url);
            return true;
        }
        Intent intent;
        if (url.startsWith("tel:")) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        } else if (url.startsWith("mailto:")) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
        } else if (url.startsWith("disMap://")) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("geo:0,0?q=" + Uri.encode(Uri.decode(url.substring("disMap://".length())))));
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        // The web view's context may not be an activity, which needs a new task to start one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AndroidLog.e("ApplicationWebViewClient", "No app for " + url);
        }
        // True even when no app takes the link, so the web view never loads it.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (pendingUrl != null) {
            String link = pendingUrl;
            // Cleared before the call, since loading the link finishes another page and would open
            // it again.
            pendingUrl = null;
            shouldOverrideUrlLoading(view, link);
        }
    }
}
