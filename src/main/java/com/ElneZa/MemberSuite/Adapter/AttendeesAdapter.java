/*
 * Shows a list of attendee records in a RecyclerView, with an optional search box as row 0 and an
 * alphabet fast-scroll index through SectionIndexer. Each row shows the name with the sort key in
 * bold, a detail line, a picture or a coloured initial, and a message or connect control. That
 * control is chosen by setConnectOptions from the record's connection fields and from the
 * adapter's opt-out, higher-logic and from-event flags. Taps and searches go out through
 * ItemClickListener and SearchListner. The setters only replace state, so the caller must notify
 * the adapter itself. The nested IterecyclerViewAdapter reuses the same row layout, image loader
 * and connect logic for a plain list without a header.
 */
package com.ElneZa.MemberSuite.Adapter;

import static com.ElneZa.MemberSuite.utility.CommonFunctions.HasValue;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.convertStringToUpperCase;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.AttendeeSectionModel;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Both view types share one adapter, so every attendee index is the adapter position minus one
 * while the search header is shown. getSections must run before getPositionForSection because it
 * fills the position table that the other reads.
 */
public class AttendeesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer
{
	/**
	 * Kept by the first constructor and by updateData; the rows themselves are bound only from
	 * attendeesList.
	 */
	private ArrayList<AttendeeSectionModel> AttendeeSectionModelArrayList;
	private ArrayList<UserInfo> attendeesList;
	/**
	 * Search text put back into the search box each time a new header view holder is built.
	 */
	private String Search;
	private Context context;
	private SearchListner searchListner;
	private ItemClickListener itemClickListener;
	/**
	 * Used to tint the plus and comment icons, the section label and the enabled backgrounds.
	 */
	private int brandcolor;
	private Drawable icPlusEnabled, icPlusDisabled;
	private boolean isOptOut = false;
	private boolean showSearchBox = true;
	private boolean isHigherLogic = false;
	private boolean isFromEvent = false;
	private RequestManager imageLoader;
	/**
	 * Picks the sort key; it decides both the letter used for the index and which half of the name
	 * is drawn bold.
	 */
	boolean sortByFirstName = false;
	private String strAppMessage;
	private String strAppPending,strAppConnect,strAPP_Accept;
	/**
	 * Adapter position of the first attendee for each alphabet entry, with the same index as the
	 * array from getSections; -1 means no attendee starts with that letter.
	 */
	private ArrayList<Integer> mSectionPositions;

	/**
	 * Rebuilds mSectionPositions on every call by scanning attendeesList once for each alphabet
	 * entry and stopping at the first name whose trimmed first character, upper-cased, matches
	 * that entry. With last-name sort and names Adams, Baker, Brown, entry B matches j=1 and
	 * stores 2, and entry C stores -1.
	 */
	@Override
	public Object[] getSections()
	{
		List<String> alphabets = CommonFunctions.getAlphabets();
		mSectionPositions = new ArrayList<>(27);

		for (int i = 0; i < alphabets.size(); i++)
		{
			int position = -1;

			// Positions are added only inside this branch, so with a null or empty list the table
			// stays empty while the letters are still returned.
			if(attendeesList!=null&& attendeesList.size()>0)
			{
				int attendeesCount = attendeesList.size();
				for (int j = 0; j < attendeesCount; j++)
				{
					if (attendeesList.get(j) != null)
					{
						String Name ="";
						if(sortByFirstName)
						{
							Name =
									attendeesList.get(j).FIRST_NAME;
						}
						else
						{
							Name = attendeesList.get(j).LAST_NAME;
						}


						if (HasValue(Name))
							Name = convertStringToUpperCase(Name.trim().substring(0, 1));

						// An entry that holds no letter maps to position 0 at the first non-null
						// attendee, without comparing names.
						if(!alphabets.get(i).matches(".*[a-zA-Z]+.*"))
						{
							position = 0;
							break;
						}

						// adapter positions are offset by one for the search header
						if (alphabets.get(i).equalsIgnoreCase(Name))
						{
							position = j+1;
							break;

						}
					}
				}

				mSectionPositions.add(position);
			}
		}

		return alphabets.toArray(new String[0]);



	}

