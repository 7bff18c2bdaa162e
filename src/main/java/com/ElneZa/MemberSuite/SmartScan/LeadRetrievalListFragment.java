/*
 * Lists the current event's leads inside the event dashboard and holds the pieces the activity
 * version reuses: the static getLeads request, LeadAdapter and setLeadPicture. performOncreate, a
 * search and the refresh button all call getLeads with the base class's Search field and the same
 * startDrawing callback, so a refresh keeps the current filter. startDrawing refills leadList,
 * creates the adapter on the first reply and only notifies it afterwards, then sets the empty
 * message. A tapped lead goes to ShowDetailView with LeadRetrievalDetailFragment.
 */
package com.ElneZa.MemberSuite.SmartScan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.PersonInfoParser;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Date;

/**
 * Lead retrieval of an exhibitor (footer position 37, reached from smart scan): the people the user
 * scanned at the event, newest first, each with when he was scanned (SENT_DATE) and the note the
 * user wrote at the scan (MESSAGE), as the GetLeadRetrieval reply brings them. A lead opens its
 * detail; the refresh button reloads the list.
 */
public class LeadRetrievalListFragment extends BaseEventDetailFragment {
    private TextView txtMessage;
    private ArrayList<UserInfo> leadList = new ArrayList<>();
    private LeadAdapter adapter;

    public LeadRetrievalListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the base class runs its creation with the flag already
        // false.
        is5050View = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView("Event-Lead Retrieval - " + GetEventCode());
        // Inflated with no parent, so the layout's own root layout parameters are dropped; the
        // next line sets MATCH_PARENT on both axes by hand.
        View view = inflater.inflate(R.layout.fragment_lead_retrieval_list, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        // A header already set by the caller is kept; only an empty one falls back to the
        // localised lead retrieval title.
        if (!CommonFunctions.HasValue(Header))
            Header = getMessage(getContext(), "APP_LeadRetrieval");
        txtMessage = view.findViewById(R.id.txtMessage);
        return view;
    }

    @Override
    public LinearLayout GetListParantView() {
        // getView() is only non-null after onCreateView has returned, so this lookup cannot be
        // used earlier.
        return (LinearLayout) getView().findViewById(R.id.LLlist);
    }

    @Override
    public LinearLayout GetTabView() {
        return null;
    }

    @Override
    public void PerformListSearch(String search, boolean cleared) {
        // The search parameter and the cleared flag are not read here; the request takes the base
        // class's Search field instead.
        getLeads(getContext(), Search, startDrawing);
    }

    @Override
    public void performOncreate() {
        getLeads(getContext(), Search, startDrawing);
    }

    /**
     * The leads of the signed-in user in the current event; search ("" for all) matches the name
     * or the company.
     */
    public static void getLeads(Context context, String search, RunnableResponse response) {
        // Builds a POST to the GetData endpoint. The body combines the GetLeadRetrieval request
        // name, the filter and the meeting parameter for the event code stored in MainDB, so the
        // event comes from that stored code rather than from the caller. The reply reaches
        // response after this method has returned.
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", response, WSResponce.METHOD_POST);
        // Worked example: a search of "acme" gives FULL_NAME=%acme||COMPANY=%acme, while a null or
        // empty search sends an empty filter.
        String filter = CommonFunctions.HasValue(search) ? "FULL_NAME=%" + search + "||COMPANY=%" + search : "";
        request.AddParameters("request body", CommonFunctions.getRequestBody(context.getString(R.string.GetLeadRetrieval),
                filter, CommonFunctions.getMeetingParam(MainDB.GetEventCode())));
        request.SetUploadJsonResponce(true);
        WSResponce responce = new WSResponce(context);
        responce.AddRequest(request);
        responce.Start();
    }

    /**
     * Each reply replaces the list. The first reply creates the adapter and sets it on the
     * RecyclerView; later ones only notify, because the adapter already holds leadList.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            leadList.clear();
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                leadList.addAll(new PersonInfoParser(Response).GetList());
            }
            recyclerView.setIndexBarVisibility(false);
            if (adapter == null) {
                adapter = new LeadAdapter(getContext(), leadList, new LeadAdapter.OnLeadClickListener() {
                    @Override
                    public void onLeadClick(UserInfo lead) {
                        // The lead's full name becomes the title of the detail view.
                        ShowDetailView(new LeadRetrievalDetailFragment().newInstance(lead), lead.FULL_NAME);
                    }
                });
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // With no rows, the message is APP_No_Result while a search is active and noRecord
            // otherwise; with rows an empty string is passed.
            recyclerView.SetNoItemMessage(leadList.isEmpty()
                    ? getMessage(getContext(), CommonFunctions.HasValue(Search) ? "APP_No_Result" : "noRecord") : "", txtMessage);
        }
    };

    @Override
    public void toggleEventButtons() {
        // super runs first so this screen's refresh handler is set after the base class has
        // toggled its buttons.
        super.toggleEventButtons();
        // The event dashboard leaves the refresh button to this screen: it reloads the leads.
        View imgRefresh = getHomeInstance().findViewById(R.id.imgRefresh);
        imgRefresh.setVisibility(View.VISIBLE);
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap resends the request with the current Search, so a filtered list stays
                // filtered.
                getLeads(getContext(), Search, startDrawing);
            }
        });
    }

    /**
     * The rows of a lead list: picture or initial, name, title and company, when scanned and the
     * note. Also used by LeadRetrievalListActivity.
     */
    public static class LeadAdapter extends RecyclerView.Adapter<LeadAdapter.LeadHolder> {

