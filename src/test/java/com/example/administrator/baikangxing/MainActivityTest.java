package com.example.administrator.baikangxing;

import android.support.v4.app.Fragment;

import com.example.administrator.baikangxing.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.example.administrator.baikangxing.AppTestSupport.passTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The main screen: four tabs whose pages all stay alive, the chosen one shown. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void tabsSwitchByShowingAndHiding() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        int[] tabs = {R.id.main_tv_home, R.id.main_tv_location, R.id.main_tv_service, R.id.main_tv_me};
        List<Fragment> pages = main.getSupportFragmentManager().getFragments();
        // The four tabs, then the conversation list that ServiceFragment adds to the activity; the Home tab's
        // dashboard page (MeterFragment) is a child of the Home tab.
        assertEquals(5, pages.size());
        assertEquals(1, pages.get(0).getChildFragmentManager().getFragments().size());
        for (int shown = tabs.length - 1; shown >= 0; shown--) {
            main.findViewById(tabs[shown]).performClick();
            passTime(0);
            for (int i = 0; i < tabs.length; i++) {
                assertEquals(i == shown, main.findViewById(tabs[i]).isSelected());
                assertEquals(i == shown, pages.get(i).isVisible());
                assertTrue(pages.get(i).isAdded());
            }
        }
        assertFalse(main.isFinishing());
    }
}
