/*
 * Builds and shows modal dialogs in the CustomDialog style from two layouts, one with a single
 * button and one with two, each with an optional check box. Every show method follows the same
 * order: create the Dialog, drop the title bar, set the layout, make it non-cancellable and full
 * width, then fill title and message. It then wires the buttons and shows the dialog. Button
 * clicks only pass the Dialog to the caller's listener and never dismiss it, so listeners must
 * close it themselves. GetDrawable and GetDrawableMutate load and tint the check box icons.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.ElneZa.MemberSuite.R;
import com.google.android.material.button.MaterialButton;

/**
 * Shows the app's custom alert dialogs with one or two buttons and an optional check box.
 */

public class CustomDialog {
    /**
     * Both callbacks receive the shown Dialog, so the handler can dismiss it or read its views.
     */
    public interface AlertTwoButtonListener {
        void onPositiveButtonClick(Dialog dialog);

        void onNegativeButtonClick(Dialog dialog);
    }

    public interface AlertButtonListener {
        void onPositiveButtonClick(Dialog dialog);
    }

    /**
     * The listener is not checked for null here. A null one only fails, with NullPointerException,
     * when a button is tapped.
     */
    public void showAlertWithTwoButton(Context context, String title, String message
            , String positiveButtonText, String negativeButtonText,
                                       AlertTwoButtonListener alertTwoButtonListener) {

        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        // requestWindowFeature must run before setContentView; Android throws if the feature is
        // requested after content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_two_button);
        // With both cancel routes off, neither the back key nor an outside touch closes the
        // dialog, so the only way out is a listener calling dismiss.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Sizing the window after setting the content makes it span the screen width while its
        // height follows the content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        TextView txtAlertTitle = dialog.findViewById(R.id.txt_alert_title);

        // When CommonFunctions.HasValue(title) is false the title is set GONE, so its space
        // collapses and the message moves up.
        if (CommonFunctions.HasValue(title)) {
            txtAlertTitle.setText(title);
        } else {
            txtAlertTitle.setVisibility(View.GONE);
        }
        TextView txtAlertMessage = dialog.findViewById(R.id.txt_alert_message);
        txtAlertMessage.setText(message);

        MaterialButton btnPositive = dialog.findViewById(R.id.btn_positive);
        btnPositive.setText(positiveButtonText);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only hands the dialog to the listener; if the listener does not call
                // dismiss, the dialog stays open.
                alertTwoButtonListener.onPositiveButtonClick(dialog);
            }
        });

        MaterialButton btnNegative = dialog.findViewById(R.id.btn_negative);
        btnNegative.setText(negativeButtonText);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertTwoButtonListener.onNegativeButtonClick(dialog);
            }
        });

        dialog.show();
    }

    /**
     * Single-button version of the same flow, built on alert_single_button.
     */
    public void showAlert(Context context, String title, String message
            , String positiveButtonText, AlertButtonListener alertButtonListener) {

        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_single_button);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        TextView txtAlertTitle = dialog.findViewById(R.id.txt_alert_title);
        if (CommonFunctions.HasValue(title)) {
            txtAlertTitle.setText(title);
        } else {
            // INVISIBLE keeps the title's space, so an untitled single-button dialog leaves a gap
            // above the message, unlike the two-button methods.
            txtAlertTitle.setVisibility(View.INVISIBLE);
        }
        TextView txtAlertMessage = dialog.findViewById(R.id.txt_alert_message);
        txtAlertMessage.setText(message);

        MaterialButton btnPositive = dialog.findViewById(R.id.btn_positive);
        btnPositive.setText(positiveButtonText);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertButtonListener.onPositiveButtonClick(dialog);
            }
        });

        dialog.show();
    }

    /**
     * Same as showAlertWithTwoButton plus a check box whose changes go to onCheckedChangeListener.
     * The box is forced visible here, while showAlertWithTwoButton, on the same layout, leaves it
     * as the layout declares.
     */
    public void showAlertWithTwoButtonCheckbox(Context context, String title, String message
            , String checkBoxText, String positiveButtonText, String negativeButtonText,
                                               AlertTwoButtonListener alertTwoButtonListener
            , CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {

        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_two_button);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        TextView txtAlertTitle = dialog.findViewById(R.id.txt_alert_title);

        if (CommonFunctions.HasValue(title)) {
            txtAlertTitle.setText(title);
        } else {
            txtAlertTitle.setVisibility(View.GONE);
        }
        TextView txtAlertMessage = dialog.findViewById(R.id.txt_alert_message);
        txtAlertMessage.setText(message);

        CustomCheckBox checkBox = dialog.findViewById(R.id.cb_never_ask);
        checkBox.setText(checkBoxText);
        checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
        checkBox.setVisibility(View.VISIBLE);

        // The checked icon is mutated and tinted black, and the unchecked icon is mutated but
        // keeps its own colours.
        Drawable checkedDrawable = GetDrawableMutate(context, R.drawable.ic_checked, ContextCompat.getColor(context, R.color.black));
        Drawable unCheckedDrawable = GetDrawable(context, R.drawable.ic_unchecked).mutate();

        // StateListDrawable uses the first state that matches, and WILD_CARD matches every state,
        // so it must be added after the checked entry. Reversing the order would show the
        // unchecked icon all the time.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        drawable.addState(StateSet.WILD_CARD, unCheckedDrawable);

        // The state list becomes the left compound drawable and the other three sides are cleared.
        checkBox.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        MaterialButton btnPositive = dialog.findViewById(R.id.btn_positive);
        btnPositive.setText(positiveButtonText);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertTwoButtonListener.onPositiveButtonClick(dialog);
            }
        });

        MaterialButton btnNegative = dialog.findViewById(R.id.btn_negative);
        btnNegative.setText(negativeButtonText);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertTwoButtonListener.onNegativeButtonClick(dialog);
            }
        });

        dialog.show();
    }

    /**
     * Single-button counterpart of showAlertWithTwoButtonCheckbox, built on alert_single_button.
     */
    public void showAlertWithCheckbox(Context context, String title, String message
            , String checkBoxText, String positiveButtonText, AlertButtonListener alertButtonListener
            , CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {

        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_single_button);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        TextView txtAlertTitle = dialog.findViewById(R.id.txt_alert_title);
        if (CommonFunctions.HasValue(title)) {
            txtAlertTitle.setText(title);
        } else {
            txtAlertTitle.setVisibility(View.INVISIBLE);
        }
        TextView txtAlertMessage = dialog.findViewById(R.id.txt_alert_message);
        txtAlertMessage.setText(message);

        CustomCheckBox checkBox = dialog.findViewById(R.id.cb_never_ask);
        checkBox.setText(checkBoxText);
        checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
        checkBox.setVisibility(View.VISIBLE);

        Drawable checkedDrawable = GetDrawableMutate(context, R.drawable.ic_checked, (ContextCompat.getColor(context, R.color.black)));
        Drawable unCheckedDrawable = GetDrawable(context, R.drawable.ic_unchecked).mutate();

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        drawable.addState(StateSet.WILD_CARD, unCheckedDrawable);

        checkBox.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        MaterialButton btnPositive = dialog.findViewById(R.id.btn_positive);
        btnPositive.setText(positiveButtonText);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertButtonListener.onPositiveButtonClick(dialog);
            }
        });

        dialog.show();
    }

    /**
     * SRC_IN keeps the icon's alpha and replaces its colour, so every visible pixel takes the
     * given color. Calling mutate first gives this drawable its own state, so the filter does not
     * reach other places that load the same resource.
     */
    public Drawable GetDrawableMutate(Context context, int id, int color) {
        Drawable drawable = GetDrawable(context, id).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * Loads through AppCompatResources, so resources go through AppCompat's compatibility handling
     * rather than the plain platform lookup.
     */
    public Drawable GetDrawable(Context context, int id) {
        Drawable drawable = AppCompatResources.getDrawable(context, id);
        return drawable;
    }
}
