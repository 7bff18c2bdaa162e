/*
 * Text view that shows its text collapsed to about the first lines with a "Read More" link, and
 * expands to the full text with "Read Less". The full text is kept in the view's tag the first
 * time initViews sees non-empty text, and every toggle restores it from there. initViews defers
 * its work to the next global layout because line counts need a laid-out Layout. The click handler
 * flips maxLine and isViewMore, then calls initViews again to rebuild the text.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class ExpandableTextView extends AppCompatTextView {

    Typeface tf;
    /**
     * Static, so it holds the context of whichever instance was constructed last.
     */
    private static Context context;
    private TextView textView;
    /**
     * 4 while collapsed; -1 while expanded, which sends layout down the full-text branch.
     */
    private int maxLine = 4;
    /**
     * True while collapsed, so the link reads "Read More".
     */
    private boolean isViewMore = true;

    public ExpandableTextView(Context context) {
        super(context);
        ExpandableTextView.context = context;
        this.textView = this;
        initViews();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ExpandableTextView.context = context;
        this.textView = this;
        initViews();
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ExpandableTextView.context = context;
        this.textView = this;
        initViews();
    }

    public void initViews() {
        // Empty text does nothing, so a view built before its text is set must call initViews
        // again later.
        if (textView.getText().toString().isEmpty()) {
            return;
        }

        // The tag is only set once, so later calls on the truncated text keep the original full
        // text.
        if (textView.getTag() == null) {
            textView.setTag(textView.getText());
        }

        tf = Typeface.createFromAsset(getContext().getAssets(), "proxima_nova_regular.ttf");
        textView.setTypeface(tf);

        ViewTreeObserver vto = textView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so each initViews call rebuilds the text exactly
                // once.
                textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int lineEndIndex;
                String text;
                int lineCount = textView.getLayout().getLineCount();
                String textViewMore = "Read " + ((isViewMore) ? "More" : "Less");
                // Short text is shown unchanged: the end of its last line is the end of the text.
                if (lineCount <= maxLine) {
                    lineEndIndex = textView.getLayout().getLineEnd(textView.getLayout().getLineCount() - 1);
                    text = textView.getText().subSequence(0, lineEndIndex) + "";
                } else if (isViewMore && maxLine > 0 && textView.getLineCount() >= maxLine) {
                    // getLineEnd is zero-based, so maxLine 4 cuts at the end of the fifth line.
                    // "Read More" is 9 characters long, so the cut moves back by 8, then " \n" and
                    // the link text are added.
                    lineEndIndex = textView.getLayout().getLineEnd(maxLine);
                    text = textView.getText().subSequence(0, lineEndIndex - textViewMore.length()+1) + " \n" + textViewMore;
                } else {
                    // Reached when expanded (isViewMore false): the whole text gets "Read Less"
                    // appended.
                    lineEndIndex = textView.getLayout().getLineEnd(textView.getLayout().getLineCount() - 1);
                    text = textView.getText().subSequence(0, lineEndIndex) + " \n" + textViewMore;
                }
                textView.setText(text);
                // LinkMovementMethod is what lets the ClickableSpan added below receive taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());

                // When expanded, maxLine is -1, so this always holds; when collapsed, it holds
                // only for text longer than four lines.
                if (lineCount > maxLine) {
                    textView.setText(addClickablePartTextViewResizable(textViewMore), BufferType.SPANNABLE);
                }

                textView.setSelected(true);
            }
        });
    }

    private SpannableStringBuilder addClickablePartTextViewResizable( String tooglerText) {
        String text = textView.getText().toString();
        SpannableStringBuilder str = new SpannableStringBuilder(text);

        if (text.contains(tooglerText)) {

            str.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The full text is restored from the tag before the state flips, so the next
                    // layout pass measures the untruncated text.
                    textView.setLayoutParams(textView.getLayoutParams());
                    textView.setText(textView.getTag().toString(), BufferType.SPANNABLE);
                    textView.invalidate();
                    maxLine = (isViewMore) ? -1 : 4;
                    isViewMore = !isViewMore;
                    initViews();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                    ds.setColor(Color.parseColor("#f57e44"));
                    ds.setTypeface(tf);
                }
            }, text.indexOf(tooglerText), text.length(), 0);

        }

        return str;
    }

}
