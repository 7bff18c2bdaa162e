/*
 * Lets the user choose a country and state to filter job searches, with both pick lists read from
 * the local CountriesDB and StatesDB. On open, InitialUI restores the saved choice from
 * AppSharedPref and defaults to the first United States alias found among stored countries.
 * Tapping a field opens a cached pick-list dialog, and choosing a country drops the cached state
 * dialog so it is rebuilt for the new country. Search stores jobState as a state code, plus
 * jobCountry and jobFilterApplyed, then finishes with RESULT_OK; the back button finishes without
 * storing.
 */
package com.ElneZa.MemberSuite.jobs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.CountriesDB;
import com.ElneZa.MemberSuite.Databases.StatesDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.sliceview.Slice;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MyLocation;

public class JobsFilter extends BaseActivity {
    private LinearLayout LLCurrentLocation;
    /**
     * Pick-list dialogs are built on first use and reused. alertState is set to null when a
     * country is picked, so the next open lists that country's states.
     */
    private AlertDialog alertCountry;
    private AlertDialog alertState;
    /**
     * Localized state hint, applied only when it has a value.
     */
    private String APP_Select_State;
    // Names under which the United States may be stored in the local database
    String[] USA = {"US", "USA", "United States", "United States of America"};
    private ProgressDialog dataLoadProgress;
    private EditText etCity;
    private EditText etCountry;
    private EditText etState;
    private EditText etZipcode;
    private double latitude;
    private LinearLayout linjobfilter;
    private LinearLayout llCityStateCountry;
    private double longitude;
    private MyLocation myLocation;
    private TextView txtCity;
    private TextView txtCountry;
    private TextView txtCurrentLocation;
    private TextView txtOr;
    private TextView txtOr1;
    private TextView txtState;
    private TextView txtZipCodeLoc;
    private TextView txtradius;
    private TextView txtradiusStar;
    private int status = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jobfilter);
        changeFontSize(this);
        ChangeHeaderColor();
        setHeader(getMessage(this, "APP_Search_Filter"));
        this.APP_Select_State = getMessage(this, "APP_Select_State");
        TextView txtClear = findViewById(R.id.txtjobClear);
        txtClear.setTextColor(Constants.brandcolor);
        txtClear.setText(getMessage(this, "APP_Reset_ALL"));
        txtClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset clears the state, then the country, and stores an empty jobCountry. On the
                // next open, an empty saved country is handled like "USA" and defaults to a United
                // States alias.
                JobsFilter.this.etState.setText("");
                JobsFilter.this.SetCountry("");
                AppSharedPref.putString("jobCountry", "");
            }
        });
        TextView txtSearch = findViewById(R.id.txtjobSearch);
        txtSearch.setText(getMessage(this, "APP_Search"));
        SetBackground(true, txtSearch);
        txtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter is stored before finish(), so it is already in AppSharedPref when
                // this screen closes.
                JobsFilter.this.storeInSharedPref();
                // RESULT_OK lets the caller tell that a search was confirmed rather than backed
                // out of.
                JobsFilter.this.setResult(RESULT_OK);
                JobsFilter.this.finish();
            }
        });
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JobsFilter.this.finish();
            }
        });
        InitialUI();
    }

    @Override
    public void updateStatusBar() {
        // On API 19 and 20 the window is laid out without limits, and on API 19 and later the
        // header and root view get margins so content clears the status and navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            RelativeLayout header = findViewById(R.id.headerId);
            // The casts require the header to sit in a LinearLayout and rootView in a FrameLayout;
            // any other parent would throw ClassCastException.
            LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) header.getLayoutParams();
            headerParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            header.setLayoutParams(headerParams);
            LinearLayout rootView = findViewById(R.id.rootView);
            FrameLayout.LayoutParams rootParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            rootParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            rootView.setLayoutParams(rootParams);
        }
    }

    private void storeInSharedPref() {
        // The state is stored as its code, not its shown name: the name in etState is looked up in
        // StatesDB, and a name with no code is stored as an empty string. Both branches set
        // jobFilterApplyed to "yes" and store the trimmed country text.
        if (CommonFunctions.HasValue(this.etState.getText().toString().trim())) {
            StatesDB statesDB = new StatesDB(this);
            String stateCode = statesDB.GetStateCode(this.etState.getText().toString());
            statesDB.close();
            AppSharedPref.putString("jobState", stateCode != null ? stateCode : "");
            AppSharedPref.putString("jobCountry", this.etCountry.getText().toString().trim());
            AppSharedPref.putString("jobFilterApplyed", "yes");
        } else {
            AppSharedPref.putString("jobFilterApplyed", "yes");
            AppSharedPref.putString("jobState", "");
            AppSharedPref.putString("jobCountry", this.etCountry.getText().toString().trim());
        }
    }

    public void InitialUI() {
        this.linjobfilter = findViewById(R.id.linjobfilter);
        setRoundBackground(this.linjobfilter);
        this.etCountry = findViewById(R.id.etCountry);
        this.etCountry.setHint(getMessage(getApplication(), "APP_Select_Country"));
        this.etState = findViewById(R.id.etState);
        this.txtCountry = findViewById(R.id.txtCountry);
        this.txtState = findViewById(R.id.txtState);
        if (CommonFunctions.HasValue(this.APP_Select_State)) {
            this.etState.setHint(this.APP_Select_State);
        }
        Actions();
        // Saved country defaults to "USA". For "USA" or an empty value, the aliases are tried in
        // order, and the first one present in the countries table is shown, each check opening and
        // closing its own CountriesDB. For example, if the table holds only "United States", then
        // "US" and "USA" fail and SetCountry("United States") runs. If no alias is stored, the
        // country field stays unset.
        String savedCountry = AppSharedPref.getString("jobCountry", "USA");
        if (savedCountry.equalsIgnoreCase("USA") || savedCountry.equalsIgnoreCase("")) {
            int aliasIndex = 0;
            while (true) {
                if (aliasIndex >= this.USA.length) {
                    break;
                }
                CountriesDB countriesDB = new CountriesDB(this);
                boolean countryExists = countriesDB.IsCountryExist(this.USA[aliasIndex]);
                countriesDB.close();
                if (countryExists) {
                    SetCountry(this.USA[aliasIndex]);
                    break;
                }
                aliasIndex++;
            }
        } else {
            SetCountry(savedCountry);
        }
        // The state is restored after the country because SetCountry clears etState whenever the
        // country text changes. The saved code is turned back into a name, and nothing is shown
        // when that lookup gives no value.
        String savedStateCode = AppSharedPref.getString("jobState", "");
        StatesDB statesDB = new StatesDB(this);
        String stateName = statesDB.GetState(savedStateCode);
        statesDB.close();
        if (CommonFunctions.HasValue(stateName)) {
            this.etState.setText(stateName);
        }
        this.txtCountry.setText(getMessage(this, "APP_Country"));
        this.txtState.setText(getMessage(this, "APP_State"));
    }

    private void setRoundBackground(View view) {
        // Gives the filter panel an 8-radius shape with shadows on its top and bottom edges
        // through the Slice helper.
        Slice slice = new Slice(view);
        slice.setRadius(8.0f);
        slice.showLeftTopRect(false);
        slice.showRightTopRect(false);
        slice.showRightBottomRect(false);
        slice.showLeftBottomRect(false);
        slice.showTopEdgeShadow(true);
        slice.showBottomEdgeShadow(true);
    }

    public void Actions() {
        // Both touch listeners return false, so the EditText still handles the touch. Since
        // onTouch runs for each motion event of a tap, the isShowing checks in the dialog methods
        // keep a list from being shown twice.
        this.etCountry.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                CountriesDB countriesDB = new CountriesDB(JobsFilter.this);
                int countryCount = countriesDB.GetCount();
                countriesDB.close();
                // With no stored countries, the list is requested from the web service through the
                // inherited startGetCountryListThread instead of opening an empty dialog.
                if (countryCount > 0) {
                    JobsFilter.this.ShowCountries();
                    return false;
                }
                JobsFilter.this.startGetCountryListThread(Constants.WSUrl, false);
                return false;
            }
        });
        this.etState.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // No dialog opens when the chosen country has no stored states; SetCountry has
                // then left the field open for typing.
                if (JobsFilter.this.getStateCount() <= 0) {
                    return false;
                }
                JobsFilter.this.ShowStates();
                return false;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 5 is handled here; other codes go to the superclass.
        if (requestCode != 5) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        int answered = 1;
        if (grantResults.length == 0 || requestCode != 5) {
            answered = 0;
        }
        String messageKey = "APP_Loc_Perm_Denied";
        if (answered != 0) {
            // On a grant the current-location action is tapped again so it runs with the
            // permission.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (findViewById(R.id.LLCurrentLocation) != null) {
                    findViewById(R.id.LLCurrentLocation).performClick();
                    return;
                }
                return;
            }
        } else {
            messageKey = "";
        }
        // Reached when the first result is not a grant, which shows the APP_Loc_Perm_Denied alert,
        // or when no results came back.
        ShowAlert(getMessage(getApplicationContext(), messageKey));
    }

    private int getStateCount() {
        // Counts states for the country in etCountry after getCountry applies its United States
        // alias fallback.
        String country = getCountry();
        StatesDB statesDB = new StatesDB(this);
        int stateCount = statesDB.GetStateCount(country);
        statesDB.close();
        return stateCount;
    }

    // Falls back to whichever United States alias has states stored
    private String getCountry() {
        String country = this.etCountry.getText().toString().trim();
        StatesDB statesDB = new StatesDB(this);
        // For example, if etCountry holds a name with no stored states, isUnitedStates accepts it,
        // and states are stored under "USA", then "US" is tried first and "USA" is returned. A
        // country that has states, or one isUnitedStates rejects, is returned as typed after
        // trimming; so is a US name when no alias holds states.
        if (statesDB.GetStateCount(country) == 0 && CommonFunctions.isUnitedStates(country)) {
            int aliasIndex = 0;
            while (true) {
                if (aliasIndex >= this.USA.length) {
                    break;
                } else if (statesDB.GetStateCount(this.USA[aliasIndex]) > 0) {
                    country = this.USA[aliasIndex];
                    break;
                } else {
                    aliasIndex++;
                }
            }
        }
        statesDB.close();
        return country;
    }

    @Override
    public void ShowCountries() {
        // The country list is read once per activity and the built dialog is reused, so countries
        // stored afterwards are listed only when the screen is opened again.
        if (this.alertCountry == null) {
            CountriesDB countriesDB = new CountriesDB(this);
            final String[] countries = countriesDB.GetCountries();
            countriesDB.close();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(countries, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    JobsFilter.this.SetCountry(countries[which]);
                    // Dropping the cached state dialog makes the next ShowStates rebuild it for
                    // the new country.
                    JobsFilter.this.alertState = null;
                }
            });
            this.alertCountry = builder.create();
        }
        if (this.alertCountry != null && !this.alertCountry.isShowing()) {
            this.alertCountry.show();
        }
    }

    /**
     * The state is cleared only when the country really changes, ignoring case. Input type
     * TYPE_NULL blocks typing so a state can only be picked from the list; TYPE_CLASS_TEXT (plain
     * text) allows free entry when no states are known.
     */
    void SetCountry(String country) {
        String previousCountry = this.etCountry.getText().toString();
        this.etCountry.setText(country);
        if (!previousCountry.equalsIgnoreCase(country)) {
            this.etState.setText("");
        }
        // getStateCount reads the text just set, so the state input type follows the new country.
        if (getStateCount() > 0) {
            this.etState.setInputType(InputType.TYPE_NULL);
            return;
        }
        this.etState.setInputType(InputType.TYPE_CLASS_TEXT);
        this.etState.requestFocus();
    }

    @Override
    public void ShowStates() {
        // Built from getCountry, so a United States alias with stored states supplies the list.
        // The dialog stays cached until a country is picked from the country dialog.
        if (this.alertState == null) {
            String country = getCountry();
            StatesDB statesDB = new StatesDB(this);
            final String[] states = statesDB.GetStates(country);
            statesDB.close();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(states, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    JobsFilter.this.etState.setText(states[which]);
                }
            });
            this.alertState = builder.create();
        }
        if (this.alertState != null && !this.alertState.isShowing()) {
            this.alertState.show();
        }
    }

    @Override
    public void onStart() {
        // The slide-in transition is applied only while the inherited isCreated flag is false, and
        // it is set before the inherited onStart runs.
        if (!isCreated) {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
        super.onStart();
    }

    private void SetBackground(boolean enabled, View view) {
        // Filled button shape: brand color when enabled, grey when disabled, with 5 dp corners.
        // setEnabled keeps the look and the clickability in step.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(enabled ? Constants.brandcolor : Color.parseColor("#999999"));
        gradientDrawable.setCornerRadius(CommonFunctions.convertDpToPixel(5.0f, this));
        // setBackground needs API 16; older devices use the deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(gradientDrawable);
        } else {
            view.setBackgroundDrawable(gradientDrawable);
        }
        view.setEnabled(enabled);
    }

    private void SetBackgroundBorder(boolean enabled, View view) {
        // Outlined variant: white fill with a 2-pixel stroke in brand color or grey, with the same
        // corners and enabled handling.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#FFFFFF"));
        gradientDrawable.setStroke(2, enabled ? Constants.brandcolor : Color.parseColor("#999999"));
        gradientDrawable.setCornerRadius(CommonFunctions.convertDpToPixel(5.0f, this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(gradientDrawable);
        } else {
            view.setBackgroundDrawable(gradientDrawable);
        }
        view.setEnabled(enabled);
    }
}
