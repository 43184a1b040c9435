/*
 * Shows who scanned the user's visitor QR code for the current event. It pages the list in from
 * the server as the user scrolls, and it switches to a server-side search when a query is
 * submitted. getControls wires the views, fetches the first page through getDataUserVisitor and
 * installs the search listener; from then on a scroll listener calls loadMoreUserVisitor or
 * searchMoreVisitorScan, depending on isSearch. Unfiltered rows and search rows live in two lists,
 * each with its own page counter, while the loading flag and previousTotal are shared by both
 * modes and reset when the mode changes. Every request runs through Retrofit and RxJava on a new
 * thread, delivers on the main thread, and is tracked in one CompositeDisposable that is cleared
 * when the view is destroyed.
 */
package com.weldemex.indialabexpo_pharmapro.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.weldemex.indialabexpo_pharmapro.R;
import com.weldemex.indialabexpo_pharmapro.adapter.ViewerOrgListAdapter;
import com.weldemex.indialabexpo_pharmapro.api.UserVisitorScanApi;
import com.weldemex.indialabexpo_pharmapro.constants.ConstantsMethods;
import com.weldemex.indialabexpo_pharmapro.interceptor.ApplicationController;
import com.weldemex.indialabexpo_pharmapro.pojo.OrganizationScanPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.ResponsePojo;
import com.weldemex.indialabexpo_pharmapro.pojo.UserVisitorScanGetPojo;
import com.white.easysp.EasySP;

import io.reactivex.Observable;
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

