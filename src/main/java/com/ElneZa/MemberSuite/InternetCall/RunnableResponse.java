package com.ElneZa.MemberSuite.InternetCall;

/**
 * What a screen runs when its request is done. WSResponce sets Response (the reply text, "" when
 * there is none) and isSuccess before running it on the UI thread; object and id are the
 * caller's own values, carried from where the request is made to where the reply is handled.
 */
public abstract class RunnableResponse implements Runnable {

    public String Response = "";
    public boolean isSuccess = false;
    public Object object;
    public int id;

    @Override
    public void run() {
    }
}
