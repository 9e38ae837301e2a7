/*
 * Drives the two navigation shells, BaseActivity with its drawer and nav host and BottomNavBase
 * with its bottom bar. Each test builds a fresh activity, acts on the real widgets, drains the
 * main looper so fragment transactions run, then checks which fragment is on screen.
 */
package com.android.pecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.gallery.GalleryFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.sahani2020.videoCutterTrimmer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * The nav host keeps its current destination in its child fragment manager as the primary
     * navigation fragment, so this returns what the drawer shell shows; it throws if the layout
     * has no nav_host_fragment.
     */
    private static Fragment shownInHost(BaseActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void baseActivityStartsOnTheGalleryAndUpOpensTheDrawer() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

        assertTrue(shownInHost(activity) instanceof GalleryFragment);
        assertEquals("Gallery", activity.getSupportActionBar().getTitle().toString());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The call must report the up action as handled; the drawer opening is what the loop below
        // waits for.
        assertTrue(activity.onSupportNavigateUp());
        // no frames are drawn here: step the drawer's settle animation as drawing would
        for (int frame = 0; frame < 30; frame++) {
            // Thirty steps of 50 ms give the settle animation 1.5 s of looper time, and
            // computeScroll advances it one step each time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void drawerItemNavigatesToItsDestination() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Fragment before = shownInHost(activity);

        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        assertTrue(navigationView.getMenu().performIdentifierAction(R.id.nav_gallery, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shownInHost(activity) instanceof GalleryFragment);
        // Choosing the destination already shown still builds a new fragment, so the same type but
        // a different instance proves navigation ran.
        assertNotSame(before, shownInHost(activity));
    }

    @Test
    public void bottomNavigationShowsTheGalleryAndBackFinishes() {
        BottomNavBase activity = Robolectric.buildActivity(BottomNavBase.class).setup().get();
        // This shell puts its screen straight into the container in the activity's own fragment
        // manager, not as a host's child.
        Fragment before = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);

        BottomNavigationView navigationView = activity.findViewById(R.id.bottom_navigation);
        navigationView.setSelectedItemId(R.id.navigation_gallery);
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        assertTrue(shown instanceof GalleryFragment);
        assertNotSame(before, shown);

        activity.onBackPressed();
        // A single back press finishes the activity, so the fragment swap is not kept as a back
        // step.
        assertTrue(activity.isFinishing());
    }
}