	/**
	 * Turns the fast-scroll section index into an adapter position through the table built by
	 * getSections.
	 */
	@Override
	public int getPositionForSection(int i) {
		return mSectionPositions.get(i);
	}

	/**
	 * Every position reports section 0, so the index does not follow the list as it scrolls.
	 */
	@Override
	public int getSectionForPosition(int i) {
		return 0;
	}

	/**
	 * Callbacks for row actions; each one gets the record ID taken from the tapped view's
	 * ConnectStatus tag or its root tag.
	 */
	public interface ItemClickListener
	{
		void sendConnectReq(String qLINK_ID);

		void showMessageDetailView(String qLINK_ID, String name);

		void showDetail(String ID, String APP_View_Profile, boolean IS_COMPANY_RECORD, UserInfo userInfo);
	}

	/**
	 * This constructor leaves attendeesList null, so getItemCount is 0 until updateAttendeesList
	 * supplies the rows. The four button labels are read once here and are not refreshed later.
	 */
	public AttendeesAdapter(Context context, ArrayList<AttendeeSectionModel> AttendeeSectionModelArrayList, int brandcolor, SearchListner searchListner,
							ItemClickListener itemClickListener, boolean isOptOut, boolean isHigherLogic,boolean isFromEvent) {
		this.context = context;
		this.AttendeeSectionModelArrayList = AttendeeSectionModelArrayList;
		this.searchListner = searchListner;
		this.itemClickListener = itemClickListener;
		this.brandcolor = brandcolor;
		this.isOptOut = isOptOut;
		this.isHigherLogic = isHigherLogic;
		this.isFromEvent = isFromEvent;
		imageLoader = Glide.with(context);
		// The enabled plus icon is tinted with the brand colour and the disabled one white; both
		// are built once and shared by every row.
		icPlusEnabled = GetDrawable(R.drawable.ic_plus_new, brandcolor);
		icPlusDisabled = GetDrawable(R.drawable.ic_plus, context.getResources().getColor(android.R.color.white));
		strAppMessage = HomeScreen.getMessage(context, "APP_Message");
		strAppPending = HomeScreen.getMessage(context, "APP_Pending");
		strAppConnect = HomeScreen.getMessage(context, "APP_Connect");
		strAPP_Accept = HomeScreen.getMessage(context, "APP_Accept");


	}

	/**
	 * Same setup as the constructor above, but it also takes the rows and the sort key directly.
	 */
	public AttendeesAdapter(Context context, ArrayList<AttendeeSectionModel> AttendeeSectionModelArrayList, ArrayList<UserInfo> attendeesList, int brandcolor, SearchListner searchListner,
							ItemClickListener itemClickListener, boolean isOptOut, boolean isHigherLogic,boolean isFromEvent,boolean sortByFirstName) {
		this.context = context;
		this.searchListner = searchListner;
		this.itemClickListener = itemClickListener;
		this.brandcolor = brandcolor;
		this.isOptOut = isOptOut;
		this.isHigherLogic = isHigherLogic;
		this.isFromEvent = isFromEvent;
		this.attendeesList=attendeesList;
		this.sortByFirstName = sortByFirstName;
		imageLoader = Glide.with(context);
		icPlusEnabled = GetDrawable(R.drawable.ic_plus_new, brandcolor);
		icPlusDisabled = GetDrawable(R.drawable.ic_plus, context.getResources().getColor(android.R.color.white));
		strAppMessage = HomeScreen.getMessage(context, "APP_Message");
		strAppPending = HomeScreen.getMessage(context, "APP_Pending");
		strAppConnect = HomeScreen.getMessage(context, "APP_Connect");
		strAPP_Accept = HomeScreen.getMessage(context, "APP_Accept");


	}



	public void shouldShowSearchBox(boolean showSearchBox) {
		this.showSearchBox = showSearchBox;
	}

	public void setSearchText(String Search) {
		this.Search = Search;
	}


	public void updateData(ArrayList<AttendeeSectionModel> AttendeeSectionModelArrayList) {
		this.AttendeeSectionModelArrayList = AttendeeSectionModelArrayList;
	}

