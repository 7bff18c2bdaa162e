/*
 * Shows a checkout screen for the event in the selected registration. Each time the screen starts
 * it asks the server for the user's cart. It then reads registration and program items back from
 * the local UserSessionPriceDB and draws them in three sections, with an extra unpaid-balance row
 * when the bill balance is positive. The balance plus the database total decides whether the
 * button shows a pay amount or save. When items exist, the whole cart is posted back as XML tagged
 * "MANAGE". A zero total saves a completed order locally and posts it tagged "SAVE_ORDER", while a
 * positive total opens the card screen and passes its OK result back. runCartUpdate.object carries
 * the tag of the pending post so the shared reply handler knows which case it is answering.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.CreateOrderDB;
import com.ElneZa.MemberSuite.Databases.UserCartDB;
import com.ElneZa.MemberSuite.Databases.UserSessionPriceDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.RegPaymentInfoBean;
import com.ElneZa.MemberSuite.bean.RegistrationBean;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;

/**
 * Expects the launching intent to carry a RegistrationBean under SELECTED_BEAN, because its
 * meeting feeds the cart request and its meeting and ID feed the saved order.
 */
public class CheckoutActivity extends BaseActivity {

    private final String TAG = CheckoutActivity.class.getSimpleName();

    private MaterialButtonPlus btn_next;

    /**
     * Each item section has an inner list layout that gets the rows and an outer container whose
     * visibility is toggled as a whole.
     */
    private LinearLayout llRegItems, llProgramItems, llBillBalance;
    private LinearLayout llRegItemsContainer, llProgramItemsContainer, llBillBalanceContainer;
    private TextViewPlus txtRegItems, txtProgramItems, txtBillBalance;

    /**
     * Both lists are replaced on every cart reply with fresh reads from UserSessionPriceDB, and
     * they stay null until the first reply arrives.
     */
    private ArrayList<RegistrationBean> alRegItems, alProgramItems;

    private RegistrationBean selectedRegBean;

    /**
     * Kept as the raw string from the first cart item and parsed with Float.parseFloat wherever a
     * number is needed.
     */
    private String BILL_BALANCE;
    /**
     * Synthetic row for the unpaid balance, present only when BILL_BALANCE is above zero; it is
     * drawn first and written first into the cart XML.
     */
    private RegistrationBean billBalanceBean;

    /**
     * Only addDataItem sets this to true, so runCart clears it before each redraw and reads it
     * after showData to pick the button behaviour.
     */
    private boolean isOutOfQty = false;

    /**
     * Read from UserCartDB after each cart reply and stamped into every item fragment of the
     * checkout XML.
     */
    private String CART_ID;

    // WS
    private RunnableResponse runCart = new RunnableResponse() {

        // Handles the reply to the GetData cart request; an empty Response ends in an error dialog
        // that closes the screen.
        @Override
        public void run() {
            super.run();
            if (CommonFunctions.HasValue(Response)) {
                // refresh the data
                if (alRegItems != null) {
                    alRegItems.clear();
                }
                if (alProgramItems != null) {
                    alProgramItems.clear();
                }
                // Cleared so that a balance row from an earlier reply does not survive when the
                // new data has no positive balance.
                billBalanceBean = null;

                // Reset here because addDataItem can only turn it on, never off.
                isOutOfQty = false;
                UserSessionPriceDB userPriceDB = new UserSessionPriceDB(CheckoutActivity.this);
                alRegItems = userPriceDB.fetchRegDataForChkout();
                alProgramItems = userPriceDB.fetchProgramDataForChkout();
                userPriceDB.close();

                // Ends up false only when both lists are empty; in that case no MANAGE post is
                // sent and the button shows the capacity alert instead of paying.
                boolean hasItem = true;

                if (alRegItems != null && alRegItems.size() > 0) {
                    //Registration Items
                    BILL_BALANCE = alRegItems.get(0).getBILL_BALANCE();
                    hasItem = true;
                } else if (alProgramItems != null && alProgramItems.size() > 0) {
                    //Program Items
                    BILL_BALANCE = alProgramItems.get(0).getBILL_BALANCE();
                    hasItem = true;
                } else {
                    hasItem = false;
                }

                UserCartDB userCartDB = new UserCartDB(CheckoutActivity.this);
                CART_ID = userCartDB.getCART_ID();
                userCartDB.close();

                //Customer Balance
                if (CommonFunctions.HasValue(BILL_BALANCE) && Float.parseFloat(BILL_BALANCE) > 0) {
                    // The row gets quantity 1 and available quantity 1, so addDataItem neither
                    // marks it as returned nor flags it out of stock.
                    billBalanceBean = new RegistrationBean();
                    billBalanceBean.setID(GetUserID());
                    billBalanceBean.setPROD_TYPE("MEETING");
                    billBalanceBean.setPRODUCT_CODE("BALANCE");
                    billBalanceBean.setTITLE(APP_UnpaidBalItem);
                    billBalanceBean.setPAID_AMOUNT(BILL_BALANCE);
                    billBalanceBean.setIS_PURCHASED(true);
                    billBalanceBean.setQUANTITY_ORDERED("1");
                    billBalanceBean.setT_QUANTITY_ORDERED("1");
                    billBalanceBean.setAVAILABLE_QTY("1");
                    billBalanceBean.setMEETING(GetEventCode());
                    billBalanceBean.setPRICE(BILL_BALANCE);
                }

                // Must run before the listener is chosen below, since drawing the rows is what
                // sets isOutOfQty.
                showData();

                // Calculate price
                calculateTotalPrice();

                // An out-of-stock row or an empty cart makes the button only show the
                // capacity-full message.
                if (isOutOfQty || !hasItem) {
                    btn_next.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ShowAlert(CommonActivity.getMessage(CheckoutActivity.this, "SP_CartFunctionCapacityFull"));
                        }
                    });
                } else {
                    // Reinstalls the normal listener, because an earlier reply may have replaced
                    // it with the alert-only one.
                    btn_next.setOnClickListener(clickListener);
                }

