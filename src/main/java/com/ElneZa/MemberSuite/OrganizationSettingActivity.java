/*
 * Settings screen for the app, shown as a fragment, where the user changes language, date and hour
 * formats and time zone, toggles notifications, refreshes the organization configuration, shares
 * the app, opens acknowledgments and deletes past events. Most choices are written straight into
 * AppSharedPref and echoed in the labels held as fields. A language change is the longest path:
 * changeLangDialog picks a code, showLangChangeAlert queues per-event upload and download requests
 * on one WSResponce batch with runRefresh as its runnable, and langChanges then wipes the tables
 * and preferences, restores the kept values plus the new language, and calls refreshSettings. The
 * language field carries the picked code from the confirmation to langChanges.
 */
package com.ElneZa.MemberSuite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ElneZa.MemberSuite.Databases.EventsDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.MyExhibitorDB_16;
import com.ElneZa.MemberSuite.Databases.MySessionDB;
import com.ElneZa.MemberSuite.Databases.OrganizationSettingsDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.Databases.TimeZoneDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.OnCustomClickListener;
import com.ElneZa.MemberSuite.utility.Twitter_Dialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

public class OrganizationSettingActivity extends MainFragment {

	private TextView txt_org_prefix, txt_display_dateFormat, txt_display_hourFormat, txt_display_timeZone;

	/**
	 * Preference key under which an integer app version is stored; langChanges reads it before
	 * AppSharedPref.Clear() and writes it back afterwards.
	 */
	public static final String PROPERTY_APP_VERSION = "appVersion";
	private ToggleButton toggle_notification;
	private ImageView img_refresh;
	/**
	 * Language code chosen in showLangChangeAlert; it stays empty until a change is confirmed and
	 * is stored as AppLanguage in langChanges.
	 */
	private String language = "";
	/**
	 * Shown in the language picker; each index lines up with the langCode array in
	 * changeLangDialog, so 0 is "en" and 1 is "fr".
	 */
	String[] ItemList = { "English", "French" };

	/**
	 * Callback for the session upload built by insertMySessionReq; it adds no handling beyond the
	 * base run().
	 */
	RunnableResponse insertMySession = new RunnableResponse() {
		public void run() {
			super.run();
		}
	};

