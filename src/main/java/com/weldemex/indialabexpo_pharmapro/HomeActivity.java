package com.weldemex.indialabexpo_pharmapro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.weldemex.indialabexpo_pharmapro.fragments.FragmentExhibitor;
import com.weldemex.indialabexpo_pharmapro.fragments.FragmentPharmaproAboutEvent;
import com.weldemex.indialabexpo_pharmapro.fragments.FragmentPlan;
import com.weldemex.indialabexpo_pharmapro.fragments.FragmentScannedOrgs;
import com.weldemex.indialabexpo_pharmapro.fragments.FragmentScannedUsers;
import com.weldemex.indialabexpo_pharmapro.fragments.FragmentVenue;
import com.weldemex.indialabexpo_pharmapro.interceptor.ApplicationController;
import com.weldemex.indialabexpo_pharmapro.interfaces.DeleteMyScan;
import com.white.easysp.EasySP;

/**
 * Home after login. One container shows the page picked in the menu, exhibitors first; the
 * other menu entries open their screens. "My leads" shows only when "isExhibitor" is set.
 */
public class HomeActivity extends AppCompatActivity implements DeleteMyScan {

    private boolean isPhrmaEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isPhrmaEvent = EasySP.init(this).getBoolean("ispharmaproexpo");
        if (isPhrmaEvent) {
            setTheme(R.style.pharma_pro);
        } else {
            setTheme(R.style.india_pharma);
        }

        setContentView(R.layout.activity_home);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Every login ends here, so a later forced logout may open the login screen again.
        ApplicationController.isShowLoginScreen = false;

        showFragment(new FragmentExhibitor(), "Exhibitors");
    }

    /**
     * Replaces the page in the container at once, so the fragment's views exist on return.
     */
    private void showFragment(Fragment fragment, String title) {
        setTitle(title);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout, fragment, title)
                .commitNow();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        menu.findItem(R.id.menuMyLeads).setVisible(EasySP.init(this).getBoolean("isExhibitor"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuExhibitors:
                showFragment(new FragmentExhibitor(), "Exhibitors");
                return true;
            case R.id.menuMyScans:
                FragmentScannedUsers fragmentScannedUsers = new FragmentScannedUsers();
                showFragment(fragmentScannedUsers, "My scans");
                // The fragment loads only on refresh, so the first page is asked for here.
                fragmentScannedUsers.getDataForVisitors();
                return true;
            case R.id.menuMyLeads:
                showFragment(new FragmentScannedOrgs(), "My leads");
                return true;
            case R.id.menuVenue:
                showFragment(new FragmentVenue(), "Venue");
                return true;
            case R.id.menuFloorPlan:
                showFragment(new FragmentPlan(), "Floor plan");
                return true;
            case R.id.menuAboutEvent:
                showFragment(new FragmentPharmaproAboutEvent(), "About the event");
                return true;
            case R.id.menuWhoScannedMe:
                startActivity(new Intent(HomeActivity.this, MyViewersListActivity.class));
                return true;
            case R.id.menuScannedExhibitors:
                startActivity(new Intent(HomeActivity.this, MyScansActivity.class));
                return true;
            case R.id.menuProfile:
                startActivity(new Intent(HomeActivity.this, UserInfoActivity.class));
                return true;
            case R.id.menuBuyerSellerForum:
                startActivity(new Intent(HomeActivity.this, BuyerSellerForumRegLinkAcitivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by UserScanAdapter (its context is this activity) for a row of "My leads"; the
     * hosted FragmentScannedOrgs deletes it.
     */
    @Override
    public void deleteScannedUser(int id) {
        ((FragmentScannedOrgs) getSupportFragmentManager().findFragmentByTag("My leads")).deleteScannedUser(id);
    }
}
