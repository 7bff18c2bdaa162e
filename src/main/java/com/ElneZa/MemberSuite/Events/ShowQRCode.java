/*
 * Shows the member's badge screen. It reads the stored user's QR text, full name, city and state
 * through UserInfoParser, fills the name, address and ID labels, sizes their text by device type
 * and orientation, and draws the QR text as a bitmap with ZXing. All setup happens in onCreate,
 * and the parser is closed right after its four reads. updateStatusBar moves the header and root
 * view by margins held in AppSharedPref. guessAppropriateEncoding picks the character-set hint
 * that is handed to the encoder.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

public class ShowQRCode extends  BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so anything that reads this field during the base class's
        // onCreate already sees false.
        ChangeOri = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_card);
        String title = getMessage(this,"APP_Badge");

        if (getActionBar() != null)
            getActionBar().hide();

        changeFontSize(this);
        ChangeHeaderColor();


        setHeader(title);

        TextView imgCancel = (TextView) findViewById(R.id.imgCancel);
        imgCancel.setVisibility(View.VISIBLE);
        imgCancel.setText(getMessage(this,"APP_Done"));
        // The Done label is the only control on this screen, and tapping it closes the badge.
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowQRCode.this.finish();
            }
        });
        UserInfoParser infoParser = new UserInfoParser(this);
        String QRCode = infoParser.getString("QR_TEXT");
        String fullname = infoParser.getString("FULL_NAME");
        String city = infoParser.getString("CITY");
        String state = infoParser.getString("STATE_PROVINCE");
        infoParser.close();

        TextView txtName = (TextView) findViewById(R.id.txtName);
        txtName.setText(fullname);

        TextViewPlus txtAddress = (TextViewPlus) findViewById(R.id.txtAddress);
        TextViewPlus txtID = (TextViewPlus) findViewById(R.id.txtID);

        txtAddress.setCustomFont(this, getString(R.string.regular));
        txtID.setCustomFont(this, getString(R.string.regular));


        // City is blanked before the separator test, so a missing city gives no leading comma. For
        // example, city "Austin" with an empty state shows "Austin", and with state "TX" it shows
        // "Austin, TX".
        city = (CommonFunctions.HasValue(city) ? city : "");
        String separator = ((CommonFunctions.HasValue(city) && CommonFunctions.HasValue(state)) ? ", " : "");
        state = (CommonFunctions.HasValue(state) ? state : "");
        txtAddress.setText(city + separator + state);

        txtID.setText(getMessage(this,"APP_QRCode_ID") + " " + GetUserID());

        // Text sizes in sp: 18/15/15 on a phone in landscape, 15/13/13 on a phone in portrait, and
        // 20/17/17 on a tablet whatever its orientation. Orientation is read once, here in
        // onCreate.
        if (!CommonFunctions.isTablet(this)) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                txtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                txtAddress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                txtID.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else {
                txtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                txtAddress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                txtID.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            }
        } else{
            txtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            txtAddress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            txtID.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }

        if (!QRCode.isEmpty()) {
            ImageView imageView = (ImageView) findViewById(R.id.imgQRCode);
            try {

                final int TRANSPARENT = 0;
                final int BLACK = 0xFF000000;

                String contents = QRCode;
                // A null encoding leaves hintMap null, so ZXing uses its default character set.
                String encoding = guessAppropriateEncoding(contents);

                Map<EncodeHintType, Object> hintMap = null;
                if (encoding != null) {
                    hintMap = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
                    hintMap.put(EncodeHintType.CHARACTER_SET, encoding);
                }


                MultiFormatWriter writer = new MultiFormatWriter();
                BitMatrix result = null;
                try {
                    // The requested square size is 210 dp on a phone or 280 dp on a tablet,
                    // converted to pixels for this screen's density.
                    int width = CommonFunctions.isTablet(this) ? 280 : 210 ;
                    width = CommonFunctions.convertDpToPixel(width, this);
                    result = writer.encode(new String(contents.getBytes("UTF-8"), "UTF-8"), BarcodeFormat.QR_CODE, width, width, hintMap);
                } catch (IllegalArgumentException iae) {
                    // Unsupported format
                }
                // Width and height are read back from the matrix and not taken from the requested
                // size, so the bitmap matches exactly what the encoder produced.
                int width = result.getWidth();
                int height = result.getHeight();
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    // Pixels are stored row-major, so row y starts at y*width. Set modules become
                    // opaque black and the rest stay fully transparent, which lets the card
                    // background show through.
                    int offset = y * width;
                    for (int x = 0; x < width; x++) {
                        pixels[offset + x] = result.get(x, y) ? BLACK : TRANSPARENT;
                    }
                }

                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // The stride equals width because each row of the array holds exactly one bitmap
                // row.
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

                imageView.setImageBitmap(bitmap);


            } catch (IOException e) {
                // QR code is not shown
            } catch (WriterException e) {
                // QR code is not shown
            }
        }
    }


    @Override
    public void updateStatusBar() {
        // On KitKat only, FLAG_LAYOUT_NO_LIMITS lets the window extend under the system bars. From
        // KitKat upward the header is pushed down by the status-bar margin and the root view is
        // lifted by the navigation-bar margin. The casts require the header's parent to be a
        // RelativeLayout and the root view's parent to be a FrameLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Window w = getWindow();
                w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            RelativeLayout statusBarFIller = (RelativeLayout) findViewById(R.id.headerId);
            RelativeLayout.LayoutParams statusBarFIllerParams = (RelativeLayout.LayoutParams) statusBarFIller.getLayoutParams();
            statusBarFIllerParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            statusBarFIller.setLayoutParams(statusBarFIllerParams);

            RelativeLayout mainView = (RelativeLayout) findViewById(R.id.rootView);
            FrameLayout.LayoutParams mainViewParams = (FrameLayout.LayoutParams) mainView.getLayoutParams();
            mainViewParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            mainView.setLayoutParams(mainViewParams);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Returns "UTF-8" as soon as any character lies above 0xFF, meaning it falls outside the
     * single-byte Latin-1 range; otherwise it returns null. For example, "Zoë" has every character
     * at or below 0xFF and gets null, while text containing U+6771 gets "UTF-8".
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }
}
