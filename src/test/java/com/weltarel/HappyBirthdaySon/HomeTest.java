/*
 * Checks the launcher path end to end. The package's launch intent must target HomeActivity, its
 * list must show both gallery titles, and a tap on the second row must start Gallery225264.
 */
package com.weltarel.HappyBirthdaySon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void launcherListsTheGalleriesAndATapOpensOne() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher entry, so the manifest is checked too.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        // setContentView(list) made the ListView the only child of the content frame.
        ListView list = (ListView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getCount());
        assertEquals(home.getString(R.string.Gallery225264_activity_title), list.getItemAtPosition(1));

        // Position 1 indexes both the adapter titles and GALLERIES, so the second gallery opens.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(Gallery225264.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
