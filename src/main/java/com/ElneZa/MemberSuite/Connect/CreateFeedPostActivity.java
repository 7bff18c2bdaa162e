/*
 * Screen where the signed-in user writes a feed post, with an optional image when an event code is
 * present, and sends it to the web service. onCreate reads the event code and licence flag, builds
 * the views, then fills the author header from the local user record. Camera and gallery clicks
 * prepare outputFileUri and start a picker, and onActivityResult turns the result into imagePath
 * and a preview. Submitting uploads the image first when imagePath is set: runPhoto stores the
 * returned name and thumbnail and then calls saveFeedPost, whose callback run closes the screen on
 * success. The callbacks share state only through the activity's fields.
 */
package com.ElneZa.MemberSuite.Connect;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import static com.ElneZa.MemberSuite.utility.CommonFunctions.GetFieldFromXML;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.HasValue;

public class CreateFeedPostActivity extends BaseActivity {

	private final static String TAG = CreateFeedPostActivity.class.getSimpleName();
	private EditText edtPost, edt_title;
	private TextViewPlus txtDone,btnPost;
	private TextView txtUserName, txtUserDesig, txtUserCompany,txt_attachment_title;
	private ImageView img_profile, imgContent, img_remove, imgCamera,imgGallery;
	/**
	 * Camera output target, or the destination for a gallery copy; it is saved in the instance
	 * state so it survives the activity being recreated while another app is in front.
	 */
	private Uri outputFileUri;
	/**
	 * imageName and imgThumbnail come from the upload response; imgAttachmentSize is the second
	 * element returned by the Base64 helper in uploadPhoto; all three feed saveFeedPost.
	 */
	private String imageName, imagePath, imgThumbnail,imgAttachmentSize, eventCode;
	private UserInfo User = null;
	private RequestManager imageLoader;
	/**
	 * Stays false whenever an event code exists, because the licence is only checked without one;
	 * when true, the title field is shown, required and sent.
	 */
	private boolean isHigherLogic = false;
	private String PAGE_ID;
	private View divider_attachment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before anything else so a pending camera or gallery result can still find its
		// target file.
		if (savedInstanceState != null)
			outputFileUri = savedInstanceState.getParcelable("outputFileUri");
		eventCode = GetEventCode();
		if(!CommonFunctions.HasValue(eventCode))
			isHigherLogic = isHigherLogicLicenced();
		setContentView(R.layout.activity_create_feed_post);
		ChangeHeaderColor();
		imageLoader = Glide.with(this);
		changeFontSize(this);
		setHeader(getMessage(this, "App_PostArticle"));
		if (getIntent().getExtras() != null)
			PAGE_ID = getIntent().getStringExtra("PAGE_ID");

