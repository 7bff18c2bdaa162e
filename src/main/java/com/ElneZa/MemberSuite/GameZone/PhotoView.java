/*
 * Shows photos in a pager in one of two modes, chosen by which argument key was set. With "URLS"
 * it previews one picture and lets the user add a caption and send it. A local file is first
 * uploaded as Base64 through runPhoto, then recorded through savePhoto and runSave; an address
 * that is already valid is recorded directly. With "Pos" it pages through the rows of a PhotosDB
 * cursor, showing each row's caption, uploader, age and likes. Likes are toggled through
 * performLike and runLike. The cursor c is shared by the adapter, the page listener and the like
 * callback, and each of them moves its position before reading it.
 */
package com.ElneZa.MemberSuite.GameZone;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.PhotosDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.github.abdularis.civ.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class PhotoView extends MainFragment {

    /**
     * The pager fills the screen; its adapter is CustomPager in "URLS" mode and CustomPagerAdapter
     * in "Pos" mode.
     */
    private ViewPager LLphoto;
    /**
     * In "URLS" mode this starts as the path passed to newInstnece; runPhoto replaces it with the
     * server's ImageName so savePhoto sends that instead.
     */
    private String URL = "";
    /**
     * Filled only from the upload response; savePhoto sends an empty string when it has no value.
     */
    private String THUMBNAIL_PATH = "";
    /**
     * One cursor over all PhotosDB rows, whose row position is moved by every reader, so code must
     * call moveToPosition before reading a column.
     */
    private Cursor c;
    /**
     * Holds the raw RESPONSE field of the last save; on failure it doubles as a message key.
     */
    private String Points = "";
    private EditText etCaption;
    private RequestManager imageLoader;
    CustomTextInputLayout til_caption;
    ImageView imgCapture, img_back, imgLike, img_send_picture;
    TextView txtCurrentPhoto, txtCaption, txt_User, txt_Duration, txtLike;
    TextView txtLikeCount;
    CircleImageView img_profile;
    TextView txt_userimage;
    String picture;
    private LinearLayout llLike;
    /**
     * Photo_id and is_liked mirror the current cursor row, and the like click toggles is_liked in
     * place.
     */
    String Photo_id, is_liked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both settings are applied before super.onCreate runs, so they are already in effect
        // during the base class's creation.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        ChangeFontSize = false;
        super.onCreate(savedInstanceState);
    }

    /**
     * Stores the current position in the arguments; the path list is not used.
     */
    PhotoView newInstnece(ArrayList<String> ImgPath, int FormPosition) {
        Bundle savedArgument = new Bundle();
        savedArgument.putInt("Pos", FormPosition);
        setArguments(savedArgument);
        return this;
    }

    /**
     * Puts the path under "URLS", the key onViewCreated checks to choose the single-photo mode;
     * returns this so it can be chained at the call site.
     */
    PhotoView newInstnece(String path) {
        Bundle savedArgument = new Bundle();
        savedArgument.putString("URLS", path);
        setArguments(savedArgument);
        return this;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_photo_detail, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setHeader = false;
        // The two flags are distinct bits (4 and 16), so adding them gives the same value as
        // OR-ing them: keep the keyboard shown and resize the layout around it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE + WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The app header is hidden here and made visible again only in performBack.
        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.GONE);
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LLphoto = view.findViewById(R.id.LLPhoto);
        // Arguments must hold "URLS" or "Pos"; a null arguments bundle would fail on this call.
        if (getArguments().containsKey("URLS")) {
            URL = getArguments().getString("URLS");
            CustomPager pg = new CustomPager(getChildFragmentManager(), getContext());
            LLphoto.setAdapter(pg);
            view.findViewById(R.id.LlCaption).setVisibility(View.VISIBLE);
            etCaption = view.findViewById(R.id.etCaption);
            if (getContext() != null && getHomeInstance() != null) {
                // imgCapture is kept so that runSave's positive button can start another capture
                // by clicking it.
                imgCapture = getHomeInstance().findViewById(R.id.imgCapture);
                imgCapture.setVisibility(View.VISIBLE);
            }

        }
        // In "Pos" mode the caption field was not looked up above, so it is fetched here so that
        // the hint is set in both modes.
        if (etCaption == null)
            etCaption = view.findViewById(R.id.etCaption);
        etCaption.setHint(getMessage(getContext(), "APP_Enter_Caption"));

        if (getArguments().containsKey("Pos")) {
            PhotosDB db = new PhotosDB(getContext());
            // The database is closed right after the fetch, but the cursor is kept as the source
            // for both the adapter and the header text.
            c = db.Fetch();
            db.close();
            int FormPosition = getArguments().getInt("Pos");
            PhotoView.CustomPagerAdapter pagerAdapter = new PhotoView.CustomPagerAdapter(getChildFragmentManager(), getContext());
            LLphoto.setAdapter(pagerAdapter);
            LLphoto.setCurrentItem(FormPosition);
            view.findViewById(R.id.LLCaption).setVisibility(View.VISIBLE);
            // The cursor is moved to the starting page before getData so the header and like state
            // show that row; for position 2 of 10 rows the counter reads "3 of 10".
            c.moveToPosition(FormPosition);
            txtCurrentPhoto = getView().findViewById(R.id.txtCurrentPhoto);
            txtCurrentPhoto.setText((FormPosition + 1) + " of " + (c.getCount()));
            txtCaption = getView().findViewById(R.id.txtCaption);
            txtCaption.setTag("donotchangefont");
            imageLoader = Glide.with(this);
            img_profile = getView().findViewById(R.id.img_profile);
            imgLike = getView().findViewById(R.id.imgLike);
            llLike = getView().findViewById(R.id.llLike);
            txt_User = getView().findViewById(R.id.txt_User);
            txt_User.setTag("donotchangefont");
            txt_Duration = getView().findViewById(R.id.txt_Duration);
            txt_Duration.setTag("donotchangefont");
            txtLikeCount = getView().findViewById(R.id.txtLikeCount);
            txtLikeCount.setTag("donotchangefont");
            txt_userimage = getView().findViewById(R.id.txt_userimage);
            txt_userimage.setTag("donotchangefont");
            txtLike = getView().findViewById(R.id.txtLike);
            txtLike.setTag("donotchangefont");
            getData(c);
            LLphoto.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    // The adapter's getItem may have moved the shared cursor to a neighbouring
                    // page, so it is repositioned before the counter and details are refreshed.
                    c.moveToPosition(position);
                    txtCurrentPhoto.setText((position + 1) + " of " + (c.getCount()));
                    getData(c);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        til_caption = getView().findViewById(R.id.til_caption);
        til_caption.setEndIconDrawable(null);
        img_back = getView().findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        img_send_picture = view.findViewById(R.id.img_send_picture);
        // The send button's background must be a GradientDrawable (or a container whose current
        // drawable is one), or this cast fails.
        GradientDrawable bgShape = (GradientDrawable) img_send_picture.getBackground().getCurrent();
        bgShape.setColor(brandcolor);
        img_send_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An address that already passes isValidURL skips the upload and is saved as is;
                // anything else is treated as a local file path.
                if (isValidURL(URL)) {
                    savePhoto();
                } else {
                    WSResponce wsResponce = new WSResponce(getContext());
                    WSRequest selectWSRequest = new WSRequest(Constants.WSUrl + "/UploadPhoto", "",
                            runPhoto, WSResponce.METHOD_POST);
                    // The width comes from the APP_IMAGE_SIZE message when it has a value, which
                    // must then parse as an integer; otherwise it falls back to 1024. The static
                    // field is set before GetFileBase64 reads it.
                    String ImageSizeStr = getMessage(getContext(), "APP_IMAGE_SIZE");
                    if (CommonFunctions.HasValue(ImageSizeStr))
                        WSRequest.FileWidth = Integer.parseInt(ImageSizeStr);
                    else
                        WSRequest.FileWidth = 1024;
                    String Params = CommonFunctions.getUploadPhotoParam("GALLARY", CommonFunctions.
                            GetFileBase64(new File(URL), WSRequest.FileWidth));
                    selectWSRequest.AddParameters("request body", Params);
                    selectWSRequest.SetUploadJsonResponce(true);
                    wsResponce.AddRequest(selectWSRequest);
                    wsResponce.SetLoadingMessage(replaceAll(getMessage(getContext(), "APP_Upload_photo")));
                    wsResponce.Start();
                }
            }
        });
    }


    /**
     * Reads every value from the cursor's current row, so callers position c first. Each text view
     * is hidden when its column has no value.
     */
    private void getData(Cursor cur) {
        if (CommonFunctions.HasValue(MainDB.getString(cur, "CAPTION"))) {
            txtCaption.setText(MainDB.getString(cur, "CAPTION"));
            txtCaption.setVisibility(View.VISIBLE);
        } else
            txtCaption.setVisibility(View.GONE);

        if (CommonFunctions.HasValue(MainDB.getString(cur, "UPLOADER_NAME"))) {
            txt_User.setText(MainDB.getString(cur, "UPLOADER_NAME"));
            txt_User.setVisibility(View.VISIBLE);
        } else
            txt_User.setVisibility(View.GONE);

        if (CommonFunctions.HasValue(MainDB.getString(cur, "DATE_CREATED"))) {
            String sDate = MainDB.getString(cur, "DATE_CREATED");
            // Dates are stored as ISO-like text without a zone, for example "2020-01-31T14:05:00",
            // and are shown relative to now.
            Date MyDate = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", sDate);
            String time_from = CommonFunctions.getReadableDate(MyDate, new Date());
            txt_Duration.setText(time_from);
            txt_Duration.setVisibility(View.VISIBLE);
        } else
            txt_Duration.setVisibility(View.GONE);

        showLikeCount();

        picture = MainDB.getString(cur, "UPLOADER_PICTURE");
        showUserPicture();
        Photo_id = MainDB.getString(cur, "PHOTO_ID");
        is_liked = MainDB.getString(cur, "IS_LIKED");
        // "0" means not liked and draws the icon in event_tag_bg; any other value draws it in the
        // brand colour.
        if (is_liked.equals("0"))
            imgLike.setImageDrawable(GetDrawable(R.drawable.ic_like_selected, getContext().getResources().getColor(R.color.event_tag_bg)).mutate());
        else
            imgLike.setImageDrawable(GetDrawable(R.drawable.ic_like_selected, brandcolor).mutate());

        // The listener is replaced on every page change, but it reads the fields Photo_id and
        // is_liked, so it always acts on the latest row loaded.
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Users without an ID are sent to log in instead of liking.
                if (!CommonFunctions.HasValue(GetUserID()))
                    startLoginActivityForResult();
                else {
                    // is_liked is flipped before the request is sent; runLike reads this new value
                    // to decide whether to add or remove a like.
                    if (is_liked.equals("0"))
                        is_liked = "1";
                    else
                        is_liked = "0";
                    performLike(is_liked);
                }
            }
        });
    }

    /**
     * Posts the like or unlike as an InsertUpdateRecord action for the current Photo_id; the icon
     * and count change only when runLike sees success.
     */
    private void performLike(String isLike) {

        WSResponce wsResponce = new WSResponce(getContext());
        WSRequest selectWSRequest = new WSRequest
                (Constants.WSUrl + "/InsertUpdateRecord", "",
                        runLike, WSResponce.METHOD_POST);
        String params = CommonFunctions.getInsertPhotoLikeParam(GetUserID(), Photo_id, isLike);
        selectWSRequest.AddParameters("request body",
                CommonFunctions.getRequestBody(getResourceString(R.string.PhotoLikeActions, PhotoView.this), "",
                        "", params));
        selectWSRequest.SetUploadJsonResponce(true);
        wsResponce.AddRequest(selectWSRequest);
        wsResponce.Start();

    }

    /**
     * Adapter for the single-photo mode: exactly one page, built from whatever URL holds when the
     * pager asks for it.
     */
    public class CustomPager extends FragmentStatePagerAdapter {
        public CustomPager(FragmentManager supportFragmentManager, Context ctx) {
            super(supportFragmentManager);

        }

        @Override
        public Fragment getItem(int position) {

            PhotoItem pi = new PhotoItem();
            return pi.newInstnece(URL);
        }

        @Override
        public int getCount() {
            return 1;
        }

    }

    /**
     * One page per PhotosDB row; getItem moves the shared cursor to the requested row to read its
     * PHOTO_PATH.
     */
    public class CustomPagerAdapter extends FragmentStatePagerAdapter {

        public CustomPagerAdapter(FragmentManager supportFragmentManager, Context ctx) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            c.moveToPosition(position);
            PhotoItem pi = new PhotoItem();
            return pi.newInstnece(MainDB.getString(c, "PHOTO_PATH"));
        }

        @Override
        public int getCount() {
            return c.getCount();
        }

    }

    /**
     * On a response whose ERROR_MESSAGE is "success" (any case), stores the new like state and
     * adjusted count locally, then reloads the cursor.
     */
    RunnableResponse runLike = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String value = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (value.equalsIgnoreCase("success")) {
                    // Repositioned to the visible page because page creation may have moved the
                    // shared cursor.
                    c.moveToPosition(LLphoto.getCurrentItem());
                    final PhotosDB db = new PhotosDB(getContext());
                    if (is_liked.equals("1")) {
                        // For example, TOTAL_LIKES "4" becomes "5" when liking; an empty count
                        // gives 0, not 1.
                        String LikeCount = MainDB.getString(c, "TOTAL_LIKES");
                        int totalLikeCount = 0;
                        if (CommonFunctions.HasValue(LikeCount))
                            totalLikeCount = Integer.parseInt(LikeCount) + 1;
                        db.updatePhotoLikeStatus(Photo_id, "1", Integer.toString((totalLikeCount)));
                        imgLike.setImageDrawable(GetDrawableMutate(R.drawable.ic_like_selected, brandcolor));
                    } else {
                        String LikeCount = MainDB.getString(c, "TOTAL_LIKES");
                        int totalLikeCount = 0;
                        if (CommonFunctions.HasValue(LikeCount))
                            totalLikeCount = Integer.parseInt(LikeCount) - 1;
                        db.updatePhotoLikeStatus(Photo_id, "0", Integer.toString(totalLikeCount));
                        imgLike.setImageDrawable(GetDrawable(R.drawable.ic_like_selected, getContext().getResources().getColor(R.color.event_tag_bg)).mutate());

                    }
                    // The old cursor does not reflect the update, so a fresh one is fetched and
                    // moved back to the visible page before showLikeCount reads it.
                    c = db.Fetch();
                    c.moveToPosition(LLphoto.getCurrentItem());
                    db.close();
                    showLikeCount();
                }
            }
        }
    };

    /**
     * Takes the server's ImageName and Thumbnail from the upload reply and saves the gallery
     * record only when ImageName has a value.
     */
    RunnableResponse runPhoto = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                URL = CommonFunctions.GetFieldFromXML(Response, "ImageName");
                THUMBNAIL_PATH = CommonFunctions.GetFieldFromXML(Response, "Thumbnail");
                if (CommonFunctions.HasValue(URL)) {
                    savePhoto();
                }
            }
        }
    };

    /**
     * Success means the RESPONSE field contains "success" after lower-casing. That whole response
     * is then passed on for the points animation, and the dialog offers another upload.
     */
    RunnableResponse runSave = new RunnableResponse() {
        @Override
        public void run() {
            boolean isSuccess = false;
            if (CommonFunctions.HasValue(Response)) {
                Points = CommonFunctions.GetFieldFromXML(Response, "RESPONSE");
                isSuccess = CommonFunctions.convertStringToLowerCase(Points).contains("success");
            }
            if (isSuccess) {
                getHomeInstance().AddPointForAnimation(Points);
                CustomDialog alert = new CustomDialog();
                alert.showAlertWithTwoButton(getContext(), null,
                        getMessage(getContext(), "UploadSuccess"), getMessage(getContext(), "APP_Upload"),
                        getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                            @Override
                            public void onPositiveButtonClick(Dialog dialog) {
                                dialog.dismiss();
                                if (imgCapture != null)
                                    imgCapture.performClick();
                            }

                            @Override
                            public void onNegativeButtonClick(Dialog dialog) {
                                // Replaces the arguments with only an "uploaded" flag before going
                                // back, dropping the "URLS" path.
                                Bundle savedArg = new Bundle();
                                savedArg.putBoolean("uploaded", true);
                                setArguments(savedArg);
                                dialog.dismiss();
                                onBackPressed();
                            }
                        });

                // The caption is cleared after success so the next upload from this screen starts
                // empty.
                etCaption.setText("");
            } else {
                // A non-empty response is used as a message key with every "|" removed; with no
                // response the generic UploadFail message is shown.
                if (CommonFunctions.HasValue(Points))
                    ShowAlert(getMessage(getContext(), Points.replace("|", "")));
                else
                    ShowAlert(getMessage(getContext(), "UploadFail"));
            }
        }
    };

    /**
     * Records the photo for the current event with the caption text and the thumbnail, or an empty
     * thumbnail; the reply is handled by runSave.
     */
    private void savePhoto() {
        WSResponce wsResponce = new WSResponce(getContext());
        WSRequest selectWSRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runSave,
                WSResponce.METHOD_POST);
        String param = CommonFunctions.getInsertPhotoGallParam(GetUserID(), "EVENT",
                GetEventCode(), URL, etCaption.getText().toString(), CommonFunctions.HasValue(THUMBNAIL_PATH) ? THUMBNAIL_PATH : "");
        selectWSRequest.AddParameters("request body", CommonFunctions
                .getRequestBody(getResourceString(R.string.InsertPhoto, PhotoView.this), "", "", param));
        selectWSRequest.SetUploadJsonResponce(true);
        wsResponce.AddRequest(selectWSRequest);
        wsResponce.SetLoadingMessage(replaceAll(getMessage(getContext(), "APP_Upload_photo")));
        wsResponce.Start();

    }

    /**
     * Reads TOTAL_LIKES from the cursor's current row. Exactly "1" gives the singular label, and
     * any other value, including "0", gives "Likes".
     */
    private void showLikeCount() {
        if (CommonFunctions.HasValue(MainDB.getString(c, "TOTAL_LIKES"))) {
            txtLikeCount.setText(MainDB.getString(c, "TOTAL_LIKES"));
            txtLikeCount.setVisibility(View.VISIBLE);
        } else
            txtLikeCount.setVisibility(View.GONE);
        if (MainDB.getString(c, "TOTAL_LIKES").equals("1"))
            txtLike.setText("Like");
        else
            txtLike.setText("Likes");
    }

    /**
     * Both views are hidden first so exactly one of them, picture or initial, is shown afterwards.
     */
    protected void showUserPicture() {
        img_profile.setVisibility(View.GONE);
        txt_userimage.setVisibility(View.GONE);

        if (CommonFunctions.HasValue(picture)) {
            // The server's placeholder picture path is treated like no picture, so the initial is
            // drawn instead of the generic image.
            if (!picture.endsWith("/no-image-person.png")) {
                img_profile.setVisibility(View.VISIBLE);
                Glide.with(getContext()).load(picture).placeholder(R.drawable.ic_default_user)
                        .circleCrop().into(img_profile);
            } else {
                // Falls back to "#" when there is no uploader name; otherwise uses the first
                // letter after trimming, so "  Guest" gives "G", and the tint colour is picked
                // from that letter.
                String name = "#";
                if (CommonFunctions.HasValue(MainDB.getString(c, "UPLOADER_NAME")))
                    name = MainDB.getString(c, "UPLOADER_NAME");
                if (CommonFunctions.HasValue(name))
                    name = name.trim().substring(0, 1);

                txt_userimage.setVisibility(View.VISIBLE);
                ViewCompat.setBackgroundTintList(txt_userimage, ColorStateList.valueOf(MemberInitialColor.getColor(name)));
                txt_userimage.setText(name);
            }
        } else {
            String name = "#";
            if (CommonFunctions.HasValue(MainDB.getString(c, "UPLOADER_NAME")))
                name = MainDB.getString(c, "UPLOADER_NAME");
            if (CommonFunctions.HasValue(name))
                name = name.trim().substring(0, 1);
            txt_userimage.setVisibility(View.VISIBLE);
            ViewCompat.setBackgroundTintList(txt_userimage, ColorStateList.valueOf(MemberInitialColor.getColor(name)));
            txt_userimage.setText(name);
        }
    }

    /**
     * Restores the header hidden in onCreateView before the base class handles going back.
     */
    @Override
    public boolean performBack() {
        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
        return super.performBack();
    }

    /**
     * Passes the call on to detail when one is set.
     */
    @Override
    public void performOncreate() {
        if (detail != null)
            detail.performOncreate();
    }
}
