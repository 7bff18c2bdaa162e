/*
 * Provides the Connect sync and connect-button logic shared by fragments built on
 * BaseEventDetailFragment. callConnectWS builds one WSResponce batch. It holds an attendees or
 * contacts request, chosen by whether an event code is set, and, unless called from login,
 * request, message and count requests. Each per-request RunnableResponse stores a sync marker or
 * count in AppSharedPref, and bindRecord, the batch callback, then rebinds whichever screen is
 * registered. The static connectDetail and memberDetail fields, set on every view creation, are
 * shared by all instances and decide which screen bindRecord and refreshData drive. setConnectIcon
 * turns a UserInfo's contact flags and CONNECT_ICON_COLOR into a button's label, icon, background
 * and click action, which opens a message screen or calls sendConnectRequest.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Connect.ConnectListFragment;
import com.ElneZa.MemberSuite.Connect.HLMessageListFragment;
import com.ElneZa.MemberSuite.Connect.HLRequestListFragment;
import com.ElneZa.MemberSuite.Connect.MessageDetail;
import com.ElneZa.MemberSuite.Connect.MessageListFragment;
import com.ElneZa.MemberSuite.Connect.NewConnectHome;
import com.ElneZa.MemberSuite.Connect.Requests;
import com.ElneZa.MemberSuite.Databases.ConnectAttendeesDB;
import com.ElneZa.MemberSuite.Databases.ConnectContactsDB;
import com.ElneZa.MemberSuite.Databases.MessagesDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.Directory.NewMemDirectory;
import com.ElneZa.MemberSuite.Events.RequestListFragment;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.MemberLocator.CompanyRosterActivity;
import com.ElneZa.MemberSuite.MemberLocator.MemberLocator;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.HLRequestParser;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

public class BaseConnectDetailFragment extends BaseEventDetailFragment {

    /**
     * Static, so one pair is shared by every instance. connectDetail holds the last registered
     * fragment that is not a NewMemberProfile. memberDetail is non-null only while a
     * NewMemberProfile registered after it.
     */
    public static BaseConnectDetailFragment connectDetail, memberDetail;

    /**
     * Handles the Connect requests download. On success it deletes null rows and saves the table's
     * last-modified value under a per-user key, so the next getRequest asks only for rows updated
     * after it. object is a Boolean flag: callConnectWS sets it false, and GetReqFromServer sets
     * it true only when given a callback.
     */
    protected RunnableResponse resReq = new RunnableResponse() {
        @Override
        public void run() {
            if (isSuccess) {
                RequestsDB requestsDB = new RequestsDB(getContext());
                requestsDB.DeleteNullRecords();
                String val = requestsDB.GetLastModifiedDate();
                requestsDB.close();
                // The marker is written only when the table returns a value, so an empty result
                // keeps the previous marker and the previous filter.
                if (CommonFunctions.HasValue(val))
                    AppSharedPref.putString("ConnectRequest_" + GetUserID(), val);

                // On a Requests list, the screen is rebound only when the flag is true, which only
                // GetReqFromServer with a callback sets. Any other list reloads the detail
                // fragment instead, whatever the flag.
                if (getListFragment() instanceof Requests) {
                    if ((boolean) object) {
                        if (detail != null)
                            detail.onPushNotificationReceive("");
                        ((Requests) getListFragment()).Rebind();
                    }
                } else {
                    if (detail != null)
                        detail.performOncreate();
                }
            }
        }
    };
    /**
     * Handles the messages download. On success it removes locally queued send items and only then
     * reads the highest message id, so the stored marker comes from the remaining rows. getMessage
     * sends that marker on the next sync.
     */
    protected RunnableResponse resMess = new RunnableResponse() {
        @Override
        public void run() {
            if (isSuccess) {
                MessagesDB messagesDB = new MessagesDB(getContext());
                messagesDB.DeleteLocalSendItems();
                int val = messagesDB.GetLastID();
                messagesDB.close();
                // Written whatever the value. A stored 0 makes the next getMessage send the same
                // filter as a user with no marker at all.
                AppSharedPref.putInt("ConnectMessage_" + GetUserID(), val);
            }
        }
    };
    /**
     * Saves the server's MESSAGE_COUNT text only when the response is non-empty, has no
     * ERROR_MESSAGE and its ERROR_CODE is not 21. In every other case the previously stored count
     * is left as it was.
     */
    private RunnableResponse resMessUnreadCount = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                if (!CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equals("21")) {
                    AppSharedPref.putString("HL_UNREAD_MESSAGE_COUNT", CommonFunctions.GetFieldFromXML(Response, "MESSAGE_COUNT"));
                }
            }
        }
    };
    /**
     * Stores the number of parsed HL requests as text. For example, three parsed entries store
     * "3", and a null or empty list stores "". An empty response or one with ERROR_MESSAGE also
     * stores "", but ERROR_CODE 21 without ERROR_MESSAGE leaves the old value untouched.
     */
    private RunnableResponse resReqCount = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                if (!CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equals("21")) {
                    HLRequestParser parser = new HLRequestParser(Response);
                    ArrayList hlRequests = (ArrayList) parser.GetList();
                    if (hlRequests != null && hlRequests.size() > 0) {
                        AppSharedPref.putString("HL_REQUEST_COUNT", hlRequests.size() + "");
                    } else {
                        AppSharedPref.putString("HL_REQUEST_COUNT", "");
                    }
                }
            }else {
                AppSharedPref.putString("HL_REQUEST_COUNT", "");
            }
        }
    };

    /**
     * Only the four Connect push types start a quiet sync without a loader, while Connect is
     * licensed. super always runs, so other push types still reach the base class.
     */
    @Override
    public void onPushNotificationReceive(String NotificationType) {
        if ((NotificationType.equals("CONNECT_MSG")
                || NotificationType.equals("CONNECT")
                || NotificationType.equals("CONNECT_REQ")
                || NotificationType.equals("HLCONNECT")
        ) && isConnectLicenced()) {
            // The loader flag is false, but the batch still uses Start rather than the background
            // start when the local contacts or attendees table is empty. This call also includes
            // the request, message and count requests.
            callConnectWS(false, false);
        }
        super.onPushNotificationReceive(NotificationType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Runs after super on every view creation, so the most recently created fragment becomes
        // the registered one.
        setConnectListFragment();
        // Directory and locator screens sync on every view creation while Connect is licensed.
        // Other screens sync on demand.
        if ((this instanceof NewMemDirectory || this instanceof MemberLocator) && isConnectLicenced())
            callConnectWS(false, false);
    }

    //region set or get list to refresh
    public void setConnectListFragment() {
        // A profile registers only as memberDetail and leaves connectDetail on the previous
        // screen, so refreshes after a profile action still reach the list below it. Any other
        // fragment takes connectDetail and clears memberDetail, so bindRecord stops reloading an
        // old profile.
        if (this instanceof NewMemberProfile) {
            memberDetail = this;
        } else {
            connectDetail = this;
            memberDetail = null;
        }
    }

    /**
     * Falls back to this fragment when none has registered yet.
     */
    public BaseConnectDetailFragment getConnectListFragment() {
        return connectDetail != null ? connectDetail : this;
    }
    //endregion

    //region visible or hide and set connect icons
    public void setTextOrHide(TextView textOrHide, String string, boolean showAnyWay) {
        // INVISIBLE keeps the view's layout space. With showAnyWay true, an empty or null string
        // still shows the view, with that text set. When hidden, setText is skipped, so the old
        // text stays.
        if (CommonFunctions.HasValue(string) || showAnyWay) {
            textOrHide.setVisibility(View.VISIBLE);
            textOrHide.setText(string);
        } else {
            textOrHide.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the button first, so a CONNECT_ID of 0, or a CONNECT_ICON_COLOR other than 1, 2 or 3
     * for a contact, leaves it GONE. The layout must contain the txtConnectStatus and imgStatus
     * children.
     */
    public void setConnectIcon(final LinearLayout button, ImageView imageViewStatus, final UserInfo userInfo) {
        button.setVisibility(View.GONE);
        if (userInfo.CONNECT_ID != 0) {
            TextView btntext = button.findViewById(R.id.txtConnectStatus);
            ImageView imgStatus = button.findViewById(R.id.imgStatus);
            // Neither a contact nor connected through a request: shows the filled brand-colour
            // Message style, but with the click listener removed, so tapping does nothing.
            if (!userInfo.IS_MYCONTACT && !userInfo.cCONNECT_THRO_REQUEST) {

                btntext.setTextColor(getResources().getColor(android.R.color.white));
                btntext.setText(getMessage(getContext(), "APP_Message"));
                btntext.setVisibility(View.VISIBLE);
                imgStatus.setImageDrawable(GetDrawable(R.drawable.ic_comment, getResources().getColor(android.R.color.white)));
                imgStatus.setVisibility(View.VISIBLE);
                button.setVisibility(View.VISIBLE);
                SetBackground(true, button);
                button.setOnClickListener(null);
            } else {
                // CONNECT_ICON_COLOR 1 is the only branch that opens a message screen on tap.
                if (userInfo.CONNECT_ICON_COLOR == 1) {

                    btntext.setTextColor(getResources().getColor(android.R.color.white));
                    btntext.setText(getMessage(getContext(), "APP_Message"));
                    btntext.setVisibility(View.VISIBLE);
                    imgStatus.setImageDrawable(GetDrawable(R.drawable.ic_comment, getResources().getColor(android.R.color.white)));
                    imgStatus.setVisibility(View.VISIBLE);
                    button.setVisibility(View.VISIBLE);
                    SetBackground(true, button);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Builds the title from whichever names are set. "Ann" and "Lee" give
                            // "Ann Lee", and only "Lee" gives " Lee" with a leading space.
                            String FullName = "";
                            if (CommonFunctions.HasValue(userInfo.FIRST_NAME))
                                FullName = userInfo.FIRST_NAME;
                            if (CommonFunctions.HasValue(userInfo.LAST_NAME))
                                FullName += " " + userInfo.LAST_NAME;

                            // With no user ID, ShowDetailView receives a null fragment along with
                            // the name.
                            ShowDetailView(CommonFunctions.HasValue(userInfo.ID) ? new MessageDetail().newInstance(userInfo.ID) : null, FullName);
                        }
                    });
                } else if (userInfo.CONNECT_ICON_COLOR == 2) {
                    btntext.setTextColor(getResources().getColor(android.R.color.white));
                    btntext.setText(getMessage(getContext(), "APP_Pending"));
                    imgStatus.setImageDrawable(GetDrawable(R.drawable.ic_plus, getResources().getColor(android.R.color.white)).mutate());
                    imgStatus.setVisibility(View.VISIBLE);
                    btntext.setVisibility(View.VISIBLE);
                    button.setVisibility(View.VISIBLE);

                    button.setBackgroundResource(R.drawable.btn_gray);
                    button.setOnClickListener(null);
                } else if (userInfo.CONNECT_ICON_COLOR == 3) {
                    btntext.setTextColor(brandcolor);
                    btntext.setText(getMessage(getContext(), "APP_Connect"));
                    imgStatus.setImageDrawable(GetDrawable(R.drawable.ic_plus, brandcolor).mutate());
                    imgStatus.setVisibility(View.VISIBLE);
                    btntext.setVisibility(View.VISIBLE);
                    button.setVisibility(View.VISIBLE);
                    SetBackgroundBorder(true, button);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendConnectRequest(userInfo.ID);
                        }
                    });
                }
            }
        }

    }

    /**
     * Follows the same branches as the LinearLayout variant for MaterialButton. Message and
     * Connect use a white background with a brand-tinted icon, and Pending uses a gray tint with
     * no icon.
     */
    public void setConnectIcon(MaterialButton materialButton, final UserInfo userInfo) {
        materialButton.setVisibility(View.GONE);
        if (userInfo.CONNECT_ID != 0) {

            if (!userInfo.IS_MYCONTACT && !userInfo.cCONNECT_THRO_REQUEST) {

                materialButton.setText(getMessage(getContext(), "APP_Message"));
                materialButton.setIcon(GetDrawable(R.drawable.ic_comment_new, brandcolor));
                materialButton.setBackgroundColor(Color.WHITE);
                materialButton.setVisibility(View.VISIBLE);
                materialButton.setOnClickListener(null);
            } else {
                if (userInfo.CONNECT_ICON_COLOR == 1) {

                    materialButton.setText(getMessage(getContext(), "APP_Message"));
                    materialButton.setBackgroundColor(Color.WHITE);
                    materialButton.setIcon(GetDrawable(R.drawable.ic_comment_new, brandcolor));
                    materialButton.setVisibility(View.VISIBLE);
                    materialButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String FullName = "";
                            if (CommonFunctions.HasValue(userInfo.FIRST_NAME))
                                FullName = userInfo.FIRST_NAME;
                            if (CommonFunctions.HasValue(userInfo.LAST_NAME))
                                FullName += " " + userInfo.LAST_NAME;

                            ShowDetailView(CommonFunctions.HasValue(userInfo.ID) ? new MessageDetail().newInstance(userInfo.ID) : null, FullName);
                        }
                    });
                } else if (userInfo.CONNECT_ICON_COLOR == 2) {
                    materialButton.setText(HomeScreen.getMessage(getContext(), "APP_Pending"));
                    materialButton.setIcon(null);
                    ViewCompat.setBackgroundTintList(materialButton, ColorStateList.valueOf(Color.parseColor("#eaebec")));
                    materialButton.setTextColor(Color.parseColor("#b7b7c2"));
                    // Pending gets a 12 dp corner radius, converted to pixels for this button's
                    // context.
                    materialButton.setCornerRadius(CommonFunctions.convertDpToPixel(12, materialButton.getContext()));
                    materialButton.setOnClickListener(null);
                    // setOnClickListener makes a view clickable even when passed null, so
                    // setClickable(false) must come after it for the Pending button to ignore
                    // taps.
                    materialButton.setClickable(false);
                    materialButton.setVisibility(View.VISIBLE);

                } else if (userInfo.CONNECT_ICON_COLOR == 3) {
                    materialButton.setText(getMessage(getContext(), "APP_Connect"));
                    materialButton.setBackgroundColor(Color.WHITE);
                    materialButton.setIcon(GetDrawable(R.drawable.ic_plus_new, brandcolor).mutate());
                    materialButton.setVisibility(View.VISIBLE);
                    materialButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendConnectRequest(userInfo.ID);
                        }
                    });
                }
            }
        }

    }

    /**
     * Draws a white shape with a 2-pixel stroke, brand colour when enabled and gray when not, and
     * 5 dp corners. It also applies the enabled state to the view.
     */
    private void SetBackgroundBorder(boolean isEnabled, View cmdButton) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#FFFFFF"));
        shape.setStroke(2, isEnabled ? brandcolor : Color.parseColor("#999999"));
        shape.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
        // setBackground exists only from API 16, so older versions use the older
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            cmdButton.setBackground(shape);
        } else {
            cmdButton.setBackgroundDrawable(shape);
        }
        cmdButton.setEnabled(isEnabled);
    }

    /**
     * Same shape as SetBackgroundBorder but filled, brand colour when enabled and gray otherwise,
     * with no stroke.
     */
    private void SetBackground(boolean isEnabled, View cmdButton) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(isEnabled ? brandcolor : Color.parseColor("#999999"));
        shape.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
        if (Build.VERSION.SDK_INT >= 16) {
            cmdButton.setBackground(shape);
        } else {
            cmdButton.setBackgroundDrawable(shape);
        }
        cmdButton.setEnabled(isEnabled);
    }

    private int getConnectIconVisibility(ImageView img, int src, boolean changeIconColor, boolean setBgRound) {
        if (img != null) {
            img.setImageResource(src);
            if (changeIconColor) {
                GetDrawable(src, brandcolor);
            }
            if (setBgRound) {
                setCircleImageBackground(img, src);
            } else {
                img.setBackground(null);
                setImagePadding(img, 5);
            }
            img.setVisibility(View.VISIBLE);
            return View.VISIBLE;
        } else
            return View.GONE;
    }

    private void setCircleImageBackground(ImageView img, int res) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(CommonFunctions.convertDpToPixel(17, getContext()));
        shape.setStroke(CommonFunctions.convertDpToPixel(2, getContext()), brandcolor);
        shape.setColor(Color.parseColor("#FFFFFF"));
        if (Build.VERSION.SDK_INT >= 16) {
            img.setBackground(shape);
        } else {
            img.setBackgroundDrawable(shape);
        }
        img.setImageResource(res);
        setImagePadding(img, 9);
        GetDrawable(res, brandcolor);
        img.setEnabled(true);
    }

    private void setImagePadding(ImageView img, int dp) {
        int pr = CommonFunctions.convertDpToPixel(dp, getContext());
        img.setPadding(pr, pr, pr, pr);
    }
    //endregion

    //region set/get RunnableResponse
    public RunnableResponse connectWS = new RunnableResponse() {
        @Override
        public void run() {
            // Exposes a loader-shown, non-login sync as a RunnableResponse that can be passed
            // where a callback is expected.
            callConnectWS(true, false);
        }
    };
    /**
     * Callback for the whole callConnectWS batch. The flags are set before any rebinding, so
     * CONNECT_WS_CALLING is cleared even if a rebind throws.
     */
    RunnableResponse bindRecord = new RunnableResponse() {
        @Override
        public void run() {
            try {
                NewConnectHome.WSCalled = true;
                ConnectFeedFragment.WSCalled = true;
                ConnectFeedFragment.CONNECT_WS_CALLING = false;

                // Only the first matching branch runs. Some checks test the registered fragment
                // and others test this instance. For example, a ConnectListFragment whose
                // registered fragment is a CompanyRosterActivity rebinds the roster and never
                // calls PerformLogout.
                if (getConnectListFragment() instanceof CompanyRosterActivity)
                    ((CompanyRosterActivity) getConnectListFragment()).RebindData();
                else if (getConnectListFragment() instanceof NewConnectHome)
                    ((NewConnectHome) getConnectListFragment()).Rebind();
                else if (BaseConnectDetailFragment.this instanceof ConnectListFragment)
                    ((ConnectListFragment) BaseConnectDetailFragment.this).PerformLogout();
                else if (BaseConnectDetailFragment.this instanceof MessageListFragment)
                    ((MessageListFragment) BaseConnectDetailFragment.this).PerformLogout();
                else if (BaseConnectDetailFragment.this instanceof HLMessageListFragment)
                    ((HLMessageListFragment) BaseConnectDetailFragment.this).Rebind();
                else if (getConnectListFragment() instanceof MemberLocator)
                    ((MemberLocator) getConnectListFragment()).Bind();
                else if (getConnectListFragment() instanceof NewMemDirectory)
                    ((NewMemDirectory) getConnectListFragment()).RebindData();
                else if (getConnectListFragment() instanceof Requests)
                    ((Requests) getConnectListFragment()).Rebind();
                else if (BaseConnectDetailFragment.this instanceof RequestListFragment)
                    ((RequestListFragment) BaseConnectDetailFragment.this).Rebind();
                else if (getConnectListFragment() instanceof HLRequestListFragment)
                    ((HLRequestListFragment) getConnectListFragment()).Rebind();

                // Runs in addition to the chain above, whenever a profile registered after the
                // last non-profile fragment.
                if (memberDetail != null) {
                    NewMemberProfile fragment = (NewMemberProfile) memberDetail;
                    fragment.performOncreate();
                }
            } catch (Exception e) {
                // Any failure in rebinding is printed and ignored, so the batch callback never
                // throws to its caller.
                e.printStackTrace();
            }
        }
    };
    //endregion

    //region getWebServiceRequest
    public void callConnectWS(boolean showloader, boolean callFromLogin) {

        // Set before the batch is built. Only bindRecord clears it, so it stays true until the
        // batch callback runs.
        ConnectFeedFragment.CONNECT_WS_CALLING = true;
        WSResponce responce = new WSResponce(getContext());
        // Starts true and becomes false when the target local table already has at least one row.
        // Together with showloader, it chooses how the batch starts.
        boolean insertInOneToBulk = true;
        // With an event code, the event's attendees are fetched from GetData. Without one, the
        // user's contacts are fetched from GetDataConnect.
        if (CommonFunctions.HasValue(GetEventCode())) {
            ConnectAttendeesDB db = new ConnectAttendeesDB(getContext());
            WSRequest connectAttend = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
            String wsMethodString;

            String lastModified = db.GetLastModifiedDate();
            // When the table returns its default sentinel date, the filter is left empty so all
            // attendees are fetched. Otherwise only rows updated after the stored date are asked
            // for.
            if (!lastModified.equalsIgnoreCase("1900-01-01"))
                lastModified = "LAST_UPDATED>" + lastModified;
            else
                lastModified = "";


            String attend = CommonFunctions.getAttendeesParam(GetEventCode());
            wsMethodString = CommonFunctions.getRequestBody(getString(R.string.ConnectAttendees), lastModified, attend);

            connectAttend.AddParameters("request body", wsMethodString);
            connectAttend.SetUploadJsonResponce(true);
            if (db.GetCount() >= 1) {
                insertInOneToBulk = false;
            }
            connectAttend.SetdatabaseObj(db);
            responce.AddRequest(connectAttend);
        } else {
            ConnectContactsDB db = new ConnectContactsDB(getContext());
            // Contacts always use an empty filter with DeleteAllBeforeInsert set, so each sync
            // replaces the whole table, unlike the incremental attendees fetch.
            db.DeleteAllBeforeInsert = true;
            WSRequest connectFeed = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", null, WSResponce.METHOD_POST);
            String wsMethodString;

            String lastModified = "";
            wsMethodString = CommonFunctions.getRequestBody(getString(R.string.ConnectMyContacts), lastModified, "");

            connectFeed.AddParameters("request body", wsMethodString);
            connectFeed.SetUploadJsonResponce(true);
            if (db.GetCount() >= 1) {
                insertInOneToBulk = false;
            }
            connectFeed.SetdatabaseObj(db);
            responce.AddRequest(connectFeed);
        }
        // Login calls skip these requests. Resetting both flags to false stops an earlier
        // GetReqFromServer flag from making resReq rebind the Requests list.
        if (!callFromLogin) {
            resReq.object = false;
            responce.AddRequest(getRequest());

            resMess.object = false;
            responce.AddRequest(getMessage());

            // The two count requests go only into batches without an event code, and only when
            // isHigherLogicLicenced is true.
            if (!CommonFunctions.HasValue(GetEventCode()) && isHigherLogicLicenced()) {
                responce.AddRequest(getMessageUnReadCount(null));
                responce.AddRequest(getHLRequestCount());
            }
        }

        responce.SetRunnableResponce(bindRecord);
        // data already stored locally: refresh quietly unless a loader was asked for
        if (!insertInOneToBulk && !showloader)
            responce.StartInBackGround();
        else
            responce.Start();
    }

    /**
     * Builds the requests download. When the per-user marker still equals its default sentinel,
     * the request asks for all rows with TO_DELETE=0 and clears the table before insert. Otherwise
     * the filter is "LAST_UPDATED>" plus the marker that resReq saved after the previous success.
     */
    protected WSRequest getRequest() {
        WSRequest connectreq = new WSRequest(Constants.WSUrl + "/GetData", "", resReq, WSResponce.METHOD_POST);
        String val = AppSharedPref.getString("ConnectRequest_" + GetUserID(), "1900-01-01");
        String wsMethodString;
        RequestsDB requestsDB = new RequestsDB(getContext());
        if (val.equalsIgnoreCase("1900-01-01")) {
            requestsDB.DeleteAllBeforeInsert = true;
            wsMethodString = CommonFunctions.getRequestBody(getString(R.string.ConnectReqs), "TO_DELETE=0", "");
        } else {
            wsMethodString = CommonFunctions.getRequestBody(getString(R.string.ConnectReqs), "LAST_UPDATED>" + val, "");
        }
        connectreq.AddParameters("request body", wsMethodString);
        connectreq.SetUploadJsonResponce(true);
        connectreq.SetdatabaseObj(requestsDB);
        return connectreq;
    }

    protected WSRequest getMessage() {
        WSRequest connectMess = new WSRequest(Constants.WSUrl + "/GetData", "", resMess, WSResponce.METHOD_POST);

        // The stored last message id defaults to 0 and is turned into text, for example "0",
        // before being passed to getMessagesParam.
        String val = "" + AppSharedPref.getInt("ConnectMessage_" + GetUserID(), 0);
        String messageFilter = CommonFunctions.getMessagesParam(val);
        String wsMethodString = CommonFunctions.getRequestBody(getString(R.string.ConnectMessages), "", messageFilter);

        connectMess.AddParameters("request body", wsMethodString);
        connectMess.SetUploadJsonResponce(true);
        connectMess.SetdatabaseObj(new MessagesDB(getContext()));
        return connectMess;
    }

    protected WSRequest getMessageUnReadCount(RunnableResponse runnableResponse) {
        // A null argument uses resMessUnreadCount, which writes the shared count. A caller's
        // handler replaces it, and then nothing is stored here.
        WSRequest connectMessage = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", runnableResponse == null ? resMessUnreadCount : runnableResponse, WSResponce.METHOD_POST);

        String wsMethodString = CommonFunctions.getRequestBody(getString(R.string.ConnectMessage_UNREAD_COUNT_HL), "", "");

        connectMessage.AddParameters("request body", wsMethodString);
        connectMessage.SetUploadJsonResponce(true);
        return connectMessage;
    }

    protected WSRequest getHLRequestCount() {
        // Always handled by resReqCount, which rewrites HL_REQUEST_COUNT.
        WSRequest getHLReq = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", resReqCount, WSResponce.METHOD_POST);

        String wsMethodString = CommonFunctions.getRequestBody(getString(R.string.ConnectRequest_RECEIVED_HL), "", "");

        getHLReq.AddParameters("request body", wsMethodString);
        getHLReq.SetUploadJsonResponce(true);
        return getHLReq;
    }

    protected void GetReqFromServer(RunnableResponse obj) {
        WSResponce responce = new WSResponce(getContext());
        // The flag is true only with a non-null callback, so only then does resReq rebind a
        // Requests list. The same callback is then set as the batch callback, and the batch starts
        // without a loader.
        resReq.object = obj != null;
        responce.AddRequest(getRequest());
        responce.SetRunnableResponce(obj);
        responce.StartInBackGround();
    }

    /**
     * object holds the member code set by sendConnectRequest. ERROR_CODE "00" records the request
     * locally with status "S", then calls refreshPage and refreshData in that order. Any other
     * code shows the server's ERROR_MESSAGE, looked up through getMessage. An empty response does
     * nothing.
     */
    RunnableResponse runSendReq = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equalsIgnoreCase("00")) {
                    RequestsDB requestsDB = new RequestsDB(getContext());
                    requestsDB.SendRequest(object.toString(), "S");
                    requestsDB.close();
                    refreshPage();
                    refreshData(object.toString());
                } else {
                    showErrorAlert(getMessage(getContext(), CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE")), object.toString());
                }
            }
        }
    };

    public void sendConnectRequest(String memberCode) {
        // runSendReq is a single field, so its object holds the member code of the most recent
        // send when a response is handled.
        runSendReq.object = memberCode;
        WSResponce responce = new WSResponce(getContext());
        WSRequest connectMessage = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runSendReq, WSResponce.METHOD_POST);

        // Sends status "S", the same status runSendReq writes to the local requests table on
        // success.
        String requestParam = CommonFunctions.getSendContactReqParam(GetUserID(), memberCode, GetMeetingCode(), "S");

        String wsMethodString = CommonFunctions.getRequestBody(getString(R.string.ConnectReqSend), "", "", requestParam);

        connectMessage.AddParameters("request body", wsMethodString);
        connectMessage.SetUploadJsonResponce(true);
        responce.AddRequest(connectMessage);
        responce.SetShowNetNotavalableMessage(true);
        responce.Start();
    }

    public void sendConnectRequestHL(String memberID, RunnableResponse runnableResponse) {
        // This method does no local write or refresh. Everything after the response is left to
        // runnableResponse, which receives the member ID in object.
        runnableResponse.object = memberID;
        WSResponce responce = new WSResponce(getContext());
        WSRequest requestHL = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runnableResponse, WSResponce.METHOD_POST);

        String reqParams = CommonFunctions.getSendReqHLParam(memberID);

        String wsMethodString = CommonFunctions.getRequestBody(getString(R.string.ConnectReqSend), "", "", reqParams);

        requestHL.AddParameters("request body", wsMethodString);
        requestHL.SetUploadJsonResponce(true);
        responce.AddRequest(requestHL);
        responce.SetShowNetNotavalableMessage(true);
        responce.Start();
    }

    public void showErrorAlert(final String Message, final String memberID) {
        // Posted through runOnUiThread so the dialog is built on the UI thread, whichever thread
        // the response callback runs on.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                String Title = BaseConnectDetailFragment.this.getMessage(getContext(), "alertTitle");
                if (CommonFunctions.HasValue(Title))
                    builder.setTitle(Title);
                // Not cancelable, so the dialog closes only through OK, and OK always refreshes
                // that member's data.
                builder.setCancelable(false);
                builder.setMessage(Message);
                builder.setNeutralButton(getMessage(getContext(), "APP_OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        refreshData(memberID);
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * MemberLocator, CompanyRosterActivity and NewMemDirectory reload for the given member. The
     * Connect home, list and message list rerun a full sync with a loader. Any other registered
     * fragment gets no refresh.
     */
    public void refreshData(String memberID) {
        if (getConnectListFragment() instanceof MemberLocator) {
            ((MemberLocator) getConnectListFragment()).getList(false, memberID);
        } else if (getConnectListFragment() instanceof NewConnectHome
                || getConnectListFragment() instanceof ConnectListFragment
                || getConnectListFragment() instanceof MessageListFragment
        ) {
            callConnectWS(true, false);
        } else if (getConnectListFragment() instanceof CompanyRosterActivity)
            ((CompanyRosterActivity) getConnectListFragment()).ExecuteEvent(false, memberID);
        else if (getConnectListFragment() instanceof NewMemDirectory) {
            ((NewMemDirectory) getConnectListFragment()).ExecuteEvent(memberID);
        }
    }

    /**
     * Empty here. runSendReq calls it after a successful send and before refreshData.
     */
    public void refreshPage() {
    }
//endregion

    @Override
    public void performOncreate() {

    }

    @Override
    public LinearLayout GetListParantView() {
        return null;
    }

    @Override
    public LinearLayout GetTabView() {
        return null;
    }

    @Override
    public void OnTabClick(int position) {

    }

    @Override
    public void PerformListSearch(String text, boolean isNew) {

    }

    @Override
    public void PerformLogin() {
        // Runs before super, while Connect is licensed. The loader is shown, and the request,
        // message and count calls are left out of the batch.
        if (isConnectLicenced())
            callConnectWS(true, true);
        super.PerformLogin();
    }
}
