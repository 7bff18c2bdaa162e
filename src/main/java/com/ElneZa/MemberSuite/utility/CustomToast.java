/*
 * Shows a toast built from a success or error layout, with the given text placed in its txt_title
 * view and the view stretched over the whole screen by Gravity.FILL. Both methods take the layout
 * inflater from the context, so it must be an Activity. A success toast uses the long duration and
 * an error toast the short one.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ElneZa.MemberSuite.R;

public class CustomToast {

    public void showToast(Context context, String title) {
        // Passing a non-Activity context, such as the application, throws ClassCastException at
        // this cast.
        LayoutInflater inflater = (LayoutInflater) ((Activity) context).getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_success, null);

        TextViewPlus txtMsg = (TextViewPlus) layout.findViewById(R.id.txt_title);
        txtMsg.setText(title);

        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.setView(layout);


        toast.show();
    }

    public void showErrorToast(Context context, String title) {
        LayoutInflater inflater = (LayoutInflater) ((Activity) context).getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_error, null);

        TextViewPlus txtMsg = (TextViewPlus) layout.findViewById(R.id.txt_title);
        txtMsg.setText(title);


        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.setView(layout);


        toast.show();
    }
}
