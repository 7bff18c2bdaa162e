/*
 * Fills a RecyclerView with dashboard button cards from a list of DashboardT6Bean, each card
 * showing the item's text and an image that Glide loads from the item's path. When a card is
 * created, the adapter looks up the fragment that contains the RecyclerView. On every bind it asks
 * that fragment to wire the card's tap from the item's text, URL, code and module flag.
 * RecyclerView always creates a holder before binding it, so the fragment is known before it is
 * first used.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Home.DashboardBase;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.DashboardT6Bean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

/**
 * The T6 dashboard's strip of buttons: the icon (ITEM_PATH) and text of each item. A tap opens
 * what the item names, through the dashboard fragment that holds the strip (DashboardBase
 * performClick).
 */
public class DashboardItemsT6Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<DashboardT6Bean> dashboardItems;
    /**
     * One Glide request manager, tied to the constructor's context and reused for every card's
     * image.
     */
    private RequestManager imageLoader;
    /**
     * Null until the first card is created; each new card sets it again to the fragment found for
     * the parent.
     */
    private DashboardBase dashboard;

    public DashboardItemsT6Adapter(Context context, ArrayList<DashboardT6Bean> dashboardItems) {
        this.dashboardItems = dashboardItems;
        imageLoader = Glide.with(context);
    }

    /**
     * Swaps the list reference only; cards on screen change when the caller has the RecyclerView
     * rebind them.
     */
    public void updateList(ArrayList<DashboardT6Bean> dashboardItems) {
        this.dashboardItems = dashboardItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The strip lies in the dashboard fragment's view.
        dashboard = FragmentManager.findFragment(parent);
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard_t6, parent, false);
        return new DashboardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderRecycler, int position) {
        // Positions map straight onto the list, as this adapter has no header row.
        DashboardT6Bean item = dashboardItems.get(position);
        DashboardViewHolder holder = (DashboardViewHolder) holderRecycler;

        holder.txt_dashboard_item.setText(item.getITEM_TEXT());
        // no_img shows both while loading and when the load fails, so a recycled card never keeps
        // the previous item's picture.
        imageLoader.load(item.getITEM_PATH())
                .placeholder(R.drawable.no_img)
                .error(R.drawable.no_img)
                .into(holder.img_dashboard_item);

        // performClick sets a listener only on items that can open; a recycled card drops the old one.
        holder.card_dashboard_item.setOnClickListener(null);
        dashboard.performClick(holder.card_dashboard_item, item.getITEM_TEXT(), item.getITEM_URL(), item.getITEM_CODE(), item.isIS_MODULE());
    }

    @Override
    public int getItemCount() {
        // A null list shows no cards rather than failing.
        return dashboardItems != null ? dashboardItems.size() : 0;
    }

    public class DashboardViewHolder extends RecyclerView.ViewHolder {
        private MaterialCardView card_dashboard_item;
        private ImageView img_dashboard_item;
        private TextView txt_dashboard_item;

        public DashboardViewHolder(View v) {
            super(v);
            card_dashboard_item = v.findViewById(R.id.card_dashboard_item);
            img_dashboard_item = v.findViewById(R.id.img_dashboard_item);
            txt_dashboard_item = v.findViewById(R.id.txt_dashboard_item);
            txt_dashboard_item.setTag("donotchangefont");
        }
    }
}
