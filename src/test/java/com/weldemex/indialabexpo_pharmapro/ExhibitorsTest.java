/*
 * Robolectric tests that drive the Exhibitors page of HomeActivity against the server from
 * StandIns, which is reset and logged into before each test. setUp builds the activity and waits
 * for the first page. The tests then scroll, submit searches, pick drop-down items and click row
 * views, and they follow the started Intents into ExhibitorMoreInfoActivity and
 * ScheduleMeetingActivity. Asynchronous work is awaited with StandIns.waitFor or by idling the
 * main looper. The helpers at the end read the adapter's row count, the latest dialog and text
 * views.
 */
package com.weldemex.indialabexpo_pharmapro;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.weldemex.indialabexpo_pharmapro.adapter.ExhibitorListAdapter;
import com.weldemex.indialabexpo_pharmapro.pojo.OrganizationInfoPojo;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Exhibitors page (FragmentExhibitor on HomeActivity) for visitor asha verma on the Beta Trade
 * Fair: 7 public exhibitors in pages of 3, sorted by name (Bergtal, Crescent, Hanbit, Harbour,
 * Lumen, Orchid, Tulip), and the row actions, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorsTest {

    private HomeActivity home;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // The server is reset before logging in, so each test starts from the same data and no
        // mail sent by an earlier test remains.
        StandIns.server().reset();
        StandIns.logIn("asha.verma@visitor.example.com", "secret1");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        list = home.findViewById(R.id.rvExhibitors);
        // Three rows is one page. The wait also needs laid-out children, because tests read rows
        // through list.getChildAt(0).
        waitForRows(3);
    }

    @Test
    public void scrollingLoadsEveryPageAndPullToRefreshStartsAgain() throws Exception {
        // Seven exhibitors in pages of three need three loads: 3 rows, then 6, then 7.
        scrollUntil(7);
        assertEquals(7, rows());

        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeRefreshLayout);
        // SwipeRefreshLayout has no public way to fire its listener, so the registered mListener
        // is read by reflection and called the way a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // A finished reload is recognised by a new adapter instance, so the old one is kept for
        // comparison.
        RecyclerView.Adapter<?> before = list.getAdapter();
        // Refreshing starts as true so the wait below can see it cleared when the reload ends. If
        // it started false, that wait would pass at once.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        StandIns.waitFor(() -> list.getAdapter() != before && !swipe.isRefreshing());
        // A count below seven shows the list was replaced by a fresh first page instead of keeping
        // the old rows.
        assertTrue(rows() < 7);
        // The reload starts paging from the first page again.
        scrollUntil(7);
        assertEquals(7, rows());
    }

    @Test
    public void leavingThePageBeforeTheSearchAnswersIsQuiet() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        // Errors RxJava cannot deliver go into this list instead of being thrown. An answer that
        // reaches a screen already gone would show up here as an entry.
        RxJavaPlugins.setErrorHandler(errors::add);
        // The request runs at once on this thread; its answer waits in the main looper.
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            ((SearchView) home.findViewById(R.id.exhibitorSearch)).setQuery("chroma", true);
            // "Searching..." closed with back, then another page picked from the menu.
            ShadowDialog.getLatestDialog().cancel();
            // Switching pages removes the Exhibitors page while the search answer is still waiting
            // in the main looper.
            shadowOf(home).clickMenuItem(R.id.menuVenue);
            // This delivers the waiting answer now, after the page has been left.
            ShadowLooper.idleMainLooper();
        } finally {
            // This resets RxJava's global hooks in finally, so later tests get real threads and
            // default error handling even if this one fails.
            RxJavaPlugins.reset();
        }
        assertEquals(Collections.emptyList(), errors);
    }

    @Test
    public void nameSearchNeedsThreeLettersAndClearingRestoresTheList() throws Exception {
        SearchView search = home.findViewById(R.id.exhibitorSearch);
        // A two-letter query is refused with a dialog instead of a request.
        search.setQuery("ch", true);
        assertEquals("Enter Minimum 3 characters", dialogText(cn.pedant.SweetAlert.R.id.content_text));
        // The dialog is dismissed so that the later dialogText check, which requires a showing
        // dialog, does not read this one.
        ShadowDialog.getLatestDialog().dismiss();

        search.setQuery("chroma", true);
        waitForRows(1);
        assertEquals(1, rows());
        // The search result shows the name in lower case, while the full list shows the same
        // exhibitor capitalised, as the check below expects.
        assertEquals("bergtal chromatography systems", name(0));

        // Clearing the query without submitting it is enough to bring the full list back.
        search.setQuery("", false);
        // This is checked before any wait, so the larger list must return at once rather than
        // after a new request.
        assertTrue(rows() > 1);
        waitForRows(2);
        assertEquals("Bergtal Chromatography Systems", name(0));
    }

    @Test
    public void categoryAndCountryMenusSearchTheDescriptions() throws Exception {
        // "Laboratory" is in the descriptions of 101, 102, 104, 108 and 111: two pages.
        pick("By Category");
        // Five matching descriptions make two pages: three rows first, then the other two after
        // scrolling.
        pick("Laboratory");
        waitForRows(3);
        scrollUntil(5);
        assertEquals(5, rows());

        pick("By Country");
        // Only one exhibitor's description names this country.
        pick("Germany");
        waitForRows(1);
        assertEquals(1, rows());
        assertEquals("Bergtal Chromatography Systems", name(0));
    }

    @Test
    public void rowDialsAndMailsThePrimaryContact() throws Exception {
        // Lumen lists a second, "support" e-mail after its primary one.
        ((SearchView) home.findViewById(R.id.exhibitorSearch)).setQuery("lumen", true);
        waitForRows(1);
        // Robolectric resolves no activity for an intent by default. Both intents are registered
        // so the app's resolveActivity check finds a handler and starts them.
        handles(new Intent(Intent.ACTION_DIAL));
        // Only the primary address is registered, so the row must mail the first e-mail of the
        // list, not the support one after it.
        handles(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "sales@lumen-analytical.example.com", null)));

        list.getChildAt(0).findViewById(R.id.lcontact).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The tel URI carries the contact as stored, with its plus sign and no spaces.
        assertEquals("tel:+912026000101", dial.getDataString());

        list.getChildAt(0).findViewById(R.id.lemail).performClick();
        // The mail intent is wrapped in a chooser, so the real intent is read back from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("sales@lumen-analytical.example.com", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void rowOpensTheExhibitorDetails() throws Exception {
        // Row 0 is the first exhibitor by name, because the list is sorted.
        list.getChildAt(0).findViewById(R.id.llMain).performClick();
        // Through a parcel, as the system hands the extras on, so org_pojo must really serialise.
        Parcel parcel = Parcel.obtain();
        shadowOf(home).getNextStartedActivity().writeToParcel(parcel, 0);
        // The parcel is rewound so that createFromParcel reads from the start of what was written.
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        // The parcel is recycled only after the Intent has been rebuilt from it.
        parcel.recycle();
        assertEquals(ExhibitorMoreInfoActivity.class.getName(), intent.getComponent().getClassName());
        // The details screen is built from the rebuilt Intent, so it sees only what survived the
        // parcel.
        ExhibitorMoreInfoActivity info = Robolectric.buildActivity(ExhibitorMoreInfoActivity.class, intent).setup().get();

        assertEquals("Bergtal Chromatography Systems", text(info, R.id.tvOrgName));
        // The country line is not a category.
        assertTrue(text(info, R.id.tvDescription).endsWith("Chromatography\nLaboratory Consumables\n"));
        assertEquals("http://bergtal-chroma.example", text(info, R.id.tvWebsite));
        assertEquals("info@bergtal-chroma.example.com", text(info, R.id.tvEmailId));
        assertEquals("+496210000102", text(info, R.id.tvContactNumber));
        assertEquals("Talstrasse 3", text(info, R.id.tvAddress));
        assertEquals("Mannheim", text(info, R.id.tvCity));
        assertEquals("Baden-Wuerttemberg", text(info, R.id.tvRegion));
        assertEquals("Germany", text(info, R.id.tvCountry));
        assertEquals("68159", text(info, R.id.tvPostalCode));
    }

    @Test
    public void meetingTimeMustBeInsideTheDaysWindowAndStillToCome() throws Exception {
        // The schedule button must start ScheduleMeetingActivity with the row's first e-mail and
        // its display name as the "email_id" and "exhibitor_name" extras.
        list.getChildAt(0).findViewById(R.id.tvSchedule).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ScheduleMeetingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("info@bergtal-chroma.example.com", intent.getStringExtra("email_id"));
        assertEquals("Bergtal Chromatography Systems", intent.getStringExtra("exhibitor_name"));
        ScheduleMeetingActivity meeting = Robolectric.buildActivity(ScheduleMeetingActivity.class, intent).setup().get();

        meeting.findViewById(R.id.btn7).performClick();
        // 9:30 is before the 10:00 AM start of the window, so the window message is expected.
        pickTime(meeting, 9, 30);
        assertEquals("Please set time between 10:00 AM - 06:00 PM", dialogText(cn.pedant.SweetAlert.R.id.content_text));
        ShadowDialog.getLatestDialog().dismiss();

        // The event days are 6-8 September 2018, so every time inside the window has passed.
        pickTime(meeting, 11, 30);
        // 11:30 passes the window check and then fails the "still to come" check.
        assertEquals("Time has already passed", dialogText(cn.pedant.SweetAlert.R.id.content_text));
        // A refused time must send no mail.
        assertTrue(StandIns.server().sentEmails().isEmpty());
    }

    @Test
    public void rowAfterACountryFirstRowShowsItsOwnCategory() {
        // The first description starts with its country; the next names no country at all.
        Gson gson = new Gson();
        // The adapter is built directly from two organizations parsed by Gson, so two consecutive
        // binds can be checked without the server.
        ExhibitorListAdapter adapter = new ExhibitorListAdapter(Arrays.asList(
                gson.fromJson("{displayName:'indus pumps',description:'India\\nPumps',location:{}}", OrganizationInfoPojo.class),
                gson.fromJson("{displayName:'valve works',description:'Valves\\nFittings',location:{}}", OrganizationInfoPojo.class)),
                home, false, null, "exhibitor", "analyticaprod070918");
        String[] categories = new String[2];
        for (int i = 0; i < 2; i++) {
            // Holders are created and bound in order, as RecyclerView would do, so the second bind
            // follows the first.
            ExhibitorListAdapter.ViewHolder holder = adapter.createViewHolder(list, i);
            adapter.bindViewHolder(holder, i);
            categories[i] = ((TextView) holder.itemView.findViewById(R.id.tvCategory)).getText().toString();
        }
        // "NA" is expected for the first row, whose description begins with a country line.
        assertEquals("NA", categories[0]);
        // The second row must show the first line of its own description, with nothing carried
        // over from the first row's bind.
        assertEquals("Valves", categories[1]);
    }

    @Test
    public void meetingTimeIsCheckedOnADeviceInAnotherLanguage() throws Exception {
        Locale before = Locale.getDefault();
        // Under a French default locale, time formats and AM/PM markers differ from English ones,
        // so this checks that the window test does not depend on the default locale.
        Locale.setDefault(Locale.FRANCE);
        try {
            list.getChildAt(0).findViewById(R.id.tvSchedule).performClick();
            ScheduleMeetingActivity meeting = Robolectric.buildActivity(ScheduleMeetingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            meeting.findViewById(R.id.btn7).performClick();
            pickTime(meeting, 9, 30);
            assertEquals("Please set time between 10:00 AM - 06:00 PM", dialogText(cn.pedant.SweetAlert.R.id.content_text));
        } finally {
            // The previous default locale is restored in finally so that later tests see the
            // locale they expect.
            Locale.setDefault(before);
        }
    }

    @Test
    public void sentMeetingRequestClosesItsProgressDialog() throws Exception {
        list.getChildAt(0).findViewById(R.id.tvSchedule).performClick();
        ScheduleMeetingActivity meeting = Robolectric.buildActivity(ScheduleMeetingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Every time on the 2018 event days has passed, so the confirmation is asked for directly.
        meeting.sendMeetingRequest(meeting.selectedDate);
        // This confirms the "Send Meeting Request" dialog, which starts the request.
        StandIns.pressOk("Send Meeting Request");
        StandIns.waitFor(() -> StandIns.dialogTitled("Success."));
        // The first mail the server received must be addressed to the exhibitor's first e-mail.
        assertEquals("info@bergtal-chroma.example.com", StandIns.server().sentEmails().get(0).get("to").getAsString());
        // Once the success dialog is up, no progress-type SweetAlertDialog may still be showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof SweetAlertDialog && ((SweetAlertDialog) d).getAlerType() == SweetAlertDialog.PROGRESS_TYPE && d.isShowing());
        }
    }

    // ---- helpers

    private int rows() {
        // Returns -1 while no adapter is set, so waits on a row count stay false until the list
        // exists.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Waits for at least this many rows, shown (the list pages on by itself while it has room). */
    private void waitForRows(int count) throws Exception {
        // Laid-out children are required as well, because tests read rows through getChildAt.
        StandIns.waitFor(() -> rows() >= count && list.getChildCount() > 0);
    }

    /** Scrolls down a little at a time, as a finger does, until the list holds this many rows. */
    private void scrollUntil(int count) throws Exception {
        // Scrolls at most 120 steps of 40 px, 4800 px in all. Each step pauses 30 ms and idles the
        // looper so a page answer can arrive and be laid out.
        for (int i = 0; i < 120 && rows() < count; i++) {
            list.scrollBy(0, 40);
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        // Any further page would come now.
        for (int i = 0; i < 10; i++) {
            // Ten more steps after the target count give any extra page time to appear in the
            // count the caller checks.
            list.scrollBy(0, 40);
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
    }

    private String name(int row) {
        // Reads the visible child at this position, so the row must be laid out on screen.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvExhibitor)).getText().toString();
    }

    /** Touches the "search by" drop-down for item names starting with "By", then picks the item. */
    private void pick(String title) {
        // The "By ..." items open from the drop-down on touch, so an ACTION_DOWN is sent first.
        // Other titles are picked from the popup that is already open.
        if (title.startsWith("By ")) {
            View dropdown = home.findViewById(R.id.tvDropdown);
            long now = SystemClock.uptimeMillis();
            dropdown.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        }
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (title.equals(item.getTitle().toString())) {
                // The menu's listener is called directly, just as a tap on that item would call
                // it.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        // Fails loudly when no item has this title, so a renamed item is not silently skipped.
        throw new AssertionError("no menu item " + title);
    }

    /** Lets an app on the device take this intent, so resolveActivity finds one. */
    private void handles(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "handler.app";
        info.activityInfo.name = "handler.app.Handler";
        // This makes the package manager resolve this exact intent to a made-up handler activity.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static void pickTime(ScheduleMeetingActivity meeting, int hour, int minute) {
        meeting.findViewById(R.id.tvTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the time, then presses OK, which makes TimePickerDialog call the activity's
        // time-set listener.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the listener posted, such as the alert dialog.
        ShadowLooper.idleMainLooper();
    }

    private static String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is a SweetAlertDialog that is still showing, so a
        // dismissed or unrelated dialog is never read by mistake.
        assertTrue(d instanceof SweetAlertDialog && d.isShowing());
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
