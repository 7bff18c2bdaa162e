package com.ElneZa.MemberSuite;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.MainFragment;

import java.io.File;

public class ShowWebViewActivity extends MainFragment implements DownloadTask.DownloadTaskListner, View.OnClickListener {
    private WebView webView1;
    /**
     * Holds the URL or markup to show. For URLs it is overwritten with the placeholder-substituted
     * value, so the refresh fallback, the external-browser action and the FileUrl comparison in
     * openFileInApp all use the substituted form.
     */
    private String Data;
    private ProgressBar pbar;
    private ImageView imgBrd, imgFrd, imgRef, imgMoreHeader;
    private TextView imgBrowser;
    boolean forHelp, isHandout;
    /**
     * Set by the download listener and read later by openFileInApp, which may run after an
     * asynchronous DownloadTask finishes, so they describe only the most recent download.
     */
    private String FileName, FileUrl, ContentType;
    public static final int USER_MOBILE = 0;
    public static final int USER_DESKTOP = 1;
    private PopupWindow pwMore;

    public ShowWebViewActivity() {
    }

    /**
     * Every overload funnels into the four-argument form, defaulting forHelp to false and SubCode
     * to an empty string.
     */
    public ShowWebViewActivity newInstance(String Data, String Header) {
        return newInstance(false, Data, Header, "");
    }

    public ShowWebViewActivity newInstance(String Data, String Header, String SubCode) {
        return newInstance(false, Data, Header, SubCode);
    }

    public ShowWebViewActivity newInstance(Boolean forHelp, String Data, String Header) {
        return newInstance(forHelp, Data, Header, "");
    }

    /**
     * Sets the arguments on this same instance and returns it rather than creating a new fragment,
     * so it must be called before the fragment is attached.
     */
    public ShowWebViewActivity newInstance(Boolean forHelp, String Data, String Header, String SubCode) {
        Bundle args = new Bundle();
        args.putBoolean("forHelp", forHelp);
        args.putString("Data", Data);
        args.putString("Header", Header);
        args.putString("SubCode", SubCode);

        this.setArguments(args);
        return this;

    }


    public void performOncreate() {
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // ADJUST_RESIZE shrinks the window for the soft keyboard so page input fields stay
        // visible.
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_RESIZE);

        // Assumes newInstance was used; with no arguments bundle the next line throws. Header,
        // SubCode and isTablet are fields inherited from MainFragment.
        Bundle args = getArguments();
        Data = args.getString("Data");
        Header = args.getString("Header");
        forHelp = args.getBoolean("forHelp");
        SubCode = getValueIfNotNull(args.getString("SubCode"));

        View v = inflater.inflate(R.layout.webview_show, null);
        imgBrd = (ImageView) v.findViewById(R.id.imgBrd);
        imgFrd = (ImageView) v.findViewById(R.id.imgFrd);
        imgRef = (ImageView) v.findViewById(R.id.imgRef);
        // Both navigation buttons start disabled and dimmed until the first page finishes loading
        // and reports its history.
        updateBackBtn(false);
        updateForwardBtn(false);
        imgBrd.setOnClickListener(this);
        imgFrd.setOnClickListener(this);
        imgRef.setOnClickListener(this);

        webView1 = (WebView) v.findViewById(R.id.webView1);
        pbar = (ProgressBar) v.findViewById(R.id.pbar);
        pbar.setVisibility(View.GONE);

