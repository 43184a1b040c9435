package com.weldemex.indialabexpo_pharmapro;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.weldemex.indialabexpo_pharmapro.adapter.OrganizationScanAdapter;
import com.weldemex.indialabexpo_pharmapro.adapter.ViewerOrgListAdapter;
import com.weldemex.indialabexpo_pharmapro.adapter.VisitorListAdapter;
import com.weldemex.indialabexpo_pharmapro.api.OrganizationScanApi;
import com.weldemex.indialabexpo_pharmapro.api.UserScanApi;
import com.weldemex.indialabexpo_pharmapro.constants.Constants;
import com.weldemex.indialabexpo_pharmapro.fragments.FragmentViewerExhibitor;
import com.weldemex.indialabexpo_pharmapro.interceptor.ApplicationController;
import com.weldemex.indialabexpo_pharmapro.pojo.ConstantsControls;
import com.weldemex.indialabexpo_pharmapro.pojo.MyScanUserInfoPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.OrganizationScanPojo;
import com.white.easysp.EasySP;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Paging, searching, opening and deleting in the scan lists, against the server stand-in's seed scans. */
@RunWith(RobolectricTestRunner.class)
public class ScanListsTest {

    @Before
    public void setUp() {
        StandIns.server().reset();
    }

    @Test
    public void myScansKeepsLoadingPagesAsTheListIsScrolled() throws Exception {
        // rahul mehta has 18 scans of visitors: six pages of three.
        StandIns.logIn("rahul.mehta@visitor.example.com", "secret1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.menuMyScans);
        RecyclerView list = home.findViewById(R.id.rvMyScanList);
        StandIns.waitFor(() -> list.getAdapter() != null);

        // Scrolled down a little at a time, as a finger does; near the end the next page comes.
        scrollUntil(list, 18);
        assertEquals(18, list.getAdapter().getItemCount());
    }

    @Test
    public void whoScannedMyOrganisationAsksAgainForAPageThatFailedOnce() throws Exception {
        // Organisation 101 with six more scans by asha verma: 11, four pages of three.
        HomeActivity home = lumenScannedBy(6);
        dropOnce("organizationScans", "page=2");
        RecyclerView list = hostWhoScannedMyOrganisation(home);
        scrollUntil(list, 11);
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void whoScannedMyOrganisationPagesOnAfterTheSearchIsCleared() throws Exception {
        // Organisation 101 with six more scans by asha verma: "asha" finds 7 of the 11.
        HomeActivity home = lumenScannedBy(6);
        RecyclerView list = hostWhoScannedMyOrganisation(home);
        // The first page, three rows (six once the next one comes): fewer than the search's seven.
        StandIns.waitFor(() -> list.getAdapter() != null);
        SearchView search = home.findViewById(R.id.searchView);
        search.setQuery("asha", true);
        StandIns.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        scrollUntil(list, 7);
        assertEquals(7, list.getAdapter().getItemCount());

        search.setQuery("", false);
        scrollUntil(list, 11);
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void deletingAnExhibitorSearchHitDeletesThatOrganisationScan() throws Exception {
        // Organisation 101 of priya nair was scanned by asha verma (scan 701).
        MyViewersListActivity viewers = priyasExhibitorsTab();
        RecyclerView list = viewers.findViewById(R.id.rvMyViewersList);
        ((SearchView) viewers.findViewById(R.id.searchView)).setQuery("asha", true);
        StandIns.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.llDelete).performClick();
        StandIns.pressOk("Are You Sure");
        StandIns.pressOk("Deleted!");
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void myScansSearchShowsTheHitsAndClearingRestoresTheList() throws Exception {
        HomeActivity home = myScans();
        RecyclerView list = home.findViewById(R.id.rvMyScanList);
        SearchView search = home.findViewById(R.id.searchView);
        search.setQuery("ra", true);
        StandIns.pressOk("Error");
        search.setQuery("rahul", true);
        StandIns.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("rahul mehta", text(list.getChildAt(0), R.id.tvUser));

        search.setQuery("", false);
        ShadowLooper.idleMainLooper();
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void deletingMyScanRemovesTheRowAndTheServerScan() throws Exception {
        HomeActivity home = myScans();
        RecyclerView list = home.findViewById(R.id.rvMyScanList);
        assertEquals("Meera Iyer", text(list.getChildAt(0), R.id.tvUser));
        list.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        StandIns.pressOk("Are You Sure");
        StandIns.pressOk("Deleted!");
        assertEquals(3, list.getAdapter().getItemCount());

        // Loaded again from the server, three scans are left, karl becker's the newest.
        shadowOf(home).clickMenuItem(R.id.menuMyScans);
        RecyclerView reopened = home.findViewById(R.id.rvMyScanList);
        StandIns.waitFor(() -> reopened.getAdapter() != null && reopened.getAdapter().getItemCount() == 3);
        assertEquals("Karl Becker", text(reopened.getChildAt(0), R.id.tvUser));
    }

    @Test
    public void myScanRowOpensThatUsersDetails() throws Exception {
        RecyclerView list = myScans().findViewById(R.id.rvMyScanList);
        list.getChildAt(0).findViewById(R.id.lMain).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyScannedUserInfoActivity.class.getName(), intent.getComponent().getClassName());
        View screen = Robolectric.buildActivity(MyScannedUserInfoActivity.class, intent).setup().get().getWindow().getDecorView();
        StandIns.waitFor(() -> text(screen, R.id.tvEmailId).equals("meera.iyer@visitor.example.com"));
        assertEquals("Meera Iyer", text(screen, R.id.tvFirstName));
        assertEquals("Iyer Pharma Services", text(screen, R.id.tvCompany));
        assertEquals("+919810000006", text(screen, R.id.tvContactNumber));
        assertEquals("Chennai", text(screen, R.id.tvCity));
    }

    @Test
    public void scannedUserWithoutALastNameShowsTheFirstName() throws Exception {
        // karl becker takes the last name off his profile.
        StandIns.logIn("karl.becker@exhibitor.example.com", "secret1");
        Request clear = new Request.Builder().url(Constants.BASE_ENDPOINT + "user")
                .header("Authorization", EasySP.init(RuntimeEnvironment.getApplication()).getString("token"))
                .put(RequestBody.create(MediaType.parse("application/json"), "{\"lastName\":null}")).build();
        new OkHttpClient().newCall(clear).execute().close();

        RecyclerView list = myScans().findViewById(R.id.rvMyScanList);
        list.getChildAt(1).findViewById(R.id.lMain).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        View screen = Robolectric.buildActivity(MyScannedUserInfoActivity.class, intent).setup().get().getWindow().getDecorView();
        StandIns.waitFor(() -> text(screen, R.id.tvEmailId).equals("karl.becker@exhibitor.example.com"));
        assertEquals("Karl", text(screen, R.id.tvFirstName));
    }

    @Test
    public void whoScannedMeListsVisitorsAndOrganisationScansAndDeletesAVisitor() throws Exception {
        // priya nair (organisation 101) was scanned by rahul mehta and asha verma (user visitors
        // 607, 606, newest first); her organisation by five users.
        StandIns.logIn("priya.nair@exhibitor.example.com", "secret1");
        MyViewersListActivity viewers = openViewers();
        RecyclerView list = viewers.findViewById(R.id.rvMyViewersList);
        StandIns.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals(View.VISIBLE, viewers.findViewById(R.id.lexhibitors).getVisibility());

        viewers.findViewById(R.id.lexhibitors).performClick();
        StandIns.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);

        // Scrolled while the visitors are still on their way, the emptied list has no rows to bind.
        viewers.findViewById(R.id.lvisitors).performClick();
        list.scrollBy(0, 400);
        StandIns.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("Rahul Mehta", text(list.getChildAt(0), R.id.tvUserName));
        list.getChildAt(0).findViewById(R.id.llDelete).performClick();
        StandIns.pressOk("Are You Sure");
        StandIns.pressOk("Deleted!");
        assertEquals(1, list.getAdapter().getItemCount());

        // Loaded again from the server, only asha verma is left.
        viewers.findViewById(R.id.lvisitors).performClick();
        StandIns.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals("Asha Verma", text(list.getChildAt(0), R.id.tvUserName));
    }

    @Test
    public void whoScannedMeHasNoExhibitorsTabWithoutAnOrganisation() throws Exception {
        StandIns.logIn("asha.verma@visitor.example.com", "secret1");
        MyViewersListActivity viewers = openViewers();
        RecyclerView list = viewers.findViewById(R.id.rvMyViewersList);
        StandIns.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(View.GONE, viewers.findViewById(R.id.lexhibitors).getVisibility());
    }

    @Test
    public void deletingAScanTheServerNoLongerHasClosesTheProgressAndShowsAnError() throws Exception {
        HomeActivity home = myScans();
        RecyclerView list = home.findViewById(R.id.rvMyScanList);
        // Meera Iyer's scan (504) is deleted elsewhere first, so the server answers the delete 404.
        assertEquals(204, ApplicationController.retrofit.create(UserScanApi.class).deleteScannedOrganization("504").blockingGet().code());
        deleteAnsweredWithAnError(list.getChildAt(0).findViewById(R.id.imgDelete));
    }

    @Test
    public void deletingAnOrganisationScanTheServerNoLongerHasShowsAnError() throws Exception {
        MyViewersListActivity viewers = priyasExhibitorsTab();
        RecyclerView list = viewers.findViewById(R.id.rvMyViewersList);
        assertEquals("Meera Iyer", text(list.getChildAt(0), R.id.tvUserName));
        // Her scan of organisation 101 (705) is deleted elsewhere first: the server answers 404.
        assertEquals(204, ApplicationController.retrofit.create(OrganizationScanApi.class).deleteScannedUser("705").blockingGet().code());
        deleteAnsweredWithAnError(list.getChildAt(0).findViewById(R.id.llDelete));

        // The viewer list's own adapter, on an organisation scan the server never had.
        ViewerOrgListAdapter viewerAdapter = new ViewerOrgListAdapter(rows("{id:'799',name:'gone'}"), viewers, false, null);
        ViewerOrgListAdapter.ViewHolder holder = viewerAdapter.createViewHolder(list, 0);
        viewerAdapter.bindViewHolder(holder, 0);
        deleteAnsweredWithAnError(holder.itemView.findViewById(R.id.imgDelete));
    }

    @Test
    public void deletedRowIsRemovedPastARowWithoutAnId() throws Exception {
        StandIns.logIn("priya.nair@exhibitor.example.com", "secret1");
        MyViewersListActivity viewers = Robolectric.buildActivity(MyViewersListActivity.class).setup().get();
        // Exhibitor tab (1) with organisation scan 701, visitor tab (0) with user visitor 606.
        String[][] tabs = {{"1", "701"}, {"0", "606"}};
        for (String[] tab : tabs) {
            List<OrganizationScanPojo> rows = rows("{name:'no id'}", "{id:'" + tab[1] + "',name:'asha verma'}");
            OrganizationScanAdapter adapter = new OrganizationScanAdapter(rows, viewers, false, null, Integer.parseInt(tab[0]));
            OrganizationScanAdapter.ViewHolder holder = adapter.createViewHolder(new FrameLayout(viewers), 1);
            adapter.bindViewHolder(holder, 1);
            holder.itemView.findViewById(R.id.llDelete).performClick();
            StandIns.pressOk("Are You Sure");
            StandIns.pressOk("Deleted!");
            assertEquals(1, rows.size());
            assertNull(rows.get(0).getId());
        }
    }

    @Test
    public void recycledVisitorRowShowsTheContactAgain() {
        Gson gson = new Gson();
        List<MyScanUserInfoPojo> visitors = Arrays.asList(
                gson.fromJson("{firstName:'asha',lastName:'verma'}", MyScanUserInfoPojo.class),
                gson.fromJson("{firstName:'rahul',lastName:'mehta',contact:{value:'+919810000002',tag:'primary'}}", MyScanUserInfoPojo.class));
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        VisitorListAdapter adapter = new VisitorListAdapter(visitors, context, false, null);
        VisitorListAdapter.ViewHolder holder = adapter.createViewHolder(new FrameLayout(context), 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.lcontact).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.tvlcontact).getVisibility());
        assertEquals("+919810000002", text(holder.itemView, R.id.tvContact));
    }

