/*
 * Shows five text fields filled from the intent's extras and checks that both names are present
 * when Save is tapped. It then returns all five values, trimmed, in a result intent and finishes.
 * Leaving with back sets no result, so the caller gets no data and keeps its values.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

/**
 * Edits what the registration badge prints (request 1012 of RegBadgeActivity): the extras
 * FIRST_NAME, LAST_NAME, COMPANY, CITY and STATE come in, and the edited ones go back under the
 * same names with RESULT_OK. The badge is saved by RegBadgeActivity, not here.
 */
public class RegBadgeMaintenanceActivity extends BaseActivity {

    private EditText etFirstName, etLastName, etCompany, etCity, etState;
    private TextViewPlus txtSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg_badge_maintenance);
        setHeader(getMessage(this, "APP_Badge"));
        ((TextView) findViewById(R.id.txtHeader)).setText(getMessage(this, "APP_Badge"));
        findViewById(R.id.LHeader).setBackgroundColor(Constants.Eventbrandcolor);
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        etFirstName = (EditText) findViewById(R.id.etFirstName);
        etLastName = (EditText) findViewById(R.id.etLastName);
        etCompany = (EditText) findViewById(R.id.etCompany);
        etCity = (EditText) findViewById(R.id.etCity);
        etState = (EditText) findViewById(R.id.etState);
        etFirstName.setHint(getMessage(this, "APP_Firstname"));
        etLastName.setHint(getMessage(this, "APP_Lastname"));
        etCompany.setHint(getMessage(this, "APP_Company"));
        etCity.setHint(getMessage(this, "APP_City"));
        etState.setHint(getMessage(this, "APP_State"));

        Intent intent = getIntent();
        // A missing extra gives null, which the field shows as empty text.
        etFirstName.setText(intent.getStringExtra("FIRST_NAME"));
        etLastName.setText(intent.getStringExtra("LAST_NAME"));
        etCompany.setText(intent.getStringExtra("COMPANY"));
        etCity.setText(intent.getStringExtra("CITY"));
        etState.setText(intent.getStringExtra("STATE"));

        // The save control is the TextViewPlus found under the id imgSave.
        txtSave = (TextViewPlus) findViewById(R.id.imgSave);
        txtSave.setText(getMessage(this, "APP_Save"));
        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Save();
            }
        });
        changeFontSize(this);
    }

    @Override
    public void updateStatusBar() {
        // 19 is KitKat: from it on, the header is moved below the status bar and the root is
        // padded above the navigation bar by the stored margins, and FLAG_LAYOUT_NO_LIMITS is set
        // only on 19 and 20.
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            RelativeLayout headerId = (RelativeLayout) findViewById(R.id.headerId);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerId.getLayoutParams();
            params.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            headerId.setLayoutParams(params);
            findViewById(R.id.rootView).setPadding(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        }
    }

    // A badge needs both names; company, city and state may be empty.
    private void Save() {
        // Trimming first rejects a name made only of spaces; the first name is checked before the
        // last name, so only the first missing field is reported.
        if (!CommonFunctions.HasValue(etFirstName.getText().toString().trim())) {
            ShowAlert(getMessage(this, "enterFName"));
            return;
        }
        if (!CommonFunctions.HasValue(etLastName.getText().toString().trim())) {
            ShowAlert(getMessage(this, "enterLName"));
            return;
        }
        // The values are trimmed again here, so "  Ann " comes back as "Ann".
        Intent data = new Intent();
        data.putExtra("FIRST_NAME", etFirstName.getText().toString().trim());
        data.putExtra("LAST_NAME", etLastName.getText().toString().trim());
        data.putExtra("COMPANY", etCompany.getText().toString().trim());
        data.putExtra("CITY", etCity.getText().toString().trim());
        data.putExtra("STATE", etState.getText().toString().trim());
        // Only this path sets RESULT_OK, so the caller sees edited values only after a valid save.
        setResult(RESULT_OK, data);
        finish();
    }
}
