package com.ElneZa.MemberSuite;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

/**
 * A web page in the app: the address of the "Data" extra in a web view, under a header with the
 * title of the "Header" extra, if any, and a Done button that closes the page. Its links are
 * followed as ApplicationWebViewClient decides (web links stay in the page). While it is open
 * Constants.FragmentInstance holds it, so that HomeScreen can close it when another module is
 * picked.
 */
public class LoadWebview extends BaseActivity {

    /**
     * Set once the page is closed.
     */
    public boolean isFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout so HomeScreen can close this page from the moment it opens.
        // onDestroy clears it only while it still points here.
        Constants.FragmentInstance = this;
        setContentView(R.layout.loadwebview);
        ChangeHeaderColor();
        setHeader(getIntent().getStringExtra("Header"));

        TextView imgCancel = (TextView) findViewById(R.id.imgCancel);
        imgCancel.setText(getMessage(this, "APP_Done"));
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The page fills the body of the layout, which FloorMap shares.
        WebView webView = new WebView(this);
        ((LinearLayout) findViewById(R.id.frmentView)).addView(webView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.getSettings().setJavaScriptEnabled(true);
        // The client is set before the first load, so links on the very first page already go
        // through it with the member's ENID.
        webView.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), true));
        webView.loadUrl(getIntent().getStringExtra("Data"));
    }

    // The signed-in member's ENID, which the page's links may carry; "" for a guest.
    private String GetUserENID() {
        // A guest (no user ID) gets "" without opening the database.
        if (!CommonFunctions.HasValue(GetUserID())) {
            return "";
        }
        UserInfoParser parser = new UserInfoParser(this);
        UserInfo user = parser.getUserFromID(GetUserID());
        // The parser is closed whether or not the member was found.
        parser.close();
        return user == null || user.ENID == null ? "" : user.ENID;
    }

    @Override
    public void finish() {
        // Set before super.finish(), so anything checking the flag during finishing already sees
        // it.
        isFinished = true;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // A newer page may hold FragmentInstance by now; clearing it only when it is still this
        // page keeps the newer one closable.
        if (Constants.FragmentInstance == this) {
            Constants.FragmentInstance = null;
        }
        super.onDestroy();
    }
}
