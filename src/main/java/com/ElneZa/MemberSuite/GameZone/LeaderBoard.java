/*
 * Shows a game leaderboard for the current event as a list with Today and Overall tabs, a search
 * bar and a bottom ad. A tab click calls GetFromserver, which posts a leaderboard request and
 * hands it the LeaderboardDB object and the responce runnable. When that runnable runs, it calls
 * Bind. Bind reads the local table filtered by the inherited Search field and attaches a
 * CursorAdapter to the inherited list view. Search is shared state: the editor action sets it, the
 * cancel click clears it, and Bind reads it on every rebuild.
 */
package com.ElneZa.MemberSuite.GameZone;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.cursoradapter.widget.CursorAdapter;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.LeaderboardDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.CornerFamily;

/**
 * Fragment that draws the leaderboard header, tabs and search bar, and fills the list from the
 * local leaderboard table through ListAdapter.
 */
public class LeaderBoard extends BaseEventDetailFragment implements View.OnClickListener {

    private ImageView imgSearchBar, imgSearch, img_back;
    private EditText et_search;
    private TextViewPlus imgCancel, txt_header_title, txtCancelSearch;
    LinearLayout LLEventTab, llHeader;
    private int page = 0;
    LinearLayout LLSearch;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Writes the ad flag to shared preferences before the base class's onCreate runs.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The tracked screen name carries the event code, so each event's leaderboard is reported
        // separately.
        trackView("Event-Game Leaderboard - " + GetEventCode());
        View rootView = inflater.inflate(R.layout.fragment_leaderboard, container, false);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        llHeader = (LinearLayout) rootView.findViewById(R.id.llHeader);
        Header = getMessage(getContext(), "APP_Leaderboard");
        MaterialCardView materialCardView = (MaterialCardView) rootView.findViewById(R.id.leaderboard_card);
        // Rounds only the card's top two corners to 30dp and keeps the bottom corners square, so
        // the card's flat bottom edge meets the list below it.
        materialCardView.setShapeAppearanceModel(materialCardView.getShapeAppearanceModel()
                .toBuilder()
                .setTopLeftCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(30, getContext()))
                .setTopRightCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(30, getContext()))
                .setBottomRightCornerSize(0)
                .setBottomLeftCornerSize(0)
                .build());
        imgSearch = rootView.findViewById(R.id.imgSearch);
        txtCancelSearch = rootView.findViewById(R.id.txtCancelSearch);
        LLSearch = rootView.findViewById(R.id.LLSearch);
        imgMenu = rootView.findViewById(R.id.imgMenu);

        imgSearch.setOnClickListener(this);

        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);


        img_back = rootView.findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        LinearLayout container_search = rootView.findViewById(R.id.LLSearchBar);
        // mutate() gives this view its own drawable state, so setting it to white does not
        // recolour other views that share the same background. The cast assumes the layout's
        // background is a GradientDrawable.
        GradientDrawable background = (GradientDrawable) container_search.getBackground().mutate();
        background.setColor(Color.WHITE);
        ViewCompat.setBackground(container_search, background);
        et_search = rootView.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search, done and go keyboard actions are handled and consumed here;
                // every other action returns false and is left to the system.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO) {
                    // Empty input shows a toast and leaves the current filter and list as they
                    // are.
                    if (CommonFunctions.HasValue(et_search.getText().toString())) {

                        onHideKeyboard();
                        // The list is rebuilt only when the trimmed text differs from the current
                        // filter, ignoring case. For example, typing "Ann " while the filter is
                        // "ann" does nothing.
                        if (!Search.equalsIgnoreCase(et_search.getText().toString().trim())) {
                            Search = et_search.getText().toString().trim();
                            PerformListSearch(Search, false);
                        }
                    } else {
                        Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                    }
                    onHideKeyboard();
                    return true;
                }
                return false;
            }
        });
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        imgSearch = rootView.findViewById(R.id.imgSearch);
        imgSearch.setOnClickListener(this);

        LLEventTab = rootView.findViewById(R.id.LLEventTab);

        txt_header_title = rootView.findViewById(R.id.txt_header_title);
        // The same tag is set on the header labels here and on every text view in each row.
        txt_header_title.setTag("donotchangefont");
        txt_header_title.setText(Header);
        TextView txtAcceptDeclineAll = rootView.findViewById(R.id.txtScore);
        txtAcceptDeclineAll.setTag("donotchangefont");
        TextView txtName = rootView.findViewById(R.id.txtName);
        txtName.setTag("donotchangefont");
        TextView txtRank = rootView.findViewById(R.id.txtRank);
        txtRank.setTag("donotchangefont");
        txtRank.setText(getMessage(getContext(), "APP_Rank"));
        txtAcceptDeclineAll.setText(getMessage(getContext(), "App_Score"));
        txtName.setText(getMessage(getContext(), "APP_Name"));
        // Returning true consumes any touch that reaches the root view, so those touches do not
        // pass to views underneath this fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The flag is cleared before the base onViewCreated runs, so the base class sees false.
        ChangeFontSize = false;
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Builds the list from LeaderboardDB. If the table has rows, it attaches an adapter over the
     * rows matching Search. If the table is empty, it picks the empty message: "APP_No_Result"
     * while a search is active, "ZeroLeaderboard" otherwise. The database object is closed at the
     * end.
     */
    private void Bind() {
        LeaderboardDB obj = new LeaderboardDB(getContext());
        int count;
        count = obj.GetCount();
        // Clears any earlier empty message first, so a stale one stays hidden when rows are now
        // shown.
        listview.SetNoItemMessage("");
        listview.ShowHideSearchBar(false);
        if (count > 0) {
            listview.setDividerHeight(2);
            ListAdapter adapter = new ListAdapter(getContext(), obj.Search(Search));
            listview.setAdapter(adapter);
            showBottomAd();
            // Hides the ad while scrolling down and shows it while scrolling up, by comparing the
            // first visible row with the last one seen. mLastFirstVisibleItem starts at 0. A move
            // from 0 to 3 hides the ad; a later move from 3 to 1 shows it again.
            listview.setOnScrollListener(new AbsListView.OnScrollListener() {
                private int mLastFirstVisibleItem;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (mLastFirstVisibleItem < firstVisibleItem) {
                        hideBottomAd();
                    }
                    if (mLastFirstVisibleItem > firstVisibleItem) {
                        showBottomAd();
                    }
                    mLastFirstVisibleItem = firstVisibleItem;
                }
            });
            // The table has rows but the search filter matched none of them, so the no-result
            // message is shown instead of a blank list.
            if (adapter.getCursor() == null || adapter.getCursor().getCount() < 1) {
                listview.SetNoItemMessage(getMessage(getContext(), "APP_No_Result"));
            }
        } else {
            if (CommonFunctions.HasValue(Search)) {
                listview.SetNoItemMessage(getMessage(getContext(), "APP_No_Result"));
            } else {
                listview.SetNoItemMessage(getMessage(getContext(), "ZeroLeaderboard"));
            }
        }
        obj.close();
    }

    @Override
    public void PerformLogout() {
        // Navigates back before the base logout handling runs.
        performBack();
        super.PerformLogout();
    }

    private void showSearchOption() {
        imgSearch.setVisibility(View.VISIBLE);
        imgSearch.setImageDrawable(GetDrawableMutate(R.drawable.ic_search,
                getResources().getColor(android.R.color.white)));
    }

    /**
     * After a show call, the search row and cancel text are visible and the search icon is gone.
     * After a hide call, both are gone and the icon is visible again with its white tint restored.
     */
    private void showSearchBar(boolean show) {
        if (show) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearch.setVisibility(View.VISIBLE);
            imgSearch.setImageDrawable(GetDrawableMutate(R.drawable.ic_search,
                    getResources().getColor(R.color.btn_option_2)));
            imgSearch.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawableMutate(R.drawable.ic_search,
                    getResources().getColor(android.R.color.white)));
            imgSearch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callback given to each leaderboard request; it rebinds the list from the local table after
     * the response is handled.
     */
    RunnableResponse responce = new RunnableResponse() {
        @Override
        public void run() {
            Bind();
        }
    };

    @Override
    public LinearLayout GetTabView() {
        return null;
    }

    @Override
    public void performOncreate() {
        // Removes the existing tabs before adding new ones, so repeated calls do not duplicate
        // them. Today is added first and marked selected; Overall is second.
        LLEventTab.removeAllViews();
        AddTabNew(R.id.LLEventTab, getMessage(getContext(), "APP_Today"), true);
        AddTabNew(R.id.LLEventTab, getMessage(getContext(), "APP_Overall"), false);

    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, before checking which view was tapped.
        HideKeyBoard();
        switch (v.getId()) {
            case R.id.imgSearch:
                showSearchBar(true);
                // Opening the search bar pre-fills it with the active filter, so the user can edit
                // it.
                et_search.setText(Search);
                break;
            case R.id.txtCancelSearch:
                showSearchBar(false);
                et_search.setText("");
                // The list is rebuilt only if a filter was active; cancelling with an empty filter
                // just closes the bar.
                if (CommonFunctions.HasValue(Search)) {
                    onHideKeyboard();
                    Search = "";
                    PerformListSearch(Search, true);
                }
                break;
        }
    }

    /**
     * Builds a round placeholder from the first letter of the trimmed name, or "#" when the name
     * is empty. For example, "Maria Lopez" gives "M", coloured by MemberInitialColor. A real
     * picture URL is loaded circle-cropped with that placeholder shown while loading and on error.
     * An empty URL, or one ending in the no-image path, shows the placeholder directly.
     */
    protected void showUserPicture(ImageView imgUser, String profilePic, String memberName) {
        TextDrawable drawable;
        memberName = CommonFunctions.HasValue(memberName) ? memberName : null;
        String memberName_in = "#";
        if (CommonFunctions.HasValue(memberName)) {
            memberName_in = memberName.trim().substring(0, 1);
        }
        TextDrawable.IBuilder builder = TextDrawable.builder().beginConfig().useFont(FontHelper.getInstance(getContext()).getTypeface(Font.Regular)).endConfig();
        drawable = builder.buildRound(memberName_in, MemberInitialColor.getColor(memberName_in));
        if (CommonFunctions.HasValue(profilePic)
                && !profilePic.endsWith("/no-image-person.png")) {
                Glide.with(getContext())
                        .load(profilePic)
                        .placeholder(drawable)
                        .circleCrop()
                        .error(drawable)
                        .into(imgUser);
        } else {
            imgUser.setImageDrawable(drawable);
        }
    }

    /**
     * Builds a full-width "load more" row with 10dp top spacing. Tapping it calls
     * GetFromserver(false), which keeps the existing rows instead of clearing the table.
     */
    View getFooter() {
        int extraPadding = CommonFunctions.convertDpToPixel(10, getContext());
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setId(R.id.txtSend);
        linearLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setPadding(0, extraPadding, 0, 0);
        TextView txtLoadMore = CommonFunctions.getCoustomTextviewRegular(getContext());
        txtLoadMore.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.NormalTabletFontSize : Constants.NormalFontSize);
        txtLoadMore.setGravity(Gravity.CENTER);
        txtLoadMore.setText(getMessage(getContext(), "APP_LoadMore"));
        txtLoadMore.setTextColor(Color.WHITE);

        int padding = CommonFunctions.convertDpToPixel(10, getContext());
        txtLoadMore.setPadding(padding, padding, padding, padding);
        txtLoadMore.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(txtLoadMore, R.color.gameHeader);
        txtLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetFromserver(false);
            }
        });
        linearLayout.addView(txtLoadMore);
        return linearLayout;
    }


    /**
     * A pull refresh empties the table first and sets DeleteAllBeforeInsert. Otherwise both are
     * left alone, so new rows are added to the existing ones. The request is posted to the GetData
     * endpoint, with the LeaderboardDB object attached for SetUploadJsonResponce, and uses
     * responce as its completion callback.
     */
    private void GetFromserver(boolean IsPullRefresh) {
        LeaderboardDB obj = new LeaderboardDB(getContext());
        if (IsPullRefresh) {
            obj.DeleteAll();
        }
        obj.DeleteAllBeforeInsert = IsPullRefresh;
        WSResponce responceHandle = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", responce, WSResponce.METHOD_POST);
        String param = CommonFunctions.getLeaderboardParam(GetGameID());
        // The request name depends on the selected tab. On tab 0 (Today) it is the GetLeaderboard
        // string with "_TODAY" appended; on tab 1 (Overall) it is the plain string.
        request.AddParameters("request body", CurrentTab == 0 ?
                CommonFunctions.getRequestBody(getResourceString(R.string.GetLeaderboard, this) + "_TODAY", "", param) :
                CommonFunctions.getRequestBody(getResourceString(R.string.GetLeaderboard, this), "", param));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(obj);
        responceHandle.AddRequest(request);
        responceHandle.Start();
    }

    @Override
    public void OnTabClick(int index) {
        // Each tab click resets page, refetches with the table cleared, and clears the search
        // filter.
        page = 0;
        GetFromserver(true);
        Search = "";
    }

    @Override
    public void ShowButtons() {
        // The back button is shown before the base class shows its own buttons.
        ShowBackButtonInBoth();
        super.ShowButtons();
    }

    @Override
    public LinearLayout GetListParantView() {
        // Depends on getView(), so this is only valid once the fragment's view has been created.
        return (LinearLayout) getView().findViewById(R.id.LLEvent);
    }


    @Override
    public void PerformListSearch(String Search, boolean ScrollToLast) {
        Bind();
    }

    /**
     * Cursor adapter over leaderboard rows. Passing false to super turns off automatic requery, so
     * the list changes only when Bind attaches a new adapter.
     */
    private class ListAdapter extends CursorAdapter {

        private ListAdapter(Context context, Cursor c) {
            super(context, c, false);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
            return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.leaderboard_item, viewGroup, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            TextView txtName = view.findViewById(R.id.txtName);
            txtName.setTag("donotchangefont");
            TextView txtDate = view.findViewById(R.id.txtScore);
            txtDate.setTag("donotchangefont");
            TextView txtRank = view.findViewById(R.id.txtRank);
            txtRank.setTag("donotchangefont");
            TextView txtRank_Prefix = view.findViewById(R.id.txtRank_Prefix);
            txtRank_Prefix.setTag("donotchangefont");
            ImageView img_crown = view.findViewById(R.id.img_crown);
            ImageView img_user = view.findViewById(R.id.img_profile);
            // Columns are read by name from the row the cursor is on.
            String picture = MainDB.getString(cursor, "USER_PICTURE");
            String first_name = MainDB.getString(cursor, "FIRST_NAME");
            String last_name = MainDB.getString(cursor, "LAST_NAME");
            String user_id = MainDB.getString(cursor, "ID");
            // The display name is the first name plus a space and the last name when one exists.
            // "Ann" and "Lee" give "Ann Lee"; an empty first name with "Lee" gives " Lee".
            first_name = CommonFunctions.HasValue(first_name) ? first_name : "";

            if (CommonFunctions.HasValue(last_name)) {
                first_name = first_name + " " + last_name;
            }

            showUserPicture(img_user, picture, first_name);
            txtDate.setHint(getMessage(context, "APP_Points"));

            ConstraintLayout constraintLayout = view.findViewById(R.id.constraint_root);

            // The current user's row gets a two-colour gradient and opens MyBoard on tap. Every
            // other row is reset to white and has its click listener removed. Both branches are
            // needed because the adapter reuses row views, so without the reset a reused row would
            // keep the highlight.
            if (user_id.equals(GetUserID())) {
                txtName.setText(first_name + " (You) ");

                int[] colors = {Color.parseColor("#fefce4"), Color.parseColor("#ffdede")};
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                constraintLayout.setBackground(gradientDrawable);
                constraintLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShowDetailView(new MyBoard(), "");
                    }
                });
            } else {
                txtName.setText(first_name);

                constraintLayout.setBackgroundColor(Color.WHITE);
                constraintLayout.setOnClickListener(null);
            }
            txtDate.setText(MainDB.getString(cursor, "POINTS"));

            int rank = MainDB.getInt(cursor, "RANK");

            // The crown shows for any rank below 4. INVISIBLE rather than GONE keeps the crown's
            // space, so rows stay aligned.
            if (rank < 4) {
                img_crown.setVisibility(View.VISIBLE);
            } else {
                img_crown.setVisibility(View.INVISIBLE);
            }

            txtRank.setText(MainDB.getString(cursor, "RANK"));

            // The suffix depends only on the exact value: 1 gives "st", 2 gives "nd", 3 gives
            // "rd", and everything else gives "th". For example, 21 shows "21th".
            if (rank == 1) {
                txtRank_Prefix.setText("st");
            } else if (rank == 2) {
                txtRank_Prefix.setText("nd");
            } else if (rank == 3) {
                txtRank_Prefix.setText("rd");
            } else {
                txtRank_Prefix.setText("th");
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

}
