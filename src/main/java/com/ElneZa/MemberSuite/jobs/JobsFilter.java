package com.ElneZa.MemberSuite.jobs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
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

/**
 * Screen for choosing the country and state used to filter jobs; the choice is stored in
 * AppSharedPref only when Search is pressed, and the caller gets RESULT_OK (-1).
 */
public class JobsFilter extends BaseActivity {
    private LinearLayout LLCurrentLocation;
    private AlertDialog alertCountry;
    private AlertDialog alertState;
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
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.jobfilter);
        changeFontSize(this);
        ChangeHeaderColor();
        setHeader(getMessage(this, "APP_Search_Filter"));
        this.APP_Select_State = getMessage(this, "APP_Select_State");
        TextView textView = (TextView) findViewById(R.id.txtjobClear);
        textView.setTextColor(Constants.brandcolor);
        textView.setText(getMessage(this, "APP_Reset_ALL"));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset clears the state first, so SetCountry("") finds no state to keep and the
                // empty country is also saved at once.
                JobsFilter.this.etState.setText("");
                JobsFilter.this.SetCountry("");
                AppSharedPref.putString("jobCountry", "");
            }
        });
        TextView textView2 = (TextView) findViewById(R.id.txtjobSearch);
        textView2.setText(getMessage(this, "APP_Search"));
        SetBackground(true, textView2);
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JobsFilter.this.storeInSharedPref();
                // -1 is Activity.RESULT_OK, so the caller can tell that a search was confirmed
                // rather than backed out of.
                JobsFilter.this.setResult(-1);
                JobsFilter.this.finish();
            }
        });
        TextView textView3 = (TextView) findViewById(R.id.back);
        findViewById(R.id.llBackButton).setVisibility(0);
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
        // On API 19 and 20 the window is made translucent (flag 512), and on API 19 and later the
        // header and root view get margins so content clears the status and navigation bars.
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT < 21) {
                getWindow().setFlags(512, 512);
            }
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.headerId);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
            layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            relativeLayout.setLayoutParams(layoutParams);
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.rootView);
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParams2.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            linearLayout.setLayoutParams(layoutParams2);
        }
    }

    /**
     * The state is stored as a code looked up from its displayed name, and an unknown name is
     * saved as "". The country is stored as typed, trimmed. Both branches mark the filter as
     * applied.
     */
    private void storeInSharedPref() {
        if (CommonFunctions.HasValue(this.etState.getText().toString().trim())) {
            StatesDB statesDB = new StatesDB(this);
            String GetStateCode = statesDB.GetStateCode(this.etState.getText().toString());
            statesDB.close();
            AppSharedPref.putString("jobState", GetStateCode != null ? GetStateCode : "");
            AppSharedPref.putString("jobCountry", this.etCountry.getText().toString().trim());
            AppSharedPref.putString("jobFilterApplyed", "yes");
        } else {
            AppSharedPref.putString("jobFilterApplyed", "yes");
            AppSharedPref.putString("jobState", "");
            AppSharedPref.putString("jobCountry", this.etCountry.getText().toString().trim());
        }
    }

    public void InitialUI() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linjobfilter);
        this.linjobfilter = linearLayout;
        setRoundBackground(linearLayout);
        this.etCountry = (EditText) findViewById(R.id.etCountry);
        this.etCountry.setHint(getMessage(getApplication(), "APP_Select_Country"));
        this.etState = (EditText) findViewById(R.id.etState);
        this.txtCountry = (TextView) findViewById(R.id.txtCountry);
        this.txtState = (TextView) findViewById(R.id.txtState);
        if (CommonFunctions.HasValue(this.APP_Select_State)) {
            this.etState.setHint(this.APP_Select_State);
        }
        Actions();
        // A saved value of "USA" or "" means the default; the country is then set to the first
        // alias in USA that the countries table holds. If none matches, the country stays unset.
        String string = AppSharedPref.getString("jobCountry", "USA");
        if (string.equalsIgnoreCase("USA") || string.equalsIgnoreCase("")) {
            int i = 0;
            while (true) {
                String[] strArr = this.USA;
                if (i >= strArr.length) {
                    break;
                }
                CountriesDB countriesDB = new CountriesDB(this);
                boolean IsCountryExist = countriesDB.IsCountryExist(strArr[i]);
                countriesDB.close();
                if (IsCountryExist) {
                    SetCountry(this.USA[i]);
                    break;
                }
                i++;
            }
        } else {
            SetCountry(string);
        }
        // The saved state is a code and is turned back into a display name. If the lookup gives
        // nothing, the field is left empty.
        String string2 = AppSharedPref.getString("jobState", "");
        StatesDB statesDB = new StatesDB(this);
        String GetState = statesDB.GetState(string2);
        statesDB.close();
        if (CommonFunctions.HasValue(GetState)) {
            this.etState.setText(GetState);
        }
        this.txtCountry.setText(getMessage(this, "APP_Country"));
        this.txtState.setText(getMessage(this, "APP_State"));
    }

    private void setRoundBackground(View view) {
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
        // Touching the field shows the country list if countries are stored locally, otherwise it
        // starts fetching them. Returning false lets the touch go on to the view.
        this.etCountry.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                CountriesDB countriesDB = new CountriesDB(JobsFilter.this);
                int GetCount = countriesDB.GetCount();
                countriesDB.close();
                if (GetCount > 0) {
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
                // With no states for the country the field accepts free text (see SetCountry), so
                // no list is shown.
                if (JobsFilter.this.getStateCount() <= 0) {
                    return false;
                }
                JobsFilter.this.ShowStates();
                return false;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // Only request code 5, the location request, is handled here; other codes are passed to
        // the superclass.
        if (i != 5) {
            super.onRequestPermissionsResult(i, strArr, iArr);
            return;
        }
        int i2 = 1;
        // An empty result array means the request was cancelled, and the alert then shows an empty
        // message key.
        if (iArr.length == 0 || i != 5) {
            i2 = 0;
        }
        String str = "APP_Loc_Perm_Denied";
        if (i2 != 0) {
            // 0 is PackageManager.PERMISSION_GRANTED; on a grant the current-location action is
            // tapped again so it runs with the permission.
            if (iArr[0] == 0) {
                if (findViewById(R.id.LLCurrentLocation) != null) {
                    findViewById(R.id.LLCurrentLocation).performClick();
                    return;
                }
                return;
            }
        } else {
            str = "";
        }
        ShowAlert(getMessage(getApplicationContext(), str));
    }

    private int getStateCount() {
        String country = getCountry();
        StatesDB statesDB = new StatesDB(this);
        int GetStateCount = statesDB.GetStateCount(country);
        statesDB.close();
        return GetStateCount;
    }

    // Falls back to whichever United States alias has states stored
    private String getCountry() {
        String trim = this.etCountry.getText().toString().trim();
        StatesDB statesDB = new StatesDB(this);
        if (statesDB.GetStateCount(trim) == 0 && CommonFunctions.isUnitedStates(trim)) {
            int i2 = 0;
            while (true) {
                String[] strArr = this.USA;
                if (i2 >= strArr.length) {
                    break;
                } else if (statesDB.GetStateCount(strArr[i2]) > 0) {
                    trim = this.USA[i2];
                    break;
                } else {
                    i2++;
                }
            }
        }
        statesDB.close();
        return trim;
    }

    @Override
    public void ShowCountries() {
        // The country list is built once and cached for the life of the activity, so countries
        // added later are not shown until the activity is recreated.
        if (this.alertCountry == null) {
            CountriesDB countriesDB = new CountriesDB(this);
            final String[] GetCountries = countriesDB.GetCountries();
            countriesDB.close();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(GetCountries, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    JobsFilter.this.SetCountry(GetCountries[i]);
                    // Dropping the cached state dialog makes the next ShowStates rebuild it for
                    // the new country.
                    JobsFilter.this.alertState = null;
                }
            });
            this.alertCountry = builder.create();
        }
        AlertDialog alertDialog = this.alertCountry;
        if (alertDialog != null && !alertDialog.isShowing()) {
            this.alertCountry.show();
        }
    }

    /**
     * The state is cleared only when the country really changes, ignoring case. Input type 0
     * blocks typing so a state can only be picked from the list; input type 1 (plain text) allows
     * free entry when no states are known.
     */
    void SetCountry(String str) {
        String obj = this.etCountry.getText().toString();
        this.etCountry.setText(str);
        if (!obj.equalsIgnoreCase(str)) {
            this.etState.setText("");
        }
        if (getStateCount() > 0) {
            this.etState.setInputType(0);
            return;
        }
        this.etState.setInputType(1);
        this.etState.requestFocus();
    }

    @Override
    public void ShowStates() {
        // Built once per country; SetCountry from the country dialog resets alertState so a stale
        // list is never reused.
        if (this.alertState == null) {
            String country = getCountry();
            StatesDB statesDB = new StatesDB(this);
            final String[] GetStates = statesDB.GetStates(country);
            statesDB.close();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(GetStates, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    JobsFilter.this.etState.setText(GetStates[i]);
                }
            });
            this.alertState = builder.create();
        }
        AlertDialog alertDialog = this.alertState;
        if (alertDialog != null && !alertDialog.isShowing()) {
            this.alertState.show();
        }
    }

    @Override
    public void onStart() {
        // The slide-in animation runs only before the activity is marked created, not on later
        // restarts.
        if (!isCreated) {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
        super.onStart();
    }

    /**
     * Fills the view with the brand colour when enabled or grey when disabled, and sets the view's
     * enabled state to match.
     */
    private void SetBackground(boolean z, View view) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(z ? Constants.brandcolor : Color.parseColor("#999999"));
        gradientDrawable.setCornerRadius(CommonFunctions.convertDpToPixel(5.0f, this));
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(gradientDrawable);
        } else {
            view.setBackgroundDrawable(gradientDrawable);
        }
        view.setEnabled(z);
    }

    /**
     * Like SetBackground but with a white fill and a 2px border in the matching colour.
     */
    private void SetBackgroundBorder(boolean z, View view) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#FFFFFF"));
        gradientDrawable.setStroke(2, z ? Constants.brandcolor : Color.parseColor("#999999"));
        gradientDrawable.setCornerRadius(CommonFunctions.convertDpToPixel(5.0f, this));
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(gradientDrawable);
        } else {
            view.setBackgroundDrawable(gradientDrawable);
        }
        view.setEnabled(z);
    }
}
