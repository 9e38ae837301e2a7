package com.android.pecorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.TaskStackBuilder;
import androidx.customview.widget.Openable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.sahani2020.videoCutterTrimmer.R;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Hosts the drawer, the navigation graph and custom up handling; onSupportNavigateUp() reads back what onCreate sets
 * in appBarConfiguration.
 */
public class BaseActivity extends AppCompatActivity {

    public AppBarConfiguration appBarConfiguration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration.Builder builder = new AppBarConfiguration.Builder(
                R.id.nav_home, R.id.nav_gallery, R.id.nav_slideshow);
        builder.setOpenableLayout(drawer);
        // onSupportNavigateUp() uses getTopLevelDestinations() as the top-level destination set and
        // getOpenableLayout() as the layout to open, so the drawer must be given to the builder.
        appBarConfiguration = builder.build();

        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        // Logs each adapter's status under "MyApp"; status.getLatency() is formatted with %d, so it must
        // stay an integral type or String.format throws.
        MobileAds.initialize(this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                        for (String adapterClass : statusMap.keySet()) {
                            AdapterStatus status = statusMap.get(adapterClass);
                            Log.d("MyApp", String.format(
                                    "Adapter name: %s, Description: %s, Latency: %d",
                                    adapterClass, status.getDescription(), status.getLatency()));
                        }
                    }
                }
        );


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.base, menu);
        return true;
    }



    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        Openable openableLayout = appBarConfiguration.getOpenableLayout();
        NavDestination currentDestination = navController.getCurrentDestination();
        Set<Integer> topLevelDestinations = appBarConfiguration.getTopLevelDestinations();
        boolean navigatedUp;
        if (openableLayout != null && currentDestination != null
                && matchDestinations(currentDestination, topLevelDestinations)) {
            // On a top-level destination the drawer is opened instead of navigating up
            openableLayout.open();
            // Opening the drawer counts as handled, so super.onSupportNavigateUp() is not called.
            navigatedUp = true;
        } else if (navController.getPreviousBackStackEntry() == null) {
            // Only one destination on the back stack: restart the task at the nearest
            // parent whose start destination is not the current one
            NavDestination destination = navController.getCurrentDestination();
            int destinationId = destination.getId();
            NavGraph parent = destination.getParent();
            // Walk up past each graph whose start destination equals the ID reached so far; the first parent
            // where it differs is the one to restart at.
            while (parent != null && parent.getStartDestination() == destinationId) {
                destinationId = parent.getId();
                parent = parent.getParent();
            }
            // No such parent: report false and let super.onSupportNavigateUp() decide.
            if (parent == null) {
                navigatedUp = false;
            } else {
                Bundle deepLinkExtras = new Bundle();
                // Deep-link data is carried over only when the activity was started with a data
                // URI; the graph declares no deep links, so no arguments are matched from it.
                if (getIntent() != null && getIntent().getData() != null) {
                    deepLinkExtras.putParcelable("android-support-nav:controller:deepLinkIntent",
                            getIntent());
                }
                Context context = this;
                Intent intent;
                // Relaunch the same activity class, else the package's launch intent, else an
                // empty intent.
                if (context instanceof Activity) {
                    intent = new Intent(context, context.getClass());
                } else {
                    intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    if (intent == null) {
                        intent = new Intent();
                    }
                }
                // Together these clear the current task so the rebuilt stack starts fresh.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                NavGraph graph = navController.getGraph();
                if (graph == null) {
                    throw new IllegalStateException("You must call setGraph() before calling getGraph()");
                }
                int parentId = parent.getId();
                // Breadth-first search of the graph for the parent destination
                ArrayDeque<NavDestination> nodes = new ArrayDeque<>();
                nodes.add(graph);
                NavDestination target = null;
                // Stops at the first node with the parent ID; nested graphs queue their children,
                // so the whole graph is searched, not just its top level.
                while (!nodes.isEmpty() && target == null) {
                    NavDestination node = nodes.poll();
                    if (node.getId() == parentId) {
                        target = node;
                        continue;
                    }
                    if (node instanceof NavGraph) {
                        Iterator<NavDestination> children = ((NavGraph) node).iterator();
                        while (children.hasNext()) {
                            nodes.add(children.next());
                        }
                    }
                }
                if (target == null) {
                    String destinationName = context.getResources().getResourceName(parentId);
                    throw new IllegalArgumentException("Navigation destination " + destinationName
                            + " cannot be found in the navigation graph " + graph);
                }
                intent.putExtra("android-support-nav:controller:deepLinkIds", buildDeepLinkIds(target));
                intent.putExtra("android-support-nav:controller:deepLinkExtras", deepLinkExtras);
                // Guards against buildDeepLinkIds(target) having put a null array.
                if (intent.getIntArrayExtra("android-support-nav:controller:deepLinkIds") == null) {
                    throw new IllegalStateException("You must call setDestination() before constructing the deep link");
                }
                TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
                taskStackBuilder.addNextIntentWithParentStack(new Intent(intent));
                // Every intent on the stack gets the full deep-link intent so it can be read at
                // the destination.
                for (int index = 0; index < taskStackBuilder.getIntentCount(); index++) {
                    taskStackBuilder.editIntentAt(index).putExtra("android-support-nav:controller:deepLinkIntent", intent);
                }
                taskStackBuilder.startActivities();
                // Finishing the host leaves only the newly built task.
                finish();
                navigatedUp = true;
            }
        } else {
            // With more than one entry on the back stack this is an ordinary pop.
            navigatedUp = navController.popBackStack();
        }
        return navigatedUp || super.onSupportNavigateUp();
    }

    /** True when the destination or one of its parent graphs has an id in the set. */
    private static boolean matchDestinations(NavDestination destination, Set<Integer> destinationIds) {
        for (NavDestination node = destination; node != null; node = node.getParent()) {
            if (destinationIds.contains(node.getId())) {
                return true;
            }
        }
        return false;
    }

    /** Ids from the root graph down to the destination, leaving out each graph's start destination. */
    private static int[] buildDeepLinkIds(NavDestination destination) {
        ArrayDeque<Integer> ids = new ArrayDeque<>();
        for (NavDestination node = destination; node != null; node = node.getParent()) {
            NavGraph parent = node.getParent();
            if (parent == null || parent.getStartDestination() != node.getId()) {
                ids.addFirst(node.getId());
            }
        }
        int[] deepLinkIds = new int[ids.size()];
        int index = 0;
        for (int id : ids) {
            deepLinkIds[index++] = id;
        }
        return deepLinkIds;
    }

}
