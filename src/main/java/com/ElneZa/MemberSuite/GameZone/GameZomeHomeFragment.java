/*
 * Draws the dashboard for the game whose ID GetGameID returns. It hides the host header and reads
 * that game's row from GameDB into gameCursor. It then fills the tile titles and subtitles with
 * localized messages and paints each tile with its own two-color horizontal gradient. The help
 * icon and the quiz tile appear only when the row's HELP_URL and DISPLAY_QUIZ allow them. Tapping
 * a tile pushes a leaderboard, quiz, rules or my board fragment, or opens the QR scanner; QR and
 * my board first need a user ID. Back, login, logout and activity results go to the open child
 * fragment before this class handles them.
 */
package com.ElneZa.MemberSuite.GameZone;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.GameDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.CornerFamily;

public class GameZomeHomeFragment extends BaseEventDetailFragment implements View.OnClickListener {

    ImageView img_help;
    TextViewPlus txt_Rules, txt_SubRules, txt_QrZone, txt_SubQrZone, txt_leaderboard, txt_SubLeaderboard, txt_quiz, txt_subQuiz, txt_myBoard, txt_myBoard_subTitle, txt_Title, txt_game;
    MaterialCardView card_rules, card_QRZone, card_Leaderboard, card_Quiz, card_myBoard, card;

