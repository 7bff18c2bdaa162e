/*
 * Shows one page of dashboard buttons as a grid. onViewCreated opens a cursor on DashboardDB's
 * BUTTON rows and uses the PAGE argument to find this page's first row and how many rows fall on
 * it. It then gives the grid a ButtonAdapter that reads rows straight from that cursor. The cursor
 * stays open as long as the view exists and is closed in onDestroyView.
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
import android.widget.TextView;

import com.ElneZa.MemberSuite.Databases.DashboardDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * One page of the T7 dashboard: the BUTTON rows of DashboardDB from PAGE * PAGE_SIZE on, at most
 * DashboardT7Fragment.PAGE_SIZE of them, as a grid.
 */
public class DashboardT7PageFragment extends DashboardBase {

    /**
     * Shared by every ButtonAdapter.getView call, each of which moves it to its own button's row.
     */
    private Cursor cursor;
    private int first, count;
    private RequestManager imageLoader;

    public DashboardT7PageFragment newInstance(int page) {
        Bundle bundle = new Bundle();
        bundle.putInt("PAGE", page);
        setArguments(bundle);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dashboard_page, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        imageLoader = Glide.with(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DashboardDB db = new DashboardDB(getContext());
        cursor = db.FetchItems("BUTTON");
        // Page 2 with PAGE_SIZE 9 starts at row 18.
        first = getArguments().getInt("PAGE") * DashboardT7Fragment.PAGE_SIZE;
        // Rows left from first, capped at PAGE_SIZE and never below 0: 20 buttons give page 2 a
        // count of min(9, 20 - 18) = 2, and a page past the end gets 0 rather than a negative
        // size.
        count = cursor == null ? 0 : Math.max(0, Math.min(DashboardT7Fragment.PAGE_SIZE, cursor.getCount() - first));
        GridView gvButtons = view.findViewById(R.id.gvButtons);
        gvButtons.setAdapter(new ButtonAdapter());
    }

    private class ButtonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return count;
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
            // A fresh item view is inflated for every position; convertView is not reused.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dashboard_button_item, parent, false);
            // Absolute row of this cell: position 0 on page 1 reads row 9.
            cursor.moveToPosition(first + position);
            TextView txtTitle = view.findViewById(R.id.txtTitle);
            txtTitle.setText(MainDB.getString(cursor, "ITEM_TEXT"));
            txtTitle.setTextColor(CommonFunctions.GetColor(MainDB.getString(cursor, "TITLE_COLOR")));
            imageLoader.load(MainDB.getString(cursor, "ITEM_PATH")).apply(CommonFunctions.getGlideRequestOptions(getContext()))
                    .into((ImageView) view.findViewById(R.id.imgIcon));
            // The click listener receives the cursor while it sits on this button's row.
            SetClickListner(view, cursor);
            return view;
        }
    }

    @Override
    public void onDestroyView() {
        // Closed here rather than earlier because ButtonAdapter reads from it until the view goes
        // away.
        MainDB.cursorDeactivate(cursor);
        super.onDestroyView();
    }
}
