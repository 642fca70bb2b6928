/*
 * Follows the recently-read list in the pocket group from empty to one entry and back to empty. A
 * story found by search and opened with its read icon adds a row to the list; tapping that row
 * opens the story detail. After the edit control is pressed, a row tap shows its delete view
 * instead of opening the detail, and deleting the last row brings back the empty view.
 */
package com.evmeria.android;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evmeria.android.istory.PocketGroupActivity;
import com.evmeria.android.istory.R;
import com.evmeria.android.istory.ReadActivity;
import com.evmeria.android.istory.SearchActivity;
import com.evmeria.android.istory.StoryDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 7: the recently read list fills from the stories opened for reading. */
@RunWith(RobolectricTestRunner.class)
public class RecentReadTest {
	@Before
	public void setUp() {
		AppRunner.server();
	}

	/**
	 * Takes the next started activity and returns its class name.
	 */
	private static String next() {
		return AppRunner.next().getComponent().getClassName();
	}

	@Test
	public void emptyThenFilledByAStoryOpenedForReadingThenOpenedAndDeleted() {
		PocketGroupActivity group = Robolectric.buildActivity(PocketGroupActivity.class).setup().get();
		group.getLocalActivityManager().getCurrentActivity().findViewById(R.id.pocket_menu_read_rl).performClick();
		// This tab activity is the recent-read list; the story reader it launches is the class of
		// the same name in the read package, checked below.
		ReadActivity recent = (ReadActivity) group.getLocalActivityManager().getCurrentActivity();
		View empty = recent.findViewById(R.id.pockget_nodata_view);
		AppRunner.waitUntil(() -> empty.getVisibility() == View.VISIBLE);

		Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("keyword", "丑小鸭");
		SearchActivity results = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
		ListView found = (ListView) results.findViewById(R.id.list_searchresults);
		AppRunner.waitUntil(() -> found.getAdapter() != null);
		// Opening a story for reading is what adds it to the recent list.
		found.getAdapter().getView(0, null, found).findViewById(R.id.storylist_item_read_img).performClick();
		assertEquals(com.evmeria.android.istory.read.ReadActivity.class.getName(), next());

		ListView list = (ListView) recent.findViewById(R.id.packget_record_list);
		// The list fills off the main thread, so the test waits for a single row.
		AppRunner.waitUntil(() -> list.getChildCount() == 1);
		assertEquals(View.INVISIBLE, empty.getVisibility());
		assertEquals("丑小鸭", ((TextView) list.getChildAt(0).findViewById(R.id.record_item_name_tv)).getText().toString());
		list.getChildAt(0).performClick();
		assertEquals(StoryDetailActivity.class.getName(), next());

		// After this control is pressed, a row tap shows the row's delete view rather than opening
		// the story detail.
		recent.findViewById(R.id.packget_over_tv_layout).performClick();
		AppRunner.waitUntil(() -> list.getChildCount() == 1);
		list.getChildAt(0).performClick();
		AppRunner.waitUntil(() -> list.getChildAt(0).findViewById(R.id.record_delete_tv).getVisibility() == View.VISIBLE);
		list.getChildAt(0).findViewById(R.id.record_delete_tv).performClick();
		// Deleting the only row empties the adapter and shows the empty view again.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, empty.getVisibility());
	}
}
