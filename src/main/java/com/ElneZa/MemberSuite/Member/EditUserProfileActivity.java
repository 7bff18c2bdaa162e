/*
 * Shows and edits the signed-in member's profile. onCreate loads the stored user into User, and
 * initializeViewsAndSetListeners fills the text fields and privacy check boxes from it. Back
 * navigation compares the form with User and with the change flags, then either closes or asks
 * through a two-button dialog. Saving runs as a chain of web calls: a local photo is uploaded
 * first and runPhoto stores the returned image name, saveProfile posts the edited values, run
 * refetches the profile, and runProfile closes the screen with RESULT_OK. Country and state come
 * from local tables, shown in cached pick-list dialogs.
 */
package com.ElneZa.MemberSuite.Member;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;

import com.ElneZa.MemberSuite.AppAnalytic;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.CountriesDB;
import com.ElneZa.MemberSuite.Databases.StatesDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.ChangePicOptListener;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomInputEditText;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the click listener for the back, photo and save controls and as the check-change
 * listener for the privacy boxes; onClick and onCheckedChanged tell the sources apart by view id.
 */
public class EditUserProfileActivity extends BaseActivity implements
		View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private final String TAG = EditUserProfileActivity.class.getSimpleName();
	protected ImageView img_change_picture;

	protected ImageView img_user;

	protected TextView txt_user;

	protected TextView txt_biography;
	protected TextView txt_first_name;
	protected TextView txt_last_name;
	protected TextView txt_address_1;
	protected TextView txt_address_2;
	protected TextView txt_city;
	protected TextView txt_state;
	protected TextView txt_zip;
	protected TextView txt_country;
	protected TextView txt_phone_work;
	protected TextView txt_phone_home;
	protected TextView txt_email;
	protected CustomInputEditText edit_profile_desc;
	protected CustomInputEditText edit_first_name;
	protected CustomInputEditText edit_last_name;
	protected CustomInputEditText edit_address_1;
	protected CustomInputEditText edit_address_2;
	protected CustomInputEditText edit_city;
	protected CustomInputEditText edit_state;
	protected CustomInputEditText edit_zip;
	protected CustomInputEditText edit_country;
	protected CustomInputEditText edit_phone_work;
	protected CustomInputEditText edit_phone_home;
	protected CustomInputEditText edit_email;
	protected CustomTextInputLayout til_profile_desc;
	protected CustomTextInputLayout til_first_name;
	protected CustomTextInputLayout til_last_name;
	protected CustomTextInputLayout til_address_1;
	protected CustomTextInputLayout til_address_2;
	protected CustomTextInputLayout til_city;
	protected CustomTextInputLayout til_state;
	protected CustomTextInputLayout til_zip;
	protected CustomTextInputLayout til_country;
	protected CustomTextInputLayout til_phone_work;
	protected CustomTextInputLayout til_phone_home;
	protected CustomTextInputLayout til_email;
	//connect preferences
	protected CheckBox chk_opt_out;
	protected CheckBox chk_suppress_home_phone;
	protected CheckBox chk_suppress_work_phone;
	protected CheckBox chk_suppress_home_add;
	protected CheckBox chk_suppress_work_add;
	protected CheckBox chk_suppress_other_add;
	protected CheckBox chk_suppress_email;
	protected CheckBox chk_allow_members;
	protected CheckBox chk_do_not_disturb;
	/**
	 * Settings read as strings in initializeConnect; a value of "1", compared ignoring case, turns
	 * on the matching box or suppression flag, and a setting left unread stays null.
	 */
	protected String App_ShowContactPhone, App_ShowAddress;
	protected String APP_SPRES_HOME_PHONE, APP_SPRES_HOME_ADD,
	APP_SPRES_WORK_ADD,APP_SPRES_OTHR_ADD,APP_SPRES_WORK_PHONE;

	/**
	 * Set when a newly picked or captured picture's path differs from User.cPICTURE; together with
	 * isPhotoDeleted it makes back navigation ask before closing, and it makes validateFields
	 * report a change.
	 */
	protected boolean isPicturePathChanged = false;
	protected boolean isPhotoDeleted = false;
	/**
	 * Set only by the save button; runProfile closes the screen only when it is true, and
	 * initializeConnect clears it.
	 */
	private boolean Savedclicked = false;
	private TextViewPlus imgSave;
	private EditText edtFax;
	/**
	 * Pick-list dialogs built once and then reused; alertState is cleared when a country is picked
	 * from the list, so the next state list is built for that country.
	 */
	private AlertDialog alertCountry, alertState;

	/**
	 * Target file for the image picker, created under a new timestamp name on each photo tap and
	 * kept across recreation through the saved instance state.
	 */
	private Uri outputFileUri;
	/**
	 * One flag per privacy box, raised by onCheckedChanged whenever that box flips; any raised
	 * flag makes onBackPressed ask before leaving, even when validateFields finds no difference.
	 */
	private boolean edcheckvalue=false;
	private boolean edSuppressHomePhoneValue=false;
	private boolean edSuppressWorkPhoneValue=false;
	private boolean edSuppressHomeAddValue=false;
	private boolean edSuppressWorkAddValue=false;
	private boolean edSuppressOtherAddValue=false;
	private boolean edSupressemailvalue=false;
	private boolean edAllowMembersvalue=false;
	private boolean edDoNotDisturbvalue=false;

	/**
	 * The member being edited. onCreate replaces this empty object with the stored record, whose
	 * values are the baseline validateFields compares against and the source of the picture path
	 * sent on save.
	 */
	protected UserInfo User = new UserInfo();

	/**
	 * Called after the edit request returns. A non-empty reply sends an analytics event and queues
	 * a profile fetch whose result goes to a UserInfoParser flagged UpdateOnly, with runProfile as
	 * the next step; an empty reply ends the chain and the screen stays open.
	 */
	private RunnableResponse run = new RunnableResponse() {
		@Override
		public void run() {
			if (CommonFunctions.HasValue(Response)) {
				AppAnalytic analytic = new AppAnalytic(
						EditUserProfileActivity.this
				);
				analytic.SendAnalytic("Edit", "",
						"", "", "", true);
				UserInfoParser parser = new UserInfoParser(
						EditUserProfileActivity.this
				);
				parser.UpdateOnly = true;
				WSResponce responce = new WSResponce(
						EditUserProfileActivity.this
				);

				WSRequest Req = new WSRequest(
						Constants.WSUrl + "/" +
								getString(R.string.LoginAuth),
						"APP_LOGIN_GET_PROFILE",
						runProfile,
						WSResponce.METHOD_POST
				);
				// The fetch is keyed by the current user id, with empty values for the other two
				// login parameters.
				Req.AddParameters(
						"request body",   CommonFunctions.getRequestBody("","",CommonFunctions.getLoginParam(GetUserID(), "", ""))
				);
				Req.SetUploadJsonResponce(true);
				Req.SetdatabaseObj(parser);
				responce.AddRequest(Req);
				responce.Start();
			}
		}
	};

	/**
	 * Ends the save chain by showing the localized update message, returning RESULT_OK to the
	 * caller and closing, but only when the chain started from the save button.
	 */
	private RunnableResponse runProfile = new RunnableResponse() {
		@Override
		public void run() {
			if (Savedclicked){
				CustomToast toast = new CustomToast();
				toast.showToast(EditUserProfileActivity.this, CommonActivity.getMessage(EditUserProfileActivity.this,"profileUpdated"));

				setResult(Activity.RESULT_OK);
				finish();
			}

		}
	};

	/**
	 * Called after a local picture is uploaded. The reply's ImageName field replaces
	 * User.cPICTURE, so the profile edit sends the server name instead of the device path; if the
	 * reply or that field is empty, the profile is not saved.
	 */
	private RunnableResponse runPhoto = new RunnableResponse() {
		@Override
		public void run() {
			if (CommonFunctions.HasValue(Response)) {
				User.cPICTURE = CommonFunctions.GetFieldFromXML(
						Response, "ImageName");
				if (CommonFunctions.HasValue(User.cPICTURE)) {
					saveProfile();
				}
			}
		}
	};

	/**
	 * Restores the pending picker target before any result can arrive, then loads the member by
	 * the current user id on the UI thread and builds the form only when a record is found.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		trackView("Edit Profile");
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_edit_user_profile);
		if (savedInstanceState != null) {
			outputFileUri = savedInstanceState.getParcelable("outputFileUri");
		}
		// Allow network access on the main thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		ChangeHeaderColor();
		findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
		findViewById(R.id.llBackButton).setOnClickListener(this);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				((TextView) findViewById(R.id.txtHeader)).setText(CommonActivity.getMessage(EditUserProfileActivity.this, "APP_Edit_Profile"));
				UserInfoParser userInfo = new UserInfoParser(EditUserProfileActivity.this);
				User = userInfo.getUserFromID(GetUserID());
				userInfo.close();
				if(User!=null){
					initializeViewsAndSetListeners();
				}
				overridePendingTransition(R.anim.push_bottom_in,R.anim.push_hold);

			}
		});

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the picker target so that a camera result delivered after the activity is
		// recreated can still find its file.
		outState.putParcelable("outputFileUri", outputFileUri);
	}

	/**
	 * From KitKat on, this pushes the header down by the status-bar margin and lifts the root view
	 * by the navigation-bar margin; below Lollipop it first lets the window draw under the system
	 * bars.
	 */
	@Override
	public void updateStatusBar() {

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			RelativeLayout llayout = (RelativeLayout) findViewById(R.id.headerId);
			RelativeLayout.LayoutParams llayoutParams = (RelativeLayout.LayoutParams) llayout
					.getLayoutParams();
			llayoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
			llayout.setLayoutParams(llayoutParams);
			LinearLayout lLayout = (LinearLayout) findViewById(R.id.rootView);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lLayout
					.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
			lLayout.setLayoutParams(layoutParams);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		changeFontSize(this);
	}

	/**
	 * Sets up the privacy boxes. With a connect license, it shows the privacy and connect sections
	 * and reveals a phone or home-address box only when both the show setting and that box's own
	 * setting read "1". It then attaches listeners, loads values through showConnectPref and
	 * clears the flags that loading raised. Without a license, the boxes get User's values with no
	 * listeners attached, so no flag is set.
	 */
	private void initializeConnect() {
		Savedclicked=false;
		chk_opt_out = (CheckBox) findViewById(R.id.chk_opt_out);
		chk_suppress_home_phone = (CheckBox) findViewById(R.id.chk_suppress_home_phone);
		chk_suppress_work_phone = (CheckBox) findViewById(R.id.chk_suppress_work_phone);
		chk_suppress_home_add = (CheckBox) findViewById(R.id.chk_suppress_home_add);
		chk_suppress_work_add = (CheckBox) findViewById(R.id.chk_suppress_work_add);
		chk_suppress_other_add = (CheckBox) findViewById(R.id.chk_suppress_other_add);
		chk_suppress_email = (CheckBox) findViewById(R.id.chk_suppress_email);
		chk_do_not_disturb = (CheckBox) findViewById(R.id.chk_do_not_disturb);
		chk_allow_members = (CheckBox) findViewById(R.id.chk_allow_members);


		if (isConnectLicenced()) {
			TextView txt_preferences_privacy = (TextView) findViewById(R.id.txt_preferences_privacy);
			txt_preferences_privacy.setTag("donotchangefont");
			txt_preferences_privacy.setText(getMessage(this,
				"APP_Privacy_Colon"));
			txt_preferences_privacy.setVisibility(View.VISIBLE);
			LinearLayout ll_preferences_privacy = (LinearLayout) findViewById(R.id.ll_preferences_privacy);
			ll_preferences_privacy.setTag("donotchangefont");
			ll_preferences_privacy.setVisibility(View.VISIBLE);
			TextView txt_preferences_connect = (TextView) findViewById(R.id.txt_preferences_connect);
			txt_preferences_connect.setTag("donotchangefont");
			txt_preferences_connect.setText(getMessage(this,
				"APP_Connect_Colon"));
			txt_preferences_connect.setVisibility(View.VISIBLE);
			LinearLayout ll_preferences_connect = (LinearLayout) findViewById(R.id.ll_preferences_connect);
			ll_preferences_connect.setTag("donotchangefont");
			ll_preferences_connect.setVisibility(View.VISIBLE);
			// Example: App_ShowContactPhone "1" with APP_SPRES_HOME_PHONE "1" and
			// APP_SPRES_WORK_PHONE "0" shows only the home-phone box; any other
			// App_ShowContactPhone value hides both.
			App_ShowContactPhone =getMessage(EditUserProfileActivity.this, "App_ShowContactPhone");
			if (CommonFunctions.HasValue(App_ShowContactPhone) && App_ShowContactPhone.equalsIgnoreCase("1")) {
				APP_SPRES_HOME_PHONE =getMessage(EditUserProfileActivity.this,"APP_SPRES_HOME_PHONE");

				if (CommonFunctions.HasValue(APP_SPRES_HOME_PHONE) && APP_SPRES_HOME_PHONE.equalsIgnoreCase("1")) {
					chk_suppress_home_phone.setVisibility(View.VISIBLE);
				} else
					chk_suppress_home_phone.setVisibility(View.GONE);

				APP_SPRES_WORK_PHONE =getMessage(EditUserProfileActivity.this,"APP_SPRES_WORK_PHONE");
				if (CommonFunctions.HasValue(APP_SPRES_WORK_PHONE) && APP_SPRES_WORK_PHONE.equalsIgnoreCase("1")) {
					chk_suppress_work_phone.setVisibility(View.VISIBLE);
				} else
					chk_suppress_work_phone.setVisibility(View.GONE);
			} else
			{
				chk_suppress_home_phone.setVisibility(View.GONE);
				chk_suppress_work_phone.setVisibility(View.GONE);

			}
			App_ShowAddress =getMessage(EditUserProfileActivity.this, "App_ShowAddress");

			if (CommonFunctions.HasValue(App_ShowAddress) && App_ShowAddress.equalsIgnoreCase("1")) {
				APP_SPRES_HOME_ADD =getMessage(EditUserProfileActivity.this,"APP_SPRES_HOME_ADD");

				if (CommonFunctions.HasValue(APP_SPRES_HOME_ADD) && APP_SPRES_HOME_ADD.equalsIgnoreCase("1")) {
					chk_suppress_home_add.setVisibility(View.VISIBLE);
				} else
					chk_suppress_home_add.setVisibility(View.GONE);

			} else
				chk_suppress_home_add.setVisibility(View.GONE);


			// Listeners are attached before the values are loaded, so each box whose state changes
			// in showConnectPref passes through onCheckedChanged and raises its flag; the resets
			// below undo that.
			chk_suppress_email.setOnCheckedChangeListener(this);
			chk_allow_members.setOnCheckedChangeListener(this);
			chk_do_not_disturb.setOnCheckedChangeListener(this);
			chk_suppress_home_add.setOnCheckedChangeListener(this);
			chk_opt_out.setOnCheckedChangeListener(this);

			chk_suppress_home_phone.setOnCheckedChangeListener(this);
			chk_suppress_work_phone.setOnCheckedChangeListener(this);

			chk_opt_out.setText(getMessage(getBaseContext(), "optOut"));
			chk_suppress_home_phone.setText(getMessage(getBaseContext(), "APP_EDIT_HOME_PHONE"));
			chk_suppress_work_phone.setText(getMessage(getBaseContext(), "APP_EDIT_WORK_PHONE"));
			chk_suppress_home_add.setText(getMessage(getBaseContext(), "APP_EDIT_ADDRESS"));
			chk_suppress_email.setText(getMessage(getBaseContext(), "supressEmail"));
			chk_allow_members.setText(getMessage(getBaseContext(), "allowMemReq"));
			chk_do_not_disturb.setText(getMessage(getBaseContext(), "doNotDist"));

			showConnectPref();
			// Clears the flags raised by showConnectPref's setChecked calls, so only the member's
			// own changes count; the opt-out flag is cleared again after showConnectPref's delayed
			// step.
			edcheckvalue=false;
			edSuppressHomePhoneValue=false;
			edSuppressWorkPhoneValue=false;
			edSuppressHomeAddValue=false;
			edSupressemailvalue=false;
			edAllowMembersvalue=false;
			edDoNotDisturbvalue=false;
		} else {
			chk_opt_out.setChecked(User.cOPT_OUT);
			chk_suppress_email.setChecked(User.cSUPPRESS_EMAIL);
			chk_allow_members.setChecked(User.cCONNECT_THRO_REQUEST);
			chk_do_not_disturb.setChecked(User.CDO_NOT_DISTURB);
		}
	}

	/**
	 * Draws each box's icon for its current state, then loads the stored values; setChecked fires
	 * onCheckedChanged only for a box whose state actually changes, and that redraws its icon.
	 * Opt-out is set 500 ms later through a Handler on the calling thread and its flag is cleared
	 * right after; its listener also applies enableFields to the allow-members and do-not-disturb
	 * boxes.
	 */
	protected void showConnectPref() {
		
		setCompoundDrawables(chk_opt_out, chk_opt_out.isChecked());
		setCompoundDrawables(chk_suppress_home_phone, chk_suppress_home_phone.isChecked());
		setCompoundDrawables(chk_suppress_work_phone, chk_suppress_work_phone.isChecked());
		setCompoundDrawables(chk_suppress_home_add, chk_suppress_home_add.isChecked());
		setCompoundDrawables(chk_suppress_email, chk_suppress_email.isChecked());
		setCompoundDrawables(chk_allow_members, chk_allow_members.isChecked());
		setCompoundDrawables(chk_do_not_disturb, chk_do_not_disturb.isChecked());

		chk_suppress_home_phone.setChecked(User.SUPPRESS_HOME_PHONE);
		chk_suppress_work_phone.setChecked(User.SUPPRESS_WORK_PHONE);
		chk_suppress_home_add.setChecked(User.SUPPRESS_ADDRESS1);
		chk_suppress_email.setChecked(User.cSUPPRESS_EMAIL);
		chk_allow_members.setChecked(User.cCONNECT_THRO_REQUEST);
		chk_do_not_disturb.setChecked(User.CDO_NOT_DISTURB);

		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				chk_opt_out.setChecked(User.cOPT_OUT);
				edcheckvalue=false;
			}
		}.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * Binds every field and label, sets the localized label text, styles the change-picture button
	 * in the brand color, and wires the state, country and save controls. It then calls showData
	 * and initializeConnect in that order.
	 */
	protected void initializeViewsAndSetListeners() {
		refresh = false;

		img_change_picture = (ImageView) findViewById(R.id.img_change_picture);
		img_change_picture.setOnClickListener(this);

		Drawable imageDraw = GetDrawableMutate(
				R.drawable.ic_edit_picture, Constants.brandcolor
		);
		img_change_picture.setImageDrawable(imageDraw);

		Drawable buttonBg = img_change_picture.getBackground();
		// The background is cast to GradientDrawable, so the layout must give this view a shape
		// drawable; the shape gets a 1 dp stroke in the brand color.
		GradientDrawable shapes = (GradientDrawable) buttonBg;
		shapes.setStroke(
				CommonFunctions.convertDpToPixel(1, this),
				Constants.brandcolor
		);
		img_change_picture.setBackground(buttonBg);

		txt_user = (TextView) findViewById(R.id.txt_user);
		txt_user.setTag("donotchangefont");

		img_user = (ImageView) findViewById(R.id.img_user);

		txt_biography = (TextView) findViewById(R.id.txt_biography);
		txt_biography.setText(getMessage(this,
				"APP_BIO"));
		txt_biography.setTag("donotchangefont");

		edit_profile_desc = (CustomInputEditText) findViewById(R.id.edit_profile_desc);
		til_profile_desc = (CustomTextInputLayout) findViewById(R.id.til_profile_desc);
		edit_profile_desc.setEnabled(true);
		til_profile_desc.enableView(true);
		// Let the focused description box scroll its own text instead of the parent.
		edit_profile_desc.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch to the edit text itself; only ACTION_SCROLL,
				// after interception is allowed again, is consumed here.
				if (edit_profile_desc.hasFocus()) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_SCROLL:
							v.getParent().requestDisallowInterceptTouchEvent(false);
							return true;
					}
				}
				return false;
			}
		});
		
		
		
		edit_first_name = (CustomInputEditText) findViewById(R.id.edit_first_name);
		til_first_name = (CustomTextInputLayout) findViewById(R.id.til_first_name);
		edit_first_name.setEnabled(true);
		til_first_name.enableView(true);
		edit_first_name.setRequired(getMessage(this, "APP_Required"));
		
		
		
		edit_last_name = (CustomInputEditText) findViewById(R.id.edit_last_name);
		til_last_name = (CustomTextInputLayout) findViewById(R.id.til_last_name);
		edit_last_name.setEnabled(true);
		til_last_name.enableView(true);
		edit_last_name.setRequired(getMessage(this, "APP_Required"));
		
		edit_address_1 = (CustomInputEditText) findViewById(R.id.edit_address_1);
		til_address_1 = (CustomTextInputLayout) findViewById(R.id.til_address_1);
		edit_address_1.setEnabled(true);
		til_address_1.enableView(true);
		
		edit_address_2 = (CustomInputEditText) findViewById(R.id.edit_address_2);
		til_address_2 = (CustomTextInputLayout) findViewById(R.id.til_address_2);
		edit_address_2.setEnabled(true);
		til_address_2.enableView(true);
		
		edit_zip = (CustomInputEditText) findViewById(R.id.edit_zip);
		til_zip = (CustomTextInputLayout) findViewById(R.id.til_zip);
		edit_zip.setEnabled(true);
		til_zip.enableView(true);
		
		edit_city = (CustomInputEditText) findViewById(R.id.edit_city);
		til_city = (CustomTextInputLayout) findViewById(R.id.til_city);
		edit_city.setEnabled(true);
		til_city.enableView(true);
		
		edit_state = (CustomInputEditText) findViewById(R.id.edit_state);
		til_state = (CustomTextInputLayout) findViewById(R.id.til_state);
		edit_state.setEnabled(true);
		til_state.enableView(true);
		
		// Opens the list only when the current country has states in the local table; otherwise
		// the field stays a plain typed field.
		edit_state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getStateCount() > 0)
					ShowStates();
			}
		});
		
		edit_country = (CustomInputEditText) findViewById(R.id.edit_country);
		til_country = (CustomTextInputLayout) findViewById(R.id.til_country);
		edit_country.setEnabled(true);
		til_country.enableView(true);
		
		// The end icon clears the country, and SetCountry then clears the state and city too.
		til_country.setEndIconOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetCountry("");
			}
		});
		
		edit_country.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				countryList(true);
			}
		});
		
		edit_phone_work = (CustomInputEditText) findViewById(R.id.edit_phone_work);
		til_phone_work = (CustomTextInputLayout) findViewById(R.id.til_phone_work);
		edit_phone_work.setEnabled(true);
		til_phone_work.enableView(true);
		
		edit_phone_home = (CustomInputEditText) findViewById(R.id.edit_phone_home);
		til_phone_home = (CustomTextInputLayout) findViewById(R.id.til_phone_home);
		edit_phone_home.setEnabled(true);
		til_phone_home.enableView(true);
		
		edit_email = (CustomInputEditText) findViewById(R.id.edit_email);
		til_email = (CustomTextInputLayout) findViewById(R.id.til_email);
		edit_email.setEnabled(true);
		til_email.enableView(true);
		edit_email.setRequired("");
		
		
		txt_first_name = (TextView) findViewById(R.id.txt_first_name);
		txt_first_name.setText(getMessage(this, "APP_Firstname"));
		txt_first_name.setTag("donotchangefont");
		
		txt_last_name = (TextView) findViewById(R.id.txt_last_name);
		txt_last_name.setText(getMessage(this, "APP_Lastname"));
		txt_last_name.setTag("donotchangefont");
		
		txt_address_1 = (TextView) findViewById(R.id.txt_address_1);
		txt_address_1.setText(getMessage(this, "APP_Address1"));
		
		txt_address_1.setTag("donotchangefont");
		txt_address_2 = (TextView) findViewById(R.id.txt_address_2);
		txt_address_2.setText(getMessage(this, "APP_Address2"));
		txt_address_2.setTag("donotchangefont");
		
		txt_city = (TextView) findViewById(R.id.txt_city);
		txt_city.setText(getMessage(this, "APP_City"));
		txt_city.setTag("donotchangefont");
		
		txt_state = (TextView) findViewById(R.id.txt_state);
		txt_state.setText(getMessage(this, "APP_State"));
		txt_state.setTag("donotchangefont");
		
		txt_zip = (TextView) findViewById(R.id.txt_zip);
		txt_zip.setText(getMessage(this, "APP_Profile_Zip"));
		txt_zip.setTag("donotchangefont");
		
		txt_country = (TextView) findViewById(R.id.txt_country);
		txt_country.setText(getMessage(this, "APP_Country"));
		txt_country.setTag("donotchangefont");
		
		txt_phone_work = (TextView) findViewById(R.id.txt_phone_work);
		txt_phone_work.setText(getMessage(this, "APP_Workphone"));
		txt_phone_work.setTag("donotchangefont");
		
		txt_phone_home = (TextView) findViewById(R.id.txt_phone_home);
		txt_phone_home.setText(getMessage(this, "APP_Homephone"));
		txt_phone_home.setTag("donotchangefont");
		
		txt_email = (TextView) findViewById(R.id.txt_email);
		txt_email.setText(getMessage(this, "APP_Email"));
		txt_email.setTag("donotchangefont");

		imgSave = (TextViewPlus) findViewById(R.id.imgSave);
		imgSave.setTag("donotchangefont");
		imgSave.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		imgSave.setCustomFont(this, getString(R.string.bold));
		imgSave.setText(getMessage(this,"APP_Save"));
		imgSave.setOnClickListener(this);

		TextView imgBack = (TextView) findViewById(R.id.txt_back);
		imgBack.setText(getMessage(this,"APP_Back"));
		// Kept hidden; the header's llBackButton provides back navigation.
		imgBack.setVisibility(View.GONE);
		imgBack.setOnClickListener(this);

		showData();
		initializeConnect();
	}

	/**
	 * Country is shown before state because showState reads the country field to count states and
	 * to choose the state field's input mode.
	 */
	protected void showData() {
		showUserPicture();
		showProfileDesc();
		showFirstName();
		showLastName();
		showEmailAddress();
		showCountry();
		showCity();
		showState();
		showZipcode();
		showWorkPhone();
		showHomePhone();
		showAddress_1();
		showAddress_2();
	}

	/**
	 * Shows either the photo or a colored initial, hiding both first. A set picture path that does
	 * not end with the no-image placeholder is loaded by Glide as a circle. Otherwise the initial
	 * comes from the first non-empty of first, last and full name: an empty first name and last
	 * name "  Lee" give "L", and no name gives "#", tinted by MemberInitialColor.
	 */
	protected void showUserPicture() {
		img_user.setVisibility(View.GONE);
		txt_user.setVisibility(View.GONE);
		if (User != null) {

			String strFirstLatter;
			if (CommonFunctions.HasValue(User.cPICTURE)) {
				if (!User.cPICTURE.endsWith("/no-image-person.png")) {
					img_user.setVisibility(View.VISIBLE);
					Glide.with(this).load(User.cPICTURE).
							placeholder(R.drawable.ic_default_user).
							circleCrop().
							into(img_user);
				} else {
					if (CommonFunctions.HasValue(User.FIRST_NAME)) {
						strFirstLatter = User.FIRST_NAME;
					} else if (CommonFunctions.HasValue(User.LAST_NAME)) {
						strFirstLatter = User.LAST_NAME;
					} else if (CommonFunctions.HasValue(User.FULL_NAME)) {
						strFirstLatter = User.FULL_NAME;
					} else {
						strFirstLatter = "";
					}
					if (CommonFunctions.HasValue(strFirstLatter))
						strFirstLatter = strFirstLatter.trim().substring(0, 1);
					else
						strFirstLatter = "#";
					txt_user.setVisibility(View.VISIBLE);
					ViewCompat.setBackgroundTintList(txt_user,
							ColorStateList.valueOf(MemberInitialColor.getColor(strFirstLatter)));
					txt_user.setText(strFirstLatter);
				}
			} else {
				if (CommonFunctions.HasValue(User.FIRST_NAME)) {
					strFirstLatter = User.FIRST_NAME;
				} else if (CommonFunctions.HasValue(User.LAST_NAME)) {
					strFirstLatter = User.LAST_NAME;
				} else if (CommonFunctions.HasValue(User.FULL_NAME)) {
					strFirstLatter = User.FULL_NAME;
				} else {
					strFirstLatter = "";
				}
				if (CommonFunctions.HasValue(strFirstLatter))
					strFirstLatter = strFirstLatter.trim().substring(0, 1);
				else
					strFirstLatter = "#";
				txt_user.setVisibility(View.VISIBLE);
				ViewCompat.setBackgroundTintList(txt_user,
						ColorStateList.valueOf(MemberInitialColor.getColor(strFirstLatter)));
				txt_user.setText(strFirstLatter);
			}

		}
	}

	protected void showProfileDesc() {
		edit_profile_desc.setText(User.cPROFILE_DESCRIPTION);
		til_profile_desc.setEndIconVisible(false);
	}

	protected void showFirstName() {
		edit_first_name.setText(User.FIRST_NAME);
		til_first_name.setEndIconVisible(false);
	}

	protected void showLastName() {
		edit_last_name.setText(User.LAST_NAME);
		til_last_name.setEndIconVisible(false);
	}

	protected void showEmailAddress() {
		edit_email.setText(User.EMAIL);
		til_email.setEndIconVisible(false);
	}

	/**
	 * An empty stored country leaves the field untouched, so state and city are not cleared.
	 */
	protected void showCountry() {
		if (CommonFunctions.HasValue(User.COUNTRY)) {
			SetCountry(User.COUNTRY);
		}
	}

	protected void showCity() {
		edit_city.setText(User.CITY);
		til_city.setEndIconVisible(false);
	}

	/**
	 * Shows the state name when the states table knows the stored value, and the raw stored value
	 * otherwise. When the country has states, the field gets input type 0 and its end icon, so
	 * input goes through the pick list; otherwise it takes typed text.
	 */
	protected void showState() {
		StatesDB db = new StatesDB(this);
		String stateName = db.GetState(User.STATE_PROVINCE);
		db.close();
		if (CommonFunctions.HasValue(stateName)) {
			edit_state.setText(stateName);
		} else 
		{
			edit_state.setText(User.STATE_PROVINCE);
		}
		if (getStateCount() > 0) {
			til_state.setEndIconVisible(true);
			edit_state.setInputType(0);
		} else {
			til_state.setEndIconVisible(false);
			edit_state.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}

	protected void showZipcode() {
		edit_zip.setText(User.ZIP);
		til_zip.setEndIconVisible(false);
	}

	protected void showWorkPhone() {
		edit_phone_work.setText(User.WORK_PHONE);
		til_phone_work.setEndIconVisible(false);
	}

	protected void showHomePhone() {
		edit_phone_home.setText(User.HOME_PHONE);
		til_phone_home.setEndIconVisible(false);
	}

	protected void showAddress_1() {
		edit_address_1.setText(User.ADDRESS_1);
		til_address_1.setEndIconVisible(false);
	}

	protected void showAddress_2() {
		edit_address_2.setText(User.ADDRESS_2);
		til_address_2.setEndIconVisible(false);
	}

	/**
	 * Lists from the local country table when it has rows; otherwise it starts the inherited
	 * country download instead of showing a list.
	 */
	protected boolean countryList(boolean showDropDownFirst) {

		CountriesDB cDB = new CountriesDB(this);
		int cnt = cDB.GetCount();
		cDB.close();

		if (cnt > 0) {
			ShowCountries();
		} else {
			startGetCountryListThread(Constants.WSUrl, false);
		}
		return false;
	}

	/**
	 * Greys out both dependent boxes and their icons when disabled; when enabled, the checked icon
	 * is tinted in the brand color. The opt-out listener passes the inverse of opt-out, so opting
	 * out locks allow-members and do-not-disturb.
	 */
	protected void enableFields(boolean enabled) {

		chk_allow_members.setEnabled(enabled);
		chk_do_not_disturb.setEnabled(enabled);

		Drawable selected, unselect;
		if (enabled) {

			chk_allow_members.setTextColor(getResources().getColor(R.color.black));
			chk_do_not_disturb.setTextColor(getResources().getColor(R.color.black));

			selected = GetDrawableMutate(R.drawable.ic_checked,Constants.brandcolor);
			unselect = GetDrawable(R.drawable.ic_unchecked).mutate();
			chk_allow_members.setCompoundDrawablesWithIntrinsicBounds(chk_allow_members.isChecked()?selected:unselect,null,null,null);
			chk_do_not_disturb.setCompoundDrawablesWithIntrinsicBounds(chk_do_not_disturb.isChecked()?selected:unselect,null,null,null);

		} else {

			chk_allow_members.setTextColor(getResources().getColor(R.color.nonEditable));
			chk_do_not_disturb.setTextColor(getResources().getColor(R.color.nonEditable));

			selected = GetDrawableMutate(R.drawable.ic_checked, getResources().getColor(R.color.nonEditable));
			unselect = GetDrawableMutate(R.drawable.ic_unchecked,getResources().getColor(R.color.nonEditable));
			chk_allow_members.setCompoundDrawablesWithIntrinsicBounds(chk_allow_members.isChecked()?selected:unselect,null,null,null);
			chk_do_not_disturb.setCompoundDrawablesWithIntrinsicBounds(chk_do_not_disturb.isChecked()?selected:unselect,null,null,null);


		}


	}

	/**
	 * Counts the states stored for the resolved country key; 0 means the state is typed freely.
	 */
	protected int getStateCount() {
		String Country = getCountry();
		StatesDB stateDB = new StatesDB(this);
		int stateCount = stateDB.GetStateCount(Country);
		stateDB.close();
		return stateCount;
	}

	/**
	 * Resolves the country text to the key the states table uses. When the text has no states but
	 * isUnitedStates accepts it, the four aliases are tried in order and the first with states
	 * wins. Example: "United States" with no rows while rows exist under "US" returns "US"; if no
	 * alias has rows, the trimmed text is returned unchanged.
	 */
	protected String getCountry() {
		String code = edit_country.getText().toString().trim();
		StatesDB stateDB = new StatesDB(this);

		if (stateDB.GetStateCount(code) == 0 && CommonFunctions.isUnitedStates(code)) {
			String codes[] = {
					"US", "USA", "United States", "United States of America"
			};
			for (int i = 0; i < 4; i++) {
				if (stateDB.GetStateCount(codes[i]) > 0) {
					code = codes[i];
					break;
				}
			}
		}
		stateDB.close();
		return code;
	}

	/**
	 * Built from the country table on first use and reused for the life of the activity.
	 */
	@Override
	public void ShowCountries() {
		if (alertCountry == null) {
			CountriesDB db = new CountriesDB(this);
			final String[] listData = db.GetCountries();
			db.close();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(listData, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					SetCountry(listData[item]);
					alertState = null;
				}
			});
			alertCountry = builder.create();
		}

		if (alertCountry != null && !alertCountry.isShowing())
			alertCountry.show();
	}

	/**
	 * Replaces the country. A name that differs ignoring case clears state and city, so "usa" to
	 * "USA" keeps them. It then sets the state field to pick-list mode or capitalized text, and
	 * the zip field to numeric input for the United States and text otherwise.
	 */
	protected void SetCountry(String cName) {
		String curCountry = edit_country.getText().toString();
		edit_country.setText(cName);
		if (!curCountry.equalsIgnoreCase(cName))
		// if countries are not same, clear the state and city
		{
			edit_state.setText("");
			edit_city.setText("");
		}

		if (getStateCount() > 0) {
			edit_state.setInputType(0);
		} else {
			edit_state.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		}

		if (CommonFunctions.isUnitedStates(cName)) {
			edit_zip.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else
			edit_zip.setInputType(InputType.TYPE_CLASS_TEXT);

	}

	/**
	 * Built once for the country current at first use; picking a country from its list resets
	 * this, so the next call rebuilds it.
	 */
	@Override
	public void ShowStates() {
		if (alertState == null) {
			String Country = getCountry();

			StatesDB db = new StatesDB(this);
			final String[] listState = db.GetStates(Country);
			db.close();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(listState, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					edit_state.setText(listState[item]);
				}
			});
			alertState = builder.create();
		}

		if (alertState != null && !alertState.isShowing())
			alertState.show();
	}
	/**
	 * Enables save; called on every check change and after each accepted picture result.
	 */
	public void checkStatus() {
		imgSave.setEnabled(true);

	}

	/**
	 * validateFields returns true only when nothing in the form differs from User. In that case a
	 * raised privacy flag or a picture change still asks before closing, and otherwise the screen
	 * closes. When something differs, the save button is made visible and the dialog asks.
	 */
	@Override
	public void onBackPressed() {
		boolean isValidate = validateEditFields();
		if (isValidate) {

			if(edcheckvalue==true
					|| edSuppressHomePhoneValue==true
					|| edSuppressWorkPhoneValue==true
					|| edSuppressHomeAddValue==true
					|| edSupressemailvalue==true
					|| edAllowMembersvalue==true
					|| edDoNotDisturbvalue==true
					|| isPicturePathChanged
					|| isPhotoDeleted) {

				showAlert();
			} else {
				finish();
				imgSave.setVisibility(View.GONE);
			}
		} else {
			imgSave.setVisibility(View.VISIBLE);
			showAlert();
		}
	}

	protected boolean validateEditFields() {
		boolean isValidate = validateFields();
		return isValidate;
	}

	/**
	 * Compares each trimmed field with User exactly, except state. State matches if its name maps
	 * to the stored code or equals the stored value ignoring case, so a name whose table code is
	 * the stored "CA" counts as unchanged. Privacy boxes are compared only with a connect license,
	 * and any picture change or deletion makes the result false.
	 */
	private boolean validateFields() {
		StatesDB stateDB = new StatesDB(this);
		String statecode = stateDB.GetStateCode(edit_state.getText().toString());
		// A name the table does not know is treated as having no code.
		if (statecode == null) {
			statecode = "";
		}
		return (edit_first_name.getText().toString().trim()
				.equals(User.FIRST_NAME)
				&& edit_last_name.getText().toString().trim()
				.equals(User.LAST_NAME)
				&& edit_address_1.getText().toString().trim()
				.equals(User.ADDRESS_1)
				&& edit_address_2.getText().toString().trim()
				.equals(User.ADDRESS_2)
				&& edit_city.getText().toString().trim().equals(User.CITY)
				&& (CommonFunctions.HasValue(statecode) && statecode.trim()
				.equals(User.STATE_PROVINCE) || edit_state.getText()
				.toString().trim()
				.equalsIgnoreCase(User.STATE_PROVINCE))
				&& edit_zip.getText().toString().trim().equals(User.ZIP)
				&& edit_country.getText().toString().trim()
				.equals(User.COUNTRY)
				&& edit_phone_work.getText().toString().trim()
				.equals(User.WORK_PHONE)
				&& edit_phone_home.getText().toString().trim()
				.equals(User.HOME_PHONE)
				&& edit_email.getText().toString().trim().equals(User.EMAIL)
				&& edit_profile_desc.getText().toString().trim().equals(User.cPROFILE_DESCRIPTION)


				&& (!isConnectLicenced()
				|| ((isConnectLicenced()) &&(chk_opt_out.isChecked() == User.cOPT_OUT)
				&& (chk_suppress_home_phone.isChecked() == User.SUPPRESS_HOME_PHONE)
				&& (chk_suppress_work_phone.isChecked() == User.SUPPRESS_WORK_PHONE)
				&& (chk_suppress_email.isChecked() == User.cSUPPRESS_EMAIL)
				&& (chk_allow_members.isChecked() == User.cCONNECT_THRO_REQUEST)
				&& (chk_do_not_disturb.isChecked() == User.CDO_NOT_DISTURB)
				&& (chk_suppress_home_add.isChecked() == User.SUPPRESS_ADDRESS1)))


				&& !isPicturePathChanged
				&& !isPhotoDeleted);

	}

	/**
	 * The positive button closes without saving; the negative one only dismisses and leaves the
	 * edits in place.
	 */
	public void showAlert() {
		new CustomDialog().showAlertWithTwoButton(
				this, null,
				getMessage(this, "APP_EditProfile_Save"),
				getMessage(this, "APP_Yes"),
				getMessage(this, "APP_No"),
				new CustomDialog.AlertTwoButtonListener() {
					@Override
					public void onPositiveButtonClick(Dialog dialog) {
						dialog.dismiss();
						finish();
					}

					@Override
					public void onNegativeButtonClick(Dialog dialog) {
						dialog.dismiss();
					}
				}
		);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.llBackButton:{
				onBackPressed();
				break;
			}
			// Requests storage and camera together under request code 2 when either is missing,
			// and onRequestPermissionsResult repeats this click after a grant. With both granted,
			// it creates the target file and opens the picker, whose delete option clears the
			// picture and marks it deleted.
			case R.id.img_change_picture: {
				if (!(isStorageGranted()) || !(isCameraGranted())) {
					List<String> arr = new ArrayList<String>();
					if (!isStorageGranted()) {
						arr.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					}
					if (!isCameraGranted()) {
						arr.add(Manifest.permission.CAMERA);
					}
					ActivityCompat.requestPermissions(this,
							arr.toArray(new String[arr.size()]),
							2);
				} else {
					// Names the file by the current epoch milliseconds in the app's pictures
					// folder. From Android N a content URI from the app's provider is used,
					// because file URIs handed to other apps are refused there.
					File imageFileFolder = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "" + (new Date().getTime()));
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
						outputFileUri = FileProvider.getUriForFile(getApplicationContext(),
								getPackageName() + ".provider",
								imageFileFolder);
					} else
						outputFileUri = Uri.fromFile(imageFileFolder);

					CommonFunctions.openImagePicker(this,
							outputFileUri, new ChangePicOptListener() {
								@Override
								public void onDeletePicture() {
									User.cPICTURE = "";
									isPhotoDeleted = true;
									showUserPicture();
								}
							});
				}
				break;
			}
			// Stops at the first invalid field. A picture path starting with http is already on
			// the server and goes straight to saveProfile; a local path is uploaded as base64
			// first and runPhoto continues; no picture saves directly.
			case R.id.imgSave:
				Savedclicked=true;
				boolean isValid = isValidateBeforeSubmit();
				if (!isValid)
					return;

				if (CommonFunctions.HasValue(User.cPICTURE)) {
					if (User.cPICTURE.trim().startsWith("http")) {
						saveProfile();
					} else {
						WSResponce responce = new WSResponce(this);
						WSRequest Req = new WSRequest(
								Constants.WSUrl + "/UploadPhoto",
								"", runPhoto,
								WSResponce.METHOD_POST);
						WSRequest.FileWidth = 1024;
						Req.AddParameters(
								"request body",
								CommonFunctions.getUploadPhotoParam("PROFILE",CommonFunctions.GetFileBase64(new File(
										User.cPICTURE), 2048))
						);
						Req.SetUploadJsonResponce(true);
						responce.AddRequest(Req);
						responce.Start();
					}
				} else {
					saveProfile();
				}
				break;
		}
	}

	/**
	 * For code 2 the outcome depends on the first grant result only: a grant repeats the photo
	 * click and a denial shows the camera-denied message. Code 3 returns quietly on a grant and
	 * shows the storage message on denial.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 3 || requestCode == 2) {
			String Msg = "";
			if (grantResults.length != 0) {
				if (requestCode == 2) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						findViewById(R.id.img_change_picture).performClick();
						return;
					} else {
						Msg = "APP_Came_Perm_Denied";
					}
				} else if (requestCode == 3) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						return;
					} else {
						Msg = "APP_StoragePermDenny";
					}
				}
			}
			ShowAlert(getMessage(getApplicationContext(), Msg));
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	/**
	 * Posts the edit built by getParams_2 to the edit-profile endpoint; run handles the reply.
	 */
	private void saveProfile() {
		WSResponce responce = new WSResponce(this);
		WSRequest Req = new WSRequest(
				Constants.WSUrl + "/" +
						getString(R.string.EditprofileAuth), "",
				run,
				WSResponce.METHOD_POST);
		String param =   getParams_2();
		String body = CommonFunctions.getEditParam(param);
		Req.AddParameters(
				"request body",
				CommonFunctions.getRequestBody(getString(R.string.EditProfile),"","",body)
		);
		Req.SetUploadJsonResponce(true);
		responce.AddRequest(Req);
		responce.Start();
	}

	/**
	 * Sends the state as its table code when the name maps to one, and as typed otherwise. Each
	 * suppression flag is "1" or "0" only when its setting string reads "1", and empty otherwise.
	 * The email, member-request, do-not-disturb and opt-out flags are always "1" or "0", and the
	 * picture path is empty when none is set.
	 */
	protected String getParams_2() {
		StatesDB stateDB = new StatesDB(this);
		String statecode = stateDB.GetStateCode(edit_state.getText()
				.toString());
		stateDB.close();

		String picturePath = "";

		if (CommonFunctions.HasValue(User.cPICTURE)) {
			picturePath = User.cPICTURE;
		}

		return CommonFunctions.getEditUserInfoParam(User.ID,
				edit_first_name.getText().toString(),
				edit_last_name.getText().toString(),
				edit_phone_work.getText().toString(),
				edit_phone_home.getText().toString(),
				"",
				edit_email.getText().toString(),
				edit_address_1.getText().toString(),
				edit_address_2.getText().toString(),
				edit_city.getText().toString(),
				!CommonFunctions.HasValue(statecode) ? edit_state.getText()
						.toString() : statecode,
				edit_zip.getText().toString(),
				edit_country.getText().toString(),
				CommonFunctions.HasValue(APP_SPRES_HOME_PHONE) && APP_SPRES_HOME_PHONE.equalsIgnoreCase("1")
						? (chk_suppress_home_phone.isChecked() ? "1" : "0") : "",
				CommonFunctions.HasValue(APP_SPRES_WORK_PHONE) && APP_SPRES_WORK_PHONE.equalsIgnoreCase("1")
						? (chk_suppress_work_phone.isChecked() ? "1" : "0") : "",
				CommonFunctions.HasValue(APP_SPRES_HOME_ADD) && APP_SPRES_HOME_ADD.equalsIgnoreCase("1")
						? (chk_suppress_home_add.isChecked() ? "1" : "0") : "",
				CommonFunctions.HasValue(APP_SPRES_WORK_ADD) && APP_SPRES_WORK_ADD.equalsIgnoreCase("1")
						? (chk_suppress_work_add.isChecked() ? "1" : "0") : "",
				CommonFunctions.HasValue(APP_SPRES_OTHR_ADD) && APP_SPRES_OTHR_ADD.equalsIgnoreCase("1")
						? (chk_suppress_other_add.isChecked() ? "1" : "0") : "",
				chk_suppress_email.isChecked() ? "1" : "0",
				chk_allow_members.isChecked() ? "1" : "0",
				edit_profile_desc.getText().toString(),
				chk_do_not_disturb.isChecked() ? "1" : "0",
				chk_opt_out.isChecked() ? "1" : "0",
				picturePath);
	}

	/**
	 * Acts only on RESULT_OK for codes 122 and 123. Code 122 with data reads the returned image,
	 * passes it with outputFileUri to getImageUri and copies its EXIF data; any other accepted
	 * result takes the file already at outputFileUri. In both cases the changed flag is set when
	 * the new path differs from User.cPICTURE, which then takes the new path.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == 122 || requestCode == 123)
				&& resultCode == Activity.RESULT_OK) {
			if (requestCode == 122 && data != null) {
				final Uri selectedImageUri = data.getData();
				try {
					final Bitmap selectedImage = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImageUri);
					CommonFunctions.getImageUri(selectedImage, outputFileUri
							, EditUserProfileActivity.this);
					if (CommonFunctions.getFilePath(outputFileUri, EditUserProfileActivity.this).equals(User.cPICTURE)) {
						isPicturePathChanged = false;
					} else {
						isPicturePathChanged = true;
					}
					AndroidLog.d(TAG,CommonFunctions
							.getFilePath(outputFileUri, EditUserProfileActivity.this) + " " + User.cPICTURE );
					User.cPICTURE = CommonFunctions
							.getFilePath(outputFileUri, EditUserProfileActivity.this);
					CommonFunctions.saveExifdata(selectedImageUri
							, CommonFunctions.getFilePath(outputFileUri, EditUserProfileActivity.this)
							, this
					);

				} catch (FileNotFoundException e) {
					// A read failure is only logged; User.cPICTURE and the flag keep their earlier
					// values.
					AndroidLog.e(TAG,""+e.getMessage());
				} catch (IOException e) {
					AndroidLog.e(TAG,""+e.getMessage());
				}
			} else {
				String tempFilePath;
				// From N, the content URI is mapped back to its file through the provider; before
				// N, the file URI's path is already the file path.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
					tempFilePath = FileProvider.getFileForUri(this,
							getPackageName() + ".provider",
							outputFileUri).getAbsolutePath();
				} else
					tempFilePath = outputFileUri.getPath();

				if (tempFilePath.equals(User.cPICTURE)) {
					isPicturePathChanged = false;
				} else {
					isPicturePathChanged = true;
				}
				User.cPICTURE = tempFilePath;
			}
			if (CommonFunctions.HasValue(User.cPICTURE)) {
				showUserPicture();
			}
			checkStatus();
		}
	}

	/**
	 * Checks run in order and stop at the first failure, which gets an error message and focus: a
	 * non-empty email must be valid, first and last names must be present, and a non-empty trimmed
	 * zip needs at least 4 characters. Example: "123" fails, while "1234" or an empty zip passes.
	 */
	protected boolean isValidateBeforeSubmit() {
		boolean isValidate = true;
		if (CommonFunctions.HasValue(edit_email.getText().toString()) &&
				!CommonFunctions.isEmailValid(edit_email.getText().toString())) {
			edit_email.setErrorMessage(getMessage(this, "emailNotValid"));
			edit_email.requestFocus();
			isValidate = false;
		} else if(!CommonFunctions.HasValue(edit_first_name.getText().toString())) {
			edit_first_name.setErrorMessage(getMessage(this, "enterFName"));
			edit_first_name.requestFocus();
			isValidate = false;
		} else if(!CommonFunctions.HasValue(edit_last_name.getText().toString())) {
			edit_last_name.setErrorMessage(getMessage(this, "enterLName"));
			edit_last_name.requestFocus();
			isValidate = false;

		} else {
			String Zip = edit_zip.getText().toString().trim();
			if (CommonFunctions.HasValue(Zip) && Zip.length() < 4) {
				edit_zip.setErrorMessage(getMessage(this, "APP_Min_ZipCode"));
				edit_zip.requestFocus();
				isValidate = false;
			}
		}
		return isValidate;
	}

	/**
	 * Each box raises its own change flag and enables save. Opt-out also enables the two dependent
	 * boxes when it is cleared and disables them when it is set. Every box then has its icon
	 * redrawn.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.chk_opt_out) {
			if(chk_opt_out.isChecked()){
				checkStatus();
				edcheckvalue=true;
				enableFields(!isChecked);
			}else{
				checkStatus();
				edcheckvalue=true;
				enableFields(!isChecked);
			}
		}
		if (buttonView.getId() == R.id.chk_suppress_home_phone) {
			checkStatus();
			edSuppressHomePhoneValue=true;
		}
		if (buttonView.getId() == R.id.chk_suppress_work_phone) {
			checkStatus();
			edSuppressWorkPhoneValue=true;
		}
		if (buttonView.getId() == R.id.chk_suppress_home_add) {
			checkStatus();
			edSuppressHomeAddValue=true;
		}
		if (buttonView.getId() == R.id.chk_suppress_work_add) {
			checkStatus();
			edSuppressWorkAddValue=true;
		}
		if (buttonView.getId() == R.id.chk_suppress_other_add) {
			checkStatus();
			edSuppressOtherAddValue=true;
		}
		if (buttonView.getId() == R.id.chk_suppress_email) {
			checkStatus();
			edSupressemailvalue=true;
		}
		if (buttonView.getId() == R.id.chk_allow_members) {
			checkStatus();
			edAllowMembersvalue=true;
		}
		if (buttonView.getId() == R.id.chk_do_not_disturb) {
			checkStatus();
			edDoNotDisturbvalue=true;
		}

		setCompoundDrawables(buttonView,isChecked);
	}

	/**
	 * Posted to the button's message queue, so the icon changes after the current event completes;
	 * the checked icon is tinted in the brand color, and the unchecked one is a mutated copy.
	 */
	private void setCompoundDrawables(final CompoundButton buttonView,final boolean isChecked) {

		buttonView.post(new Runnable() {
			@Override
			public void run() {
				Drawable selected, unselect;
				selected =  GetDrawableMutate(R.drawable.ic_checked, Constants.brandcolor);
				unselect =  GetDrawable(R.drawable.ic_unchecked).mutate();
				buttonView.setCompoundDrawablesWithIntrinsicBounds(!isChecked ? unselect : selected,null,null,null);
			}
		});

	}
}
