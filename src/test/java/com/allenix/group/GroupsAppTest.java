/*
 * Robolectric tests drive the list and join screens end to end. Before each test, HTTP and HTTPS
 * traffic is routed to a local groups server, which is started once and shared through a static
 * port. List tests open a category through Start and wait for its request to finish. They then
 * check the title, the progress dialog, toasts, the rows and the intents that clicks start. Join
 * tests build GroupJoinActivity directly with the extras a row click would pass.
 */
package com.allenix.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.allenix.group.server.GroupsServer;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupsAppTest {

    /**
     * Zero until the first test starts the server; because the field is static, every later test
     * in the same JVM reuses that one server's port.
     */
    private static int serverPort;
    /**
     * This is the link the second Sports row, Football Talk, must carry: the click test expects it
     * in the intent, and the join tests feed it in.
     */
    private static final String LINK = "https://chat.whatsapp.com/Sport2Football";

    @Before
    public void serve() throws Exception {
        if (serverPort == 0)
            serverPort = GroupsServer.start().getPort();
        // The proxy is re-pointed before every test because the no-answer test leaves it aimed at
        // a closed port.
        Start.pointProxyAt(serverPort);
    }

    @Test
    public void appStartsWithItsPreferencesAndUrl() {
        Application app = RuntimeEnvironment.getApplication();
        KetanApplication application = (KetanApplication) app;
        // assertSame requires the very same preferences instance that the context returns for the
        // private "Group Links" file, not merely an equal one.
        assertSame(app.getSharedPreferences("Group Links", Context.MODE_PRIVATE), application.getSharedPreferences());
        assertTrue(application.getAppUrl().startsWith("Group Links\n"));
        assertTrue(application.getAppUrl().endsWith("?id=com.allenix.group"));
    }

    @Test
    public void listShowsTheGroupsOfTheCategory() throws Exception {
        GroupListActivity activity = Start.open("2", "Sports");
        assertEquals("Sports", activity.getSupportActionBar().getTitle());
        // The list request shows a progress dialog, and that dialog must have been dismissed once
        // the answer has arrived.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Page 0 of category 2 holds ten groups, exactly one full page from the server.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Cricket Fans", Start.rowText(list, 0, R.id.group_list_row_tv_groupName));
        assertEquals("Football Talk", Start.rowText(list, 1, R.id.group_list_row_tv_groupName));
        assertEquals("Sports", Start.rowText(list, 1, R.id.group_list_row_tv_categoryName));
    }

    @Test
    public void listWithoutNetworkToastsAndFetchesNothing() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check fail, so the activity toasts instead
        // of fetching and never opens a progress dialog.
        shadowOf(manager).setActiveNetworkInfo(null);
        GroupListActivity activity = Start.open("2", "Sports");
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void listWithNoAnswerFromTheServerToastsMaintenance() throws Exception {
        // A free port is bound and then closed on leaving the block, so the proxy points at a port
        // where nothing listens and the request fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            Start.pointProxyAt(closed.getLocalPort());
        }
        Start.open("2", "Sports");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("This app under tha maintenance"));
    }

    @Test
    public void scrollingToTheEndLoadsMore() throws Exception {
        RecyclerView list = Start.open("2", "Sports").findViewById(R.id.recycler_view);
        // Scrolling far past the last row reaches the end of the list, which triggers the request
        // for page 1; awaitAnswer waits out that second request's dialog.
        list.scrollBy(0, 10000);
        Start.awaitAnswer();
        // Ten rows from page 0 plus two from page 1 give 12, so category 2 is expected to hold 12
        // groups.
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void clickOnARowOpensTheGroup() throws Exception {
        GroupListActivity activity = Start.open("2", "Sports");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Child 1 is the second row laid out, Football Talk, matching LINK.
        list.getChildAt(1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        assertEquals(GroupJoinActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("Sports", started.intent.getStringExtra("categoriesName"));
        assertEquals(LINK, started.intent.getStringExtra("groupLink"));
        assertEquals("Football Talk", started.intent.getStringExtra("groupName"));
        // A RESULT_OK is fed back so the activity's result handling runs; nothing is asserted
        // after it.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void joinScreenShowsTheGroupAndJoinOpensItsLink() {
        GroupJoinActivity activity = openJoin();
        assertEquals("Join Group", activity.getSupportActionBar().getTitle());
        assertEquals("Football Talk", ((TextView) activity.findViewById(R.id.group_join_tv_groupName)).getText().toString());
        assertEquals("Sports", ((TextView) activity.findViewById(R.id.group_join_tv_categoryName)).getText().toString());
        // The join button must start a browsable ACTION_VIEW for the link, using the same request
        // code 100 as the list.
        activity.findViewById(R.id.group_join_btn_join).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        assertEquals(LINK, started.intent.getDataString());
        assertTrue(started.intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void shareSendsTheGroupLinkAsText() {
        GroupJoinActivity activity = openJoin();
        activity.findViewById(R.id.group_join_btn_sharing).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text must begin with the link followed by a newline; whatever comes after it
        // is not checked.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(LINK + "\n"));
    }

    @Test
    public void homeFinishesEitherScreen() throws Exception {
        // Tech, category 3, is used so that this test does not depend on the Sports data.
        Activity list = Start.open("3", "Tech");
        Activity join = openJoin();
        for (Activity activity : new Activity[] {list, join}) {
            // android.R.id.home is the id of the action bar's up button, and both screens must
            // finish when it is selected.
            activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            assertTrue(activity.isFinishing());
        }
    }

    /**
     * Builds the join screen with the same three extras that a list click puts in, without going
     * through the list, and drives it through setup to a resumed, visible state.
     */
    private static GroupJoinActivity openJoin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupJoinActivity.class)
                .putExtra("categoriesName", "Sports").putExtra("groupName", "Football Talk").putExtra("groupLink", LINK);
        return Robolectric.buildActivity(GroupJoinActivity.class, intent).setup().get();
    }
}