		// initializeView has to run before showData, since showData writes into the header views
		// found there.
		initializeView();
		showData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("outputFileUri", outputFileUri);
	}

	@Override
	public void updateStatusBar(){
		// From KitKat up, pre-Lollipop windows get FLAG_LAYOUT_NO_LIMITS to draw under the system
		// bars; the margins then push the header below the status bar and lift the root above the
		// navigation bar. The casts require the header's parent to be a LinearLayout and the
		// root's parent a FrameLayout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			}

			// Set Status Bar Margin
			{
				RelativeLayout mainHeaderId = (RelativeLayout)this.findViewById(R.id.headerId);
				LinearLayout.LayoutParams mainHeaderIdLp = (LinearLayout.LayoutParams) mainHeaderId.getLayoutParams();
				mainHeaderIdLp.setMargins(0, AppSharedPref.getStatusBarMargin(),0, 0);
				mainHeaderId.setLayoutParams(mainHeaderIdLp);
			}

			// Set Navigation Bar Margin
			{
				ConstraintLayout rootView = (ConstraintLayout) this.findViewById(R.id.rootView);
				FrameLayout.LayoutParams rootViewLp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
				rootViewLp.setMargins(0, 0,0, AppSharedPref.getNavigationBarMargin());
				rootView.setLayoutParams(rootViewLp);
			}
		}
	}

	private void initializeView() {
		findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
		findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		edtPost = (EditText) findViewById(R.id.edt_post);
		edt_title = (EditText) findViewById(R.id.edt_title);
		divider_attachment = findViewById(R.id.divider_attachment);
		txt_attachment_title = (TextView)findViewById(R.id.txt_attachment_title);
		txt_attachment_title.setTag("donotchangefont");
		txt_attachment_title.setText(getMessage(this, "APP_Attachment_Opt"));


		// Done is enabled when either field holds non-whitespace text; the title watcher mirrors
		// this check, so typing in either field re-evaluates both, e.g. body "  " and title ""
		// gives disabled. When the title is hidden its text stays empty, so only the body counts.
		edtPost.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.toString().trim().length() <=0 && edt_title.getText().toString().trim().length() <= 0 ){
					txtDone .setEnabled(false);
					txtDone.setTextColor(CreateFeedPostActivity.this.getColor(R.color.btn_disable));
				} else {
					txtDone .setEnabled(true);
					txtDone.setTextColor(CreateFeedPostActivity.this.getColor(R.color.mainheaderButtonColor));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		edt_title.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.toString().trim().length() <=0 && edtPost.getText().toString().trim().length() <= 0 ){
					txtDone .setEnabled(false);
					txtDone.setTextColor(CreateFeedPostActivity.this.getColor(R.color.btn_disable));
				} else {
					txtDone .setEnabled(true);
					txtDone.setTextColor(CreateFeedPostActivity.this.getColor(R.color.mainheaderButtonColor));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		if (isHigherLogic){
			edt_title.setHint(getMessage(this, "APP_Post_Feed_hint"));
			edtPost.setHint(getMessage(this, "APP_Post_Detail_hint"));
			edt_title.setVisibility(View.VISIBLE);
		}else {
			edtPost.setHint(getMessage(this, "APP_Post_Detail_hint"));
			edt_title.setVisibility(View.GONE);
		}

		imgCamera = (ImageView) findViewById(R.id.img_camera);
		imgCamera.setOnClickListener(clickListener);
		imgGallery = (ImageView) findViewById(R.id.img_gallery);
		imgGallery.setOnClickListener(clickListener);
		imgContent = (ImageView) findViewById(R.id.img_content);
		img_remove = (ImageView) findViewById(R.id.img_remove);
		img_remove.setOnClickListener(clickListener);
		imgContent.setVisibility(View.GONE);
		img_remove.setVisibility(View.GONE);
		txtDone = (TextViewPlus) findViewById(R.id.imgSave);
		txtDone.setCustomFont(this, getString(R.string.semi_bold));
		txtDone.setVisibility(View.VISIBLE);
		txtDone.setOnClickListener(clickListener);

		// Starts disabled because both fields start empty and the watchers only fire on a later
		// edit.
		txtDone.setEnabled(false);
		txtDone.setTextColor(getColor(R.color.btn_disable));
		if (!HasValue(eventCode))
			txtDone.setText(getMessage(this, "APP_Done"));
		else
			txtDone.setText(getMessage(this, "APP_Post"));

		// Attachment controls appear only with an event code, so without one imagePath stays null
		// and posts are text-only.
		if (!HasValue(eventCode)){
			txt_attachment_title.setVisibility(View.GONE);
			divider_attachment.setVisibility(View.GONE);
			imgGallery.setVisibility(View.GONE);
			imgCamera.setVisibility(View.GONE);
		}else {
			txt_attachment_title.setVisibility(View.VISIBLE);
			divider_attachment.setVisibility(View.VISIBLE);
			imgGallery.setVisibility(View.VISIBLE);
			imgCamera.setVisibility(View.VISIBLE);
		}

		img_profile = (ImageView) findViewById(R.id.img_profile);
		txtUserName = (TextView) findViewById(R.id.txt_feed_user);
		txtUserName.setTag("donotchangefont");
		txtUserDesig = (TextView) findViewById(R.id.txt_user_desig);
		txtUserDesig.setTag("donotchangefont");
		txtUserCompany = (TextView) findViewById(R.id.txt_user_company);
		txtUserCompany.setTag("donotchangefont");

	}

	/**
	 * Loads the current user from the local parser and closes the parser before reading the
	 * fields.
	 */
	private void showData() {
		UserInfoParser userInfoParser = new UserInfoParser(this);
		User = userInfoParser.getUserFromID(GetUserID());
		userInfoParser.close();

		if (!HasValue(User.TITLE)) {
			txtUserDesig.setVisibility(View.GONE);
		} else {
			txtUserDesig.setVisibility(View.VISIBLE);
			txtUserDesig.setText(User.TITLE);
		}

		if (!HasValue(User.COMPANY)) {
			txtUserCompany.setVisibility(View.GONE);
		} else {
			txtUserCompany.setVisibility(View.VISIBLE);
			txtUserCompany.setText(User.COMPANY);
		}

		// A missing full name leaves the name view empty rather than showing a fallback.
		String userName = null;
		if(HasValue(User.FULL_NAME)){
			userName = User.FULL_NAME;
		}
		txtUserName.setText(userName);

		// Initial-letter avatar used as placeholder or when no picture is set
		String cPICTURE = User.cPICTURE;
		// The avatar letter comes from the first name, then the last name, then the full name,
		// then "#"; e.g. FIRST_NAME "Maria" gives "M" after the trim and substring below.
		String userInitial = "";
		if (HasValue(User.FIRST_NAME)) {
			userInitial = User.FIRST_NAME;
		} else if (HasValue(User.LAST_NAME)) {
			userInitial = User.LAST_NAME;
		} else if (HasValue(User.FULL_NAME)) {
			userInitial = User.FULL_NAME;
		} else {
			userInitial = "#";
		}

		if (HasValue(userInitial)) {
			userInitial = userInitial.trim().substring(0, 1);
		}
		String profileSymbol = userInitial;
		Typeface typeface = FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular);
		// Round text drawable in the regular font, coloured by MemberInitialColor for that letter.
		TextDrawable drawableTxt = TextDrawable.builder()
				.beginConfig()
				.useFont(typeface)
				.endConfig()
				.buildRound(profileSymbol, MemberInitialColor.getColor(profileSymbol));
		// The remote picture is loaded only when it is set and is not the server's generic person
		// image; the letter avatar is also the placeholder and error image, so a failed load still
		// shows the initial.
		if (HasValue(cPICTURE) && !cPICTURE.endsWith("/no-image-person.png"))
			imageLoader.load(cPICTURE).placeholder(drawableTxt).error(drawableTxt).circleCrop().into(img_profile);
		else
			img_profile.setImageDrawable(drawableTxt);
	}

	/**
	 * One listener for all clickable views, dispatching by comparing view identity.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btnPost || v == txtDone) {
				savePost();
			} else if (v == img_remove) {
				// Clearing the uri and path makes savePost and onBackPressed treat the post as
				// having no image.
				outputFileUri = null;
				imagePath = null;
				imgContent.setVisibility(View.GONE);
				img_remove.setVisibility(View.GONE);
			} else if (v == imgGallery) {
				// Without storage permission it asks with request code 3 and stops;
				// onRequestPermissionsResult clicks the gallery again once permission is granted.
				if(!CommonActivity.isStorageGranted()){
					ArrayList<String> list = new ArrayList<>();
					list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					String[] permission = list.toArray(new String[list.size()]);
					ActivityCompat.requestPermissions(CreateFeedPostActivity.this, permission, 3);
					return;
				}
				// Timestamp-named file in the app's pictures folder; onActivityResult uses its uri
				// as the destination for the picked image.
				File path = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
				File file = new File(path, "" + new Date().getTime());

				// From Nougat up a FileProvider content uri is used, and below that a plain file
				// uri.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					outputFileUri = FileProvider.getUriForFile(CreateFeedPostActivity.this,
							getPackageName() + ".provider", file);
				} else
					outputFileUri = Uri.fromFile(file);

				Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

				CreateFeedPostActivity.this.startActivityForResult(intent1, 122);
			} else if (v == imgCamera) {
				// The camera needs both permissions; only the missing ones are requested, under
				// code 2.
				if(!CommonActivity.isStorageGranted()|| !CommonActivity.isCameraGranted()){
					ArrayList<String> list = new ArrayList<>();
					if(!CommonActivity.isStorageGranted()){
						list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					}
					if(!CommonActivity.isCameraGranted()){
						list.add(Manifest.permission.CAMERA);
					}

					String[] permission = list.toArray(new String[list.size()]);
					ActivityCompat.requestPermissions(CreateFeedPostActivity.this, permission, 2);
					return;
				}
				File path = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
				File file = new File(path, "" + new Date().getTime());

				Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					outputFileUri = FileProvider.getUriForFile(com.ElneZa.MemberSuite.Connect.CreateFeedPostActivity.this,
							getPackageName() + ".provider", file);
					// Lets the camera app write the photo into this app's content uri.
					intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				} else
					outputFileUri = Uri.fromFile(file);

				// EXTRA_OUTPUT makes the camera write the full image to the prepared file; the
				// result arrives under code 123.
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
				CreateFeedPostActivity.this.startActivityForResult(intent1, 123);
			}
		}
	};

	/**
	 * Handles the UploadPhoto response: an error code of "21" or an empty response ends it
	 * silently; otherwise it reads the image name and thumbnail and chains to saveFeedPost only
	 * when a name came back.
	 */
	RunnableResponse runPhoto = new RunnableResponse() {
		public void run() {
			String err = performRun(CreateFeedPostActivity.this);
			if (err.equals("21"))
				return;
			if (!HasValue(Response)) {
				return;
			}
			imageName = GetFieldFromXML(Response, "ImageName");
			imgThumbnail = GetFieldFromXML(Response, "Thumbnail");
			if (HasValue(imageName)) {
				saveFeedPost();
			}
		}
	};

	/**
	 * Handles the post-save response: an ERROR_MESSAGE equal to "success" in any case shows a
	 * toast, returns RESULT_OK and closes; any other message shows the failure alert.
	 */
	RunnableResponse run = new RunnableResponse() {
		public void run() {
			String err = performRun(CreateFeedPostActivity.this);
			if (err.equals("21"))
				return;
			if (!HasValue(Response)) {
				return;
			}
			String msg = GetFieldFromXML(Response, "ERROR_MESSAGE");
			if (msg.equalsIgnoreCase("success")) {
				Toast.makeText(CreateFeedPostActivity.this, CommonActivity.getMessage(CreateFeedPostActivity.this, "APP_Post_Success"), Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			} else {
				ShowAlert(CommonActivity.getMessage(CreateFeedPostActivity.this, "APP_Post_Fail"));
			}
		}
	};

	/**
	 * Missing text (the body, or also the title when isHigherLogic) is accepted only if an image
	 * is attached. E.g. with isHigherLogic, title "Hi", an empty body and no image, the validation
	 * alert appears; an empty body with an image goes through.
	 */
	private void savePost() {
		if(edtPost.getText().toString().trim().length() <= 0 || (isHigherLogic && edt_title.getText().toString().trim().length() <= 0) ){
			if(!HasValue(imagePath)){
				ShowAlert(getMessage(this,  isHigherLogic? "APP_HL_Post_Validation":"APP_Feed_Title_Mand"));
				return;
			}
		}

			// Offline, the retry dialog calls savePost again, so validation and the network check
			// repeat.
			if (checkNetworkRechability()) {
				// With an image the post is saved from runPhoto after the upload; without one it
				// is saved right away.
				if (HasValue(imagePath)) {
					uploadPhoto();
				} else {
					saveFeedPost();
				}
			} else {
				RetryDialog(getMessage(this, "internetUnavailable"));
			}
		}

		private void RetryDialog(String msg) {
			CustomDialog builder = new CustomDialog();
			builder.showAlertWithTwoButton(this, null, msg, getMessage(this, "APP_Retry"), getMessage(this, "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
				@Override
				public void onPositiveButtonClick(Dialog dialog) {
					dialog.dismiss();
					savePost();
				}

				@Override
				public void onNegativeButtonClick(Dialog dialog) {
					dialog.dismiss();
				}
			});
		}

		@Override
		public void onBackPressed() {
			// Asks before discarding only when the body or an image is present; text typed only in
			// the title closes without asking.
			if (edtPost.getText().toString().trim().length() > 0 || HasValue(imagePath))
				showAlert();
			else
				finish();
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			if (requestCode != 2 && requestCode != 3) {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				return;
			}
			String msg = "";
			if (grantResults.length != 0) {
				if (requestCode == 2) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						if (imgCamera != null)
							imgCamera.performClick();
						return;
					}
					msg = "APP_Cam_Perm_Denied";
				} else if (requestCode == 3) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						if (imgGallery != null)
							imgGallery.performClick();
						return;
					}
					msg = "APP_StoragePermDenny";
				}
			}
			ShowAlert(getMessage(getApplicationContext(), msg));
		}

		/**
		 * Builds the UploadPhoto request, whose response goes to runPhoto.
		 */
		private void uploadPhoto() {
			WSResponce wsResponce = new WSResponce(this);
			WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/UploadPhoto", "", runPhoto, WSResponce.METHOD_POST);

			File file = new File(imagePath);
			CommonFunctions.getImageSize(imagePath);
			String IMG_SIZE = getMessage(this, "APP_IMAGE_SIZE");
			// APP_IMAGE_SIZE must be a decimal integer or parseInt throws; without it the width is
			// 1024. The value goes into a static field shared across requests.
			if (CommonFunctions.HasValue(IMG_SIZE))
				WSRequest.FileWidth = Integer.parseInt(IMG_SIZE);
			else
				WSRequest.FileWidth = 1024;
			// Element 0 is the Base64 image sent to the server; element 1 is kept as the
			// attachment size for saveFeedPost.
			String strBas64 [] = CommonFunctions.GetFileBase64With_W_H(file, WSRequest.FileWidth);
			imgAttachmentSize = strBas64[1];

			String uploadPhoto = CommonFunctions.getUploadPhotoParam("Feed", strBas64[0]);

			wsRequest.AddParameters("request body", uploadPhoto);
			wsRequest.SetUploadJsonResponce(true);
			wsResponce.AddRequest(wsRequest);
			wsResponce.Start();
		}

		/**
		 * Posts to InsertUpdateRecord with an event code and InsertUpdateForum without one; the
		 * response is handled by run.
		 */
		private void saveFeedPost() {
			WSResponce wsResponce = new WSResponce(this);
			WSRequest wsRequest = new WSRequest(Constants.WSUrl
				+ (HasValue(eventCode) ? "/InsertUpdateRecord" : "/InsertUpdateForum")
				, "", run, WSResponce.METHOD_POST);
			// The title is sent only when isHigherLogic, and the attachment type "IMAGE" only when
			// an upload returned an image name.
			String feedPost = CommonFunctions.getNewFeedPostParam(PAGE_ID,
					isHigherLogic? edt_title.getText().toString():"", edtPost.getText().toString(), imageName, HasValue(imageName) ? "IMAGE" : "", imgThumbnail, GetUserID(), imgAttachmentSize);
			wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetFeedPosts), "", "", feedPost));
			wsRequest.SetUploadJsonResponce(true);

			wsResponce.AddRequest(wsRequest);
			wsResponce.Start();
		}

		@Override
		public Drawable GetDrawable(int resId, int tintColor) {
			Drawable res = AppCompatResources.getDrawable(this, resId).mutate();
		res.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
		return res;
	}

	/**
	 * Builds a button background with 5dp rounded corners, in the event brand colour with an event
	 * code, the general brand colour without one, or the disabled colour, and enables or disables
	 * the view to match.
	 */
	private void SetBackground(boolean isEnable, View view) {
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(isEnable ? (HasValue(eventCode) ? Constants.Eventbrandcolor : Constants.brandcolor) : getResources().getColor(R.color.btn_disable));
		// Radius is in pixels
		float radius = CommonFunctions.convertDpToPixel(5, this);
		shape.setCornerRadius(radius);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(shape);
		} else {
			view.setBackgroundDrawable(shape);
		}
		view.setEnabled(isEnable);
	}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			if ((requestCode == 122 || requestCode == 123) && resultCode == RESULT_OK) {

				if (requestCode == 122 && data != null) {
					Uri selectedImageUri = data.getData();

					// The picked image is decoded to a bitmap and passed with the prepared
					// outputFileUri to getImageUri; that uri is resolved to the file path used for
					// upload, and saveExifdata gets the source uri and that path. On an I/O error
					// the stack trace is printed and imagePath keeps its last value.
					try {
						Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
						CommonFunctions.getImageUri(photo, outputFileUri, CreateFeedPostActivity.this);
						AndroidLog.d(TAG, CommonFunctions.getFilePath(outputFileUri, CreateFeedPostActivity.this));
						imagePath = CommonFunctions.getFilePath(outputFileUri, CreateFeedPostActivity.this);
						CommonFunctions.saveExifdata(selectedImageUri, imagePath, this);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					imagePath = outputFileUri.getPath();

					// On Nougat and up, outputFileUri is a content uri whose getPath is not a
					// file-system path, so the real file is looked up through FileProvider.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						imagePath = FileProvider.getFileForUri(getApplicationContext(),
								getPackageName() + ".provider", outputFileUri).getAbsolutePath();
					} else
						imagePath = outputFileUri.getPath();
				}

				if (HasValue(imagePath)) {
					// The preview is decoded within the screen width on both sides, and the remove
					// button is shown with it.
					Bitmap bitmap = CommonFunctions.decodeFile(new File(imagePath), getScreenWidth(), getScreenWidth());
					imgContent.setImageBitmap(bitmap);
					imgContent.setVisibility(View.VISIBLE);
					img_remove.setVisibility(View.VISIBLE);
				}
			}
		}
	/**
	 * Discard confirmation: Yes closes without setting a result, so the caller gets
	 * RESULT_CANCELED; No just dismisses the dialog.
	 */
	public void showAlert() {
		CustomDialog customDialog = new CustomDialog();
		customDialog.showAlertWithTwoButton(this, null,
				getMessage(this, "APP_Post_Alert"), getMessage(this, "APP_Yes"), getMessage(this, "APP_No"), new CustomDialog.AlertTwoButtonListener() {
					@Override
					public void onPositiveButtonClick(Dialog dialog) {
						dialog.dismiss();
						finish();
					}

					@Override
					public void onNegativeButtonClick(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}

}
