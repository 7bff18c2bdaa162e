/*
 * Shows the signed-in member's game points board for an event: a gradient header with name,
 * avatar, total points and rank, plus a list of point-earning activities that a search term can
 * filter. onViewCreated wires the views and starts a POST request whose JSON reply is stored in
 * MyBoardDB, replacing older rows. When the request finishes, the RunnableResponse callback calls
 * Bind, which reads counts, totals and rank from that table and fills the list through a
 * CursorAdapter. The Search field is shared state: the search box and the cancel button change it
 * and call Bind again, so Bind rereads the table with the current term each time.
 */
package com.ElneZa.MemberSuite.GameZone;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.cursoradapter.widget.CursorAdapter;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MyBoardDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.IndexableListView;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.CornerFamily;

import java.util.Date;

/**
 * Fragment for one game's board; the event and game come from GetEventCode and GetGameID, and the
 * member from GetUserID.
 */
public class MyBoard extends BaseEventDetailFragment implements View.OnClickListener {
    private TextViewPlus txt_header_title;
    ImageView img_back, img_profile;
    private TextView txtTotalPoint, txtMyRank, txtTotalPointLabel, txtMyRankLabel, myboard_title, txtRank, txtRank_Prefix, txt_user_name;
    private RequestManager imageLoader;
    private ImageView imgSearch, imgSearchBar;
    private LinearLayout LLSearch;
    private TextViewPlus imgCancel, txtCancelSearch;
    private EditText et_search;
    private IndexableListView listView;
    /**
     * Loaded once in onViewCreated; showUserPicture and the name label read its fields.
     */
    UserInfo user;
    ConstraintLayout ll_header;

