/*
 * Checks that HotSearchAdapter ranks hot words from 1 rather than 0: position 0 shows rank "1"
 * with "a", and position 3 shows "4" with "d".
 */
package com.drabetro.cloud.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabetro.maoming.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HotSearchAdapterTest {

    @Test
    public void hotWordsShowTheirOneBasedRank() {
        Application app = RuntimeEnvironment.getApplication();
        HotSearchAdapter adapter = new HotSearchAdapter();
        // setItems takes a Context before the words.
        adapter.setItems(app, Arrays.asList("a", "b", "c", "d"));
        FrameLayout parent = new FrameLayout(app);

        // A null convertView inflates a fresh row for each position, so the two rows checked are
        // separate views.
        View first = adapter.getView(0, null, parent);
        View fourth = adapter.getView(3, null, parent);

        // The count equals the four words passed in.
        assertEquals(4, adapter.getCount());
        assertEquals("1", ((TextView) first.findViewById(R.id.hot_word_num)).getText().toString());
        assertEquals("a", ((TextView) first.findViewById(R.id.hot_word_text)).getText().toString());
        assertEquals("4", ((TextView) fourth.findViewById(R.id.hot_word_num)).getText().toString());
        assertEquals("d", ((TextView) fourth.findViewById(R.id.hot_word_text)).getText().toString());
    }
}
