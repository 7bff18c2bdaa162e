/*
 * Builds theme T5 of the dashboard from DashboardDB, drawing its own header whose menu and share
 * icons pass their taps on to the home activity. refreshView loads just the background picture of
 * the IMAGE row the cursor starts on and releases that cursor at once. The BUTTON rows stay in a
 * field cursor that the grid adapter reads by position until the next refresh or onDestroyView,
 * and each cell's tap is handed to DashboardBase's SetClickListner.
 */
package com.ElneZa.MemberSuite.Home;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.DashboardDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Dashboard theme T5, with its own header (menu and share) in place of the app's: the first
 * IMAGE row's background picture behind two columns of the BUTTON rows of DashboardDB.
 */
public class DashboardT5 extends DashboardBase {

    private ImageView imgBackground;
    private GridView gvButtons;
    private Cursor cursor;
    private RequestManager imageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        trackView(AppSharedPref.getSelectedMenu());
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dashboard_t5, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        // One Glide loader bound to this fragment serves the background and every button icon.
        imageLoader = Glide.with(this);

        RelativeLayout headerId = rootView.findViewById(R.id.headerId);
        // headerId sits in a RelativeLayout, so its params are cast to RelativeLayout.LayoutParams
        // to change the top margin.
        RelativeLayout.LayoutParams headerParam = (RelativeLayout.LayoutParams) headerId.getLayoutParams();
        // The header sits below the status bar.
        headerParam.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        headerId.setLayoutParams(headerParam);

        rootView.findViewById(R.id.imgMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This layout draws its own menu icon; a tap is passed on as a click on the home
                // activity's imgMenu, so that button's handler runs.
                getHomeInstance().findViewById(R.id.imgMenu).performClick();
            }
        });
        rootView.findViewById(R.id.imgShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing is left to the home activity.
                getHomeInstance().share();
            }
        });
        imgBackground = rootView.findViewById(R.id.imgBackground);
        gvButtons = rootView.findViewById(R.id.gvButtons);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        DashboardDB db = new DashboardDB(getContext());
        Cursor image = db.FetchItems("IMAGE");
        // Only the row the cursor is on is read, so with several IMAGE rows one background shows;
        // a null or empty cursor leaves imgBackground as it was.
        if (image != null && image.getCount() > 0) {
            imageLoader.load(MainDB.getString(image, "BCKGRND_IMAGE")).apply(CommonFunctions.getGlideRequestOptions(getContext())).into(imgBackground);
        }
        // The picture's address is already handed to Glide, so this cursor can be released.
        db.cursorDeactivate(image);

        // The previous button cursor is released before a new one replaces it, so repeated
        // refreshes do not leave cursors open.
        db.cursorDeactivate(cursor);
        cursor = db.FetchItems("BUTTON");
        gvButtons.setAdapter(new ButtonAdapter());
    }

    private class ButtonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null cursor gives an empty grid.
            return cursor == null ? 0 : cursor.getCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every cell is inflated fresh and convertView is ignored, so no image or listener
            // from another row carries over.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dashboard_button_item, parent, false);
            // The one shared cursor is moved to this cell's row before any column is read.
            cursor.moveToPosition(position);
            TextView txtTitle = view.findViewById(R.id.txtTitle);
            txtTitle.setText(MainDB.getString(cursor, "ITEM_TEXT"));
            // T5 colours button text with TITLE_COLOR, while T2 reads HOME_TEXT_COLOR.
            txtTitle.setTextColor(CommonFunctions.GetColor(MainDB.getString(cursor, "TITLE_COLOR")));
            imageLoader.load(MainDB.getString(cursor, "ITEM_PATH")).apply(CommonFunctions.getGlideRequestOptions(getContext()))
                    .into((ImageView) view.findViewById(R.id.imgIcon));
            // The cursor is passed while it sits on this cell's row.
            SetClickListner(view, cursor);
            return view;
        }
    }

    @Override
    public void onDestroyView() {
        // Only the button cursor is still open here; refreshView already released the image
        // cursor.
        MainDB.cursorDeactivate(cursor);
        super.onDestroyView();
    }
}
