/*
 * Extends LinearSnapHelper so that a list can settle with a row flush against its leading or
 * trailing edge, not only centred. findSnapView picks the row to snap, and
 * calculateDistanceToFinalSnap gives the scroll that brings it to the edge. Both methods hand
 * Gravity.CENTER to LinearSnapHelper unchanged. The attached RecyclerView is kept so that
 * setGravity can re-snap at once, and OrientationHelper lets the same arithmetic serve either
 * scroll direction.
 */
package com.ElneZa.MemberSuite.gravitysnaphelper;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a horizontal list's rows to its start, its end or its centre after a scroll; the edge is
 * the list's padding edge unless snapToPadding is false.
 */
public class GravitySnapHelper extends LinearSnapHelper {
    /**
     * Every value other than CENTER, START, LEFT and TOP means trailing-edge alignment; see
     * isStart.
     */
    private int gravity = Gravity.START;
    private boolean snapToPadding = true;
    private boolean smoothScroll = true;
    /**
     * Set by attachToRecyclerView. While it is null, setGravity only stores the new values.
     */
    private RecyclerView recyclerView;

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    public void setSnapToPadding(boolean snapToPadding) {
        this.snapToPadding = snapToPadding;
    }

    /**
     * Changes the edge and moves the current snap row to it straight away, either smoothly or in
     * one jump depending on smoothScroll.
     */
    public void setGravity(int gravity, boolean smoothScroll) {
        this.gravity = gravity;
        this.smoothScroll = smoothScroll;
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            View snapView = findSnapView(recyclerView.getLayoutManager());
            if (snapView != null) {
                int[] distance = calculateDistanceToFinalSnap(recyclerView.getLayoutManager(), snapView);
                if (smoothScroll)
                    recyclerView.smoothScrollBy(distance[0], distance[1]);
                else
                    recyclerView.scrollBy(distance[0], distance[1]);
            }
        }
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        if (gravity == Gravity.CENTER)
            return super.calculateDistanceToFinalSnap(layoutManager, targetView);
        int[] out = new int[2];
        OrientationHelper helper = layoutManager.canScrollHorizontally()
                ? OrientationHelper.createHorizontalHelper(layoutManager)
                : OrientationHelper.createVerticalHelper(layoutManager);
        // Leading edge: the row's start minus the padded start, so a row starting at 40px with
        // 16px padding gives 24 and moves 24px back. Trailing edge: the row's end minus the padded
        // end, or minus the full end when snapToPadding is false. A negative result scrolls the
        // other way.
        int distance = isStart(layoutManager)
                ? helper.getDecoratedStart(targetView) - (snapToPadding ? helper.getStartAfterPadding() : 0)
                : helper.getDecoratedEnd(targetView) - (snapToPadding ? helper.getEndAfterPadding() : helper.getEnd());
        // Only the axis the manager scrolls gets a distance; the other stays 0.
        out[layoutManager.canScrollHorizontally() ? 0 : 1] = distance;
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Edge snapping needs first and last visible positions, which only LinearLayoutManager
        // provides. Other managers, and CENTER, use the parent's choice.
        if (gravity == Gravity.CENTER || !(layoutManager instanceof LinearLayoutManager))
            return super.findSnapView(layoutManager);
        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
        boolean start = isStart(layoutManager);
        // The row nearest the chosen edge, which may be partly scrolled past it.
        int position = start ? manager.findFirstVisibleItemPosition() : manager.findLastVisibleItemPosition();
        // NO_POSITION means no rows are laid out, so there is nothing to snap.
        if (position == RecyclerView.NO_POSITION)
            return null;
        View child = manager.findViewByPosition(position);
        OrientationHelper helper = manager.canScrollHorizontally()
                ? OrientationHelper.createHorizontalHelper(manager)
                : OrientationHelper.createVerticalHelper(manager);
        // How much of that row is still on screen. At the leading edge this is its end measured
        // from the list's start; at the trailing edge it is the space beyond its start.
        int visible = start ? helper.getDecoratedEnd(child) : helper.getTotalSpace() - helper.getDecoratedStart(child);
        // For example, a 200px row with 120px showing counts as mostly shown (120 >= 100) and is
        // snapped; with only 80px showing, its neighbour is chosen instead.
        boolean mostlyShown = visible >= helper.getDecoratedMeasurement(child) / 2;
        // If the last row (leading gravity) or the first row (trailing gravity) is already fully
        // visible, the list cannot scroll further that way, so no row is snapped.
        boolean atEnd = start ? manager.findLastCompletelyVisibleItemPosition() == manager.getItemCount() - 1
                : manager.findFirstCompletelyVisibleItemPosition() == 0;
        if (atEnd)
            return null;
        if (mostlyShown)
            return child;
        // The next row inward. findViewByPosition gives null when that row is not laid out, and
        // null means no snap.
        return manager.findViewByPosition(start ? position + 1 : position - 1);
    }

    /**
     * START, LEFT and TOP mean the leading edge. CENTER is handled before this is called, and
     * every other value means the trailing edge.
     */
    private boolean isStart(RecyclerView.LayoutManager layoutManager) {
        return gravity == Gravity.START || gravity == Gravity.LEFT || gravity == Gravity.TOP;
    }
}