    /**
     * asha verma's "My scans" from the home menu, all four loaded (meera iyer, karl becker, priya
     * nair, rahul mehta: newest first, the fourth with the next page).
     */
    private static HomeActivity myScans() throws Exception {
        StandIns.logIn("asha.verma@visitor.example.com", "secret1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.menuMyScans);
        RecyclerView list = home.findViewById(R.id.rvMyScanList);
        StandIns.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        return home;
    }

    /** priya nair's "Who scanned me" (MyViewersListActivity) on its exhibitor tab, all five loaded. */
    private static MyViewersListActivity priyasExhibitorsTab() throws Exception {
        StandIns.logIn("priya.nair@exhibitor.example.com", "secret1");
        MyViewersListActivity viewers = Robolectric.buildActivity(MyViewersListActivity.class).setup().get();
        RecyclerView list = viewers.findViewById(R.id.rvMyViewersList);
        // Each step waits for its own list, so no late answer replaces the next one.
        StandIns.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        viewers.findViewById(R.id.lexhibitors).performClick();
        // All five organisation scans: the second page follows at once, as the first fills the screen.
        StandIns.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5 && list.getChildCount() > 0);
        return viewers;
    }

    /** asha verma scans organisation 101 this many more times; then priya nair's home screen. */
    private static HomeActivity lumenScannedBy(int scans) throws Exception {
        StandIns.logIn("asha.verma@visitor.example.com", "secret1");
        JsonObject scan = new JsonObject();
        scan.addProperty("tag", "analyticaprod070918");
        for (int i = 0; i < scans; i++) {
            ApplicationController.retrofit.create(UserScanApi.class).postUserScanOrganization(101, scan).execute().body().close();
        }
        StandIns.logIn("priya.nair@exhibitor.example.com", "secret1");
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** FragmentViewerExhibitor, who scanned the user's organisation, in place of the home page. */
    private static RecyclerView hostWhoScannedMyOrganisation(HomeActivity home) {
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout, new FragmentViewerExhibitor()).commitNow();
        return home.findViewById(R.id.rvMyScanList);
    }

