/*
 * Shows an event's splash banners, then returns RESULT_OK to the caller. SetImage looks up the
 * event for the current event code and stores its landscape and portrait banner URLs in shared
 * fields. The landscape banner loads first into imageView1, then the portrait banner into imgFG,
 * and when that chain ends loadSplashScreen closes the activity after three seconds. With neither
 * banner set, onCreate finishes at once. A configuration change reruns the whole chain, and back
 * presses are ignored.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

public class EventSplashLoad extends BaseActivity {


    private ImageView imgFG;

    /**
     * Banner URLs for the current event. Each SetImage call overwrites them, and the Glide
     * callbacks read them again when they fire.
     */
    String FULL_BANNER_PORT = "", FULL_BANNER_LAND = "";

    private RequestManager imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.event_splash);

        imgFG = (ImageView) findViewById(R.id.imgFG);

        // This must run before SetImage, whose load calls use imageLoader.
        imageLoader = Glide.with(this);

        SetImage();

        // SetImage has filled both fields by this point. With neither banner, the activity
        // finishes now rather than waiting for the three-second timer that SetImage also
        // schedules.
        if (!CommonFunctions.HasValue(FULL_BANNER_PORT) && !CommonFunctions.HasValue(FULL_BANNER_LAND)) {
            setResult(RESULT_OK);
            finish();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reruns the lookup and the image loads for the new configuration. Each run may schedule
        // another delayed finish.
        SetImage();
        super.onConfigurationChanged(newConfig);
    }


    public void SetImage() {
        NewEventInfo eventInfo = new NewEventInfo();

        // Without an event code, a freshly built NewEventInfo is used, so the banner fields take
        // its initial values.
        if (CommonFunctions.HasValue(GetEventCode())) {
            NewEventInfoParser eventParser = new NewEventInfoParser(this);
            eventInfo = eventParser.getEventFromMeetingCode(GetEventCode());
            // The parser is closed right after the lookup, so each call opens a new one.
            eventParser.close();
        }


        FULL_BANNER_PORT = eventInfo.FULL_BANNER_PORT;
        FULL_BANNER_LAND = eventInfo.FULL_BANNER_LAND;
        // The landscape branch also goes on to the portrait banner, so with both set, both are
        // loaded one after the other.
        if (CommonFunctions.HasValue(FULL_BANNER_LAND)) {
            //Set bg image here
            showBGImage();
        } else if (CommonFunctions.HasValue(FULL_BANNER_PORT)) {
            //set fg image
            showFGImage();
        } else {
            //load splash screen
            loadSplashScreen();
        }
    }


    private void loadSplashScreen() {
        // The Handler binds to the calling thread's looper. Every call posts its own runnable, so
        // several calls queue several finish attempts.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        }, 3000);
    }

    /**
     * Loads the landscape banner into imageView1. Whether the load succeeds or fails, control
     * moves on to the portrait banner, or to the timer when there is none.
     */
    private void showBGImage() {

        imageLoader
                .load(FULL_BANNER_LAND)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        if (CommonFunctions.HasValue(FULL_BANNER_PORT)) {
                            //set fg image
                            showFGImage();
                        } else {
                            //load splash screen
                            loadSplashScreen();
                        }
                        // Returning true keeps Glide from handling the failure on the target
                        // itself.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (CommonFunctions.HasValue(FULL_BANNER_PORT)) {
                            //set fg image
                            showFGImage();
                        } else {
                            //load splash screen
                            loadSplashScreen();
                        }
                        // Returning false lets Glide put the drawable into imageView1 as usual.
                        return false;
                    }
                }).into((ImageView) findViewById(R.id.imageView1));
    }


    /**
     * Loads the portrait banner, sizes imgFG and sets the bitmap by hand, then starts the timer. A
     * failed load goes straight to the timer.
     */
    private void showFGImage() {

        imageLoader
                .load(FULL_BANNER_PORT)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        loadSplashScreen();
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        //Setting image in image view
                        ImageView imageView = ((DrawableImageViewTarget) target).getView();
                        // This relies on Glide delivering a BitmapDrawable, and the cast sits
                        // outside the try block.
                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();

                        int deviceWidth = getScreenWidth();
                        int deviceHeight = getScreenHeight();

                        try {
                            int imageWidth = bitmap.getWidth();
                            int imageHeight = bitmap.getHeight();


                            // Unless the bitmap is larger than the screen in both directions, take the size from the URL
                            if (bitmap.getWidth() <= deviceWidth || bitmap.getHeight() <= deviceHeight) {
                                int[] imageSizeArray = CommonFunctions.getImageSizeFromUrl(FULL_BANNER_PORT); // Width and height of the image taken from the URL, -1 when unknown

                                // Each dimension falls back to the bitmap's own size when the URL
                                // gives -1. A URL with only a width still uses the bitmap's
                                // height.
                                if (imageSizeArray[0] != -1) {
                                    imageWidth = imageSizeArray[0];
                                } else {
                                    imageWidth = bitmap.getWidth();
                                }
                                if (imageSizeArray[1] != -1) {
                                    imageHeight = imageSizeArray[1];
                                } else {
                                    imageHeight = bitmap.getHeight();
                                }
                            }
                            // The screen size is converted to dp and compared with the image size.
                            // For example, a 300 by 500 image on a 360 by 640 dp screen is smaller
                            // in both directions and gets wrap_content, while 300 by 700 keeps the
                            // layout's own params.
                            int imgWidthInDp = CommonFunctions.convertPixelsToDp(deviceWidth, EventSplashLoad.this);
                            int imgHeightInDp = CommonFunctions.convertPixelsToDp(deviceHeight, EventSplashLoad.this);
                            //Wrap the image view when the image is smaller than the device width and height
                            if (imageWidth < imgWidthInDp && imageHeight < imgHeightInDp) {
                                // This assumes imgFG sits in a RelativeLayout. Any exception in
                                // this block is swallowed, so the params stay unchanged and the
                                // bitmap is still shown.
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgFG.getLayoutParams();
                                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                imgFG.setLayoutParams(lp);
                            }
                        } catch (Exception e) {

                        }
                        imageView.setImageBitmap(bitmap);
                        loadSplashScreen();
                        // Returning true tells Glide the resource is handled, so Glide does not
                        // set it on imgFG a second time.
                        return true;
                    }
                }).into(imgFG);
    }

    @Override
    public void onBackPressed() {
        // disable back pressed
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the entry animation, which runs on every start.
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_left_out);
    }
}
