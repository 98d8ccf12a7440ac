package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.drabetro.cloud.entities.PoliticianLocationListEntity;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

/** The areas of the politician library, opened from the politician page to pick one. */
@RunWith(RobolectricTestRunner.class)
public class PoliticianAreasTest {
    private PoliticianLocationListEntity picked;

    /** The politician page's side: told the area picked. */
    public void afterLocationChanged(PoliticianLocationListEntity entity) {
        picked = entity;
    }

    @Test
    public void pickedAreaGoesToThePoliticianPage() throws Exception {
        CmsStandIn.start();
        EventBus.getDefault().register(this, "afterLocationChanged", PoliticianLocationListEntity.class);
        final PoliticianLocationListActivity areas = Robolectric.buildActivity(PoliticianLocationListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PoliticianLocationListActivity.class).putExtra("isFirst", true))
                .setup().get();
        final ListView list = (ListView) areas.findViewById(R.id.politician_location_list);
        CmsStandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        AppDriver.run(100);
        assertTrue(AppDriver.visibleTexts(areas).containsAll(Arrays.asList("Old Town", "Harbour District", "Hill County")));

        list.performItemClick(list.getChildAt(1), 1, 1);
        EventBus.getDefault().unregister(this);

        assertEquals("Harbour District", picked.getName());
        assertTrue(areas.isFinishing());
    }
}