	/**
	 * Handles the session download from AddMySessions. On success it hands the response to
	 * MySessionDB, updates user id and status, then moves the "MS_<event>_<user>" sync mark
	 * forward so the next AddMySessions asks only for newer rows.
	 */
	RunnableResponse mySession = new RunnableResponse() {
		public void run() {

			if (isSuccess) {

				String responce = CommonFunctions.GetFieldFromXML(Response, "RESPONSE");
				if (CommonFunctions.HasValue(responce)) {
					// A non-empty RESPONSE field is passed to the home screen as points to
					// animate.
					getHomeInstance().AddPointForAnimation(responce);
				}
				MySessionDB objMydb = new MySessionDB(getContext());
				objMydb.SetResponse(Response);
				try {

					objMydb.updateUserIDToMySession();
					objMydb.updateStatusToMySession();

					int count = objMydb.GetCount();
					String Key = "MS_" + GetEventCode() + "_" + GetUserID();

					if (count > 0) {
						String strOldDate = "1900-01-01T00:00:00";
						// Marks that this event and user have received at least one session row
						// from the server.
						AppSharedPref.putBoolean("My" + "WS" + "_" + GetEventCode() + "_" + GetUserID(), true);
						strOldDate = AppSharedPref.getString(Key, strOldDate);
						// The stored mark uses a 'T' between date and time, so the database's
						// space-separated max date is converted before it is parsed and saved.
						String strNewDate = objMydb.GetMAXDate().replace(" ", "T");

						// The mark only moves forward: a max date older than or equal to the
						// stored one leaves the key unchanged. With no stored value, the sentinel
						// default makes any real date newer.
						if (CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", strNewDate)
								.after(CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", strOldDate))) {
							AppSharedPref.putString(Key, strNewDate);
						}
					} else {
						// With no rows there is no max date to use, so the current GMT time
						// becomes the mark.
						AppSharedPref.putString(Key,
								CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
					}

				} catch (Exception e) {

					e.printStackTrace();
				}

				objMydb.close();
			}
		}
	};

	/**
	 * Handles the exhibitor download from DownloadMySelectVisited in the same way as mySession,
	 * but updates MyExhibitorDB_16 and the "ME_<event>_<user>" sync mark.
	 */
	RunnableResponse downloadSel = new RunnableResponse() {
		public void run() {

			if (isSuccess) {
				String responce = CommonFunctions.GetFieldFromXML(Response, "RESPONSE");
				if (CommonFunctions.HasValue(responce)) {
					getHomeInstance().AddPointForAnimation(responce);
				}

				MyExhibitorDB_16 objMyExhDb = new MyExhibitorDB_16(getContext());
				objMyExhDb.updateStatusToExh();
				objMyExhDb.UpdateAllExbStatus();

				int count = objMyExhDb.GetCount();
				String Key = "ME_" + GetEventCode() + "_" + GetUserID();

				if (count > 0) {
					String strOldDate = "1900-01-01T00:00:00";
					strOldDate = AppSharedPref.getString(Key, strOldDate);
					String strNewDate = objMyExhDb.GetMAXDate().replace(" ", "T");

					// As in mySession, the mark is replaced only when the newest exhibitor row is
					// later than the stored mark.
					if (CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", strNewDate)
							.after(CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", strOldDate))) {
						AppSharedPref.putString(Key, strNewDate);
					}
				} else {
					AppSharedPref.putString(Key, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
				}

				objMyExhDb.close();
			}
		}
	};

	/**
	 * Callback for the exhibitor status upload built by insertExhibitorStatusReq; it adds no
	 * handling beyond the base run().
	 */
	RunnableResponse insertExhStatus = new RunnableResponse() {
		public void run() {
			super.run();
		}
	};
	/**
	 * Registered as the runnable of the WSResponce batch in showLangChangeAlert, so the reset in
	 * langChanges follows the queued sync requests.
	 */
	private RunnableResponse runRefresh = new RunnableResponse() {

		@Override
		public void run() {
			langChanges();
		}
	};

	/**
	 * Inflates the layout and fills it to its parent. It also sets the screen title from the
	 * "APP_Settings" message and records it with trackView. Ads are switched off and
	 * ChangeFontSize is cleared while this screen is shown.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Header = getMessage(getContext(), "APP_Settings");
		trackView(Header);

		View view = inflater.inflate(R.layout.organization_settings, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
		ChangeFontSize = false;
		return view;

	}

	/**
	 * Views are looked up before the base onViewCreated runs; getView() already returns the
	 * inflated layout here because onCreateView has returned it.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initializeViewsAndsetListeners();
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Looks up every label and row, sets their localized texts and current values, and attaches
	 * all click and toggle handlers. Changes to the layout ids used here must be matched in
	 * refreshSettings, which looks up txt_org_prefix again.
	 */
	private void initializeViewsAndsetListeners() {
		txt_org_prefix = (TextView) getView().findViewById(R.id.txt_org_prefix);
		img_refresh = (ImageView) getView().findViewById(R.id.img_refresh);

		TextView txt_organization_info = (TextView) getView().findViewById(R.id.txt_organization_info);
		TextView txt_change_language = (TextView) getView().findViewById(R.id.txt_change_language);
		TextView txt_display_language = (TextView) getView().findViewById(R.id.txt_display_language);
		TextView txt_change_dateFormat = (TextView) getView().findViewById(R.id.txt_change_dateFormat);

		txt_organization_info.setTag("donotchangefont");

		txt_change_language.setTag("donotchangefont");

		txt_display_language.setTag("donotchangefont");

		txt_change_dateFormat.setTag("donotchangefont");
		txt_display_dateFormat = (TextView) getView().findViewById(R.id.txt_display_dateFormat);
		txt_display_dateFormat.setTag("donotchangefont");

		TextView txt_change_hourFormat = (TextView) getView().findViewById(R.id.txt_change_hourFormat);
		txt_change_hourFormat.setTag("donotchangefont");
		txt_display_hourFormat = (TextView) getView().findViewById(R.id.txt_display_hourFormat);
		txt_display_hourFormat.setTag("donotchangefont");

		TextView txt_change_timeZone = (TextView) getView().findViewById(R.id.txt_change_timeZone);
		txt_display_timeZone = (TextView) getView().findViewById(R.id.txt_display_timeZone);
		txt_change_timeZone.setTag("donotchangefont");
		txt_display_timeZone.setTag("donotchangefont");

		TextView txt_allow_notifications = (TextView) getView().findViewById(R.id.txt_allow_notifications);
		txt_allow_notifications.setTag("donotchangefont");
		toggle_notification = (ToggleButton) getView().findViewById(R.id.toggle_notification);

		TextView txt_delete_pastEvents = (TextView) getView().findViewById(R.id.txt_delete_pastEvents);
		txt_delete_pastEvents.setTag("donotchangefont");

		TextView version_number = (TextView) getView().findViewById(R.id.version_number);
		version_number.setTag("donotchangefont");

		LinearLayout ll_change_language = (LinearLayout) getView().findViewById(R.id.ll_change_language);
		LinearLayout ll_change_dateFormat = (LinearLayout) getView().findViewById(R.id.ll_change_dateFormat);
		LinearLayout ll_change_hourFormat = (LinearLayout) getView().findViewById(R.id.ll_change_HourFormat);
		LinearLayout ll_change_timeZone = (LinearLayout) getView().findViewById(R.id.ll_change_timeZone);

		version_number.setText(getMessage(getContext(), "APP_Version") + " " + getResourceString(R.string.version));
		txt_delete_pastEvents.setText(getMessage(getContext(), "APP_Del_Past_Events"));

		TextView txt_share = (TextView) getView().findViewById(R.id.txt_share);
		txt_share.setTag("donotchangefont");
		txt_share.setText(getMessage(getContext(), "APP_Share_App"));

		TextView txt_acknowledgments = (TextView) getView().findViewById(R.id.txt_acknowledgments);
		txt_acknowledgments.setTag("donotchangefont");
		txt_acknowledgments.setText(getMessage(getContext(), "APP_Acknowledgement"));

		// The language row and its divider are shown only when the "APP_CHANG_LANG" message has a
		// value, so an organization without that text offers no language switch.
		if (CommonFunctions.HasValue(getMessage(getContext(), "APP_CHANG_LANG"))) {
			ll_change_language.setVisibility(View.VISIBLE);
			getView().findViewById(R.id.divider).setVisibility(View.VISIBLE);
			txt_change_language.setText(getMessage(getContext(), "APP_CHANG_LANG"));
			txt_display_language.setText(getLanguageFullName());

			ll_change_language.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					changeLangDialog();
				}
			});
		} else {
			ll_change_language.setVisibility(View.GONE);
			getView().findViewById(R.id.divider).setVisibility(View.GONE);
		}
		txt_change_dateFormat.setText(getMessage(getContext(), "APP_Date_Formate"));

		txt_display_dateFormat.setText(getCurrentDisplayDateFormat());

		ll_change_dateFormat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeDateFormatDialog();
			}
		});

		txt_change_hourFormat.setText(getMessage(getContext(), "App_Change_Time"));
		txt_display_hourFormat.setText(getCurrentDisplayHourFormat());

		// The hour-format and time-zone rows use OnCustomClickListener, while the other rows use a
		// plain View.OnClickListener.
		ll_change_hourFormat.setOnClickListener(new OnCustomClickListener() {

			@Override
			public void onCustomClick(View v) {
				changeHourFormatDialog();
			}
		});

		txt_change_timeZone.setText(getMessage(getContext(), "APP_Chanage_Time_Zone"));

		txt_display_timeZone.setText(AppSharedPref.getSelectedTimeZone());

		ll_change_timeZone.setOnClickListener(new OnCustomClickListener() {

			@Override
			public void onCustomClick(View v) {
				changeTimeZoneDialog();
			}
		});

		txt_allow_notifications.setText(getMessage(getContext(), "APP_Allow_Noti"));

		// The toggle starts from the stored notification flag, and the brand color tint is applied
		// only while it is checked.
		toggle_notification.setChecked(AppSharedPref.getAppNotification());

		if (toggle_notification.isChecked()) {
			if (toggle_notification.getBackground() != null)
				toggle_notification.getBackground().setColorFilter(brandcolor, PorterDuff.Mode.SRC_ATOP);
		}

		// Each flip is saved at once under AppNotification. The background tint is brandcolor when
		// on and cleared when off, and a null background is skipped.
		toggle_notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				AppSharedPref.putBoolean(AppSharedPref.AppNotification, isChecked);

				if (buttonView.getBackground() != null) {
					if (isChecked)
						buttonView.getBackground().setColorFilter(brandcolor, PorterDuff.Mode.SRC_ATOP);
					else
						buttonView.getBackground().setColorFilter(null);
				}

			}
		});

		String newLine = isTablet ? "" : "\n";
		txt_organization_info.setText(getMessage(getContext(), "APP_Copyright_mob").replace("{SPACE}", newLine));

		txt_organization_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openURLInWebView(getMessage(getContext(), "App_Website_url"));

			}
		});

		// The last-refresh stamp reads "lastUpdatecall" as milliseconds and falls back to the
		// current time when it is absent. It is formatted with the date format, ", " and the hour
		// format, so it must be rebuilt whenever either format changes.
		txt_org_prefix.setText(getMessage(getContext(), "APP_LastRefr_colon") + " "
				+ CommonFunctions.convertDateToString(getCurrentDateFormat() + ", " + getCurrentHourFormat(),
						(new Date(AppSharedPref.getLong("lastUpdatecall", (new Date()).getTime())))));
		img_refresh.setTag(txt_org_prefix.getId());
		img_refresh.setColorFilter(brandcolor);
		img_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is cleared so the refresh is not taken for one that follows a language
				// change; langChanges sets it to true before its own refreshSettings call.
				Constants.langChange = false;
				refreshSettings();
			}
		});

		getView().findViewById(R.id.txt_share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share();
			}
		});

		getView().findViewById(R.id.txt_acknowledgments).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The link opens only when the default organization exists and has an Android
				// acknowledgment URL; otherwise the tap does nothing.
				OrganizationInfo currOrg = getCurrentOrganisazion();
				if (currOrg != null && CommonFunctions.HasValue(currOrg.ANDROID_ACKNOLEDGEMENT)) {
					openURLInWebView(currOrg.ANDROID_ACKNOLEDGEMENT, getMessage(getContext(), "APP_Acknowledgement"));
				}

			}
		});
		getView().findViewById(R.id.txt_delete_pastEvents).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count is taken first so that, when it is zero, a "NoOldData" notice replaces
				// the confirmation; the deletion itself runs only on the positive button.
				EventsDB eventdb = new EventsDB(getContext());
				int count = eventdb.GetCount(false);
				eventdb.close();
				if (count > 0) {
					new CustomDialog().showAlertWithTwoButton(getContext(), getMessage(getContext(), "alertTitle"),
							getMessage(getContext(), "deleteAllPastEvents"), getMessage(getContext(), "APP_Yes"),
							getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
								@Override
								public void onNegativeButtonClick(Dialog dialog) {
									dialog.dismiss();
								}

								@Override
								public void onPositiveButtonClick(Dialog dialog) {
									EventsDB eventdb = new EventsDB(getContext());
									eventdb.removePastEvents();
									eventdb.close();
									Toast.makeText(getContext(), getMessage(getContext(), "deletePastEventsSucc"),
											Toast.LENGTH_LONG).show();

									dialog.dismiss();
								}
							});
				} else {
					new CustomDialog().showAlert(getContext(), getMessage(getContext(), "alertTitle"),
							getMessage(getContext(), "NoOldData"), getMessage(getContext(), "APP_OK"),
							new CustomDialog.AlertButtonListener() {
								@Override
								public void onPositiveButtonClick(Dialog dialog) {
									dialog.dismiss();
								}
							});
				}

			}
		});

		// The delete-past-events row and its divider are hidden when the main menu does not show
		// the EVENTS module.
		MainMenuDB mainMenuDB = new MainMenuDB(getContext());
		boolean isModuleVisible = mainMenuDB.isModuleVisible("EVENTS");
		mainMenuDB.close();
		if (!isModuleVisible) {
			getView().findViewById(R.id.txt_delete_pastEvents).setVisibility(View.GONE);
			getView().findViewById(R.id.divider6).setVisibility(View.GONE);
		}

	}

	/**
	 * Reloads the organization configuration through the hosting CommonActivity, with the
	 * organization name plus "APP_Configuration" as the progress text. The callback rebuilds the
	 * last-refresh label, resets the theme, runs the base callback, drops stored event ads, resets
	 * AppAdvertisement and then tints the toggle and refresh icon with brandcolor again.
	 */
	protected void refreshSettings() {
		ProcessMessage = getOrg("ORG_NAME_MASTER")
				+ getMessage(getContext(), "APP_Configuration");
		((CommonActivity) getContext()).GetOrganisationInfo(ProcessMessage, false, new RunnableResponse() {

			@Override
			public void run() {
				// txt_org_prefix is looked up again from the current view instead of using the
				// field, which it shadows here.
				TextView txt_org_prefix = (TextView) getView().findViewById(R.id.txt_org_prefix);
				txt_org_prefix
						.setText(getMessage(getContext(), "APP_LastRefr_colon") + " "
								+ CommonFunctions
										.convertDateToString(
												getCurrentDateFormat() + ", "
														+ getCurrentHourFormat(),
												(new Date(AppSharedPref.getLong("lastUpdatecall",
														(new Date())
																.getTime())))));

				((HomeScreen) getContext()).ResetTheme();
				super.run();

				// This EventsDB is built from the home instance rather than getContext().
				EventsDB eventdb = new EventsDB(getHomeInstance());
				eventdb.removeAllEventsAd();
				AppAdvertisement.GetInstance().reset(getHomeInstance());

				// Both views are null-checked because the callback can run without
				// initializeViewsAndsetListeners having set the fields.
				if (toggle_notification != null && toggle_notification.isChecked()) {
					if (toggle_notification.getBackground() != null)
						toggle_notification.getBackground().setColorFilter(brandcolor, PorterDuff.Mode.SRC_ATOP);
				}
				if (img_refresh != null) {
					img_refresh.setColorFilter(brandcolor);
				}

			}
		});
	}

	/**
	 * Shows the language picker only when the network is reachable; otherwise it shows the retry
	 * dialog, whose retry button calls this method again.
	 */
	private void changeLangDialog() {
		if (CommonFunctions.checkNetworkRechability(getContext())) {
			final String langCode[] = { "en", "fr" };
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

			builder.setCancelable(false);
			builder.setTitle(getMessage(getActivity(), "APP_Select_LANG"));

			builder.setItems(ItemList, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int pos) {
					// A change is started only when the pick differs from the stored language. For
					// example, stored "EN" with pos 1 starts a change to "fr", and stored "fr"
					// with pos 0 starts one to "en". Picking the current language closes the list
					// and does nothing more.
					boolean change = false;
					if (AppSharedPref.getAppLanguage().equalsIgnoreCase("EN") && pos == 1) {
						change = true;
					} else if (AppSharedPref.getAppLanguage().equalsIgnoreCase("fr") && pos == 0) {
						change = true;
					}
					if (change) {
						showLangChangeAlert(langCode[pos]);
					}
				}

			});

			builder.setNeutralButton(getMessage(getContext(), "APP_Cancel"), null);

			builder.show();
		} else {
			RetryDialog(getMessage(getContext(), "internetUnavailable"));
		}

	}

	/**
	 * Asks for confirmation and then syncs the user's data for every event before the reset.
	 * Events from getEventCode(true) get a session upload and download, and those from
	 * getEventCode(false) get an exhibitor status upload and download.
	 */
	private void showLangChangeAlert(final String changedLang) {

		showAlertWithTwoButton(getMessage(getContext(), "alertTitle"),
				getMessage(getContext(), "APP_CHANG_LANG_ALERT"),
				getMessage(getContext(), "APP_Continue"), getMessage(getContext(), "APP_Cancel"),
				new CustomDialog.AlertTwoButtonListener() {
					@Override
					public void onNegativeButtonClick(Dialog dialog) {
						dialog.dismiss();
					}

					@Override
					public void onPositiveButtonClick(Dialog dialog) {
						dialog.dismiss();
						language = changedLang;
						OrganizationSettingsDB objOrgDB = new OrganizationSettingsDB(
								getContext());
						List<String> syncList = objOrgDB.getEventCode(true);
						List<String> notSyncList = objOrgDB.getEventCode(false);

						WSResponce objResponce = new WSResponce(getContext());
						objResponce.SetRunnableResponce(runRefresh);

						if (syncList.size() > 0) {
							for (String eventCode : syncList) {
								// Each request pair is built right after its event code is stored
								// under "EventCode", and the builders read the event code through
								// GetEventCode().
								AppSharedPref.putString("EventCode", eventCode);
								objResponce.AddRequest(insertMySessionReq());
								objResponce.AddRequest(AddMySessions());

							}
						}
						if (notSyncList.size() > 0) {
							for (String eventCode : notSyncList) {
								AppSharedPref.putString("EventCode", eventCode);
								objResponce.AddRequest(insertExhibitorStatusReq());
								objResponce.AddRequest(DownloadMySelectVisited());

							}
						}

						// With no events in either list, nothing is queued and langChanges runs at
						// once instead of waiting for the batch.
						if (objResponce.GetReqCount() > 0) {
							objResponce.Start();
						} else {
							langChanges();
						}

						objOrgDB.close();
					}
				});
	}

	// Builds the request that downloads the user's sessions from the server
	public WSRequest AddMySessions()
	{
		String StrNewDate = "";
		String StrCriteria = "";
		String xmlResponceObject = "";

		// A missing "MS_<event>_<user>" mark becomes the sentinel default. That asks for a full
		// download: the database is flagged to delete all rows before inserting, and the criteria
		// is "TO_DELETE=0". A stored mark T gives "LAST_UPDATED>T" and only newer rows.
		String Key = "MS_" + GetEventCode() + "_" + GetUserID();
		StrNewDate = AppSharedPref.getString(Key, "");

		if (!CommonFunctions.HasValue(StrNewDate))
			StrNewDate = "1900-01-01";

		MySessionDB objMyDb = new MySessionDB(getContext());
		WSRequest objSessionReq = new WSRequest(Constants.WSUrl + "/GetData", "",
				mySession, WSResponce.METHOD_POST);
		if (StrNewDate.equalsIgnoreCase("1900-01-01")) {
			objMyDb.DeleteAllBeforeInsert = true;
			StrCriteria = "TO_DELETE=0";
		} else {
			StrCriteria = "LAST_UPDATED>" + StrNewDate;
		}

		xmlResponceObject = CommonFunctions.getMySessionReqParam(StrNewDate, GetEventCode(), "");

		objSessionReq.AddParameters("request body",
				CommonFunctions.getRequestBody(getResourceString(R.string.GetMySessions), StrCriteria, xmlResponceObject));
		objSessionReq.SetUploadJsonResponce(true);
		objSessionReq.SetNeedStringResponce(true);
		// The database object is attached so the response can be written into MySessionDB;
		// mySession then updates the sync mark.
		objSessionReq.SetdatabaseObj(objMyDb);
		return objSessionReq;

	}

	/**
	 * Builds the session upload. Statuses are updated with updateStatusFromIsMySession before
	 * GetInsertMySessions produces the payload, so the upload carries those statuses. The database
	 * is closed before the request is returned.
	 */
	public WSRequest insertMySessionReq() {
		MySessionDB mySessDb = new MySessionDB(getContext());
		mySessDb.updateStatusFromIsMySession();
		String xmlResponceObject = mySessDb.GetInsertMySessions();
		mySessDb.close();
		WSRequest objServiceRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "",
				insertMySession, WSResponce.METHOD_POST);

		objServiceRequest.AddParameters("request body", CommonFunctions
				.getRequestBody(getResourceString(R.string.GetMySessions, this), "", "", xmlResponceObject));

		objServiceRequest.SetUploadJsonResponce(true);
		objServiceRequest.SetNeedStringResponce(true);
		return objServiceRequest;

	}

	/**
	 * Builds the exhibitor status upload from MyExhibitorDB_16.GetXml(), with insertExhStatus as
	 * its callback. No database object is attached to this request.
	 */
	public WSRequest insertExhibitorStatusReq() {

		MyExhibitorDB_16 objExDb = new MyExhibitorDB_16(getContext());
		String xmlResponceObject = objExDb.GetXml();
		objExDb.close();
		WSRequest objInsertStatusRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "",
				insertExhStatus, WSResponce.METHOD_POST);
		objInsertStatusRequest.AddParameters("request body", CommonFunctions.getRequestBody(
				getResourceString(R.string.InsertUserEXBInfo, this), "", "", xmlResponceObject));
		objInsertStatusRequest.SetUploadJsonResponce(true);
		objInsertStatusRequest.SetNeedStringResponce(true);
		return objInsertStatusRequest;
	}

	/**
	 * Builds the exhibitor download with the same rule as AddMySessions, keyed by
	 * "ME_<event>_<user>". The sentinel default forces a full reload with "TO_DELETE=0", and a
	 * stored mark T gives "LAST_UPDATED>T". downloadSel handles the reply.
	 */
	public WSRequest DownloadMySelectVisited() {

		String StrCriteria = "";
		String StrNewDate = "", XmlRequestBody = "";
		WSRequest objExRequest;
		String Key = "ME_" + GetEventCode() + "_" + GetUserID();
		StrNewDate = AppSharedPref.getString(Key, "");

		if (!CommonFunctions.HasValue(StrNewDate))
			StrNewDate = "1900-01-01";

		MyExhibitorDB_16 objMyExhDb = new MyExhibitorDB_16(getContext());
		objExRequest = new WSRequest(Constants.WSUrl + "/GetData", "", downloadSel, WSResponce.METHOD_POST);

		if (StrNewDate.equalsIgnoreCase("1900-01-01")) {
			objMyExhDb.DeleteAllBeforeInsert = true;
			StrCriteria = "TO_DELETE=0";
		} else {
			StrCriteria = "LAST_UPDATED>" + StrNewDate;
		}

		XmlRequestBody = CommonFunctions.getUserExbParam("", StrNewDate, GetEventCode());

		objExRequest.AddParameters("request body",
				CommonFunctions.getRequestBody(getResourceString(R.string.InsertUserEXBInfo, this), StrCriteria, XmlRequestBody));
		objExRequest.SetUploadJsonResponce(true);
		objExRequest.SetNeedStringResponce(true);
		objExRequest.SetdatabaseObj(objMyExhDb);
		return objExRequest;
	}

	/**
	 * Resets the app for the new language. It saves the user id, date and hour formats and app
	 * version, deletes all organization tables, clears AppSharedPref and removes the cached
	 * "Photos" directory. It then writes the saved values and the chosen language back and reloads
	 * the configuration. Without a network it changes nothing and offers a retry.
	 */
	private void langChanges() {
		if (CommonFunctions.checkNetworkRechability(getContext())) {
			// Keep the user's settings so they survive the reset below
			String userId = GetUserID();

			String dateYear = getCurrentDateFormat();
			String displayDateYear = getCurrentDisplayDateFormat();
			String hourFormate = getCurrentHourFormat();
			String displayHourFormate = getCurrentDisplayHourFormat();

			// Integer.MIN_VALUE is the default when no version was stored, and that default is
			// what gets written back after the clear.
			int appVersion = AppSharedPref.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);

			OrganizationSettingsDB db = new OrganizationSettingsDB(getContext());
			db.deleteAllTables();
			db.close();

			AppSharedPref.Clear();

			CommonFunctions.deleteDir(CommonFunctions.GetCatcheDir("Photos", getContext()));

			// The user id is restored only when one existed, and UpdateUserDevice is told whether
			// it did.
			if (CommonFunctions.HasValue(userId)) {
				AppSharedPref.putString(AppSharedPref.UserID, userId);
			}
			AppSharedPref.putString(AppSharedPref.AppDateFormat, dateYear);
			AppSharedPref.putString(AppSharedPref.AppDateDisplayFormat, displayDateYear);
			AppSharedPref.putString(AppSharedPref.AppHourFormat, hourFormate);
			AppSharedPref.putString(AppSharedPref.AppHourDisplayFormat, displayHourFormate);
			AppSharedPref.putString("VersionCode", "16.4.2");
			AppSharedPref.putString(AppSharedPref.AppLanguage, language);
			AppSharedPref.putInt(PROPERTY_APP_VERSION, appVersion);
			// Set before refreshSettings so the reload is recognized as following a language
			// change.
			Constants.langChange = true;
			refreshSettings();
			getHomeInstance().UpdateUserDevice(CommonFunctions.HasValue(userId));

		} else {
			RetryDialog(getMessage(getContext(), "internetUnavailable"));
		}
	}

	/**
	 * The picker needs both "$"-separated lists, "APP_Date_Formate_Key" for patterns and
	 * "APP_Date_Display" for labels, matched by index. If either message is empty, no dialog is
	 * shown.
	 */
	private void changeDateFormatDialog() {

		if (CommonFunctions.HasValue(getMessage(getContext(), "APP_Date_Display"))
				&& CommonFunctions.HasValue(getMessage(getContext(), "APP_Date_Formate_Key"))) {

			final String dateFormatList[] = getMessage(getContext(), "APP_Date_Formate_Key").split("\\$");
			final String dateDisplayFormatList[] = getMessage(getContext(), "APP_Date_Display").split("\\$");

			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setCancelable(false);
			builder.setTitle(getMessage(getActivity(), "APP_Sel_Date_Format"));

			builder.setItems(dateDisplayFormatList, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int index) {
					// The chosen index stores both the pattern and its label. The last-refresh
					// stamp is then rebuilt because it is formatted with the date pattern.
					AppSharedPref.putString(AppSharedPref.AppDateFormat, dateFormatList[index]);
					AppSharedPref.putString(AppSharedPref.AppDateDisplayFormat, dateDisplayFormatList[index]);
					txt_org_prefix
							.setText(getMessage(getContext(), "APP_LastRefr_colon") + " "
									+ CommonFunctions
											.convertDateToString(getCurrentDateFormat() + ", " + getCurrentHourFormat(),
													(new Date(AppSharedPref.getLong("lastUpdatecall",
															(new Date()).getTime())))));
					txt_display_dateFormat.setText(getCurrentDisplayDateFormat());
				}

			});

			builder.setNeutralButton(getMessage(getContext(), "APP_Cancel"), null);
			builder.show();
		}

	}

	/**
	 * Works like changeDateFormatDialog, pairing "APP_Time_Formate" patterns with
	 * "APP_TimeF_Display" labels by index.
	 */
	private void changeHourFormatDialog() {
		if (CommonFunctions.HasValue(getMessage(getContext(), "APP_TimeF_Display"))
				&& CommonFunctions.HasValue(getMessage(getContext(), "APP_Time_Formate"))) {

			final String hourFormatList[] = getMessage(getContext(), "APP_Time_Formate").split("\\$");
			final String hourDisplayFormatList[] = getMessage(getContext(), "APP_TimeF_Display").split("\\$");

			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setCancelable(false);
			builder.setTitle(getMessage(getActivity(), "APP_Sel_Time_Format"));

			builder.setItems(hourDisplayFormatList, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int index) {
					AppSharedPref.putString(AppSharedPref.AppHourFormat, hourFormatList[index]);
					AppSharedPref.putString(AppSharedPref.AppHourDisplayFormat, hourDisplayFormatList[index]);
					txt_org_prefix
							.setText(getMessage(getContext(), "APP_LastRefr_colon") + " "
									+ CommonFunctions
											.convertDateToString(getCurrentDateFormat() + ", " + getCurrentHourFormat(),
													(new Date(AppSharedPref.getLong("lastUpdatecall",
															(new Date()).getTime())))));
					txt_display_hourFormat.setText(getCurrentDisplayHourFormat());
				}

			});

			builder.setNeutralButton(getMessage(getContext(), "APP_Cancel"), null);
			builder.show();
		}

	}

	/**
	 * Lists the time zones from TimeZoneDB. A pick is shown, saved under SELECTED_TIME_ZONE and
	 * sent to the device registration through UpdateUserDevice. The registration flag is true only
	 * when a user id exists.
	 */
	private void changeTimeZoneDialog() {

		final String[] listTimeZone;
		TimeZoneDB mydb = new TimeZoneDB(getContext());
		listTimeZone = mydb.GetTimeZones();
		mydb.close();

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setCancelable(false);
		builder.setTitle(getMessage(getActivity(), "APP_Sel_Time_Zone"));

		builder.setItems(listTimeZone, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				final String zone = listTimeZone[which];
				txt_display_timeZone.setText(zone);
				AppSharedPref.putString(AppSharedPref.SELECTED_TIME_ZONE, zone);
				getHomeInstance().UpdateUserDevice(CommonFunctions.HasValue(GetUserID()));
			}

		});

		builder.setNeutralButton(getMessage(getContext(), "APP_Cancel"), null);
		builder.show();

	}

	/**
	 * Returns the stored display label when there is one. Otherwise it matches the label list to
	 * the current pattern by its first two letters, ignoring case: a pattern starting "dd" picks
	 * the first label starting "DD" or "dd", and the first label is used when none match. Any
	 * exception, such as a label shorter than two characters, falls through to the stored value.
	 */
	public String getCurrentDisplayDateFormat() {
		try {
			if (CommonFunctions.HasValue(AppSharedPref.getAppDateDisplayFormat()))
				return AppSharedPref.getAppDateDisplayFormat();
			else if (CommonFunctions.HasValue(getMessage(getContext(), "APP_Date_Display"))) {
				final String dateDisplayFormatList[] = getMessage(getContext(), "APP_Date_Display").split("\\$");
				for (int i = 0; i < dateDisplayFormatList.length; i++) {
					String dateForm = CommonFunctions.HasValue(getCurrentDateFormat())
							&& getCurrentDateFormat().length() >= 2
									? getCurrentDateFormat().substring(0, 2).toLowerCase(setLocale())
									: "";
					if (dateForm.equalsIgnoreCase(dateDisplayFormatList[i].substring(0, 2).toLowerCase(setLocale()))) {
						return dateDisplayFormatList[i];
					}
				}
				return dateDisplayFormatList[0];
			}
		} catch (Exception e) {

		}
		return AppSharedPref.getAppDateDisplayFormat();
	}

	/**
	 * Without a stored label, the label list is matched by clock type. A pattern containing "a",
	 * the AM/PM marker, selects the first label containing "12", and any other pattern selects the
	 * first label containing "24". For example, "hh:mm a" selects a "12 hour" label. The first
	 * label is the fallback.
	 */
	private String getCurrentDisplayHourFormat() {
		if (CommonFunctions.HasValue(AppSharedPref.getAppHourDisplayFormat()))
			return AppSharedPref.getAppHourDisplayFormat();
		else if (CommonFunctions.HasValue(getMessage(getContext(), "APP_TimeF_Display"))) {
			final String hourDisplayFormatList[] = getMessage(getContext(), "APP_TimeF_Display").split("\\$");
			for (int i = 0; i < hourDisplayFormatList.length; i++) {

				if ((hourDisplayFormatList[i].contains("12") && getCurrentHourFormat().contains("a"))
						|| hourDisplayFormatList[i].contains("24") && !getCurrentHourFormat().contains("a")) {
					return hourDisplayFormatList[i];
				}
			}

			return hourDisplayFormatList[0];
		}
		return AppSharedPref.getAppHourDisplayFormat();
	}

	/**
	 * Records the share, then opens the system chooser with a plain-text ACTION_SEND. The subject
	 * fills "{APP_NAME}" from the app name resource, and the body fills "{ORG_NAME}" and "{URL}"
	 * from organization values.
	 */
	public void share() {
		CharSequence menuArray[] = { getMessage(getContext(), "APP_Facebook"),
				getMessage(getContext(), "APP_Twitter"), getMessage(getContext(), "APP_Email") };
		AlertDialog.Builder shareAlert = new AlertDialog.Builder(getContext());
		shareAlert.setCancelable(false);
		shareAlert.setTitle(getMessage(getContext(), "APP_Share_On"));

		shareAlert.setItems(menuArray, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int pos) {
				if (pos == 0)
					ShareFB();
				else if (pos == 1)
					ShareTwitter();
				else if (pos == 2)
					ShareEmail();
			}
		});

		shareAlert.create();
		MosaicApplication.getInstance().trackAppShare();

		Intent sharingIntent = new Intent();
		sharingIntent.setAction(Intent.ACTION_SEND);

		sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
				getMessage(getContext(), "ShareAppsubject").replace("{APP_NAME}", getResourceString(R.string.app_name)));
		String shareBody = getMessage(getContext(), "ShareAppMessage")
				.replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER"))
				.replace("{URL}", getOrg("APP_SHARE_URL"));
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		sharingIntent.setType("text/plain");

		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

	/**
	 * Places the URL-encoded share message in a tweet-intent address and opens it in
	 * Twitter_Dialog. UTF-8 is a standard charset, so the encoding exception is not expected in
	 * practice.
	 */
	void ShareTwitter() {
		try {
			String stitle = getMessage(getContext(), "ShareAppMessage").replace("{ORG_NAME}",
							getOrg("ORG_NAME_MASTER"))
					.replace("{URL}", getOrg("APP_SHARE_URL"));
			Twitter_Dialog objTwDialog = new Twitter_Dialog(getContext(),
					"https://twitter.com/intent/tweet?text=" + URLEncoder.encode(stitle, "UTF-8"));
			objTwDialog.show();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The "message/rfc822" type narrows the chooser to mail apps. Subject and body are built the
	 * same way as in share().
	 */
	void ShareEmail() {

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");

		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");

		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				getMessage(getContext(), "ShareAppsubject").replace("{APP_NAME}", getResourceString(R.string.app_name)));
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				getMessage(getContext(), "ShareAppMessage").replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER"))
						.replace("{URL}", getOrg("APP_SHARE_URL")));

		startActivity(Intent.createChooser(emailIntent, getMessage(getContext(), "APP_Send_mail_dots")));

	}

	/**
	 * Used by changeLangDialog and langChanges when the network is unreachable. Retry always
	 * reopens the language picker rather than repeating the reset step that failed.
	 */
	private void RetryDialog(String message) {
		showAlertWithTwoButton(
				getMessage(getContext(), "APP_Warning_dots"), message,
				getMessage(getContext(), "APP_Retry"), getMessage(getContext(), "APP_Cancel"),
				new CustomDialog.AlertTwoButtonListener() {
					@Override
					public void onNegativeButtonClick(Dialog dialog) {
						dialog.dismiss();

					}

					@Override
					public void onPositiveButtonClick(Dialog dialog) {
						dialog.dismiss();
						changeLangDialog();
					}
				});
	}

	@Override
	public void performOncreate() {

	}

	@Override
	public boolean performBack() {
		return false;
	}

	/**
	 * Loads the organization row marked isSetDefault = '1'; the acknowledgments handler checks the
	 * result for null before using it.
	 */
	@Override
	public OrganizationInfo getCurrentOrganisazion() {
		OrganzationController cntrl = new OrganzationController();
		OrganizationInfo objCurrOrg = cntrl.GetOrg(
				"select * from tblOrganization where isSetDefault = '1'", getContext());
		return objCurrOrg;
	}

}
