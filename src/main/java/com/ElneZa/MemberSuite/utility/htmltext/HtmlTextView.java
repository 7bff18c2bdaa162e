package com.ElneZa.MemberSuite.utility.htmltext;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that shows a text with simple HTML (links, entities, images) and keeps its line breaks.
 */
public class HtmlTextView extends AppCompatTextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows html, its images loaded through imageGetter; links can be tapped.
     */
    public void setHtml(String html, Html.ImageGetter imageGetter) {
        // CRLF is folded to LF first, so a Windows line break gives one <br> and no stray "\r".
        // HTML collapses plain newlines, so each becomes <br> to keep the break. A null html shows
        // as empty text.
        String source = (html == null) ? "" : html.replace("\r\n", "\n").replace("\n", "<br>");
        setText(Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, imageGetter, null));
        // Without this movement method the links are drawn but taps on them do nothing.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
