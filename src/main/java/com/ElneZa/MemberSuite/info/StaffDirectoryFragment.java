/*
 * Lists one group's members from a local table, showing what is stored at once and then refreshing
 * it from the service. onViewCreated sets up the list, binds the stored rows, then sends one
 * GetData request. The request writes its reply into the same table before membersResponse binds
 * again. getGroupDB picks the table from the module argument each time it is needed, and
 * memberList is shared by Bind and the adapter. Tapping a row opens that member's profile with the
 * same module.
 */
package com.ElneZa.MemberSuite.info;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Databases.BoardMemberDB;
import com.ElneZa.MemberSuite.Databases.ChaptersMemberDB;
import com.ElneZa.MemberSuite.Databases.GroupMemberDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.StaffDirectoryDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * All members of one of the organisation's groups (the organisation page shows the first five):
 * the group's code and the module that names its table (STAFF_MEMBERS, CHAPTER_MEMBERS or
 * BORAD_MEMBERS) come as arguments. The whole group is read from GetStaffDirectoryList into that
 * table, in the group's order; a member opens his profile.
 */
public class StaffDirectoryFragment extends MainFragment {

    private String GroupCode;
    private String module;
    /**
     * Filled only by Bind, which clears and refills it, and read by the adapter for the row count
     * and each row.
     */
    private ArrayList<UserInfo> memberList = new ArrayList<UserInfo>();
    private RecyclerView rvMembers;
    private TextView txtMessage;

