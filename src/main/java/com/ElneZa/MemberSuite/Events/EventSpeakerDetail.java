/*
 * Shows one speaker's profile inside the event detail screens. It reads the speaker ID from the
 * arguments or saved state, loads the speaker from the local database, and fills in the header,
 * the contact rows, the biography and the list of sessions the speaker is mapped to.
 * performOncreate does the full rebuild; it runs from onViewCreated and again from
 * toggleEventButtons, clearing and re-adding its rows each time. The biography is shown in a
 * WebView whose page reports its content height back through a JavaScript bridge, and the shared
 * isReadMore flag decides whether the description is clipped to 60dp. Each session row has a
 * schedule toggle that writes the session's status to MySessionDB, and the scroll position is
 * saved when the view is destroyed and restored after rebuilds and page loads.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.MappingDB;
import com.ElneZa.MemberSuite.Databases.MySessionDB;
import com.ElneZa.MemberSuite.Databases.SpeakersDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.EventSpeakers;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnLongClickListener so the address rows built in getContactInfoTextView can pass this
 * fragment as their long-click handler.
 */
public class EventSpeakerDetail extends BaseEventDetailFragment implements View.OnLongClickListener {
	/**
	 * Loaded again in performOncreate, so the click handlers in contact rows read whichever record
	 * was fetched last, not the one that existed when the row was built.
	 */
	private EventSpeakers speaker;
	/**
	 * While this has no value, performOncreate only hides the contact section and builds nothing.
	 */
	private String speakerID;
	LinearLayout LLDescription;
	TextView txt_readMore,txt_contact_info,txtSession,txt_biography,txt_sub_session;
	private WebView txtDesc;
	private ScrollView scrollView;
	/**
	 * The scroll offsets are captured in onDestroyView and applied again after a rebuild or page
	 * load, so a recreated view on the same instance returns to where the user was; onDestroy
	 * zeroes them.
	 */
	private int ScrollX = 0;
	private int ScrollY = 0;
	/**
	 * True means the biography is collapsed to 60dp; the read-more click handler, the JavaScript
	 * height callback and onPageFinished all read it.
	 */
	private boolean isReadMore=true;
	private RequestManager imageLoader;
	LinearLayout ll_contact_info;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is already in place when the base class's onCreate
		// runs.
		is5050View = true;
		super.onCreate(savedInstanceState);

