package com.ElneZa.MemberSuite.InternetCall;

import com.ElneZa.MemberSuite.Databases.MainDB;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call to the service: the URL, the parameters sent (the XML "request body"), the database
 * object that stores the reply, and the RunnableResponse run when the reply is in. Queued and
 * sent by WSResponce.
 */
public class WSRequest {

    /**
     * Width, in pixels, that pictures are scaled to before an upload.
     */
    public static int FileWidth = 1024;

    /**
     * Package-private so WSResponce can read the fields directly.
     */
    String Url;
    String Tag;
    /**
     * An empty method makes WSResponce send a POST.
     */
    String Method;
    RunnableResponse Runnable;
    /**
     * Insertion order matters, because the values are joined in the order added. Adding the same
     * key again replaces its value but keeps its first place.
     */
    Map<String, String> Parameters = new LinkedHashMap<String, String>();
    MainDB databaseObj;
    boolean UploadJsonResponce = false;
    boolean ReadResponse = false;
    boolean NeedStringResponce = false;

    public WSRequest(String url, String tag, RunnableResponse runnable, String method) {
        Url = url;
        Tag = tag;
        Runnable = runnable;
        Method = method;
    }

    public void AddParameters(String key, String value) {
        // null becomes "", so neither URL encoding nor joining the body meets a null.
        Parameters.put(key, value == null ? "" : value);
    }

    /**
     * The reply is stored through this object (SetResponse and InsertRecodsFromResponce) before
     * the RunnableResponse runs.
     */
    public void SetdatabaseObj(MainDB obj) {
        databaseObj = obj;
    }

    /**
     * true: the parameter values are sent as they are, as the body of the request (the service
     * reads the XML request body); false: they are sent as form fields.
     */
    public void SetUploadJsonResponce(boolean upload) {
        UploadJsonResponce = upload;
    }

    /**
     * Asks for the reply text in the RunnableResponse also when a database object stores the
     * reply. WSResponce always hands the text over, so this only records the wish.
     */
    public void SetReadResponse(boolean read) {
        ReadResponse = read;
    }

    /**
     * Asks for the reply as text (see SetReadResponse); recorded only, the text is always handed
     * over.
     */
    public void SetNeedStringResponce(boolean need) {
        NeedStringResponce = need;
    }
}
