package com.ElneZa.MemberSuite;

import android.content.Context;
import android.util.Log;

import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

/**
 * This class is created for sending the Analytics information to server by
 * various calling methods in the App. The class constructor is created to get
 * the calling activity context and storing it the variable. The module name is
 * derived from the current state of the App, combined with the information of
 * the caller function to create the parameters according to the WS definition,
 * and finally sent to the server.
 *
 */
public class AppAnalytic {

	String ClassName = "";

	/**
	 * Function defination for sending the analytics information quickly as
	 * manner as possible.
	 * 
	 * @param Action name of action to be update
	 */
	public void SendAnalytic(final String Action) {
		SendAnalytic(Action, "", "", "", "", false, false, "");

	}

	/**
	 * Function defination for sending the analytics information quickly as
	 * manner as possible.
	 * 
	 * @param Action name of action to be update
	 * @param subModule value sent in the event code field
	 */
	public void SendAnalytic(final String Action, String subModule) {
		SendAnalytic(Action, "", "", subModule, "", false, false, "");

	}

	/**
	 * Function defination for sending the analytics information quickly as
	 * manner as possible.
	 * 
	 * @param Action name of action to be update
	 * @param subModule value sent in the event code field
	 */
	public void SendAnalytic(final String Action, String subModule,final RunnableResponse wsresponce) {

		SendAnalytic(Action, "", "", subModule, "", false, false, "",wsresponce);
	}

	/**
	 * Function defination for sending the analytics information quickly as
	 * manner as possible.
	 * 
	 * @param Action name of action to be update
	 * @param isEvent when true, no module name is sent and the given event code is kept
	 */
	public void SendAnalytic(final String Action,boolean isEvent,final RunnableResponse wsresponce) {

		SendAnalytic(Action, "", "", "", "", isEvent, false, "",wsresponce);
	}



	/**
	 * Function defination for sending the analytics information quickly as
	 * manner as possible.
	 * 
	 * @param Action name of action to be update
	 * @param subModule name of sub-submodule to be stored
	 * @param ID ID of the entity whose analytics is sent for
	 * @param eventCode name of the event
	 * @param Code Code of any sub module that should be stored
	 */

	public void SendAnalytic(final String Action, String subModule, String ID,
			String eventCode, String Code) {
		SendAnalytic(Action, subModule, ID, eventCode, Code, false,false,"");
	}

	/**
	 * Function defination for sending the analytics information quickly as
	 * manner as possible.
	 * 
	 * @param Action name of action to be update
	 * @param isEvent when true, no module name is sent and the given event code is kept
	 * @param subModule name of sub-submodule to be stored
	 * @param ID ID of the entity whose analytics is sent for
	 * @param eventCode name of the event
	 * @param Code Code of any sub module that should be stored
	 */
	public void SendAnalytic(final String Action, String subModule, String ID,
			String eventCode, String Code, boolean isEvent) {
		SendAnalytic(Action, subModule, ID, eventCode, Code, isEvent,false,"");
	}

	/**
	 * Function defination for sending the analytics information quickly as
	 * manner as possible.
	 * 
	 * @param Action name of action to be update
	 * @param isEvent when true, no module name is sent and the given event code is kept
	 * @param subModule name of sub-submodule to be stored
	 * @param ID ID of the entity whose analytics is sent for
	 * @param eventCode name of the event
	 * @param Code Code of any sub module that should be stored
	 * @param isMenuAction whether the action came from the menu
	 */
	public void SendAnalytic(final String Action, String subModule, String ID,
			final String eventCode, String Code, boolean isEvent,
			boolean isMenuAction) {
		SendAnalytic(Action, subModule, ID, eventCode, Code, isEvent,
				isMenuAction, "");
	}

	/**
	 * Function defination for sending the analytics information quickly as
	 * manner as possible.
	 * 
	 * @param Action name of action to be update
	 * @param isEvent when true, no module name is sent and the given event code is kept
	 * @param subModule name of sub-submodule to be stored
	 * @param ID ID of the entity whose analytics is sent for
	 * @param eventCode name of the event
	 * @param Code Code of any sub module that should be stored
	 * @param isMenuAction whether the action came from the menu
	 * @param extra Extra information for storing the analytics.
	 */
	public void SendAnalytic(final String Action, String subModule, String ID,
			final String eventCode, String Code, boolean isEvent,
			boolean isMenuAction, String extra) {
		SendAnalytic(Action, subModule, ID, eventCode, Code, isEvent, isMenuAction, extra, null);
	}


