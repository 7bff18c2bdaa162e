package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A ListView with a search bar as its first header and a message row for an empty list. Its
 * fast scroll shows the sections of an adapter that is a SectionIndexer. Searching tells the
 * SearchListner the text (false); emptying the bar tells it "" (true). Searching with nothing
 * typed shows emptyMessage, when there is one.
 */
public class IndexableListView extends ListView {
    private final LinearLayout searchBar;
    private final EditText etSearch;
    private final TextView txtNoItem;
    private SearchListner searchListner;

    public IndexableListView(Context context, final String emptyMessage, String hint) {
        super(context);
        LinearLayout header = new LinearLayout(context);
        searchBar = new LinearLayout(context);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        searchBar.setPadding(padding, padding, padding, padding);
        etSearch = new EditText(context);
        etSearch.setHint(hint);
        etSearch.setSingleLine(true);
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchBar.addView(etSearch, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.addView(searchBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addHeaderView(header, null, false);

        txtNoItem = new TextView(context);
        txtNoItem.setGravity(Gravity.CENTER);
        txtNoItem.setPadding(padding, 4 * padding, padding, 4 * padding);
        txtNoItem.setVisibility(View.GONE);
        LinearLayout footer = new LinearLayout(context);
        footer.addView(txtNoItem, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String text = etSearch.getText().toString().trim();
                if (!CommonFunctions.HasValue(text)) {
                    if (CommonFunctions.HasValue(emptyMessage))
                        Toast.makeText(getContext(), emptyMessage, Toast.LENGTH_SHORT).show();
                } else if (searchListner != null) {
                    searchListner.onSearch(text, false);
                }
                return true;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0 && searchListner != null)
                    searchListner.onSearch("", true);
            }
        });
    }

    public void setSearchListner(SearchListner searchListner) {
        this.searchListner = searchListner;
    }

    public void SetSearchText(String text) {
        etSearch.setText(text);
    }

    public void ShowHideSearchBar(boolean show) {
        searchBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the message below the rows (where an empty list has none), or hides it when empty.
     */
    public void SetNoItemMessage(String message) {
        txtNoItem.setText(message);
        txtNoItem.setVisibility(CommonFunctions.HasValue(message) ? View.VISIBLE : View.GONE);
    }
}
