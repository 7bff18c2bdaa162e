/*
 * Asks the user to confirm before the back key leaves the login screen: Yes dismisses the dialog
 * and runs the inherited back handling, No only dismisses it.
 */
package com.ElneZa.MemberSuite.member;

import android.app.Dialog;

import com.ElneZa.MemberSuite.Member.LogInActivity;
import com.ElneZa.MemberSuite.utility.CustomDialog;

public class LogInActivityProxy extends LogInActivity {
    @Override
    public void onBackPressed() {
        showAlertWithTwoButton("", getMessage(this, "APP_Login_Exit"), getMessage(this, "APP_Yes"), getMessage(this, "APP_No"), new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                // The qualified super call reaches the inherited handler, not this override, so
                // the prompt does not reappear.
                LogInActivityProxy.super.onBackPressed();
            }

            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }
}