    /**
     * The ad flag is stored before the base onCreate runs, so anything that reads it during that
     * call sees true.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tracked screen name carries the event code, so each event is reported on its own.
        trackView("Event-Game Myboard - " + GetEventCode());
        View rootView = inflater.inflate(R.layout.fragment_myboard, container, false);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Header is set here, before the base onCreateView runs, and is used later by setHeader in
        // onViewCreated.
        Header = getMessage(getContext(), "APP_Myboard");

        // The base result is not used; this fragment returns its own inflated root below.
        super.onCreateView(inflater, container, savedInstanceState);
        imageLoader = Glide.with(this);

        // Consume touches so they don't reach the views underneath.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHeader(Header);

        ChangeFontSize = false;

        // The name label, the initial and the picture URL below all read this user, so the lookup
        // must return one for the given ID.
        user = new UserInfoParser(getContext()).getUserFromID(GetUserID());

        ll_header = view.findViewById(R.id.header);

        int[] colors = {Color.parseColor("#31a9ff"), Color.parseColor("#1c5cff")};
        // Left-to-right gradient built from the two colours above and used as the header
        // background.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        ll_header.setBackground(gd);

        MaterialCardView cardView = view.findViewById(R.id.myboard_card);
        // Only the top corners are rounded, by 30dp converted to pixels for this screen; the
        // bottom corners stay square.
        cardView.setShapeAppearanceModel(
                cardView.getShapeAppearanceModel().toBuilder()
                        .setTopLeftCorner(CornerFamily.ROUNDED,CommonFunctions.convertDpToPixel(30,getContext()))
                        .setTopRightCorner(CornerFamily.ROUNDED,CommonFunctions.convertDpToPixel(30,getContext()))
                        .setBottomRightCornerSize(0)
                        .setBottomLeftCornerSize(0)
                        .build());

        imgSearch = view.findViewById(R.id.imgSearch);
        txtCancelSearch = view.findViewById(R.id.txtCancelSearch);
        LLSearch = view.findViewById(R.id.LLSearch);
        imgMenu = view.findViewById(R.id.imgMenu);
        imgSearch.setOnClickListener(this);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);

        LinearLayout LLSearchBar = view.findViewById(R.id.LLSearchBar);
        // mutate() gives this bar its own drawable state, so the white fill does not change other
        // views that share the same background resource; the cast expects the layout to give the
        // bar a GradientDrawable background.
        final GradientDrawable drawable = (GradientDrawable) LLSearchBar.getBackground().mutate();
        drawable.setColor(getResources().getColor(android.R.color.white));
        ViewCompat.setBackground(LLSearchBar, drawable);
        et_search = view.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));

        // Search, Done and Go all submit the search; any other action returns false so other
        // handlers still receive it.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_GO) {
                    if (CommonFunctions.HasValue(et_search.getText().toString())) {
                        onHideKeyboard();
                        // Bind runs only when the trimmed text differs from the current term,
                        // ignoring case: with Search "bonus", submitting " BONUS " changes nothing
                        // and reloads nothing.
                        if (!Search.equalsIgnoreCase(et_search.getText().toString().trim())) {
                            Search = et_search.getText().toString().trim();
                            Bind();
                        }
                    } else {
                        // Empty input keeps the current term and only shows a toast.
                        Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                    }
                    onHideKeyboard();
                    return true; // consume.
                }
                return false; // pass on to other listeners.

            }
        });
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        imgSearch = view.findViewById(R.id.imgSearch);
        imgSearch.setOnClickListener(this);

        img_back = view.findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performBack();
            }
        });

        txtTotalPoint = view.findViewById(R.id.txtTotalPoint);
        txtMyRank = view.findViewById(R.id.txtRank);
        txtMyRank.setTag("donotchangefont");
        txtRank_Prefix = view.findViewById(R.id.txtRank_Prefix);
        txtRank_Prefix.setTag("donotchangefont");
        txtTotalPointLabel = view.findViewById(R.id.txtTotalPointLabel);
        txtTotalPointLabel.setTag("donotchangefont");
        txtMyRankLabel = view.findViewById(R.id.txtMyRankLabel);
        txtMyRankLabel.setTag("donotchangefont");
        txt_user_name = view.findViewById(R.id.txt_user_name);
        txt_user_name.setTag("donotchangefont");
        txt_user_name.setText(user.FULL_NAME);

        img_profile = view.findViewById(R.id.img_profile);

        // Needs both user and img_profile assigned above.
        showUserPicture();

        txtTotalPointLabel.setText(getMessage(getContext(), "APP_TotalPoint"));
        txtMyRankLabel.setText(getMessage(getContext(), "APP_MyRank"));

        LinearLayout LLEvent = view.findViewById(R.id.LLEvent);
        // The list is built in code and replaces whatever LLEvent held, so only one list is ever
        // attached to it.
        listView = new IndexableListView(getContext(), "", getMessage(getContext(), "APP_Search"));
        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setCacheColorHint(0);
        listView.setFastScrollEnabled(true);
        listView.setDividerHeight(2);
        LLEvent.removeAllViews();
        LLEvent.addView(listView);

        MyBoardDB db = new MyBoardDB(getContext());
        // Each successful reply replaces every stored row instead of adding to them.
        db.DeleteAllBeforeInsert = true;
        WSResponce responce = new WSResponce(getContext());
        // this.responce is the callback field declared below, not the local WSResponce variable;
        // it runs Bind when the request finishes.
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", this.responce, WSResponce.METHOD_POST);
        String Parameters = CommonFunctions.getMyBoardParam(GetGameID());
        Parameters = CommonFunctions.getRequestBody(getResourceString(R.string.GetMyboard, this), "", Parameters);
        request.AddParameters("request body", Parameters);
        request.SetUploadJsonResponce(true);
        // The request hands its JSON reply to this MyBoardDB, which is where Bind later reads the
        // rows.
        request.SetdatabaseObj(db);
        responce.AddRequest(request);
        responce.Start();
    }

    /**
     * Created when the fragment is constructed, so it already exists when onViewCreated passes it
     * to the request.
     */
    RunnableResponse responce = new RunnableResponse() {
        @Override
        public void run() {
            Bind();
        }
    };

