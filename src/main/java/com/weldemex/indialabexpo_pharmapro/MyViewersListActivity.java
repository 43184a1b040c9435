/*
 * Shows scan records in a paged RecyclerView with two tabs, visitor scans fetched through
 * UserVisitorScanApi and organization scans through OrganizationScanApi, plus a server-side search
 * for each tab. onCreate picks the theme from a stored flag, then getControls picks the event tag,
 * wires the tab headers, the scroll listener and the search box, and loads page 0 of the visitor
 * tab. tabFlag chooses which API is called, and isSearch chooses between the browse list (counted
 * by page) and the search list (counted by searchPage). loading and previousTotal gate the endless
 * scroll: first-page calls build a new adapter, and load-more calls append to the list that
 * adapter already holds. Every Rx subscription is collected in disposables, which onDestroy
 * clears.
 */
package com.weldemex.indialabexpo_pharmapro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.weldemex.indialabexpo_pharmapro.adapter.OrganizationScanAdapter;
import com.weldemex.indialabexpo_pharmapro.api.OrganizationScanApi;
import com.weldemex.indialabexpo_pharmapro.api.UserVisitorScanApi;
import com.weldemex.indialabexpo_pharmapro.constants.ConstantsMethods;
import com.weldemex.indialabexpo_pharmapro.interceptor.ApplicationController;
import com.weldemex.indialabexpo_pharmapro.pojo.OrganizationScanGetPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.OrganizationScanPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.ResponsePojo;
import com.weldemex.indialabexpo_pharmapro.pojo.UserVisitorScanGetPojo;
import com.white.easysp.EasySP;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import retrofit2.HttpException;

public class MyViewersListActivity extends AppCompatActivity implements View.OnClickListener{

    RecyclerView rvMyViewersList;
    LinearLayoutManager mLayoutManager;
    /**
     * Rows of the current tab's browse listing. The first-page loaders replace this field with a
     * new list and hand that same object to a new adapter, and the load-more calls append to it,
     * so the field and the adapter must keep sharing one list.
     */
    List<OrganizationScanPojo> alOrganizationScans = new ArrayList<>();
    /**
     * Rows of the current search. Only resetValuesForSearch clears it, so clearing the search text
     * can switch back to the browse list without losing either list.
     */
    List<OrganizationScanPojo> alOrganizationScansSearch = new ArrayList<>();

    /**
     * Replaced whenever a first page or a first search page arrives, and when the search text is
     * cleared; load-more callbacks and resetValues notify whichever adapter is current at that
     * moment.
     */
    private OrganizationScanAdapter adapter = null;

    LinearLayout lvisitors,lexhibitors;
    TextView tvVisitor,tvExhibitor;

    SearchView search;

    ProgressBar progressbar;
    /**
     * Scroll metrics, refreshed on every onScrolled and zeroed by both reset methods.
     */
    int firstVisibleItem;
    int totalItemCount;
    int visibleItemCount;

    private SearchView searchView;
    /**
     * Lower-cased query with runs of spaces collapsed; the load-more search calls reuse it, so
     * later pages match the query that was first submitted.
     */
    private String queryText = "";