        public interface OnLeadClickListener {
            /**
             * Receives the bound lead itself rather than a position.
             */
            void onLeadClick(UserInfo lead);
        }

        private Context context;
        private ArrayList<UserInfo> leads;
        private OnLeadClickListener listener;

        public LeadAdapter(Context context, ArrayList<UserInfo> leads, OnLeadClickListener listener) {
            this.context = context;
            // The list is held by reference, not copied, so the owner must refill it in place and
            // call notifyDataSetChanged.
            this.leads = leads;
            this.listener = listener;
        }

        @Override
        public LeadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LeadHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lead, parent, false));
        }

        @Override
        public void onBindViewHolder(LeadHolder holder, int position) {
            final UserInfo lead = leads.get(position);
            holder.txtName.setText(lead.FULL_NAME);
            // Worked example: TITLE "Manager" and COMPANY "Acme" give "Manager, Acme"; with no
            // title only "Acme" shows, and with neither the line is empty.
            String company = CommonFunctions.HasValue(lead.TITLE) ? lead.TITLE : "";
            if (CommonFunctions.HasValue(lead.COMPANY))
                company += (company.length() > 0 ? ", " : "") + lead.COMPANY;
            holder.txtCompany.setText(company);
            // SENT_DATE must match yyyy-MM-dd'T'HH:mm:ss. It is handed to getReadableDate together
            // with the current time, and an empty SENT_DATE leaves the date blank.
            holder.txtDate.setText(CommonFunctions.HasValue(lead.SENT_DATE)
                    ? CommonFunctions.getReadableDate(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", lead.SENT_DATE), new Date()) : "");
            holder.txtNote.setText(lead.MESSAGE);
            // The note row is hidden when there is no message, so an empty note leaves no gap.
            holder.txtNote.setVisibility(CommonFunctions.HasValue(lead.MESSAGE) ? View.VISIBLE : View.GONE);
            setLeadPicture(context, holder.imgUser, lead);
            // Set on every bind because rows are recycled and each one must call back with the
            // lead it now shows. A null listener leaves all rows without a click handler.
            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onLeadClick(lead);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return leads.size();
        }

        class LeadHolder extends RecyclerView.ViewHolder {
            private ImageView imgUser;
            private TextView txtName, txtCompany, txtDate, txtNote;

            LeadHolder(View view) {
                super(view);
                imgUser = view.findViewById(R.id.imgUser);
                txtName = view.findViewById(R.id.txtName);
                txtCompany = view.findViewById(R.id.txtCompany);
                txtDate = view.findViewById(R.id.txtDate);
                txtNote = view.findViewById(R.id.txtNote);
            }
        }
    }

    /**
     * The lead's picture, or his initial on a round colour when he has none.
     */
    static void setLeadPicture(Context context, ImageView imgUser, UserInfo lead) {
        // Worked example: a FULL_NAME of "  Ann Lee" trims to "Ann Lee" and gives "A", while an
        // empty name gives "#". The initial's text picks the colour through MemberInitialColor.
        String initial = CommonFunctions.HasValue(lead.FULL_NAME) ? lead.FULL_NAME.trim().substring(0, 1) : "#";
        TextDrawable drawable = TextDrawable.builder().beginConfig()
                .useFont(FontHelper.getInstance(context).getTypeface(Font.Regular))
                .endConfig()
                .buildRound(initial, MemberInitialColor.getColor(initial));
        // A picture URL ending in /no-image-person.png counts as no picture, like an empty one.
        // Otherwise Glide loads the URL cropped to a circle and shows the initial while loading
        // and if loading fails.
        if (!CommonFunctions.HasValue(lead.cPICTURE) || lead.cPICTURE.endsWith("/no-image-person.png")) {
            imgUser.setImageDrawable(drawable);
        } else {
            Glide.with(context).load(lead.cPICTURE)
                    .placeholder(drawable)
                    .error(drawable)
                    .circleCrop()
                    .into(imgUser);
        }
    }
}
