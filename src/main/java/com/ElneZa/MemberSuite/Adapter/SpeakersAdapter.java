/*
 * Drives a RecyclerView of speakers grouped into letter sections: adapter position 0 is a search
 * header and each later position is one section row, whose nested vertical RecyclerView is filled
 * by IterecyclerViewAdapter with that section's speakers. Because of the header, section data sits
 * at index position - 1 everywhere, including the positions getSections reports for fast
 * scrolling. Search text typed in the header goes out through SearchListner, and tapping a speaker
 * passes its ID to ItemClickListener. updateData only swaps the list reference and sends no change
 * notification.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSpeakers;
import com.ElneZa.MemberSuite.bean.SpeakerSectionModel;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.sliceview.Slice;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class SpeakersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {
    /**
     * Read when each ItemViewHolder is built, so a change only affects speaker rows created
     * afterwards.
     */
    boolean sortByFirstName = false;
    private ArrayList<SpeakerSectionModel> speakerSectionModelArrayList;
    private Context context;
    private ItemClickListener itemClickListener;
    /**
     * One entry per alphabet entry, in the same order, filled by getSections;
     * getPositionForSection reads it, so getSections has to run first.
     */
    private ArrayList<Integer> mSectionPositions;
    private RequestManager imageLoader;
    private SearchListner searchListner;
    private int brandcolor;
    /**
     * Last text passed to setSearchText; it pre-fills a newly created header and keeps the header
     * counted when the list is empty.
     */
    private String Search;

    public SpeakersAdapter(Context context, ArrayList<SpeakerSectionModel> speakerSectionModelArrayList, int brandcolor, SearchListner searchListner,
                           ItemClickListener itemClickListener) {
        this.context = context;
        this.speakerSectionModelArrayList = speakerSectionModelArrayList;
        this.searchListner = searchListner;
        this.itemClickListener = itemClickListener;
        this.brandcolor = brandcolor;
        GetDrawable(R.drawable.icon_profile).setColorFilter(null);
        // One Glide request manager bound to the context, reused for every speaker image loaded in
        // the nested lists.
        imageLoader = Glide.with(context);
    }

    public void sortByFirstName(boolean sortByFirstName) {
        this.sortByFirstName = sortByFirstName;
    }

    @Override
    public Object[] getSections() {
        List<String> sections = CommonFunctions.getAlphabets();
        mSectionPositions = new ArrayList<>(26);
        for (int i = 0; i < sections.size(); i++) {
            int position = -1;
            for (int j = 0, size = speakerSectionModelArrayList.size(); j < size; j++) {
                String data = String.valueOf(speakerSectionModelArrayList.get(j).getSectionLabel());
                if (!sections.get(i).matches(".*[a-zA-Z]+.*")) {
                    position = 0;
                    break;
                } else if (sections.get(i).equalsIgnoreCase(data)) {
                    position = j + 1;
                    break;
                }
            }
            mSectionPositions.add(position);
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returns the value computed by the last getSections call, which can be -1 for a letter
        // with no section.
        return mSectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int i) {
        // Every position reports section 0.
        return 0;
    }

    public void setSearchText(String text) {
        Search = text;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        RecyclerView.ViewHolder vh = null;
        // View type 0 is the search header and type 1 a section row, matching getItemViewType.
        switch (i) {
            case 0:
                View view1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search, viewGroup, false);
                vh = new SearchHeaderViewHolder(view1);
                break;
            case 1:
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.section_custom_row_layout, viewGroup, false);
                // viewType is always 1 here, and the holder uses it as the view type it caps in
                // the nested pool.
                vh = new SectionViewHolder(view, i);
                break;
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header (type 0) has no bind step; its text and listeners are set up once in its
        // constructor.
        switch (holder.getItemViewType()) {

            case 1:
                // Subtract one for the header at position 0.
                SpeakerSectionModel speakerSectionModel = speakerSectionModelArrayList.get(position - 1);
                SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
                // A label with no ASCII letter is shown as "#".
                String label = speakerSectionModel.getSectionLabel().matches(".*[a-zA-Z]+.*") ? speakerSectionModel.getSectionLabel() : "#";
                sectionViewHolder.sectionLabel.setText(label);
                sectionViewHolder.iterecyclerView.setHasFixedSize(true);
                sectionViewHolder.iterecyclerView.setNestedScrollingEnabled(false);
                // A fresh layout manager and a fresh nested adapter are created on every bind, so
                // nested rows are rebuilt each time a section scrolls back in.
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                sectionViewHolder.iterecyclerView.setLayoutManager(layoutManager);
                // Only type 1 rows reach this branch, and those have position of at least 1, so
                // the blank header is hidden here.
                if (position == 0) {
                    sectionViewHolder.LLHeaderBlank.setVisibility(View.VISIBLE);
                } else {
                    sectionViewHolder.LLHeaderBlank.setVisibility(View.GONE);
                }
                IterecyclerViewAdapter itemRecyclerViewAdapter = new IterecyclerViewAdapter(context, speakerSectionModel.getItemArrayList());
                sectionViewHolder.iterecyclerView.setAdapter(itemRecyclerViewAdapter);
                break;

        }
    }

    @Override
    public int getItemCount() {
        // With data there is one header plus one row per section, so 3 sections give 4. With a
        // null or empty list the header alone is counted when search text is set, keeping the
        // search box on screen; otherwise the count is 0.
        int size = 0;
        if (speakerSectionModelArrayList != null && speakerSectionModelArrayList.size() > 0) {
            size += (1 + speakerSectionModelArrayList.size());
        } else {
            if (CommonFunctions.HasValue(Search)) {
                size += 1;
            }
        }
        return size;
    }

    public Drawable GetDrawable(int draw) {
        return AppCompatResources.getDrawable(context, draw);
    }

    public Drawable GetDrawable(int drawable, int color) {
        // mutate() keeps the colour filter from spreading to other drawables that share the same
        // resource state.
        Drawable d = GetDrawable(drawable).mutate().mutate();
        d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return d;
    }

    public interface ItemClickListener {
        void showDetail(String ID);
    }

    /**
     * Holds the search box; isSearched records that a search was submitted, so clearing the text
     * by hand leaves the close icon visible.
     */
    class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
        private EditText et_search;
        private ImageView imgClose;
        private ImageView imgSearch;
        private LinearLayout LLSearch;
        private boolean isSearched = false;

        public SearchHeaderViewHolder(View view) {
            super(view);
            et_search = view.findViewById(R.id.et_search);
            imgClose = view.findViewById(R.id.imgClose);
            imgSearch = view.findViewById(R.id.imgSearch);
            LLSearch = view.findViewById(R.id.LLSearch);
            LLSearch.setVisibility(View.GONE);
            // Restores the adapter's saved search text into a newly created header.
            if (CommonFunctions.HasValue(Search)) {
                et_search.setText(Search);
                imgClose.setVisibility(View.VISIBLE);
            } else {
                imgClose.setVisibility(View.GONE);
            }
            imgSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PerformSearch();
                }
            });
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets the submitted flag, empties the box and reports the empty query with
                    // the second argument true, where PerformSearch passes false.
                    isSearched = false;
                    et_search.setText("");
                    if (searchListner != null) {
                        searchListner.onSearch(et_search.getText().toString(), true);
                    }
                }
            });
            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Search, Done and Go keys all submit; returning true consumes the action, and
                    // other actions fall through to default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                            actionId == EditorInfo.IME_ACTION_DONE ||
                            actionId == EditorInfo.IME_ACTION_GO) {
                        PerformSearch();
                        return true;
                    }
                    return false;
                }
            });
            et_search.setHint(MainDB.getMessage(context, "APP_Search"));
            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The close icon appears when the text reaches one character and hides at zero
                    // only if no search was submitted; going from one to two characters changes
                    // nothing.
                    if (s.toString().length() == 1) {
                        imgClose.setVisibility(View.VISIBLE);
                    } else if (s.toString().length() == 0) {
                        if (!isSearched) {
                            imgClose.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        /**
         * Asks the input method to hide with both flags, then moves focus from the search box to
         * the close icon; any exception is printed and ignored.
         */
        void HideKeyBord() {
            try {

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                et_search.clearFocus();
                imgClose.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Marks a search as submitted even when the box is empty. When CommonFunctions.HasValue
         * accepts the text, it is trimmed and sent to the listener; otherwise a toast asks for
         * input and nothing is sent.
         */
        void PerformSearch() {
            isSearched = true;
            if (CommonFunctions.HasValue(et_search.getText().toString())) {
                HideKeyBord();
                if (searchListner != null) {
                    searchListner.onSearch(et_search.getText().toString().trim(), false);
                }
            } else {
                Toast.makeText(context, MainDB.getMessage(context, "enterSomething"), Toast.LENGTH_SHORT).show();
            }
            HideKeyBord();
        }
    }

    /**
     * Section row showing the label in the brand colour at FontSize + 2 sp, above a nested list of
     * speakers.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder {
        private TextView sectionLabel;
        private RecyclerView iterecyclerView;
        private View LLHeaderBlank;

        public SectionViewHolder(View view, int viewType) {
            super(view);
            sectionLabel = view.findViewById(R.id.section_label);
            this.sectionLabel.setTextColor(brandcolor);
            this.sectionLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, com.ElneZa.MemberSuite.utility.Constants.FontSize + 2);
            iterecyclerView = (RecyclerView) view.findViewById(R.id.item_recycler_view);
            // Caps the nested pool at 150 views for view type viewType (always 1), the id
            // IterecyclerViewAdapter uses for VIEW_TYPE_TOP.
            this.iterecyclerView.getRecycledViewPool().setMaxRecycledViews(viewType, 150);
            LLHeaderBlank = view.findViewById(R.id.LLHeaderBlank);
        }
    }

    /**
     * Lists one section's speakers as a card: each row's view type depends on its place in the
     * list and picks the corner and shadow settings of its Slice.
     */
    public class IterecyclerViewAdapter extends RecyclerView.Adapter<IterecyclerViewAdapter.ItemViewHolder> {
        private static final int VIEW_TYPE_TOP = 1;
        private static final int VIEW_TYPE_CENTER = 2;
        private static final int VIEW_TYPE_BOTTOM = 3;
        private static final int VIEW_TYPE_SINGLE = 4;
        private ArrayList<EventSpeakers> arrayList;
        private Context context;

        public IterecyclerViewAdapter(Context context, ArrayList<EventSpeakers> list) {
            this.context = context;
            this.arrayList = list;
            GetDrawable(R.drawable.icon_profile).setColorFilter(null);
        }

        /**
         * One item gives SINGLE; otherwise the first is TOP, the last BOTTOM and the rest CENTER,
         * so 3 items give TOP, CENTER, BOTTOM and 2 give TOP, BOTTOM.
         */
        @Override
        public int getItemViewType(int position) {
            if (getItemCount() == 1) {
                return VIEW_TYPE_SINGLE;
            }
            if (position == 0) {
                return VIEW_TYPE_TOP;
            } else if (position == (getItemCount() - 1)) {
                return VIEW_TYPE_BOTTOM;
            } else {
                return VIEW_TYPE_CENTER;
            }
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendee_row_layout, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // The speaker is stored as the row's tag so the click listener in ItemViewHolder can
            // read its ID.
            holder.rootView.setTag(arrayList.get(position));
            int type = getItemViewType(position);
            // A new Slice wraps llFrame on every bind. Top, bottom and single rows get radius 8
            // and differ in which corner rects and edge shadows are on; center rows get radius 0,
            // no edge shadows, and leave the corner rect flags unset.
            Slice slice = new Slice(holder.llFrame);
            slice.setElevation(2f);
            if (type == VIEW_TYPE_TOP) {
                slice.setRadius(8f);
                slice.showLeftTopRect(false);
                slice.showRightTopRect(false);
                slice.showRightBottomRect(true);
                slice.showLeftBottomRect(true);
                slice.showTopEdgeShadow(true);
                slice.showBottomEdgeShadow(false);
            } else if (type == VIEW_TYPE_BOTTOM) {
                slice.setRadius(8f);
                slice.showLeftTopRect(true);
                slice.showRightTopRect(true);
                slice.showRightBottomRect(false);
                slice.showLeftBottomRect(false);
                slice.showTopEdgeShadow(false);
                slice.showBottomEdgeShadow(true);
            } else if (type == VIEW_TYPE_CENTER) {
                slice.setRadius(0f);
                slice.showTopEdgeShadow(false);
                slice.showBottomEdgeShadow(false);
            } else if (type == VIEW_TYPE_SINGLE) {
                slice.setRadius(8f);
                slice.showLeftTopRect(false);
                slice.showRightTopRect(false);
                slice.showRightBottomRect(false);
                slice.showLeftBottomRect(false);
                slice.showTopEdgeShadow(true);
                slice.showBottomEdgeShadow(true);
            }
            // The connect status text is hidden on every speaker row.
            holder.txt_connect_status.setVisibility(View.GONE);
            String userId = arrayList.get(position).ID, src, firstName, tempName;
            // The first-name view shows FULL_NAME; the last-name view is hidden when the holder is
            // built.
            holder.txt_user_fname.setText(arrayList.get(position).FULL_NAME);
            holder.txt_user_lname.setText(arrayList.get(position).LAST_NAME);
            tempName = null;
            src = arrayList.get(position).SPEAKER_IMAGE;
            // Picks the initial from FIRST_NAME, then LAST_NAME, then FULL_NAME, taking the first
            // character after trimming, or "#" when none has a value. With an empty FIRST_NAME and
            // LAST_NAME " Lee" the initial is "L".
            if (CommonFunctions.HasValue(arrayList.get(position).FIRST_NAME)) {
                tempName = arrayList.get(position).FIRST_NAME;
            } else if (CommonFunctions.HasValue(arrayList.get(position).LAST_NAME)) {
                tempName = arrayList.get(position).LAST_NAME;
            } else if (CommonFunctions.HasValue(arrayList.get(position).FULL_NAME)) {
                tempName = arrayList.get(position).FULL_NAME;
            }
            if (CommonFunctions.HasValue(tempName)) {
                firstName = tempName.trim().substring(0, 1);
            } else {
                firstName = "#";
            }
            // The photo is loaded, circle-cropped, only when a source is set and does not end with
            // the no-image placeholder path; otherwise a text avatar shows the initial, tinted by
            // MemberInitialColor for that initial.
            if (CommonFunctions.HasValue(src)) {
                if (!src.endsWith("/no-image-person.png")) {
                    holder.img_user.setVisibility(View.VISIBLE);
                    imageLoader.load(src)
                            .placeholder(R.drawable.ic_default_user)
                            .circleCrop()
                            .into(holder.img_user);
                } else {
                    holder.txt_user.setVisibility(View.VISIBLE);
                    holder.img_user.setVisibility(View.GONE);
                    holder.txt_user.setText(firstName);
                    ViewCompat.setBackgroundTintList(holder.txt_user, ColorStateList.valueOf(MemberInitialColor.getColor(firstName)));
                }
            } else {
                holder.txt_user.setVisibility(View.VISIBLE);
                holder.img_user.setVisibility(View.GONE);
                holder.txt_user.setText(firstName);
                ViewCompat.setBackgroundTintList(holder.txt_user, ColorStateList.valueOf(MemberInitialColor.getColor(firstName)));
            }
        }

        @Override
        public int getItemCount() {
            // arrayList must be non-null; an empty list yields no rows.
            return arrayList.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private com.ElneZa.MemberSuite.utility.TextViewPlus txt_user_fname, txt_user_lname, txt_connect_status;
            private ImageView img_user, img_status;
            private TextView txt_user;
            private LinearLayout LLReqButtons, llStatus, llFrame;
            private View divider;
            private View rootView;

            /**
             * Sets font sizes from Constants.FontSize and applies the semi-bold/regular fonts only
             * when sortByFirstName was true at creation time. The status text is tagged
             * "donotchangefont". Tapping the row reads the bound speaker from the tag and passes
             * its ID to itemClickListener, which must be non-null.
             */
            public ItemViewHolder(View rootView) {
                super(rootView);
                txt_user_fname = rootView.findViewById(R.id.txt_user_fname);
                txt_user_fname.setTextSize(TypedValue.COMPLEX_UNIT_SP, com.ElneZa.MemberSuite.utility.Constants.FontSize + 2);
                txt_user_lname = rootView.findViewById(R.id.txt_user_lname);
                txt_user_lname.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
                txt_user_lname.setVisibility(View.GONE);
                if (sortByFirstName) {
                    txt_user_fname.setCustomFont(context, context.getString(R.string.semi_bold));
                    txt_user_lname.setCustomFont(context, context.getString(R.string.regular));
                }
                txt_connect_status = rootView.findViewById(R.id.txt_connect_status);
                txt_connect_status.setTag("donotchangefont");
                txt_connect_status.setTextSize(TypedValue.COMPLEX_UNIT_SP, com.ElneZa.MemberSuite.utility.Constants.FontSize - 2);
                img_user = rootView.findViewById(R.id.img_user);
                txt_user = rootView.findViewById(R.id.txt_user);
                img_status = rootView.findViewById(R.id.img_status);

                llStatus = rootView.findViewById(R.id.llStatus);

                LLReqButtons = (LinearLayout) rootView.findViewById(R.id.LLReqButtons);
                llFrame = rootView.findViewById(R.id.llFrame);
                this.rootView = rootView;
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventSpeakers item = (EventSpeakers) v.getTag();
                        itemClickListener.showDetail(item.ID);

                    }
                });
            }
        }
    }

    /**
     * Replaces the list reference only; the count and rows change once the RecyclerView is
     * notified.
     */
    public void updateData(ArrayList<SpeakerSectionModel> speakerSectionModelArrayList) {
        this.speakerSectionModelArrayList = speakerSectionModelArrayList;
    }

    /**
     * Reads cOPT_OUT for the current user through UserInfoParser; returns false when there is no
     * user ID or when any exception is thrown along the way.
     */
    public boolean isOptOut() {
        boolean isOptOut = false;
        try {
            if (CommonFunctions.HasValue(MainDB.GetUserID())) {
                UserInfoParser parser = new UserInfoParser(context);
                isOptOut = parser.getUserFromID(MainDB.GetUserID()).cOPT_OUT;
                parser.close();
            }
        } catch (Exception e) {
        }
        return isOptOut;
    }
}
