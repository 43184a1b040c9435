package com.weldemex.indialabexpo_pharmapro;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Paging and deleting in the scan lists, against the server stand-in's seed scans. */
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
        for (int i = 0; i < 120 && list.getAdapter().getItemCount() < 18; i++) {
            list.scrollBy(0, 40);
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(18, list.getAdapter().getItemCount());
    }

    @Test
    public void deletingAnExhibitorSearchHitDeletesThatOrganisationScan() throws Exception {
        // Organisation 101 of priya nair was scanned by asha verma (scan 701).
        StandIns.logIn("priya.nair@exhibitor.example.com", "secret1");
        MyViewersListActivity viewers = Robolectric.buildActivity(MyViewersListActivity.class).setup().get();
        viewers.findViewById(R.id.lexhibitors).performClick();
        ((SearchView) viewers.findViewById(R.id.searchView)).setQuery("asha", true);
        RecyclerView list = viewers.findViewById(R.id.rvMyViewersList);
        StandIns.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.llDelete).performClick();
        pressOk("Are You Sure");
        pressOk("Deleted!");
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private static void pressOk(String title) throws Exception {
        StandIns.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof SweetAlertDialog && d.isShowing() && title.equals(
                    ((TextView) d.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        });
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        ShadowLooper.idleMainLooper();
    }
}