    /**
     * Sets the arguments on this same instance and returns it, so it is called on a new fragment,
     * as in new StaffDirectoryFragment().newInstance(code, module). It must run before the
     * fragment is shown, because onCreateView reads both arguments.
     */
    public StaffDirectoryFragment newInstance(String groupCode, String module) {
        Bundle args = new Bundle();
        args.putString("GROUP_CODE", groupCode);
        args.putString("module", module);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        GroupCode = getArguments().getString("GROUP_CODE");
        // module must not be null, since getGroupDB calls equalsIgnoreCase on it.
        module = getArguments().getString("module");
        trackView(Header);
        // The view is inflated without a parent, so its root has no layout params from the XML; it
        // is made to fill the container explicitly.
        View v = inflater.inflate(R.layout.staff_directory, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtMessage = view.findViewById(R.id.txtMessage);
        rvMembers = view.findViewById(R.id.rvMembers);
        rvMembers.setLayoutManager(new LinearLayoutManager(getContext()));
        rvMembers.addItemDecoration(new DividerItemDecoration(getContext(), 15f, 15f));
        // The adapter is set before Bind so that notifyDataSetChanged has an adapter to refresh.
        rvMembers.setAdapter(new MemberAdapter(getContext()));
        // Shows what the table already holds right away; getMembers then asks the service for the
        // current list.
        Bind();
        getMembers();
    }

    /**
     * The table of the group's module.
     */
    private GroupMemberDB getGroupDB() {
        // Any other module, including STAFF_MEMBERS, reads the staff table.
        if (module.equalsIgnoreCase("CHAPTER_MEMBERS"))
            return new ChaptersMemberDB(getContext());
        if (module.equalsIgnoreCase("BORAD_MEMBERS"))
            return new BoardMemberDB(getContext());
        return new StaffDirectoryDB(getContext());
    }

    private void getMembers() {
        GroupMemberDB db = getGroupDB();
        // Set on the same table object that the request is given below.
        db.DeleteAllBeforeInsert = true;
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", membersResponse, WSResponce.METHOD_POST);
        // The body combines the GetStaffDirectoryList string resource, TO_DELETE=0 and the group
        // code's parameters.
        request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetStaffDirectoryList, this),
                "TO_DELETE=0", CommonFunctions.getStaffDirectoryParam(GroupCode)));
        // With these two settings the reply is stored into db before membersResponse runs, which
        // is why Bind reads the table and not the reply.
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(db);
        responce.AddRequest(request);
        responce.Start();
    }

    /**
     * Runs when the request finishes and rebinds from the table.
     */
    private RunnableResponse membersResponse = new RunnableResponse() {
        @Override
        public void run() {
            Bind();
        }
    };

    private void Bind() {
        // Skips the rebind when the reply arrives after the view has been destroyed.
        if (getView() == null)
            return;
        memberList.clear();
        GroupMemberDB db = getGroupDB();
        Cursor cur = db.getAllMembers();
        // An empty table adds nothing. The do-while reads the current row before moving, so it
        // relies on getAllMembers returning a cursor already on its first row.
        if (cur != null && cur.getCount() > 0) {
            do {
                memberList.add(MainDB.UserCursorToObj(cur));
            } while (cur.moveToNext());
        }
        // The cursor and database are closed right after reading. memberList holds its own
        // UserInfo objects, so the list outlives the cursor.
        MainDB.cursorDeactivate(cur);
        db.close();
        rvMembers.getAdapter().notifyDataSetChanged();
        // The no-record text is always set, but it is shown only when the group has no members.
        txtMessage.setText(getMessage(getContext(), "noRecord"));
        txtMessage.setVisibility(memberList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void performOncreate() {

    }

    private class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MyViewHolder> {
        private Context mContext;

        MemberAdapter(Context context) {
            mContext = context;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            /**
             * The row layout's user label, status button and pending marker are hidden once per
             * holder, and binding never shows them again.
             */
            TextView txtName, txtAddress;
            ImageView imgUser;

            MyViewHolder(View view) {
                super(view);
                txtName = view.findViewById(R.id.txtTitle);
                txtAddress = view.findViewById(R.id.txtAddress);
                imgUser = view.findViewById(R.id.imgUser);
                view.findViewById(R.id.txtUser).setVisibility(View.GONE);
                view.findViewById(R.id.btnStatus).setVisibility(View.GONE);
                view.findViewById(R.id.txtPending).setVisibility(View.GONE);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_directory, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final UserInfo userInfo = memberList.get(position);
            holder.txtName.setText(userInfo.FULL_NAME);
            // The member's place in the group, or his title when the group gives none.
            String designation = CommonFunctions.HasValue(userInfo.DESIGNATION) ? userInfo.DESIGNATION : userInfo.TITLE;
            holder.txtAddress.setText(designation);
            holder.txtAddress.setVisibility(CommonFunctions.HasValue(designation) ? View.VISIBLE : View.GONE);

            // The same round initial as on the organisation page, also while the picture loads.
            String name = CommonFunctions.HasValue(userInfo.FIRST_NAME) ? userInfo.FIRST_NAME
                    : CommonFunctions.HasValue(userInfo.LAST_NAME) ? userInfo.LAST_NAME : userInfo.FULL_NAME;
            // Takes the first letter of the trimmed name, so " Ann" gives "A", and "#" when there
            // is no name. The same letter also chooses the circle's colour.
            String initial = CommonFunctions.HasValue(name) ? name.trim().substring(0, 1) : "#";
            // Built on every bind and used as the placeholder, the error image and the no-picture
            // image, so each row shows an initial whenever no photo is drawn.
            TextDrawable picDrawable = TextDrawable.builder()
                    .beginConfig().useFont(FontHelper.getInstance(mContext).getTypeface(Font.Regular)).endConfig()
                    .buildRound(initial, MemberInitialColor.getColor(initial));
            // A picture URL ending in /no-image-person.png is handled like no picture, and the
            // initial is shown instead of loading it.
            if (CommonFunctions.HasValue(userInfo.cPICTURE) && !userInfo.cPICTURE.endsWith("/no-image-person.png")) {
                Glide.with(holder.imgUser).load(userInfo.cPICTURE).placeholder(picDrawable).error(picDrawable).circleCrop().into(holder.imgUser);
            } else {
                holder.imgUser.setImageDrawable(picDrawable);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the member's profile by ID, passing along this group's module.
                    NewMemberProfile getMemberInstance = new NewMemberProfile().newInstance(userInfo.ID, false, module);
                    ShowDetailView(getMemberInstance, getMessage(getContext(), "APP_Profile"), true);
                }
            });
        }

        @Override
        public int getItemCount() {
            return memberList.size();
        }
    }
}