	public void updateAttendeesList(ArrayList<UserInfo> attendeesList) {
		this.attendeesList=attendeesList;
	}

	/**
	 * Changes only the flag; rows already bound keep their controls until they are bound again.
	 */
	public void updateOptOut(boolean optOut) {
		this.isOptOut = optOut;
	}
	public void sortByFirstName(boolean sort){
		sortByFirstName = sort;
	}


	/**
	 * View type 0 inflates the search header and type 1 an attendee row; any other type leaves the
	 * holder null.
	 */
	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		View view = null;
		switch (viewType) {
			case 0:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search, parent, false);
				viewHolder = new SearchHeaderViewHolder(view);
				break;
			case 1:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attendee, parent, false);
				viewHolder = new ItemViewHolder(view);
				break;
		}

		return viewHolder;
	}

	/**
	 * Only type 1 rows are bound here; the search header takes its state in its holder's
	 * constructor instead.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		switch (viewHolder.getItemViewType()) {
			case 1:
				final ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
				// Adapter positions are offset by one while the search header is shown.
				position = showSearchBox ? position - 1 : position;
				// The root view carries the whole record, which the row's click listener reads
				// back to open the detail view.
				itemViewHolder.rootView.setTag(attendeesList.get(position));

				int viewHolderPosition = getItemViewType(position);
				itemViewHolder.txtConnectStatus.setVisibility(View.GONE);
				final String qLINK_ID = attendeesList.get(position).ID;

				// The record ID goes under the ConnectStatus key so the plain tags, which hold the
				// record and the font marker, stay untouched.
				itemViewHolder.txtConnectStatus.setTag(R.id.ConnectStatus, qLINK_ID);
				itemViewHolder.btnStatus.setTag(R.id.ConnectStatus, qLINK_ID);

				// For Ann Lee, first-name sort bolds chars 0 to 3, which is Ann, and last-name
				// sort bolds 3 to 7, the space and Lee. FIRST_NAME must be non-null here because
				// its length sets where the bold span starts or ends.
				if (sortByFirstName)
				{
					Spannable wordToSpan = new SpannableString(attendeesList.get(position).FIRST_NAME + " "+ attendeesList.get(position).LAST_NAME);
					wordToSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, attendeesList.get(position).FIRST_NAME.length(), 0);
					itemViewHolder.txtUserFName.setText(wordToSpan);
				}
				else
				{
					Spannable wordToSpan = new SpannableString(attendeesList.get(position).FIRST_NAME + " "+ attendeesList.get(position).LAST_NAME);
					wordToSpan.setSpan(new StyleSpan(Typeface.BOLD), attendeesList.get(position).FIRST_NAME.length(), wordToSpan.length(), 0);
					itemViewHolder.txtUserFName.setText(wordToSpan);
				}

				String detailText = HasValue(attendeesList.get(position).LIST_LINE_2) ? attendeesList.get(position).LIST_LINE_2 : null;
				itemViewHolder.txtAddress.setText(detailText);

				String cPICTURE = attendeesList.get(position).cPICTURE;
				// Company records show their picture unless its URL contains no-image-person, and
				// otherwise a fixed company icon. People get a round initial instead.
				if (attendeesList.get(position).IS_COMPANY_RECORD) {

					if (HasValue(cPICTURE) && !cPICTURE.contains("no-image-person")) {
						imageLoader.load(cPICTURE).placeholder(GetDrawable(R.drawable.icon_profile)).into(itemViewHolder.imgUser);
					} else {
						itemViewHolder.imgUser.setImageResource(R.drawable.ic_company_default);
					}

				} else {

					// The initial comes from the first name, then the last name, then the full
					// name, and is # when none has a value.
					String profileName = null;
					if (HasValue(attendeesList.get(position).FIRST_NAME))
						profileName = attendeesList.get(position).FIRST_NAME;
					else if (HasValue(attendeesList.get(position).LAST_NAME))
						profileName = attendeesList.get(position).LAST_NAME;
					else if (HasValue(attendeesList.get(position).FULL_NAME))
						profileName = attendeesList.get(position).FULL_NAME;

					if (HasValue(profileName))
						profileName = profileName.trim().substring(0, 1);
					else
						profileName = "#";

					Typeface typeface = FontHelper.getInstance(context).getTypeface(Font.Regular);
					TextDrawable drawable = TextDrawable.builder()
							.beginConfig()
							.useFont(typeface)
							.endConfig()
							.buildRound(profileName, MemberInitialColor.getColor(profileName));

					// The initial drawable is both placeholder and error image, so it shows while
					// the picture loads and stays if the load fails.
					if (HasValue(cPICTURE) && !cPICTURE.endsWith("/no-image-person.png")) {
						imageLoader.load(cPICTURE).placeholder(drawable).error(drawable).circleCrop().into(itemViewHolder.imgUser);
					} else {
						itemViewHolder.imgUser.setImageDrawable(drawable);
					}


				}

				setConnectOptions(itemViewHolder, qLINK_ID, attendeesList.get(position));
				break;


		}

	}

	/**
	 * With 5 attendees the count is 6 when the search box is shown and 5 when it is hidden. A null
	 * or empty list gives 0, so the search header is hidden too.
	 */
	@Override
	public int getItemCount() {
		return (attendeesList != null && attendeesList.size() > 0) ? (showSearchBox ?(1 + attendeesList.size()):attendeesList.size() ) : 0;
	}

	/**
	 * Only row 0 can be the header, and only while showSearchBox is set.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0 && showSearchBox)
			return 0;
		else
			return 1;
	}

	/**
	 * Works out which single control a row shows: a Message button, a Connect button, the pending
	 * label or nothing. The context is cast to HomeScreen, so the adapter must be built with a
	 * HomeScreen context.
	 */
	private void setConnectOptions(final ItemViewHolder userViewHolder, String qLINK_ID, final UserInfo userInfo) {
		// Both controls are hidden first because recycled rows keep what an earlier bind made
		// visible.
		userViewHolder.btnStatus.setVisibility(View.GONE);
		userViewHolder.txtConnectStatus.setVisibility(View.GONE);

		// The signed-in user's own row never gets a control.
		if (!qLINK_ID.equals(((HomeScreen) context).GetUserID())) {
			if (isOptOut) {
				// An opted-out user sees controls only in the higher-logic, non-event case; both
				// other cases return here.
				if (isFromEvent || !isFromEvent && !isHigherLogic) {
					userViewHolder.txtConnectStatus.setVisibility(View.GONE);
					return;
				}
			}
			if (userInfo.IS_COMPANY_RECORD) {
				userViewHolder.txtConnectStatus.setVisibility(View.GONE);
				return;
			} else if (userInfo.CONNECT_ID != 0) {
				if (userInfo.IS_MYCONTACT || userInfo.cCONNECT_THRO_REQUEST) {
					if (userInfo.CONNECT_ICON_COLOR == 1) {
						userViewHolder.btnStatus.setVisibility(View.VISIBLE);
						userViewHolder.btnStatus.setText(strAppMessage);
						userViewHolder.btnStatus.setIcon(GetDrawable(R.drawable.ic_comment_new, brandcolor));
						userViewHolder.btnStatus.setBackgroundColor(Color.WHITE);
						// The ID is read from the button's tag at tap time. The name adds the last
						// name after a space, so Ann and Lee give Ann Lee, and a last name alone
						// gives a leading space.
						userViewHolder.btnStatus.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								String qLINK_ID = view.getTag(R.id.ConnectStatus).toString();
								String name = "";
								if (HasValue(userInfo.FIRST_NAME))
									name = userInfo.FIRST_NAME;
								if (HasValue(userInfo.LAST_NAME))
									name += " " + userInfo.LAST_NAME;
								itemClickListener.showMessageDetailView(qLINK_ID, name);
							}
						});

					} else if (userInfo.CONNECT_ICON_COLOR == 2) {
						userViewHolder.txtConnectStatus.setVisibility(View.VISIBLE);
						userViewHolder.txtConnectStatus.setText(strAppPending);
					} else if (userInfo.CONNECT_ICON_COLOR == 3) {
						userViewHolder.btnStatus.setVisibility(View.VISIBLE);
						userViewHolder.btnStatus.setText(strAppConnect);
						userViewHolder.btnStatus.setBackgroundColor(Color.WHITE);
						userViewHolder.btnStatus.setIcon(icPlusEnabled);
						userViewHolder.btnStatus.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								String qLINK_ID = view.getTag(R.id.ConnectStatus).toString();
								itemClickListener.sendConnectReq(qLINK_ID);
							}
						});
					}
					return;
				} else {
					userViewHolder.btnStatus.setVisibility(View.VISIBLE);
					userViewHolder.btnStatus.setText(strAppMessage);
					userViewHolder.btnStatus.setIcon(GetDrawable(R.drawable.ic_comment_new, brandcolor));
					userViewHolder.btnStatus.setBackgroundColor(Color.WHITE);
					userViewHolder.btnStatus.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							String qLINK_ID = view.getTag(R.id.ConnectStatus).toString();
							String name = "";
							if (HasValue(userInfo.FIRST_NAME))
								name = userInfo.FIRST_NAME;
							if (HasValue(userInfo.LAST_NAME))
								name += " " + userInfo.LAST_NAME;
							itemClickListener.showMessageDetailView(qLINK_ID, name);
						}
					});
					return;
				}
			} else {
				if (isHigherLogic) {

					if (isFromEvent) {
						userViewHolder.txtConnectStatus.setVisibility(View.GONE);
					} else {
						if (!HasValue(userInfo.LOGIN_USER_ID) || (HasValue(userInfo.LOGIN_USER_ID) && !userInfo.LOGIN_USER_ID.equalsIgnoreCase(MainDB.GetUserID()))) {
							// A contact gets Message first; otherwise REQUEST_STATUS X gives
							// Connect and P gives the pending label. REQUEST_STATUS must be
							// non-null when this branch is reached.
							if (userInfo.IS_MYCONTACT) {
								userViewHolder.btnStatus.setVisibility(View.VISIBLE);
								userViewHolder.btnStatus.setText(strAppMessage);
								userViewHolder.btnStatus.setIcon(GetDrawable(R.drawable.ic_comment_new, brandcolor));
								userViewHolder.btnStatus.setBackgroundColor(Color.WHITE);
								userViewHolder.btnStatus.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										String qLINK_ID = view.getTag(R.id.ConnectStatus).toString();
										String name = "";
										if (HasValue(userInfo.FIRST_NAME))
											name = userInfo.FIRST_NAME;
										if (HasValue(userInfo.LAST_NAME))
											name += " " + userInfo.LAST_NAME;
										itemClickListener.showMessageDetailView(qLINK_ID, name);
									}
								});

							} else if (userInfo.REQUEST_STATUS.equalsIgnoreCase("X")) {
								userViewHolder.btnStatus.setVisibility(View.VISIBLE);
								userViewHolder.btnStatus.setText(strAppConnect);
								userViewHolder.btnStatus.setBackgroundColor(Color.WHITE);
								userViewHolder.btnStatus.setIcon(icPlusEnabled);
								userViewHolder.btnStatus.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										String qLINK_ID = view.getTag(R.id.ConnectStatus).toString();
										itemClickListener.sendConnectReq(qLINK_ID);
									}
								});
							} else if (userInfo.REQUEST_STATUS.equalsIgnoreCase("P")) {
								userViewHolder.txtConnectStatus.setVisibility(View.VISIBLE);
								userViewHolder.txtConnectStatus.setText(strAppPending);
							} else if (userInfo.REQUEST_STATUS.equalsIgnoreCase("RR")) {
								// received requests show no option
							}
						}
					}
				} else {
					return;
				}
			}
		}

	}


	/**
	 * Loads the drawable through AppCompatResources, which also resolves vector drawables.
	 */
	public Drawable GetDrawable(int id) {
		return AppCompatResources.getDrawable(context, id);
	}

	/**
	 * mutate gives this drawable its own state, so the tint does not reach other drawables made
	 * from the same resource. SRC_IN keeps the icon's shape and fills it with filterColor.
	 */
	public Drawable GetDrawable(int id, int filterColor) {
		Drawable drawable = GetDrawable(id).mutate();
		drawable.setColorFilter(filterColor, PorterDuff.Mode.SRC_IN);
		return drawable;
	}

	/**
	 * Reads the signed-in user's opt-out flag from the local user store each time it is called.
	 * With no stored user ID, or if the lookup throws, it returns false.
	 */
	public boolean isOptOut() {
		boolean optOut = false;
		try {
			if (HasValue(MainDB.GetUserID())) {
				UserInfoParser userInfoParser = new UserInfoParser(context);
				optOut = userInfoParser.getUserFromID(MainDB.GetUserID()).cOPT_OUT;
				userInfoParser.close();
			}
		} catch (Exception e) {
			// treated as not opted out
		}
		return optOut;
	}

	/**
	 * Fills the view with the brand colour when enabled and a fixed grey when disabled, with 5dp
	 * corners. It also sets the view's enabled state to match.
	 */
	private void SetBackground(boolean enabled, View view) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(enabled ? brandcolor : Color.parseColor("#999999"));
		drawable.setCornerRadius(CommonFunctions.convertDpToPixel(5.0f, context));
		// setBackground exists only from API 16, so older devices use the earlier
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
		view.setEnabled(enabled);
	}

	/**
	 * Same as SetBackground, but with a white fill and a 2 px border that takes the enabled or
	 * disabled colour.
	 */
	private void SetBackgroundBorder(boolean enabled, View view) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.parseColor("#FFFFFF"));
		drawable.setStroke(2, enabled ? brandcolor : Color.parseColor("#999999"));
		drawable.setCornerRadius(CommonFunctions.convertDpToPixel(5.0f, context));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
		view.setEnabled(enabled);
	}




	/**
	 * Holds one attendee row. It is shared by the outer adapter and IterecyclerViewAdapter, and
	 * the click listener set here is the same for both.
	 */
	class ItemViewHolder extends RecyclerView.ViewHolder {
		private TextViewPlus txtUserFName, txtConnectStatus;
		private TextViewPlus txtAddress;
		private ImageView imgUser;
		private MaterialButton btnStatus;
		private View rootView;

		public ItemViewHolder(View view) {
			super(view);
			txtUserFName = (TextViewPlus) view.findViewById(R.id.txtUserFName);
			// The donotchangefont tag marks these text views; the shown code only sets it.
			txtUserFName.setTag("donotchangefont");
			txtUserFName.setSingleLine(true);
			txtConnectStatus = (TextViewPlus) view.findViewById(R.id.txtConnectStatus);
			txtConnectStatus.setTag("donotchangefont");
			txtAddress = (TextViewPlus) view.findViewById(R.id.txtAddress);
			txtAddress.setTag("donotchangefont");
			imgUser = (ImageView) view.findViewById(R.id.imgUser);
			btnStatus = (MaterialButton) view.findViewById(R.id.btnStatus);
			rootView = view;

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The tag is set on every bind, so a tap always opens the record now shown in
					// this row.
					UserInfo userInfo = (UserInfo) view.getTag();
					itemClickListener.showDetail(userInfo.ID, MainDB.getMessage(context, "APP_Profile"), userInfo.IS_COMPANY_RECORD, userInfo);
				}
			});



		}
	}

	/**
	 * Sets up a section block, using the brand colour for its label and a text size two sp above
	 * the app's base size.
	 */
	class SectionViewHolder extends RecyclerView.ViewHolder {
		private TextView sectionLabel;
		private RecyclerView iterecyclerView;
		private View LLHeaderBlank;

		public SectionViewHolder(View view, final int section) {
			super(view);
			sectionLabel = (TextView) view.findViewById(R.id.section_label);
			sectionLabel.setTextColor(brandcolor);
			sectionLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
			iterecyclerView = (RecyclerView) view.findViewById(R.id.item_recycler_view);
			// The inner list's pool keeps up to 50 recycled views for the view type whose number
			// equals this section index.
			iterecyclerView.getRecycledViewPool().setMaxRecycledViews(section, 50);
			LLHeaderBlank = view.findViewById(R.id.LLHeaderBlank);
		}
	}

	/**
	 * Wires the search box. Its only state besides the text is isSearched, which keeps the close
	 * icon visible after a search so the results can still be cleared.
	 */
	class SearchHeaderViewHolder extends RecyclerView.ViewHolder
	{
		private ImageView imgClose, imgSearch;
		private EditText et_search;
		private boolean isSearched = false;

		public SearchHeaderViewHolder(View view)
		{
			super(view);

			et_search = (EditText) view.findViewById(R.id.et_search);
			imgClose = (ImageView) view.findViewById(R.id.imgClose);
			imgSearch = (ImageView) view.findViewById(R.id.imgSearch);

			// A newly built header shows the last search text and its close icon, because holders
			// can be rebuilt while a search is still active.
			if (HasValue(Search)) {
				et_search.setText(Search);
				imgClose.setVisibility(View.VISIBLE);
			} else {
				imgClose.setVisibility(View.GONE);
			}
			imgSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PerformSearch();
				}
			});

			// isSearched is cleared before setText so that the watcher, seeing an empty field,
			// hides the close icon. onSearch is then sent with an empty query and true.
			imgClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isSearched = false;
					et_search.setText("");
					if (searchListner != null)
						searchListner.onSearch(et_search.getText().toString(), true);
				}
			});

			// The Search, Done and Go keyboard actions all run the search and consume the event;
			// other actions go on to the default handling.
			et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH
							|| actionId == EditorInfo.IME_ACTION_DONE
							|| actionId == EditorInfo.IME_ACTION_GO) {
						PerformSearch();
						return true;
					}
					return false;
				}
			});

			et_search.setHint(MainDB.getMessage(context, "APP_Search"));


			et_search.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				// Typing the first character shows the close icon. Emptying the field hides it
				// unless a search has run, in which case the icon stays so onSearch can still be
				// sent.
				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().length() == 1) {
						imgClose.setVisibility(View.VISIBLE);
					} else if (s.toString().length() == 0) {
						if (!isSearched) {
							imgClose.setVisibility(View.GONE);
						}
					}
				}
			});


		}

		/**
		 * Hides the keyboard with two flag variants, then moves focus from the field to the close
		 * icon. Any failure is only printed.
		 */
		void HideKeyBord() {
			try {
				InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputManager != null) {
					inputManager.hideSoftInputFromWindow(et_search.getWindowToken(),
							InputMethodManager.HIDE_IMPLICIT_ONLY);
					inputManager.hideSoftInputFromWindow(et_search.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

				et_search.clearFocus();
				imgClose.requestFocus();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * isSearched is set even when the text is rejected, so the close icon then stays visible
		 * on an empty field. Accepted text is sent trimmed, with false as the second argument.
		 */
		void PerformSearch() {
			isSearched = true;
			if (HasValue(et_search.getText().toString())) {

				HideKeyBord();
				if (searchListner != null)
					searchListner.onSearch(et_search.getText().toString().trim(), false);
			} else {
				Toast.makeText(context, MainDB.getMessage(context, "enterSomething"), Toast.LENGTH_SHORT).show();
			}

			HideKeyBord();
		}
	}

	/**
	 * Binds a plain list of records with no search header, so adapter positions equal list
	 * indexes. The sort key, image loader and connect rules come from the outer adapter.
	 */
	public class IterecyclerViewAdapter extends RecyclerView.Adapter<ItemViewHolder> {
		private Context context;
		private ArrayList<UserInfo> arrayList;
		private static final int VIEW_TYPE_TOP = 1;
		private static final int VIEW_TYPE_CENTER = 2;
		private static final int VIEW_TYPE_BOTTOM = 3;
		private static final int VIEW_TYPE_SINGLE = 4;

		private boolean isRec = false;


		/**
		 * Chooses a type by place in the list. With 3 items, positions 0, 1 and 2 give TOP, CENTER
		 * and BOTTOM; a single item gives SINGLE.
		 */
		@Override
		public int getItemViewType(int position) {
			if (getItemCount() == 1)
				return VIEW_TYPE_SINGLE;
			else if (position == 0)
				return VIEW_TYPE_TOP;
			else if (position == (getItemCount() - 1))
				return VIEW_TYPE_BOTTOM;
			else
				return VIEW_TYPE_CENTER;
		}

		public IterecyclerViewAdapter(Context context, ArrayList<UserInfo> arrayList, boolean isRec) {
			this.context = context;
			this.arrayList = arrayList;
			this.isRec = isRec;
			// Clears any colour filter on the drawable returned for icon_profile.
			GetDrawable(R.drawable.icon_profile).setColorFilter(null);
		}

		@Override
		public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attendee, parent, false);
			return new ItemViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ItemViewHolder userViewHolder, int position) {
			userViewHolder.rootView.setTag(arrayList.get(position));

			int viewHolderPosition = getItemViewType(position);
			userViewHolder.txtConnectStatus.setVisibility(View.GONE);

			final String qLINK_ID = arrayList.get(position).ID;
			userViewHolder.txtConnectStatus.setTag(R.id.ConnectStatus, qLINK_ID);
			userViewHolder.btnStatus.setTag(R.id.ConnectStatus, qLINK_ID);

			if (sortByFirstName) {
				Spannable wordToSpan = new SpannableString(arrayList.get(position).FIRST_NAME + " " + arrayList.get(position).LAST_NAME);
				wordToSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, arrayList.get(position).FIRST_NAME.length(), 0);
				userViewHolder.txtUserFName.setText(wordToSpan);
			} else {
				Spannable wordToSpan = new SpannableString(arrayList.get(position).FIRST_NAME + " " + arrayList.get(position).LAST_NAME);
				wordToSpan.setSpan(new StyleSpan(Typeface.BOLD), arrayList.get(position).FIRST_NAME.length(), wordToSpan.length(), 0);
				userViewHolder.txtUserFName.setText(wordToSpan);
			}


			// The detail line is city and state joined by a space, so Austin and Texas give Austin
			// Texas. One value alone is used as it is, and neither value gives null, which empties
			// the text.
			String address = null;
			if (HasValue(arrayList.get(position).CITY))
				address = arrayList.get(position).CITY;

			if (HasValue(arrayList.get(position).STATE_NAME)) {
				address = address != null ? address + " " + arrayList.get(position).STATE_NAME : arrayList.get(position).STATE_NAME;
			}

			userViewHolder.txtAddress.setText(address);

			String cPICTURE = arrayList.get(position).cPICTURE;
			if (arrayList.get(position).IS_COMPANY_RECORD) {

				if (HasValue(cPICTURE) && !cPICTURE.contains("no-image-person")) {

					imageLoader.load(cPICTURE).placeholder(GetDrawable(R.drawable.icon_profile)).into(userViewHolder.imgUser);

				} else {
					userViewHolder.imgUser.setImageResource(R.drawable.ic_company_default);

				}

			} else {

				String profileName = null;
				if (HasValue(arrayList.get(position).FIRST_NAME))
					profileName = arrayList.get(position).FIRST_NAME;
				else if (HasValue(arrayList.get(position).LAST_NAME))
					profileName = arrayList.get(position).LAST_NAME;
				else if (HasValue(arrayList.get(position).FULL_NAME))
					profileName = arrayList.get(position).FULL_NAME;

				if (HasValue(profileName))
					profileName = profileName.trim().substring(0, 1);
				else
					profileName = "#";

				Typeface typeface = FontHelper.getInstance(context).getTypeface(Font.Regular);
				TextDrawable drawable = TextDrawable.builder()
						.beginConfig()
						.useFont(typeface)
						.endConfig()
						.buildRound(profileName, MemberInitialColor.getColor(profileName));

				if (HasValue(cPICTURE) && !cPICTURE.endsWith("/no-image-person.png")) {
					imageLoader.load(cPICTURE).placeholder(drawable).error(drawable).circleCrop().into(userViewHolder.imgUser);
				} else {
					userViewHolder.imgUser.setImageDrawable(drawable);
				}
			}

			// The connect control follows the outer adapter's current flags, so changing them
			// there also changes rows bound here afterwards.
			setConnectOptions(userViewHolder, qLINK_ID, arrayList.get(position));
		}

		/**
		 * The count comes straight from the list given at construction, so that list must not be
		 * null.
		 */
		@Override
		public int getItemCount() {
			return arrayList.size();
		}
	}


}
