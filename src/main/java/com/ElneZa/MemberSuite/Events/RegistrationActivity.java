/*
 * Loads the user's cart for the meeting from the service into UserSessionPriceDB, then builds one
 * radio button per registration option and one check box per program item, each tagged with its
 * bean. GoNext writes the ticked state of every control back to the database. It requires a
 * registration option when the event has any, and at least one change. It then starts the badge
 * screen with the chosen option or, without options, the first program item. The result of that
 * chain is handed back unchanged.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.UserSessionPriceDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.RegistrationBean;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;

/**
 * Registration for an event (extra MEETING_CODE), opened with request 1010. The user's cart of
 * the event (GetUserCart) is kept in UserSessionPriceDB: one registration option is chosen and
 * any program items are ticked; what the user already bought starts chosen, and unticking it
 * returns it. Next marks the changes as the cart (IN_CART, QUANTITY_ORDERED) and goes on to the
 * badge (RegBadgeActivity), then checkout and payment; their RESULT_OK closes this screen with
 * RESULT_OK too.
 */
public class RegistrationActivity extends BaseActivity {

    /**
     * getStringExtra gives null when extras exist without this key.
     */
    private String MEETING_CODE = "";
    private RadioGroup rgRegItems;
    private LinearLayout llProgramItems, llRegItemsContainer, llProgramItemsContainer;
    private TextView txtMessage;
    private MaterialButtonPlus btn_next;
    /**
     * Replaced from the database in showData; GoNext reads them after the screen is built.
     */
    private ArrayList<RegistrationBean> alRegItems = new ArrayList<>(), alProgramItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_activity);
        if (getIntent() != null && getIntent().getExtras() != null)
            MEETING_CODE = getIntent().getStringExtra("MEETING_CODE");

        setHeader(getMessage(this, "APP_Register"));
        ((TextView) findViewById(R.id.txtHeader)).setText(getMessage(this, "APP_Register"));
        findViewById(R.id.LHeader).setBackgroundColor(Constants.Eventbrandcolor);
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((TextViewPlus) findViewById(R.id.txtRegItems)).setText(getMessage(this, "APP_RegItems"));
        ((TextViewPlus) findViewById(R.id.txtProgramItems)).setText(getMessage(this, "APP_ProItems"));
        rgRegItems = (RadioGroup) findViewById(R.id.rgRegItems);
        llProgramItems = (LinearLayout) findViewById(R.id.llProgramItems);
        llRegItemsContainer = (LinearLayout) findViewById(R.id.llRegItemsContainer);
        llProgramItemsContainer = (LinearLayout) findViewById(R.id.llProgramItemsContainer);
        txtMessage = (TextView) findViewById(R.id.txtMessage);

        btn_next = (MaterialButtonPlus) findViewById(R.id.btn_next);
        btn_next.setTag("donotchangefont");
        btn_next.setText(getMessage(this, "Btn_Next"));
        btn_next.setBackgroundColor(Constants.Eventbrandcolor);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoNext();
            }
        });

        getUserCart();
        changeFontSize(this);
    }

    @Override
    public void updateStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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

    private void getUserCart() {
        WSResponce ws = new WSResponce(this);
        WSRequest obj = new WSRequest(Constants.WSUrl + "/GetData", "", runCart, WSResponce.METHOD_POST);
        UserSessionPriceDB priceDB = new UserSessionPriceDB(this);
        // The stored cart is cleared before the reply is inserted, so each load replaces it
        // instead of adding to it.
        priceDB.DeleteAllBeforeInsert = true;
        // The request is given priceDB, and showData later reads the items from that database
        // rather than from a response string.
        obj.SetdatabaseObj(priceDB);
        obj.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserCart), "",
                CommonFunctions.getUserCartParam(MEETING_CODE)));
        obj.SetUploadJsonResponce(true);
        ws.AddRequest(obj);
        ws.SetShowNetNotavalableMessage(true);
        ws.Start();
    }

    private RunnableResponse runCart = new RunnableResponse() {
        @Override
        public void run() {
            // On failure the controls stay empty and only the cart error is shown.
            if (isSuccess) {
                showData();
            } else {
                ShowAlert(getMessage(RegistrationActivity.this, "APP_CartServerError"));
            }
        }
    };

    // An item counts as chosen when it is bought and not being returned, or put in the cart.
    private boolean isChosen(RegistrationBean item) {
        int quantity = 0;
        try {
            // A missing or non-numeric quantity counts as 0, so the item starts unchosen.
            quantity = Integer.parseInt(item.getQUANTITY_ORDERED());
        } catch (Exception e) {
        }
        // A bought option with quantity "0" is being returned and starts unticked, while one that
        // is bought or in the cart with "1" starts ticked.
        return (item.isIS_PURCHASED() || item.isIN_CART()) && quantity > 0;
    }

    private String getItemText(RegistrationBean item) {
        String text = item.getTITLE();
        if (CommonFunctions.HasValue(item.getPRICE()))
            text += "\n$ " + String.format("%.2f", Float.parseFloat(item.getPRICE()));
        return text;
    }

    private void showData() {
        UserSessionPriceDB priceDB = new UserSessionPriceDB(this);
        alRegItems = priceDB.fetchRegOptions();
        alProgramItems = priceDB.fetchProgramItems();
        priceDB.close();

        rgRegItems.removeAllViews();
        boolean isRegistered = false;
        for (RegistrationBean item : alRegItems) {
            RadioButton radioButton = new RadioButton(this);
            // A generated id lets the RadioGroup check and report the button, and the tag carries
            // the bean that GoNext reads back.
            radioButton.setId(View.generateViewId());
            radioButton.setText(getItemText(item));
            radioButton.setTag(item);
            rgRegItems.addView(radioButton);
            if (isChosen(item)) {
                // If several options count as chosen, the last one checked stays, since a
                // RadioGroup keeps only one.
                rgRegItems.check(radioButton.getId());
            }
            // Any bought option, ticked or not, marks the user as registered and retitles the
            // screen.
            isRegistered |= item.isIS_PURCHASED();
        }
        llRegItemsContainer.setVisibility(alRegItems.size() > 0 ? View.VISIBLE : View.GONE);

        llProgramItems.removeAllViews();
        for (RegistrationBean item : alProgramItems) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(getItemText(item));
            checkBox.setTag(item);
            checkBox.setChecked(isChosen(item));
            llProgramItems.addView(checkBox);
        }
        llProgramItemsContainer.setVisibility(alProgramItems.size() > 0 ? View.VISIBLE : View.GONE);

        if (isRegistered) {
            setHeader(getMessage(this, "APP_EditRegistration"));
            ((TextView) findViewById(R.id.txtHeader)).setText(getMessage(this, "APP_EditRegistration"));
        }
        // With nothing to offer, the Next button is hidden, so GoNext cannot run on an empty
        // screen.
        if (alRegItems.size() == 0 && alProgramItems.size() == 0) {
            txtMessage.setText(getMessage(this, "noRecord"));
            txtMessage.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.GONE);
        } else {
            txtMessage.setVisibility(View.GONE);
            btn_next.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the choice of each item as the cart: a chosen item not bought yet goes in with
     * quantity 1, a bought item no longer chosen goes in with quantity 0 (returned), and the
     * others stay out.
     */
    private boolean SaveChoice(UserSessionPriceDB priceDB, RegistrationBean item, boolean chosen) {
        // The result tells whether the choice differs from what was bought: chosen and bought
        // gives false with quantity 1, and neither gives false with quantity 0.
        boolean inCart = chosen != item.isIS_PURCHASED();
        priceDB.updateCartItem(item.getPRODUCT_CODE(), inCart, chosen ? "1" : "0");
        return inCart;
    }

    private void GoNext() {
        RegistrationBean selectedRegBean = null;
        if (rgRegItems.getCheckedRadioButtonId() != View.NO_ID) {
            // The checked id belongs to a button created in showData, so findViewById finds it and
            // its tag is a RegistrationBean.
            selectedRegBean = (RegistrationBean) findViewById(rgRegItems.getCheckedRadioButtonId()).getTag();
        }
        // Registering means choosing one of the registration options, when the event has any.
        if (alRegItems.size() > 0 && selectedRegBean == null) {
            ShowAlert(getMessage(this, "APP_Choose_option"));
            return;
        }

        boolean hasItem = false;
        UserSessionPriceDB priceDB = new UserSessionPriceDB(this);
        // Every control is written, unchanged ones with inCart false, so the stored cart follows
        // only the current ticks on each tap of Next.
        for (int i = 0; i < rgRegItems.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) rgRegItems.getChildAt(i);
            // Using |= still calls SaveChoice for every control, whereas a short-circuit || would
            // skip the writes after the first change.
            hasItem |= SaveChoice(priceDB, (RegistrationBean) radioButton.getTag(), radioButton.isChecked());
        }
        for (int i = 0; i < llProgramItems.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) llProgramItems.getChildAt(i);
            hasItem |= SaveChoice(priceDB, (RegistrationBean) checkBox.getTag(), checkBox.isChecked());
        }
        priceDB.close();

        // Nothing changed against what the user already has.
        if (!hasItem) {
            ShowAlert(getMessage(this, "APP_Choose_option"));
            return;
        }
        if (selectedRegBean == null) {
            // Reached only when the event has no registration options; hasItem was then set by a
            // check box, so alProgramItems holds at least one item.
            selectedRegBean = alProgramItems.get(0);
        }
        Intent intent = new Intent(this, RegBadgeActivity.class);
        intent.putExtra("SELECTED_BEAN", selectedRegBean);
        // Request code 1010: the badge, checkout and payment pass their RESULT_OK back here.
        startActivityForResult(intent, 1010);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1010 && resultCode == RESULT_OK) {
            // The data from the badge chain is passed on as this screen's result.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
