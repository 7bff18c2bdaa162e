/*
 * Shows an event's sponsors grouped into sections, with a row of category chips that filters them,
 * all read from the local EventSponsorDB. onViewCreated finds ll_main and the swipe container and
 * then calls performOncreate. That method makes sure the per-event preference key "sponsorChip_" +
 * event code holds a category, builds the chips through setCategory and the sections through
 * addView. Checking a chip reloads the sections for that category and saves it under the same key,
 * so the choice survives rebuilds. Pull-to-refresh calls GetInfo, and goNxt stops the spinner and
 * runs performOncreate again.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventSponsorDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSponsors;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.List;

public class SponsorListActivity extends BaseEventDetailFragment implements SwipeRefreshLayout.OnRefreshListener {

    private ChipGroup chip_groupCategory;
    /**
     * Category whose chip starts checked; setCategory fills it from the saved preference or, when
     * none is saved, from the "APP_All" message text.
     */
    private String CurrentCategory="";
    private RequestManager imageLoader;
    LinearLayout ll_main;
    MySwipeRefreshLayout swipeContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ShowButtons, called from onCreateView, sets this flag back to true on non-tablets, so
        // the false value only lasts on tablets.
        AppSharedPref.putBoolean(AppSharedPref.showAdds,false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView("Event-Sponsors - "+GetEventCode());

        SubModule="Sponsor";
        SendAnalyticClick(SubModule,"","Listing");
        // Inflated with a null parent, so the full-size layout params are set on the view by hand
        // below.
        View view = inflater.inflate(R.layout.fragment_sponsors, null);

        chip_groupCategory =view.findViewById(R.id.chip_groupCategory);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ChangeFontSize=false;
        ShowButtons();
        // RecyclerAdapter.onBindViewHolder uses this loader for every logo, so it must be set
        // before any section adapter binds rows.
        imageLoader = Glide.with(getContext());

        return view;
    }



    /**
     * Adds one chip per entry in list_sponsor, checked and brand-coloured when its CATEGORY equals
     * CurrentCategory ignoring case. For example, with "gold" saved and entries "Gold" and
     * "Silver", Gold gets the brand background, no stroke and white text, while Silver keeps grey
     * text. If nothing matches, no chip starts checked.
     */
    private void setCategory(List<EventSponsors> list_sponsor) {

        List<String> texts = new ArrayList<>();
        if(CommonFunctions.HasValue(AppSharedPref.getString("sponsorChip_"+GetEventCode()))){
            CurrentCategory=AppSharedPref.getString("sponsorChip_"+GetEventCode());
        }else{
            AppSharedPref.putString("sponsorChip_"+GetEventCode(),getMessage(getContext(),"APP_All"));
            CurrentCategory=getMessage(getContext(),"APP_All");
        }

        for (int index = 0; index < list_sponsor.size(); index++) {

            // A final copy of the loop index, because the anonymous listener below cannot capture
            // the changing index.
            final int finalPosition = index;
            Chip chip = new Chip(getContext());
            // A separate drawable is created for each chip, so restyling one chip's background or
            // stroke leaves the others unchanged.
            ChipDrawable drawable = ChipDrawable.createFromResource(getContext(), R.xml.sponsor_chip);
            if(list_sponsor.get(index).CATEGORY.equalsIgnoreCase(CurrentCategory)){
                drawable.setChipBackgroundColor(ColorStateList.valueOf(brandcolor));
                drawable.setChipStrokeWidthResource(R.dimen.dp_0);
                drawable.setChipStrokeColor(null);
                chip.setTextColor(Color.parseColor("#ffffffff"));
                chip.setChipDrawable(drawable);
                chip.setChecked(true);

            } else {

                chip.setTextColor(Color.parseColor("#5f5f63"));
                chip.setChipDrawable(drawable);

            }
            chip.setText(list_sponsor.get(index).CATEGORY);
            // On check, the sections are rebuilt for this chip's category, the category is saved,
            // and the chip gets the selected style. On uncheck, the chip goes back to a white
            // background, a 1dp grey stroke and grey text.
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    ChipDrawable drawable = (ChipDrawable)chip.getChipDrawable();
                    if(isChecked){
                        chip_groupCategory.clearCheck();
                        EventSponsorDB sponsor=new EventSponsorDB(getContext());
                        // Sections are only replaced when the database has rows; the category is
                        // still saved even when it is empty.
                        if (sponsor.GetCount()>0){
                            ll_main.removeAllViews();
                            List<EventSponsors> listResponse = sponsor.getList(getContext(),list_sponsor.get(finalPosition).CATEGORY);
                            sponsor.close();
                            addView(listResponse);
                        }

                        AppSharedPref.putString("sponsorChip_"+GetEventCode(),list_sponsor.get(finalPosition).CATEGORY);

                        drawable.setChipBackgroundColor(ColorStateList.valueOf(brandcolor));
                        drawable.setChipStrokeWidthResource(R.dimen.dp_0);
                        drawable.setChipStrokeColor(null);
                        chip.setChecked(true);
                        chip.setTextColor(Color.parseColor("#ffffffff"));




                    }else{
                        chip.setChecked(false);
                        drawable.setChipBackgroundColor(ColorStateList.valueOf(Color.WHITE));
                        drawable.setChipStrokeWidthResource(R.dimen.dp_1);
                        drawable.setChipStrokeColor(ColorStateList.valueOf(Color.parseColor("#b7b7c2")));
                        chip.setTextColor(Color.parseColor("#5f5f63"));
                    }
                }
            });

            chip_groupCategory.addView(chip);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both views come from the view returned by onCreateView, and performOncreate needs them
        // to be set first.
        ll_main=getView().findViewById(R.id.ll_main);
        swipeContainer= getView().findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(brandcolor);

        performOncreate();

    }

    @Override
    public void performOncreate() {

        // Exceptions from any step are caught and ignored, so a failure part way leaves whatever
        // views were already added.
        try{

            // getList below reads this key to filter, so it is given the "APP_All" text before the
            // first load.
            if (!CommonFunctions.HasValue(AppSharedPref.getString("sponsorChip_"+GetEventCode())))
            {
                AppSharedPref.putString("sponsorChip_"+GetEventCode(),getMessage(getContext(),"APP_All"));
            }

            EventSponsorDB sponsor=new EventSponsorDB(getContext());
            //Load From DB
            if (sponsor.GetCount()>0){


                ll_main.removeAllViews();
                // The category list drives the chips, while listResponse, filtered by the saved
                // category, drives the sections.
                List<EventSponsors> listResponse_category = sponsor.getCategoryList(getContext());
                List<EventSponsors> listResponse = sponsor.getList(getContext(),AppSharedPref.getString("sponsorChip_"+GetEventCode()));
                sponsor.close();

                // Old chips are removed first, so a second run from goNxt does not add duplicate
                // chips.
                chip_groupCategory.removeAllViews();
                setCategory(listResponse_category);
                addView(listResponse);
                recyclerView.addView(ll_main);

                // Pull-to-refresh is enabled only when item 0 is fully visible, so swiping down in
                // the middle of the list scrolls it rather than refreshing.
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override

                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        boolean enable = false;
                        enable = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0;
                        swipeContainer.setEnabled(enable);

                    }
                });


            }else{
                // With no sponsors stored there is nothing to show, so the screen is left.
                onBackPressed();
            }


        }catch(Exception ex){
        }

    }

    @Override
    public void goNxt() {

        // The spinner started in onRefresh is stopped before the base step runs and the view is
        // rebuilt.
        swipeContainer.setRefreshing(false);
        super.goNxt();
        performOncreate();

    }

    @Override
    public void ShowButtons() {
        ShowBackButtonInBoth();
        // The header is shown in every case; the ads flag is turned on only when not on a tablet.
        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
        if(!isTablet){
            AppSharedPref.putBoolean(AppSharedPref.showAdds,true);
        }
        super.ShowButtons();


    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
    }

    /**
     * Builds one vertical section per entry, with a bold header showing its CATEGORY. Below it, a
     * rounded card holds a RecyclerView of the logos that getLogoList returns for the entry's
     * SORT_ORDER. An entry with no logos shows only the header. Margins are raw pixels, while the
     * 15 bottom padding is converted from dp.
     */
    private void addView(List<EventSponsors> listResponse){
        for (int i = 0; i < listResponse.size(); i++) {

            EventSponsors sponsors=listResponse.get(i);
            LinearLayout ll=new LinearLayout(getContext());

            LinearLayout.LayoutParams ncParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ncParams.setMargins(15,0,15,0);
            ll.setLayoutParams(ncParams);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setPadding(0,0,0,CommonFunctions.convertDpToPixel(15F,getContext()));


            TextView txtHeader= CommonFunctions.getCoustomTextviewbold(getContext());
            txtHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            txtHeader.setTextSize(16);
            txtHeader.setTextColor(getColor(R.color.section_header));
            txtHeader.setPadding(20,0,0,15);

            txtHeader.setText(sponsors.CATEGORY);
            ll.addView(txtHeader);

            EventSponsorDB sponsor=new EventSponsorDB(getContext());
            final List<EventSponsors> listResponse2 = sponsor.getLogoList(sponsors.SORT_ORDER);

            // This local list shadows the inherited recyclerView field used by performOncreate.
            RecyclerView recyclerView = new RecyclerView(getContext());
            if(listResponse2.size()>0) {
                LinearLayout.LayoutParams ncParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ncParams2.setMargins(40,0,40,0);
                recyclerView.setLayoutParams(ncParams2);



                RecyclerAdapter adapter = new RecyclerAdapter(listResponse2);
                // Each row comes from the same sponsor_item layout, so the list does not need a
                // full layout pass whenever its items change.
                recyclerView.setHasFixedSize(true);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(adapter);
                DividerItemDecoration itemDecor = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
                itemDecor.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider));
                recyclerView.addItemDecoration(itemDecor);
                // Turns off the overscroll glow inside the card, since the outer list does the
                // scrolling.
                recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

                CardView cardview=new CardView(getContext());

                LinearLayout.LayoutParams ncParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ncParams1.setMargins(20,20,20,10);

                cardview.setLayoutParams(ncParams1);
                cardview.setRadius(50F);
                cardview.addView(recyclerView);

                ll.addView(cardview);
            }

            ll_main.addView(ll);
        }
    }

    @Override
    public LinearLayout GetListParantView() {
        // Looks up the same ll_main container that performOncreate fills.
        return getView().findViewById(R.id.ll_main);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }



    @Override
    public void onRefresh() {
        // The spinner is shown here and stopped in goNxt; the true flag is passed through to the
        // inherited GetInfo.
        swipeContainer.setRefreshing(true);
        GetInfo(getContext(),true);
    }


    /**
     * Binds a section's sponsors to sponsor_item rows, showing the company name and logo, and
     * opens the sponsor's exhibitor detail when a row is tapped.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        private List<EventSponsors> listdata;

        public RecyclerAdapter(List<EventSponsors> listdata) {
            this.listdata = listdata;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View listItem= LayoutInflater.from(parent.getContext()).inflate(R.layout.sponsor_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(listItem);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.txt_sponsor.setText(listdata.get(position).COMPANY);
            // The icon_profile placeholder is shown while the logo loads.
            imageLoader.load(listdata.get(position).LOGO)
                    .placeholder(GetDrawable(R.drawable.icon_profile))
                    .into(holder.img_logo);

            holder.rl_frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any existing detail stack is cleared first, so only the newly opened sponsor
                    // detail is on it.
                    if (getHomeInstance().mTabStacker_Detail.getCurrentTabSize() > 0)
                        getHomeInstance().mTabStacker_Detail.clearTabStack();

                    // An empty EXB_ID is passed when the sponsor has no value, instead of null.
                    detail = new ExhibitorDetail().newInstance(CommonFunctions.HasValue(listdata.get(position).EXB_ID) ? listdata.get(position).EXB_ID : "", false, true);
                    // Both branches give the same "APP_Sponsor_Detail" title, so tablet and phone
                    // show the same label.
                    ShowDetailView(detail, isTablet ? getMessage(getContext(),"APP_Sponsor_Detail") : getMessage(getContext(),"APP_Sponsor_Detail") );

                }
            });


        }


        @Override
        public int getItemCount() {
            return listdata.size();
        }

        /**
         * Holds the row's logo, name and tappable frame, looked up once when the row is created.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView img_logo;
            public TextView txt_sponsor;
            public RelativeLayout rl_frame;


            public ViewHolder(View itemView) {
                super(itemView);
                this.img_logo = (ImageView) itemView.findViewById(R.id.img_logo);
                this.txt_sponsor = (TextView) itemView.findViewById(R.id.txt_sponsor);
                this.rl_frame = (RelativeLayout) itemView.findViewById(R.id.rl_frame);
            }
        }

    }
}