    /**
     * Set only when HELP_URL has a value, and the help icon gets its listener only then, so the
     * img_help click never sees this unset.
     */
    String strHelp;
    /**
     * The row for the current game ID, read in onViewCreated for HELP_URL and DISPLAY_QUIZ.
     */
    Cursor gameCursor;
    /**
     * Set true when a tile opens a child fragment or the scanner; nothing in this class sets it
     * back to false.
     */
    public boolean inDetail = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        // Cleared before the base onCreate runs, alongside the donotchangefont tag placed on every
        // text view below.
        ChangeFontSize = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void toggleEventButtons() {
        // Re-applied on every button toggle, not only at creation.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.toggleEventButtons();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

        trackView("Event-Game Dashboard - " + GetEventCode());
        // The view is inflated with a null parent, so its root layout params are dropped; that is
        // why they are set by hand on the next line to fill the parent.
        View view = layoutInflater.inflate(R.layout.fragment_game_home, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The host header is hidden while the dashboard shows; onTabFragmentPresented hides it
        // again after back navigation.
        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.GONE);

        super.onCreateView(layoutInflater, container, savedInstanceState);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        GameDB gameDB = new GameDB(getContext());
        gameCursor = gameDB.GetGame(GetGameID());

        txt_Title = (TextViewPlus) view.findViewById(R.id.txt_Title);
        txt_Title.setTag("donotchangefont");

        txt_game = (TextViewPlus) view.findViewById(R.id.txt_game);
        txt_game.setTag("donotchangefont");

        txt_myBoard = (TextViewPlus) view.findViewById(R.id.txt_myBoard);
        txt_myBoard.setText(getMessage(getContext(), "APP_Myboard"));
        txt_myBoard.setTag("donotchangefont");
        txt_myBoard_subTitle = (TextViewPlus) view.findViewById(R.id.txt_myBoard_subTitle);
        txt_myBoard_subTitle.setTag("donotchangefont");

        txt_Rules = (TextViewPlus) view.findViewById(R.id.txt_Rules);
        txt_Rules.setText(getMessage(getContext(), "APP_Rules"));
        txt_Rules.setTag("donotchangefont");
        txt_SubRules = (TextViewPlus) view.findViewById(R.id.txt_SubRules);
        txt_SubRules.setTag("donotchangefont");

        txt_leaderboard = (TextViewPlus) view.findViewById(R.id.txt_leaderboard);
        txt_leaderboard.setText(getMessage(getContext(), "APP_Leaderboard"));
        txt_leaderboard.setTag("donotchangefont");
        txt_SubLeaderboard = (TextViewPlus) view.findViewById(R.id.txt_SubLeaderboard);
        txt_SubLeaderboard.setTag("donotchangefont");

        txt_QrZone = (TextViewPlus) view.findViewById(R.id.txt_QrZone);
        txt_QrZone.setText(getMessage(getContext(), "APP_QrZone"));
        txt_QrZone.setTag("donotchangefont");
        txt_SubQrZone = (TextViewPlus) view.findViewById(R.id.txt_SubQrZone);
        txt_SubQrZone.setTag("donotchangefont");

        txt_quiz = (TextViewPlus) view.findViewById(R.id.txt_quiz);
        txt_quiz.setText(getMessage(getContext(), "APP_Quiz"));
        txt_quiz.setTag("donotchangefont");
        txt_subQuiz = (TextViewPlus) view.findViewById(R.id.txt_subQuiz);
        txt_subQuiz.setTag("donotchangefont");

        // The subtitle views are looked up a second time here to set their text; each lookup by
        // the same ID returns the same view found above.
        txt_myBoard_subTitle = (TextViewPlus) view.findViewById(R.id.txt_myBoard_subTitle);
        txt_myBoard_subTitle.setText(getMessage(getContext(), "APP_Myboard_Subtitle"));

        txt_myBoard_subTitle.setTag("donotchangefont");
        txt_SubRules = (TextViewPlus) view.findViewById(R.id.txt_SubRules);
        txt_SubRules.setText(getMessage(getContext(), "APP_Rules_Subtitle"));

        txt_SubRules.setTag("donotchangefont");
        txt_SubQrZone = (TextViewPlus) view.findViewById(R.id.txt_SubQrZone);
        txt_SubQrZone.setText(getMessage(getContext(), "APP_QrZone_Subtitle"));

        txt_SubQrZone.setTag("donotchangefont");
        txt_SubLeaderboard = (TextViewPlus) view.findViewById(R.id.txt_SubLeaderboard);
        txt_SubLeaderboard.setText(getMessage(getContext(), "APP_Leaderboard_Subtitle"));

        txt_SubLeaderboard.setTag("donotchangefont");
        txt_subQuiz = (TextViewPlus) view.findViewById(R.id.txt_subQuiz);
        txt_subQuiz.setText(getMessage(getContext(), "APP_Quiz_Subtitle"));

        txt_subQuiz.setTag("donotchangefont");

        img_help = (ImageView) view.findViewById(R.id.img_help);

        // Without a help URL the icon keeps its layout visibility and gets no click listener.
        if (CommonFunctions.HasValue(MainDB.getString(gameCursor, "HELP_URL"))) {
            strHelp = MainDB.getString(gameCursor, "HELP_URL");
            img_help.setVisibility(View.VISIBLE);
            img_help.setOnClickListener(this);
        }

        ImageView imgBack = (ImageView) view.findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow uses the same back path as the device back key.
                onBackPressed();
            }
        });

        //region UI
        card = (MaterialCardView) view.findViewById(R.id.card);
        // Only the top corners are rounded, by 30 dp converted to pixels; the bottom corners are
        // square.
        card.setShapeAppearanceModel(card.getShapeAppearanceModel()
                .toBuilder()
                .setTopLeftCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(30.0F, getContext()))
                .setTopRightCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(30.0F, getContext()))
                .setBottomRightCornerSize(0)
                .setBottomLeftCornerSize(0)
                .build());

        card_myBoard = (MaterialCardView) view.findViewById(R.id.card_myBoard);
        // setCornerRadius takes pixels, so the 40 here does not scale with screen density, unlike
        // the 30 dp on the main card.
        GradientDrawable gradient_myBoard = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#31a9ff"), Color.parseColor("#1c5cff")});
        gradient_myBoard.setCornerRadius(40f);
        card_myBoard.setBackground(gradient_myBoard);

        card_rules = (MaterialCardView) view.findViewById(R.id.card_rules);
        GradientDrawable gradient_Rules = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#f6b15f"), Color.parseColor("#ff932c")});
        gradient_Rules.setCornerRadius(40f);
        card_rules.setBackground(gradient_Rules);

        card_QRZone = (MaterialCardView) view.findViewById(R.id.card_QRZone);
        GradientDrawable gradient_QrZone = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#ef6490"), Color.parseColor("#eb3457")});
        gradient_QrZone.setCornerRadius(40f);
        card_QRZone.setBackground(gradient_QrZone);

        card_Leaderboard = (MaterialCardView) view.findViewById(R.id.card_Leaderboard);
        GradientDrawable gradient_Leaderboard = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#cb76f6"), Color.parseColor("#7f56fc")});
        gradient_Leaderboard.setCornerRadius(40f);
        card_Leaderboard.setBackground(gradient_Leaderboard);

        card_Quiz = (MaterialCardView) view.findViewById(R.id.card_Quiz);
        GradientDrawable gradient_Quiz = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#52dec2"), Color.parseColor("#11cf94")});
        gradient_Quiz.setCornerRadius(40f);
        card_Quiz.setBackground(gradient_Quiz);
        // The quiz tile is shown only when the game row turns on DISPLAY_QUIZ; GONE also removes
        // its space from the layout.
        if (MainDB.getBoolean(gameCursor, "DISPLAY_QUIZ")) {
            card_Quiz.setVisibility(View.VISIBLE);
        } else {
            card_Quiz.setVisibility(View.GONE);
        }
        //endregion

        card_myBoard.setOnClickListener(this);
        card_rules.setOnClickListener(this);
        card_QRZone.setOnClickListener(this);
        card_Leaderboard.setOnClickListener(this);
        card_Quiz.setOnClickListener(this);
    }

    @Override
    public boolean performBack() {

        // The open child handles back first; only if it returns false does the base class handle
        // it, and that result is returned.
        if (detail != null) {
            boolean value = detail.performBack();

            if (!value) {
                value = super.performBack();
            }

            return value;
        } else
            return super.performBack();
    }

    @Override
    public void performOncreate() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with code 2020 are not passed to the child, while every other code is. Only
        // codes 2013 and 2014 reach the base class.
        if (requestCode != 2020) {
            if (detail != null) {
                detail.onActivityResult(requestCode, resultCode, data);
            }
        }

        if (requestCode == 2013 || requestCode == 2014)
            super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void PerformLogin() {
        // The child logs in first, then the base class.
        if (detail != null)
            detail.PerformLogin();

        super.PerformLogin();
    }

    @Override
    public void PerformLogout() {
        if (detail != null)
            detail.PerformLogout();

        // After the child logs out, back runs through performBack, which again asks the child
        // first, before the base logout.
        performBack();

        super.PerformLogout();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.card_Leaderboard:
                ShowDetailView(new LeaderBoard(), "");
                inDetail = true;
                break;

            case R.id.card_QRZone:
                // The QR zone and my board need a user ID; without one the login screen opens and
                // inDetail stays unchanged. The leaderboard, quiz and rules open for anyone.
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                } else {
                    openQRCodeScanActivity();
                    inDetail = true;
                }
                break;

            case R.id.card_Quiz:
                ShowDetailView(new QuizHome(), "");
                inDetail = true;
                break;

            case R.id.card_myBoard:
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                } else {
                    ShowDetailView(new MyBoard(), "");
                    inDetail = true;
                }
                break;

            case R.id.card_rules:
                ShowDetailView(new Rules(), "");
                inDetail = true;
                break;

            case R.id.img_help:
                openURLInWebView(strHelp);
                break;

            default:
                break;
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // On return through back, a user who has logged out is sent back out of the dashboard, and
        // the header is hidden again either way.
        if (reason == TabStacker.PresentReason.BACK) {

            if (!CommonFunctions.HasValue(GetUserID())){
                performBack();
            }
            getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 is handled; a grant of its first permission opens the scanner, and a
        // denial does nothing.
        if (requestCode == 2) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openQRCodeScanActivity();
            }
            return;
        }
    }

}
