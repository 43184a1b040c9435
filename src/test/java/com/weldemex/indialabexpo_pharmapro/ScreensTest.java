/*
 * Robolectric tests that reach each screen the way the app does: a HomeActivity is built, a menu
 * item, row or button is clicked, the Intent its shadow records is checked for the expected target
 * class, and that activity is built from the same Intent. setUp resets StandIns.server() and logs
 * in the same visitor before every test, so each test starts from the same seeded data. Views
 * filled by network calls are polled with StandIns.waitFor instead of being asserted at once.
 * Activity results are handed back explicitly with receiveResult, which copies the child's result
 * code and Intent to the parent.
 */
package com.weldemex.indialabexpo_pharmapro;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.weldemex.indialabexpo_pharmapro.api.UserApi;
import com.weldemex.indialabexpo_pharmapro.interceptor.ApplicationController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile, scanned exhibitors, catalogue PDFs, product viewer, image viewer and exhibitor website,
 * each opened from its real caller against the server stand-in (seed: visitor asha verma, event
 * analytica, who scanned the exhibitors 101-104).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Reset comes before the login so that the login, and then the test, see the seeded data
     * whatever an earlier test edited or deleted.
     */
    @Before
    public void setUp() throws Exception {
        StandIns.server().reset();
        StandIns.logIn("asha.verma@visitor.example.com", "secret1");
    }

    @Test
    public void profileShowsUserAndSavedName() throws Exception {
        UserInfoActivity profile = openFromHomeMenu(R.id.menuProfile);
        TextView tvFirstName = profile.findViewById(R.id.tvFirstName);
        assertEquals("Asha", tvFirstName.getText().toString());

        profile.findViewById(R.id.btnEdit).performClick();
        // btnEdit starts the dialog for a result, so the Intent is taken from the for-result queue
        // and kept to route the result back later.
        Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, edit).setup().get();
        ((EditText) dialog.findViewById(R.id.editFirstName)).setText("Ashwini");
        dialog.findViewById(R.id.btnSave).performClick();
        // Saving shows an "Updated!" dialog that is confirmed before the dialog's result is read.
        StandIns.pressOk("Updated!");
        // The profile only learns of the edit through this result, so tvFirstName changes after it
        // is delivered and the main looper has run the posted work.
        shadowOf(profile).receiveResult(edit, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        ShadowLooper.idleMainLooper();

        assertEquals("Ashwini", tvFirstName.getText().toString());
        // Reads the server's copy through the app's own Retrofit client, so the edit is shown to
        // be saved remotely as well as displayed.
        assertEquals("Ashwini", ApplicationController.retrofit.create(UserApi.class).getUserInformation().blockingGet().getFirstName());
    }

    @Test
    public void profileShowsTheOrganisationOnlyForAUserWhoHasOne() throws Exception {
        UserInfoActivity visitor = openFromHomeMenu(R.id.menuProfile);
        // A visitor has no organisation, so nothing is added to the flOrganizationInfo container.
        assertEquals(0, ((ViewGroup) visitor.findViewById(R.id.flOrganizationInfo)).getChildCount());

        // Logging in again switches the account to an exhibitor, and a newly built HomeActivity
        // opens a fresh profile for it.
        StandIns.logIn("priya.nair@exhibitor.example.com", "secret1");
        UserInfoActivity exhibitor = openFromHomeMenu(R.id.menuProfile);
        View org = exhibitor.findViewById(R.id.flOrganizationInfo);
        assertEquals("Lumen Analytical Instruments", ((TextView) org.findViewById(R.id.tvOrgName)).getText().toString());
        assertEquals("http://lumen-analytical.example", ((TextView) org.findViewById(R.id.tvWebsite)).getText().toString());
        assertEquals("Pune", ((TextView) org.findViewById(R.id.tvCity)).getText().toString());
    }

    @Test
    public void catalogueScreensInfoButtonShowsTheOrganisation() throws Exception {
        OrganizationDataActivity org = openScannedExhibitor("Bergtal Chromatography Systems");
        // Waits until the PDF label reads one file, so the exhibitor's data has arrived before
        // imgInfo is clicked.
        StandIns.waitFor(() -> ((TextView) org.findViewById(R.id.tvPdf)).getText().toString().equals("View PDF (1)"));
        org.findViewById(R.id.imgInfo).performClick();
        OrganizationInfoActivity info = start(OrganizationInfoActivity.class, shadowOf(org).getNextStartedActivity());
        assertEquals("Bergtal Chromatography Systems", ((Toolbar) info.findViewById(R.id.toolbar)).getTitle().toString());

        // The detail fields fill after the title does, so they are polled until the website
        // appears and only then are the others compared.
        StandIns.waitFor(() -> ((TextView) info.findViewById(R.id.tvWebsite)).getText().toString().equals("http://bergtal-chroma.example"));
        assertEquals("Bergtal Chromatography Systems", ((TextView) info.findViewById(R.id.tvOrgName)).getText().toString());
        assertEquals("info@bergtal-chroma.example.com", ((TextView) info.findViewById(R.id.tvEmailId)).getText().toString());
        assertEquals("Mannheim", ((TextView) info.findViewById(R.id.tvCity)).getText().toString());
    }

    @Test
    public void scannedExhibitorOpensItsCatalogueTreeAndPdfs() throws Exception {
        OrganizationDataActivity org = openScannedExhibitor("Bergtal Chromatography Systems");
        // 0 is only the fallback for a missing extra, so 102 shows the clicked row passed its own
        // exhibitor id.
        assertEquals(102, org.getIntent().getLongExtra("orgId", 0));
        // the fourth scan (pages of 3) comes in with the next page
        StandIns.waitFor(() -> row(scans.findViewById(R.id.rvMyScans), "Lumen Analytical Instruments") != null);

        RecyclerView rvNode = org.findViewById(R.id.rvNode);
        // The catalogue tree and the PDF count arrive separately, so both are awaited in one
        // condition.
        StandIns.waitFor(() -> row(rvNode, "HPLC Columns") != null
                && ((TextView) org.findViewById(R.id.tvPdf)).getText().toString().equals("View PDF (1)"));

        org.findViewById(R.id.llPdf).performClick();
        // start fails unless the click targeted PdfListActivity.
        PdfListActivity pdfs = start(PdfListActivity.class, shadowOf(org).getNextStartedActivity());
        assertNotNull(row(pdfs.findViewById(R.id.rvPdf), "bergtal-chromatography-catalogue.pdf"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void productSwipesToTheNextAndItsImageOpensFullScreen() throws Exception {
        OrganizationDataActivity org = openScannedExhibitor("Bergtal Chromatography Systems");
        RecyclerView rvNode = org.findViewById(R.id.rvNode);
        StandIns.waitFor(() -> row(rvNode, "HPLC Columns") != null);
        row(rvNode, "HPLC Columns").performClick();
        ProductSubdivisionActivity products = start(ProductSubdivisionActivity.class, shadowOf(org).getNextStartedActivity());

        RecyclerView rvProduct = products.findViewById(R.id.rvProduct);
        // Products load after the screen opens, so the row is polled before it is clicked.
        StandIns.waitFor(() -> row(rvProduct, "C18 HPLC Column 250 Mm") != null);
        row(rvProduct, "C18 HPLC Column 250 Mm").performClick();
        ProductViewActivity view = start(ProductViewActivity.class, shadowOf(products).getNextStartedActivity());

        ViewPager pager = view.findViewById(R.id.pager);
        // The viewer opens on the tapped product at position 0; moving to position 1 must bring up
        // the next product.
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // A ViewPager's child order need not match page positions, so the page is found by its
        // product name instead of by index 1.
        View page = pager.getChildAt(pageIndex(pager, "Guard Column Kit"));
        assertNotNull(page);

        ViewPager images = page.findViewById(R.id.pagerImages);
        images.getChildAt(0).findViewById(R.id.product_image).performClick();
        Intent full = shadowOf(view).getNextStartedActivity();
        VisualetActivity visualet = start(VisualetActivity.class, full);
        ViewPager imagePager = visualet.findViewById(R.id.pager);
        // This product has two images; the Intent's imagePosition indexes imgUrls and must pick
        // the guard kit picture.
        assertEquals(2, imagePager.getAdapter().getCount());
        assertTrue(((List<String>) full.getSerializableExtra("imgUrls")).get(full.getIntExtra("imagePosition", -1)).endsWith("guard-kit.png"));
    }

    @Test
    public void productSearchLeftWhileLoadingShowsNoDialogAfterwards() throws Exception {
        Intent search = new Intent(RuntimeEnvironment.getApplication(), ProductSubdivisionActivity.class)
                .putExtra("type", "search").putExtra("nodeName", "no such product").putExtra("orgId", 102L);
        // The search starts as the screen starts; the user leaves before its answer.
        Robolectric.buildActivity(ProductSubdivisionActivity.class, search).create().start().stop().destroy();
        // Forty rounds of a 50 ms sleep and a main-looper idle, about two seconds, give the search
        // answer time to arrive and its callbacks time to run after the screen is gone.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // A search without hits would show an "Empty" dialog, which must not appear for a
        // destroyed screen.
        assertFalse(StandIns.dialogTitled("Empty"));
    }

    @Test
    public void deletingAScannedExhibitorRemovesItFromTheList() throws Exception {
        OrganizationDataActivity org = openScannedExhibitor("Bergtal Chromatography Systems");
        RecyclerView rvMyScans = scans.findViewById(R.id.rvMyScans);
        // The current adapter is kept so the wait below can tell when the list has been rebuilt.
        RecyclerView.Adapter before = rvMyScans.getAdapter();

        org.findViewById(R.id.imgDelete).performClick();
        // Deletion asks for confirmation and then reports success, so both dialogs are confirmed
        // in this order.
        StandIns.pressOk("Are You Sure");
        StandIns.pressOk("Deleted!");
        assertTrue(org.isFinishing());
        // The exhibitor screen finishes itself; its result goes to MyScansActivity against the
        // Intent kept by openScannedExhibitor.
        shadowOf(scans).receiveResult(orgIntent, shadowOf(org).getResultCode(), shadowOf(org).getResultIntent());

        // A new adapter that still shows another exhibitor proves the reload finished, so the
        // missing row below is meaningful and not just an empty list.
        StandIns.waitFor(() -> rvMyScans.getAdapter() != before && row(rvMyScans, "Crescent Biotech Reagents") != null);
        assertNull(row(rvMyScans, "Bergtal Chromatography Systems"));
    }

    @Test
    public void exhibitorWebsiteOpens() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView rvExhibitors = home.findViewById(R.id.rvExhibitors);
        StandIns.waitFor(() -> row(rvExhibitors, "Bergtal Chromatography Systems") != null);

        // StandIns.rowItem returns the whole row, which is needed to reach its lwebsite view; row
        // would return only the matching TextView.
        View website = StandIns.rowItem(rvExhibitors, "Bergtal Chromatography Systems").findViewById(R.id.lwebsite);
        website.performClick();
        VisitWebsiteActivity site = start(VisitWebsiteActivity.class, shadowOf(home).getNextStartedActivity());

        assertEquals("Bergtal Chromatography Systems", ((Toolbar) site.findViewById(R.id.toolbar)).getTitle().toString());
        // The WebView shadow records the last loaded URL, which must be the exhibitor's website.
        assertEquals("http://bergtal-chroma.example", shadowOf((WebView) site.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    // ---- helpers

    private MyScansActivity scans;
    /**
     * Both this and scans are set only by openScannedExhibitor and read later in the same test, so
     * a test must call it before using either.
     */
    private Intent orgIntent;

    /** Home menu "Scanned exhibitors" -> MyScansActivity -> the row's OrganizationDataActivity. */
    private OrganizationDataActivity openScannedExhibitor(String name) throws Exception {
        scans = openFromHomeMenu(R.id.menuScannedExhibitors);
        RecyclerView rvMyScans = scans.findViewById(R.id.rvMyScans);
        StandIns.waitFor(() -> row(rvMyScans, name) != null);
        StandIns.rowItem(rvMyScans, name).performClick();
        // The row starts the exhibitor screen for a result, so its Intent is kept for the deletion
        // result routed back later.
        orgIntent = shadowOf(scans).getNextStartedActivityForResult().intent;
        return start(OrganizationDataActivity.class, orgIntent);
    }

    /**
     * Builds whichever activity the menu item started, found from the class named in the Intent;
     * the caller's generic type is not checked beyond the cast.
     */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T openFromHomeMenu(int menuId) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(menuId);
        Intent intent = shadowOf(home).getNextStartedActivity();
        shadowOf(home).getNextStartedActivityForResult();
        try {
            return (T) start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            // A missing class becomes a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Fails unless the Intent names exactly this class, so a wrong navigation target is caught
     * before the activity is built and taken through setup().
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The shown TextView of a RecyclerView row with exactly this text, or null. */
    private static View row(RecyclerView rv, String text) {
        // Null when no row has the text, for example before loading finishes, which lets waitFor
        // poll on it.
        View item = StandIns.rowItem(rv, text);
        return item == null ? null : StandIns.findText(item, text);
    }

    /**
     * Returns -1 when no child shows the name; getChildAt(-1) then gives null, so the caller's
     * assertNotNull fails.
     */
    private static int pageIndex(ViewPager pager, String productName) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (StandIns.findText(pager.getChildAt(i), productName) != null) return i;
        }
        return -1;
    }
}