    /**
     * Counts all stored rows, or only the rows matching Search when a term is set. A positive
     * count fills the list and the points panel; zero shows "no result" while searching, or
     * otherwise an alert.
     */
    private void Bind() {
        MyBoardDB db = new MyBoardDB(getContext());
        int count = db.GetCount();
        if (CommonFunctions.HasValue(Search)) {
            count = db.Search(Search).getCount();
        }
        if (count > 0) {

            View view1 = LayoutInflater.from(getContext()).inflate(R.layout.game_rules_header, null, false);
            listView.SetNoItemMessage("");
            view1.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            // The header is added only while the list holds exactly one header view; after it is
            // added the count is two, so later Bind calls after a search do not add another.
            if (listView.getHeaderViewsCount() == 1) {
                listView.addHeaderView(view1);
            }
            TextView txtDesc = view1.findViewById(R.id.txtDesc);
            TextView txtRank = view1.findViewById(R.id.txtRank);
            txtDesc.setTag("donotchangefont");
            txtRank.setTag("donotchangefont");
            txtDesc.setText(getMessage(getContext(), "APP_Description"));
            txtRank.setHint(getMessage(getContext(), "APP_Points"));
            txtRank.setText(getMessage(getContext(), "APP_Points"));

            // The cursor comes from db.Search(Search), so the list always shows the current
            // filter.
            ListAdapter adapter = new ListAdapter(getContext(), db.Search(Search));
            listView.setAdapter(adapter);
            // Scrolling down (first visible row grows) hides the bottom ad and scrolling up shows
            // it again; lastFirstVisibleItem starts at 0 and is updated on every callback.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                int lastFirstVisibleItem;

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {

                    if (lastFirstVisibleItem < firstVisibleItem) {
                        hideBottomAd();
                    }
                    if (lastFirstVisibleItem > firstVisibleItem) {
                        showBottomAd();
                    }
                    lastFirstVisibleItem = firstVisibleItem;
                }
            });
            // The points panel is shown only when there are rows to show.
            View LL = getView().findViewById(R.id.LLMyPoints);
            LL.setVisibility(View.VISIBLE);
            txtTotalPoint.setText("" + db.GetTotalPoints());
            txtMyRank.setText("" + db.GetRank());
            // The suffix depends only on the exact rank: 1 gives "st", 2 "nd", 3 "rd", and any
            // other rank, 11, 21 and 22 included, gives "th".
            if (db.GetRank() == 1) {
                txtRank_Prefix.setText("st");
            } else if (db.GetRank() == 2) {
                txtRank_Prefix.setText("nd");
            } else if (db.GetRank() == 3) {
                txtRank_Prefix.setText("rd");
            } else {
                txtRank_Prefix.setText("th");
            }
        } else {
            if (CommonFunctions.HasValue(Search)) {
                listView.SetNoItemMessage(getMessage(getContext(), "APP_No_Result"));
            } else {
                ShowAlertSingleButton(getMessage(getContext(), "MyBoardZero"), null);
            }
        }
        db.close();
    }

    /**
     * Binds each cursor row to a myboard_item view; autoRequery is false, so the list changes only
     * when Bind sets a new adapter.
     */
    private class ListAdapter extends CursorAdapter {

        private ListAdapter(Context context, Cursor cursor) {
            super(context, cursor, false);
        }

        /**
         * Only inflates the row layout; every field is filled in bindView, which also runs for
         * recycled views.
         */
        @Override
        public View newView(Context context, @NonNull final Cursor cursor, ViewGroup parent) {
            View view;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.myboard_item, parent, false);
            return view;
        }

        @Override
        public void bindView(View view, Context context, @NonNull Cursor cursor) {
            TextView txtDate = view.findViewById(R.id.txtDate);
            TextView txtDesc = view.findViewById(R.id.txtDesc);
            TextView txtPoints = view.findViewById(R.id.txtPoints);
            ImageView imgImage = view.findViewById(R.id.imgImage);
            // Rows never show an image, and the background is cleared to transparent so a recycled
            // row keeps no earlier colour.
            imgImage.setVisibility(View.GONE);
            view.setBackgroundColor(0);
            txtDate.setTag("donotchangefont");
            txtDesc.setTag("donotchangefont");
            txtPoints.setTag("donotchangefont");
            // When the column exists and holds a value, the timestamp is parsed with the pattern
            // "yyyy-MM-dd'T'HH:mm:ss" as local time and shown as a readable difference from now;
            // when the column is missing the date is cleared.
            if (cursor.getColumnIndex("ACTIVITY_DATE") != -1) {
                if (CommonFunctions.HasValue(MainDB.getString(cursor, "ACTIVITY_DATE"))) {
                    String diff = CommonFunctions.getReadableDate(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", MainDB.getString(cursor, "ACTIVITY_DATE")), new Date());
                    txtDate.setText(diff);
                }
            } else {
                txtDate.setText("");
            }
            // The hint shows the "Points" label whenever the POINTS value is empty.
            txtPoints.setHint(getMessage(context, "APP_Points"));
            txtDesc.setText(MainDB.getString(cursor, "DESCRIPTION"));
            txtPoints.setText(MainDB.getString(cursor, "POINTS"));
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * After the base handling, closing the single-button dialog also leaves this screen.
     */
    @Override
    public void onNeutralButtonClick() {
        super.onNeutralButtonClick();
        onBackPressed();
    }

    /**
     * The keyboard is hidden for every click. Cancel closes the bar and clears the box, but
     * reloads only if a term was active; the search icon opens the bar and refills the box with
     * the current term.
     */
    @Override
    public void onClick(View v) {
        HideKeyBoard();
        switch (v.getId()) {
            case R.id.txtCancelSearch:
                showSearchBar(false);
                et_search.setText("");
                if (CommonFunctions.HasValue(Search)) {
                    onHideKeyboard();
                    Search = "";
                    Bind();
                }
                break;
            case R.id.imgSearch:
                showSearchBar(true);
                et_search.setText(Search);
                break;
        }
    }

    /**
     * With show true, the bar and Cancel become visible and the search icon ends hidden; with
     * false, the bar and Cancel hide and the icon ends visible, tinted white.
     */
    private void showSearchBar(boolean show) {
        if (show) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearch.setVisibility(View.VISIBLE);
            imgSearch.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)));
            imgSearch.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(android.R.color.white)));
            imgSearch.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The initial comes from the first name, else the last name, else the full name, and is "#"
     * when all three are empty; for "  Ana" the trimmed first letter is "A". The colour comes from
     * MemberInitialColor for that initial.
     */
    protected void showUserPicture() {
        String name = null;
        if (CommonFunctions.HasValue(user.FIRST_NAME)) {
            name = user.FIRST_NAME;
        } else if (CommonFunctions.HasValue(user.LAST_NAME)) {
            name = user.LAST_NAME;
        } else if (CommonFunctions.HasValue(user.FULL_NAME)) {
            name = user.FULL_NAME;
        }
        String pic_name = "#";
        if (CommonFunctions.HasValue(name))
            pic_name = name.trim().substring(0, 1);

        TextDrawable textDrawable = TextDrawable.builder()
                .beginConfig()
                .useFont(FontHelper.getInstance(getContext()).getTypeface(Font.Regular))
                .endConfig()
                .buildRound(pic_name, MemberInitialColor.getColor(pic_name));

        // Glide loads the picture with circle crop and shows the initial drawable while loading
        // and on error; an empty URL or one ending in "/no-image-person.png" shows only the
        // initial.
        if (CommonFunctions.HasValue(user.cPICTURE) && !user.cPICTURE.endsWith("/no-image-person.png")) {
            imageLoader.load(user.cPICTURE).placeholder(textDrawable).error(textDrawable).circleCrop().into(img_profile);
        } else {
            img_profile.setImageDrawable(textDrawable);
        }
    }

    /**
     * Left empty; this fragment does its setup in onViewCreated.
     */
    @Override
    public void performOncreate() {

    }

    @Override
    public void ShowButtons() {
        // The back button is shown in both places before the base class shows its buttons.
        ShowBackButtonInBoth();
        super.ShowButtons();
    }

    @Override
    public void PerformLogout() {
        // This screen is left first, then the base logout runs.
        performBack();
        super.PerformLogout();
    }
}
