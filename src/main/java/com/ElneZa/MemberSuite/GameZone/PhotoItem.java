package com.ElneZa.MemberSuite.GameZone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.R;
import com.bumptech.glide.Glide;

/**
 * One page of PhotoView's pager: the photo at a path, either the address of a stored gallery
 * photo or the local file about to be uploaded.
 */
public class PhotoItem extends Fragment {

    /**
     * Returns this same instance with PATH as an argument, so the path survives when the fragment
     * is recreated.
     */
    PhotoItem newInstnece(String path) {
        Bundle savedArgument = new Bundle();
        savedArgument.putString("PATH", path);
        setArguments(savedArgument);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imgPhoto = view.findViewById(R.id.imgPhoto);
        // Glide reads an address as well as a local file path.
        Glide.with(this).load(getArguments().getString("PATH")).into(imgPhoto);
    }
}
