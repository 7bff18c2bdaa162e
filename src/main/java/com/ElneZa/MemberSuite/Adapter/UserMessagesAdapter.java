/*
 * Binds rows of a chat-message cursor to chat_item views for one current user. A row whose
 * SENDERID differs from that user goes right, the user's own rows go left, "CONNECTED" rows appear
 * as plain text instead of a bubble, and encrypted rows are Base64-decoded before display. A date
 * header shows only when a row's HEADER text differs from the previous row's, which bindView reads
 * by stepping the shared cursor back one row and forward again.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import java.util.Date;

public class UserMessagesAdapter extends CursorAdapter {
	Activity activity;
	String CurrentUser;
	/**
	 * 1000 * 60 * 10 = 600,000 ms, that is ten minutes.
	 */
	public static int Headetinterval = 1000 * 60 * 10;

	public UserMessagesAdapter(Context context, Cursor cursor, String CurrentUser) {
		// Passing false turns off auto-requery, so the adapter does not reload the cursor when its
		// data changes.
		super(context, cursor, false);

		this.CurrentUser = CurrentUser;
		// The cast requires an Activity context; any other Context throws ClassCastException here.
		activity = (Activity) context;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final LinearLayout LLChatMessage = (LinearLayout) view.findViewById(R.id.LLChatMessage);
		TextView TxtChatMessage = (TextView) view.findViewById(R.id.txtChatMessage);
		View LLDateHeader = (View) view.findViewById(R.id.LLDateHeader);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) LLChatMessage.getLayoutParams();

		// Sender IDs are compared ignoring case.
		if (!MainDB.getString(cursor, "SENDERID").equalsIgnoreCase(CurrentUser)) {
			layoutParams.gravity = Gravity.RIGHT;
			view.findViewById(R.id.LLChatMessage).setBackgroundResource(R.drawable.our_bubble);
			TxtChatMessage.setTextColor(mContext.getResources().getColor(R.color.chat_msgcolor));
		} else {
			layoutParams.gravity = Gravity.LEFT;
			view.findViewById(R.id.LLChatMessage).setBackgroundResource(R.drawable.their_bubble);
			TxtChatMessage.setTextColor(mContext.getResources().getColor(R.color.textColor));
		}
		LLChatMessage.setLayoutParams(layoutParams);
		
		TextView TxtMessage = (TextView) view.findViewById(R.id.txtMessage);
		// Both views are reset on every bind, because a recycled view may still show the other
		// mode from an earlier row.
		TxtMessage.setVisibility(View.GONE);
		LLChatMessage.setVisibility(View.VISIBLE);
		
		
		TextView TxtDate = (TextView) view.findViewById(R.id.txtDate);
		if(CommonFunctions.HasValue(MainDB.getString(cursor, "MESSAGE_TYPE")) && MainDB.getString(cursor, "MESSAGE_TYPE").equalsIgnoreCase("CONNECTED")){
			TxtMessage.setText(MainDB.getString(cursor, "MESSAGE"));
			TxtMessage.setVisibility(View.VISIBLE);
			LLChatMessage.setVisibility(View.GONE);
		}else{
			String msg = MainDB.getString(cursor, "MESSAGE");
			// Only non-CONNECTED rows check IS_ENCRYPTED; the decoded or raw text is then
			// unescaped.
			TxtChatMessage.setText(CommonFunctions.unescapeString(MainDB.getBoolean(cursor, "IS_ENCRYPTED") ? CommonFunctions.convertBase64ToString(msg) : msg ));
		}
		String createdon = MainDB.getString(cursor, "HEADER");
		Date dt = CommonFunctions.convertStringToDate("yyyy-MM-dd HH:mm:ss", createdon);
		boolean IsShowHeader = true;
		// Row 0 always shows the header; later rows step back to read the previous HEADER and must
		// step forward again, since the adapter relies on the cursor staying on the bound row.
		// Example: if rows 4 and 5 share the same HEADER text, row 5 hides its header.
		if (cursor.getPosition() > 0) {
			cursor.moveToPrevious();
			String CreatedonLast = MainDB.getString(cursor, "HEADER");
			IsShowHeader = !(CreatedonLast.equalsIgnoreCase(createdon));
			cursor.moveToNext();
		}

		if (IsShowHeader)
			LLDateHeader.setVisibility(View.VISIBLE);
		else
			LLDateHeader.setVisibility(View.GONE);

		// The parsed HEADER is reformatted with the app's date and hour patterns; the text is set
		// even when the header is hidden.
		TxtDate.setText(CommonFunctions.getLocalDate(AppSharedPref.getAppDateFormat() + " " + AppSharedPref.getAppHourFormat(), dt));
		
		TxtChatMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
		// Date text is 2 sp larger than the message text.
		TxtDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize +2);
	}

	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.chat_item, null);
		return view;
	}

}
