/*
 * Builds a screen for collecting images and an optional intro and conclusion video, then shows the
 * collected images in a grid. The add button opens a source dialog, and each source starts an
 * activity with a request code. onActivityResult matches that code, decodes the result, and
 * appends it to the static lists mediaItems, bitmapList, selectedBitmaps and selectedUris.
 * GalleryAdapter renders mediaItems and edits all four lists by the same position, so they are
 * expected to stay aligned. Videos are picked or recorded, then sent to ActVideoTrimmer with
 * request code 199. The trimmed clip goes to the intro or conclusion slot named by pendingTarget.
 */
package app.gallery;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.pecorder.ActVideoTrimmer;
import com.android.pecorder.RecordedVideosHistory;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sahani2020.videoCutterTrimmer.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Also acts as the click listener for the delete-all text, add button, next card, link text and
 * video history text; onClick tells them apart by comparing the clicked view with those fields.
 */
public class GalleryFragment extends Fragment implements View.OnClickListener {

    public TextView nameText, videoHistoryText, deleteAllText, addIntroText, addConclusionText, pdfText,
            galleryText, takePhotoText, linkText, offlineInstructionText;
    public GalleryAdapter galleryAdapter;
    public ExtendedFloatingActionButton addFab;
    public FloatingActionButton cameraFab, galleryFab, pdfFab;
    public GridView galleryGrid;
    public RelativeLayout introLayout, conclusionLayout, introText, outroText;
    public ImageView thumbnailView, playIntroButton, deleteIntroButton, playConclusionButton, deleteConclusionButton,
            nextBtn, addImageBtn, ivGalleryIntro, ivGalleryConclusion;
    public CardView nextCard;
    public AdView adView;
    public InterstitialAd interstitialAd;
    /**
     * Static, so set by launchLegacyCamera and visible to every instance; both stay null until
     * that method runs.
     */
    public static String recordingDir = null;
    public static String outputDir = null;
    public RecyclerView.LayoutManager layoutManager;
    public RecyclerView recyclerView;
    public File profileFile = null;

    /**
     * Records the last choice in the source dialog: 0 for camera, 1 for gallery, 2 for PDF; the
     * dialogs set it just before launching the matching picker.
     */
    public int pickSource = 0;
    /**
     * Request code for the permission request in showImageSourceDialog; onRequestPermissionsResult
     * matches it to reopen the source dialog once everything is granted.
     */
    public int permissionRequestCode = 345;
    /**
     * The RESULT_OK branch of onActivityResult compares against this code to keep the returned uri
     * in pendingPhotoUri; the PDF picker itself launches with 99.
     */
    public int pdfRequestCode = 2;

    /**
     * sourcePath is filled by the PDF result; trimmedVideoPath is reset to "" for each image item
     * and set to the trimmed file for video results.
     */
    public String writePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE, readPermission = Manifest.permission.READ_EXTERNAL_STORAGE, sourcePath = "", trimmedVideoPath="";
    /**
     * These four lists are static and shared by every instance; the adapter, rotate and delete
     * steps index them by the same grid position, so an append to one is normally matched in the
     * others.
     */
    public static ArrayList<Bitmap> selectedBitmaps = new ArrayList<>();
    public static ArrayList<Uri> selectedUris = new ArrayList<>();
    public static ArrayList<Bitmap> bitmapList = new ArrayList<>();
    /**
     * The adapter keeps a reference to this exact list object, so it must be changed in place
     * (add, set, remove, clear) rather than reassigned, or the grid stops seeing changes.
     */
    public static ArrayList<MediaItem> mediaItems = new ArrayList<>();
    /**
     * Only checked and shrunk by the adapter's delete buttons; delete-all replaces it with an
     * empty list.
     */
    public static ArrayList<Object> pendingDeletes = new ArrayList<>();
    /**
     * Empty string means the slot has no clip; the 199 result sets them and the delete buttons
     * reset them to "".
     */
    public static String introVideoPath = "", conclusionVideoPath = "";

    public String userName = "";

    public Bundle intentExtras;
    public String loadFlagStatus = "";

    public Button selectVideoBtn, recordVideoBtn, openStorageBtn, playButton;
    public List<String> pathList;
    /**
     * Holds the uri of the last photo target or picked item; the legacy camera result, the crop
     * result and the PDF result all read or write it, so a later launch overwrites an earlier
     * value.
     */
    public Uri pendingPhotoUri;
    /**
     * pendingTarget is "introductory" or "conclusion" and decides which slot receives the next
     * trimmed video; photoFileName is only set by launchLegacyCamera.
     */
    public String photoFileName = null, pendingTarget;

    /**
     * Shared file name for the camera path: launchCamera writes to it and the 1034 result reads it
     * back, so each capture overwrites the previous photo file.
     */
    public String photoFileDefault = "photo.jpg";
    public File imageFile;
    public String mediaType, showcaseLabel = "";