	/**
	 * Function defination for sending the analytics information quickly as
	 * manner as possible.
	 *
	 * @param Action name of action to be update
	 * @param isEvent when true, no module name is sent and the given event code is kept
	 * @param subModule name of sub-submodule to be stored
	 * @param ID ID of the entity whose analytics is sent for
	 * @param eventCode name of the event
	 * @param Code Code of any sub module that should be stored
	 * @param isMenuAction whether the action came from the menu
	 * @param extra Extra information for storing the analytics.
	 */
	public void SendAnalytic(final String Action, String subModule, String ID,
							 final String eventCode, String Code, boolean isEvent,
							 boolean isMenuAction, String extra,RunnableResponse wsresponce) {
		String modulename = getModuleName(Action,isEvent,isMenuAction);

		String eventcode = "";

		// Inside an event, the stored event code replaces the caller's one unless the action is an
		// event or menu action, or the context class name contains "UserProfile".
		if (CommonFunctions.HasValue(GetEventCode()) && !isEvent && !isMenuAction) {
			if (!ClassName.contains("UserProfile"))
				eventcode = GetEventCode();
			else
				eventcode = eventCode;
		} else {
			eventcode = eventCode;
		}
		// Menu actions always send an empty sub-module, whatever the caller passed.
		if(isMenuAction){
			subModule="";
		}

		log("Send Analytic: - "+modulename+","+subModule+","+eventcode+","+Code+","+Action+","+ID);

		// Nothing is sent on an emulator; the log line above is still written.
		if(!CommonFunctions.isEmulator()) {


			WSResponce responce = new WSResponce(Ctx);
			// The callback may be null, as in the shorter overloads, in which case the reply is
			// not handled by the caller.
			WSRequest wsrequest = new WSRequest(Constants.WSUrl
					+ "/InsertUpdateRecord", "", wsresponce, WSResponce.METHOD_POST);

			String osv = CommonFunctions.getANDROID_ID(Ctx) + "|Android";
			String Params = CommonFunctions.getAppAnalyticsParam(modulename,subModule,eventcode,Code,Action,ID,osv, AppSharedPref.getUserID());
			wsrequest.AddParameters("request body", CommonFunctions.getRequestBody(Ctx.getString(R.string.InsertAnalytic), "", "", Params));
			wsrequest.SetUploadJsonResponce(true);
			responce.AddRequest(wsrequest);
			responce.StartInBackGround();


		}
	}

	/**
	 * With isEvent true the module name stays empty. Otherwise a menu action gives "Menu", an
	 * active event or module 3 gives "Event", and anything else gives the current module name,
	 * with "RESOURCE_LIB" mapped to "Resource Library".
	 */
	private String getModuleName(String Action,boolean isEvent,boolean isMenuAction){
		String modulename = "";
		if (!isEvent) {
			if (isMenuAction) {
				modulename = "Menu";
			} else {
				if(CommonFunctions.HasValue(GetEventCode()) || BaseActivity.CurrentModule == 3){
					modulename = "Event";
				}else{
					if((BaseActivity.CurrentModuleName).equalsIgnoreCase("RESOURCE_LIB")){
						modulename = "Resource Library";
					}else {
						modulename = CommonFunctions.capitalizeFirstLetterOfEachWord(BaseActivity.CurrentModuleName);
					}
				}

			}

			// A "UserProfile" context overrides every non-event name, including "Menu".
			if(ClassName.contains("UserProfile") ){
				modulename = "User Profile";
			}
		}

		return modulename;
	}
	public void log(String logdata){
		Log.d("test", logdata);
	}

	Context Ctx;

	public AppAnalytic(Context cx) {
		Ctx = cx;
		// The full class name of the context is kept for the "UserProfile" checks.
		ClassName = cx.getClass().getName();
	}

	/**
	 *
	 * Static method to get the Event code from the preferences.
	 *
	 * @return returns the event code.
	 */
	public static String GetEventCode() {
		return AppSharedPref.getString("EventCode", "");
	}
}
