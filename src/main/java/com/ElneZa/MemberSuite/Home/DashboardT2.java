/*
 * Builds theme T2 of the dashboard from DashboardDB, again on every refreshView. The IMAGE rows
 * are copied into ImageViews of a flipping carousel and their cursor is released at once. The
 * BUTTON rows stay in a field cursor that the grid adapter reads by position until the next
 * refresh or onDestroyView. Taps go to DashboardBase's SetClickListner, which gets either a
 * CaruselItem built from an image row or a button view together with the cursor.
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

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.DashboardDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CustomViewFlipper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Dashboard theme T2, under the app's header: a carousel of the IMAGE rows above a grid of the
 * BUTTON rows of DashboardDB, both in ITEM_NUMBER order.
 */
public class DashboardT2 extends DashboardBase {

    private CustomViewFlipper flipCarousel;
    private GridView gvButtons;
    private Cursor cursor;
    private RequestManager imageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        trackView(AppSharedPref.getSelectedMenu());
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dashboard_t2, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        // One Glide loader bound to this fragment serves both the carousel pictures and every
        // button icon.
        imageLoader = Glide.with(this);
        flipCarousel = rootView.findViewById(R.id.flipCarousel);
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

        // The carousel: one picture per IMAGE row, each opening what its row names.
        flipCarousel.stopFlipping();
        // Old pages are removed first, so repeated refreshes do not stack duplicate pictures.
        flipCarousel.removeAllViews();
        Cursor images = db.FetchItems("IMAGE");
        // The do-while reads before it calls moveToNext, so it starts at the row where FetchItems
        // left the cursor; a null or empty cursor skips the loop.
        if (images != null && images.getCount() > 0) {
            do {
                // A new final CaruselItem per row lets each click listener keep its own row's
                // values after the cursor has moved on and been released.
                final CaruselItem carouselItem = new CaruselItem();
                carouselItem.Item_Path = MainDB.getString(images, "BCKGRND_IMAGE");
                carouselItem.Item_URL = MainDB.getString(images, "ITEM_URL");
                carouselItem.is_module = MainDB.getBoolean(images, "IS_MODULE");
                ImageView imgCarousel = new ImageView(getContext());
                imgCarousel.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageLoader.load(carouselItem.Item_Path).apply(CommonFunctions.getGlideRequestOptions(getContext())).into(imgCarousel);
                imgCarousel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SetClickListner(carouselItem);
                    }
                });
                flipCarousel.addView(imgCarousel);
            } while (images.moveToNext());
        }
        // The image rows now live in views and CaruselItems, so this cursor can be released right
        // away.
        db.cursorDeactivate(images);
        // No IMAGE rows hides the carousel; one row shows a still picture, and two or more start
        // it flipping.
        flipCarousel.setVisibility(flipCarousel.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        if (flipCarousel.getChildCount() > 1)
            flipCarousel.startFlipping();

        // The buttons stay in the cursor the grid reads.
        db.cursorDeactivate(cursor);
        // The old button cursor was released just above, so a refresh leaves only this one open
        // for getView to read.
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
            cursor.moveToPosition(position);
            TextView txtTitle = view.findViewById(R.id.txtTitle);
            txtTitle.setText(MainDB.getString(cursor, "ITEM_TEXT"));
            // T2 colours button text with HOME_TEXT_COLOR, while T5 reads TITLE_COLOR.
            txtTitle.setTextColor(CommonFunctions.GetColor(MainDB.getString(cursor, "HOME_TEXT_COLOR")));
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
