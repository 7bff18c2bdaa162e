/*
 * Shows the resource list from the local table at once, then refreshes it from the web service.
 * performOncreate binds first, then posts a GetResLib request. The reply is written through
 * GetResLibParser before startDrawing binds again. Bind is the one place that reads the table,
 * using the current category, subcategory and the base class's Search text; each search and each
 * filter result leads back to it. The adapter reads the resources field, which Bind replaces.
 */
package com.ElneZa.MemberSuite.ResourceLibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.ElneZa.MemberSuite.bean.GetResLib;
import com.ElneZa.MemberSuite.parser.GetResLibParser;
import com.ElneZa.MemberSuite.utility.BaseTabFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The resource library: the organisation's resources (GetResLib, stored by GetResLibParser),
 * searched by title or description and narrowed to a category and subcategory chosen in
 * ResourceLibCatFilter (the header's filter button). A resource opens in the web view, which
 * also downloads files.
 */
public class ResourceLibActivity extends BaseTabFragment {

    /**
     * Request code sent with the filter screen and checked in onActivityResult, so results of
     * other requests are ignored.
     */
    private static final int FILTER_REQUEST = 502;
    private LinearLayout llList;
    /**
     * -1 means no category or subcategory is chosen. Bind passes both to Fetch and shows the plain
     * filter icon while the category is -1.
     */
    private int currentCategory = -1, currentSubCategory = -1;
    /**
     * Kept only to hand back to the filter screen, so it opens showing the current choice.
     */
    private String currentCategoryDesc = "", currentSubCategoryDesc = "";
    private List<GetResLib> resources = new ArrayList<>();
    /**
     * Reads the resources field on every call, so replacing that list in Bind is enough once the
     * adapter is set on the list again.
     */
    private final ResourceAdapter adapter = new ResourceAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView(AppSharedPref.getSelectedMenu());
        View view = inflater.inflate(R.layout.resource_library, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        llList = view.findViewById(R.id.LLList);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // listview comes from BaseTabFragment. The clicked resource opens its RESOURCE_URL under
        // its TITLE in a detail view.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                GetResLib resource = (GetResLib) parent.getItemAtPosition(position);
                ShowDetailView(new ShowWebViewActivity().newInstance(resource.RESOURCE_URL, resource.TITLE), resource.TITLE);
            }
        });
        // The filter button belongs to the hosting activity's header, so it is made visible and
        // rewired here each time this view is created.
        ImageView imgFilter = getHomeInstance().findViewById(R.id.imgFilter);
        imgFilter.setVisibility(View.VISIBLE);
        imgFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent filter = new Intent(getContext(), ResourceLibCatFilter.class);
                // These extras use the same keys that onActivityResult reads the result with.
                filter.putExtra("Category ID", currentCategory);
                filter.putExtra("Category Desc", currentCategoryDesc);
                filter.putExtra("SubCategory ID", currentSubCategory);
                filter.putExtra("SubCategory Desc", currentSubCategoryDesc);
                startActivityForResult(filter, FILTER_REQUEST);
            }
        });
    }

    /**
     * Runs when the list is in place: the stored resources are shown at once, then fetched again.
     */
    @Override
    public void performOncreate() {
        Bind();
        GetResLibParser parser = new GetResLibParser(getContext());
        // The table holds only the latest reply, so resources taken down are gone too.
        parser.DeleteAllBeforeInsert = true;

        WSResponce responce = new WSResponce(getContext());
        // startDrawing runs once the reply has been handled and rebinds from the refreshed table.
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawing, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetResLib), "", ""));
        request.SetUploadJsonResponce(true);
        // The reply is handed to this parser for storing; Bind later opens a new parser of its own
        // to read.
        request.SetdatabaseObj(parser);
        responce.AddRequest(request);
        responce.Start();
    }

    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            Bind();
        }
    };

    private void Bind() {
        GetResLibParser parser = new GetResLibParser(getContext());
        resources = parser.Fetch(currentCategory, currentSubCategory, Search);
        parser.close();
        // An empty list shows APP_No_Result while a search is active and noRecord otherwise, so
        // the member can tell no match from no data. With rows present the message is cleared.
        if (resources.size() == 0)
            listview.SetNoItemMessage(getMessage(getContext(), CommonFunctions.HasValue(Search) ? "APP_No_Result" : "noRecord"));
        else
            listview.SetNoItemMessage("");
        ((ImageView) getHomeInstance().findViewById(R.id.imgFilter)).setImageDrawable(
                GetDrawable(currentCategory == -1 ? R.drawable.ic_filter : R.drawable.ic_filter_filled_new));
        // Setting the adapter again makes the list redraw with the new resources.
        listview.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves the current filter as it is.
        if (requestCode == FILTER_REQUEST && resultCode == Activity.RESULT_OK) {
            // A missing id falls back to -1, meaning no filter.
            currentCategory = data.getIntExtra("Category ID", -1);
            currentCategoryDesc = data.getStringExtra("Category Desc");
            currentSubCategory = data.getIntExtra("SubCategory ID", -1);
            currentSubCategoryDesc = data.getStringExtra("SubCategory Desc");
            Bind();
        }
    }

    @Override
    public void PerformListSearch(String search, boolean cleared) {
        // The arguments are not used; Bind reads the search text from Search.
        Bind();
    }

    @Override
    public void OnTabClick(int index) {

    }

    /**
     * The library has no tabs.
     */
    @Override
    public LinearLayout GetTabView() {
        return null;
    }

    @Override
    public LinearLayout GetListParantView() {
        // Gives BaseTabFragment the container for its list.
        return llList;
    }

    private class ResourceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return resources.size();
        }

        @Override
        public Object getItem(int position) {
            return resources.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; a new row is inflated only when none is given.
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.resource_item, parent, false);
            GetResLib resource = resources.get(position);
            ((TextView) convertView.findViewById(R.id.txtTitle)).setText(resource.TITLE);
            ((TextView) convertView.findViewById(R.id.txtDesc)).setText(resource.DESCRIPTION);
            // Glide loads the thumbnail into the row's image and shows the PDF file icon as a
            // placeholder until it arrives.
            Glide.with(ResourceLibActivity.this).load(resource.THUMBNAIL).placeholder(R.drawable.files_icon_pdf)
                    .into((ImageView) convertView.findViewById(R.id.imgThumbnail));
            return convertView;
        }
    }
}