public class FragmentViewerVisitor extends Fragment {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rvMyViewersList;
    private ViewerOrgListAdapter adapter;
    private ProgressBar progressbar;
    /**
     * Unfiltered rows. The first fetch replaces this list object and builds the adapter over it;
     * later pages are appended to the same object, so appending and notifying is enough to show
     * them.
     */
    private List<OrganizationScanPojo> alVisitors = new ArrayList<>();
    /**
     * Rows of the current search; emptied on each new submit and appended to by later search
     * pages.
     */
    private List<OrganizationScanPojo> alVisitorsSearch = new ArrayList<>();
    private SearchView visitorSearch;
    Toolbar toolbar;
    FloatingActionButton floatingActionButton;
    private Context context;
    int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * True while a page is taken to be in flight; the scroll listener sets it false once the row
     * count exceeds previousTotal, which arms the next fetch.
     */
    private boolean loading = true;
    /**
     * Row count recorded when the last fetch was armed; a higher count means that page has
     * arrived.
     */
    private int previousTotal = 0;
    /**
     * How many rows short of the end the scroll may reach before the next page is requested.
     */
    private int visibleThreshold = 5;
    /**
     * Page index of the unfiltered list; the first fetch uses 0.
     */
    int page = 0;
    int searchPage = 0;
    /**
     * Chooses which loader the scroll listener calls for more rows.
     */
    private boolean isSearch = false;
    /**
     * Normalized query, kept so later search pages ask for the same text.
     */
    String queryText = "";
    /**
     * Sent with every list and search request; chosen from a stored flag in getControls.
     */
    String eventTag = "";
    boolean isPhrmaEvent=false;
    /**
     * Holds every pending request so that onDestroyView can cancel them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_scanned_users, container, false);
        // Returning true consumes touches that no child handles, so they don't pass through to
        // views lying beneath this layout.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        getControls(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Disposing the pending requests here keeps their callbacks from touching the list and
        // progress bar after the views are gone.
        disposables.clear();
        super.onDestroyView();
    }


    private void getControls(View view) {

        // The stored boolean chooses which of the two event tags every request carries.
        isPhrmaEvent=EasySP.init(getActivity()).getBoolean("ispharmaproexpo");
        if(isPhrmaEvent)
        {
            eventTag="pharmapropackprod070918";
        }
        else {
            eventTag="analyticaprod070918";
        }
        isSearch=false;
        // Puts paging back at page 0 with loading true, so the scroll listener stays idle until
        // the first page's rows arrive.
        resetValues();

        visitorSearch = view.findViewById(R.id.searchView);
        visitorSearch.setQueryHint("Search who scanned my visitor qr code");
        alVisitors = new ArrayList<>();
        rvMyViewersList = (RecyclerView) view.findViewById(R.id.rvMyScanList);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvMyViewersList.setHasFixedSize(true);
        rvMyViewersList.setLayoutManager(mLayoutManager);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        progressbar.setVisibility(View.INVISIBLE);
        // Expanding the field and then dropping its focus leaves it open at start without holding
        // input focus.
        visitorSearch.setIconified(false);
        visitorSearch.clearFocus();

        // Loads the next page once the list is scrolled near its end
        rvMyViewersList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = rvMyViewersList.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                // Example: after a first page of 20 rows, totalItemCount 20 exceeds previousTotal
                // 0, so loading turns false and previousTotal becomes 20.
                if (loading == true && (totalItemCount > previousTotal)) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
                // With 20 rows, 10 on screen and the first visible at position 5, 20 - 10 = 10 is
                // not above 5 + 5, so the next page is requested; loading then stays true until
                // the count grows past 20.
                if (loading == false && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    if (ConstantsMethods.isConnected(getActivity())) {
                        if (isSearch) {
                            searchMoreVisitorScan();
                        } else {
                            loadMoreUserVisitor();
                        }
                    }
                    // Set even when the device is offline, so in that case no further page is
                    // asked for until a reset or a failed request clears the flag.
                    loading = true;
                }
            }
        });
        if (ConstantsMethods.isConnected(getActivity())) {
            getDataUserVisitor();
        }

        doSearch();
    }

    private void doSearch() {

        visitorSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Resetting first detaches the adapter, empties the old results and sets
                // searchPage to 0, so a rejected short query leaves the list blank while the
                // warning shows.
                resetValuesForSearch();
                isSearch = true;

                queryText = query.toLowerCase();
                // Lowercases, collapses runs of spaces to one and trims; for example "  Foo   Bar
                // " becomes "foo bar", 7 characters, which passes the length check.
                queryText = queryText.replaceAll("( +)", " ").trim();

                // Length is checked after normalizing, so "a  b" counts as "a b" and is accepted
                // with 3 characters.
                if (queryText.length() < 3) {
                    showErrorWithoutFinish("Error", "Enter Minimum 3 characters", SweetAlertDialog.WARNING_TYPE);

                } else {
                    searchVisitorScan();
                }

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Clearing the query switches back to the unfiltered list that is already held in
                // memory. Nothing is fetched again. The search left its own row count and loading
                // flag, so they are cleared and the list pages on from the page it had reached.
                if (newText.length() == 0) {
                    isSearch = false;
                    loading = true;
                    previousTotal = 0;
                    // The adapter is rebuilt because a search replaced it with one bound to
                    // alVisitorsSearch.
                    adapter = new ViewerOrgListAdapter(alVisitors, getActivity(), false, null);
                    rvMyViewersList.setAdapter(adapter);
                }
                return true;
            }
        });
    }

    public void getDataUserVisitor() {
        if (ConstantsMethods.isConnected(getActivity())) {
            try {

                // The progress dialog is closed in each result callback; onError closes it both in
                // its body and in finally.
                ConstantsMethods.showProgessDialogWithCancelable(getActivity(), "Loading Scan List...");
                // Asks for page index page, which is 0 after a reset; the call runs on a new
                // thread and its callbacks run on the main thread so they can update views.
                Observable<UserVisitorScanGetPojo> observable = ApplicationController.retrofit
                        .create(UserVisitorScanApi.class)
                        .getUserVisitorScanList(eventTag, "detail", 3, page).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread());

                observable.subscribe(new Observer<UserVisitorScanGetPojo>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(UserVisitorScanGetPojo userVisitorScanGetPojo) {
                        ConstantsMethods.cancleProgessDialog();
                        // A non-empty first page replaces the list object and builds a new adapter
                        // over it, which loadMoreUserVisitor later appends to.
                        if (userVisitorScanGetPojo != null && userVisitorScanGetPojo.getEmbedded().getOrganizationScans().size() > 0) {
                            alVisitors = new ArrayList<>();
                            alVisitors.addAll(userVisitorScanGetPojo.getEmbedded().getOrganizationScans());
                            adapter = new ViewerOrgListAdapter(alVisitors, getActivity(), false, null);
                            rvMyViewersList.setAdapter(adapter);

                        } else if (userVisitorScanGetPojo != null && userVisitorScanGetPojo.getEmbedded().getOrganizationScans().size() == 0) {

                            // With no rows, a stored organization id of 0 shows a dialog whose
                            // confirm finishes the activity, while a positive id shows one that
                            // only closes itself.
                            long userOrgId = EasySP.init(getActivity()).getLong("userOrgId", 0);
                            if (userOrgId == 0) {
                                alVisitors.clear();
                                rvMyViewersList.setAdapter(null);
                                showError("Not found", "User scan data not found", SweetAlertDialog.ERROR_TYPE);
                            } else if (userOrgId > 0) {
                                alVisitors.clear();
                                rvMyViewersList.setAdapter(null);
                                showErrorWithoutFinish("Not found", "User scan data not found", SweetAlertDialog.ERROR_TYPE);
                            }
                        } else if (userVisitorScanGetPojo == null) {
                            alVisitors.clear();
                            rvMyViewersList.setAdapter(null);
                            showErrorWithoutFinish("Not found", "User scan data not found", SweetAlertDialog.ERROR_TYPE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ConstantsMethods.cancleProgessDialog();
                        try {
                            // Only an HttpException carries an error body; any other failure makes
                            // this cast throw, which sends control to the catch below to test for
                            // network errors.
                            String json = ((HttpException) e).response().errorBody().string();
                            Gson gson = new Gson();
                            ResponsePojo responsePojo = gson.fromJson(json, ResponsePojo.class);
                            if (responsePojo != null) {
                                // The body's status and response code pick the message; a status
                                // not listed here shows no dialog.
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
                        } catch (Exception ex) {
                            try {
                                // Unknown host and socket timeout are reported as no connection;
                                // other failures reaching this point show no dialog.
                                if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
                                    showError("No Internet", "Please check internemt connnect", SweetAlertDialog.ERROR_TYPE);
                                }
                            } catch (Exception exx) {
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

            } catch (Exception ex) {

            }
        }
    }

    private void loadMoreUserVisitor() {
        if (ConstantsMethods.isConnectedWithoutMessage(getActivity())) {
            progressbar.setVisibility(View.VISIBLE);
            try {
                Observable<UserVisitorScanGetPojo> observable = ApplicationController.retrofit
                        .create(UserVisitorScanApi.class)
                        .getUserVisitorScanList(eventTag, "detail", 3, ++page).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread());

                observable.subscribe(new Observer<UserVisitorScanGetPojo>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(UserVisitorScanGetPojo userVisitorScanGetPojo) {
                        progressbar.setVisibility(View.INVISIBLE);
                        if (userVisitorScanGetPojo != null && userVisitorScanGetPojo.getEmbedded().getOrganizationScans().size() > 0) {
                            // Appends to the list the adapter already holds, so a notify is
                            // enough; an empty page adds nothing and leaves loading true, so no
                            // further page is requested.
                            alVisitors.addAll(userVisitorScanGetPojo.getEmbedded().getOrganizationScans());
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressbar.setVisibility(View.INVISIBLE);
                        // The failed page is asked for again at the next scroll near the end.
                        page--;
                        // Clearing loading lets the scroll listener fire again without waiting for
                        // the row count to grow.
                        loading = false;
                    }

                    @Override
                    public void onComplete() {

                    }
                });

            } catch (Exception ex) {
                progressbar.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void searchMoreVisitorScan() {
        if (ConstantsMethods.isConnectedWithoutMessage(getActivity())) {
            progressbar.setVisibility(View.VISIBLE);
            try {
                // The page number is captured so the callbacks can tell whether a newer submit has
                // reset searchPage since this request was sent.
                final int requestedPage = ++searchPage;
                Observable<UserVisitorScanGetPojo> observable = ApplicationController.retrofit
                        .create(UserVisitorScanApi.class)
                        .searchVisitorScan(eventTag, queryText, "detail", 3, requestedPage).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread());
                observable.subscribe(new Observer<UserVisitorScanGetPojo>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(UserVisitorScanGetPojo userVisitorScanGetPojo) {
                        progressbar.setVisibility(View.INVISIBLE);
                        // A page asked for before a new search was submitted belongs to the old
                        // query and is dropped.
                        if (requestedPage == searchPage && userVisitorScanGetPojo != null && CollectionUtils.isNotEmpty(userVisitorScanGetPojo.getEmbedded().getOrganizationScans())) {
                            alVisitorsSearch.addAll(userVisitorScanGetPojo.getEmbedded().getOrganizationScans());
                            adapter.notifyDataSetChanged();
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        progressbar.setVisibility(View.INVISIBLE);
                        // The failed page is asked for again at the next scroll near the end.
                        if (requestedPage == searchPage) {
                            searchPage--;
                            loading = false;
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

            } catch (Exception ex) {
                progressbar.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void searchVisitorScan() {
        if (ConstantsMethods.isConnected(getActivity())) {
            try {

                ConstantsMethods.showProgessDialogWithCancelable(getActivity(), "Searching...");
                Observable<UserVisitorScanGetPojo> observable = ApplicationController.retrofit
                        .create(UserVisitorScanApi.class)
                        .searchVisitorScan(eventTag, queryText, "detail", 3, searchPage).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread());

                observable.subscribe(new Observer<UserVisitorScanGetPojo>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(UserVisitorScanGetPojo userVisitorScanGetPojo) {
                        ConstantsMethods.cancleProgessDialog();
                        // CollectionUtils.isNotEmpty is false for a null list as well as an empty
                        // one, so both show the not-found dialog.
                        if (userVisitorScanGetPojo != null && CollectionUtils.isNotEmpty(userVisitorScanGetPojo.getEmbedded().getOrganizationScans())) {
                            alVisitorsSearch.addAll(userVisitorScanGetPojo.getEmbedded().getOrganizationScans());

                            // The adapter is given true and the query text, where the unfiltered
                            // list's adapter gets false and null.
                            adapter = new ViewerOrgListAdapter(alVisitorsSearch, getActivity(), true, queryText);
                            rvMyViewersList.setAdapter(adapter);

                        } else {
                            showErrorWithoutFinish("Not found", "User scan data not found", SweetAlertDialog.ERROR_TYPE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ConstantsMethods.cancleProgessDialog();
                        // Every search failure is reported as not found, whatever its cause.
                        showErrorWithoutFinish("Not found", "User scan data not found", SweetAlertDialog.ERROR_TYPE);

                    }

                    @Override
                    public void onComplete() {

                    }
                });

            } catch (Exception ex) {

            }
        }
    }

    /**
     * The dialog can be closed only by its confirm button, which also finishes the host activity;
     * any exception while building or showing it is dropped and no message appears.
     */
    private void showError(String title, String content, int type) {
        try {
            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), type);
            sweetAlertDialog.setTitleText(title);
            sweetAlertDialog.setContentText(content);
            sweetAlertDialog.show();
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    getActivity().finish();
                }
            });

        } catch (Exception ex) {

        }
    }

    /**
     * Same dialog as showError, but confirming only dismisses it and the screen stays open.
     */
    private void showErrorWithoutFinish(String title, String content, int type) {
        try {
            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), type);
            sweetAlertDialog.setTitleText(title);
            sweetAlertDialog.setContentText(content);
            sweetAlertDialog.show();
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();

                }
            });

        } catch (Exception ex) {

        }
    }

    /**
     * Restores unfiltered paging to its start; it leaves the adapter alone, so the caller must
     * refetch or rebind the list.
     */
    public void resetValues() {
        alVisitors.clear();
        page = 0;
        firstVisibleItem = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
        loading = true;
        previousTotal = 0;
        visibleThreshold = 5;
    }

    /**
     * Detaching the adapter blanks the list while the new search runs; the search rows are cleared
     * so new results are not appended to the old query's, and paging restarts at page 0 with
     * loading true.
     */
    public void resetValuesForSearch() {
        rvMyViewersList.setAdapter(null);
        alVisitorsSearch.clear();
        searchPage = 0;
        firstVisibleItem = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
        loading = true;
        previousTotal = 0;
        visibleThreshold = 5;
    }
}