    /**
     * Turns content uris into file paths for the grid preview, the crop button and the PDF result.
     */
    public UriResolver fileResolver;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner is destroyed with its view; onResume loads it again while the view lives.
        if (adView != null) {
            adView.destroy();
        }
    }

    // select video
    public static void pickVideo(GalleryFragment fragment,
                                  final String target) {
        // pendingTarget is stored before the picker starts because onActivityResult for 104 and
        // then 199 has only this field to know which slot the video is for.
        try {
            fragment.pendingTarget = target;
            Intent intent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            intent.setType("video/*");
            // Request code 104 routes the picked video to the trimmer in onActivityResult; if no
            // app can handle the pick, the exception is printed and nothing else happens.
            fragment.startActivityForResult(intent, 104);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public GalleryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_main, container, false);

        // The instance and its fields survive a configuration change, but onCreateView still runs
        // for the new view and repeats the resets below.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // The permission request does not block; the code goes on to load ads and build the view
        // whether or not the user grants it.
        if (ContextCompat.checkSelfPermission(getActivity(), writePermission) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), readPermission) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(getActivity(),new String[] {writePermission,readPermission}, 1);

        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        //for fullscreen ads
        InterstitialAd.load(requireActivity(), getString(R.string.fullScreenInt), adRequest, new InterstitialLoadCallback(this));
        // Creates Movies/VideoCutter_Trimmer early, the folder that the picked and recorded videos
        // are sent to as the trimmer's destination.
        ensureVideoFolder();



        // Initialization is asynchronous; the listener only logs each mediation adapter's
        // description and latency.
        MobileAds.initialize(requireActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("MyApp", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(),
                            status.getLatency()));
                }
            }
        });

        fileResolver = new UriResolver(getActivity());
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        // Fixed output file for the system crop action; the crop button points the cropper at it
        // and the request code 3 result reads it back.
        profileFile = new File(file, "profile.jpg");
        // Every call to onCreateView replaces these static lists, so a new fragment starts empty.
        // mediaItems is cleared further down.
        selectedBitmaps = new ArrayList<>();
        bitmapList = new ArrayList<>();
        selectedUris = new ArrayList<>();
        introVideoPath = "";
        conclusionVideoPath = "";

        final RelativeLayout relativeLayout = view.findViewById(R.id.relativeLarge);//initializing with the ID in xml file
        final LinearLayout ll = view.findViewById(R.id.ll_background);//initializing with the ID
        addFab =  view.findViewById(R.id.add_fab);//initializing with the ID in xml file
        cameraFab = view.findViewById(R.id.add_camera_fab);//initializing with the ID
        galleryFab = view.findViewById(R.id.add_gallery_fab);//initializing with the ID
        pdfFab = view.findViewById(R.id.add_pdf_fab);//initializing with the ID
        takePhotoText = view.findViewById(R.id.tv_takePhoto);//initializing with the ID
        galleryText = view.findViewById(R.id.tv_gallery);//initializing with the ID
        pdfText = view.findViewById(R.id.tv_pdf);//initializing with the ID

        TextView help1 = view.findViewById(R.id.textHistoryTip);

        recyclerView = view.findViewById(R.id.recycle_view_manual);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        cameraFab.setVisibility(View.GONE);
        galleryFab.setVisibility(View.GONE);
        pdfFab.setVisibility(View.GONE);
        takePhotoText.setVisibility(View.GONE);
        galleryText.setVisibility(View.GONE);
        pdfText.setVisibility(View.GONE);


        TextView txtSettings = view.findViewById(R.id.txt_settings);//initializing with the ID

        videoHistoryText = view.findViewById(R.id.tv_video_history);//initializing with the ID
        final TextView proceedText = view.findViewById(R.id.tv_proceed);//initializing with the ID
        videoHistoryText.setOnClickListener(this);

        nameText = view.findViewById(R.id.tv_name);//initializing with the ID
        final ImageView iconLogo = view.findViewById(R.id.iv_logo);//initializing with the ID
        // userName is still "" at this point unless set on the instance beforehand, so the
        // greeting normally reads "Hello, " with no name.
        nameText.setText("Hello, " + userName);
        nameText.startAnimation(AnimationUtils.loadAnimation(
                getActivity(),
                R.anim.bounce_textview_anim));

        deleteAllText = view.findViewById(R.id.tv_delete_all_images);//initializing with the ID
        deleteAllText.setOnClickListener(this);
        galleryGrid = view.findViewById(R.id.gvGallery);//initializing with the ID
        final ImageView iv = view.findViewById(R.id.imgLarge);//initializing with the ID
        introText = view.findViewById(R.id.introText);//initializing with the ID
        outroText = view.findViewById(R.id.outroText);//initializing with the ID
        TextView promoFive = view.findViewById(R.id.tv_add_images);//initializing with the ID
        TextView textSpeed = view.findViewById(R.id.tv_ad_Instruction);//initializing with the ID
        offlineInstructionText = view.findViewById(R.id.tv_ad_Instruction_offline);//initializing with the ID

        nextCard = view.findViewById(R.id.card_next);//initializing with the ID
        nextCard.setOnClickListener(this);
        linkText = view.findViewById(R.id.tv_link);//initializing with the ID
        linkText.setOnClickListener(this);

        addImageBtn = view.findViewById(R.id.iv_add);//initializing with the ID
        nextBtn = view.findViewById(R.id.iv_next);//initializing with the ID
        TextView promoInstruction = view.findViewById(R.id.tv_video_historyShowcase);
        nextBtn.setOnClickListener(this);
        addImageBtn.setOnClickListener(this);

        offlineInstructionText.setVisibility(View.GONE);
        // Cleared in place rather than replaced so that the adapter created below and any earlier
        // reference share the same list object.
        mediaItems.clear();


        //intro video
        ivGalleryIntro = view.findViewById(R.id.ivGalleryintro);//initializing with the ID
        deleteIntroButton = view.findViewById(R.id.iv_deleteintro);//initializing with the ID
        playIntroButton = view.findViewById(R.id.iv_playintro);//initializing with the ID
        addIntroText = view.findViewById(R.id.tv_add_introductoryvideo);//initializing with the ID
        introLayout = view.findViewById(R.id.rl_introvideo);//initializing with the ID


        ivGalleryConclusion = view.findViewById(R.id.ivGalleryconclusion);//initializing with the ID
        deleteConclusionButton = view.findViewById(R.id.iv_deleteconclusion);//initializing with the ID
        playConclusionButton = view.findViewById(R.id.iv_playconclusion);//initializing with the ID
        addConclusionText = view.findViewById(R.id.tv_add_conclusionvideo);//initializing with the ID
        conclusionLayout = view.findViewById(R.id.rl_conclusionvideo);//initializing with the ID

        selectVideoBtn = view.findViewById(R.id.selectVideoBtn);//initializing with the ID
        recordVideoBtn = view.findViewById(R.id.RecordVideoBtn);//initializing with the ID
        openStorageBtn = view.findViewById(R.id.openStorage);//initializing with the ID
        playButton = view.findViewById(R.id.btnPlay);//initializing with the ID
        adView = view.findViewById(R.id.adView);

        // The conclusion slot starts in its empty state; the 199 result with pendingTarget
        // "conclusion" reveals conclusionLayout and hides this prompt.
        addConclusionText.setVisibility(View.VISIBLE);
        conclusionLayout.setVisibility(View.GONE);
        outroText.setVisibility(View.GONE);

        // Selecting a video always targets the intro slot; the folder is ensured first because the
        // trimmer is later told to write into it.
        selectVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(getActivity(),writePermission)!= PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(),readPermission) != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(getActivity(), new String[] {writePermission,readPermission}, 1);

                ensureVideoFolder();

                pickVideo(GalleryFragment.this, "introductory");
            }
        });

        recordVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(getActivity(),writePermission)!= PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(),readPermission) != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(getActivity(), new String[] {writePermission,readPermission}, 1);

                ensureVideoFolder();
                // Request code 1044 is handled like a picked video and sent to the trimmer; the
                // extra is the platform's duration limit, in seconds. pendingTarget is left as it
                // was, so the trimmed clip goes to whichever slot the last pick or play chose.
                GalleryFragment.this.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra("android.intent.extra.durationLimit", 1000), 1044);
            }
        });

        // Opens the recorded-videos history screen; nothing comes back, so there is no request
        // code.
        openStorageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(getActivity(),writePermission)!= PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(),readPermission) != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(getActivity(), new String[] {writePermission,readPermission}, 1);

                ensureVideoFolder();
                Intent historyIntent = new Intent(getActivity(), RecordedVideosHistory.class);
                startActivity(historyIntent);
            }
        });



        // Clearing introVideoPath marks the slot empty; the old thumbnail stays in ivGalleryIntro
        // but is hidden with introLayout until a new clip is set.
        deleteIntroButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addIntroText.setVisibility(View.VISIBLE);
                introLayout.setVisibility(View.GONE);
                introText.setVisibility(View.GONE);
                introVideoPath = "";
            }
        });

        // Mirrors the intro delete: the path is reset and the add prompt shown again, so the next
        // pick can fill the slot.
        deleteConclusionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addConclusionText.setVisibility(View.VISIBLE);
                conclusionLayout.setVisibility(View.GONE);
                outroText.setVisibility(View.GONE);
                conclusionVideoPath = "";

            }
        });

        // Reopens the current intro clip in the trimmer with already_trimmed_video set; because
        // pendingTarget is set first, a result with code 199 replaces the intro slot with the new
        // trim.
        playIntroButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingTarget = "introductory";
                Intent intent = new Intent(getActivity(), ActVideoTrimmer.class);
                intent.putExtra("video_path", introVideoPath);
                intent.putExtra("hide_player_seekbar", false);
                intent.putExtra("destination", "/storage/emulated/0/DCIM/TESTFOLDER");
                intent.putExtra("already_trimmed_video", true);
                startActivityForResult(intent, 199);
                Log.d("videopathIntro", introVideoPath);
            }
        });

        // Same as the intro play button but for the conclusion slot; the returned trim replaces
        // conclusionVideoPath.
        playConclusionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingTarget = "conclusion";
                Intent intent = new Intent(getActivity(), ActVideoTrimmer.class);
                intent.putExtra("video_path", conclusionVideoPath);
                intent.putExtra("hide_player_seekbar", false);
                intent.putExtra("destination", "/storage/emulated/0/DCIM/TESTFOLDER");
                intent.putExtra("already_trimmed_video", true);
                startActivityForResult(intent, 199);
            }
        });



        // Adapter and fragment share mediaItems, so every handler that appends to or removes from
        // that list must call notifyDataSetChanged to refresh the grid.
        galleryAdapter = new GalleryAdapter(getActivity(), mediaItems);
        galleryGrid.setVerticalSpacing(30);
        galleryGrid.setAdapter(galleryAdapter);



        // Tapping a cell opens a dialog with a large preview; Glide loads the item's stored uri
        // string directly.
        galleryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                final Dialog nagDialog = new Dialog(getActivity());
                nagDialog.setContentView(R.layout.full_screen_layout);
                nagDialog.setTitle("");
                ImageView ivPreview = nagDialog.findViewById(R.id.my_image);

                fileResolver.getPath(Uri.parse(mediaItems.get(position).path));
                Glide.with(getActivity()).load(mediaItems.get(position).path)
                        .into(ivPreview);
                Log.d("image_pos", mediaItems.get(position).path);
                Button btnClose = nagDialog.findViewById(R.id.dialogButtonOK);

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nagDialog.dismiss();
                    }
                });
                nagDialog.show();
            }
        });
        // Reads loadFlagStatus from the host activity's launch extras; in this code it is only
        // logged.
        intentExtras = getActivity().getIntent().getExtras();
        if (intentExtras != null) {
            loadFlagStatus = intentExtras.getString("loadFlagStatus");
            Log.d("flag_status", String.valueOf(loadFlagStatus));
        }
        // Tapping the intro prompt goes straight to the picker with target "introductory", without
        // the folder check that selectVideoBtn runs.
        addIntroText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(getActivity(),writePermission)!= PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(),readPermission) != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(getActivity(), new String[] {writePermission,readPermission}, 1);

                pickVideo(GalleryFragment.this, "introductory");
            }
        });

        // Same as the intro prompt but targets the conclusion slot.
        addConclusionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(getActivity(),writePermission)!= PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(),readPermission) != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(getActivity(), new String[] {writePermission,readPermission}, 1);

                pickVideo(GalleryFragment.this, "conclusion");
            }
        });
        return  view;
    }

    @Override
    public void onResume() {
        super.onResume();

        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        // The banner is reloaded on every resume; onDestroyView destroys it when the view goes
        // away.
        adView.loadAd(adRequest);

        // The full-screen ad is shown only when the trimmer has set its static adFlag to "1" and
        // the asynchronous load has already stored an ad.
        if (ActVideoTrimmer.adFlag.equals("1")) {
            if (interstitialAd != null) {
                interstitialAd.show(requireActivity());
                // The callback object receives this fragment so it can react to the ad's
                // full-screen events.
                interstitialAd.setFullScreenContentCallback(new FullScreenAdCallback(this));
            }
        }
    }

    // Small sampled bitmap for a content uri
    public Bitmap decodeSampledBitmap(Uri selectedImage) throws IOException {
        // Two passes over the same uri: the first reads only the size, and the second opens a new
        // stream because the first one was consumed and closed.
        InputStream input = getActivity().getContentResolver().openInputStream(selectedImage);
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeStream returns no bitmap and fills outWidth and
        // outHeight; both stay -1 if the data cannot be decoded.
        o.inJustDecodeBounds = true;
        o.inDither = true;
        o.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(input, null, o);

        input.close();

        int scale = 1;


        // On an unreadable image both sizes are -1, the decode is skipped, and the method returns
        // null; the callers then leave the item out of the grid.
        if (!(o.outHeight == -1 || o.outWidth == -1)) {
            int dimension = o.outHeight > o.outWidth ? o.outHeight : o.outWidth;
            double widthHeightRatio = 1;

            if (dimension > 140) {
                // Integer division happens before the value is widened to double, so the ratio is
                // already whole: for a 1000x800 image, 1000 / 140 = 7.
                widthHeightRatio = dimension / 140;
            }
            BitmapFactory.Options optionsOut = new BitmapFactory.Options();
            // highestOneBit rounds the ratio down to a power of two, which inSampleSize expects: 7
            // becomes 4, so the 1000x800 image decodes at about 250x200.
            scale = Integer.highestOneBit((int) Math.floor(widthHeightRatio));
            // Images with a longer side of 140 or less keep ratio 1 and scale 1, and a ratio below
            // 1 would floor to 0; this guard keeps inSampleSize at least 1.
            if (scale == 0) {
                scale = 1;
            }
            optionsOut.inSampleSize = scale;
            optionsOut.inDither = true;
            optionsOut.inPreferredConfig = Bitmap.Config.ARGB_8888;
            input = getActivity().getContentResolver().openInputStream(selectedImage);
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, optionsOut);
            input.close();

            return bitmap;
        }
        return null;

    }

    public final void openHelpLink() {

        // Opens the help page in a custom tab tinted with colorPrimary; launching is pinned to the
        // package in CHROME_PACKAGE, and a launch failure propagates to the caller, where
        // onOptionsItemSelected catches it.
        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        intentBuilder.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        CustomTabsIntent customTabsIntent = intentBuilder.build();
        customTabsIntent.intent.setPackage(CHROME_PACKAGE);
        customTabsIntent.launchUrl(getActivity(), Uri.parse("https://www.gamezop.com/?id=YOUR_GAMEZOP_ID"));
    }

    private static final String CHROME_PACKAGE = "com.android.chrome";

    /**
     * On API 23 and later, the source dialog appears only when camera, both storage permissions
     * and audio are all granted; otherwise only the missing ones are requested. Older versions
     * show the dialog at once.
     */
    public final void showImageSourceDialog() {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // All four permissions must be granted here; any single missing one sends control
                // to the request branch below.
                if ( getActivity().checkSelfPermission(Manifest.permission.CAMERA) ==  PackageManager.PERMISSION_GRANTED &&  getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==  PackageManager.PERMISSION_GRANTED &&  getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==  PackageManager.PERMISSION_GRANTED &&  getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) ==  PackageManager.PERMISSION_GRANTED) {
                    try {
                        final CharSequence[] options = { "Take Photo", "Choose from Gallery", "Choose from PDF" ,"Cancel" };
                        AlertDialog.Builder abc = new AlertDialog.Builder(getActivity());
                        abc.setTitle("Add Photo!");

                        // Choices are matched by their label text, so a label change must be made
                        // in this array, the legacy copy below and the copy in
                        // onRequestPermissionsResult together.
                        abc.setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    if (options[which].equals("Take Photo")) {
                                        pickSource = 0;
                                        // On API 23 and later the camera writes through a
                                        // FileProvider uri and returns with 1034, and the gallery
                                        // returns with 108.
                                        launchCamera();
                                    } else if (options[which].equals("Choose from Gallery")) {
                                        pickSource = 1;
                                        openMultiImagePicker();
                                    } else if (options[which].equals("Choose from PDF")) {
                                        pickSource = 2;
                                        openPdfPicker();
                                    } else if (options[which].equals("Cancel")) {
                                        dialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        abc.show();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                } else {
                    // Collects only the permissions not yet granted, so the system prompt asks for
                    // just those; for example, if only the camera is missing, the array holds one
                    // entry.
                    ArrayList<String> permissionList = new ArrayList<>();
                    if ( getActivity().checkSelfPermission(Manifest.permission.CAMERA) !=  PackageManager.PERMISSION_GRANTED)
                        permissionList.add(Manifest.permission.CAMERA);

                    if ( getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=  PackageManager.PERMISSION_GRANTED)
                        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);

                    if ( getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=  PackageManager.PERMISSION_GRANTED)
                        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if ( getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) !=  PackageManager.PERMISSION_GRANTED)
                        permissionList.add(Manifest.permission.RECORD_AUDIO);

                    int size = permissionList.size();
                    String[] permissions = new String[size];

                    int i=0;
                    // Copies the list into a String[] because requestPermissions takes an array; i
                    // tracks the next free slot.
                    for (String s:permissionList) {
                        permissions[i] = s;
                        i++;
                    }

                    // Only the missing permissions are requested. Their result arrives with
                    // permissionRequestCode and shows the source dialog.
                    requestPermissions(permissions, permissionRequestCode);
                }
            } else {
                // Below API 23 permissions are granted at install, so the dialog opens without
                // checks and uses the legacy camera (result code 1) and the gallery picker (108).
                final CharSequence[] options = { "Take Photo", "Choose from Gallery", "Choose from PDF" ,"Cancel" };
                AlertDialog.Builder abc = new AlertDialog.Builder(getActivity());
                abc.setTitle("Add Photo!");

                abc.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (options[which].equals("Take Photo")) {
                                pickSource = 0;
                                launchLegacyCamera();
                            } else if (options[which].equals("Choose from Gallery")) {
                                pickSource = 1;
                                openImagePicker();
                            } else if (options[which].equals("Choose from PDF")) {
                                pickSource = 2;
                                openPdfPicker();
                            } else if (options[which].equals("Cancel")) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                abc.show();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try{
            int id = item.getItemId();
            // The help item opens the custom tab and the settings item is consumed with no action;
            // any other id returns false so the host can handle it.
            if(id == R.id.help){
                openHelpLink();
                return true;
            }
            if(id == R.id.settings){
                return true;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // menu.clear() drops the items added by this first inflate, so the menu ends with the
        // single set from the inflater passed in.
        getActivity().getMenuInflater().inflate(R.menu.menu_item, menu);
        menu.clear();
        inflater.inflate(R.menu.menu_item, menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any single denial stops the whole handler; an empty grantResults, as when a request is
        // cancelled, leaves deniedFound false and counts as granted.
        boolean deniedFound = false;
        try {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; ++i) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        deniedFound = true;
                        break;
                    }
                }
            }
            if (!deniedFound) {
                // Answers the request from showImageSourceDialog by opening the same source dialog
                // now that all permissions are in place.
                if (requestCode == permissionRequestCode) {
                    final CharSequence[] options = { "Take Photo", "Choose from Gallery", "Choose from PDF" ,"Cancel" };
                    AlertDialog.Builder abc = new AlertDialog.Builder(getActivity());
                    abc.setTitle("Add Photo!");

                    abc.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (options[which].equals("Take Photo")) {
                                    pickSource = 0;
                                    launchCamera();
                                } else if (options[which].equals("Choose from Gallery")) {
                                    pickSource = 1;
                                    openMultiImagePicker();
                                } else if (options[which].equals("Choose from PDF")) {
                                    pickSource = 2;
                                    openPdfPicker();
                                } else if (options[which].equals("Cancel")) {
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    abc.show();
                }else{
                    if (pickSource == 1 && pickSource == 3) {
                        try {
                            openImagePicker();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    } else {
                        launchLegacyCamera();
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
// capture a photo with the legacy camera
    public final void launchLegacyCamera() {
        try {
            // recordingDir and outputDir are static, so this call also sets them for every other
            // instance; mkdirs creates both levels if missing.
            recordingDir = Environment.getExternalStorageDirectory().toString() + "/PeCorder";
            outputDir = recordingDir + "/" + "PeCorder";
            new File(outputDir).mkdirs();
            photoFileName = "image.png";
            File imagePath = new File(outputDir+"/"+photoFileName);

            Intent startIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera is told to write to temp1.jpg in the public Pictures folder; the result
            // handler for code 1 decodes that file through pendingPhotoUri.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"temp1.jpg");
            // A plain file uri is stored so the result can rebuild the File with getPath; a later
            // launch overwrites it.
            pendingPhotoUri = Uri.fromFile(file);
            startIntent.putExtra(MediaStore.EXTRA_OUTPUT, pendingPhotoUri);
            // Request code 1 is handled with the camera's 1034 in onActivityResult, which adds the
            // photo at pendingPhotoUri to the grid.
            startActivityForResult(startIntent, 1);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Creates only the last folder level under the public Movies directory, which must already
     * exist; the log line runs whether the folder existed or was just made.
     */
    public void ensureVideoFolder() {
        String path = Environment.
                getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) +"/VideoCutter_Trimmer/";
        File folder = new File(path);

        boolean file_exists = folder.exists();

        if (!file_exists)
            file_exists = folder.mkdir();

        if (file_exists)
            Log.d("Folder", "Already Created");
    }

    /**
     * Reads the size first, then decodes a second stream with a power-of-two sample size so that
     * neither side drops below 512 after sampling; returns null if either read fails.
     */
    public final Bitmap decodeSampledFile(File imgFile) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options o1 = new BitmapFactory.Options();
            o1.inJustDecodeBounds = true;
            try (FileInputStream boundsInput = new FileInputStream(imgFile)) {
                BitmapFactory.decodeStream(boundsInput, null, o1);
            }
            int REQUIRED_SIZE = 512;

            int width_tmp = o1.outWidth, height_tmp = o1.outHeight;
            int scale = 1;
            // Halving stops once another halving would take either side under 512: a 4000x3000
            // image goes to 2000x1500, then 1000x750, and stops with scale 4.
            while (width_tmp / 2 >= REQUIRED_SIZE
                    && height_tmp / 2 >= REQUIRED_SIZE) {
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            try (FileInputStream input = new FileInputStream(imgFile)) {
                bitmap = BitmapFactory.decodeStream(input, null, o2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
// select Image from Gallery
    public final void openImagePicker() {
        try {
            Intent galleryIntent = new Intent();
            galleryIntent.setType("image/*");
            galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), 108);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try{
            // Gallery result: one image arrives as getData and several as ClipData. Each image is
            // decoded twice, as a small thumbnail for the grid and at full size for
            // selectedBitmaps.
            if( requestCode == 108 ) {
                try {
                    //When an Image is picked
                    if (resultCode == Activity.RESULT_OK && null != data) {
                        // Get the Image from data
                        String[] filePathColumn = {"_data"};
                        // pathList is rebuilt on each gallery result and only the multi-select
                        // branch below fills it.
                        pathList = new ArrayList<String>();
                        final ArrayList<Uri> mArrayUri;

                        if(data.getData() != null){
                            Uri mImageUri = data.getData();

                            // Get the cursor
                            try (Cursor cursor = getActivity().getContentResolver().query(mImageUri,
                                    filePathColumn, null, null, null)) {
                                // Move to first row
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                lastDataPath = cursor.getString(columnIndex);
                            }
                            mArrayUri = new ArrayList<Uri>();
                            mArrayUri.add(mImageUri);
                            // The list holds the single uri, so this loop runs once.
                            for (int i = 0; i < mArrayUri.size(); i++) {
                                Bitmap bitmap = decodeSampledBitmap(mArrayUri.get(i));
                                // Only a decodable thumbnail adds to bitmapList and mediaItems,
                                // while selectedUris below always gets the uri, and
                                // selectedBitmaps gets the full bitmap only when it decodes.
                                if (bitmap != null) {
                                    bitmapList.add(bitmap);
                                    mediaType = "image";
                                    trimmedVideoPath = "";
                                    mediaItems.add(new MediaItem(mediaType,trimmedVideoPath,bitmap,mImageUri.toString()));
                                }

                                Bitmap imga = MediaStore.Images.Media.getBitmap( getActivity().getContentResolver(), mArrayUri.get(i));
                                if(imga != null)
                                    selectedBitmaps.add(imga);
                                selectedUris.add(mArrayUri.get(i));
                            }
                            galleryAdapter.notifyDataSetChanged();
                            galleryGrid.setVerticalSpacing(30);
                            ((ViewGroup.MarginLayoutParams)galleryGrid.getLayoutParams()).setMargins(0, 0, 0, 0);
                            // Adding images shows both video prompts again, including a slot that
                            // already holds a clip.
                            addIntroText.setVisibility(View.VISIBLE);
                            addConclusionText.setVisibility(View.VISIBLE);

                        }else {
                            if (data.getClipData() != null) {
                                ClipData mClipData = data.getClipData();
                                mArrayUri = new ArrayList<>();
                                // Same steps as the single-image branch, repeated for each
                                // selected item, with each file path also recorded in pathList.
                                for (int i = 0; i < mClipData.getItemCount(); i++) {

                                    ClipData.Item item = mClipData.getItemAt(i);
                                    Uri uri = item.getUri();
                                    mArrayUri.add(uri);
                                    // Get the cursor
                                    try (Cursor cursor = getActivity().getContentResolver().query(uri,
                                            filePathColumn, null, null, null)) {
                                        //Move to first row
                                        cursor.moveToFirst();
                                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                        lastDataPath = cursor.getString(columnIndex);
                                        pathList.add(lastDataPath);
                                    }

                                    Bitmap bitmap = decodeSampledBitmap(uri);
                                    if (bitmap != null) {
                                        bitmapList.add(bitmap);
                                        mediaType = "image";
                                        trimmedVideoPath = "";
                                        mediaItems.add(new MediaItem(mediaType,trimmedVideoPath,bitmap,uri.toString()));
                                    }
                                    Bitmap imga = MediaStore.Images.Media.getBitmap( getActivity().getContentResolver(), uri);
                                    if(imga != null)
                                        selectedBitmaps.add(imga);
                                    selectedUris.add(uri);

                                    // The adapter is refreshed inside the loop, so the grid
                                    // redraws after each image added.
                                    galleryAdapter.notifyDataSetChanged();
                                    galleryGrid.setVerticalSpacing(30);
                                    ((ViewGroup.MarginLayoutParams)galleryGrid.getLayoutParams()).setMargins(0, 0, 0, 0);
                                }
                                Log.v("LOG_TAG", "Selected Images" + mArrayUri.size());
                                addIntroText.setVisibility(View.VISIBLE);
                                addConclusionText.setVisibility(View.VISIBLE);
                            }

                        }}else
                    {
                        // Shown for a cancelled pick or an OK result with no data.
                        Toast.makeText(getActivity(), "You haven't picked Image",
                                Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            else if( requestCode == 104 ) {
                try{
                    playButton.setVisibility(View.GONE);
                    // A picked video's file path comes from the _data column; a null path skips
                    // the trimmer, and a null intent or cursor throws into the catch and ends the
                    // step.
                    Uri selectedImageUri = data.getData();
                    String selectedImagePath;
                    String[] filePathColumn = {"_data"};

                    try (Cursor cursor = getActivity().getContentResolver().query(selectedImageUri, filePathColumn, null, null, null)) {
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        selectedImagePath = cursor.getString(columnIndex);
                    }

                    Log.d("SelectedVideoPath", selectedImagePath);
                    if(selectedImagePath != null){
                        try {
                            Toast.makeText(getActivity(), "" + selectedImagePath, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), ActVideoTrimmer.class);
                            intent.putExtra("video_path", selectedImagePath);
                            intent.putExtra("hide_player_seekbar", false);
                            // The trimmer writes into the folder made by ensureVideoFolder and
                            // returns the new file with request code 199.
                            intent.putExtra("destination", "/storage/emulated/0/Movies/VideoCutter_Trimmer");
                            intent.putExtra("already_trimmed_video", false);
                            startActivityForResult(intent, 199);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }
            else if( requestCode == 1044 ) {
                // Recorded videos follow the same path as picked ones: resolve the file path, then
                // send it to the trimmer with code 199.
                try {
                    playButton.setVisibility(View.GONE);
                    Uri selectedImageUri = data.getData();
                    String selectedImagePath;
                    String[] filePathColumn = {"_data"};

                    try (Cursor cursor = getActivity().getContentResolver().query(selectedImageUri, filePathColumn, null, null, null)) {
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        selectedImagePath = cursor.getString(columnIndex);
                    }

                    Log.d("SelectedVideoPath", selectedImagePath);
                    if(selectedImagePath != null) {
                        Toast.makeText(getActivity(), "" + selectedImagePath, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getActivity(), ActVideoTrimmer.class);
                        intent.putExtra("video_path", selectedImagePath);
                        intent.putExtra("hide_player_seekbar", false);
                        intent.putExtra("destination", "/storage/emulated/0/Movies/VideoCutter_Trimmer");
                        intent.putExtra("already_trimmed_video", false);
                        startActivityForResult(intent, 199);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }
            else if(requestCode == 199 && resultCode == Activity.RESULT_OK){
                // The trimmer returns its output path in trimmed_video_path; the same string is
                // parsed for playback, turned into a thumbnail and stored in the chosen slot.
                Uri myUri = Uri.parse(data.getStringExtra("trimmed_video_path"));
                Log.d("Vie","Trimmed path:: " + myUri);

                // MINI_KIND gives a small frame from the clip; the call returns null if the file
                // cannot be read, and the slot then shows no image.
                Bitmap bmp = ThumbnailUtils.createVideoThumbnail(data.getStringExtra("trimmed_video_path"), MediaStore.Video.Thumbnails.MINI_KIND);
                mediaType = "video";
                trimmedVideoPath = data.getStringExtra("trimmed_video_path");
                // equalsIgnoreCase on pendingTarget decides the slot; any value other than the two
                // names hides the play button and stores nothing.
                if (pendingTarget.equalsIgnoreCase("conclusion")) {
                    conclusionVideoPath = trimmedVideoPath;
                    ivGalleryConclusion.setImageBitmap(bmp);
                    conclusionLayout.setVisibility(View.VISIBLE);
                    outroText.setVisibility(View.VISIBLE);
                    addConclusionText.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                    // The listener replaces any earlier one, so the play button always opens the
                    // most recent trim. setDataAndType replaces the constructor's uri with myUri,
                    // which is the same path.
                    playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(trimmedVideoPath));
                            intent.setDataAndType(myUri, "video/mp4");
                            startActivity(intent);
                        }
                    });
                }
                else if(pendingTarget.equalsIgnoreCase("introductory")) {
                    introVideoPath = trimmedVideoPath;
                    ivGalleryIntro.setImageBitmap(bmp);
                    introLayout.setVisibility(View.VISIBLE);
                    introText.setVisibility(View.VISIBLE);
                    addIntroText.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(trimmedVideoPath));
                            intent.setDataAndType(myUri, "video/mp4");
                            startActivity(intent);
                        }
                    });
                }
                else {
                    playButton.setVisibility(View.GONE);
                }
            }
            else if( requestCode == 1046 ) {
                if(data !=null){
                    Uri mImageUri = data.getData();
                    // pendingPhotoUri takes the picked uri so the appended item and selectedUris
                    // both refer to it.
                    pendingPhotoUri = data.getData();

                    // Decodes at full size from the file path in the _data column; a null bitmap
                    // keeps the item out of the grid, but the uri is still added below.
                    Bitmap imgBitmap = decodeFromMediaUri(mImageUri);
                    if (imgBitmap != null) {
                        bitmapList.add(imgBitmap);
                        selectedBitmaps.add(imgBitmap);
                        mediaType = "image";
                        trimmedVideoPath = "";
                        mediaItems.add(new MediaItem(mediaType,trimmedVideoPath,imgBitmap,pendingPhotoUri.toString()));
                        galleryAdapter.notifyDataSetChanged();
                    }

                    selectedUris.add(pendingPhotoUri);
                }
            }
            else if( requestCode == 1034 || requestCode == 1 ) {
                if (resultCode == Activity.RESULT_OK) {
                    // Code 1 is the legacy camera, which wrote its photo to pendingPhotoUri.
                    Uri mImageUri = requestCode == 1 ? pendingPhotoUri : Uri.fromFile(getPictureFile(photoFileDefault));

                    // The legacy photo is sampled so neither side falls under 512, while the
                    // camera photo is scaled against the screen size in decodeScaledPicture.
                    Bitmap imgBitmap = requestCode == 1 ? decodeSampledFile(new File(pendingPhotoUri.getPath())) : decodeScaledPicture(photoFileDefault);
                    if (imgBitmap != null) {
                        bitmapList.add(imgBitmap);
                        selectedBitmaps.add(imgBitmap);
                        mediaType = "image";
                        trimmedVideoPath = "";
                        mediaItems.add(new MediaItem(mediaType,trimmedVideoPath,imgBitmap,mImageUri.toString()));
                        galleryAdapter.notifyDataSetChanged();
                    }
                    // The uri is added even when decoding failed, so selectedUris can get an entry
                    // that the other lists lack.
                    selectedUris.add(mImageUri);


                    addIntroText.setVisibility(View.VISIBLE);
                    addConclusionText.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getActivity(), "Picture wasn't taken!",
                            Toast.LENGTH_SHORT).show();
                }
            }
            else if( resultCode == Activity.RESULT_OK ) {
                if (requestCode == pdfRequestCode) {
                    // Keeps the uri returned for pdfRequestCode in pendingPhotoUri and does
                    // nothing else.
                    pendingPhotoUri = data.getData();
                }
                else if (requestCode == 3) {

                    try {
                        // Crop result: the cropped image in profileFile is appended as a new grid
                        // item; the source image stays in place.
                        if (profileFile.exists()) {
                            Bitmap imgBitmap = decodeSampledFile(profileFile);
                            bitmapList.add(imgBitmap);
                            selectedBitmaps.add(imgBitmap);
                            mediaType = "image";
                            trimmedVideoPath = "";
                            // pendingPhotoUri was set to profileFile's uri by the crop button, so
                            // this item points at the cropped file.
                            mediaItems.add(new MediaItem(mediaType,trimmedVideoPath,imgBitmap,pendingPhotoUri.toString()));
                            galleryAdapter.notifyDataSetChanged();
                            selectedUris.add(pendingPhotoUri);
                        } else {
                            Toast.makeText(getActivity(), "Error while save image", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else if( requestCode == 99 ) {
                    Objects.requireNonNull(data);
                    Uri PdfUri = data.getData();
                    // Resolves the picked PDF's uri to a file path through the resolver; the path
                    // is only logged.
                    sourcePath = fileResolver.getDriveFilePath(PdfUri);
                    Objects.requireNonNull(PdfUri);
                    String path = PdfUri.getPath();
                    Objects.requireNonNull(path);
                    Log.d("Path???", path);
                    BufferedReader reader = null;
                    try {
                        InputStream is = getActivity().getContentResolver().openInputStream(PdfUri);
                        reader = new BufferedReader(new InputStreamReader(is));
                        StringBuilder out = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            out.append(line);
                        }
                        Log.d("source_path", String.valueOf(sourcePath));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }finally {
                        if (reader != null){
                            try {
                                reader.close();
                            }catch (IOException e){
                                e.printStackTrace();
                            }}}}
                else if( requestCode ==  138) {
                    // The returning activity passes the image uris as strings under the arraylist
                    // extra.
                    Bundle extras = data.getExtras();
                    List<String> imagesEncodedList = (ArrayList<String>) extras.get("arraylist");
                    Log.d("imagesEncodedList", String.valueOf(imagesEncodedList));

                    pathList = new ArrayList<String>();
                    if (imagesEncodedList != null && imagesEncodedList.size() > 0) {
                        for (int i = 0; i < imagesEncodedList.size(); i++) {

                            Uri uri = Uri.parse(imagesEncodedList.get(i));

                            Bitmap bitmap = null;
                            try {
                                bitmap = decodeSampledBitmap(uri);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if (bitmap != null) {
                                bitmapList.clear();
                                bitmapList.add(bitmap);
                                bitmapList.remove(0);
                            }

                            Bitmap imga = null;
                            try {
                                imga = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if(imga != null) {
                                selectedBitmaps.add(imga);
                                selectedBitmaps.remove(0);
                            }
                            selectedUris.add(uri);
                        }
                        galleryAdapter.notifyDataSetChanged();
                        galleryGrid.setVerticalSpacing(30);
                        ((ViewGroup.MarginLayoutParams)galleryGrid.getLayoutParams()).setMargins(0, 0, 0, 0);
                        try {
                            final FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                            // Detaching and attaching in one transaction rebuilds this fragment's
                            // view, running onCreateView again.
                            transaction.detach(this);
                            transaction.attach(this);
                            transaction.commit();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Written by the gallery result handler with the _data path of the last image it queried.
     */
    public String lastDataPath;

    /**
     * Rebuilds the same path as getPictureFile, then sets inSampleSize to the smaller of the width
     * and height ratios between the photo and the display.
     */
    public final Bitmap decodeScaledPicture(String photoFileName) {
        File mediaStorageDir = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()){
            Log.d("", "failed to create directory");
        }
        // Return the file target for the photo based on filename
        String path = mediaStorageDir.getPath() + File.separator + photoFileName;
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int targetHeight = metrics.heightPixels;
        int targetWidth = metrics.widthPixels;

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bmOptions);
        int photoWidth = bmOptions.outWidth;
        int photoHeight = bmOptions.outHeight;

        // Integer ratios: a 4000x3000 photo on a 1080x2340 screen gives min(3, 1) = 1, so it
        // decodes at full size. A photo smaller than the screen gives 0, which BitmapFactory
        // treats like 1.
        int scaleFactor = Math.min(photoWidth / targetWidth, photoHeight / targetHeight);
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        return BitmapFactory.decodeFile(path, bmOptions);
    }

    /**
     * Full-size decode by file path from the _data column; no sampling is applied, so large photos
     * are decoded at their full size.
     */
    public final Bitmap decodeFromMediaUri(Uri selectedImageUri) {

        String selectedImagePath;
        String[] filePathColumn = { "_data" };

        try (Cursor cursor = getActivity().getContentResolver().query(selectedImageUri,
                filePathColumn, null, null, null)) {
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            selectedImagePath = cursor.getString(columnIndex);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(selectedImagePath);
        return bitmap;
    }


    /**
     * Files live in the app's own external Pictures folder; launchCamera and decodeScaledPicture
     * reach the same file through this path.
     */
    public File getPictureFile(String photoFileName) {
        File mediaStorageDir = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "");
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()){
            Log.d("", "failed to create directory");
        }
        return new File(mediaStorageDir.getPath() + File.separator + photoFileName);
    }

    public void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageFile = getPictureFile(photoFileDefault);
        // The authority must match a FileProvider declared for this app, or getUriForFile throws;
        // the content uri lets the camera app write into the private folder.
        Uri photoUri = FileProvider.getUriForFile(getActivity(), "com.example.videoCutterTrimmer.provider", imageFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // If no camera app can handle the intent, nothing starts and no message is shown.
        if (intent.resolveActivity( getActivity().getPackageManager()) != null) {
            startActivityForResult(intent, 1034);
        }
    }

    /**
     * Request code 99 handles the pick in the RESULT_OK branch of onActivityResult.
     */
    public void openPdfPicker() {
        Intent intent = new Intent();
        intent.setType("application/pdf");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select PDF"), 99);
    }

    /**
     * Same intent as openImagePicker but without the try block, so a failure reaches the dialog's
     * catch.
     */
    public void openMultiImagePicker() {
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), 108);
    }


    @Override
    public void onClick(View v) {
       try{
           if(v == linkText){
               // the link has no action
           } else if(v == deleteAllText){

               offlineInstructionText.setVisibility(View.GONE);
               // The three lists are replaced with new ones and only mediaItems is emptied in
               // place; the intro and conclusion slots are left as they are.
               selectedBitmaps = new ArrayList<>();
               bitmapList = new ArrayList<>();
               selectedUris = new ArrayList<>();
               pendingDeletes=new ArrayList<>();
               // mediaItems is the adapter's own list, so it is cleared in place
               mediaItems.clear();
               galleryAdapter.notifyDataSetChanged();
           } else if(v == addImageBtn){
               showImageSourceDialog();
           } else if(v == nextCard){
               // Proceeding requires at least one full-size bitmap; a video slot alone does not
               // count.
               if(selectedBitmaps.size()>0) {
                   addFab.extend();
               }else{
                   Toast.makeText(getActivity(), "Please select at least one image to proceed", Toast.LENGTH_SHORT).show();
               }
           }
           else if(v == videoHistoryText){
               Intent intent  =new Intent(getActivity(), RecordedVideosHistory.class);
               startActivity(intent);
           }
       }catch (Exception ex){
           ex.printStackTrace();
       }

    }


//show the list of images
    public class GalleryAdapter extends BaseAdapter {

        /**
         * These fields are overwritten on every getView call; each listener uses the final
         * position parameter instead, so the fields only hold the most recent row's views.
         */
        public LayoutInflater inflater;
        public ImageView deleteImageButton;
        public ImageView rotateButton;
        public ImageView cropButton;
        public ImageView deleteVideoButton;
        public ImageView playVideoButton;
        public Context context;
        /**
         * The same list object as the fragment's static mediaItems, so changes made through either
         * name show up in both.
         */
        public ArrayList<MediaItem> items;

        public GalleryAdapter(Context context, ArrayList<MediaItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView( final int position, View convertView, ViewGroup parent) {
            // get layout from gv_item.xml
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on each call and convertView is not reused; this also
            // overwrites the fragment's thumbnailView field.
            convertView = inflater.inflate(R.layout.gv_item, parent, false);
            thumbnailView = convertView.findViewById(R.id.ivGallery);
            ImageView videoThumbnail = (ImageView) convertView.findViewById(R.id.ivGallery_video);

            deleteImageButton = convertView.findViewById(R.id.iv_delete);
            deleteImageButton.bringToFront();
            deleteVideoButton = convertView.findViewById(R.id.iv_delete_video);
            playVideoButton = convertView.findViewById(R.id.iv_play);
            rotateButton = convertView.findViewById(R.id.iv_rotate);
            cropButton = convertView.findViewById(R.id.iv_crop);
            RelativeLayout rotateLayout = convertView.findViewById(R.id.rl_imagelayout);
            RelativeLayout rl_videolayout = convertView.findViewById(R.id.rl_videolayout);
            // show the item's bitmap
            thumbnailView.setImageBitmap(items.get(position).bitmap);

            // Opens the item's videoPath in the trimmer with code 199, so the returned trim goes
            // to whichever slot pendingTarget names.
            playVideoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if(items.get(position).videoPath != null) {
                            Intent intent = new Intent(getActivity(), ActVideoTrimmer.class);
                            intent.putExtra("video_path", items.get(position).videoPath);
                            intent.putExtra("hide_player_seekbar", false);
                            intent.putExtra("destination", "/storage/emulated/0/DCIM/TESTFOLDER");
                            intent.putExtra("already_trimmed_video", true);
                            startActivityForResult(intent, 199);
                        }
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });

            // The stored showcase label is read on every row and only logged when it equals
            // "five".
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            showcaseLabel = prefs.getString("showcaseLabelfive", "defaultStringIfNothingFound");
            if(showcaseLabel.equalsIgnoreCase("five")){
                Log.d("showCaseKey2:", showcaseLabel);
            }

            cropButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Converts the item's content uri to a file path, then wraps that file in a
                    // FileProvider uri with read permission so the crop activity can open it.
                    File mInput = new File(fileResolver.getPath(Uri.parse(items.get(position).path)));

                    Uri sourceUri = FileProvider.getUriForFile(getActivity(), "com.example.videoCutterTrimmer.provider",mInput);
                    // The system's crop activity writes to profileFile; request code 3 adds it.
                    pendingPhotoUri = Uri.fromFile(profileFile);
                    // The system crop action writes its output to profileFile and returns with
                    // code 3, which appends the cropped image as a new item.
                    Intent cropIntent = new Intent("com.android.camera.action.CROP");
                    cropIntent.setDataAndType(sourceUri, "image/*");
                    cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, pendingPhotoUri);
                    startActivityForResult(cropIntent, 3);

                }
            });



            rotateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rotates 90 degrees clockwise starting from the full-size bitmap in
                    // selectedBitmaps, so width and height swap: a 400x300 image becomes 300x400.
                    Matrix matrix = new Matrix();

                    matrix.postRotate(90);

                    Bitmap rotatedBitmap = Bitmap.createBitmap(selectedBitmaps.get(position), 0, 0, selectedBitmaps.get(position).getWidth(), selectedBitmaps.get(position).getHeight(), matrix, true);
                    // The rotated bitmap replaces the same position in bitmapList, selectedBitmaps
                    // and mediaItems, which relies on those lists holding the same images in the
                    // same order.
                    bitmapList.set(position, rotatedBitmap);

                    selectedBitmaps.set(position, rotatedBitmap);
                    // A new MediaItem keeps the old type, video path and uri with the new bitmap;
                    // set keeps the list object the adapter uses.
                    mediaItems.set(position,new MediaItem(items.get(position).type,items.get(position).videoPath, rotatedBitmap, items.get(position).path));
                    notifyDataSetChanged();
                }
            });
            deleteVideoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(pendingDeletes.size()>position) {
                        pendingDeletes.remove(position);
                        new d.c.d.g();
                        // pending items cannot be deleted here
                        throw null;
                    }
                    else {
                        // Removes the same position from all four lists, so a list with fewer
                        // entries than the grid throws here; with no catch in this listener, the
                        // exception is not handled.
                        bitmapList.remove(position);
                        selectedBitmaps.remove(position);
                        selectedUris.remove(position);
                        mediaItems.remove(position);
                        notifyDataSetChanged();
                    }
                }
            });

            deleteImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        if(pendingDeletes.size()>position){
                            pendingDeletes.remove(position);
                            new d.c.d.g();
                            // pending items cannot be deleted here
                            throw null;
                        }
                        else {
                            // Same four-list removal as the video delete, but any exception is
                            // caught and printed, so a failure can leave the lists partly changed.
                            bitmapList.remove(position);
                            selectedBitmaps.remove(position);
                            selectedUris.remove(position);
                            mediaItems.remove(position);
                            notifyDataSetChanged();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });

            return convertView;
        }
    }

}
