/*
 * Shows the scans recorded for the current event in a list that grows one page at a time as the
 * user scrolls. A submitted query swaps in a separate search list that pages the same way. Both
 * modes share one RecyclerView, one scroll listener and the counters loading, previousTotal and
 * visibleThreshold. isSearch picks which fetch the listener triggers, and page or searchPage holds
 * the last page asked for in each mode. Pull-to-refresh reloads page 0 through getDataForVisitors,
 * and submitting a query starts the search at page 0. getControls must run before any fetch, since
 * every later method uses the views it binds and the event tag it picks.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.weldemex.indialabexpo_pharmapro.R;
import com.weldemex.indialabexpo_pharmapro.adapter.ScannedUserListAdapter;
import com.weldemex.indialabexpo_pharmapro.api.UserScanApi;
import com.weldemex.indialabexpo_pharmapro.constants.ConstantsMethods;
import com.weldemex.indialabexpo_pharmapro.interceptor.ApplicationController;
import com.weldemex.indialabexpo_pharmapro.pojo.ResponsePojo;
import com.weldemex.indialabexpo_pharmapro.pojo.UserScanGetPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.UserScanPojo;
import com.white.easysp.EasySP;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import retrofit2.HttpException;

/**
 * Results arrive through RxJava observers on the main thread, and the listeners run there too, so
 * every field below is read and written on the main thread only.
 */
public class FragmentScannedUsers extends Fragment {

    private SearchView searchView;
    RecyclerView rvMyScanList;
    /**
     * Rows of the unsearched list. They are handed to each adapter built for that mode, and
     * loadMoreUserScanVisitors appends here before notifying the adapter.
     */
    private List<UserScanPojo> alUserScans = new ArrayList<>();
    /**
     * Rows of the current search. resetValuesForSearch clears them at each submit, and both search
     * fetches append to them.
     */
    private List<UserScanPojo> alUserScansSearch = new ArrayList<>();
    /**
     * Adapter last set for either mode. It stays null until a fetch or an emptied query builds
     * one, and both load-more paths call notifyDataSetChanged on it.
     */
    private ScannedUserListAdapter adapter = null;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayoutManager mLayoutManager;
    ProgressBar progressbar;
    FloatingActionButton floatingActionButton;
    /**
     * True while a page request is outstanding or before the first rows have shown, and the scroll
     * listener fetches only when it is false. It turns false once the item count grows past
     * previousTotal, or after a failed load-more.
     */
    private boolean loading = true;
    int visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * Item count recorded when loading last turned false. Growth beyond it marks that the
     * requested page has arrived.
     */
    private int previousTotal = 0;
    /**
     * How far from the end the first visible row may be before the next page is fetched. Both
     * reset methods set it back to 5.
     */
    private int visibleThreshold = 5;
    /**
     * Last page requested in each mode, counted from 0. Load-more increments it before asking and
     * steps it back if that request fails.
     */
    private int page = 0, searchPage = 0;
    private boolean isSearch = false;
    /**
     * Saved in onAttach. showError builds its dialogs on it rather than on getActivity().
     */
    private Context context;
    /**
     * Query of the last submit, kept so that searchMoreVisitorUsersScan can ask for later pages of
     * it.
     */
    private String queryText = "";

    /**
     * Set in getControls to one of two fixed tags, chosen by a saved flag, and sent as the first
     * argument of every request.
     */
    String eventTag = "";
    boolean isPhrmaEvent = false;

    SearchView search;