        // The else pairs with the inner if, so it applies only when a header exists. Phones pass
        // the header to the inherited setHeader(String), and tablets use the local truncating
        // version.
        if (CommonFunctions.HasValue(Header))
            if (!isTablet)
                setHeader(Header);
            else
                setHeader();
        return v;
    }

    /**
     * Cuts the header to fit the orientation, with a limit of 13 characters in portrait and 48
     * otherwise. For example, a 20-character header in portrait becomes its first 11 characters
     * plus "..", which is 13 in total. A header of exactly 13 characters is also cut.
     */
    private void setHeader() {
        setHeader = false;
        int tempLength = 13;
        if (getScreenOrientation() != Configuration.ORIENTATION_PORTRAIT) {
            tempLength = 48;
        }
        // The title view belongs to the host activity, not to this fragment's layout, so it can be
        // absent; in that case nothing is shown.
        TextView sHeader = (TextView) getActivity().findViewById(R.id.txtHeader);
        if (sHeader != null) {
            if (Header.length() < tempLength) {
                sHeader.setText(Header);
            } else
                sHeader.setText(Header.substring(0, tempLength - 2) + "..");
            sHeader.invalidate();
            sHeader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On tablets with a header, this runs setHeader on every configuration change so the cut
        // length follows the new orientation.
        if (CommonFunctions.HasValue(Header) && isTablet)
            setHeader();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs here rather than in onCreateView because it may call finish() or touch
        // activity views, which need the view hierarchy in place.
        initView();
    }

    private void initView() {
        if (CommonFunctions.HasValue(Data)) {
            if (isValidURL(Data)) {
                // Returns without configuring anything; the permission callback calls initView
                // again once access is granted.
                if (CommonActivity.isStorageGranted() == false) {
                    requestStoragePermission();
                    return;
                }

                // Scale 1 together with overview mode and wide viewport fits the whole page width
                // on screen at first load.
                webView1.setInitialScale(1);
                webView1.getSettings().setJavaScriptEnabled(true);
                webView1.getSettings().setLoadWithOverviewMode(true);
                webView1.getSettings().setUseWideViewPort(true);
                webView1.getSettings().setBuiltInZoomControls(true);
                webView1.getSettings().setDisplayZoomControls(false);
                webView1.setScrollbarFadingEnabled(true);
                webView1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                webView1.getSettings().setSupportMultipleWindows(false);
                webView1.getSettings().setDomStorageEnabled(true);

                webView1.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent,
                                                String contentDisposition, String mimetype,
                                                long contentLength) {
                        FileUrl = url;
                        FileName = "";
                        ContentType = mimetype;
                        try {
                            // Takes the text after the last "=" of the Content-Disposition header.
                            // For example, attachment; filename="report.pdf" gives "report.pdf",
                            // and removing the quotes gives report.pdf. A null header throws here,
                            // so the catch falls back to the last URL path segment.
                            FileName = contentDisposition.substring(contentDisposition.lastIndexOf("=") + 1);
                            FileName = FileName.replace("\"", "");
                        } catch (Exception e) {
                            FileName = url.substring(url.lastIndexOf("/") + 1);
                            e.printStackTrace();
                        }
                        // Strips any directory part so the name cannot point outside the cache
                        // folder.
                        FileName = baseFileName(FileName);

                        // Runs only when the name is still empty, trying the platform's guessed
                        // name first and then the URL's last segment.
                        if (isValidURL(url) && !CommonFunctions.HasValue(FileName)) {

                            if (!CommonFunctions.HasValue(FileName)) {
                                FileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                            }
                            if (!CommonFunctions.HasValue(FileName)) {
                                FileName = url.substring(url.lastIndexOf("/") + 1);
                            }
                            FileName = baseFileName(FileName);
                        }
                        if (CommonFunctions.HasValue(FileName)) {
                            // Folder is the cache file for this name, not a directory.
                            File Folder = CommonFunctions.GetCatcheFilePathWithoutUpdate(FileName, getContext());
                            // An existing file whose size differs from the reported length is
                            // treated as partial or stale, so it is deleted and downloaded again.
                            if (Folder.exists()) {
                                // Reuse the cached file only when it is complete
                                if (contentLength == Folder.length())
                                    openFileInApp(Folder);
                                else {
                                    Folder.delete();
                                    // DownloadTask calls back onCompleted on this fragment, which
                                    // then opens the file.
                                    DownloadTask dtDownloadInvoice = new DownloadTask(getContext(), Folder, contentLength, userAgent);
                                    dtDownloadInvoice.SetListner(ShowWebViewActivity.this);
                                    dtDownloadInvoice.execute(url);
                                }
                            } else {
                                DownloadTask dtDownloadInvoice = new DownloadTask(getContext(), Folder, contentLength, userAgent);
                                dtDownloadInvoice.SetListner(ShowWebViewActivity.this);
                                dtDownloadInvoice.execute(url);
                            }
                        }
                    }
                });


                webView1.setWebChromeClient(new WebChromeClient() {
                    // The refresh button shows a stop icon while loading. At 100 percent the bar
                    // hides, the back and forward buttons follow the WebView history, and the
                    // reload icon returns. onClick uses the bar's visibility to choose between
                    // stop and reload.
                    public void onProgressChanged(WebView view, int progress) {
                        imgRef.setImageResource(R.drawable.ic_stop);
                        if (progress == 100) {
                            pbar.setVisibility(View.GONE);
                            if (view.canGoBack()) {
                                updateBackBtn(true);
                            } else {
                                updateBackBtn(false);
                            }

                            if (view.canGoForward()) {
                                updateForwardBtn(true);
                            } else {
                                updateForwardBtn(false);
                            }
                            imgRef.setImageResource(R.drawable.ic_reload);
                        } else {
                            pbar.setVisibility(View.VISIBLE);
                        }
                    }
                });


                // Substitute user, event and session placeholders in the URL
                Data = Data.replace("[ENID]", "" + GetUserENID());
                // The substitution must finish before loadUrl and trackLinkOpen so both see the
                // final URL. SubCode was normalised in onCreateView, so the session placeholder is
                // filled with its value.
                Data = Data.replace("U_S_E_R_I_D", "" + GetUserENID());
                Data = Data.replace("I_M_I_S_I_D", "" + GetUserID());
                Data = Data.replace("E_V_E_N_T_I_D", "" + GetEventCode());
                Data = Data.replace("S_E_S_S_I_O_N_I_D", "" + SubCode);

                webView1.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), true));

                CookieManager cookieManager = CookieManager.getInstance();
                // File-scheme cookies are enabled by this static call, while third-party cookies
                // need the per-WebView call that exists only from Lollipop.
                CookieManager.setAcceptFileSchemeCookies(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.setAcceptThirdPartyCookies(webView1, true);
                }

                MosaicApplication.getInstance().trackLinkOpen(Data);
                webView1.loadUrl(Data);

            } else if (isStartingWithNeededFields(Data)) {
                // The scheme string goes to the client together with a blank page load, and then
                // the fragment closes itself, so nothing stays on screen for these values.
                ApplicationWebViewClient wl = new ApplicationWebViewClient(GetUserENID(), false, Data);
                webView1.setWebViewClient(wl);
                webView1.loadDataWithBaseURL(null, "", "text/html", "utf-8", "about:blank");
                this.finish();
            } else {
                webView1.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false));
                webView1.getSettings().setJavaScriptEnabled(true);
                webView1.getSettings().setBuiltInZoomControls(true);
                // Here Data is the HTML itself, loaded with about:blank as its history URL. The
                // activity's bottom toolbar is hidden because there is no navigation to drive.
                webView1.loadDataWithBaseURL(null, Data, "text/html", "utf-8", "about:blank");
                this.getActivity().findViewById(R.id.RlButtom).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void PerformStoragePermissionGrant() {
        super.PerformStoragePermissionGrant();
        initView();
    }

    /**
     * Keeps only the text after the last slash or backslash. For example, "a/b\c.pdf" gives
     * "c.pdf", and a name with neither slash is returned whole because -1 + 1 = 0. A null name,
     * ".", or ".." gives an empty string, which the caller treats as having no name.
     */
    private static String baseFileName(String name) {
        if (name == null)
            return "";
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (base.equals(".") || base.equals(".."))
            return "";
        return base;
    }

    /**
     * Matches on a case-sensitive prefix, so "TEL:" goes to the HTML branch instead.
     */
    public boolean isStartingWithNeededFields(String data) {
        if (data.startsWith("tel:") || data.startsWith("mailto:") || data.startsWith("disMap://")) {
            return true;
        } else
            return false;
    }


    @Override
    public void onStop() {
        super.onStop();
        hideButtons(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing and resuming the WebView with the fragment stops timers and media while it is
        // off screen. The null checks cover lifecycle calls made before onCreateView.
        if (webView1 != null)
            webView1.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView1 != null)
            webView1.onResume();
        hideButtons(false);
    }

    public void hideButtons(boolean istoHidde) {
        if (getArguments() != null) {
            String Data = getArguments().getString("Data");
            if (CommonFunctions.HasValue(Data)) {
                isValidURL(Data);
            }
        }
    }

    /**
     * Each menu entry reuses the id of the matching toolbar button, so a tap runs the same onClick
     * case. A separator is appended after every entry.
     */
    void AddMenuItem(String txtTitle, int Id, int padding, LinearLayout.LayoutParams lytNotifyParam, ViewGroup localViewGroup) {
        TextView TxtCoustom = CommonFunctions.getCoustomTextviewRegular(getContext());
        TxtCoustom.setText(txtTitle);
        TxtCoustom.setPadding(padding, padding, padding, padding);
        TxtCoustom.setTextColor(Color.WHITE);
        TxtCoustom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        TxtCoustom.setId(Id);
        TxtCoustom.setOnClickListener(this);
        TxtCoustom.setLayoutParams(lytNotifyParam);
        localViewGroup.addView(TxtCoustom);
        localViewGroup.addView(addVerticleLine());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgMoreHeader:

                // Builds the overflow menu fresh on each tap. Back and Forward are listed only
                // when the history allows them, and Refresh is always listed.
                LinearLayout localViewGroup = new LinearLayout(getContext());
                pwMore = new PopupWindow();
                int padding = CommonFunctions.convertDpToPixel(10, getContext());
                LinearLayout.LayoutParams lytNotifyParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (webView1.canGoBack()) {
                    AddMenuItem(getMessage(getContext(), "APP_Back"), R.id.imgBrd, padding, lytNotifyParam, localViewGroup);
                }
                if (webView1.canGoForward()) {
                    AddMenuItem(getMessage(getContext(), "APP_Forward"), R.id.imgFrd, padding, lytNotifyParam, localViewGroup);

                }
                AddMenuItem(getMessage(getContext(), "APP_Refresh"), R.id.imgRef, padding, lytNotifyParam, localViewGroup);

                // Hide the separator after the last menu item
                if (localViewGroup.getChildCount() > 0)
                    localViewGroup.getChildAt(localViewGroup.getChildCount() - 1).setVisibility(View.GONE);

                localViewGroup.setOrientation(LinearLayout.VERTICAL);
                pwMore.setContentView(localViewGroup);
                if (Build.VERSION.SDK_INT >= 21 && getContext() != null)
                    pwMore.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.popup, null));
                else if (getContext() != null)
                    pwMore.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.popup));
                pwMore.setOutsideTouchable(false);
                pwMore.setFocusable(true);
                pwMore.setWidth(CommonFunctions.convertDpToPixel(250, getContext()));
                pwMore.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                Rect rect = CommonFunctions.locateView(v);
                // Aligns the popup's right edge with the anchor's right edge, just below it. For
                // example, with an anchor at left 900 and width 100 and a 250dp width equal to 750
                // px, the popup's left edge is x = 900 + 100 - 750 = 250.
                pwMore.showAtLocation(v, Gravity.TOP | Gravity.LEFT, rect.left + rect.width() - CommonFunctions.convertDpToPixel(250, getContext()), rect.top + rect.height());
                break;
            case R.id.imgBrowser:
                Intent mapIntent = new Intent(Intent.ACTION_VIEW);
                // Opens the current Data value, which for URLs is already substituted, in whatever
                // app handles it.
                mapIntent.setData(Uri.parse(Data));
                startActivity(mapIntent);
                if (pwMore != null)
                    pwMore.dismiss();
                break;
            case R.id.imgRef:
                if (pbar.getVisibility() == View.VISIBLE) {
                    webView1.stopLoading();
                } else {
                    // A WebView that has never loaded anything reports no URL, so Data is loaded
                    // instead of reloading nothing.
                    if (CommonFunctions.HasValue(webView1.getUrl())) {
                        webView1.reload();
                    } else {
                        webView1.loadUrl(Data);
                    }
                }

                if (pwMore != null)
                    pwMore.dismiss();
                break;
            case R.id.imgBrd:
                webView1.goBack();
                if (pwMore != null)
                    pwMore.dismiss();
                break;
            case R.id.imgFrd:
                webView1.goForward();
                if (pwMore != null)
                    pwMore.dismiss();
                break;

        }
    }

    @Override
    public boolean performBack() {
        if (webView1 != null) {
            // Stopping the load first keeps page callbacks from touching views while the fragment
            // is leaving.
            webView1.stopLoading();
        }
        return super.performBack();
    }

    @Override
    public void onDestroy() {
        if (webView1 != null) {
            webView1.stopLoading();
        }
        super.onDestroy();

    }


    protected void StartAds() {
        super.StartAds();
    }


    void openFileInApp(File f) {
        if (f.exists()) {
            // When the page URL itself was the download on a phone and an app can open it, the
            // fragment backs out of the now-empty page before the viewer starts.
            if (Data.equals(FileUrl) && !isTablet) {
                if (CommonFunctions.canOpenFile(getContext(), ContentType, f)) {
                    onBackPressed();
                }
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getHomeInstance(), "com.dst.app365.provider", f);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(f);
            }
            intent.setDataAndType(uri, ContentType);

            // On failure the WebView loads the online viewer with the original download URL, not
            // the local file.
            CommonActivity.handler.startDelayActivity(intent, getContext(), new CommonActivity.OnHandletLIstner() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure() {
                    // No app can open the file; fall back to the online document viewer
                    webView1.loadUrl("https://docs.google.com/viewer?embedded=true&overridemobile=true&url=" + FileUrl);
                }
            });
        }
    }

    @Override
    public void oncancel() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onCompleted(File f) {
        // Called when DownloadTask has written the file; it opens the file the same way as a
        // complete cached copy.
        openFileInApp(f);

    }

    /**
     * Dims a disabled button to half opacity so it still shows but does not react to taps.
     * updateBackBtn below does the same for the back button.
     */
    private void updateForwardBtn(boolean b) {
        imgFrd.setEnabled(b);
        if (b) {
            imgFrd.setAlpha(1.0f);
        } else {
            imgFrd.setAlpha(0.5f);
        }
    }

    private void updateBackBtn(boolean b) {
        imgBrd.setEnabled(b);
        if (b) {
            imgBrd.setAlpha(1.0f);
        } else {
            imgBrd.setAlpha(0.5f);
        }
    }
}
