/*
 * Lists Higher Logic messages (HLMessageInfo) in a RecyclerView with two view types: an optional
 * search header at position 0 and a message row for each list entry. When the header is shown,
 * every message position shifts by one, both in getItemCount and when indexing the list. Each bind
 * refills the header from the text set by setSearchText, and the header hands searches to a
 * SearchListner. A tap on a row goes to ItemClickListener.showFeedDetail.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.HLMessageInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Date;

/**
 * Higher Logic inbox or sent items: a search row first when showSearch, then one row per message
 * with the other member's avatar and name, the relative sent time and the subject. Unread inbox
 * messages get a light brand tint.
 */
public class HLMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and used to pick a layout and a holder.
     */
    private static final int TYPE_SEARCH = 0;
    private static final int TYPE_MESSAGE = 1;

    private Context mContext;
    private ArrayList<HLMessageInfo> messageList;
    private ItemClickListener listener;
    private SearchListner searchListner;
    /**
     * Fixed at construction; decides whether position 0 is the search header.
     */
    private boolean showSearch;
    /**
     * Only in the inbox does an unread message get the tinted background.
     */
    private boolean isForInbox;
    private int brandColor;
    /**
     * Query shown in the header on each bind; typing in the field does not update it, only
     * setSearchText does.
     */
    private String Search;
    private RequestManager imageLoader;

    public interface ItemClickListener {
        void showFeedDetail(HLMessageInfo info, boolean isFromComment);

        void openUserProfile(String UserID, String UserName);
    }

    public HLMessageAdapter(Context context, ArrayList<HLMessageInfo> messageList, ItemClickListener listener, SearchListner searchListner, boolean showSearch, boolean isForInbox, int brandColor) {
        this.mContext = context;
        this.messageList = messageList;
        this.listener = listener;
        this.searchListner = searchListner;
        this.showSearch = showSearch;
        this.isForInbox = isForInbox;
        this.brandColor = brandColor;
        imageLoader = Glide.with(context);
    }

    /**
     * Lets the host keep the header's text after a search, since a rebind overwrites the field
     * with this value.
     */
    public void setSearchText(String search) {
        Search = search;
    }

    public void updateList(ArrayList<HLMessageInfo> messageList) {
        this.messageList = messageList;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is a message row when showSearch is false.
        return (showSearch && position == 0) ? TYPE_SEARCH : TYPE_MESSAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SEARCH) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search, parent, false);
            return new SearchHeaderViewHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_messages, parent, false);
        return new MessageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderRecycler, int position) {
        if (holderRecycler.getItemViewType() == TYPE_SEARCH) {
            SearchHeaderViewHolder searchHolder = (SearchHeaderViewHolder) holderRecycler;
            // Setting the text fires the header's TextWatcher, and the next line also sets the
            // close icon's visibility from Search.
            searchHolder.et_search.setText(Search);
            searchHolder.imgClose.setVisibility(CommonFunctions.HasValue(Search) ? View.VISIBLE : View.GONE);
            return;
        }
        // With the header shown, position 1 is message 0 and position 3 is message 2; without it,
        // positions match indices.
        final HLMessageInfo info = messageList.get(showSearch ? position - 1 : position);
        MessageViewHolder holder = (MessageViewHolder) holderRecycler;

        String name = info.getUSER_NAME();
        // The first letter of the trimmed name, or "#" for a sender with no name: " Anna" gives
        // "A".
        String initial = CommonFunctions.HasValue(name) ? name.trim().substring(0, 1) : "#";
        // A round letter avatar in the regular font, coloured by MemberInitialColor for that
        // letter; it is the fallback in every branch below.
        TextDrawable drawable = TextDrawable.builder()
                .beginConfig()
                .useFont(FontHelper.getInstance(mContext).getTypeface(Font.Regular))
                .endConfig()
                .buildRound(initial, MemberInitialColor.getColor(initial));

        String picture = info.getUSER_PICTURE();
        // A picture URL ending in the generic no-image-person.png is treated like no picture, so
        // the letter avatar shows instead of that image.
        if (CommonFunctions.HasValue(picture) && !picture.endsWith("/no-image-person.png")) {
            RequestBuilder<Drawable> request = imageLoader.load(picture);
            // The letter avatar shows while the picture loads and if the load fails, and
            // circleCrop keeps the loaded picture round to match it.
            request.placeholder(drawable)
                    .error(drawable)
                    .circleCrop()
                    .into(holder.imgUser);
        } else {
            holder.imgUser.setImageDrawable(drawable);
        }

        holder.txt_user_name.setText(name);

        // SENT_DATE is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss and turned into text relative
        // to now; a missing date sets empty text, so a recycled row does not keep the old time.
        String date = info.getSENT_DATE();
        holder.txt_duration.setText(CommonFunctions.HasValue(date)
                ? CommonFunctions.getReadableDate(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", date), new Date())
                : "");

        holder.txt_desc.setText(info.getSUBJECT());

        // Unread inbox rows get the brand color at 20% alpha; every other row is reset to white,
        // which a recycled tinted row needs.
        if (isForInbox && !info.isIS_READ()) {
            holder.itemView.setBackgroundColor(CommonFunctions.getColorWithAlpha(brandColor, 0.2f));
        } else {
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps always pass false for isFromComment.
                listener.showFeedDetail(info, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        int count = messageList != null ? messageList.size() : 0;
        // The header adds one item, so an empty or null list still counts 1 while the header is
        // shown.
        return showSearch ? count + 1 : count;
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgUser;
        private TextView txt_duration, txt_user_name, txt_desc;

        public MessageViewHolder(View itemView) {
            super(itemView);
            imgUser = itemView.findViewById(R.id.imgUser);
            txt_duration = itemView.findViewById(R.id.txt_duration);
            txt_duration.setTag("donotchangefont");
            txt_user_name = itemView.findViewById(R.id.txt_user_name);
            txt_user_name.setTag("donotchangefont");
            txt_desc = itemView.findViewById(R.id.txt_desc);
            txt_desc.setTag("donotchangefont");
        }
    }

    /**
     * Listeners are attached once, when the header view is created, so rebinding does not stack
     * them.
     */
    private class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
        private EditText et_search;
        private ImageView imgClose, imgSearch;

        public SearchHeaderViewHolder(View itemView) {
            super(itemView);
            et_search = itemView.findViewById(R.id.et_search);
            imgClose = itemView.findViewById(R.id.imgClose);
            imgSearch = itemView.findViewById(R.id.imgSearch);
            et_search.setHint(MainDB.getMessage(mContext, "APP_Search"));

            imgSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PerformSearch();
                }
            });

            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing reports an empty query with true as the second argument, where a
                    // typed search passes false.
                    et_search.setText("");
                    searchListner.onSearch("", true);
                }
            });

            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // The keyboard's search, done and go actions all run the search; returning
                    // true consumes the action, and any other action falls through to default
                    // handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                        PerformSearch();
                        return true;
                    }
                    return false;
                }
            });

            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The close icon follows the field live, appearing at the first character and
                    // hiding once the field is empty.
                    imgClose.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
                }
            });
        }

        void PerformSearch() {
            // The query is trimmed before it is checked and passed on, so surrounding spaces never
            // reach the listener.
            String text = et_search.getText().toString().trim();
            if (CommonFunctions.HasValue(text)) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the listener runs, and only for a query that
                // passes the check.
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                searchListner.onSearch(text, false);
            } else {
                Toast.makeText(mContext, MainDB.getMessage(mContext, "enterSomething"), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
