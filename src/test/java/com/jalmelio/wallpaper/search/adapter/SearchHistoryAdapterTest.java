package com.jalmelio.wallpaper.search.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.part.search.view.FlowTagLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Search history as HistoryTagFragment shows it in its FlowTagLayout: kept across screens, newest first, cleared. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryAdapterTest {

    static List<String> shown(FlowTagLayout layout) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            out.add(((TextView) layout.getChildAt(i).findViewById(R.id.pkg_name)).getText().toString());
        }
        return out;
    }

    @Test
    public void historyIsKeptNewestFirstAndCleared() {
        Context context = RuntimeEnvironment.getApplication();
        FlowTagLayout first = new FlowTagLayout(context);
        SearchHistoryAdapter adapter = new SearchHistoryAdapter(context);
        first.setAdapter(adapter);
        adapter.loadHistory();
        for (int i = 1; i <= 11; i++) adapter.addHistory("w" + i);
        adapter.addHistory("w5");
        assertEquals(List.of("w5", "w11", "w10", "w9", "w8", "w7", "w6", "w4", "w3", "w2"), shown(first));

        // the next search screen reads the same history; a tap reports the tag's position
        FlowTagLayout next = new FlowTagLayout(context);
        SearchHistoryAdapter again = new SearchHistoryAdapter(context);
        next.setAdapter(again);
        int[] tapped = {-1};
        next.setOnTagClickListener((parent, view, position) -> tapped[0] = position);
        again.loadHistory();
        assertEquals(shown(first), shown(next));
        next.getChildAt(1).performClick();
        assertEquals("w11", again.getItem(tapped[0]));

        // the close mark of one tag drops it; clearing drops all, also for the next screen
        next.getChildAt(0).findViewById(R.id.iv_close).performClick();
        assertEquals("w11", shown(next).get(0));
        again.clearHistory();
        assertEquals(List.of(), shown(next));
        SearchHistoryAdapter third = new SearchHistoryAdapter(context);
        third.loadHistory();
        assertEquals(0, third.getCount());
    }
}
