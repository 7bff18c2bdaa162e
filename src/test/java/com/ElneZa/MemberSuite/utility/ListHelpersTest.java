/*
 * Robolectric tests with native graphics, so drawn pixels can be read, for three list and screen
 * helpers: TabStacker keeping a fragment stack per tab and walking back through it,
 * MemberInitialColor with TextDrawable painting a round initial, and IndexFastScrollRecyclerView
 * with RecyclerSectionItemDecoration giving letter headers and an index bar that scrolls to a
 * letter. NAMES feeds both NameAdapter and the section callback, and layout fixes each view at 480
 * by 800 pixels so touch points and decoration heights can be worked out in advance.
 */
package com.ElneZa.MemberSuite.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.TabStacker.TabStacker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListHelpersTest {

    /**
     * Records every present and dismiss reason in the order TabStacker delivers them, so a test
     * can check the callbacks a fragment received.
     */
    public static class Screen extends Fragment implements TabStacker.TabStackInterface {
        final List<Object> heard = new ArrayList<>();

        @Override
        public void onTabFragmentPresented(TabStacker.PresentReason reason) {
            heard.add(reason);
        }

        @Override
        public void onTabFragmentDismissed(TabStacker.DismissReason reason) {
            heard.add(reason);
        }
    }

    /** Names in the order the attendee, speaker and exhibitor lists show them. */
    private static final List<String> NAMES = new ArrayList<>();

    static {
        // Six letters with twelve names each give 72 rows, so each letter starts at a multiple of
        // 12: A at 0, B at 12, D at 24, M at 36, S at 48 and Z at 60.
        for (String letter : Arrays.asList("A", "B", "D", "M", "S", "Z"))
            for (int i = 0; i < 12; i++)
                NAMES.add(letter + "name " + i);
    }

    /** Sections as the project's adapters give them: "#", A to Z, each at its first row or -1. */
    static class NameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {
        @Override
        public Object[] getSections() {
            return CommonFunctions.getAlphabets().toArray(new String[0]);
        }

        @Override
        public int getPositionForSection(int section) {
            // The section index points into the same alphabet list; for "M", the first name
            // starting with it is at row 36, while letters with no names, such as C, give -1.
            String letter = CommonFunctions.getAlphabets().get(section);
            for (int i = 0; i < NAMES.size(); i++)
                if (NAMES.get(i).startsWith(letter))
                    return i;
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // A fixed 50-pixel row height keeps row positions independent of text measurement.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(NAMES.get(position));
        }

        @Override
        public int getItemCount() {
            return NAMES.size();
        }
    }

    private static void layout(View view) {
        // Measures and lays out at exactly 480 by 800; calling it again after a touch applies any
        // scroll the touch asked for.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void tabStackerKeepsOneStackPerTabAndPopsBackThroughIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        TabStacker stacker = new TabStacker(activity.getSupportFragmentManager(), container.getId());

        Screen list = new Screen(), detail = new Screen(), more = new Screen(), alerts = new Screen();
        stacker.switchToTab("NewsFeed");
        stacker.addFragment(list, null);
        stacker.addFragment(detail, null);
        stacker.addFragment(more, null);
        stacker.switchToTab("AlertModule");
        stacker.addFragment(alerts, null);
        // Runs the pending fragment transactions before the checks read fragment state.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(alerts, stacker.getCurrentTopFragment());
        assertEquals(1, stacker.getCurrentTabSize());
        // Switching tabs hides the previous tab's top fragment instead of removing it, so it can
        // be shown again unchanged.
        assertTrue(more.isHidden());

        stacker.switchToTab("NewsFeed");
        shadowOf(Looper.getMainLooper()).idle();
        // Coming back to NewsFeed finds its three fragments still stacked, with only the top one
        // shown.
        assertEquals(3, stacker.getCurrentTabSize());
        assertSame(more, stacker.getCurrentTopFragment());
        assertFalse(more.isHidden());
        assertTrue(alerts.isHidden());

        // Returns true because the tab still had fragments to pop; the popped fragment is removed,
        // not just hidden.
        assertTrue(stacker.onBackPressed());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(detail, stacker.getCurrentTopFragment());
        assertFalse(more.isAdded());
        assertEquals(TabStacker.PresentReason.BACK, detail.heard.get(detail.heard.size() - 1));

        // Pops down to the tab's first fragment, which heard OVERLAPPED when detail was added on
        // top of it and POP now.
        stacker.popToTop(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(list, stacker.getCurrentTopFragment());
        assertEquals(Arrays.asList(TabStacker.DismissReason.OVERLAPPED, TabStacker.PresentReason.POP), list.heard);
        // With one fragment left in the tab, back is not handled here.
        assertFalse(stacker.onBackPressed());

        // Clearing all stacks leaves no current tab and removes the fragments of both tabs.
        stacker.clearAllTabStack();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", stacker.getCurrentTabName());
        assertFalse(list.isAdded() || alerts.isAdded());
    }

    @Test
    public void memberWithoutPhotoGetsRoundInitialInTheLettersColour() {
        // The colour follows the first letter regardless of case, so "a" and "Anna Lee" match
        // while "B" differs.
        int color = MemberInitialColor.getColor("a");
        assertEquals(color, MemberInitialColor.getColor("Anna Lee"));
        assertNotEquals(color, MemberInitialColor.getColor("B"));

        TextDrawable drawable = TextDrawable.builder().beginConfig().useFont(null).endConfig()
                .buildRound("A", color);
        // On 100 by 100 bounds the round shape is a circle of radius 50 centred at (50, 50).
        drawable.setBounds(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        // (2, 2) is about 68 pixels from the centre, outside the circle, so it stays transparent.
        assertEquals(0, Color.alpha(bitmap.getPixel(2, 2)));
        // (10, 50) is 40 pixels left of the centre, inside the circle but clear of the letter, so
        // it shows the fill colour.
        assertEquals(color, bitmap.getPixel(10, 50));
        boolean whiteLetter = false;
        // Scans x 30 to 69 on rows 50 and 60 for any white pixel, since the exact glyph shape
        // depends on the font.
        for (int x = 30; x < 70; x++)
            whiteLetter |= bitmap.getPixel(x, 50) == Color.WHITE || bitmap.getPixel(x, 60) == Color.WHITE;
        assertTrue(whiteLetter);
    }

    @Test
    public void sectionDecorationAndIndexGiveTheLetterSections() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        IndexFastScrollRecyclerView list = new IndexFastScrollRecyclerView(activity, null);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        list.setLayoutManager(manager);
        list.setAdapter(new NameAdapter());
        // With a zero margin the index bar spans the full 800-pixel height, which the touch below
        // relies on.
        list.setIndexbarMargin(0);
        list.setIndexbarWidth(40);
        list.addItemDecoration(new RecyclerSectionItemDecoration(30, true, new RecyclerSectionItemDecoration.SectionCallback() {
            @Override
            public boolean isSection(int position) {
                // A section starts at row 0 and wherever the first letter changes, so at rows 0,
                // 12, 24, 36, 48 and 60.
                return position == 0 || NAMES.get(position).charAt(0) != NAMES.get(position - 1).charAt(0);
            }

            @Override
            public CharSequence getSectionHeader(int position) {
                return NAMES.get(position).substring(0, 1);
            }
        }));
        activity.setContentView(list);
        layout(list);

        // Row 0 starts a section and gets the 30-pixel header; row 1 continues it and gets none.
        assertEquals(30, manager.getTopDecorationHeight(manager.findViewByPosition(0)));
        assertEquals(0, manager.getTopDecorationHeight(manager.findViewByPosition(1)));

        // Touching "M" on the index bar (the 14th of "#", A..Z) brings the first M row to the top.
        float sectionHeight = 800f / 27;
        // The touch falls half the bar's width of 40 in from the right edge, scaled by the display
        // density.
        float x = 480 - 20 * activity.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        // y is 800 × 13.5 / 27 = 400, the middle of section 13, which is "M" when "#" is section
        // 0.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, sectionHeight * 13.5f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, sectionHeight * 13.5f, 0));
        layout(list);
        int first = manager.findFirstVisibleItemPosition();
        // Row 36, the first M name, is now at the top of the list.
        assertEquals("Mname 0", NAMES.get(first));
        View row = manager.findViewByPosition(first);
        // The row at the top starts a section, so it still carries its header.
        assertEquals(30, manager.getTopDecorationHeight(row));
    }
}
