package com.ElneZa.MemberSuite.TabStacker;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps one stack of fragments per tab in one container. Only the top fragment of the current tab
 * is shown; the others stay added but hidden, so they come back as they were left. Fragments that
 * implement TabStackInterface hear when they are shown again or covered.
 */
public class TabStacker {

    public enum PresentReason {SWITCHED, BACK, POP}

    public enum DismissReason {OVERLAPPED, SWITCHED, CLEARING_STACK}

    public interface TabStackInterface {
        void onTabFragmentPresented(PresentReason reason);

        void onTabFragmentDismissed(DismissReason reason);
    }

    /**
     * Maps a tab name to its stack, bottom first; the last entry is the top.
     */
    public HashMap<String, ArrayList<FragmentInfo>> mStacks = new HashMap<>();
    private final FragmentManager mFragmentManager;
    private final int mContainerId;
    /**
     * "" until the first switch, so fragments added before any switch stack under "".
     */
    private String mCurrentTab = "";

    public TabStacker(FragmentManager fragmentManager, int containerId) {
        mFragmentManager = fragmentManager;
        mContainerId = containerId;
    }

    public String getCurrentTabName() {
        return mCurrentTab;
    }

    public int getCurrentTabSize() {
        ArrayList<FragmentInfo> stack = mStacks.get(mCurrentTab);
        return stack == null ? 0 : stack.size();
    }

    public Fragment getCurrentTopFragment() {
        FragmentInfo top = getTop();
        return top == null ? null : top.mFragment;
    }

    /**
     * Hides the current tab's top fragment and shows the top of the named tab.
     */
    public void switchToTab(String tabName) {
        // Switching to the tab already shown does nothing, and no callback fires.
        if (tabName.equals(mCurrentTab))
            return;
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        FragmentInfo old = getTop();
        if (old != null)
            dismiss(ft, old, DismissReason.SWITCHED);
        mCurrentTab = tabName;
        FragmentInfo top = getTop();
        if (top != null)
            show(ft, top.mFragment);
        ft.commitAllowingStateLoss();
        // Commit only schedules the transaction, so the fragment hears it is presented before the
        // show has run.
        if (top != null)
            present(top, PresentReason.SWITCHED);
    }

    /**
     * Puts the fragment on top of the current tab's stack, under the tag given (may be null); one
     * already added stays where it is.
     */
    public void addFragment(Fragment fragment, String tag) {
        ArrayList<FragmentInfo> stack = mStacks.get(mCurrentTab);
        if (stack == null) {
            stack = new ArrayList<>();
            mStacks.put(mCurrentTab, stack);
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // The covered top is hidden and told OVERLAPPED. The new fragment gets no
        // onTabFragmentPresented.
        FragmentInfo old = getTop();
        if (old != null)
            dismiss(ft, old, DismissReason.OVERLAPPED);
        stack.add(new FragmentInfo(fragment));
        if (!fragment.isAdded())
            ft.add(mContainerId, fragment, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Takes one fragment off the current tab, as the back key does; false when only the root is
     * left.
     */
    public boolean onBackPressed() {
        // The root is never taken off by back.
        if (getCurrentTabSize() <= 1)
            return false;
        removeTop(1, PresentReason.BACK);
        return true;
    }

    /**
     * Takes count fragments off the current tab (the root stays); notify tells the new top.
     */
    public void pop(int count, boolean notify) {
        // For example, with 4 fragments, pop(10) removes 3. With one fragment or none, the count
        // is 0 or less and nothing happens. With notify false, the new top is not told.
        removeTop(Math.min(count, getCurrentTabSize() - 1), notify ? PresentReason.POP : null);
    }

    public void popToTop(boolean notify) {
        pop(getCurrentTabSize() - 1, notify);
    }

    public void clearTabStack() {
        clear(mCurrentTab);
    }

    public void clearAllTabStack() {
        // Iterates over a copy of the keys, because clear removes entries from mStacks.
        for (String tab : new ArrayList<>(mStacks.keySet()))
            clear(tab);
        // Back to "", the same as a new TabStacker.
        mCurrentTab = "";
    }

    /**
     * Gives a fragment's rebuilt view the state its former view had when it was covered.
     */
    public void restoreView(Fragment fragment, View view) {
        // Looks through every tab, since the fragment may be in any stack.
        for (ArrayList<FragmentInfo> stack : mStacks.values())
            for (FragmentInfo info : stack)
                if (info.mFragment == fragment && info.mViewState != null && view != null)
                    view.restoreHierarchyState(info.mViewState);
    }

    private FragmentInfo getTop() {
        ArrayList<FragmentInfo> stack = mStacks.get(mCurrentTab);
        return stack == null || stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private void removeTop(int count, PresentReason reason) {
        if (count <= 0)
            return;
        ArrayList<FragmentInfo> stack = mStacks.get(mCurrentTab);
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // Callers keep count below the stack size, so a top remains for show below.
        for (int i = 0; i < count; i++)
            ft.remove(stack.remove(stack.size() - 1).mFragment);
        FragmentInfo top = getTop();
        show(ft, top.mFragment);
        ft.commitAllowingStateLoss();
        if (reason != null)
            present(top, reason);
    }

    private void clear(String tab) {
        // Removed from the map, so the tab starts empty; mCurrentTab is not changed.
        ArrayList<FragmentInfo> stack = mStacks.remove(tab);
        if (stack == null || stack.isEmpty())
            return;
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        FragmentInfo top = stack.get(stack.size() - 1);
        // Only the top is told CLEARING_STACK. The fragments under it were told when they were
        // covered.
        if (top.mFragment instanceof TabStackInterface)
            ((TabStackInterface) top.mFragment).onTabFragmentDismissed(DismissReason.CLEARING_STACK);
        for (FragmentInfo info : stack)
            ft.remove(info.mFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows the fragment again. A view taken out of the container (HomeScreen empties LLTabList
     * for a new screen) is built again: detached first, in a transaction of its own, then attached.
     */
    private void show(FragmentTransaction ft, Fragment fragment) {
        View view = fragment.getView();
        if (view != null && view.getParent() == null) {
            // Committed on its own, ahead of ft, so that ft's attach builds a new view instead of
            // keeping the one outside the container.
            mFragmentManager.beginTransaction().detach(fragment).commitAllowingStateLoss();
            ft.attach(fragment);
        }
        ft.show(fragment);
    }

    private void dismiss(FragmentTransaction ft, FragmentInfo info, DismissReason reason) {
        View view = info.mFragment.getView();
        if (view != null) {
            // A fresh array each time, so only the latest covering's state is kept.
            info.mViewState = new SparseArray<Parcelable>();
            view.saveHierarchyState(info.mViewState);
        }
        ft.hide(info.mFragment);
        if (info.mFragment instanceof TabStackInterface)
            ((TabStackInterface) info.mFragment).onTabFragmentDismissed(reason);
    }

    private void present(FragmentInfo info, PresentReason reason) {
        if (info.mFragment instanceof TabStackInterface)
            ((TabStackInterface) info.mFragment).onTabFragmentPresented(reason);
    }
}