                if (hasItem) {
                    manageCartItem();
                }

            } else {
                String strError = CommonActivity.getMessage(CheckoutActivity.this, "APP_CartServerError");
                // ErrorDialog finishes the activity once it is dismissed.
                ErrorDialog(strError);
            }
        }
    };

    //manageCart
    private RunnableResponse runCartUpdate = new RunnableResponse() {

        // Handles the reply to InsertUpdateRecord; it reads ERROR_MESSAGE from the reply and
        // compares it with "success" ignoring case, then branches on the tag that updateUserCart
        // stored in object.
        @Override
        public void run() {

            if (CommonFunctions.HasValue(Response)) {
                String ERROR_MESSAGE = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE"); // ERROR_MESSAGE

                if (ERROR_MESSAGE.equalsIgnoreCase("success")) {
                    if (runCartUpdate.object.toString().equalsIgnoreCase("MANAGE")) {

                    } else if (runCartUpdate.object.toString().equalsIgnoreCase("SAVE_ORDER")) {
                        //Delete the Saved order from database from here

                        CreateOrderDB createOrderDB = new CreateOrderDB(CheckoutActivity.this);
                        // The server has accepted the saved order, so the locally stored order is
                        // removed before the confirmation is shown.
                        createOrderDB.DeleteOrder();
                        createOrderDB.close();

                        ShowAlertSingleButton(CommonActivity.getMessage(CheckoutActivity.this, "APP_ConfirmationPayment"), CommonActivity.getMessage(CheckoutActivity.this, "APP_BackToEvent"));
                    }
                } else {
                    // A failure code doubles as the message key, so the text shown is the
                    // localized message for that code.
                    String strError = CommonActivity.getMessage(CheckoutActivity.this, ERROR_MESSAGE);

                    // When the registration has changed on the server, the local order is dropped
                    // and RegChangedDialog sends the message back to the caller.
                    if (ERROR_MESSAGE.equalsIgnoreCase("SP_RegistrationModified")) {
                        //Error Message
                        CreateOrderDB createOrderDB = new CreateOrderDB(CheckoutActivity.this);
                        createOrderDB.DeleteOrder();
                        createOrderDB.close();

                        RegChangedDialog(strError);

                    } else {
                        ShowAlert(strError);
                    }
                }
            }
        }
    };

    @Override
    public void onStart() {
        // Picks the transition pair from isCreated and then clears the flag, so every later start
        // uses the other pair.
        if (isCreated) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        } else {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
        isCreated = false;

        super.onStart();
        // Refetches the cart on every start, including the return from the card screen, so the
        // list and total always reflect the server.
        getUserCart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UseActivityAnimation = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkout_activity);
        setHeader(getMessage(CheckoutActivity.this, "Title_CheckOut"));

        // Only a SELECTED_BEAN extra is read; without it selectedRegBean stays null.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("SELECTED_BEAN")) {
            selectedRegBean = (RegistrationBean) getIntent().getSerializableExtra("SELECTED_BEAN");
        }

        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // These labels are cached in fields; Btn_Pay and Btn_Save also act as markers that
        // clickListener matches against the button text.
        APP_To = getMessage(CheckoutActivity.this, "APP_To");
        Btn_Pay = getMessage(CheckoutActivity.this, "Btn_Pay");
        Btn_Save = getMessage(CheckoutActivity.this, "Btn_Save");

        APP_UnpaidBalItem = getMessage(CheckoutActivity.this, "APP_UnpaidBalItem");
        APP_Returned = getMessage(CheckoutActivity.this, "APP_Returned");
        APP_Item_NotAvailable = getMessage(CheckoutActivity.this, "APP_Item_NotAvailable");

        btn_next = (MaterialButtonPlus) findViewById(R.id.btn_next);
        btn_next.setTag("donotchangefont");
        btn_next.setText(getMessage(CheckoutActivity.this, "Btn_Next"));
        btn_next.setBackgroundColor(Constants.Eventbrandcolor);
        // Starting listener; each cart reply may swap it for the alert-only listener or restore
        // it.
        btn_next.setOnClickListener(clickListener);

        txtRegItems = (TextViewPlus) findViewById(R.id.txtRegItems);
        txtRegItems.setTag("donotchangefont");
        txtRegItems.setText(getMessage(CheckoutActivity.this, "APP_RegItems"));

        txtProgramItems = (TextViewPlus) findViewById(R.id.txtProgramItems);
        txtProgramItems.setTag("donotchangefont");
        txtProgramItems.setText(getMessage(CheckoutActivity.this, "APP_ProItems"));

        txtBillBalance = (TextViewPlus) findViewById(R.id.txtBillBalance);
        txtBillBalance.setTag("donotchangefont");
        txtBillBalance.setText(getMessage(CheckoutActivity.this, "APP_UnpaidBalance"));

        llProgramItems = (LinearLayout) findViewById(R.id.llProgramItems);
        llRegItems = (LinearLayout) findViewById(R.id.llRegItems);
        llBillBalance = (LinearLayout) findViewById(R.id.llBillBalance);

        llRegItemsContainer = (LinearLayout) findViewById(R.id.llRegItemsContainer);
        llProgramItemsContainer = (LinearLayout) findViewById(R.id.llProgramItemsContainer);
        llBillBalanceContainer = (LinearLayout) findViewById(R.id.llBillBalanceContainer);

        changeFontSize(CheckoutActivity.this);
    }

    /**
     * Chooses the action from the button text set by calculateTotalPrice. Save must match exactly,
     * while Pay is a containment test because the text also holds the amount, such as Btn_Pay
     * followed by " $12.50".
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v == btn_next) {
                if (btn_next.getText().toString().equalsIgnoreCase(Btn_Save)) {
                    String XML = "";
                    RegPaymentInfoBean data = new RegPaymentInfoBean();
                    // A zero-total order is recorded as completed with empty payment fields and an
                    // amount of 0.0f.
                    data.setStatus("COMPLETED");
                    data.setAPIType("");
                    data.setAPI_TRAN_ID("");
                    data.setAPI_STATUS("");
                    data.setPAYMENT_TYPE("");
                    data.setMEETING(selectedRegBean.getMEETING());
                    data.setID(selectedRegBean.getID());
                    data.setAPI_ACCOUNT_NO("");
                    CreateOrderDB creAttendeeDB = new CreateOrderDB(CheckoutActivity.this);
                    // The XML is built only when saveSuccessfullOrder returns a positive count;
                    // otherwise XML stays empty and nothing is posted.
                    if (creAttendeeDB.saveSuccessfullOrder(data, 0.0f) > 0) {
                        XML = creAttendeeDB.createXMLForOrderData();
                    }
                    creAttendeeDB.close();

                    if (CommonFunctions.HasValue(XML)) {
                        updateUserCart(XML, "SAVE_ORDER");
                    }
                } else if (btn_next.getText().toString().contains(Btn_Pay)) {
                    Intent intent = new Intent(CheckoutActivity.this, RegCardInfoActivity.class);
                    intent.putExtra("SELECTED_BEAN", selectedRegBean);
                    // Request code 1010 is matched in onActivityResult to forward a successful
                    // payment.
                    startActivityForResult(intent, 1010);  //finish after success
                }
            }
        }
    };

    @Override
    public void updateStatusBar() {
        // From KitKat on, the header is pushed down by the status bar margin and the root is
        // raised by the navigation bar margin. The casts assume these views sit in a LinearLayout
        // and a FrameLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Below Lollipop: let the window extend behind the system bars
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            RelativeLayout headerId = (RelativeLayout) findViewById(R.id.headerId);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerId.getLayoutParams();
            params.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            headerId.setLayoutParams(params);

            LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
            FrameLayout.LayoutParams rootParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            rootParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            rootView.setLayoutParams(rootParams);
        }
    }

    /**
     * Fills the view with a 5dp rounded shape in the brand colour or grey and sets its enabled
     * state to match.
     */
    private void SetBackground(boolean isEnable, View view) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(isEnable ? Constants.Eventbrandcolor : Color.parseColor("#999999"));
        drawable.setCornerRadius(CommonFunctions.convertDpToPixel(5.0f, this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
        view.setEnabled(isEnable);
    }

    /**
     * Same rounding as SetBackground, but with a white fill and a 2px outline that is
     * brand-coloured or grey.
     */
    private void SetBackgroundBorder(boolean isEnable, View view) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#FFFFFF"));
        drawable.setStroke(2, isEnable ? Constants.Eventbrandcolor : Color.parseColor("#999999"));
        drawable.setCornerRadius(CommonFunctions.convertDpToPixel(5.0f, this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
        view.setEnabled(isEnable);
    }

    /**
     * Starts the GetData request; its reply is handled by runCart.
     */
    private void getUserCart() {
        if (CommonFunctions.checkNetworkRechability(CheckoutActivity.this)) {
            WSResponce ws = new WSResponce(CheckoutActivity.this);

            WSRequest obj = new WSRequest(Constants.WSUrl + "/GetData",
                    "", runCart, WSResponce.METHOD_POST);

            // Prepare database
            UserCartDB userCartDB = new UserCartDB(CheckoutActivity.this);
            // The request is given a UserCartDB with DeleteAllBeforeInsert set, and runCart later
            // reads CART_ID from UserCartDB.
            userCartDB.DeleteAllBeforeInsert = true;
            obj.SetdatabaseObj(userCartDB);

            // The request form data is built from the selected registration's meeting.
            String strFromData = CommonFunctions.getUserCartParam(selectedRegBean.getMEETING());
            obj.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserCart), "", strFromData));
            obj.SetUploadJsonResponce(true);
            obj.SetReadResponse(true);
            ws.AddRequest(obj);
            ws.Start();
        } else {
            // The "CART" tag makes the retry button call getUserCart again.
            RetryDialog(getMessage(CheckoutActivity.this, "internetUnavailable"), "CART");
        }
    }

    /**
     * Builds a single ROOT document with the balance row first, then registration items, then
     * program items. For example, a balance and two registration items give three fragments, all
     * stamped with CART_ID.
     */
    private void manageCartItem() {
        String XML = "<ROOT>";

        if (billBalanceBean != null) {
            XML += CommonFunctions.getUserCartXMLForCheckout(billBalanceBean, CART_ID, CheckoutActivity.this);
        }

        if (alRegItems != null && alRegItems.size() > 0) {
            for (RegistrationBean selectedBean : alRegItems) {
                XML += CommonFunctions.getUserCartXMLForCheckout(selectedBean, CART_ID, CheckoutActivity.this);
            }
        }

        if (alProgramItems != null && alProgramItems.size() > 0) {
            for (RegistrationBean selectedBean : alProgramItems) {
                XML += CommonFunctions.getUserCartXMLForCheckout(selectedBean, CART_ID, CheckoutActivity.this);
            }
        }
        XML += "</ROOT>";
        updateUserCart(XML, "MANAGE");
    }

    /**
     * Posts XML to InsertUpdateRecord. A single shared tag field holds forWhat, so the reply
     * handler sees whatever value the latest call set.
     */
    private void updateUserCart(String XML, String forWhat) {
        if (CommonFunctions.checkNetworkRechability(CheckoutActivity.this)) {
            runCartUpdate.object = forWhat; //transaction
            WSResponce ws = new WSResponce(CheckoutActivity.this);
            WSRequest obj = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord",
                    "", runCartUpdate, WSResponce.METHOD_POST);
            obj.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserCart), "", "", XML));
            obj.SetUploadJsonResponce(true);
            obj.SetReadResponse(true);
            ws.AddRequest(obj);
            ws.Start();
        } else {
            RetryDialog(getMessage(CheckoutActivity.this, "internetUnavailable"), "CART_UPDATE");
        }
    }

    /**
     * On OK it returns RESULT_OK with the message under "ERROR" and closes the screen.
     */
    private void RegChangedDialog(String sMsg) {
        ShowAlertSingleButton(getMessage(CheckoutActivity.this, "alertTitle"), sMsg, getMessage(this, "APP_OK"), new CustomDialog.AlertButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog alertDialog) {
                alertDialog.dismiss();

                Intent intent = new Intent();
                intent.putExtra("ERROR", sMsg);

                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Closes the screen with RESULT_OK and no data whenever the base class reports a
     * neutral-button click.
     */
    @Override
    public void onNeutralButtonClick() {
        super.onNeutralButtonClick();

        setResult(RESULT_OK);
        finish();
    }

    /**
     * Filled in onCreate; they are needed later by calculateTotalPrice, addDataItem and the
     * balance row.
     */
    private String APP_To, APP_Returned, APP_UnpaidBalItem, APP_Item_NotAvailable, Btn_Pay, Btn_Save;

    /**
     * Adds BILL_BALANCE to the database total. For example, "10" plus 15.5 makes the button read
     * Btn_Pay followed by " $25.50" with only the label bold. A total of zero or less shows
     * Btn_Save, which switches clickListener to the save path.
     */
    private void calculateTotalPrice() {
        float totalPrice = 0.0f;

        if (CommonFunctions.HasValue(BILL_BALANCE)) {
            totalPrice += Float.parseFloat(BILL_BALANCE);
        }

        UserSessionPriceDB userPriceDB = new UserSessionPriceDB(CheckoutActivity.this);
        totalPrice += userPriceDB.getTotalPrice();
        userPriceDB.close();

        if (totalPrice > 0) {
            String txtPrice = "$" + String.format("%.2f", totalPrice);
            String msg = Btn_Pay + " " + txtPrice;
            SpannableString spannable = new SpannableString(msg);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, Btn_Pay.length(), 0);
            btn_next.setText(spannable);
        } else {
            SpannableString spannable = new SpannableString(Btn_Save);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, Btn_Save.length(), 0);
            btn_next.setText(spannable);
        }
    }

    /**
     * Clears the old rows first, because showData runs again on every cart reply and would
     * otherwise stack duplicate rows.
     */
    private void showData() {
        // Remove old data
        if (llRegItems != null && llRegItems.getChildCount() > 0) {
            llRegItems.removeAllViews();
        }

        if (llProgramItems != null && llProgramItems.getChildCount() > 0) {
            llProgramItems.removeAllViews();
        }

        if (llBillBalance != null && llBillBalance.getChildCount() > 0) {
            llBillBalance.removeAllViews();
        }

        //Bill Balance
        if (billBalanceBean != null) {
            llBillBalanceContainer.setVisibility(View.VISIBLE);
            addDataItem(billBalanceBean, llBillBalance, true);
        } else {
            llBillBalanceContainer.setVisibility(View.GONE);
        }

        // Reg Items
        if (alRegItems != null && alRegItems.size() > 0) {
            llRegItemsContainer.setVisibility(View.VISIBLE);
            for (int iCount = 0; iCount < alRegItems.size(); iCount++) {
                // Passes true for the last row of each list so that row hides its divider.
                addDataItem(alRegItems.get(iCount), llRegItems, (iCount == (alRegItems.size() - 1)));
            }
        } else {
            llRegItemsContainer.setVisibility(View.GONE);
        }

        // Program Items
        if (alProgramItems != null && alProgramItems.size() > 0) {
            llProgramItemsContainer.setVisibility(View.VISIBLE);
            for (int iCount = 0; iCount < alProgramItems.size(); iCount++) {
                addDataItem(alProgramItems.get(iCount), llProgramItems, (iCount == (alProgramItems.size() - 1)));
            }
        } else {
            llProgramItemsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one row for an item, fills its title, dates, signed price and stock note, and
     * appends it to the given list layout.
     */
    private void addDataItem(RegistrationBean data, LinearLayout llContainer, boolean isLastItem) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.checkout_item_row_layout, null);

        View dividerView = view.findViewById(R.id.dividerView);
        if (isLastItem) {
            dividerView.setVisibility(View.GONE);
        }

        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtTitle.setTag("donotchangefont");

        TextView txtDuration = (TextView) view.findViewById(R.id.txtDuration);
        txtDuration.setTag("donotchangefont");

        TextView txtPrice = (TextView) view.findViewById(R.id.txtPrice);
        txtPrice.setTag("donotchangefont");

        TextView txtReturned = (TextView) view.findViewById(R.id.txtReturned);
        txtPrice.setTag("donotchangefont");

        TextView txtNoItem = (TextView) view.findViewById(R.id.txtNoItem);
        txtNoItem.setTag("donotchangefont");

        txtTitle.setText(data.getTITLE());

        if (data.getBEGIN_DATE() != null && data.getEND_DATE() != null) {
            // When the end falls on the same day or earlier, only the end time is appended on the
            // same line; otherwise the full end date goes on a new line.
            int days = CommonFunctions.daysBetween(data.getBEGIN_DATE(), data.getEND_DATE());

            if (days <= 0) {
                //Thu, 27 Sep, 4:00 pm
                String strSubTitle = CommonFunctions.convertDateToString("EEE, " + getCurrentDateFormat() + " - " + getCurrentHourFormat(), data.getBEGIN_DATE());
                strSubTitle += " " + APP_To.toLowerCase() + " " + CommonFunctions.convertDateToString(getCurrentHourFormat(), data.getEND_DATE());
                txtDuration.setText(strSubTitle);
            } else {
                //Thu, 27 Sep, 4:00 pm
                String strSubTitle = CommonFunctions.convertDateToString("EEE, " + getCurrentDateFormat() + " - " + getCurrentHourFormat(), data.getBEGIN_DATE());
                strSubTitle += " " + APP_To.toLowerCase() + "\n" + CommonFunctions.convertDateToString("EEE, " + getCurrentDateFormat() + " - " + getCurrentHourFormat(), data.getEND_DATE());
                txtDuration.setText(strSubTitle);
            }
        }

        // A purchased item with a quantity below 1 counts as returned. For example, price "20"
        // with quantity "0" shows "$ -20.00" and the Returned label.
        float price = Float.parseFloat(data.getPRICE());
        if (data.isIS_PURCHASED() && CommonFunctions.HasValue(data.getQUANTITY_ORDERED()) && Integer.parseInt(data.getQUANTITY_ORDERED()) < 1) {
            price *= -1;
            txtReturned.setText(APP_Returned);
            txtReturned.setVisibility(View.VISIBLE);
        } else {
            txtReturned.setVisibility(View.GONE);
        }

        String txtNetPrice = "$ " + String.format("%.2f", price);
        txtPrice.setText(txtNetPrice);

        // Check availability/usage
        if (CommonFunctions.HasValue(data.getQUANTITY_ORDERED()) && Integer.parseInt(data.getQUANTITY_ORDERED()) > 0) {
            if (!CommonFunctions.HasValue(data.getAVAILABLE_QTY()) || (CommonFunctions.HasValue(data.getAVAILABLE_QTY()) && Integer.parseInt(data.getAVAILABLE_QTY()) <= 0)) {
                //Item Not Available
                txtNoItem.setText(APP_Item_NotAvailable);
                txtNoItem.setVisibility(View.VISIBLE);
                isOutOfQty = true;
            } else {
                txtNoItem.setVisibility(View.GONE);
            }
        } else {
            txtNoItem.setVisibility(View.GONE);
        }

        llContainer.addView(view);
    }

    /**
     * Positive button: for "CART" it runs getUserCart again. The negative button only dismisses
     * the dialog.
     */
    private void RetryDialog(String message, final String WSFor) {
        showAlertWithTwoButton(getMessage(this, "APP_Warning_dots"), message, getMessage(this, "APP_Retry"), getMessage(this, "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog alertDialog) {
                alertDialog.dismiss();
                if (WSFor.equalsIgnoreCase("CART")) {
                    getUserCart();
                } else if (WSFor.equalsIgnoreCase("CART_UPDATE")) {

                }
            }

            @Override
            public void onNegativeButtonClick(Dialog alertDialog) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Dismissing this dialog also closes the screen, so no empty checkout stays open.
     */
    private void ErrorDialog(String message) {
        ShowAlertSingleButton(getMessage(CheckoutActivity.this, "alertTitle"), message, getMessage(this, "APP_OK"), new CustomDialog.AlertButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog alertDialog) {
                alertDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Only an OK result for request 1010 is forwarded, with the card screen's data, before
     * closing. Any other result leaves the screen open, and onStart refetches the cart.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1010) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }
}
