/*
 * Shows a game's rules as a scrolling list inside a card whose top corners are rounded.
 * onViewCreated builds the card and puts an IndexableListView into the LLEvent container. When
 * local is true it binds straight from the stored game-rules table. Otherwise it posts a
 * GetGameRules request whose JSON response is written into GameRulesDB, replacing earlier rows.
 * The responce callback then calls Bind, which reads that table back and attaches a CursorAdapter,
 * or shows a no-record message when the table is empty.
 */
package com.ElneZa.MemberSuite.GameZone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.cursoradapter.widget.CursorAdapter;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.GameRulesDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.IndexableListView;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;

public class Rules extends MainFragment {
    private IndexableListView listView;
    ConstraintLayout cl_rules;

    private boolean local;

    public Rules() {
    }


    @Override
    public void onCreate( Bundle savedInstanceState) {
        // Turns off the shared showAdds flag for this screen; HelpFragment sets the same flag back
        // to true.
        AppSharedPref.putBoolean(AppSharedPref.showAdds,false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView( final LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
       // The event code is appended so each event's rules screen is tracked separately.
       trackView("Event-Game Rules - "+this.GetEventCode());
        View view = inflater.inflate(R.layout.fragment_rules, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Header is only stored here; onViewCreated passes it to setHeader once the view exists.
        Header = getMessage(getContext(), "APP_Rules");
        super.onCreateView(inflater, container, savedInstanceState);



        // Glide.with(this) ties image requests to this fragment's lifecycle; bindView loads every
        // row icon through this manager.
        imageLoader = Glide.with(this);
        return view;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHeader(Header);
        ChangeFontSize = false;
        cl_rules=view.findViewById(R.id.cl_rules);
        // A tap on the outer layout, outside the card, acts as a back press.
        cl_rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        rules_card=view.findViewById(R.id.rules_card);
        // Gives the top corners a 30dp radius and makes the bottom corners square.
        ShapeAppearanceModel shapeAppearanceModel1 = this.rules_card.getShapeAppearanceModel()
                .toBuilder()
                .setTopLeftCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(30, this.getContext()))
                .setTopRightCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(30, this.getContext()))
                .setBottomRightCornerSize(0)
                .setBottomLeftCornerSize(0)
                .build();
        this.rules_card.setShapeAppearanceModel(shapeAppearanceModel1);
        LinearLayout content = (LinearLayout) view.findViewById(R.id.LLEvent);

        // The list is created in code, and removeAllViews leaves it as the only child of LLEvent.
        listView=new IndexableListView(getContext(),"",getMessage(getContext(),"APP_Search"));
        listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setFastScrollEnabled(true);
        // Null divider plus zero height removes the lines between rows.
        listView.setDivider(null);
        listView.setDividerHeight(0);
        content.removeAllViews();
        content.addView(listView);

        GameRulesDB db=new GameRulesDB(getContext());
        // The database object is handed to the request, so the downloaded rows replace the stored
        // ones instead of being added to them.
        db.DeleteAllBeforeInsert=true;
        // The local path makes no network call and binds whatever rows are already stored.
        if(local)
            Bind();
        else {
            WSResponce r=new WSResponce(getContext());
            String param=CommonFunctions.getGameRuleParam(GetGameID());
            // POSTs to the GetData endpoint; when the response has been stored, responce runs and
            // calls Bind.
            WSRequest req=new WSRequest(Constants.WSUrl+"/GetData","",responce, WSResponce.METHOD_POST);
            // The body names the GetGameRules call from a string resource and carries parameters
            // built from the current game ID.
            req.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetGameRules,Rules.this),"",param));
            req.SetUploadJsonResponce(true);
            req.SetdatabaseObj(db);
            r.AddRequest(req);
            r.Start();
        }
    }

    /**
     * Runs after the response has been saved, so Bind reads fresh rows from the table instead of
     * from the response itself.
     */
    RunnableResponse responce=new RunnableResponse() {
        @Override
        public void run() {

            Bind();

        }
    };

    /**
     * Opens its own GameRulesDB, separate from the one given to the request, and reads the count
     * before choosing which state to show.
     */
    private void Bind()  {
        GameRulesDB db=new GameRulesDB(getContext());
        if(db.GetCount()>0) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View header = inflater.inflate(R.layout.game_rules_header, null, false);
            header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            TextView lbldesc = ((TextView) header.findViewById(R.id.txtDesc));
            TextView lblpoints = ((TextView) header.findViewById(R.id.txtRank));
            lbldesc.setTag("donotchangefont");
            lblpoints.setTag("donotchangefont");
            lbldesc.setText(getMessage(getContext(), "APP_Description"));
            lbldesc.setHint(getMessage(getContext(), "APP_Points"));
            lblpoints.setHint(getMessage(getContext(), "APP_Points"));
            lblpoints.setText(getMessage(getContext(), "APP_Points"));
            // The adapter reads rows straight from the cursor returned by Fetch, one list row per
            // table row.
            listView.setAdapter(new ListAdapter(getContext(),db.Fetch()));

        }else{
            // With zero stored rows no adapter is set, and the list shows the localized noRecord
            // text.
            listView.SetNoItemMessage(getMessage(getContext(),"noRecord"));
        }
        db.close();


    }

    private class ListAdapter extends CursorAdapter {

        private ListAdapter(final Context context, final Cursor c) {

            // Passing false turns auto-requery off, so the cursor is not re-read when the data
            // changes.
            super(context, c, false);

        }

        @Override
        public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {

            // Inflating against parent without attaching lets the row use the list's layout
            // params.
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_rules_item, parent, false);

            return v;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void bindView(final View view, final Context views, final Cursor cursor) {

            ImageView imgImage = (ImageView) view.findViewById(R.id.imgImage);
            TextView lbldesc = ((TextView) view.findViewById(R.id.txtDesc));
            TextView lblpoints = ((TextView) view.findViewById(R.id.txtPoints));
            view.setBackgroundColor(Color.TRANSPARENT);
            lbldesc.setText(MainDB.getString(cursor, "DESCRIPTION"));
            // The points value is still set below but stays hidden, so rows show only the icon and
            // the description.
            lblpoints.setVisibility(View.GONE);
            lblpoints.setHint(getMessage(views, "APP_Points"));
            lblpoints.setText(MainDB.getString(cursor,"POINTS"));

            // Both listener methods return true, so Glide does not set the image itself. On
            // success the bitmap is put on the view by hand, and on failure nothing is shown.
            imageLoader.load(MainDB.getString(cursor,"ICON_PATH")).apply(CommonFunctions.getGlideRequestOptions(getContext())).
                    addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            ((DrawableImageViewTarget) target).getView().setImageBitmap(((BitmapDrawable)resource).getBitmap());
                            return true;
                        }
                    }).into(imgImage);

        }

        @Override
        public long getItemId(final int position) {
            // Every row reports id 0, whatever its position.
            return 0;
        }
    }
    @Override
    public void performOncreate() {

    }

    @Override
    public void ShowButtons() {
        ShowBackButtonInBoth();
        super.ShowButtons();
    }


    @Override
    public void PerformLogout() {
        // Goes back from this screen before the base logout runs.
        this.performBack();
        super.PerformLogout();
    }
    private RequestManager imageLoader;
    MaterialCardView rules_card;
}
