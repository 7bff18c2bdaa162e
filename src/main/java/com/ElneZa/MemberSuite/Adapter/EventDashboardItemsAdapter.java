/*
 * Shows one event's dashboard tiles in a RecyclerView from a list of EventMoreDetail, each tile
 * with a title and an icon resource. The event itself (NewEventInfo) and two label strings set
 * from outside decide how the evaluation tile looks. Every tap goes to a
 * DashboardItemClickListener along with the tapped item. The list and the event can be replaced
 * later, and the replacements take effect on the next bind.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

/**
 * The tiles of one event dashboard page: an icon and the title of each item of the event's More
 * list. An item's own ImageResource replaces the icon. The evaluation item follows the event's
 * POLL_COMPLETED: "completed" title and the registered icon once the poll is done.
 */
public class EventDashboardItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<EventMoreDetail> eventMoreList;
    private NewEventInfo eventInfo;
    private DashboardItemClickListener listener;
    /**
     * Label for the evaluation tile once the poll is done; empty until setAPP_Eval_Comp is called.
     */
    private String APP_Eval_Comp = "";
    /**
     * Label for the evaluation tile while the poll is still open; empty until setAPP_Event_Eval is
     * called.
     */
    private String APP_Event_Eval = "";

    /**
     * Implemented by the host to act on a tapped tile.
     */
    public interface DashboardItemClickListener {
        void onItemClicked(EventMoreDetail mDetail);
    }

    public EventDashboardItemsAdapter(Context context, ArrayList<EventMoreDetail> eventMoreList, NewEventInfo eventInfo, DashboardItemClickListener listener) {
        this.eventMoreList = eventMoreList;
        this.eventInfo = eventInfo;
        this.listener = listener;
    }

    public void setAPP_Eval_Comp(String APP_Eval_Comp) {
        this.APP_Eval_Comp = APP_Eval_Comp;
    }

    public void setAPP_Event_Eval(String APP_Event_Eval) {
        this.APP_Event_Eval = APP_Event_Eval;
    }

    public void updateEventInfo(NewEventInfo eventInfo) {
        this.eventInfo = eventInfo;
    }

    public void updateList(ArrayList<EventMoreDetail> eventMoreList) {
        this.eventMoreList = eventMoreList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_dashboard, parent, false);
        return new DashboardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderRecycler, int position) {
        final EventMoreDetail detail = eventMoreList.get(position);
        DashboardViewHolder holder = (DashboardViewHolder) holderRecycler;

        String title = detail.Title;
        // A resource id of 0 means the item carries no icon of its own, so the generic event_more
        // drawable is used.
        int icon = detail.ImageResource != 0 ? detail.ImageResource : R.drawable.event_more;
        // Type is matched case-insensitively; with no event info, the evaluation tile keeps its
        // own title and icon.
        if (detail.Type.equalsIgnoreCase("EVENT_EVALUATION") && eventInfo != null) {
            if (eventInfo.POLL_COMPLETED) {
                title = APP_Eval_Comp;
                icon = R.drawable.ic_event_registered;
            } else {
                // An open poll changes only the title; the icon chosen above stays.
                title = APP_Event_Eval;
            }
        }
        holder.txt_dashboard_item.setText(title);
        holder.img_dashboard_item.setImageResource(icon);

        // A fresh listener on every bind replaces the one from the card's previous item, so a
        // recycled card reports the item it now shows.
        holder.card_dashboard_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClicked(detail);
            }
        });
    }

    @Override
    public int getItemCount() {
        return eventMoreList != null ? eventMoreList.size() : 0;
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
