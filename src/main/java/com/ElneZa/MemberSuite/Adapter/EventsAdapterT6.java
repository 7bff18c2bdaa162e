/*
 * Binds NewEventInfo rows into the shared event list layout inside a RecyclerView and hides the
 * parts of that layout the sheet does not use. Each bind fills the title, an optional short
 * description and the pinned tag for featured events. It also fills a month-day date range, a time
 * range in the app's hour format, a comma-joined place and a Glide image. A tap goes to
 * ItemClickListener.showEventDetail. Every optional view is set visible or gone on each bind,
 * because a recycled row keeps whatever state its last item left.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

/**
 * Event list of the T6 dashboard's bottom sheet: image, pinned tag of a featured event, title,
 * short description, dates, times and place. A tap opens the event.
 */
public class EventsAdapterT6 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<NewEventInfo> eventsList;
    private Context mContext;
    private ItemClickListener listener;
    private RequestManager imageLoader;
    private String APP_Tag_Pinned;

    /**
     * Implemented by the host; receives the tapped event.
     */
    public interface ItemClickListener {
        void showEventDetail(NewEventInfo info);
    }

    public EventsAdapterT6(Context context, ArrayList<NewEventInfo> eventsList, ItemClickListener listener) {
        this.mContext = context;
        this.eventsList = eventsList;
        this.listener = listener;
        imageLoader = Glide.with(mContext);
        // Looked up once here and reused for every featured row, rather than read on each bind.
        APP_Tag_Pinned = MainDB.getMessage(mContext, "APP_Tag_Pinned");
    }

    /**
     * Swaps the reference only; shown rows change on the next rebind the caller triggers.
     */
    public void updateList(ArrayList<NewEventInfo> eventsList) {
        this.eventsList = eventsList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_list_item_new, parent, false);
        return new EventViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderRecycler, int position) {
        // Rows index the list directly, since the sheet has no header row.
        final NewEventInfo eventInfo = eventsList.get(position);
        EventViewHolder holder = (EventViewHolder) holderRecycler;

        holder.txtTitle.setText(eventInfo.TITLE);

        if (CommonFunctions.HasValue(eventInfo.SHORT_DESCRIPTION)) {
            holder.WebArticle.setText(eventInfo.SHORT_DESCRIPTION);
            holder.WebArticle.setVisibility(View.VISIBLE);
        } else {
            holder.WebArticle.setVisibility(View.GONE);
        }

        // The pinned label is the one read in the constructor; rows that are not featured hide the
        // tag.
        if (eventInfo.FEATURED_EVENT) {
            holder.txtPinned.setText(APP_Tag_Pinned);
            holder.txtPinned.setVisibility(View.VISIBLE);
        } else {
            holder.txtPinned.setVisibility(View.GONE);
        }

        // "MAR 05" for a one-day event, "MAR 05 - MAR 07" otherwise; times as the app's hour format.
        String date = CommonFunctions.convertDateToString("MMM dd", eventInfo.BEGIN_DATE).toUpperCase();
        // The end date is formatted the same way so the two strings can be compared directly; when
        // the formatted end has no value, only the start is shown.
        String endDate = CommonFunctions.convertDateToString("MMM dd", eventInfo.END_DATE).toUpperCase();
        if (CommonFunctions.HasValue(endDate) && !endDate.equals(date)) {
            date = date + " - " + endDate;
        }
        holder.txtEventDate.setText(date);

        // Unlike the date, the end time is appended even when it equals the start: with the
        // default "hh:mm a", a start and end of 9:30 in the morning give "09:30 AM - 09:30 AM".
        String time = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), eventInfo.BEGIN_DATE);
        String endTime = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), eventInfo.END_DATE);
        if (CommonFunctions.HasValue(endTime)) {
            time = time + " - " + endTime;
        }
        if (CommonFunctions.HasValue(time)) {
            holder.txtEventTime.setText(time);
            holder.txtEventTime.setVisibility(View.VISIBLE);
        } else {
            holder.txtEventTime.setVisibility(View.GONE);
        }

        // Joins the parts of city, state or province and country that have values with ", ": a
        // city of Lyon, no state and a country of France give "Lyon, France"; with none of the
        // three, the address stays empty.
        String address = "";
        for (String part : new String[]{eventInfo.CITY, eventInfo.STATE_PROVINCE, eventInfo.COUNTRY}) {
            if (CommonFunctions.HasValue(part)) {
                address += CommonFunctions.HasValue(address) ? ", " + part : part;
            }
        }
        holder.txtEventAddress.setText(address);

        // event_bg_1 shows while loading and on failure; centerCrop fills the image view and cuts
        // off whatever overflows.
        imageLoader.load(eventInfo.MEET_IMAGE)
                .placeholder(R.drawable.event_bg_1)
                .error(R.drawable.event_bg_1)
                .centerCrop()
                .into(holder.imgImage);

        // Bound per row so the click carries this row's event; eventInfo is final so the listener
        // can capture it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.showEventDetail(eventInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return eventsList != null ? eventsList.size() : 0;
    }

    public class EventViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle, WebArticle, txtEventDate, txtEventTime, txtEventAddress, txtPinned;
        public ImageView imgImage;

        /**
         * The views are looked up once, when the holder is built, so binding only sets their
         * content.
         */
        public EventViewHolder(View view) {
            super(view);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtTitle.setTag("donotchangefont");
            WebArticle = view.findViewById(R.id.WebArticle);
            WebArticle.setTag("donotchangefont");
            txtEventDate = view.findViewById(R.id.txtEventDate);
            txtEventDate.setTag("donotchangefont");
            txtEventTime = view.findViewById(R.id.txtEventTime);
            txtEventTime.setTag("donotchangefont");
            txtEventAddress = view.findViewById(R.id.txtEventAddress);
            txtEventAddress.setTag("donotchangefont");
            txtPinned = view.findViewById(R.id.txtPinned);
            txtPinned.setTag("donotchangefont");
            imgImage = view.findViewById(R.id.imgImage);

            // The event list's month header, share button, unread count, countdown and tags are
            // not part of the sheet's rows.
            view.findViewById(R.id.txtListHeader).setVisibility(View.GONE);
            view.findViewById(R.id.llDividerView).setVisibility(View.GONE);
            view.findViewById(R.id.imgShare).setVisibility(View.GONE);
            view.findViewById(R.id.txtConnectCount).setVisibility(View.GONE);
            view.findViewById(R.id.txtTimeRemaining).setVisibility(View.GONE);
            view.findViewById(R.id.tagViewBox).setVisibility(View.GONE);
        }
    }
}
