package com.android.pecorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;

import androidx.fragment.app.Fragment;

import app.gallery.GalleryFragment;

import c.b.c.i;
import c.n.b.r;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sahani2020.videoCutterTrimmer.R;

public class BottomNavBase extends i implements BottomNavigationView.b_2{

    /**
     * Returns false and does nothing for a null fragment; otherwise commits it into
     * nav_host_fragment and returns true.
     */
    public final boolean showFragment(Fragment fragment){
        if (fragment != null){
            r fragmentManager = n();
            c.n.b.a_2 fragmentTransaction = new c.n.b.a_2(fragmentManager);
            fragmentTransaction.g(R.id.nav_host_fragment, fragment);
            fragmentTransaction.d();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        // Back closes this activity and those below it with the same affinity.
        finishAffinity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_nav_base);
        // An empty VmPolicy turns on no VM checks and replaces any earlier policy.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // savedInstanceState is ignored, so a new gallery fragment is shown on every create.
        showFragment(new GalleryFragment());
    }

}