    /** The app's first request whose URL holds all these parts fails, as on a dropped connection. */
    private static void dropOnce(String... parts) {
        AtomicBoolean dropped = new AtomicBoolean();
        OkHttpClient client = ((OkHttpClient) ApplicationController.retrofit.callFactory()).newBuilder()
                .addInterceptor(chain -> {
                    String url = chain.request().url().toString();
                    if (Arrays.stream(parts).allMatch(url::contains) && dropped.compareAndSet(false, true)) {
                        throw new IOException("connection dropped");
                    }
                    return chain.proceed(chain.request());
                }).build();
        ApplicationController.retrofit = ApplicationController.retrofit.newBuilder().client(client).build();
    }

    /** Scrolls down a little at a time, as a finger does, until the list holds this many rows. */
    private static void scrollUntil(RecyclerView list, int count) throws Exception {
        for (int i = 0; i < 120 && (list.getAdapter() == null || list.getAdapter().getItemCount() < count); i++) {
            list.scrollBy(0, 40);
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The home menu's "Who scanned me". */
    private static MyViewersListActivity openViewers() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.menuWhoScannedMe);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyViewersListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MyViewersListActivity.class, intent).setup().get();
    }

    /** Confirms the delete behind this button; the progress dialog closes and an error shows. */
    private static void deleteAnsweredWithAnError(View deleteButton) throws Exception {
        deleteButton.performClick();
        StandIns.pressOk("Are You Sure");
        StandIns.pressOk("Error");
        assertNull(ConstantsControls.progressDialog);
    }

    private static List<OrganizationScanPojo> rows(String... json) {
        List<OrganizationScanPojo> rows = new ArrayList<>();
        for (String row : json) rows.add(new Gson().fromJson(row, OrganizationScanPojo.class));
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

}
