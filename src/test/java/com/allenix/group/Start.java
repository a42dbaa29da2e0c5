/*
 * Helpers route the app's HTTP and HTTPS requests through the system proxy properties to a local
 * port. They also open the group list with category extras and idle the main looper until its
 * request has completed. start() chains these steps and prints each row that was laid out.
 * pointProxyAt has to run before open, because the connection picks up the proxy properties when
 * it connects.
 */
package com.allenix.group;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.allenix.group.server.GroupsServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Does the host's part: opens a category's group list, as the category screen would, against the groups server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        pointProxyAt(GroupsServer.start().getPort());
        // The category can be chosen with the categoriesId and categoriesName system properties;
        // otherwise it defaults to 2 and Sports.
        GroupListActivity activity = open(System.getProperty("categoriesId", "2"), System.getProperty("categoriesName", "Sports"));
        System.out.println(activity.getSupportActionBar().getTitle());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Only rows laid out as child views are printed, and these may be fewer than the adapter's
        // item count.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(rowText(list, i, R.id.group_list_row_tv_groupName) + " | "
                    + rowText(list, i, R.id.group_list_row_tv_categoryName));
        }
    }

    static String rowText(RecyclerView list, int row, int id) {
        // row indexes child views, which are the laid-out positions, not adapter positions.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    static void pointProxyAt(int port) {
        // Both schemes are set so that a request reaches the local port whichever scheme the app's
        // URL uses.
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port));
        }
    }

    static GroupListActivity open(String categoriesId, String categoriesName) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupListActivity.class)
                .putExtra("categoriesId", categoriesId).putExtra("categoriesName", categoriesName);
        GroupListActivity activity = Robolectric.buildActivity(GroupListActivity.class, intent).setup().get();
        // setup() drives the activity to the resumed state, and awaitAnswer then lets the request
        // it began run to completion.
        awaitAnswer();
        return activity;
    }

    /** Idles the main looper until the list task's progress dialog is gone, 10 s at most. */
    static void awaitAnswer() throws InterruptedException {
        // Only the dialog that is latest on entry is watched; if none has been shown, the loop is
        // skipped entirely.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 500 rounds of 20 ms bound the wait; each sleep gives the background request time, while
        // idle() runs posted callbacks such as the dismissal.
        for (int i = 0; i < 500 && dialog != null && dialog.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A further 100 ms of looper time lets callbacks posted just after the dismissal run
        // before callers make their assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