    public FragmentScannedUsers() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_scanned_users, container, false);
        // Returning true consumes any touch that no child handles, so it stops at this layout
        // instead of reaching what lies beneath the fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        getControls(view);
        return view;
    }

    private void getControls(View view) {

        isPhrmaEvent = EasySP.init(getActivity()).getBoolean("ispharmaproexpo");
        if (isPhrmaEvent)
            eventTag = "pharmapropackprod070918";
        else
            eventTag = "analyticaprod070918";

        isSearch = false;
        // Starts unsearched mode with no rows, page 0 and loading true, so the scroll listener
        // cannot fetch until rows first arrive.
        resetValues();
        rvMyScanList = (RecyclerView) view.findViewById(R.id.rvMyScanList);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvMyScanList.setHasFixedSize(true);
        rvMyScanList.setLayoutManager(mLayoutManager);

        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        progressbar.setVisibility(View.INVISIBLE);

        searchView = (SearchView) view.findViewById(R.id.searchView);
        // Shows the search field expanded, then drops the focus that expanding gives it.
        searchView.setIconified(false);
        searchView.clearFocus();

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.exhibitor_tab);

        rvMyScanList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // getChildCount counts only attached rows, so the test below reads: rows not on
                // screen are at most the first visible position plus the threshold. With 20 rows,
                // 8 attached and the first visible at 8, 12 <= 13 triggers a fetch; with the first
                // visible at 6, 12 > 11 does not.
                visibleItemCount = rvMyScanList.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                // A fetch counts as finished only when the item count rises above previousTotal. A
                // page that adds no rows therefore leaves loading true, and scrolling requests
                // nothing more until a reset or a failed load clears it.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Near the end of the list: fetch the next page
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)
                        && ConstantsMethods.isConnectedWithoutMessage(getActivity())) {
                    if (isSearch)
                        searchMoreVisitorUsersScan();
                    else
                        loadMoreUserScanVisitors();
                    // Set right after dispatching, so further scroll events during the request do
                    // not ask for the same page again.
                    loading = true;
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Reloading clears alUserScans and restarts at page 0. A load-more still in flight
                // then sees that page has changed and drops its rows.
                getDataForVisitors();
            }
        });
        // Only attaches the query listener; no search runs yet.
        doSearch();

    }

    public void doSearch() {


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Pull-to-refresh is turned off while results are searched, since onRefresh
                // reloads the unsearched list. Emptying the query turns it back on.
                mSwipeRefreshLayout.setEnabled(false);
                isSearch = true;
                queryText = query;
                // The reset runs before the length check, so a short query such as "ab" still
                // empties the shown list and leaves search mode on, with only the warning shown.
                resetValuesForSearch();
                if (query.length() < 3) {
                    showErrorWithoutFinish("Error", "Enter Minimum 3 characters", SweetAlertDialog.WARNING_TYPE);
                } else {
                    // Fetches page 0 of the new query. Later pages come from the scroll listener,
                    // because isSearch is now true.
                    searchVisitorUserScan(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // An empty query restores the unsearched list without refetching it. Any other
                // change waits for submit. The search left its own row count and loading flag, so
                // they are cleared and the list pages on from the page it had reached.
                if (newText.length() == 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                    isSearch = false;
                    loading = true;
                    previousTotal = 0;
                    // A new adapter over alUserScans is built because a successful search replaced
                    // the adapter field with one over the search rows.
                    adapter = new ScannedUserListAdapter(alUserScans, getActivity(), false, null);
                    rvMyScanList.setAdapter(adapter);
                }
                return true;
            }
        });
    }

    /**
     * Reloads the unsearched list from page 0. resetValues first clears the rows and counters and
     * also leaves search mode; then one request builds a new adapter over the fresh rows. It is
     * public, and here pull-to-refresh calls it.
     */
    public void getDataForVisitors() {

        try {
            resetValues();
            // The request runs on a new thread and its results are delivered on the main thread,
            // where the views may be changed.
            ApplicationController.retrofit.create(UserScanApi.class)
                    .getUserScanListOnlyVisitors(eventTag, "detail", 3, page)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UserScanGetPojo>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(UserScanGetPojo userScanGetPojo) {
                            ConstantsMethods.cancleProgessDialog();
                            mSwipeRefreshLayout.setRefreshing(false);
                            // A non-empty page becomes a fresh list object and a new adapter; the
                            // old list is dropped rather than reused.
                            if (userScanGetPojo != null && userScanGetPojo.getEmbedded().getUserScans().size() > 0) {
                                alUserScans = new ArrayList<>();
                                alUserScans.addAll(userScanGetPojo.getEmbedded().getUserScans());
                                adapter = new ScannedUserListAdapter(alUserScans, getActivity(), false, null);
                                rvMyScanList.setAdapter(adapter);
                            } else if (userScanGetPojo != null && userScanGetPojo.getEmbedded().getUserScans().size() == 0) {
                                alUserScans.clear();
                                rvMyScanList.setAdapter(null);
                                showErrorWithoutFinish("Not found", "User scan data not found", SweetAlertDialog.ERROR_TYPE);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ConstantsMethods.cancleProgessDialog();
                            mSwipeRefreshLayout.setRefreshing(false);
                            try {
                                // Only an HTTP failure carries an error body. Any other error
                                // fails this cast, as does a response without a body, and lands in
                                // the catch below.
                                String strError = ((HttpException) e).response().errorBody().string();
                                Gson gson = new Gson();
                                ResponsePojo response = gson.fromJson(strError, ResponsePojo.class);

                                // A body that parses to null, and any status not listed, show
                                // nothing. A body Gson cannot parse throws into the catch.
                                if (response != null) {
                                    // A 401 is split by the response code: 10 and 17 get separate
                                    // messages, and any other code gets none.
                                    if (response.getStatus() == 401 && response.getResponseCode() == 10) {
                                        showError("Unauthorized", "Please check email and password.", SweetAlertDialog.ERROR_TYPE);
                                    } else if (response.getStatus() == 401 && response.getResponseCode() == 17) {
                                        showError("User not verified", "Please verify through email and try again.", SweetAlertDialog.ERROR_TYPE);
                                    } else if (response.getStatus() == 403) {
                                        showError("Not access", "Please try again or contact admin.", SweetAlertDialog.ERROR_TYPE);
                                    } else if (response.getStatus() == 500) {
                                        showError("Internal server error", "Something went wrong please try later.", SweetAlertDialog.ERROR_TYPE);
                                    }
                                }

                            } catch (Exception error) {
                                mSwipeRefreshLayout.setRefreshing(false);
                                try {
                                    // Only a failed host lookup is reported here; other non-HTTP
                                    // errors just stop the refresh spinner.
                                    if (e instanceof UnknownHostException) {
                                        showError("No Internet", "Please check internemt connnect", SweetAlertDialog.ERROR_TYPE);
                                    }
                                } catch (Exception e1) {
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

    /**
     * Appends the next unsearched page. The page number is claimed before the request and captured
     * as requestedPage, so each callback can tell whether a refresh has since reset page. For
     * example, a request for page 2 that returns after a refresh set page back to 0 is neither
     * shown nor undone.
     */
    private void loadMoreUserScanVisitors() {
        if (ConstantsMethods.isConnectedWithoutMessage(getActivity())) {
            progressbar.setVisibility(View.VISIBLE);
            try {
                final int requestedPage = ++page;
                ApplicationController.retrofit.create(UserScanApi.class)
                        .getUserScanListOnlyVisitors(eventTag, "detail", 3, requestedPage)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<UserScanGetPojo>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(UserScanGetPojo userScanGetPojo) {
                                progressbar.setVisibility(View.INVISIBLE);
                                // An empty page adds nothing, so the list simply stops growing. A
                                // page asked for before a refresh started the list again is dropped.
                                if (requestedPage == page && userScanGetPojo != null && userScanGetPojo.getEmbedded().getUserScans().size() > 0) {
                                    alUserScans.addAll(userScanGetPojo.getEmbedded().getUserScans());
                                    adapter.notifyDataSetChanged();
                                } else {
                                    if (userScanGetPojo != null && userScanGetPojo.getEmbedded().getUserScans().size() == 0) {

                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                progressbar.setVisibility(View.INVISIBLE);
                                // The failed page is asked for again at the next scroll near the
                                // end.
                                if (requestedPage == page) {
                                    page--;
                                    loading = false;
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } catch (Exception e) {
                // Covers a failure while building the call, after page has already been
                // incremented.
                progressbar.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Fetches page 0 of a submitted query behind a cancelable progress dialog. When the page has
     * rows, it shows them through a new adapter flagged for search with the query text. This first
     * page sends the query in lower case, while later pages send queryText as submitted.
     */
    private void searchVisitorUserScan(String searchText) {
        if (ConstantsMethods.isConnected(getActivity())) {

            try {
                ConstantsMethods.showProgessDialogWithCancelable(getActivity(), "Searching...");
                ApplicationController.retrofit.create(UserScanApi.class)
                        .searchVisitorUserScan(eventTag, searchText.toLowerCase(), "detail", 3, 0)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<UserScanGetPojo>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(UserScanGetPojo userScanGetPojo) {
                                ConstantsMethods.cancleProgessDialog();
                                if (userScanGetPojo != null &&
                                        CollectionUtils.isNotEmpty(userScanGetPojo.getEmbedded().getUserScans())) {
                                    // alUserScansSearch was cleared at submit, so these rows start
                                    // the search list.
                                    alUserScansSearch.addAll(userScanGetPojo.getEmbedded().getUserScans());
                                    adapter = new ScannedUserListAdapter(alUserScansSearch, getActivity(), true, searchText);
                                    rvMyScanList.setAdapter(adapter);

                                } else {
                                    showErrorWithoutFinish("Not found", "User scan data not found", SweetAlertDialog.ERROR_TYPE);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                ConstantsMethods.cancleProgessDialog();
                                // Any failure, including a network error, is reported with the
                                // same not-found dialog as an empty result.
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
     * Appends the next page of queryText to the search rows, in the same way as
     * loadMoreUserScanVisitors but with searchPage as the counter. Each submit sets searchPage
     * back to 0, which is how pages from an older query are recognised and dropped.
     */
    private void searchMoreVisitorUsersScan() {
        if (ConstantsMethods.isConnectedWithoutMessage(getActivity())) {
            progressbar.setVisibility(View.VISIBLE);
            try {
                final int requestedPage = ++searchPage;
                ApplicationController.retrofit.create(UserScanApi.class)
                        .searchVisitorUserScan(eventTag, queryText, "detail", 3, requestedPage)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<UserScanGetPojo>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(UserScanGetPojo userScanGetPojo) {
                                progressbar.setVisibility(View.INVISIBLE);
                                // A page asked for before a new search was submitted belongs to
                                // the old query and is dropped.
                                if (requestedPage == searchPage && userScanGetPojo != null && userScanGetPojo.getEmbedded().getUserScans().size() > 0) {
                                    alUserScansSearch.addAll(userScanGetPojo.getEmbedded().getUserScans());
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                progressbar.setVisibility(View.INVISIBLE);
                                // The failed page is asked for again at the next scroll near the
                                // end.
                                if (requestedPage == searchPage) {
                                    searchPage--;
                                    loading = false;
                                }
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
     * Returns unsearched mode to its starting state: no rows, page 0, loading true and
     * previousTotal 0, so the scroll listener waits for rows before fetching again.
     */
    public void resetValues() {
        alUserScans.clear();
        isSearch = false;
        page = 0;
        firstVisibleItem = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
        loading = true;
        previousTotal = 0;
        visibleThreshold = 5;
    }


    /**
     * Resets the search state the same way and also detaches the adapter at once, so the old rows
     * disappear. rvMyScanList must already be bound, so this works only after getControls. The
     * unsearched rows and page are left alone, which lets an emptied query return to them.
     */
    public void resetValuesForSearch() {
        rvMyScanList.setAdapter(null);
        alUserScansSearch.clear();
        searchPage = 0;
        firstVisibleItem = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
        loading = true;
        previousTotal = 0;
        visibleThreshold = 5;
    }

    /**
     * Shows a dialog that only its confirm button closes, built on getActivity(). Any exception
     * while building it is swallowed.
     */
    private void showErrorWithoutFinish(String title, String message, int type) {
        try {
            SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), type);
            dialog.setTitleText(title);
            dialog.setContentText(message);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Same dialog as above but built on the context saved in onAttach, and failures are logged
     * instead of ignored.
     */
    private void showError(String title, String message, int type) {
        try {
            SweetAlertDialog dialog = new SweetAlertDialog(context, type);
            dialog.setTitleText(title);
            dialog.setContentText(message);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
        } catch (Exception e) {
            Log.e("showError: ", e.toString());
        }
    }
}
