package com.ElneZa.MemberSuite.InternetCall;

import android.content.Context;
import android.widget.Toast;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

/**
 * What a screen runs when its request is done. WSResponce sets Response (the reply text, "" when
 * there is none) and isSuccess before running it on the UI thread; object and id are the
 * caller's own values, carried from where the request is made to where the reply is handled.
 */
public abstract class RunnableResponse implements Runnable {

    /**
     * Never null once WSResponce has set it.
     */
    public String Response = "";
    public boolean isSuccess = false;
    public Object object;
    public int id;

    @Override
    public void run() {
    }

    /**
     * The reply's ERROR_CODE. For "21", a reply the screen must not draw, the service's
     * ERROR_MESSAGE is shown to the user instead.
     */
    public String performRun(Context context) {
        String code = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
        // Comparing from the literal allows a null code. Without a context nothing is shown.
        if ("21".equals(code) && context != null) {
            Toast.makeText(context, CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE"),
                    Toast.LENGTH_SHORT).show();
        }
        return code;
    }
}
