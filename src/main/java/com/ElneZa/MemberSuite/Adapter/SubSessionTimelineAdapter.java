/*
 * Shows a list of sub-sessions as a vertical timeline whose rows can expand in place into a nested
 * RecyclerView, driven by another instance of this same adapter one level deeper. Each holder
 * binds one EventSubSessions row: title, begin–end time, an arrow that toggles its children, a
 * divider and, when the adapter is built with fromSubSession set, a schedule button. Expanded rows
 * are remembered by position in a set owned by the adapter, and in that mode bind() restores them,
 * because holders are recycled across positions. Row taps and schedule taps go to one
 * OnSubSessionClickListner that is passed unchanged to every nesting level.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.EventSubSessions;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.TimelineView;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

public class SubSessionTimelineAdapter extends RecyclerView.Adapter<SubSessionTimelineAdapter.SubSessionHolder> {
    /**
     * The constructor keeps the caller's list reference itself, whereas update() swaps in a
     * private copy; getItemCount and bind read this field directly.
     */
    ArrayList<EventSubSessions> subSessionList = new ArrayList<>();
    /**
     * Button labels are looked up once per adapter from the application-wide message table rather
     * than on each bind.
     */
    private final String APP_SCHEDULE,APP_SCHEDULED;
    OnSubSessionClickListner clickListner;
    int brandColor;
    boolean fromSubSession;
    private int lastExpandPos = -1;
    /**
     * Positions of rows whose children are shown; they are indices into subSessionList, so they
     * follow positions, not row objects, when update() replaces the list.
     */
    private final HashSet<Integer> expandedPositions = new HashSet<>();
    /**
     * Right margin in pixels for each row's divider; it stays 0 unless fromSubSession is set.
     */
    int marginDevider = 0;
    /**
     * Nesting depth: each child adapter receives this value plus one, so a top list built with 0
     * has children at 1, grandchildren at 2, and so on.
     */
    int expand_index;
    public SubSessionTimelineAdapter(ArrayList<EventSubSessions> subSessions, int expand_index, OnSubSessionClickListner clickListner, int brandColor, boolean fromSubSession) {
        this.subSessionList = subSessions;
        this.expand_index = expand_index;
        this.clickListner = clickListner;
        this.brandColor = brandColor;
        this.fromSubSession = fromSubSession;
        APP_SCHEDULE = BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_SCHEDULE");
        APP_SCHEDULED = BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_SCHEDULED");
        if(fromSubSession) {
            // 15 dp is converted with the system display metrics, not the activity's resources.
            marginDevider = (int) CommonFunctions.dp2px(Resources.getSystem(), 15);
        }
    }
    /**
     * Replaces the stored list with a new one, leaving the caller's lists untouched; a null
     * argument leaves the adapter empty rather than throwing.
     */
    public void update(ArrayList<EventSubSessions> subSessions) {
        subSessionList = new ArrayList<>();
        if(subSessions != null) {
            subSessionList.addAll(subSessions);
        }
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public SubSessionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_sessoion_timeline_list,parent,false);
        return new SubSessionHolder(view,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final SubSessionHolder holder, final int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return subSessionList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on both position and list size, so RecyclerView reuses a holder only
        // for rows of the same type; this matters because the timeline line is set up once from
        // viewType in the holder constructor and never changed in bind.
        return TimelineView.getTimeLineViewType(position, getItemCount());
    }

    protected class SubSessionHolder extends RecyclerView.ViewHolder {
        TextViewPlus subSessionName, subSessionDate, txt_add_session;
        TimelineView timelineView;
        View view_divider;
        ImageView img_arrow;
        RecyclerView rvSubSession;
        SubSessionTimelineAdapter subSessionTimelineAdapter;
        boolean isExpanded = false;
        public SubSessionHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            subSessionName = itemView.findViewById(R.id.txt_sub_session_title);
            subSessionDate = itemView.findViewById(R.id.txt_sub_session_date);
            img_arrow = itemView.findViewById(R.id.img_arrow);
            timelineView = itemView.findViewById(R.id.timeline);
            txt_add_session = itemView.findViewById(R.id.txt_add_session);
            timelineView.initLine(viewType);
            // The flag is passed down unchanged, so every level of a fromSubSession tree uses the
            // same fixed marker color instead of the brand color.
            if(fromSubSession) {
                timelineView.setMarkerColor(-4737086);
            } else {
                timelineView.setMarkerColor(brandColor);
            }
            view_divider = itemView.findViewById(R.id.view_divider);
            rvSubSession = itemView.findViewById(R.id.rv_sub_session);
            rvSubSession.setHasFixedSize(true);
            // Each holder owns its own nested list and layout manager; a child adapter is attached
            // only while the row is expanded.
            rvSubSession.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false));

            // The cast requires the divider's parent to be a ConstraintLayout; the margin is
            // changed in place on the existing params object.
            ConstraintLayout.LayoutParams parms = (ConstraintLayout.LayoutParams) view_divider.getLayoutParams();
            parms.rightMargin = marginDevider;
        }

        void bind(final int pos) {
            // Row content is read afresh from subSessionList on each bind, so changes to the row
            // object, such as STATUS set by the schedule button, show on the next bind.
            final EventSubSessions eventSubSessions = subSessionList.get(pos);
            subSessionName.setText(eventSubSessions.TITLE);
            subSessionDate.setText(getBeginEndDateTime(eventSubSessions.BEGIN_DATE_TIME, eventSubSessions.END_DATE_TIME));
            // A row with children gets a semi-bold title and a visible arrow; a leaf gets a
            // regular title and no arrow, so only parents can be expanded.
            subSessionName.setCustomFont((eventSubSessions.getEventSubSessions().size()>0) ? Font.SemiBold : Font.Regular);
            img_arrow.setVisibility((eventSubSessions.getEventSubSessions().size()>0) ? View.VISIBLE : View.GONE);

            img_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The arrow's selected state is the toggle itself: flipping it first decides
                    // whether this click expands or collapses.
                    v.setSelected(!v.isSelected());
                    final int prevExpandPos = lastExpandPos;
                    if (v.isSelected()) {
                        lastExpandPos = pos;
                        rvSubSession.setVisibility(View.VISIBLE);
                        // A new child adapter is built on every expand, given this row's children
                        // list directly, the next depth and the same listener, color and flag.
                        rvSubSession.setAdapter(subSessionTimelineAdapter = new SubSessionTimelineAdapter(eventSubSessions.getEventSubSessions(), expand_index + 1, clickListner, brandColor, fromSubSession));
                    } else {
                        lastExpandPos = -1;
                        rvSubSession.setVisibility(View.GONE);
                        // Collapsing detaches the child adapter so the hidden nested list holds no
                        // rows.
                        rvSubSession.setAdapter(null);
                        subSessionTimelineAdapter = null;
                    }
                    // Expansion state is recorded per position in the adapter and mirrored on
                    // the holder.
                    isExpanded = v.isSelected();
                    if (isExpanded) {
                        expandedPositions.add(pos);
                    } else {
                        expandedPositions.remove(pos);
                    }
                }
            });
            // In fromSubSession mode the expanded set, not the recycled holder, decides the state,
            // so a holder that last showed another position is reset to this row's state.
            if(fromSubSession) {
                isExpanded = expandedPositions.contains(pos);
                if(isExpanded) {
                    rvSubSession.setVisibility(View.VISIBLE);
                    if(subSessionTimelineAdapter == null) {
                        rvSubSession.setAdapter(subSessionTimelineAdapter = new SubSessionTimelineAdapter(eventSubSessions.getEventSubSessions(), expand_index +1, clickListner, brandColor, fromSubSession));
                    } else {
                        // Reuses the existing child adapter; update() gives it a fresh copy of this
                        // row's children.
                        subSessionTimelineAdapter.update(eventSubSessions.getEventSubSessions());
                    }
                    img_arrow.setSelected(true);
                } else {
                    img_arrow.setSelected(false);
                    rvSubSession.setVisibility(View.GONE);
                    rvSubSession.setAdapter(null);
                    subSessionTimelineAdapter = null;
                }
            } else {
                // Outside fromSubSession mode every bind shows the row with the arrow unselected
                // and no child adapter, whatever the expanded set holds.
                img_arrow.setSelected(false);
                rvSubSession.setAdapter(null);
                subSessionTimelineAdapter = null;
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListner != null) {
                        clickListner.onSubSessionClick(eventSubSessions);
                    }
                }
            });
            // The last row shows its divider only when it has children; every other row always
            // shows it. Example: in a list of 3, rows 0 and 1 always have a divider and row 2 has
            // one only if its children list is non-empty.
            if(pos == getItemCount() - 1) {
                view_divider.setVisibility((eventSubSessions.getEventSubSessions().size()>0) ? View.VISIBLE : View.GONE);
            } else {
                view_divider.setVisibility(View.VISIBLE);
            }

            // The button is shown only in fromSubSession mode, but its look and click handler are
            // set on every bind either way.
            txt_add_session.setVisibility(fromSubSession ? View.VISIBLE : View.GONE);
            setAddToSessionButton(eventSubSessions.STATUS);
            txt_add_session.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListner != null) {
                        // The parent session is loaded from the local database by the row's
                        // SESSION key, and the helper is closed before the listener runs.
                        EventSessionDB sessionDB = new EventSessionDB(MosaicApplication.getInstance());
                        EventSessions eventSessions = sessionDB.FetchSession(eventSubSessions.SESSION);
                        sessionDB.close();
                        clickListner.onSubSessionAdd(txt_add_session,eventSessions);
                        // Runs after the listener returns, so the row keeps whatever STATUS the
                        // listener left on the fetched session; this handler does not redraw the
                        // button, which changes on the next bind of the row.
                        eventSubSessions.STATUS = eventSessions.STATUS;
                    }
                }
            });
        }

        private void setAddToSessionButton(String status) {
            // A status for which HasValue is true and that is not "D" (ignoring case) gets the
            // scheduled label, crossed icon at the end and filled pill; any other status gets the
            // schedule label, a brand-tinted add icon at the start and a transparent pill.
            if (CommonFunctions.HasValue(status) && !status.equalsIgnoreCase("D")) {
                txt_add_session.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_scheduled_crossed, 0);
                txt_add_session.setText(APP_SCHEDULED);
                ViewCompat.setBackground(txt_add_session, getAddToSessionDrawable(true));
            } else {
                txt_add_session.setCompoundDrawablesRelativeWithIntrinsicBounds(GetDrawable(txt_add_session.getContext(), R.drawable.ic_add_symbol, brandColor), null, null, null);
                txt_add_session.setText(APP_SCHEDULE);
                ViewCompat.setBackground(txt_add_session, getAddToSessionDrawable(false));
            }
        }

        private MaterialShapeDrawable getAddToSessionDrawable(boolean isSelectedByMember) {
            // Corners are fully rounded into a pill; a new drawable is built on each call, so rows
            // never share one background.
            ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel().toBuilder().setAllCornerSizes(ShapeAppearanceModel.PILL).build();
            MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
            if (isSelectedByMember) {
                // Scheduled state pads 11 dp left and right and 5 dp top and bottom; the other
                // state keeps only the 5 dp vertical padding.
                shapeDrawable.setPadding((int)CommonFunctions.dp2px( Resources.getSystem(), 11), (int)CommonFunctions.dp2px( Resources.getSystem(), 5), (int)CommonFunctions.dp2px( Resources.getSystem(), 11), (int)CommonFunctions.dp2px( Resources.getSystem(), 5));
                shapeDrawable.setFillColor(ColorStateList.valueOf(-1381396)); //Light grey background color
            } else {
                shapeDrawable.setPadding(0, (int)CommonFunctions.dp2px( Resources.getSystem(), 5), 0, (int)CommonFunctions.dp2px( Resources.getSystem(), 5));
                shapeDrawable.setFillColor(ColorStateList.valueOf(Color.TRANSPARENT));
            }
            return shapeDrawable;
        }
    }
    public String getBeginEndDateTime(Date beginDate, Date endDate) {
        // Both dates use the hour pattern from preferences, not the date pattern, joined as "begin
        // - end"; with a pattern printing "09:00" and "10:30" the result is "09:00 - 10:30".
        return CommonFunctions.convertStringToUpperCase(CommonFunctions.convertDateToString(getCurrentHourFormat(), beginDate)) + " - " + CommonFunctions.convertStringToUpperCase(CommonFunctions.convertDateToString(getCurrentHourFormat(), endDate));
    }
    public String getCurrentDateFormat() {
        return AppSharedPref.getAppDateFormat();
    }
    public String getCurrentHourFormat() {
        return AppSharedPref.getAppHourFormat();
    }
    public Drawable GetDrawable(Context context, int DrawableId, int color) {
        // mutate() gives this icon its own state, so the color filter does not tint other
        // drawables loaded from the same resource; SRC_IN keeps the icon's shape and replaces its
        // color.
        Drawable icon = AppCompatResources.getDrawable(context, DrawableId).mutate();
        icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return icon;
    }
    /**
     * One instance is handed to the top adapter and passed down to every nested adapter, so
     * callbacks from any depth reach the same receiver.
     */
    public interface OnSubSessionClickListner {
        void onSubSessionAdd(TextViewPlus txtAddSession, EventSessions eventSubSessions);
        void onSubSessionClick(EventSubSessions eventSubSessions);
    }
}
