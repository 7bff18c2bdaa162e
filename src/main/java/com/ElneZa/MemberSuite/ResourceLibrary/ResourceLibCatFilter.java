/*
 * Lets the user pick a resource library category and then a subcategory, and hands the choice back
 * to the activity that started this one. The starting IDs and descriptions come from the launching
 * intent. A two-row list built by the inner adapter shows them, and Search or Reset All returns
 * them with RESULT_OK under the same four extra keys. The options are read from local category and
 * subcategory database tables. When a table is empty, a web service request is started instead,
 * and performResponce redraws the rows afterwards. Picking a different category clears the
 * subcategory and drops the cached subcategory dialog.
 */
package com.ElneZa.MemberSuite.ResourceLibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.SharingLibCategoriesDB;
import com.ElneZa.MemberSuite.Databases.SharingLibSubCategoriesDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ValidationDropDown;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter Resource Librery by Category/Sub Category
 */

public class ResourceLibCatFilter extends BaseActivity{
    /**
     * The list that holds the two filter rows and the Search footer. The method inisializeview
     * shares this name and is what assigns it.
     */
    private CustomListView inisializeview;
    private View view;
    private String currentCategoryDesc="";
    private String currentSubCategoryDesc="";
    /**
     * -1 means no category is chosen. The subcategory row refuses to open while it holds -1, and
     * Reset All puts it back to -1.
     */
    private int currentCategory=-1;
    /**
     * -1 means no subcategory. It is reset whenever setCategory receives a category different from
     * currentCategory.
     */
    private int currentSubCategory=-1;
    private SharingLibFilterAdapter adapter;
    /**
     * Built on the first tap that finds categories and reused after that. Categories stored later
     * do not appear in it while this activity lives.
     */
    private AlertDialog alertCategory;
    /**
     * Cached like alertCategory, but set to null by setCategory when the category changes, so the
     * next tap rebuilds it for the new category.
     */
    private AlertDialog alertSubCategory;
    List<ValidationDropDown> categoryDropdownList = new ArrayList<>();
    List<ValidationDropDown> subCategoryDropdownList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_filter);
        if (getIntent() != null) {
            // The keys match the ones saveAndFinish writes, so a caller can pass a previous result
            // straight back in to restore the filter. A missing ID falls back to -1, meaning
            // nothing is chosen.
            currentCategory = getIntent().getIntExtra("Category ID", -1);
            currentCategoryDesc = getIntent().getStringExtra("Category Desc");
            currentSubCategory = getIntent().getIntExtra("SubCategory ID", -1);
            currentSubCategoryDesc = getIntent().getStringExtra("SubCategory Desc");
        }
        // This runs after setContentView, because every findViewById call in inisializeview needs
        // the member_filter layout to be in place.
        inisializeview();
    }

    @Override
    public void updateStatusBar() {
        // Only on API 19 and above. Below API 21 the window is also allowed to draw under the
        // system bars.
        if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < 21)
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            RelativeLayout relativeLayout = findViewById(R.id.headerId);
            // The header's margin comes from a status bar height stored in AppSharedPref, so it
            // sits below that bar. The cast requires the header's parent to be a LinearLayout, and
            // the rootView cast below requires a FrameLayout parent.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
            params.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0); // substitute parameters for left, top, right, bottom
            relativeLayout.setLayoutParams(params);

            LinearLayout rootView = findViewById(R.id.rootView);
            FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            // A bottom margin of the navigation bar height keeps the footer from being covered by
            // that bar.
            layout.setMargins(0, 0,0, AppSharedPref.getNavigationBarMargin());
            rootView.setLayoutParams(layout);
        }
    }

    //Inisialize view
    private void inisializeview() {
        // All visible labels are looked up by message key through getMessage rather than
        // hard-coded.
        setHeader(getMessage(ResourceLibCatFilter.this,"APP_Search_Filter"));
        changeFontSize(ResourceLibCatFilter.this);
        inisializeview=findViewById(R.id.LlListView);
        //Footer menu
        TextView searchh = findViewById(R.id.txtSearch);
        // The header's search field is hidden here. The Search button in the footer takes its
        // place.
        searchh.setVisibility(View.GONE);
        LayoutInflater mInflater = getLayoutInflater();
        view = mInflater.inflate(R.layout.footer_button,null);
        TextView txtsave=view.findViewById(R.id.txtSave);
        txtsave.setText(getMessage(ResourceLibCatFilter.this,"APP_Search"));
        txtsave.setBackgroundColor(Constants.brandcolor);
        txtsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });
        // The footer is attached before the first Rebind sets an adapter, so it is present from
        // the first draw.
        inisializeview.addFooterView(view);
        TextView back =  findViewById(R.id.back);
        // Back only calls finish, so no result is set and the caller's filter stays as it was.
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        back.setText(getMessage(ResourceLibCatFilter.this,"APP_Back"));
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView imgSave = findViewById(R.id.imgSave);
        imgSave.setVisibility(View.VISIBLE);
        imgSave.setText(getMessage(ResourceLibCatFilter.this,"APP_Reset_ALL"));
        imgSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset All clears all four values to their 'nothing chosen' forms. It rebinds so
                // the rows show blank descriptions, then returns at once. The caller receives -1,
                // "", -1, "".
                currentCategory = -1;
                currentCategoryDesc = "";
                currentSubCategory = -1;
                currentSubCategoryDesc = "";
                Rebind();
                saveAndFinish();
            }
        });
        Rebind();
    }

    private void Rebind() {
        // A new adapter is created each time. It keeps no data of its own: each getView reads the
        // current fields of the activity.
        adapter = new SharingLibFilterAdapter();
        inisializeview.setAdapter(adapter);
    }

    private void saveAndFinish(){
        Intent data = new Intent();
        // The extra names must stay the same as those read in onCreate and by the caller.
        data.putExtra("Category ID",currentCategory);
        data.putExtra("Category Desc",currentCategoryDesc);
        data.putExtra("SubCategory ID",currentSubCategory);
        data.putExtra("SubCategory Desc",currentSubCategoryDesc);
        setResult(RESULT_OK,data);
        finish();
    }

    private class SharingLibFilterAdapter extends BaseAdapter {

        public int getCount() {
            // There are always exactly two rows: 0 is category and 1 is subcategory. getItem and
            // getItemId are placeholders that the rows do not use.
            return 2;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // convertView is ignored and a fresh row is inflated on every call. Each row therefore
            // gets new listeners that capture its own txtDesc.
            View mview = inflater.inflate(R.layout.member_filter_item, null);
            final TextView txtTitle = mview.findViewById(R.id.txtTitle);
            final TextView txtDesc = mview.findViewById(R.id.txtDesc);
            // Titles are two sp larger than descriptions. For example, a FontSize of 14 gives a 16
            // sp title and a 14 sp description, and the tablet size is used when isTablet is set.
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (CommonActivity.isTablet ? Constants.TabletFontSize
                    : Constants.FontSize) + 2);
            txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, (CommonActivity.isTablet ? Constants.TabletFontSize
                    : Constants.FontSize));
            mview.findViewById(R.id.imgUser).setVisibility(View.GONE);

            switch (position) {
                //Select Category
                case 0:
                    setTitleDesc(txtTitle, txtDesc, "APP_RL_Category", currentCategoryDesc);
                    // This handler acts once per tap, when the finger lifts on the row. ACTION_DOWN
                    // is kept so the row gets the rest of the gesture; a drag the list takes over
                    // ends in ACTION_CANCEL and does nothing.
                    mview.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() != MotionEvent.ACTION_UP)
                                return true;
                            SharingLibCategoriesDB categoriesDB = new SharingLibCategoriesDB(ResourceLibCatFilter.this);
                            int count = categoriesDB.GetCount();
                            categoriesDB.close();
                            // If the local category table is empty, categories are fetched from
                            // the server into the table, and the list is refreshed by
                            // performResponce. The dialog only opens on a later tap, once rows
                            // exist.
                            if (count > 0) {
                                showCategories(txtDesc);
                            } else {
                                getMainCategories();
                            }
                            // Returning false after handling the lift leaves the rest of the event
                            // to the view's normal handling.
                            return false;
                        }
                    });
                    break;

                case 1:
                    setTitleDesc(txtTitle, txtDesc, "APP_RL_SubCategory", currentSubCategoryDesc);
                    mview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A subcategory list is only offered under a chosen category, because
                            // showSubCategories queries by currentCategory.
                            if (currentCategory != -1) {
                                SharingLibSubCategoriesDB dropdownlistDB = new SharingLibSubCategoriesDB(ResourceLibCatFilter.this);
                                // This count is taken without the category. A non-zero count can
                                // still lead to an empty list in showSubCategories, which then
                                // shows the 'no result' alert itself.
                                int count = dropdownlistDB.GetCount();
                                dropdownlistDB.close();
                                if (count > 0) {
                                    showSubCategories(txtDesc);
                                } else {
                                    // The fetch is started and the 'no result' alert is shown
                                    // right away. A later tap will find rows once the table holds
                                    // them.
                                    getSubCategories();
                                    ShowAlert(CommonActivity.getMessage(ResourceLibCatFilter.this, "APP_No_Result"));
                                }
                            } else {
                                ShowAlert(CommonActivity.getMessage(ResourceLibCatFilter.this, "APP_Select_Category"));
                            }
                        }
                    });
                    break;
            }
            return mview;
        }

        //Show Categories Alert
        private void showCategories(final TextView txtView) {
            if (alertCategory == null) {
                categoryDropdownList.clear();
                SharingLibCategoriesDB categoriesDB = new SharingLibCategoriesDB(ResourceLibCatFilter.this);
                categoryDropdownList = categoriesDB.getCategoryDropdownList();
                // The two arrays are filled in parallel, so a dialog index maps to the matching
                // ID. For example, tapping the third entry gives which = 2, and then catID[2] and
                // catDesc[2] are passed to setCategory.
                final Integer catID[] = new Integer[categoryDropdownList.size()];
                final String catDesc[] = new String[categoryDropdownList.size()];
                for (int counter = 0; counter < categoryDropdownList.size(); counter++) {
                    catID[counter] = categoryDropdownList.get(counter).CATEGORY_ID;
                    catDesc[counter] = categoryDropdownList.get(counter).CATEGORY;
                }
                categoriesDB.close();
                // array adapter
                AlertDialog.Builder builder = new AlertDialog.Builder(ResourceLibCatFilter.this);
                ArrayAdapter<String> modeAdapter = new ArrayAdapter<>(getBaseContext(),
                        android.R.layout.simple_list_item_1, catDesc);
              builder.setAdapter(modeAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setCategory(catID[which], catDesc[which], txtView);
                    }
                });
                alertCategory = builder.create();
            }
            // The isShowing check stops a second tap from calling show on a dialog that is already
            // open.
            if (alertCategory != null && !alertCategory.isShowing())
                alertCategory.show();
        }


        //Show Sub Categories Alert
        private void showSubCategories(final TextView txtView) {
            subCategoryDropdownList.clear();
            SharingLibSubCategoriesDB subCategoriesDB = new SharingLibSubCategoriesDB(ResourceLibCatFilter.this);
            // Only the subcategories of currentCategory are loaded. The server request in
            // getSubCategories carries no category, so the filtering happens here.
            subCategoryDropdownList = subCategoriesDB.getSubCategoryDropdownList(currentCategory);

            if (subCategoryDropdownList.size() > 0) {
                // The cached dialog is reused as long as the category has not changed, because
                // setCategory clears it on a change.
                if (alertSubCategory == null) {
                    final Integer subCatID[] = new Integer[subCategoryDropdownList.size()];
                    final String subCatDesc[] = new String[subCategoryDropdownList.size()];
                    final Integer catID[] = new Integer[subCategoryDropdownList.size()];
                    final String catDesc[] = new String[subCategoryDropdownList.size()];
                    for (int counter = 0; counter < subCategoryDropdownList.size(); counter++) {
                        subCatID[counter] = subCategoryDropdownList.get(counter).SUBCATEGORY_ID;
                        subCatDesc[counter] = subCategoryDropdownList.get(counter).SUBCATEGORY;
                        catID[counter] = subCategoryDropdownList.get(counter).CATEGORY_ID;
                        catDesc[counter] = subCategoryDropdownList.get(counter).CATEGORY;
                    }
                    subCategoriesDB.close();

                    // array adapter
                    AlertDialog.Builder builder = new AlertDialog.Builder(ResourceLibCatFilter.this);
                    ArrayAdapter<String> modeAdapter = new ArrayAdapter<>(getBaseContext(),
                            android.R.layout.simple_list_item_1, subCatDesc);
                    builder.setAdapter(modeAdapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, final int which) {
                            // Choosing a subcategory updates the row text and both fields
                            // directly. The adapter is not redrawn, since only this row changes.
                            txtView.setText(subCatDesc[which]);
                            currentSubCategoryDesc = subCatDesc[which];
                            currentSubCategory = subCatID[which];
                        }
                    });
                    alertSubCategory = builder.create();
                }
                if (alertSubCategory != null && !alertSubCategory.isShowing())
                    alertSubCategory.show();
            } else {
                ShowAlert(CommonActivity.getMessage(ResourceLibCatFilter.this, "APP_No_Result"));
            }
        }

        private void setCategory(int categoryID, String categoryDesc, TextView txtView) {
            // Choosing the same category again keeps the current subcategory. Only a different ID
            // clears it and forces the subcategory dialog to be rebuilt from the new category's
            // rows.
            if (currentCategory != categoryID) {
                currentSubCategoryDesc = "";
                currentSubCategory = -1;
                alertSubCategory = null;
                if (adapter != null) {
                    // This redraw makes the subcategory row show its now-empty description.
                    adapter.notifyDataSetChanged();
                }
            }

            // The text view passed in is updated directly, so the category row shows the choice
            // without waiting for a redraw.
            txtView.setText(categoryDesc);
            currentCategory = categoryID;
            currentCategoryDesc = categoryDesc;
        }

        private void setTitleDesc(TextView title, TextView desc, String key, String selected) {
            title.setText(CommonActivity.getMessage(ResourceLibCatFilter.this, key));
            desc.setText(selected);
        }
    }

    /**
     * This is given to both web service requests as the callback to run afterwards. It only
     * redraws the two rows. It does not open any dialog, so the user taps again to see the fetched
     * choices.
     */
    RunnableResponse performResponce = new RunnableResponse() {
        @Override
        public void run() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    //GetMainCategories
    private void getMainCategories() {
        // The categories database helper is handed to the request together with the option to save
        // the JSON response, and performResponce is passed as the follow-up.
        SharingLibCategoriesDB categoriesDB = new SharingLibCategoriesDB(this);
        WSResponce responce = new WSResponce(this);

        // The request is a POST to the GetData endpoint. Its single 'request body' parameter is
        // built from the getResCategories string resource with two empty arguments.
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "",
                performResponce, WSResponce.METHOD_POST);
        request.AddParameters("request body",
                CommonFunctions.getRequestBody(getString(R.string.getResCategories), "", ""));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(categoriesDB);
        responce.AddRequest(request);
        responce.Start();
    }


    private void getSubCategories() {
        // This works the same way as getMainCategories, but with the subcategories helper and the
        // getResSubCategories request name. No category ID is sent.
        SharingLibSubCategoriesDB subCategoriesDB = new SharingLibSubCategoriesDB(this);
        WSResponce responce = new WSResponce(this);

        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "",
                performResponce, WSResponce.METHOD_POST);
        request.AddParameters("request body",
                CommonFunctions.getRequestBody(getString(R.string.getResSubCategories), "", ""));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(subCategoriesDB);
        responce.AddRequest(request);
        responce.Start();
    }

    @Override
    public void onStart() {
        // The push transition plays only while isCreated is true. The flag is then cleared, so
        // later onStart calls, such as returning from another screen, skip the transition unless
        // something sets the flag again.
        if(isCreated){
            overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
        }
        isCreated =false;
        super.onStart();
    }

}