    /**
     * Starts true, so the first scroll only records previousTotal once the first page has grown
     * the list; it does not request page 1 straight away.
     */
    private boolean loading = true;
    private int previousTotal = 0; // The total number of items in the dataset after the last load
    private int visibleThreshold = 5; // The minimum amount of dataset to have below your current scroll position before loading more.
    /**
     * page 0 is sent by the first-page loaders; the load-more calls pre-increment, so the first
     * extra request asks for page 1. searchPage follows the same rule for search.
     */
    int page = 0,searchPage = 0;
    int tabFlag = 0;// visitor = 0,exhibitor = 1
    boolean isSearch = false;
    /**
     * Sent as the first argument of every request, so both lists and both searches are limited to
     * one event.
     */
    String eventTag = "";
    /**
     * Read from EasySP storage; it picks the theme, the event tag and the header colours.
     */
    boolean isPhrmaEvent = false;
    /**
     * Holds every request subscription so onDestroy can drop them all at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is read before setContentView because the theme has to be set before the layout
        // is inflated, or the views would keep the default theme.
        isPhrmaEvent = EasySP.init(MyViewersListActivity.this).getBoolean("ispharmaproexpo");
        if (isPhrmaEvent)
        {
            setTheme(R.style.pharma_pro);
        }
        else
        {
            setTheme(R.style.india_pharma);
        }
        setContentView(R.layout.activity_my_viewers_list);
        // Finds the views and starts the first load, so it has to run after setContentView.
        getControls();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow behaves exactly like the back key.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Wires the whole screen: it picks the event tag, resets the paging state, sets up the tab
     * headers, the list, the scroll listener and the search box, then loads page 0 of the visitor
     * tab.
     */
    private void getControls(){

        // Read again here because eventTag and resetViews depend on the flag.
        isPhrmaEvent = EasySP.init(MyViewersListActivity.this).getBoolean("ispharmaproexpo");

        if (isPhrmaEvent)
        {
            eventTag = "pharmapropackprod070918";
        }
        else
        {
            eventTag = "analyticaprod070918";
        }

        // Starts the screen in browse mode on the visitor tab with page 0 and an empty list.
        // adapter is still null here, so resetValues only clears state.
        isSearch = false;
        resetValues();
        tabFlag = 0;// visitor = 0
        isSearch = false;
        resetValues();

        tvExhibitor = (TextView)findViewById(R.id.tvExhibitor);
        tvVisitor = (TextView)findViewById(R.id.tvVisitor);

        lvisitors = (LinearLayout)findViewById(R.id.lvisitors);
        lexhibitors = (LinearLayout)findViewById(R.id.lexhibitors);

        lvisitors.setOnClickListener(this);
        lexhibitors.setOnClickListener(this);

        // Marks the visitor header as selected and hides the exhibitor tab unless a positive
        // userOrgId is stored.
        resetViews(lvisitors,tvVisitor,lexhibitors,tvExhibitor);

        rvMyViewersList = (RecyclerView)findViewById(R.id.rvMyViewersList);

        mLayoutManager = new LinearLayoutManager(MyViewersListActivity.this, LinearLayoutManager.VERTICAL, false);

        // The RecyclerView's own size does not change with its contents, so appending pages does
        // not force it to measure itself again.
        rvMyViewersList.setHasFixedSize(true);
        rvMyViewersList.setLayoutManager(mLayoutManager);


        progressbar = (ProgressBar)findViewById(R.id.progressbar);
        progressbar.setVisibility(View.INVISIBLE);

        searchView = (SearchView) findViewById(R.id.searchView);
        // Expands the search field so it is visible at once, then takes focus away from it so it
        // is not active when the screen opens.
        searchView.setIconified(false);
        searchView.clearFocus();


        rvMyViewersList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            super.onScrolled(recyclerView, dx, dy);

            // visibleItemCount is the number of attached child views; totalItemCount is the
            // adapter's item count.
            visibleItemCount = rvMyViewersList.getChildCount();
            totalItemCount = mLayoutManager.getItemCount();
            firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
            // If a page comes back empty, the count never grows, so loading stays true and no
            // further pages are requested until a reset. A failed page steps its counter back and
            // clears loading, so the next scroll asks for it again.
            if (loading) {
                // The first growth after a load ends the wait. For example, with previousTotal 0
                // and a first page of 20 rows, loading becomes false and previousTotal becomes 20.
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }

            // Load the next page once the end of the list comes within the threshold
            if (!loading && (totalItemCount - visibleItemCount)
                    <= (firstVisibleItem + visibleThreshold)) {
                // With no connection nothing is sent, yet loading is still set to true below. No
                // more pages are asked for until the count passes previousTotal or a reset clears
                // the state.
                if (ConstantsMethods.isConnected(MyViewersListActivity.this)){
                    // Four load-more paths exist, one for each tab and mode pair; each appends to
                    // the list the current adapter shows.
                    if (tabFlag == 0) {
                        if (isSearch) {
                            searchMoreVisitorScan();
                        } else {
                            loadMoreUserVisitor();
                        }
                    }
                    else if (tabFlag == 1){
                        if (isSearch){
                            searchMoreExhibitorScan();
                        }else{
                            loadMoreMyOrgVisitor();
                        }
                    }
                }
                // Set before the response arrives, so further scroll events don't send duplicate
                // requests for the same page.
                loading = true;
            }
        }
        });

        // tabFlag was just set to 0, so only the visitor branch can run here.
        if (ConstantsMethods.isConnected(MyViewersListActivity.this)){
            if (tabFlag == 0) {
                getDataUserVisitor();
            }
            else if (tabFlag == 1){
                getDataMyOrgVisitor();
            }
        }
        // The query listener is attached last, after the list and adapter state exist.
        doSearch();
    }



    /**
     * Submitting a query starts a new search on the current tab; clearing the text goes back to
     * the browse list that is already loaded.
     */
    private void doSearch() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {


            @Override
            public boolean onQueryTextSubmit(String searchText) {
                // The reset runs before the length check, so even a rejected query detaches the
                // adapter and leaves the list empty until a valid search or an empty query.
                resetValuesForSearch();
                isSearch = true;
                queryText = searchText.toLowerCase();
                // For example, "  Foo   Bar " becomes "foo bar" (length 7). "ab " becomes "ab"
                // (length 2) and only shows the warning.
                queryText = queryText.replaceAll( "( +)", " " ).trim();
                if (queryText.length() < 3) {
                    showErrorWithoutFinish("Error", "Enter Minimum 3 characters", SweetAlertDialog.WARNING_TYPE);
                    // Returning true tells SearchView the submit has been handled.
                    return true;
                } else
                {
                    if (tabFlag == 0){
                        searchVisitorScan();
                    }
                    else if (tabFlag == 1){
                        searchExhibitorScan();
                    }
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only a fully empty query ends search mode. It reuses the browse rows already in
                // memory without asking the server for them again, and the adapter gets no query
                // to highlight.
                if (newText.length() == 0) {
                    isSearch = false;
                    adapter = new OrganizationScanAdapter(alOrganizationScans, MyViewersListActivity.this, false,null,tabFlag);
                    rvMyViewersList.setAdapter(adapter);

                }
                return true;
            }
        });
    }


    /**
     * Fetches the next page of the current visitor search and appends it to
     * alOrganizationScansSearch.
     */
    private void searchMoreVisitorScan() {

        if (ConstantsMethods.isConnectedWithoutMessage(MyViewersListActivity.this)) {

            // A small inline progress bar is used instead of a dialog, so the list can still be
            // scrolled during the request.
            progressbar.setVisibility(View.VISIBLE);

            try {
                // The request runs on a new thread; observeOn moves the callbacks to the main
                // thread, where they may touch views.
                ApplicationController.retrofit.create(UserVisitorScanApi.class).
                        searchVisitorScan(eventTag,queryText, "detail", 3,
                                ++searchPage).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UserVisitorScanGetPojo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(UserVisitorScanGetPojo responsePojo) {


                        progressbar.setVisibility(View.INVISIBLE);
                        if (responsePojo != null) {
                            // isNotEmpty treats a null list like an empty one, so neither one adds
                            // rows.
                            if (CollectionUtils.isNotEmpty(responsePojo.getEmbedded().getOrganizationScans())) {
                                alOrganizationScansSearch.addAll(responsePojo.getEmbedded().getOrganizationScans());
                                // The adapter built by searchVisitorScan holds
                                // alOrganizationScansSearch, so notifying it is enough for the new
                                // rows to show.
                                adapter.notifyDataSetChanged();
                            }
                        }


                    }
                    @Override
                    public void onError(Throwable e) {

                        progressbar.setVisibility(View.INVISIBLE);
                        // With the counter stepped back, the retry after the next scroll asks for
                        // the same page again.
                        searchPage--;
                        loading = false;

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } catch (Exception e) {
                // Only exceptions thrown while the request is being built reach this block;
                // failures during the request go to onError.
                progressbar.setVisibility(View.INVISIBLE);

            }
        }

    }

    /**
     * Requests the first page of a visitor search (searchPage is 0 after resetValuesForSearch) and
     * shows it in a new adapter built for search.
     */
    private void searchVisitorScan() {
        if (ConstantsMethods.isConnected(MyViewersListActivity.this)) {
            try {
                // A cancelable dialog covers the screen until onNext or onError closes it.
                ConstantsMethods.showProgessDialogWithCancelable(MyViewersListActivity.this, "Searching...");
                ApplicationController.retrofit.create(UserVisitorScanApi.class).
                        searchVisitorScan(eventTag,queryText, "detail", 3,
                                searchPage).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UserVisitorScanGetPojo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(UserVisitorScanGetPojo responsePojo) {

                        ConstantsMethods.cancleProgessDialog();
                        if (responsePojo != null && CollectionUtils.isNotEmpty(responsePojo.getEmbedded().getOrganizationScans())) {
                            alOrganizationScansSearch.addAll(responsePojo.getEmbedded().getOrganizationScans());
                            // true and queryText set the adapter up for search results; tabFlag
                            // tells it which tab the rows belong to.
                            adapter = new OrganizationScanAdapter(alOrganizationScansSearch, MyViewersListActivity.this, true,queryText,tabFlag);
                            rvMyViewersList.setAdapter(adapter);
                        } else {
                            // A null response and an empty result both show a dialog that leaves
                            // the activity open.
                            showErrorWithoutFinish("Not found", "User scan data not found", SweetAlertDialog.ERROR_TYPE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        ConstantsMethods.cancleProgessDialog();
                        // Every failure, including network and HTTP errors, gets the same "not
                        // found" message here.
                        showErrorWithoutFinish("Not found", "User scan data not found", SweetAlertDialog.ERROR_TYPE);

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } catch (Exception e) {

            }
        }

    }


    /**
     * Exhibitor version of the first search page; it calls searchOrgScanListContainingName with
     * searchPage, which is 0 here.
     */
    private void searchExhibitorScan() {

        if (ConstantsMethods.isConnected(MyViewersListActivity.this)) {
            try {
                ConstantsMethods.showProgessDialogWithCancelable(MyViewersListActivity.this, "Searching...");
                ApplicationController.retrofit.create(OrganizationScanApi.class).
                        searchOrgScanListContainingName(eventTag,queryText, "detail", 3,
                                searchPage).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Observer<OrganizationScanGetPojo>() {

                            @Override
                            public void onSubscribe(Disposable d) {
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(OrganizationScanGetPojo responsePojo) {

                                ConstantsMethods.cancleProgessDialog();
                                // A null response matches neither branch, so only the progress
                                // dialog closes and the list stays detached from the reset.
                                if (responsePojo != null && responsePojo.getEmbedded().getOrganizationScans().size()>0) {
                                    alOrganizationScansSearch.addAll(responsePojo.getEmbedded().getOrganizationScans());
                                    adapter = new OrganizationScanAdapter(alOrganizationScansSearch, MyViewersListActivity.this, true,queryText,tabFlag);
                                    rvMyViewersList.setAdapter(adapter);
                                } else if (responsePojo != null && responsePojo.getEmbedded().getOrganizationScans().size() == 0) {

                                    showErrorWithoutFinish("Not found", "Viewers not found", SweetAlertDialog.ERROR_TYPE);

                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                ConstantsMethods.cancleProgessDialog();

                                showErrorWithoutFinish("Not found", "User scan data not found", SweetAlertDialog.ERROR_TYPE);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } catch (Exception e) {

            }
        }
    }


    /**
     * Next page of an exhibitor search; it keeps the same counter, rollback and loading rules as
     * searchMoreVisitorScan.
     */
    private void searchMoreExhibitorScan() {

        if (ConstantsMethods.isConnectedWithoutMessage(MyViewersListActivity.this)) {

            progressbar.setVisibility(View.VISIBLE);

            try {
                ApplicationController.retrofit.create(OrganizationScanApi.class).
                        searchOrgScanListContainingName(eventTag,queryText, "detail", 3,
                                ++searchPage).subscribeOn(Schedulers.newThread()).
                        observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrganizationScanGetPojo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(OrganizationScanGetPojo responsePojo) {


                        progressbar.setVisibility(View.INVISIBLE);
                        if (responsePojo != null) {
                            if (CollectionUtils.isNotEmpty(responsePojo.getEmbedded().getOrganizationScans())) {
                                alOrganizationScansSearch.addAll(responsePojo.getEmbedded().getOrganizationScans());
                                // Notifies the adapter that searchExhibitorScan built over
                                // alOrganizationScansSearch.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        progressbar.setVisibility(View.INVISIBLE);
                        searchPage--;
                        loading = false;

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } catch (Exception e) {

                progressbar.setVisibility(View.INVISIBLE);

            }
        }

    }








    /**
     * Loads page 0 of the exhibitor tab through getOrganizationScanList and replaces the browse
     * list and adapter with the result.
     */
    private void getDataMyOrgVisitor() {

        if (ConstantsMethods.isConnected(MyViewersListActivity.this)) {
            try {
                ConstantsMethods.showProgessDialogWithCancelable(MyViewersListActivity.this, "Loading Scan List...");
                ApplicationController.retrofit.create(OrganizationScanApi.class).
                        getOrganizationScanList(eventTag, "detail", 3,page).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Observer<OrganizationScanGetPojo>() {


                            @Override
                            public void onSubscribe(Disposable d) {
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(OrganizationScanGetPojo responsePojo) {

                                ConstantsMethods.cancleProgessDialog();

                                if (responsePojo != null && responsePojo.getEmbedded().getOrganizationScans().size()>0) {
                                    // A new list is built rather than the old one cleared, so the
                                    // old adapter keeps its own list, and later
                                    // loadMoreMyOrgVisitor appends land in the list the new
                                    // adapter shows.
                                    alOrganizationScans = new ArrayList<>();
                                    alOrganizationScans.addAll(responsePojo.getEmbedded().getOrganizationScans());

                                    adapter = new OrganizationScanAdapter(alOrganizationScans, MyViewersListActivity.this, false,null,tabFlag);
                                    rvMyViewersList.setAdapter(adapter);
                                } else if (responsePojo != null && responsePojo.getEmbedded().getOrganizationScans().size()==0) {
                                    // An empty page clears the rows and detaches the adapter, so
                                    // no rows from the previous tab are left on screen.
                                    alOrganizationScans.clear();
                                    rvMyViewersList.setAdapter(null);

                                    showErrorWithoutFinish("Not found", "My Catalogue scans not found", SweetAlertDialog.ERROR_TYPE);

                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                                ConstantsMethods.cancleProgessDialog();
                                try {
                                    // Only an HttpException carries a server error body. Any other
                                    // throwable fails this cast and goes to the catch below. The
                                    // body is parsed with Gson into ResponsePojo.
                                    String error = ((HttpException) e).response().errorBody().string();
                                    ResponsePojo responsePojo = new Gson().fromJson(error, ResponsePojo.class);
                                    if (responsePojo != null) {
                                        // The status, together with responseCode for 401, picks
                                        // the message. For example, 401 with code 10 shows
                                        // "Unauthorized", while 401 with another code or a 404
                                        // shows no dialog at all. Each of these dialogs finishes
                                        // the activity when confirmed.
                                        if (responsePojo.getStatus() == 401 && responsePojo.getResponseCode() == 10) {

                                            showError("Unauthorized", "Please check email and password.", SweetAlertDialog.ERROR_TYPE);

                                        } else if (responsePojo.getStatus() == 401 && responsePojo.getResponseCode() == 17) {

                                            showError("User not verified", "Please verify through email and try again.", SweetAlertDialog.ERROR_TYPE);

                                        } else if (responsePojo.getStatus() == 403) {

                                            showError("Not access", "Please try again or contact admin.", SweetAlertDialog.ERROR_TYPE);

                                        } else if (responsePojo.getStatus() == 500) {

                                            showError("Internal server error", "Something went wrong please try later.", SweetAlertDialog.ERROR_TYPE);

                                        }
                                    }
                                } catch (Exception e1) {
                                    try {
                                        // Only lookup failures and timeouts get a message; any
                                        // other non-HTTP error closes the dialog without showing
                                        // anything.
                                        if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
                                            showError("No Internet", "Please check internemt connnect", SweetAlertDialog.ERROR_TYPE);
                                        }
                                    } catch (Exception e2) {
                                        showError("Error", "Please try later", SweetAlertDialog.ERROR_TYPE);
                                    }
                                } finally {
                                    // The finally block runs on every path through onError, so the
                                    // progress dialog is closed whichever branch was taken.
                                    ConstantsMethods.cancleProgessDialog();
                                }
                            }

                            @Override
                            public void onComplete() {

                            }

                        });
            } catch (Exception e) {

            }
        }

    }




    /**
     * Next browse page of the exhibitor tab. Pre-incrementing page means the call after page 0
     * asks for page 1.
     */
    private void loadMoreMyOrgVisitor() {

        if (ConstantsMethods.isConnectedWithoutMessage(MyViewersListActivity.this)) {

            progressbar.setVisibility(View.VISIBLE);

            try {
                ApplicationController.retrofit.create(OrganizationScanApi.class).
                        getOrganizationScanList(eventTag, "detail",3,
                                ++page).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrganizationScanGetPojo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(OrganizationScanGetPojo responsePojo) {


                        progressbar.setVisibility(View.INVISIBLE);
                        if (responsePojo != null) {
                            if (responsePojo.getEmbedded().getOrganizationScans().size()>0) {
                                alOrganizationScans.addAll(responsePojo.getEmbedded().getOrganizationScans());
                                // The adapter from getDataMyOrgVisitor holds alOrganizationScans,
                                // so the appended rows appear after this notify.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {

                        progressbar.setVisibility(View.INVISIBLE);
                        // Rolls page back so the retry asks for the same page, and clears loading
                        // so the next scroll can send it.
                        page--;
                        loading = false;

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } catch (Exception e) {

                progressbar.setVisibility(View.INVISIBLE);

            }
        }

    }




    /**
     * Next browse page of the visitor tab, with the same counter and rollback rules as
     * loadMoreMyOrgVisitor but using getUserVisitorScanList.
     */
    private void loadMoreUserVisitor() {

        if (ConstantsMethods.isConnectedWithoutMessage(MyViewersListActivity.this)) {

            progressbar.setVisibility(View.VISIBLE);

            try {
                ApplicationController.retrofit.create(UserVisitorScanApi.class).
                        getUserVisitorScanList(eventTag, "detail",3,
                                ++page).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UserVisitorScanGetPojo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(UserVisitorScanGetPojo responsePojo) {


                        progressbar.setVisibility(View.INVISIBLE);
                        if (responsePojo != null) {
                            if (responsePojo.getEmbedded().getOrganizationScans().size()>0) {
                                alOrganizationScans.addAll(responsePojo.getEmbedded().getOrganizationScans());
                                // Notifies the adapter built by getDataUserVisitor, which shares
                                // alOrganizationScans.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {

                        progressbar.setVisibility(View.INVISIBLE);
                        page--;
                        loading = false;

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } catch (Exception e) {

                progressbar.setVisibility(View.INVISIBLE);

            }
        }

    }

    /**
     * Loads page 0 of the visitor tab and replaces the browse list and adapter; on an empty page,
     * the stored userOrgId decides whether the screen stays open.
     */
    public void getDataUserVisitor() {

        if (ConstantsMethods.isConnected(MyViewersListActivity.this)) {
            try {
                ConstantsMethods.showProgessDialogWithCancelable(MyViewersListActivity.this, "Loading Scan List...");
                ApplicationController.retrofit.create(UserVisitorScanApi.class).
                        getUserVisitorScanList(eventTag, "detail", 3,page).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Observer<UserVisitorScanGetPojo>() {


                            @Override
                            public void onSubscribe(Disposable d) {
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(UserVisitorScanGetPojo responsePojo) {

                                ConstantsMethods.cancleProgessDialog();

                                if (responsePojo != null && responsePojo.getEmbedded().getOrganizationScans().size()>0) {
                                    alOrganizationScans = new ArrayList<>();
                                    alOrganizationScans.addAll(responsePojo.getEmbedded().getOrganizationScans());

                                    // The tab index is passed as 0 directly because this list
                                    // always holds visitor rows.
                                    adapter = new OrganizationScanAdapter(alOrganizationScans, MyViewersListActivity.this, false,null,0);
                                    rvMyViewersList.setAdapter(adapter);
                                } else if (responsePojo != null && responsePojo.getEmbedded().getOrganizationScans().size()==0) {

                                    // Users without an organization have nothing else to show, so the screen closes
                                    long userOrgId = EasySP.init(MyViewersListActivity.this).getLong("userOrgId",0L);
                                    // A userOrgId of 0, which is also the default when none is
                                    // stored, shows a dialog that finishes the activity. A
                                    // positive id keeps the screen open, and a negative id clears
                                    // nothing and shows no dialog.
                                    if (userOrgId == 0){
                                        alOrganizationScans.clear();
                                        rvMyViewersList.setAdapter(null);

                                        showError("Not found", "User scan data not found", SweetAlertDialog.ERROR_TYPE);
                                    }
                                    else if (userOrgId > 0){
                                        alOrganizationScans.clear();
                                        rvMyViewersList.setAdapter(null);

                                        showErrorWithoutFinish("Not found", "User scan data not found", SweetAlertDialog.ERROR_TYPE);
                                    }

                                }
                                else if (responsePojo == null) {
                                     alOrganizationScans.clear();
                                     rvMyViewersList.setAdapter(null);

                                     showErrorWithoutFinish("Not found", "User scan data not found", SweetAlertDialog.ERROR_TYPE);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                                ConstantsMethods.cancleProgessDialog();
                                try {
                                    // Same error mapping as getDataMyOrgVisitor. Errors that are
                                    // not HTTP errors fail the cast and fall through to the
                                    // network check.
                                    String error = ((HttpException) e).response().errorBody().string();
                                    ResponsePojo responsePojo = new Gson().fromJson(error, ResponsePojo.class);
                                    if (responsePojo != null) {
                                        if (responsePojo.getStatus() == 401 && responsePojo.getResponseCode() == 10) {

                                            showError("Unauthorized", "Please check email and password.", SweetAlertDialog.ERROR_TYPE);

                                        } else if (responsePojo.getStatus() == 401 && responsePojo.getResponseCode() == 17) {

                                            showError("User not verified", "Please verify through email and try again.", SweetAlertDialog.ERROR_TYPE);

                                        } else if (responsePojo.getStatus() == 403) {

                                            showError("Not access", "Please try again or contact admin.", SweetAlertDialog.ERROR_TYPE);

                                        } else if (responsePojo.getStatus() == 500) {

                                            showError("Internal server error", "Something went wrong please try later.", SweetAlertDialog.ERROR_TYPE);

                                        }
                                    }
                                } catch (Exception e1) {
                                    try {
                                        if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
                                            showError("No Internet", "Please check internemt connnect", SweetAlertDialog.ERROR_TYPE);
                                        }
                                    } catch (Exception e2) {
                                        showError("Error", "Please try later", SweetAlertDialog.ERROR_TYPE);
                                    }
                                } finally {
                                    ConstantsMethods.cancleProgessDialog();
                                }
                            }

                            @Override
                            public void onComplete() {

                            }

                        });
            } catch (Exception e) {

            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // clear disposes every subscription, so no callback runs against views that have been
        // destroyed; unlike dispose, it leaves the container usable.
        disposables.clear();
        super.onDestroy();
    }
    /**
     * Shows a dialog that can only be left through its confirm button, which also finishes the
     * activity. type is passed as the dialog's type. Any exception while building the dialog is
     * swallowed.
     */
    private void showError(String errorTitle, String errorMassage, int type) {
        try {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(MyViewersListActivity.this, type);
            sweetAlertDialog.setTitleText(errorTitle);
            sweetAlertDialog.setContentText(errorMassage);
            sweetAlertDialog.show();
            // With cancelable off, back and outside taps cannot dismiss the dialog, so the only
            // way out is the confirm button.
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {

                    sweetAlertDialog.dismissWithAnimation();
                    finish();

                }
            });

        } catch (Exception e1) {

        }

    }



    /**
     * Colours the first header pair as selected (white text on the theme's header colour) and the
     * second pair as unselected (black on white). Then it shows the exhibitor tab only for a
     * positive stored userOrgId; a negative id leaves its visibility unchanged.
     */
    private void resetViews(LinearLayout llyHeader, TextView tvHeader, LinearLayout llyHeader2, TextView tvHeader2) {
        if (isPhrmaEvent) {
            tvHeader.setTextColor(ContextCompat.getColor(this, R.color.white));
            llyHeader.setBackgroundColor(ContextCompat.getColor(this, R.color.pharma_header));

            llyHeader2.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            tvHeader2.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
        else {
            tvHeader.setTextColor(ContextCompat.getColor(this, R.color.white));
            llyHeader.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));

            llyHeader2.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            tvHeader2.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
        long userOrgId = EasySP.init(MyViewersListActivity.this).getLong("userOrgId",0L);
        if (userOrgId == 0){
            lexhibitors.setVisibility(View.GONE);
        }
        else if (userOrgId > 0){
            lexhibitors.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Same selected styling and exhibitor-tab visibility rule as resetViews, but the second header
     * pair is left untouched.
     */
    private void setViews(LinearLayout llyHeader, TextView tvHeader, LinearLayout llyHeader2, TextView tvHeader2) {
        if (isPhrmaEvent) {
            tvHeader.setTextColor(ContextCompat.getColor(this, R.color.white));
            llyHeader.setBackgroundColor(ContextCompat.getColor(this, R.color.pharma_header));
        }
        else {
            tvHeader.setTextColor(ContextCompat.getColor(this, R.color.white));
            llyHeader.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        long userOrgId = EasySP.init(MyViewersListActivity.this).getLong("userOrgId",0L);
        if (userOrgId == 0){
            lexhibitors.setVisibility(View.GONE);
        }
        else if (userOrgId > 0){
            lexhibitors.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Same non-cancelable dialog as showError, but confirming only dismisses it and the activity
     * stays open.
     */
    private void showErrorWithoutFinish(String errorTitle, String errorMassage, int type) {
        try {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(MyViewersListActivity.this, type);
            sweetAlertDialog.setTitleText(errorTitle);
            sweetAlertDialog.setContentText(errorMassage);
            sweetAlertDialog.show();
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
        } catch (Exception e1) {

        }

    }


    /**
     * Resets browse-mode paging before a tab switch; the new first page then arrives from page 0
     * with loading set to true.
     */
    public void resetValues()
    {
        // If the current adapter holds this list, its rows vanish here, before any new data
        // arrives. The adapter is told, or a scroll before then binds rows the list no longer has.
        alOrganizationScans.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        page = 0;firstVisibleItem = 0;visibleItemCount = 0;totalItemCount = 0;loading = true;
        // visibleThreshold is restored to 5, the distance from the end of the list at which the
        // next page is requested.
        previousTotal = 0; visibleThreshold = 5;
    }

    /**
     * Resets search-mode paging before each submit. The browse list and page are kept, so clearing
     * the query can show them again.
     */
    public void resetValuesForSearch()
    {
        // The adapter is detached before the search list is emptied, so no bound adapter keeps
        // pointing at rows that have just been removed.
        rvMyViewersList.setAdapter(null);
        alOrganizationScansSearch.clear();
        searchPage= 0;firstVisibleItem = 0;visibleItemCount = 0;totalItemCount = 0;loading = true;
        previousTotal = 0; visibleThreshold = 5;
    }


    /**
     * Handles taps on the two tab headers: it resets paging, leaves search mode, updates the
     * header colours and search hint, then loads page 0 for the chosen tab.
     */
    @Override
    public void onClick(View v) {

        // Runs before tabFlag changes, so the old tab's rows are dropped before the new request
        // goes out.
        resetValues();
        isSearch = false;

        if (v.getId() == R.id.lvisitors) {

            tabFlag = 0;// visitor = 0
            // Clears the search text without submitting it, so the new tab starts without a query.
            searchView.setQuery("",false);
            searchView.setQueryHint("Search Visitor");

            resetViews(lvisitors,tvVisitor,lexhibitors,tvExhibitor);


            // Only needed while the exhibitor tab is shown; when it is hidden, its colours do not
            // matter.
            if (lexhibitors.getVisibility() == View.VISIBLE){
                tvExhibitor.setTextColor(ContextCompat.getColor(this, R.color.black));
                lexhibitors.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            }


            if (ConstantsMethods.isConnected(MyViewersListActivity.this)){
                getDataUserVisitor();
            }

        }
        else if (v.getId() == R.id.lexhibitors) {

            // This branch is only reachable while the exhibitor tab is visible, because a view set
            // to GONE receives no clicks, and resetViews hides it without a positive userOrgId.
            tabFlag = 1;

            searchView.setQueryHint("Search Exhibitor");
            searchView.setQuery("",false);

            // The arguments are swapped here, so the exhibitor header is styled as selected and
            // the visitor header as unselected.
            resetViews(lexhibitors,tvExhibitor,lvisitors,tvVisitor);


            if (ConstantsMethods.isConnected(MyViewersListActivity.this)){
                getDataMyOrgVisitor();
            }


        }
    }

    /**
     * Hides the soft keyboard using the search view's window token; HIDE_IMPLICIT_ONLY leaves it
     * up if it was opened explicitly.
     */
    public void hideSoftKeyboard() {

        InputMethodManager imm = (InputMethodManager) getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

    }


}