		// The same ads flag is cleared again in ShowButtons and toggleEventButtons.
		AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
	}

	/**
	 * Both labels are loaded in onCreateView, which runs before AddSessions calls
	 * setAddToSessionButton with them.
	 */
	private String APP_SCHEDULE, APP_SCHEDULED;

	/**
	 * Sets the arguments on this instance and returns it, so callers chain it after the
	 * constructor; it has to be called before the fragment is added.
	 */
	public EventSpeakerDetail newInstance(String code) {
		Bundle bundle = new Bundle();
		bundle.putString("speakerID", code);
		setArguments(bundle);

		return this;
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		// Uses the same key as the arguments bundle, so onCreateView can read the ID from either
		// bundle without knowing which one it got.
		state.putString("speakerID", speakerID);
		super.onSaveInstanceState(state);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		if (savedInstanceState != null)
			speakerID = savedInstanceState.getString("speakerID");

		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		trackView("Event-Speaker Details - " + GetEventCode());
		Drawable defaultUserixcon = GetDrawable(R.drawable.icon_profile);
		defaultUserixcon.setColorFilter(null);
		APP_SCHEDULE = getMessage(MosaicApplication.getInstance(), "APP_SCHEDULE");
		APP_SCHEDULED = getMessage(MosaicApplication.getInstance(), "APP_SCHEDULED");
		imageLoader = Glide.with(this);
		// Saved state wins over the arguments, which keeps the ID stable when the view is
		// recreated.
		Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
		speakerID = bundle.getString("speakerID");
		SubCode = getValueIfNotNull(speakerID);

		// On tablets the handout icon lives in HomeScreen's shared detail pane, so it is hidden
		// there and this fragment does not set the header.
		if (isTablet) {
			ImageView imgHandOut = HomeScreen.LLTabDetail
					.findViewById(R.id.imgHandOut);
			imgHandOut.setVisibility(View.GONE);
			setHeader = false;
		}
		// Inflated with no parent, so the fill-parent layout params are set by hand on the next
		// statement.
		View rootView = inflater.inflate(R.layout.fragment_speaker_detail,
				null);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		hideEventFooter();
		ChangeFontSize = false;
		// This fetch only feeds the analytics event; performOncreate fetches the speaker again
		// before drawing.
		SpeakersDB sdb = new SpeakersDB(getContext());
		speaker = sdb.FetchSpeaker(speakerID);
		if (speaker != null)
			SendAnalyticClick(SubModule, "", speaker.FULL_NAME);
		sdb.close();
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		ll_contact_info=getView().findViewById(R.id.ll_contact_info);
		txt_contact_info=getView().findViewById(R.id.txt_contact_info);
		txt_contact_info.setText(getMessage(getContext(),"APP_Connect_Info"));
		txt_biography=getView().findViewById(R.id.txt_biography);
		txtSession=getView().findViewById(R.id.txtSession);
		txt_sub_session=getView().findViewById(R.id.txt_sub_session);

		scrollView = getView().findViewById(R.id.scrollView1);
		if (isTablet) {
			setViewPaddingForTablet(scrollView);
		}

		// The build runs before super.onViewCreated, and only when an ID is present.
		if (CommonFunctions.HasValue(speakerID))
			performOncreate();
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void ShowButtons() {
		AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
		super.ShowButtons();
	}

	@Override
	public void toggleEventButtons() {
		super.toggleEventButtons();
		// Rebuilds the whole view. On a tablet the header then shows the menu button when the tab
		// stack's current name is empty and the back button otherwise; on a phone the search icon
		// is hidden.
		performOncreate();
		AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
		if (isTablet) {
			if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")) {
				getHomeInstance().ShowMenuButton();
			} else {
				getHomeInstance().ShowBackButton();
			}
		} else {
			getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
		}
	}


	/**
	 * Decision tree for one session row's toggle. Locally created sessions are ignored. A session
	 * that is not configurable gets notConfigurable, and a configurable but not complimentary one
	 * gets paidSession. Otherwise, after the login check, a scheduled session is removed; any
	 * other session is validated and then added.
	 */
	private void addSessiontoMySession(TextView txt_sehedule, EventSessions session){
		if (!session.isLocalyCreated) {
			if (session.CONFIGURABLE) {
            if (session.COMPLIMENTARY) {
              // Evaluates to: the MY_SESSION_LOGIN flag is set and no user ID has a value. For
              // example, with the flag off, the code goes on to schedule even without a user.
              if (AppSharedPref.getBoolean("MY_SESSION_LOGIN", false) && (!AppSharedPref.getBoolean("MY_SESSION_LOGIN",false) || !CommonFunctions.HasValue(GetUserID()))) {
                ShowAlert(getMessage(getContext(), "sessionWithoutLogin"));
              } else {
                // Any status with a value other than "D" counts as scheduled. For example, "A" is
                // changed to "D" both in MySessionDB and on the in-memory object, so the next tap
                // takes the add branch; a null status or "D" goes to the add branch.
                if (CommonFunctions.HasValue(session.STATUS) && (!CommonFunctions.HasValue(session.STATUS) || !session.STATUS.equalsIgnoreCase("D"))) {
									MySessionDB mydb = new MySessionDB(getContext());
									mydb.updateStatus("D", session.SESSION);
									mydb.close();
									session.STATUS = "D";
									setAddToSessionButton(txt_sehedule, session.STATUS);
								} else {
									EventSessionDB sessdb = new EventSessionDB(getContext());
									boolean isSessionValidated = sessdb.validateSession(session, getContext());
									sessdb.close();
                // When validation fails, the event's CONFLICT_CHECK setting decides: "1" asks the
                // user to confirm, "2" blocks with an alert, and any other value leaves the
                // session unscheduled without a message.
                if (!isSessionValidated) {
                  NewEventInfoParser einfo = new NewEventInfoParser(getContext());
                  String check = einfo.getString(GetEventCode(), "CONFLICT_CHECK");
                  einfo.close();
                  if (check.equalsIgnoreCase("1")) {
										new CustomDialog().showAlertWithTwoButton(getContext(), getMessage(getContext(), "alertTitle"),
												getMessage(getContext(), "APP_Warning_Alert_Session"),
												getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"),
												new CustomDialog.AlertTwoButtonListener() {
												@Override
												public void onPositiveButtonClick(Dialog dialog) {
											    dialog.dismiss();
											    // Confirming performs the same steps as the
											    // validated path below: mark the session "A", insert
											    // it into MySessionDB, then offer any sub-sessions.
											    session.STATUS = "A";
											    setAddToSessionButton(txt_sehedule, session.STATUS);

											    MySessionDB sdb = new MySessionDB(getContext());
											    sdb.MySessionInsert(session.SESSION, false, true);
											    // If addSubSession returns any sub-sessions, the
											    // user is asked whether to add them too.
											    ArrayList<EventSessions> localSubSessions = addSubSession(session.SESSION);
											    if(localSubSessions.size()>0){
                                                    showAddSubSessionConfimationAlert(localSubSessions);
                                                }
											    sdb.close();
                        }

                      @Override
                      public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                      }
                    });
                  } else if (check.equalsIgnoreCase("2")) {
                    ShowAlert(getMessage(getContext(), "APP_Restrict_Alert_Session"));
                  }
                } else {
                  // The direct path for a session that passed validation.
                  MySessionDB sdb = new MySessionDB(getContext());
                  sdb.MySessionInsert(session.SESSION, false, true);
                  sdb.close();
                  session.STATUS = "A";
                  setAddToSessionButton(txt_sehedule, session.STATUS);
                  ArrayList<EventSessions> localSubSessions = addSubSession(session.SESSION);
                  if(localSubSessions.size()>0){
                      showAddSubSessionConfimationAlert(localSubSessions);
                  }
                }
              }
            }
          } else {
            ShowAlert(getMessage(getContext(), "paidSession"));
          }
        } else {
          ShowAlert(getMessage(getContext(), "notConfigurable"));
        }
      }
	}
	/**
	 * Builds one row per session that MappingDB maps to the current speaker, so speaker must
	 * already be loaded. txtSession gets its text only when at least one session exists, and
	 * performOncreate later checks that text to decide whether to show the divider.
	 */
	void AddSessions() {
		LinearLayout llSessionName = (LinearLayout) getView().findViewById(R.id.ll_sessions);
		// Cleared first because performOncreate can run more than once on the same view.
		llSessionName.removeAllViews();
		ArrayList<EventSessions> sessionList = new ArrayList<EventSessions>();

		MappingDB sdb = new MappingDB(getContext());
		List<EventSessions> listSession = sdb.FetchSession(speaker.ID);

		if (listSession != null && listSession.size() > 0) {
			txtSession.setVisibility(View.VISIBLE);
			txtSession.setText(getMessage(getContext(), "APP_Session(s)"));
			// Each row's listeners capture this same session object, so a toggle's STATUS change
			// is seen by that row's later taps.
			for (final EventSessions session : listSession) {
					LayoutInflater inflater = (LayoutInflater) getContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View child = inflater.inflate(
							R.layout.speaker_session_item_list, null);
					TextView txtTitle = (TextView) child.findViewById(R.id.txtTitle);
					txtTitle.setText(session.TITLE);

					final TextView txt_sehedule = child.findViewById(R.id.txt_sehedule);
					setAddToSessionButton(txt_sehedule, session.STATUS);
					txt_sehedule.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							addSessiontoMySession(txt_sehedule, session);
						}
					});

					TextView txtRooms = (TextView) child
							.findViewById(R.id.txtRooms);
					TextView txtLocation = (TextView) child
							.findViewById(R.id.txtLocation);
					// The rooms label and location are filled only when a location exists;
					// otherwise the row keeps its layout defaults.
					if (CommonFunctions.HasValue(session.LOCATION)) {
						txtRooms.setText(getMessage(getContext(), "APP_Rooms"));
						txtLocation.setText(session.LOCATION);
					}
					txtTitle.setSingleLine(true);
					txtTitle.setEllipsize(TextUtils.TruncateAt.END);
					LinearLayout llSessionDetail = (LinearLayout) child.findViewById(R.id.llSessionDetail);
					// The tag carries the session code that the click handler reads back to open
					// the detail view.
					llSessionDetail.setTag(session.SESSION);
					llSessionDetail.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// Flags the list fragment before opening the session, but only when it
							// is a SpeakersListActivity.
							if (getListFragment() instanceof SpeakersListActivity)
								((SpeakersListActivity) getListFragment()).Sessiondetail = true;
							// The title depends on whether MAIN_SESSION_CODE holds a value:
							// sub-session details if it does, session details otherwise.
							String SessionName = CommonFunctions.HasDoubleValue(session.MAIN_SESSION_CODE) ? getMessage(getContext(), "APP_SubSession_Details") :  getMessage(getContext(), "APP_Session_Details");
							ShowDetailView(new EventSessionDetailActivity().newInstance(view.getTag().toString(), false),SessionName, true);
						}
					});
					TextView txtDisc = (TextView) child
							.findViewById(R.id.txtDisc);
					txtDisc.setText(getBeginEndDateTime(session.BEGIN_DATE_TIME, session.END_DATE_TIME));
					txtDisc.setTextColor(getResources().getColor(R.color.textColor));
					llSessionName.addView(child);
				}
			}
		sdb.close();

	}

	/**
	 * Any non-empty status other than "D" (case-insensitive) shows as scheduled. For example, "A"
	 * gives the APP_SCHEDULED label, a crossed icon at the end and a grey pill; null, "" or "d"
	 * give APP_SCHEDULE with a brand-colored plus icon at the start and a transparent pill.
	 */
	private void setAddToSessionButton(TextView txt_sehedule, String status){
		if (CommonFunctions.HasValue(status) && !status.equalsIgnoreCase("D")) {
			txt_sehedule.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_scheduled_crossed, 0);
			txt_sehedule.setText(APP_SCHEDULED);
			ViewCompat.setBackground(txt_sehedule, getAddToSessionDrawable(true));
		} else {
			txt_sehedule.setCompoundDrawablesRelativeWithIntrinsicBounds(GetDrawable(R.drawable.ic_add_symbol, brandcolor), null, null, null);
			txt_sehedule.setText(APP_SCHEDULE);
			ViewCompat.setBackground(txt_sehedule, getAddToSessionDrawable(false));
		}
	}

	/**
	 * Builds a new pill shape on each call. The scheduled style has 11dp horizontal and 5dp
	 * vertical padding on a grey fill; the other style has only 5dp vertical padding and no fill.
	 * Sizes are converted with the system resources' density.
	 */
	private MaterialShapeDrawable getAddToSessionDrawable(boolean forScheduled){
		ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel()
				.toBuilder()
				.setAllCornerSizes(ShapeAppearanceModel.PILL)
				.build();
		MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
		if(forScheduled){
			shapeDrawable.setPadding((int) CommonFunctions.dp2px(Resources.getSystem(),11),(int) CommonFunctions.dp2px(Resources.getSystem(),5),(int) CommonFunctions.dp2px(Resources.getSystem(),11),(int) CommonFunctions.dp2px(Resources.getSystem(),5));
			shapeDrawable.setFillColor(ColorStateList.valueOf(0xFFEAEBEC));
		}else {
			shapeDrawable.setPadding(0,(int) CommonFunctions.dp2px(Resources.getSystem(),5),0,(int) CommonFunctions.dp2px(Resources.getSystem(),5));
			shapeDrawable.setFillColor(ColorStateList.valueOf(Color.TRANSPARENT));
		}
		return shapeDrawable;
	}

	@Override
	public boolean onLongClick(View v) {
		// The address cases match the IDs that getContactInfoTextView assigns to the two address
		// rows.
		switch (v.getId()) {
		// The phone case shows the call dialog and then reaches the shared return below, so it
		// reports the press as not consumed.
		case R.id.txtPhone:
			showCallDialog(speaker.FULL_NAME, speaker.COMPANY,
					speaker.WORK_PHONE, "", speaker.EMAIL);
			break;
		case R.id.txtAddress1:
			showAddressDialog(speaker.FULL_NAME, speaker.COMPANY,
					speaker.WORK_PHONE, speaker.FULLADDRESS_1, speaker.EMAIL);
			return true;
		case R.id.txtAddress2:
			showAddressDialog(speaker.FULL_NAME, speaker.COMPANY,
					speaker.WORK_PHONE, speaker.FULLADDRESS_2, speaker.EMAIL);
			return true;
		}
		// Other long presses are left unconsumed.
		return false;
	}

	@Override
	public void performOncreate() {
		if (CommonFunctions.HasValue(speakerID)) {
			// Cleared so that rebuilds from toggleEventButtons do not stack duplicate contact
			// rows.
			ll_contact_info.removeAllViews();
			TextView txtUser = (TextView) getView().findViewById(R.id.txt_user_name);
			TextView txtTitleCompany = (TextView) getView().findViewById(R.id.txt_title);
			ImageView imgUser = (ImageView) getView().findViewById(R.id.img_speaker);
			TextView txt_user = (TextView) getView().findViewById(R.id.txt_user);
			View divider_contact_info = (View) getView().findViewById(R.id.divider_contact_info);
			View session_divider = (View) getView().findViewById(R.id.session_divider);
			View divider = (View) getView().findViewById(R.id.divider);
			View divider_sub_session = (View) getView().findViewById(R.id.divider_sub_session);
			SpeakersDB speaker_DB = new SpeakersDB(getContext());
			// A fresh fetch on every rebuild. If the speaker is not found, the method returns with
			// the contact rows already cleared and the other views unchanged.
			speaker = speaker_DB.FetchSpeaker(speakerID);
			
			speaker_DB.close();
			if (speaker == null)
				return;
			if (CommonFunctions.HasValue(speaker.FULL_NAME)) {
				txtUser.setText(speaker.FULL_NAME);
			} else {
				txtUser.setVisibility(View.GONE);
			}
			// Both values present gives "Title | Company"; only one gives that value alone;
			// neither hides the line.
			if (CommonFunctions.HasValue(speaker.TITLE)&&CommonFunctions.HasValue(speaker.COMPANY)){
				txtTitleCompany.setText(speaker.TITLE+" | "+speaker.COMPANY);
				txtTitleCompany.setVisibility(View.VISIBLE);
			} else if (CommonFunctions.HasValue(speaker.TITLE)) {
				txtTitleCompany.setVisibility(View.VISIBLE);
				txtTitleCompany.setText(speaker.TITLE);
			} else if (CommonFunctions.HasValue(speaker.COMPANY)) {
				txtTitleCompany.setText(speaker.COMPANY);
				txtTitleCompany.setVisibility(View.VISIBLE);
			} else {
				txtTitleCompany.setVisibility(View.GONE);
			}
			
			
			String FULLADDRESS = CommonFunctions.FormatAddress(
					speaker.FULLADDRESS_1, speaker.FULLADDRESS_2, speaker.CITY,
					speaker.STATE_PROVINCE, "", "");
			
			if(CommonFunctions.HasValue(speaker.EMAIL)){
				addMemberShipField(ll_contact_info, getMessage(getContext(),"APP_Email"), speaker.EMAIL);
  		}
			if(CommonFunctions.HasValue(speaker.WORK_PHONE)){
				addMemberShipField(ll_contact_info, getMessage(getContext(),"APP_Workphone"), speaker.WORK_PHONE);
			}
			// The address rows are not checked here because addMemberShipField drops empty values
			// itself.
			addMemberShipField(ll_contact_info, getMessage(getContext(),"APP_ADDRESS_1"), speaker.FULLADDRESS_1);
			addMemberShipField(ll_contact_info, getMessage(getContext(),"APP_ADDRESS_2"), speaker.FULLADDRESS_2);
			if(CommonFunctions.HasValue(speaker.URL)){
				addMemberShipField(ll_contact_info, getMessage(getContext(),"APP_WEBSITE"), speaker.URL);
			}

			// The contact heading appears only if at least one row was actually added.
			if (ll_contact_info.getChildCount()>0){
				txt_contact_info.setVisibility(View.VISIBLE);
				divider_contact_info.setVisibility(View.VISIBLE);
			} else {
				txt_contact_info.setVisibility(View.GONE);
			}

			LLDescription = (LinearLayout) getView().findViewById(R.id.LLDescription);
			txt_readMore = (TextView) getView().findViewById(R.id.txt_readMore);

			txt_readMore.setVisibility(View.VISIBLE);
			// The label and isReadMore are reset on each rebuild, so a rebuilt view always starts
			// collapsed.
			SpannableString content = new SpannableString(getMessage(getContext(),"APP_Readmore"));
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			txt_readMore.setText(content);
			txt_readMore.setTextColor(brandcolor);
			isReadMore = true;
			txt_readMore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Expanding sets the description to wrap its content and zeroes ScrollY.
					// Collapsing shrinks it only when it is taller than 60dp. For example, at
					// density 2, 60dp is 120px, so a 300px description becomes 120px and a 100px
					// one is left alone.
					if (isReadMore) {
						isReadMore = false;
						SpannableString content = new SpannableString(getMessage(getContext(),"APP_Readless"));
						content.setSpan(new UnderlineSpan(), 0,content.length(), 0);
						txt_readMore.setText(content);

						LLDescription.getLayoutParams().height= ViewGroup.LayoutParams.WRAP_CONTENT;
						ScrollY = 0;
					} else {
						isReadMore = true;
						SpannableString content = new SpannableString(getMessage(getContext(),"APP_Readmore"));
						content.setSpan(new UnderlineSpan(), 0,	content.length(), 0);
						txt_readMore.setText(content);
						int viewHeight = LLDescription.getHeight();
						int heightToSet =  (int) CommonFunctions.dp2px(Resources.getSystem(),60);
						// collapse the description back to 60dp
						if (heightToSet < viewHeight) {
							LLDescription.getLayoutParams().height = heightToSet;
						}
					}
				}
			});

			// With a biography, the WebView is loaded and its section shown; getWebViewHeight
			// later decides whether read-more stays visible.
			if (CommonFunctions.HasValue(speaker.BIOGRAPHY)) {
				txt_biography.setVisibility(View.VISIBLE);
				txt_biography.setText(getMessage(getContext(),"APP_Biography_colon"));
				loadWebViewData(speaker.BIOGRAPHY);
				LLDescription.setVisibility(View.VISIBLE);
				txt_readMore.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
			} else {
				txt_readMore.setVisibility(View.GONE);
			}

			// The remote image is used unless it is empty or ends with the generic no-image path;
			// otherwise an initial letter on a tinted circle is shown.
			if (CommonFunctions.HasValue(speaker.SPEAKER_IMAGE)&& !speaker.SPEAKER_IMAGE.endsWith("/no-image-person.png")) {
				imgUser.setVisibility(View.VISIBLE);
				txt_user.setVisibility(View.GONE);
				Glide.with(getContext()).load(speaker.SPEAKER_IMAGE).placeholder(R.drawable.ic_default_user).circleCrop().into(imgUser);
			} else {
				String firstName = null;

				if (CommonFunctions.HasValue(speaker.FIRST_NAME)) {
					firstName = speaker.FIRST_NAME;
				} else if (CommonFunctions.HasValue(speaker.LAST_NAME)) {
					firstName = speaker.LAST_NAME;
				} else if (CommonFunctions.HasValue(speaker.FULL_NAME)) {
					firstName = speaker.FULL_NAME;
				}
				
				// The initial comes from the first name, else the last name, else the full name,
				// trimmed; "#" is used when none has a value. For example, " ana" gives "a".
				final String initial = CommonFunctions.HasValue(firstName) ? firstName.trim().substring(0, 1) : "#";
				txt_user.setVisibility(View.VISIBLE);
				imgUser.setVisibility(View.GONE);
				// The circle's tint comes from MemberInitialColor for that initial.
				ViewCompat.setBackgroundTintList(txt_user, ColorStateList.valueOf(MemberInitialColor.getColor(initial)));
				txt_user.setText(initial);

			}
			// Must run before the divider checks below, because it sets txtSession's text.
			AddSessions();

			if(CommonFunctions.HasValue(txtSession.getText().toString().trim())){
				session_divider.setVisibility(View.VISIBLE);
			}
			if (CommonFunctions.HasValue(txt_sub_session.getText().toString().trim())){
				divider_sub_session.setVisibility(View.VISIBLE);
			}
			// Restores the saved scroll position after the rebuild.
			scrollTo(ScrollX, ScrollY, scrollView);
		} else {
			ll_contact_info.setVisibility(View.GONE);
		}
	}

	/**
	 * Converts the text with getSpanableString and loads it as HTML with no base URL.
	 */
	private void loadWebViewData(String text){
		String data = CommonFunctions.getSpanableString(text);
		// The WebView is configured once per view and then reused for later loads.
		if(txtDesc==null || txtDesc!=getView().findViewById(R.id.webView)) {
			initWebView();
		}
		txtDesc.loadDataWithBaseURL(null, data, "text/html", "utf-8", "about:blank");
	}

	// Called from the page's JavaScript with the content height of the biography
	@JavascriptInterface
	@SuppressWarnings("unused")
	public void getWebViewHeight(final int height) {

		Log.e("getWebViewHeight", "webView height= " + height+" : 60dp: "+CommonFunctions.dp2px(Resources.getSystem(),60));
		LLDescription.post(new Runnable() {
			@Override
			public void run() {
				// Scrolls the WebView's own content back to the top.
				txtDesc.pageUp(true);
					final int currentHeight = (int) CommonFunctions.dp2px(Resources.getSystem(),60);
					if ( currentHeight < height && isReadMore) {
						LLDescription.getLayoutParams().height = currentHeight;
						txt_readMore.setVisibility(View.VISIBLE);
					} else if (currentHeight<height){
						LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
						txt_readMore.setVisibility(View.VISIBLE);
					} else {
						LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
						txt_readMore.setVisibility(View.GONE);
					}
			}
		});
	}

	private void initWebView(){
		// JavaScript is enabled because onPageFinished injects a script, and the fragment is
		// exposed as "Android", the name that script calls.
		txtDesc = (WebView) getView().findViewById(R.id.webView);
		txtDesc.setBackgroundColor(Color.TRANSPARENT);
		WebSettings ws = txtDesc.getSettings();
		ws.setSupportZoom(true);
		ws.setDisplayZoomControls(false);
		ws.setBuiltInZoomControls(true);
		ws.setLoadWithOverviewMode(false);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		ws.setJavaScriptEnabled(true);
		txtDesc.addJavascriptInterface(EventSpeakerDetail.this, "Android");

		txtDesc.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false) {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The outer scroll position is restored once the page has loaded, since the new
				// content can change the layout height.
				if(scrollView!=null) {
					scrollView.post(new Runnable() {
						@Override
						public void run() {
							scrollView.scrollTo(ScrollX, ScrollY);
						}
					});
				}
				// The script removes body padding and margin so scrollHeight measures only the
				// text, then passes it to getWebViewHeight.
				view.loadUrl("javascript:(function(){ document.body.style.padding = 0; document.body.style.margin = 0;Android.getWebViewHeight(document.body.scrollHeight);})();");
				// While collapsed, clips the description to 60dp when the WebView is already
				// taller than that.
				LLDescription.post(new Runnable() {
					@Override
					public void run() {
						if (isReadMore) {
							final int currentHeight = view.getHeight();
							final int heightToSet = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
							if ( heightToSet < currentHeight ) {
								LLDescription.getLayoutParams().height = heightToSet;

							}
						}
					}
				});
			}
		});
	}

	/**
	 * Empty values add no row, which is what keeps the contact heading hidden when nothing has a
	 * value.
	 */
	protected void addMemberShipField(ViewGroup layout, String label,
									  String value) {
		if (CommonFunctions.HasValue(value))
			layout.addView(getContactInfoTextView(label, value));
	}
	
	/**
	 * Builds one contact row. The label is compared with localized messages to choose the icon and
	 * handlers: the address labels are compared case-insensitively, the others exactly. The
	 * address rows get fixed IDs so onLongClick can tell them apart.
	 */
	protected View getContactInfoTextView(String label, final String value) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View child = inflater.inflate(R.layout.item_profile_new_member_profile, null);
		ImageView imgBullet = (ImageView) child.findViewById(R.id.imgItem);

		TextView txtAddress = (TextView) child.findViewById(R.id.txtText);
		txtAddress.setTag("donotchangefont");
		txtAddress.setTextColor(brandcolor);
		// The website click opens the displayed text, which for website rows is the raw value set
		// in the else branch below.
		final TextView txtFinal = txtAddress;
		if (label.equalsIgnoreCase(getMessage(getContext(), "APP_ADDRESS_1"))) {
			imgBullet.setImageResource(R.drawable.ic_adress);
			txtAddress.setTextColor(brandcolor);
			txtAddress.setId(R.id.txtAddress1);
			txtAddress.setOnClickListener(ShowAddress);
			txtAddress.setOnLongClickListener(this);

		}
		if (label.equalsIgnoreCase(getMessage(getContext(), "APP_ADDRESS_2"))) {
			imgBullet.setImageResource(R.drawable.ic_adress);
			txtAddress.setTextColor(brandcolor);
			txtAddress.setId(R.id.txtAddress2);
			txtAddress.setOnClickListener(ShowAddress);
			txtAddress.setOnLongClickListener(this);
		}
		if (label.equals(getMessage(getContext(), "APP_Workphone"))) {
			imgBullet.setImageResource(R.drawable.ic_call);
			txtAddress.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping dials WORK_PHONE with spaces removed; the long-press dialog shows
					// the organization's name rather than the speaker's.
					String num = removeSpaces(speaker.WORK_PHONE);
					call(num);
				}
			});
			txtAddress.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					String name = getOrg("ORG_NAME_MASTER");
					String address = CommonFunctions.FormatAddress(
							speaker.FULLADDRESS_1, speaker.FULLADDRESS_2,
							speaker.CITY, speaker.STATE_PROVINCE, "", "");
					showCallDialog(name, speaker.COMPANY,
							speaker.WORK_PHONE, address, speaker.EMAIL);
					return true;
				}
			});

		}
		if (label.equals(getMessage(getContext(), "APP_Homephone"))) {
			imgBullet.setImageResource(R.drawable.ic_call);
			txtAddress.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String num = removeSpaces(speaker.WORK_PHONE);
					call(num);
				}
			});
			txtAddress.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					String name = getOrg("ORG_NAME_MASTER");
					String address = CommonFunctions.FormatAddress(
							speaker.FULLADDRESS_1, speaker.FULLADDRESS_2,
							speaker.CITY, speaker.STATE_PROVINCE, "", "");
					showCallDialog(name, speaker.COMPANY,
							speaker.WORK_PHONE, address, speaker.EMAIL);
					return true;
				}
			});
		}
		if (label.equals(getMessage(getContext(), "APP_Fax"))) {
			imgBullet.setImageResource(R.drawable.ic_fax);
		}
		if (label.equals(getMessage(getContext(), "APP_WEBSITE"))) {
			imgBullet.setImageResource(R.drawable.ic_web);
			txtAddress.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openURLInWebView(txtFinal.getText().toString());
				}
			});

		}
		if (label.equals(getMessage(getContext(), "APP_Email"))){
			imgBullet.setImageResource(R.drawable.ic_email_new);
			txtAddress.setOnClickListener(MakeEmail);
		}

		// Phone rows get a prefix colored with text_label. For example, prefix "Work" and value
		// "123" display "Work 123" with only the first four characters colored.
		if (label.equals(getMessage(getContext(), "APP_Homephone")) || label.equals(getMessage(getContext(), "APP_Workphone"))) {
			String prefix = label.equals(getMessage(getContext(), "APP_Homephone")) ? getMessage(getContext(), "APP_Home") : getMessage(getContext(), "APP_Work");
			String fullText = prefix+ " "+value;
			SpannableString string = new SpannableString(fullText);
			string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_label)),0, prefix.length(), 0);
			txtAddress.setText(string);
		} else {
			txtAddress.setText(value);
		}
		return child;
	}

	@Override
	public boolean performBack() {
		// Brings back the footer that onCreateView hid, before the base class handles back.
		showEventFooter();
		return super.performBack();
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Records the scroll position so a view recreated on this instance returns to the same
		// place.
		if(scrollView==null && getView()!=null)
			scrollView = (ScrollView) getView().findViewById(R.id.scrollView1);
		ScrollX = scrollView.getScrollX();
		ScrollY = scrollView.getScrollY();

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the stored offsets when the fragment itself is destroyed.
		ScrollX = 0;
		ScrollY = 0;
	}
	/**
	 * When a response exists and its ERROR_CODE is not "00", the ERROR_MESSAGE field is looked up
	 * as a localized message key; if that lookup gives nothing, the raw ERROR_MESSAGE text is
	 * shown instead.
	 */
	RunnableResponse runDelete = new RunnableResponse() {
		
		@Override
		public void run() {
			if (CommonFunctions.HasValue(Response)
					&& !CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE")
					.equalsIgnoreCase("00")) {
				String msg = HomeScreen.getMessage(EventSpeakerDetail.this.c,CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE"));
				if(!CommonFunctions.HasValue(msg))
					msg = CommonFunctions.GetFieldFromXML(Response,
							"ERROR_MESSAGE");
				ShowAlert(msg);
			}
		}
	};
	
	
}
