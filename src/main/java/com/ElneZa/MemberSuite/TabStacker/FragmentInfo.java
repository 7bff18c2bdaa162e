package com.ElneZa.MemberSuite.TabStacker;

import android.os.Parcelable;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

/**
 * One fragment of a tab's stack, with the view state it had when another fragment covered it.
 */
public class FragmentInfo {
    public Fragment mFragment;
    /**
     * Null until the fragment is first covered. Each dismiss replaces it with fresh state.
     */
    SparseArray<Parcelable> mViewState;

    FragmentInfo(Fragment fragment) {
        mFragment = fragment;
    }
}
