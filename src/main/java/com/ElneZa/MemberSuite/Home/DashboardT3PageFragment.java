/*
 * Slices the whole sorted button list into the share of one pager page and shows it as a grid.
 * newInstance computes the page's range and stores that slice in the fragment arguments.
 * onViewCreated reads the slice back into pageButtons and hands it to ButtonAdapter, which builds
 * one cell per button. The adapter uses both pageButtons and imageLoader, so it only works once
 * onCreateView and onViewCreated have run on a fragment made by newInstance.
 */
package com.ElneZa.MemberSuite.Home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.DashboardT3Bean;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the T3 dashboard's pager: the buttons of that page (DashboardT3.PAGE_SIZE of the
 * sorted buttons, page 0 first) as a grid. A button opens its module, event or address through
 * DashboardBase.performClick.
 */
public class DashboardT3PageFragment extends DashboardBase {

    private List<DashboardT3Bean> pageButtons = new ArrayList<>();
    private RequestManager imageLoader;

    /**
     * The page at position of the whole sorted button list.
     */
    public static DashboardT3PageFragment newInstance(int position, List<DashboardT3Bean> buttons) {
        DashboardT3PageFragment fragment = new DashboardT3PageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PAGE", position);
        // start is the index of the page's first button, e.g. if PAGE_SIZE were 8, page 2 would
        // start at index 16.
        int start = position * DashboardT3.PAGE_SIZE;
        // Math.min cuts the last page short: with 20 buttons and that size, page 2 gets end =
        // min(20, 24) = 20, so four buttons. A position past the last page gives start >= end, and
        // an empty list is stored without calling subList.
        int end = Math.min(buttons.size(), start + DashboardT3.PAGE_SIZE);
        // The page's buttons are kept in the arguments, so a page that the system builds again
        // still has them.
        bundle.putSerializable("BUTTONS", start < end ? new ArrayList<>(buttons.subList(start, end)) : new ArrayList<DashboardT3Bean>());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dashboard_page, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        // Glide.with(this) ties the image requests to this fragment's lifecycle; getView needs it
        // set before the grid asks for cells.
        imageLoader = Glide.with(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces the empty starting list with the slice that newInstance stored.
        pageButtons = (List<DashboardT3Bean>) getArguments().getSerializable("BUTTONS");
        GridView gvButtons = view.findViewById(R.id.gvButtons);
        gvButtons.setAdapter(new ButtonAdapter());
    }

    /**
     * Reads pageButtons at each call, so the count and the cells always follow the current slice.
     */
    private class ButtonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pageButtons.size();
        }

        @Override
        public Object getItem(int position) {
            return pageButtons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated for every position and convertView is not reused, so nothing
            // from an earlier cell carries over.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dashboard_button_item, parent, false);
            DashboardT3Bean button = pageButtons.get(position);
            TextView txtTitle = view.findViewById(R.id.txtTitle);
            txtTitle.setText(button.getITEM_TEXT());
            // The colour int is used as is, so it must carry its alpha.
            txtTitle.setTextColor(button.getITEM_TEXT_COLOR());
            // The icon is loaded from ITEM_PATH with the request options shared through
            // CommonFunctions.
            imageLoader.load(button.getITEM_PATH()).apply(CommonFunctions.getGlideRequestOptions(getContext()))
                    .into((ImageView) view.findViewById(R.id.imgIcon));
            // Wires this cell's click to the button's target: its text, URL, code and module flag
            // go to the base class.
            performClick(view, button.getITEM_TEXT(), button.getITEM_URL(), button.getITEM_CODE(), button.isIS_MODULE());
            return view;
        }
    }
}
