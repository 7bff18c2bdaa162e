/*
 * Shows exhibitors grouped into lettered sections. Each outer row is one ExhibitorSectionModel
 * with a label and a nested vertical RecyclerView, and that nested list's ItemRecyclerViewAdapter
 * shows the section's exhibitors. Tapping a row passes the exhibitor id to the ItemClickListener.
 * The select and visited icons toggle the stored flags: the exhibitor is read from ExhibitorDB and
 * both flags are written through MyExhibitorDB_16. Exhibitors without a logo get a circular
 * background bitmap chosen by the first letter of the company name. As a SectionIndexer,
 * getSections must run before getPositionForSection, because only getSections fills the
 * section-to-row table.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MyExhibitorDB_16;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ExhibitorSectionModel;
import com.ElneZa.MemberSuite.bean.ExhibitorsList;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.EventInitialPosition;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class ExhibitorsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer
{
    /**
     * Outer rows in display order, kept by reference. It is replaced by updateExhibitorData and
     * read by getSections, binding and getItemCount.
     */
    private ArrayList<ExhibitorSectionModel> exbSectionModelArrayList;
    private Context context;
    private AlphabetIndexer mAlphabetIndexer;
    private ItemClickListener itemClickListener;
    /**
     * Holds one entry per alphabet entry returned from getSections: the first matching outer row,
     * or -1. It stays null until getSections has run.
     */
    private ArrayList<Integer> mSectionPositions;
    private int CurrentShort = 1;
    /**
     * Colour multiplied into the selected and visited icons by RebindStatus and
     * RebindStatusVisited.
     */
    private int brandcolor;
    private RequestManager imageLoader;
    /**
     * Initials that keep their own value in showRandomBg; any other initial falls back to "#".
     * getSections uses a local list of the same name instead of this field.
     */
    private String sections = "?ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Builds mSectionPositions as a side effect. For each alphabet entry it scans the rows in
     * order and records the first row whose label starts with that letter, ignoring case. Example:
     * labels "A" and "C" at rows 0 and 1 give 0 for "A", -1 for "B" and 1 for "C".
     */
    @Override
    public Object[] getSections() {
        List<String> sections = CommonFunctions.getAlphabets();
        mSectionPositions = new ArrayList<Integer>(26);
        for (int i = 0; i < sections.size(); i++) {
            boolean blnFind = false;
            for (int j = 0, size = exbSectionModelArrayList.size(); j < size; j++) {
                String section = String
                        .valueOf(exbSectionModelArrayList.get(j).getSectionLabel()
                                .substring(0, 1));
                // An entry with no letter maps to row 0. This check sits inside the row loop, so
                // it only applies when the list is non-empty; an empty list leaves every entry at
                // -1.
                if (!sections.get(i).matches(".*[a-zA-Z]+.*")) {
                    mSectionPositions.add(0);
                    blnFind = true;
                    break;
                }else if (sections.get(i).equalsIgnoreCase(section)) {
                    blnFind = true;
                    mSectionPositions.add(j);
                    break;
                }
            }
            // Letters with no matching row get -1, so the table keeps exactly one value per
            // alphabet entry and section indexes line up with it.
            if (blnFind == false){
                mSectionPositions.add(-1);
            }
        }
        return sections.toArray(new String[sections.size()]);
    }

    /**
     * Reads the table built by getSections and returns -1 for a letter with no rows.
     * mSectionPositions is null until getSections has been called.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {

        return mSectionPositions.get(sectionIndex);
    }

    /**
     * Always reports section 0, whatever the row.
     */
    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Hears a tap on an exhibitor row, with the exhibitor's id.
     */
    public interface ItemClickListener {
        void showDetail(String id);
    }

    public ExhibitorsAdapter(Context context, ArrayList<ExhibitorSectionModel> exbSectionModelArrayList, int CurrentShort,int brandcolor,ItemClickListener itemClickListener)
    {
       this.context = context;
       this.CurrentShort = CurrentShort;
       this.exbSectionModelArrayList = exbSectionModelArrayList;
       this.brandcolor = brandcolor;
       this.itemClickListener = itemClickListener;
        imageLoader = Glide.with(context);
    }

    /**
     * Swaps only the list reference. It sends no change notification and does not rebuild
     * mSectionPositions; that table waits for the next getSections call.
     */
    public void updateExhibitorData(ArrayList<ExhibitorSectionModel> exbSectionModelArrayList)
    {
        this.exbSectionModelArrayList = exbSectionModelArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_section_exhibitor, viewGroup, false);
        return new SectionViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        final ExhibitorSectionModel exbSectionModel = exbSectionModelArrayList.get(position);
        // A label without a value is hidden as INVISIBLE rather than GONE, so the row keeps the
        // label's space.
        if(CommonFunctions.HasValue(exbSectionModel.getSectionLabel()))
        {
            ((SectionViewHolder)viewHolder).sectionLabel.setText(exbSectionModel.getSectionLabel());
            ((SectionViewHolder)viewHolder).sectionLabel.setVisibility(View.VISIBLE);
        }
        else
        {
            ((SectionViewHolder)viewHolder).sectionLabel.setVisibility(View.INVISIBLE);
        }

        ((SectionViewHolder)viewHolder).itemRecyclerView.setHasFixedSize(true);
        ((SectionViewHolder)viewHolder).itemRecyclerView.setNestedScrollingEnabled(false);
        // A new layout manager, and further down a new inner adapter, are set on every bind, so a
        // recycled row never shows the previous section's items.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        ((SectionViewHolder)viewHolder).itemRecyclerView.setLayoutManager(linearLayoutManager);
        // Recycled rows already carry the divider; without this check each rebind would stack one
        // more decoration.
        if (((SectionViewHolder)viewHolder).itemRecyclerView.getItemDecorationCount() == 0) {
            ((SectionViewHolder)viewHolder).itemRecyclerView.addItemDecoration(new DividerItemDecoration(context, 15, 15));
        }


        // Blank header only above the first section.
        if (position == 0) {
            ((SectionViewHolder) viewHolder).LLHeaderBlank.setVisibility(View.VISIBLE);
        } else {
            ((SectionViewHolder) viewHolder).LLHeaderBlank.setVisibility(View.GONE);
        }

        ItemRecyclerViewAdapter itemRecyclerViewAdapter = new ItemRecyclerViewAdapter(exbSectionModel.getExhibitorsList());
        ((SectionViewHolder)viewHolder).itemRecyclerView.setAdapter(itemRecyclerViewAdapter);

    }

    @Override
    public int getItemCount()
    {
        // A null list counts as zero rows.
        return exbSectionModelArrayList != null ?  exbSectionModelArrayList.size() : 0;
    }


    /**
     * Holds one section row: its label, the blank top header and the nested item list.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder
    {
        private TextView sectionLabel;
        private RecyclerView itemRecyclerView;
        private View LLHeaderBlank;
        public SectionViewHolder(View view, int viewType)
        {
            super(view);
            this.sectionLabel = (TextView) view.findViewById(R.id.section_label);
            this.itemRecyclerView = (RecyclerView) view.findViewById(R.id.item_recycler_view);
            // Neither adapter overrides getItemViewType, so this viewType is the default type,
            // which the inner item views also use.
            this.itemRecyclerView.getRecycledViewPool().setMaxRecycledViews(viewType, 150);            // Keep more recycled item views.
            LLHeaderBlank = (View) view.findViewById(R.id.LLHeaderBlank);

        }
    }

    /**
     * Binds one section's exhibitors. It uses context, brandcolor and itemClickListener from the
     * enclosing adapter.
     */
    public class ItemRecyclerViewAdapter extends RecyclerView.Adapter<ItemViewHolder>
    {
        private ArrayList<ExhibitorsList> exhibitorsLists;
        public ItemRecyclerViewAdapter(ArrayList<ExhibitorsList> exhibitorsLists)
        {
            this.exhibitorsLists = exhibitorsLists;
        }
        @Override
        public ItemViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType)
        {
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.exhibitor_item, viewGroup, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, final int position)
        {
            final ExhibitorsList exhibitor = exhibitorsLists.get(position);
            RebindStatus(holder, exhibitor.SELECTED);
            RebindStatusVisited(holder, exhibitor.VISITED);
            String c = exhibitor.COMPANY;

            holder.txtCompanyName.setText(c.trim());

            // The booth line is a message fetched by key from MainDB, followed by the booth
            // number. The line is hidden when there is no booth number.
            if (CommonFunctions.HasValue(exhibitor.BOOTH_NUMBER)) {
                String s = MainDB.getMessage(context, "APP_Booth_colon");
                holder.txt_booth.setText(s + " " + exhibitor.BOOTH_NUMBER);
                holder.txt_booth.setVisibility(View.VISIBLE);
            } else {
                holder.txt_booth.setVisibility(View.GONE);
            }

            // The click handlers below read the exhibitor id back from these tags.
            holder.img_selected.setTag(exhibitor.EXB_ID);
            holder.img_visited.setTag(exhibitor.EXB_ID);
            holder.ll_exhibitor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.showDetail(exhibitor.EXB_ID);
                }
            });
            // Toggles the selected flag. It reloads the exhibitor by id so both flags come from
            // the stored row, then flips SELECTED (any value other than 1 becomes 1). It redraws
            // the icon and writes SELECTED and VISITED together through MyExhibitorDB_16.
            holder.img_selected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExhibitorDB exhibitorDB = new ExhibitorDB(context);
                        Cursor cursor = exhibitorDB.FetchFromID(v.getTag().toString());
                        ExhibitorsList exhibitorsList = ExhibitorDB.cursorToObj(cursor);
                        if (exhibitorsList.SELECTED == 1)
                            exhibitorsList.SELECTED = 0;
                        else
                            exhibitorsList.SELECTED = 1;
                        RebindStatus(holder, exhibitorsList.SELECTED);
                        exhibitorDB.close();
                        MyExhibitorDB_16 myexbDB = new MyExhibitorDB_16(context);
                        myexbDB.updateSelectedVisited(exhibitorsList.EXB_ID, exhibitorsList.SELECTED, exhibitorsList.VISITED, true);
                        myexbDB.close();
                    }
                });
            // Same toggle for VISITED; SELECTED is written back unchanged from the stored row.
            holder.img_visited.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        ExhibitorDB exhibitorDB = new ExhibitorDB(context);
                        Cursor cursor = exhibitorDB.FetchFromID(v.getTag().toString());
                        ExhibitorsList exhibitorsList = ExhibitorDB.cursorToObj(cursor);
                        if (exhibitorsList.VISITED == 1)
                            exhibitorsList.VISITED = 0;
                        else
                            exhibitorsList.VISITED = 1;
                        RebindStatusVisited(holder, exhibitorsList.VISITED);
                        exhibitorDB.close();
                        MyExhibitorDB_16 myexbDB = new MyExhibitorDB_16(context);
                        myexbDB.updateSelectedVisited(exhibitorsList.EXB_ID, exhibitorsList.SELECTED, exhibitorsList.VISITED, true);
                        myexbDB.close();
                    }
                });
            String imgPath = exhibitor.LOGO;
            // showRandomBg takes its initial from the company name stored in this tag.
            holder.img_logo.setTag(exhibitor.COMPANY);
            // let's set an image for our image view
            if (CommonFunctions.HasValue(imgPath)) {

                // Loads the remote logo, showing the default user image until it arrives.
                Glide.with(context).load(imgPath)
                        .placeholder(R.drawable.ic_default_user)
                        .into(holder.img_logo);
            } else {
                showRandomBg(holder.img_logo, holder.img_logo.getTag().toString());
            }
            if (holder.ll_exhibitor != null) {
                holder.ll_exhibitor.setTag(exhibitor.EXB_ID);
                holder.ll_exhibitor.setBackgroundColor(Color.WHITE);
                // The row's view id is derived from its position; for example, position 2 gives
                // 1502.
                holder.ll_exhibitor.setId(position + 1500);
            }
        }

        /**
         * The background always shows the plain icon. The foreground is first cleared to a
         * transparent ColorDrawable so a recycled holder drops any old overlay. It is then set to
         * the brand-tinted copy only when SELECTED is 1.
         */
        public void RebindStatus(ItemViewHolder holder, int SELECTED)
        {

            holder.img_selected.setBackgroundResource(R.drawable.ic_unselect);
            holder.img_selected.setImageDrawable(new ColorDrawable(0));
            // mutate() gives this drawable its own state, so the colour filter does not reach
            // other uses of the same resource.
            Drawable deleteDrawable = ContextCompat.getDrawable(context, R.drawable.ic_unselect).mutate();
            deleteDrawable.setColorFilter(brandcolor, PorterDuff.Mode.MULTIPLY);
            if(SELECTED ==1){
                holder.img_selected.setImageDrawable(deleteDrawable);
            }

        }

        /**
         * Same two-layer scheme as RebindStatus, applied to the visited icon.
         */
        public void RebindStatusVisited(ItemViewHolder holder, int VISITED)
        {
            holder.img_visited.setBackgroundResource(R.drawable.ic_visited);
            holder.img_visited.setImageDrawable(new ColorDrawable(0));
            Drawable deleteDrawable = ContextCompat.getDrawable(context, R.drawable.ic_visited).mutate();
            deleteDrawable.setColorFilter(brandcolor, PorterDuff.Mode.MULTIPLY);

            if(VISITED ==1){
                holder.img_visited.setImageDrawable(deleteDrawable);
            }
        }

        @Override
        public int getItemCount()
        {
            // A null list counts as zero items.
            return (exhibitorsLists != null ? exhibitorsLists.size() : 0);
        }

    }

    /**
     * Views of one exhibitor row. list_item and view_divider are looked up here but not bound by
     * the adapter.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder
    {
        private TextView txtCompanyName;
        private TextView txt_booth;
        private View view_divider;
        private LinearLayout list_item, ll_exhibitor;
        private ImageView img_selected, img_visited, img_logo;
        public ItemViewHolder(View view)
        {
            super(view);
            this.txtCompanyName = (TextView) view.findViewById(R.id.txt_company);
            this.txt_booth = (TextView) view.findViewById(R.id.txt_booth);
            this.txtCompanyName.setTag("donotchangefont");
            this.img_logo = (ImageView) view.findViewById(R.id.img_logo);
            this.img_visited = (ImageView) view.findViewById(R.id.img_visited);
            this.img_selected = (ImageView) view.findViewById(R.id.img_selected);
            this.list_item = (LinearLayout) view.findViewById(R.id.list_item);
            this.view_divider = (View) view.findViewById(R.id.view_divider);
            this.ll_exhibitor = (LinearLayout) view.findViewById(R.id.ll_exhibitor);

        }

    }

    /**
     * Returns a mutated copy of the resource tinted with color, so other drawables from the same
     * resource stay untinted.
     */
    public Drawable GetDrawable(int id,int color)
    {
        Drawable deleteDrawable = AppCompatResources.getDrawable(context,id).mutate();
        deleteDrawable.setTint(color);
        return deleteDrawable;
    }

    /**
     * Picks one of three background bitmaps by the company's initial and shows it circle-cropped.
     * The initial is the first character after trimming, or "#" when the name has no value. Any
     * initial not in sections becomes "#", and that includes lowercase letters because contains is
     * case-sensitive. Example: "acme" gives "#" and "Zeta" gives "Z".
     */
    public void showRandomBg(ImageView imageView, String str_company_name){

        if (imageView ==null){
            return;
        }
        String strByName;
        if(CommonFunctions.HasValue(str_company_name)){
            strByName = str_company_name.trim().substring(0, 1);
        }else{
            strByName = "#";
        }

        strByName = sections.contains(strByName)?strByName:"#";
        // A looked-up value of 1 picks event_bg_1 and 2 picks event_bg_2; any other value picks
        // event_bg_3.
        Integer position = EventInitialPosition.CODE.get(strByName);
        Bitmap btmp;
        if (position==1){
            btmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.event_bg_1);

        }else if (position==2){
            btmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.event_bg_2);
        }else{
            btmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.event_bg_3);
        }


        // context must be a HomeScreen here, or the cast throws ClassCastException. A bitmap
        // narrower than the screen is passed to fullWidthImage with the screen width before
        // loading.
        int imagesWidth = CommonFunctions.getScreenWidth((HomeScreen) context);
        if (btmp.getWidth() < imagesWidth) {

            Bitmap resultBitmap = CommonFunctions.fullWidthImage(btmp, imagesWidth);
            btmp = resultBitmap;
        }
        // Glide loads the decoded bitmap, shows the default user image as a placeholder and crops
        // the result to a circle.
        RequestBuilder<Drawable> loadRequest = Glide.with(context)
                .load(btmp)
                .placeholder(R.drawable.ic_default_user);

        loadRequest.circleCrop().into(imageView);

    }
}
