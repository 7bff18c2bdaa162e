/*
 * Adds the registration's bill balance and the cart total from UserSessionPriceDB into one amount
 * shown on the pay button. Pay checks the card fields, builds a payment record with a masked
 * account number, stores it as an order through CreateOrderDB and sends that order's XML to the
 * service. runOrder reads ERROR_MESSAGE from the reply and either deletes the stored order and
 * shows the confirmation, or shows the error. onNeutralButtonClick then ends the screen with
 * RESULT_OK.
 */
package com.ElneZa.MemberSuite.Events;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.CreateOrderDB;
import com.ElneZa.MemberSuite.Databases.UserSessionPriceDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.RegPaymentInfoBean;
import com.ElneZa.MemberSuite.bean.RegistrationBean;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;

/**
 * Card payment of the cart, opened from CheckoutActivity (request 1010) with the SELECTED_BEAN
 * of the registration. The amount is the unpaid balance plus the cart's items not yet paid. The
 * paid order is stored (CreateOrderDB) and sent to the service, which buys the cart; once it has
 * taken the order the local copy is deleted and the screen closes with RESULT_OK.
 */
public class RegCardInfoActivity extends BaseActivity {

    private RegistrationBean selectedRegBean;
    private EditText etCardHolder, etCardNumber, etExpiry, etCvv;
    private MaterialButtonPlus btn_pay;
    /**
     * Summed once in onCreate; the order is saved with this value, not with one recomputed when
     * the user pays.
     */
    private float amount = 0.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg_card_info);
        // SELECTED_BEAN is read only when present; without it selectedRegBean stays null and only
        // the cart total is counted.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("SELECTED_BEAN"))
            selectedRegBean = (RegistrationBean) getIntent().getSerializableExtra("SELECTED_BEAN");

        setHeader(getMessage(this, "Title_CheckOut"));
        ((TextView) findViewById(R.id.txtHeader)).setText(getMessage(this, "Title_CheckOut"));
        findViewById(R.id.LHeader).setBackgroundColor(Constants.Eventbrandcolor);
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        etCardHolder = (EditText) findViewById(R.id.etCardHolder);
        etCardNumber = (EditText) findViewById(R.id.etCardNumber);
        etExpiry = (EditText) findViewById(R.id.etExpiry);
        etCvv = (EditText) findViewById(R.id.etCvv);
        etCardHolder.setHint(getMessage(this, "APP_Card_Holder"));
        etCardNumber.setHint(getMessage(this, "APP_Card_Number"));
        etExpiry.setHint(getMessage(this, "APP_Card_Expiry"));
        etCvv.setHint(getMessage(this, "APP_Card_CVV"));

        // The same total as checkout shows: the unpaid balance and the items not paid yet.
        if (selectedRegBean != null && CommonFunctions.HasValue(selectedRegBean.getBILL_BALANCE()))
            amount += Float.parseFloat(selectedRegBean.getBILL_BALANCE());
        UserSessionPriceDB priceDB = new UserSessionPriceDB(this);
        amount += priceDB.getTotalPrice();
        priceDB.close();

        String Btn_Pay = getMessage(this, "Btn_Pay");
        // Shown with two decimals, so 65.5 appears as "$65.50".
        SpannableString spannable = new SpannableString(Btn_Pay + " $" + String.format("%.2f", amount));
        // Only the label, from 0 to its length, is bold; the amount stays plain.
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, Btn_Pay.length(), 0);
        btn_pay = (MaterialButtonPlus) findViewById(R.id.btn_pay);
        btn_pay.setTag("donotchangefont");
        btn_pay.setText(spannable);
        btn_pay.setBackgroundColor(Constants.Eventbrandcolor);
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pay();
            }
        });
        changeFontSize(this);
    }

    @Override
    public void updateStatusBar() {
        // Pushes the header below the status bar and keeps the root above the navigation bar from
        // KitKat on, and adds FLAG_LAYOUT_NO_LIMITS only before Lollipop.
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

    private void Pay() {
        String cardNumber = etCardNumber.getText().toString().trim();
        // The card number needs at least four characters so the masking substring below has four
        // to take; the holder, expiry and CVV are only checked for being non-empty.
        if (!CommonFunctions.HasValue(etCardHolder.getText().toString().trim()) || cardNumber.length() < 4
                || !CommonFunctions.HasValue(etExpiry.getText().toString().trim())
                || !CommonFunctions.HasValue(etCvv.getText().toString().trim())) {
            ShowAlert(getMessage(this, "fillAllRequireFields"));
            return;
        }
        // Only the last four digits of the card are kept with the order.
        String account = "XXXX" + cardNumber.substring(cardNumber.length() - 4);
        RegPaymentInfoBean data = new RegPaymentInfoBean();
        // The record is marked completed with an empty gateway transaction id and status, and both
        // the payment type and the API type are CARD.
        data.setStatus("COMPLETED");
        data.setAPIType("CARD");
        data.setAPI_TRAN_ID("");
        data.setAPI_STATUS("");
        data.setPAYMENT_TYPE("CARD");
        // Reads the bean's meeting and id, which identify the registration being paid.
        data.setMEETING(selectedRegBean.getMEETING());
        data.setID(selectedRegBean.getID());
        data.setAPI_ACCOUNT_NO(account);
        data.setCARD_NUM(account);

        String XML = "";
        CreateOrderDB createOrderDB = new CreateOrderDB(this);
        // The XML is built only when the save reports a positive result; otherwise, or when the
        // XML is empty, nothing is sent and no message appears.
        if (createOrderDB.saveSuccessfullOrder(data, amount) > 0) {
            XML = createOrderDB.createXMLForOrderData();
        }
        createOrderDB.close();
        if (CommonFunctions.HasValue(XML)) {
            SaveOrder(XML);
        }
    }

    private void SaveOrder(String XML) {
        if (CommonFunctions.checkNetworkRechability(this)) {
            WSResponce ws = new WSResponce(this);
            // Posts the order to InsertUpdateRecord with a body built from the GetUserCart string
            // and the order XML; runOrder handles the reply.
            WSRequest obj = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runOrder, WSResponce.METHOD_POST);
            obj.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserCart), "", "", XML));
            obj.SetUploadJsonResponce(true);
            obj.SetReadResponse(true);
            ws.AddRequest(obj);
            ws.Start();
        } else {
            // The order stays stored and is sent before the next registration.
            ShowAlert(getMessage(this, "internetUnavailable"));
        }
    }

    private RunnableResponse runOrder = new RunnableResponse() {
        @Override
        public void run() {
            // An empty reply does nothing: the stored order is kept and no message is shown.
            if (CommonFunctions.HasValue(Response)) {
                // The result arrives in the ERROR_MESSAGE field even on success, and it is
                // compared without regard to case.
                String ERROR_MESSAGE = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (ERROR_MESSAGE.equalsIgnoreCase("success")) {
                    CreateOrderDB createOrderDB = new CreateOrderDB(RegCardInfoActivity.this);
                    createOrderDB.DeleteOrder();
                    createOrderDB.close();
                    ShowAlertSingleButton(getMessage(RegCardInfoActivity.this, "APP_ConfirmationPayment"), getMessage(RegCardInfoActivity.this, "APP_BackToEvent"));
                } else {
                    // The order the service refused, or whose payment was declined, is not sent again.
                    if (ERROR_MESSAGE.equalsIgnoreCase("SP_RegistrationModified") || ERROR_MESSAGE.equalsIgnoreCase("APP_PaymentDeclined")) {
                        CreateOrderDB createOrderDB = new CreateOrderDB(RegCardInfoActivity.this);
                        createOrderDB.DeleteOrder();
                        createOrderDB.close();
                    }
                    // Any other value is used as a message key, so the service's code chooses the
                    // text shown; failures other than these two keep the stored order.
                    ShowAlert(getMessage(RegCardInfoActivity.this, ERROR_MESSAGE));
                }
            }
        }
    };

    @Override
    public void onNeutralButtonClick() {
        super.onNeutralButtonClick();
        // After the confirmation the payment is done: back to checkout with RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }
}
