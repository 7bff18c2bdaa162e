/*
 * Lets the member edit the member locator's search filter and saves it for MemberLocator. onCreate
 * wires Reset, Search and Back, then calls InitialUI. InitialUI finds and labels the fields,
 * attaches the pickers through Actions and loads the last saved filter. Country and state are
 * picked from dialogs built from CountriesDB and StatesDB, and SetCountry keeps the state field in
 * step with the chosen country. Back finishes without saving or setting a result, so the saved
 * filter stays as it was.
 */
package com.ElneZa.MemberSuite.MemberLocator;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

/**
 * The member locator's filter: a name, a category (when the organisation labels one,
 * APP_Category_ML), and an address of country, state, city and ZIP code. The choice is stored in
 * AppSharedPref (MemTitle, MemCategory, MemCountry, MemState, MemCity, MemZip and MemAddress,
 * which MemberLocator sends) only when Search is pressed, and the caller gets RESULT_OK.
 */
public class MemberFilterNew extends BaseActivity {
    /**
     * Built on first use and never reset, so CountriesDB is read for this dialog only once per
     * screen.
     */
    private AlertDialog alertCountry;
    /**
     * Set back to null when a country is picked from the list, so that ShowStates reads the states
     * of the new country next time.
     */
    private AlertDialog alertState;
    private EditText etName;
    private EditText etCategory;
    private EditText etCountry;
    private EditText etState;
    private EditText etCity;
    private EditText etZipcode;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.member_filter_new);
        changeFontSize(this);
        ChangeHeaderColor();
        setHeader(getMessage(this, "APP_Search_Filter"));
        TextView txtClear = (TextView) findViewById(R.id.txtMemClear);
        txtClear.setTextColor(Constants.brandcolor);
        txtClear.setText(getMessage(this, "APP_Reset_ALL"));
        txtClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset only clears the fields; nothing is saved until Search. SetCountry comes
                // last so the state's input type follows the now empty country.
                etName.setText("");
                etCategory.setText("");
                etCity.setText("");
                etZipcode.setText("");
                etState.setText("");
                SetCountry("");
            }
        });
        TextView txtSearch = (TextView) findViewById(R.id.txtMemSearch);
        txtSearch.setText(getMessage(this, "APP_Search"));
        SetBackground(true, txtSearch);
        txtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves before finishing so the caller, on RESULT_OK, reads the new values from
                // AppSharedPref.
                storeInSharedPref();
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        InitialUI();
    }

    @Override
    public void updateStatusBar() {
        // Below API 19 the layout is left as it is. The header gets a top margin for the status
        // bar and the root a bottom margin for the navigation bar, both read from AppSharedPref.
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT < 21) {
                getWindow().setFlags(512, 512);
            }
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.headerId);
            // These casts hold only while the header sits in a LinearLayout and the root in a
            // FrameLayout; any other parent type throws ClassCastException.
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
     * The state is stored by its name, as picked or typed; MemberLocator turns a United States
     * state into its code. MemAddress holds the address as one line, empty when none is given.
     */
    private void storeInSharedPref() {
        // Every value is trimmed, so a field holding only spaces is saved as empty.
        String country = etCountry.getText().toString().trim();
        String state = etState.getText().toString().trim();
        String city = etCity.getText().toString().trim();
        String zip = etZipcode.getText().toString().trim();
        AppSharedPref.putString("MemTitle", etName.getText().toString().trim());
        AppSharedPref.putString("MemCategory", etCategory.getText().toString().trim());
        AppSharedPref.putString("MemCountry", country);
        AppSharedPref.putString("MemState", state);
        AppSharedPref.putString("MemCity", city);
        AppSharedPref.putString("MemZip", zip);
        // FormatAddress gets empty strings for its first two parts, so only city, state, ZIP and
        // country go into the one-line address.
        AppSharedPref.putString("MemAddress", CommonFunctions.FormatAddress("", "", city, state, zip, country));
    }

    public void InitialUI() {
        etName = (EditText) findViewById(R.id.etName);
        etCategory = (EditText) findViewById(R.id.etCategory);
        etCountry = (EditText) findViewById(R.id.etCountry);
        etState = (EditText) findViewById(R.id.etState);
        etCity = (EditText) findViewById(R.id.etCity);
        etZipcode = (EditText) findViewById(R.id.etZipcode);
        etCountry.setHint(getMessage(this, "APP_Select_Country"));
        etState.setHint(getMessage(this, "APP_Select_State"));
        ((TextView) findViewById(R.id.txtName)).setText(getMessage(this, "APP_Name"));
        ((TextView) findViewById(R.id.txtCategory)).setText(getMessage(this, "APP_Category_ML"));
        ((TextView) findViewById(R.id.txtCountry)).setText(getMessage(this, "APP_Country"));
        ((TextView) findViewById(R.id.txtState)).setText(getMessage(this, "APP_State"));
        ((TextView) findViewById(R.id.txtCity)).setText(getMessage(this, "APP_City"));
        ((TextView) findViewById(R.id.txtZipcode)).setText(getMessage(this, "APP_Profile_Zip"));
        // The locator sends a category only when the organisation labels one.
        findViewById(R.id.llCategory).setVisibility(CommonFunctions.HasValue(getMessage(this, "APP_Category_ML")) ? View.VISIBLE : View.GONE);
        Actions();

        etName.setText(AppSharedPref.getString("MemTitle", ""));
        etCategory.setText(AppSharedPref.getString("MemCategory", ""));
        // SetCountry must run before the state is restored, because it clears the state whenever
        // the saved country differs from the field's current text, as it does while the field is
        // still empty. Example: saved country Canada and state Ontario; SetCountry("Canada")
        // clears the state, then the next line puts Ontario back.
        SetCountry(AppSharedPref.getString("MemCountry", ""));
        etState.setText(AppSharedPref.getString("MemState", ""));
        etCity.setText(AppSharedPref.getString("MemCity", ""));
        etZipcode.setText(AppSharedPref.getString("MemZip", ""));
    }

    public void Actions() {
        // Touching the country shows the stored countries, or fetches them first.
        etCountry.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The count is read again on each touch event, so countries that arrive meanwhile
                // are seen on the next touch.
                CountriesDB countriesDB = new CountriesDB(MemberFilterNew.this);
                int count = countriesDB.GetCount();
                countriesDB.close();
                if (count > 0) {
                    ShowCountries();
                    // Returning false leaves the event to the EditText, so its own touch handling
                    // still runs.
                    return false;
                }
                // With no stored countries, startGetCountryListThread is asked to load them from
                // the web service; this branch shows no dialog itself.
                startGetCountryListThread(Constants.WSUrl, false);
                return false;
            }
        });
        etState.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Without stored states for the country the state is typed (see SetCountry).
                if (getStateCount() > 0) {
                    ShowStates();
                }
                return false;
            }
        });
    }

    /**
     * Counts the StatesDB states for the trimmed country now in the field. Each call opens and
     * closes its own StatesDB.
     */
    private int getStateCount() {
        StatesDB statesDB = new StatesDB(this);
        int count = statesDB.GetStateCount(etCountry.getText().toString().trim());
        statesDB.close();
        return count;
    }

    @Override
    public void ShowCountries() {
        // The list is taken from CountriesDB at first use; later changes to the table do not reach
        // this dialog.
        if (alertCountry == null) {
            CountriesDB countriesDB = new CountriesDB(this);
            final String[] countries = countriesDB.GetCountries();
            countriesDB.close();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(countries, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // SetCountry compares ignoring case, so picking the same country again keeps
                    // the typed or picked state.
                    SetCountry(countries[i]);
                    // The state list is built again for the new country.
                    alertState = null;
                }
            });
            alertCountry = builder.create();
        }
        // One touch delivers several events (down, up), and each one calls here; the isShowing
        // check keeps a single dialog on screen.
        if (!alertCountry.isShowing()) {
            alertCountry.show();
        }
    }

    /**
     * A changed country clears the state. With states stored for the country the state can only
     * be picked from their list (input type 0), otherwise it is typed.
     */
    void SetCountry(String country) {
        String previous = etCountry.getText().toString();
        etCountry.setText(country);
        // Example: "canada" after "Canada" counts as the same country and keeps the state.
        if (!previous.equalsIgnoreCase(country)) {
            etState.setText("");
        }
        // Worked out after the new text is set, so the count is for the new country.
        etState.setInputType(getStateCount() > 0 ? 0 : 1);
    }

    @Override
    public void ShowStates() {
        // The list holds the StatesDB states of the country that is in the field when the dialog
        // is built.
        if (alertState == null) {
            StatesDB statesDB = new StatesDB(this);
            final String[] states = statesDB.GetStates(etCountry.getText().toString().trim());
            statesDB.close();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(states, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    etState.setText(states[i]);
                }
            });
            alertState = builder.create();
        }
        if (!alertState.isShowing()) {
            alertState.show();
        }
    }

    @Override
    public void onStart() {
        // isCreated comes from BaseActivity; the slide-in animation is set only while it is false.
        if (!isCreated) {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
        super.onStart();
    }

    /**
     * An enabled view gets the brand colour; a disabled one gets grey and takes no clicks. Corners
     * are 5 dp, converted to pixels for this screen.
     */
    private void SetBackground(boolean isEnabled, View view) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(isEnabled ? Constants.brandcolor : Color.parseColor("#999999"));
        shape.setCornerRadius(CommonFunctions.convertDpToPixel(5.0f, this));
        view.setBackground(shape);
        view.setEnabled(isEnabled);
    }
}
