/*
 * Lists the files in the VideoCutter_Trimmer subfolder of the public Movies directory, newest
 * first, in a RecyclerView, or shows a text message when there are none, and lets an item be
 * shared through a chooser. On Android M and later the storage permissions are checked first.
 * Loading then happens either straight from checkPermissions or from onRequestPermissionsResult
 * once the request with code 10 comes back. A banner ad is loaded on each resume and destroyed
 * with the activity.
 */
package com.android.pecorder;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.VideoHistoryAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sahani2020.videoCutterTrimmer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class RecordedVideosHistory extends AppCompatActivity implements VideoHistoryAdapter.OnShareListener {

    public RecyclerView recyclerView;
    public TextView noDataView;
    /**
     * Replaced wholesale by loadVideos when the folder can be listed; starts empty.
     */
    public ArrayList<File> videoFiles = new ArrayList<>();
    /**
     * Checked one by one in checkPermissions, where only those not yet granted are requested.
     */
    public String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_download);
        try {
            recyclerView = findViewById(R.id.rv_my_download);
            noDataView = findViewById(R.id.tv_no_data_found);

            // Before M these permissions are granted at install time, so the files are loaded
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkPermissions();
            } else {
                loadVideos();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getSharedPreferences("DoctorProbe", Context.MODE_PRIVATE);

    }

    @Override
    public void onResume() {
        super.onResume();
        // A new ad request is made on every resume; onDestroy calls adView.destroy() only if this has run.
        adView = findViewById(R.id.adView);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);
    }

    public final void loadVideos() {
        try {
            // listFiles returns null when the folder does not exist or cannot be read, which takes
            // the else branch and shows the empty message; every entry is kept, directories
            // included.
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/VideoCutter_Trimmer/");
            File[] imagesFile = folder.listFiles();
            if (imagesFile != null) {
                videoFiles = new ArrayList<>(Arrays.asList(imagesFile));
                // Newest files first
                Collections.sort(videoFiles, new Comparator<File>() {
                    public int compare(File first, File second) {
                        // The long difference is mapped to -1, 0 or 1 instead of being cast to
                        // int, which could overflow; e.g. modified times 5000 and 3000 give 2000,
                        // so -1 puts the 5000 file first.
                        long diff = first.lastModified() - second.lastModified();
                        if (diff > 0) {
                            return -1;
                        } else if (diff == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });

                Rect rect = new Rect();
                TypedArray a = obtainStyledAttributes(new int[]{android.R.attr.listDivider});
                Drawable drawable = a.getDrawable(0);
                if (drawable == null) {
                    Log.w("DividerItem", "@android:attr/listDivider was not set in the theme used for this " +
                            "DividerItemDecoration. Please set that attribute all call setDrawable()");
                }
                a.recycle();
                // A missing recycler_divider throws here; the outer catch prints it, leaving the
                // list and empty-message views as they were.
                if (getDrawable(R.drawable.recycler_divider) == null) {
                    throw new IllegalArgumentException("Drawable cannot be null.");
                }
                rect = new Rect();
                a = obtainStyledAttributes(new int[]{android.R.attr.listDivider});
                drawable = a.getDrawable(0);
                if (drawable == null) {
                    Log.w("DividerItem", "@android:attr/listDivider was not set in the theme used for this " +
                            "DividerItemDecoration. Please set that attribute all call setDrawable()");
                }
                a.recycle();
                recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                recyclerView.setHasFixedSize(false);

                if (videoFiles.size() > 0) {

                    noDataView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // The activity is passed both as the context and as the share listener.
                    RecyclerView.Adapter adapter = new VideoHistoryAdapter(this, videoFiles, this);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                    noDataView.setText("You do not have any trimmed videos");
                    recyclerView.setVisibility(View.GONE);
                }
            } else {
                noDataView.setVisibility(View.VISIBLE);
                noDataView.setText("You do not have any trimmed videos");
                recyclerView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareVideo(File path) {
        try {
            // The authority must match a FileProvider declared for this app and the file must lie
            // under one of its configured paths, or getUriForFile throws IllegalArgumentException,
            // which the catch below prints.
            Uri photoURI = FileProvider.getUriForFile(this,
                    "com.example.videoCutterTrimmer.provider",
                    path);
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("video/*");

            sendIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "");
            // Grants the app picked in the chooser temporary read access to the content URI.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent shareIntent = Intent.createChooser(sendIntent, "Share with");
            startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // 10 is the request code passed by checkPermissions.
            case 10:
                try {
                    // Only the first result is checked: when both permissions were requested that
                    // is READ_EXTERNAL_STORAGE; an empty array, as when the request is
                    // interrupted, falls to the else branch.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        loadVideos();
                    } else {
                        String msg = "";
                        for (String permission : permissions)
                            msg = msg + "\n" + permission;

                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }
    }

    /**
     * Returns false when a request was issued and loading is left to onRequestPermissionsResult;
     * returns true after loading, and also when an exception was caught.
     */
    public final boolean checkPermissions()
    {
        try {
            ArrayList<String> listPermissionsNeeded = new ArrayList<>();
            for (String permission : permissions) {
                int result = ContextCompat.checkSelfPermission(this, permission);
                if (result != PackageManager.PERMISSION_GRANTED)
                    listPermissionsNeeded.add(permission);
            }
            if (!listPermissionsNeeded.isEmpty()) {
                // The array holds only the missing permissions, in the order of the permissions
                // field.
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 10);
                return false;
            }
            loadVideos();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

}
