/*
 * Shows one fragment at a time in the nav_host_fragment container, driven by the bottom navigation
 * bar, and opens on the gallery fragment. Each selection passes through onNavigationItemSelected
 * into showFragment, which replaces whatever fragment the container holds.
 */
package com.android.pecorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.gallery.GalleryFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sahani2020.videoCutterTrimmer.R;

public class BottomNavBase extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener{

    /**
     * Returns false without starting a transaction when fragment is null; otherwise the replace is
     * committed, which runs asynchronously.
     */
    public final boolean showFragment(Fragment fragment){
        if (fragment != null){
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.nav_host_fragment, fragment);
            fragmentTransaction.commit();
            return true;
        }
        return false;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Fragment fragment = null;
        // Only the gallery item maps to a fragment; any other item leaves fragment null, so false
        // is returned and the bar does not select that item.
        if (item.getItemId() == R.id.navigation_gallery) {
            fragment = new GalleryFragment();
        }
        return showFragment(fragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        // Back finishes this activity and those below it in the task with the same affinity,
        // rather than popping fragments.
        finishAffinity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_nav_base);
        BottomNavigationView navigationView = findViewById(R.id.bottom_navigation);
        navigationView.setOnNavigationItemSelectedListener(this);
        // Replaces the VM policy with one that detects nothing.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        showFragment(new GalleryFragment());
    }

}
