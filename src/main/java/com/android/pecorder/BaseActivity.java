package com.android.pecorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;

import c.b.c.i;
import c.i.b.l;
import c.s.j;
import c.s.k;
import c.s.k$a;
import c.s.v.c_2;
import c.s.v.d_2;
import c.s.v.e;

import com.google.android.material.navigation.NavigationView;
import com.sahani2020.videoCutterTrimmer.R;

import d.c.b.a.k1.g;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.Set;

/**
 * Hosts the drawer, the navigation graph and custom up handling; w() reads back what onCreate sets
 * in appBarConfiguration.
 */
public class BaseActivity extends i {

    public c_2 appBarConfiguration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        c_2.b_2 builder = new c_2.b_2(
                R.id.nav_home, R.id.nav_gallery, R.id.nav_slideshow);
        builder.b = drawer;
        // w() uses field a as the top-level destination set and field b as the layout to open, so
        // the drawer must be given here and not only on the builder.
        appBarConfiguration = new c_2(builder.a, drawer, null, null);

        NavController navController = c.i.b.b_2.s(this, R.id.nav_host_fragment);
        navController.a(new c.s.v.b_2(this, appBarConfiguration));
        navigationView.setNavigationItemSelectedListener(new d_2(navController, navigationView));
        // The listener holds the view only weakly, so the controller does not keep it reachable
        // after the view is gone.
        WeakReference<NavigationView> navigationViewReference = new WeakReference<>(navigationView);
        navController.a(new e(navigationViewReference, navController));

        // Logs each adapter's status under "MyApp"; status.b() is formatted with %d, so it must
        // stay an integral type or String.format throws.
        g.m(this,
                new d.c.b.b.a.w.c_2() {
                    @Override
                    public void a(d.c.b.b.a.w.b_2 initializationStatus) {
                        Map<String, d.c.b.b.a.w.a_2> statusMap = initializationStatus.a();
                        for (String adapterClass : statusMap.keySet()) {
                            d.c.b.b.a.w.a_2 status = statusMap.get(adapterClass);
                            Log.d("MyApp", String.format(
                                    "Adapter name: %s, Description: %s, Latency: %d",
                                    adapterClass, status.a(), status.b()));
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
    public boolean w() {
        NavController navController = c.i.b.b_2.s(this, R.id.nav_host_fragment);
        c.k.b.e openableLayout = appBarConfiguration.b;
        j currentDestination = navController.d();
        Set<Integer> topLevelDestinations = appBarConfiguration.a;
        boolean navigatedUp;
        if (openableLayout != null && currentDestination != null
                && c.i.b.b_2.F(currentDestination, topLevelDestinations)) {
            // On a top-level destination the drawer is opened instead of navigating up
            openableLayout.a();
            // Opening the drawer counts as handled, so super.w() is not called.
            navigatedUp = true;
        } else if (navController.e() == 1) {
            // Only one destination on the back stack: restart the task at the nearest
            // parent whose start destination is not the current one
            j destination = navController.d();
            int destinationId = destination.e;
            k parent = destination.d_4;
            // Walk up past each graph whose field l equals the ID reached so far; the first parent
            // where it differs is the one to restart at.
            while (parent != null && parent.l == destinationId) {
                destinationId = parent.e;
                parent = parent.d_4;
            }
            // No such parent: report false and let super.w() decide.
            if (parent == null) {
                navigatedUp = false;
            } else {
                Bundle deepLinkExtras = new Bundle();
                Activity activity = navController.b;
                // Deep-link data is carried over only when the activity was started with a data
                // URI; arguments matched from it are merged in.
                if (activity != null && activity.getIntent() != null
                        && navController.b.getIntent().getData() != null) {
                    deepLinkExtras.putParcelable("android-support-nav:controller:deepLinkIntent",
                            navController.b.getIntent());
                    j.a_2 deepLinkMatch = navController.d.i(new c.s.i(navController.b.getIntent()));
                    if (deepLinkMatch != null) {
                        deepLinkExtras.putAll(deepLinkMatch.c.d(deepLinkMatch.d));
                    }
                }
                Context context = navController.a;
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
                k graph = navController.d;
                if (graph == null) {
                    throw new IllegalStateException("You must call setGraph() before calling getGraph()");
                }
                int parentId = parent.e;
                // Breadth-first search of the graph for the parent destination
                ArrayDeque<j> nodes = new ArrayDeque<>();
                nodes.add(graph);
                j target = null;
                // Stops at the first node with the parent ID; nested graphs queue their children,
                // so the whole graph is searched, not just its top level.
                while (!nodes.isEmpty() && target == null) {
                    j node = nodes.poll();
                    if (node.e == parentId) {
                        target = node;
                        continue;
                    }
                    if (node instanceof k) {
                        k$a children = new k$a((k) node);
                        while (children.hasNext()) {
                            nodes.add((j) children.next());
                        }
                    }
                }
                if (target == null) {
                    String destinationName = j.h(context, parentId);
                    throw new IllegalArgumentException("Navigation destination " + destinationName
                            + " cannot be found in the navigation graph " + graph);
                }
                intent.putExtra("android-support-nav:controller:deepLinkIds", target.f());
                intent.putExtra("android-support-nav:controller:deepLinkExtras", deepLinkExtras);
                // Guards against target.f() having put a null array.
                if (intent.getIntArrayExtra("android-support-nav:controller:deepLinkIds") == null) {
                    throw new IllegalStateException("You must call setDestination() before constructing the deep link");
                }
                l taskStackBuilder = new l(context);
                taskStackBuilder.d(new Intent(intent));
                // Every intent on the stack gets the full deep-link intent so it can be read at
                // the destination.
                for (int index = 0; index < taskStackBuilder.c_4.size(); index++) {
                    taskStackBuilder.c_4.get(index).putExtra("android-support-nav:controller:deepLinkIntent", intent);
                }
                taskStackBuilder.g();
                Activity hostActivity = navController.b;
                if (hostActivity != null) {
                    // Finishing the host leaves only the newly built task.
                    hostActivity.finish();
                }
                navigatedUp = true;
            }
        } else {
            // With more than one entry on the back stack this is an ordinary pop.
            navigatedUp = navController.h();
        }
        return navigatedUp || super.w();
    }

}
