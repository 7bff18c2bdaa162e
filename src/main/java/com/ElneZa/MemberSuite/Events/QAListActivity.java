/*
 * Shows the questions for one meeting session in a filterable list that is stored in QuestionsDB
 * and refreshed from a web service. onCreate reads the meeting and session from the intent, styles
 * the screen and calls callWS(false), which writes the downloaded questions into the database. Its
 * resRun callback then calls Refresh, which loads rows for the current chip filter and speaker
 * status into QuestionAdapter and syncs the chip states. Speakers mark questions answered and
 * other users toggle votes; each posts an update, and the runAnswer or runVote callback re-fetches
 * that question by ID in update-only mode. Chip changes, swipe refresh, a successful ask-question
 * result and matching Q&A pushes all reload or redraw the list.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.QuestionsDB;
import com.ElneZa.MemberSuite.Databases.UserNotificaitonDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.Question;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class QAListActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

  /**
   * Request code passed to startActivityForResult; onActivityResult reloads in the background only
   * when this code comes back with RESULT_OK.
   */
  private final int REQUEST_ASK_QUESTION = 1111;
  QuestionAdapter adapter;
  RecyclerView recyclerView;
  TextView txtMessage;
  MySwipeRefreshLayout swipeContainer;
  FloatingActionButton btnAskQuestion;
  TextViewPlus back;
  AppCompatImageView imgNotificaiton;
  /**
   * Replaced in onCreate by the SESSION extra, which becomes null if the extra is absent. It is
   * sent to AskQuestionActivity and is part of the Meeting/Session key used to match
   * notifications.
   */
  String Session = "Session1";
  String Meeting = "Session1";
  /**
   * Re-read from QuestionsDB on every Refresh. Row binding uses it to choose between the speaker
   * controls and the attendee controls.
   */
  boolean isSpeaker = false;
  int brandcolor;
  /**
   * Replaced in onCreate by the localized label, which each row holder puts on its btnAnswered
   * view.
   */
  String APP_Answered = "Answered";

  ChipGroup chipGroupQA;
  Chip chipAllQuestion;
  Chip chipAnswered;
  Chip chipUnAnswered;
  /**
   * Filter passed to QuestionsDB.FromDatabase. It holds ALL, ANSWERED or UN_ANSWERED and is
   * changed only by the chip group listener.
   */
  private int CURRENT_SELECTION = 0;
  public static final int ALL = 0;
  public static final int ANSWERED = 1;
  public static final int UN_ANSWERED = 2;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Session = getIntent().getStringExtra("SESSION");
    Meeting = getIntent().getStringExtra("MEETING");

    // Colors are updated before the brand color is chosen. The event brand color is used only when
    // an event code has a value.
    updateColors();
    if (CommonFunctions.HasValue(GetEventCode())) {
      brandcolor = Constants.Eventbrandcolor;
    } else {
      brandcolor = Constants.brandcolor;
    }

    GetDrawable(R.drawable.ic_left_arrow, getResources().getColor(android.R.color.white));

    APP_Answered = getMessage(this, "APP_Answered");

    // The layout must be set before any of the findViewById calls below.
    setContentView(R.layout.activity_qa_list_events);

    findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
    findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
    findViewById(R.id.txtHeader).setVisibility(View.VISIBLE);
    findViewById(R.id.LHeader).setBackgroundColor(brandcolor);
    swipeContainer = (MySwipeRefreshLayout) findViewById(R.id.swipeContainer);
    swipeContainer.setOnRefreshListener(this);
    swipeContainer.setColorSchemeColors(Constants.brandcolor);

    setHeader(getMessage(this, "APP_All_Questions"));
    changeFontSize(this);

    back = (TextViewPlus) findViewById(R.id.back);
    back.setText(getMessage(this, "APP_Back"));

    imgNotificaiton = (AppCompatImageView) findViewById(R.id.imgNotificaiton);

    // The bell icon starts from the stored Q&A notification preference.
    if (AppSharedPref.getQANotification()) {
      imgNotificaiton.setImageDrawable(GetDrawable(R.drawable.ic_notification_on));
    } else {
      imgNotificaiton.setImageDrawable(GetDrawable(R.drawable.ic_notification_off));
    }
    imgNotificaiton.setOnClickListener(this);
    btnAskQuestion = (FloatingActionButton) findViewById(R.id.btnAskQuestion);
    btnAskQuestion.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivityForResult(new Intent(getApplicationContext(), AskQuestionActivity.class).putExtra("SESSION", Session).putExtra("MEETING", Meeting), REQUEST_ASK_QUESTION);
      }
    });
    ViewCompat.setBackgroundTintList(btnAskQuestion, ColorStateList.valueOf(brandcolor));
    recyclerView = (RecyclerView) findViewById(R.id.rvQuestion);
    txtMessage = (TextView) findViewById(R.id.txtMessage);


    LinearLayoutManager layoutManager = new LinearLayoutManager(this,
        RecyclerView.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);

    // The adapter must be attached before the first load, because resRun's Refresh fills it.
    // Refresh also uses the chip fields assigned in bindView, so bindView has to have run before
    // that callback fires.
    adapter = new QuestionAdapter();
    recyclerView.setAdapter(adapter);
    // Marks any pending Q&A notification for this meeting and session as read before the list
    // loads.
    UpdateMemberNotificationStatus();
    callWS(false);
    findViewById(R.id.llBackButton).setOnClickListener(this);
    bindView();
  }

  @Override
  public void updateStatusBar() {
    // On API 19 and above, the header is pushed down by the stored status-bar margin and the root
    // gets bottom padding equal to the navigation-bar margin. Below Lollipop,
    // FLAG_LAYOUT_NO_LIMITS also lets the window draw under the system bars. The cast assumes the
    // header's layout params are LinearLayout params.
    if (Build.VERSION.SDK_INT >= 19) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

      }
      final RelativeLayout parent = (RelativeLayout) findViewById(R.id.headerId);
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) parent.getLayoutParams();
      layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
      parent.setLayoutParams(layoutParams);
      final LinearLayout parentlayout = (LinearLayout) findViewById(R.id.rootView);
      parentlayout.setPadding(0, 0, 0, AppSharedPref.getNavigationBarMargin());

    }
  }

  /**
   * Styles the three filter chips and maps the checked chip to CURRENT_SELECTION, then redraws the
   * list.
   */
  private void bindView() {
    chipGroupQA = (ChipGroup) findViewById(R.id.chipGroupQA);
    chipAllQuestion = (Chip) findViewById(R.id.chipAllQuestion);
    chipAnswered = (Chip) findViewById(R.id.chipAnswered);
    chipUnAnswered = (Chip) findViewById(R.id.chipUnAnswered);
    ColorStateList colorStateList = createDefaultColorStateList(Color.parseColor("#ffffffff"), Color.parseColor("#de000000"));
    chipAllQuestion.setTextColor(colorStateList);
    chipAnswered.setTextColor(colorStateList);
    chipUnAnswered.setTextColor(colorStateList);

    Typeface plan = Typeface.createFromAsset(getAssets(), getString(R.string.regular));
    chipAllQuestion.setTypeface(plan);
    chipAnswered.setTypeface(plan);
    chipUnAnswered.setTypeface(plan);

    chipAllQuestion.setText(getMessage(this, "APP_All"));
    chipAnswered.setText(getMessage(this, "APP_Answered"));
    chipUnAnswered.setText(getMessage(this, "APP_UnAnswered"));

    chipGroupQA.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(ChipGroup group, @IdRes int checkedId) {
        // When the group has no chip checked, checkedId is View.NO_ID and matches no case. The
        // selection then stays as it was, but Refresh still runs. The setChecked calls inside
        // Refresh can fire this listener again; checking a chip that is already checked does not.
        switch (checkedId) {
          case R.id.chipAllQuestion:
            CURRENT_SELECTION = ALL;
            break;
          case R.id.chipAnswered:
            CURRENT_SELECTION = ANSWERED;
            break;
          case R.id.chipUnAnswered:
            CURRENT_SELECTION = UN_ANSWERED;
            break;
        }
        Refresh();
      }
    });

  }

  /**
   * A ColorStateList returns the color of the first entry whose states match, so order matters.
   * For example, a checked chip that is also disabled matches the first entry and gets
   * colorChecked. The empty state set matches everything and must stay last as the fallback.
   */
  private ColorStateList createDefaultColorStateList(int colorChecked, int colorUnchecked) {
    int[][] states = new int[3][];
    int[] colors = new int[3];
    int i = 0;

    states[i] = new int[]{android.R.attr.state_checked};
    colors[i] = colorChecked;
    i++;

    states[i] = new int[]{-android.R.attr.state_enabled};
    colors[i] = colorUnchecked;
    i++;

    states[i] = new int[]{};
    colors[i] = colorUnchecked;

    return new ColorStateList(states, colors);
  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.imgNotificaiton:
        // Flips the stored preference, then redraws the icon from the newly stored value.
        AppSharedPref.setQANotification(!AppSharedPref.getQANotification());
        if (AppSharedPref.getQANotification()) {
          imgNotificaiton.setImageDrawable(GetDrawable(R.drawable.ic_notification_on));
        } else {
          imgNotificaiton.setImageDrawable(GetDrawable(R.drawable.ic_notification_off));
        }
        break;
      case R.id.llBackButton:
        onBackPressed();
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    txtMessage.setTag("donotchangefont");
    // The message size is the base font size plus 5 sp, using the tablet base when isTablet is
    // set. With a base of 14, the message is 19 sp.
    txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize) + 5);

  }

  /**
   * Gives the chip a brand-color fill when checked and a white fill otherwise, with a transparent
   * stroke when checked and a light grey one otherwise. Stroke width is chosen from the chip's
   * checked state at the moment of the call: 0 when checked, 1 dp when not.
   */
  private void setChipDrawable(Chip chip) {
    ChipDrawable chipDrawable = (ChipDrawable) chip.getChipDrawable();
    chipDrawable.setChipBackgroundColor(createDefaultColorStateList(brandcolor, Color.WHITE));
    if (chip.isChecked()) {
      chipDrawable.setChipStrokeWidthResource(R.dimen.dp_0);
    } else {
      chipDrawable.setChipStrokeWidthResource(R.dimen.dp_1);
    }
    chipDrawable.setChipStrokeColor(createDefaultColorStateList(Color.TRANSPARENT,Color.parseColor("#1e000000")));
  }

  /**
   * Reloads the list from the local database for the current filter and syncs chips, controls and
   * the empty message. It is called from resRun and from chip changes.
   */
  public void Refresh() {
    setChipDrawable(chipUnAnswered);

    setChipDrawable(chipAllQuestion);

    setChipDrawable(chipAnswered);

    QuestionsDB questionsDB = new QuestionsDB(this);
    // Speaker status comes from the database on each refresh.
    isSpeaker = questionsDB.isSpeaker();
    if (isSpeaker) {
      imgNotificaiton.setVisibility(View.VISIBLE);
      btnAskQuestion.setVisibility(View.GONE);
      // Bottom padding is set to the top padding value while the ask button is hidden. In the
      // non-speaker branch, neither the bell's visibility nor the padding is changed.
      recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), recyclerView.getPaddingTop());
    } else {
      btnAskQuestion.setVisibility(View.VISIBLE);
    }

    // Rows come back already filtered by CURRENT_SELECTION and shaped by the speaker flag.
    adapter.setQuestions(questionsDB.FromDatabase(CURRENT_SELECTION, isSpeaker));
    // Chips are enabled, and the chip for the current filter checked, only when GetCount is
    // positive. Otherwise all chips are disabled and unchecked.
    if (questionsDB.GetCount() > 0) {
      chipUnAnswered.setEnabled(true);
      chipAllQuestion.setEnabled(true);
      chipAnswered.setEnabled(true);
      if (CURRENT_SELECTION == ALL) {
        chipAllQuestion.setChecked(true);
      } else if (CURRENT_SELECTION == ANSWERED) {
        chipAnswered.setChecked(true);
      } else {
        chipUnAnswered.setChecked(true);
      }

    } else {
      chipUnAnswered.setEnabled(false);
      chipAllQuestion.setEnabled(false);
      chipAnswered.setEnabled(false);
      chipUnAnswered.setChecked(false);
      chipAllQuestion.setChecked(false);
      chipAnswered.setChecked(false);
    }
    // Closed only after every read above has finished.
    questionsDB.close();

    // The empty message depends on the filtered list, not on GetCount. If questions exist but none
    // are answered, the ANSWERED filter leaves the chips enabled and still shows the message.
    if (adapter.getItemCount() > 0) {
      txtMessage.setVisibility(View.GONE);
    } else {
      txtMessage.setVisibility(View.VISIBLE);
      txtMessage.setText(getMessage(QAListActivity.this, "noQuestions"));
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == REQUEST_ASK_QUESTION && resultCode == RESULT_OK) {
      callWS(true);
    }
  }

  @Override
  public void onRefresh() {
    // The spinner stays on until resRun clears it after the reload.
    swipeContainer.setRefreshing(true);
    callWS(true);
  }

  /**
   * Full reload of the session's questions. DeleteAllBeforeInsert makes the stored rows be
   * replaced by the response. isBackround selects StartInBackGround; only the first load from
   * onCreate uses Start.
   */
  private void callWS(boolean isBackround) {

    QuestionsDB questionsDB = new QuestionsDB(this);
    questionsDB.DeleteAllBeforeInsert = true;

    WSResponce obj = new WSResponce(this);
    WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", "", resRun, WSResponce.METHOD_POST);

    String questListParam = CommonFunctions.getQuestionListParam(Meeting, Session);

    wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetQustions), "", questListParam));

    wsRequest.SetUploadJsonResponce(true);
    wsRequest.SetdatabaseObj(questionsDB);
    obj.AddRequest(wsRequest);
    if (isBackround) {
      obj.StartInBackGround();
    }else
    obj.Start();
  }

  /**
   * Re-fetches one question with QUESTION_ID=QId as a filter. UpdateOnly is set so the response
   * updates existing rows. It always runs in the background and ends in resRun.
   */
  private void callWS(String QId) {
    QuestionsDB questionsDB = new QuestionsDB(this);
    questionsDB.UpdateOnly = true;

    WSResponce obj = new WSResponce(this);
    WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", "", resRun, WSResponce.METHOD_POST);

    String questListParam = CommonFunctions.getQuestionListParam(Meeting, Session);
    wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetQustions), "QUESTION_ID=" + QId, questListParam));

    wsRequest.SetUploadJsonResponce(true);
    wsRequest.SetdatabaseObj(questionsDB);
    obj.AddRequest(wsRequest);
    obj.StartInBackGround();
  }


  /**
   * Shared completion callback for both callWS overloads: it stops the spinner and rebuilds the
   * list from the database.
   */
  RunnableResponse resRun = new RunnableResponse() {
    @Override
    public void run() {
      swipeContainer.setRefreshing(false);
      Refresh();
    }
  };
  /**
   * Reads the question ID that callWSAnswered stores in object before sending. Because one
   * instance is shared, object holds the ID from the most recent submission.
   */
  RunnableResponse runAnswer = new RunnableResponse() {
    @Override
    public void run() {
      String ID = (String) runAnswer.object;
      callWS(ID);
    }
  };
  /**
   * Same pattern as runAnswer, with the ID stored by callWSVote.
   */
  RunnableResponse runVote = new RunnableResponse() {
    @Override
    public void run() {
      String ID = (String) runVote.object;
      callWS(ID);
    }
  };

  /**
   * Posts the answered state of a question to InsertUpdateRecord, sending IS_ANSWERED as "1" or
   * "0". The click handler has already set that flag. When the network is unreachable, an alert is
   * shown and nothing is sent.
   */
  private void callWSAnswered(Question question) {
    if (!checkNetworkRechability()) {
      ShowAlert(getMessage(this, "internetUnavailable"));
      return;
    }
    WSResponce obj = new WSResponce(this);
    WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runAnswer, WSResponce.METHOD_POST);
    runAnswer.object = question.QUESTION_ID;
    String askedbyParam = CommonFunctions.getSubmitAnswerParam(question.QUESTION_ID, question.MEETING, question.SESSION, question.SPEAKER_ID, question.SPEAKER_NAME, question.ASKED_BY, question.IS_ANSWERED ? "1" : "0");

    wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetQustions, this), "", "", askedbyParam));

    wsRequest.SetUploadJsonResponce(true);
    obj.AddRequest(wsRequest);
    obj.Start();
  }

  /**
   * Posts the current user's vote with VOTING_STATUS as "1" or "0". The click handler toggles that
   * flag before calling, so the sent value is the new state.
   */
  private void callWSVote(Question question) {
    if (!checkNetworkRechability()) {
      ShowAlert(getMessage(this, "internetUnavailable"));
      return;
    }
    WSResponce obj = new WSResponce(this);
    WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runVote, WSResponce.METHOD_POST);
    runVote.object = question.QUESTION_ID;
    String voteQuestionParam = CommonFunctions.getVoteQuestionParam(question.QUESTION_ID, GetUserID(), question.VOTING_STATUS ? "1" : "0");

    wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetVoteQuestion, this), "", "", voteQuestionParam));

    wsRequest.SetUploadJsonResponce(true);
    obj.AddRequest(wsRequest);
    obj.Start();
  }

  /**
   * Looks up the notification ID for module "Q&A" under the key Meeting/Session. Only when an ID
   * is found does it flag the notification locally and post an "R" status for the user in the
   * background with no callback.
   */
  private void UpdateMemberNotificationStatus() {
    UserNotificaitonDB notificaitonDB = new UserNotificaitonDB(this);
    String ID = notificaitonDB.getModuleNotificaion("Q&A", Meeting + "/" + Session);
    if (CommonFunctions.HasValue(ID)) {
      notificaitonDB.UpdateFlag(ID);
      WSResponce obj = new WSResponce(this);
      WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", null, WSResponce.METHOD_POST);

      String userNotParam = CommonFunctions.getUserNotificationParam("R", ID, GetUserID());

      wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserNotification, this), "", "", userNotParam));

      wsRequest.SetUploadJsonResponce(true);
      obj.AddRequest(wsRequest);
      obj.StartInBackGround();
    }
    notificaitonDB.close();
  }

  /**
   * A push for this screen's own key reloads in place. The match ignores case, so Meeting "M1"
   * with Session "S2" matches "m1/s2". Any other key goes to the base handling.
   */
  @Override
  protected void openOrRefreshQnA(String meetingsession) {
    if (meetingsession.equalsIgnoreCase(Meeting + "/" + Session)) {
      callWS(true);
    } else
      super.openOrRefreshQnA(meetingsession);
  }

  /**
   * Adapter over the question list; each row is bound by QuestionHolder.bind using the activity's
   * isSpeaker and brandcolor.
   */
  class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<Question> questions = new ArrayList<>();

    /**
     * Copies the given rows into the adapter's own list after clearing it, so later changes to the
     * caller's list do not affect the display.
     */
    public void setQuestions(ArrayList<Question> tempQuestions) {
      questions.clear();
      questions.addAll(tempQuestions);
      notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Inflated against the parent without attaching, as RecyclerView requires.
      return new QuestionHolder(LayoutInflater.from(QAListActivity.this).inflate(R.layout.list_item_question, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

      ((QuestionHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
      return questions.size();
    }

    class QuestionHolder extends RecyclerView.ViewHolder {

      TextView txtQuestion;
      TextView txtAskBY;
      TextView txtAskTo;
      TextView btnAnswered;
      TextView txtVote;
      ImageView imgAnswered;
      ImageView imgVote;
      /**
       * Grey is used for secondary and answered text, black for unanswered question text.
       */
      int textColorSecondary = 0xff5F5F63;
      int textColorPrimary = 0xff000000;

      public QuestionHolder(View itemView) {
        super(itemView);
        txtQuestion = (TextView) itemView.findViewById(R.id.txtQuestion);
        txtAskBY = (TextView) itemView.findViewById(R.id.txtAskBY);
        txtAskTo = (TextView) itemView.findViewById(R.id.txtAskTo);
        btnAnswered = (TextView) itemView.findViewById(R.id.btnAnswered);
        txtVote = (TextView) itemView.findViewById(R.id.txtVote);
        imgAnswered = (ImageView) itemView.findViewById(R.id.imgAnswered);
        imgVote = (ImageView) itemView.findViewById(R.id.imgVote);

        btnAnswered.setText(APP_Answered);
        // Border and label colors use brandcolor and are set once per holder, not on every bind.
        Drawable background = GetDrawable(R.drawable.white_border_v1, brandcolor);
        btnAnswered.setBackground(background);
        btnAnswered.setTextColor(brandcolor);

      }

      void bind(int position) {

        txtQuestion.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 4);
        txtAskBY.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 2);
        txtAskTo.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 2);
        txtVote.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 2);
        btnAnswered.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 3);

        txtQuestion.setTag("donotchangefont");
        txtAskBY.setTag("donotchangefont");
        txtAskTo.setTag("donotchangefont");
        txtVote.setTag("donotchangefont");
        btnAnswered.setTag("donotchangefont");


        final Question question = questions.get(position);
        txtQuestion.setText(question.QUESTION);

        // Colors are reset on every bind because holders are reused for different questions.
        txtAskBY.setTextColor(textColorSecondary);
        txtAskTo.setTextColor(textColorSecondary);
        txtVote.setTextColor(textColorSecondary);
        txtQuestion.setTextColor(textColorPrimary);


        // Speakers get a mark-answered icon and a plain vote icon. Other users get an Answered
        // label on answered questions and a brand-tinted vote icon when they have voted.
        if (isSpeaker) {
          imgAnswered.setVisibility(View.VISIBLE);
          btnAnswered.setVisibility(View.GONE);
          if (question.IS_ANSWERED) {
            txtQuestion.setTextColor(textColorSecondary);
          } else {
            txtQuestion.setTextColor(textColorPrimary);
          }
          if (question.IS_ANSWERED) {
            imgAnswered.setImageDrawable(GetDrawable(R.drawable.ic_mark_answered));
          } else {
            imgAnswered.setImageDrawable(GetDrawable(R.drawable.ic_mark_unanswered, brandcolor));
          }
          // mutate keeps clearing the color filter from affecting other users of the same
          // drawable.
          Drawable drawable = GetDrawable(R.drawable.ic_like_qa).mutate();
          drawable.setColorFilter(null);
          imgVote.setImageDrawable(drawable);
        } else {
          imgAnswered.setVisibility(View.GONE);
          if (question.IS_ANSWERED) {
            btnAnswered.setVisibility(View.VISIBLE);
          } else {
            btnAnswered.setVisibility(View.GONE);
          }


          if (!question.VOTING_STATUS) {
            Drawable drawable = GetDrawable(R.drawable.ic_like_qa);
            drawable.setColorFilter(null);
            imgVote.setImageDrawable(drawable);
          } else {
            Drawable drawable = GetDrawableMutate(R.drawable.ic_like_qa, brandcolor);
            imgVote.setImageDrawable(drawable);
          }
        }


        // Uses hour-only "H" in 24-hour mode and "h:mma" otherwise. Lowercasing turns a result
        // such as "3:05PM" into "3:05pm".
        String timeFormation = is24HourFormat() ? "H" : "h:mma";
        String Time = "Asked on " + CommonFunctions.convertDateToString(getCurrentDateFormat(), question.CREATED_DATE) + " at " + CommonFunctions.convertDateToString(timeFormation,question.CREATED_DATE).toLowerCase();
        String UserName = question.IS_ANONYMOUS ? "Anonymous" : question.USER_NAME;
        // The singular label appears only when TOTAL_VOTES is exactly "1"; "0" gives "0 Votes".
        if (question.TOTAL_VOTES.equalsIgnoreCase("1"))
          txtVote.setText(question.TOTAL_VOTES + " Vote");
        else
          txtVote.setText(question.TOTAL_VOTES + " Votes");
        txtAskBY.setText(question.MESSAGE);
        // The "To :" text is set only when a speaker name has a value, and txtAskTo is hidden in
        // both branches.
        if (CommonFunctions.HasValue(question.SPEAKER_NAME)) {
          txtAskTo.setText("To : " + question.SPEAKER_NAME);
          txtAskTo.setVisibility(View.GONE);
        } else {
          txtAskTo.setVisibility(View.GONE);
        }

        // A tap marks the question answered locally and posts it only if it is not already
        // answered. The icon is visible only to speakers.
        imgAnswered.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (!question.IS_ANSWERED) {
              question.IS_ANSWERED = true;
              callWSAnswered(question);
            }
          }
        });

        // Only non-speakers can vote. Each tap flips VOTING_STATUS and posts the new state; the
        // row is redrawn after runVote's re-fetch.
        imgVote.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (!isSpeaker) {
              question.VOTING_STATUS = !question.VOTING_STATUS;
              callWSVote(question);
            }
          }
        });
      }
    }

  }
}
