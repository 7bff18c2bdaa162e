/*
 * Shows the event's shared photos as a grid and starts new uploads. onViewCreated first binds
 * whatever PhotosDB already holds, then sends the GetPhotos request with a PhotosDB attached for
 * the JSON reply; the request's callback binds the grid again. The fragment keeps one open cursor
 * over PhotosDB, which the adapter reads by position; it is released on each rebind and when the
 * view goes. capturePhoto and onActivityResult share outputFileUri: the target file is named
 * before the picker opens, and the result handler turns that same URI into the path PhotoView
 * uploads.
 */
package com.ElneZa.MemberSuite.GameZone;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.PhotosDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;
import java.util.Date;

/**
 * The event's photo gallery: the photos members shared (GetPhotos, stored in PhotosDB) as a grid.
 * A photo opens in PhotoView at its place in the list; the header's capture button takes or picks
 * a new photo and opens PhotoView to caption and upload it.
 */
public class PhotoGallery extends BaseEventDetailFragment {

    private static final String TAG = "PhotoGallery";
    private GridView gvPhotos;
    private TextView txtMessage;
    private Cursor cursor;
    private Uri outputFileUri;
    private RequestManager imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The tracked name carries the event code after " - ", so galleries of different events
        // are counted apart.
        trackView(Constants.ANALYTICS_EVENT_PHOTO_GALLERY + " - " + GetEventCode());
        View view = inflater.inflate(R.layout.fragment_photo_gallery, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Glide.with on the fragment ties loads to its lifecycle; the adapter reuses this one
        // loader for every thumbnail.
        imageLoader = Glide.with(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHeader(Header);
        txtMessage = view.findViewById(R.id.txtMessage);
        gvPhotos = view.findViewById(R.id.gvPhotos);
        gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // PhotoView reads the stored photos itself and starts at this place.
                ShowDetailView(new PhotoView().newInstnece(null, position), Header);
            }
        });
        toggleEventButtons();
        // Stored photos show at once; GetFromServer then asks for fresh ones and the responce
        // callback binds again.
        Bind();
        GetFromServer();
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // imgCapture lives in the home activity's header, not in this fragment's layout, so it is
        // shown here and hidden again in performBack.
        ImageView imgCapture = getHomeInstance().findViewById(R.id.imgCapture);
        imgCapture.setVisibility(View.VISIBLE);
        imgCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capturePhoto();
            }
        });
    }

    /**
     * A photo needs a signed-in member; the camera needs its permission first.
     */
    private void capturePhoto() {
        // With no user ID only the login screen is started; nothing is captured on this tap.
        if (!CommonFunctions.HasValue(GetUserID())) {
            startLoginActivityForResult();
        } else if (!CommonActivity.isCameraGranted()) {
            // Request code 2; only the permission is asked for on this tap, and no file is
            // created.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 2);
        } else {
            // From PhotoView's "Upload another": the photo sent is done with, and the picture
            // chosen now comes back to this gallery.
            if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof PhotoView)
                ((PhotoView) getHomeInstance().mTabStacker.getCurrentTopFragment()).onBackPressed();
            // The current time in milliseconds names the file, so each capture gets a fresh file
            // in the app's external Pictures directory.
            File file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "" + new Date().getTime());
            // The URI is kept in a field because onActivityResult needs the same target after the
            // picker returns; the authority is the package name followed by ".provider".
            outputFileUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", file);
            CommonFunctions.openImagePicker(getActivity(), outputFileUri, null);
        }
    }

    /**
     * A picked picture is copied into the file behind outputFileUri; a camera photo is already
     * there. PhotoView then takes the file's path to caption and upload it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the gallery and camera request codes are handled, and only when the result is
        // RESULT_OK.
        if ((requestCode == Constants.RESULT_LOAD_IMAGE || requestCode == Constants.CAMERA_REQUEST)
                && resultCode == Activity.RESULT_OK) {
            String path;
            // For a gallery pick the chosen bitmap is copied into outputFileUri; if reading or
            // copying throws, the error is only logged and the path is still taken from
            // outputFileUri.
            if (requestCode == Constants.RESULT_LOAD_IMAGE && data != null) {
                try {
                    Bitmap photo = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), data.getData());
                    CommonFunctions.getImageUri(photo, outputFileUri, getContext());
                } catch (Exception e) {
                    AndroidLog.e(TAG, "" + e.getMessage());
                }
                path = CommonFunctions.getFilePath(outputFileUri, getContext());
            } else {
                // Camera result, or a gallery result without data: the file behind outputFileUri
                // is resolved through the FileProvider to an absolute path.
                path = FileProvider.getFileForUri(getContext(), getContext().getPackageName() + ".provider",
                        outputFileUri).getAbsolutePath();
            }
            // PhotoView gets a file path here, whereas a grid tap passes a null path and a
            // position.
            ShowDetailView(new PhotoView().newInstnece(path), Header);
        }
    }

    /**
     * Runs when the GetPhotos request completes and binds again from PhotosDB, so the grid shows
     * whatever the table now holds.
     */
    RunnableResponse responce = new RunnableResponse() {
        @Override
        public void run() {
            Bind();
        }
    };

    void GetFromServer() {
        PhotosDB db = new PhotosDB(getContext());
        // The table holds only the latest reply, so photos taken down are gone too.
        db.DeleteAllBeforeInsert = true;

        WSResponce wsResponce = new WSResponce(getContext());
        // The GetData endpoint is shared; the GetPhotos name and the event's game parameter inside
        // the body choose the data.
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", responce, WSResponce.METHOD_POST);
        String body = CommonFunctions.getRequestBody(getString(R.string.GetPhotos), "",
                CommonFunctions.getGameParam(GetEventCode()));
        request.AddParameters("request body", body);
        // With these two settings the JSON reply is handed to db.
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(db);
        wsResponce.AddRequest(request);
        wsResponce.Start();
    }

    private void Bind() {
        // The previous cursor is released before a new one takes its place.
        MainDB.cursorDeactivate(cursor);
        PhotosDB db = new PhotosDB(getContext());
        cursor = db.Fetch();
        db.close();
        // A null cursor counts as zero photos, so the no-record message shows and the adapter gets
        // no rows.
        int count = cursor == null ? 0 : cursor.getCount();
        if (count == 0) {
            txtMessage.setText(getMessage(getContext(), "noRecord"));
            txtMessage.setVisibility(View.VISIBLE);
        } else {
            txtMessage.setVisibility(View.GONE);
        }
        // The count is fixed when the adapter is built, so each Bind sets a new adapter instead of
        // notifying the old one.
        gvPhotos.setAdapter(new PhotoAdapter(count));
    }

    /**
     * One square thumbnail per stored photo, in the order the reply gave them.
     */
    private class PhotoAdapter extends BaseAdapter {
        private final int count;

        PhotoAdapter(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell keeps its layout; only its image is loaded again.
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.photo_gallery_item, parent, false);
            // The one shared cursor is moved to this cell's row before any column is read.
            cursor.moveToPosition(position);
            String thumbnail = MainDB.getString(cursor, "THUMBNAIL_PATH");
            // The thumbnail is preferred; a row with an empty THUMBNAIL_PATH falls back to the
            // full-size PHOTO_PATH.
            imageLoader.load(CommonFunctions.HasValue(thumbnail) ? thumbnail : MainDB.getString(cursor, "PHOTO_PATH"))
                    .centerCrop().into((ImageView) convertView.findViewById(R.id.imgPhoto));
            return convertView;
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // Back from PhotoView: an upload or a like may have changed the photos.
        if (reason == TabStacker.PresentReason.BACK) {
            // The shared capture button is shown and wired again, since it may have been changed
            // while PhotoView was on top.
            toggleEventButtons();
            GetFromServer();
        }
    }

    @Override
    public boolean performBack() {
        // Hides the home header's capture button so it does not stay on the next screen after this
        // gallery leaves.
        getHomeInstance().findViewById(R.id.imgCapture).setVisibility(View.GONE);
        return super.performBack();
    }

    @Override
    public void performOncreate() {

    }

    @Override
    public void onDestroyView() {
        // The cursor goes with the view; Bind opens a new one if the view is created again.
        MainDB.cursorDeactivate(cursor);
        super.onDestroyView();
    }
}
