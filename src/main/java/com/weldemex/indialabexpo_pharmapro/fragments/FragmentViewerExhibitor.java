/*
 * Shows a paged list of organization scans for the current event, with a search mode that swaps in
 * a second list fetched by a name query. On view creation, getControls picks the event tag from a
 * stored boolean, resets paging state, sets up the RecyclerView and its scroll listener, fetches
 * page 0 and installs the search listener. The scroll listener shares the loading flag,
 * previousTotal and the two page counters with the fetch methods, and calls loadMoreMyOrgVisitor
 * or searchMoreExhibitorScan depending on isSearch. Every Rx subscription goes into one
 * CompositeDisposable, which is cleared in onDestroyView so late responses are not delivered to a
 * dead view.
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
import com.weldemex.indialabexpo_pharmapro.api.OrganizationScanApi;
import com.weldemex.indialabexpo_pharmapro.constants.ConstantsMethods;
import com.weldemex.indialabexpo_pharmapro.interceptor.ApplicationController;
import com.weldemex.indialabexpo_pharmapro.pojo.OrganizationScanGetPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.OrganizationScanPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.ResponsePojo;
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

public class FragmentViewerExhibitor extends Fragment {

    private ViewerOrgListAdapter adapter;
    private Context context;
    /**
     * Rows of the current search, built up across search pages and emptied by resetValuesForSearch
     * when a new query is submitted.
     */
    private List<OrganizationScanPojo> alOrganizationScansSearch = new ArrayList<>();
    /**
     * Rows of the full list. getDataMyOrgVisitor replaces this with a new list on success, and
     * loadMoreMyOrgVisitor appends to it before calling notifyDataSetChanged on the adapter built
     * over it.
     */
    private List<OrganizationScanPojo> alOrganizationScans = new ArrayList<>();
    private SearchView exhibitorSearchView;
    private RecyclerView rvMyViewersList;
    private ProgressBar progressbar;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * True while a page request is pending, or before the list has first grown. The scroll
     * listener clears it only once the item count rises above previousTotal.
     */
    private boolean loading = true;
    /**
     * Item count recorded the last time the list grew, so a later rise shows that a requested page
     * has arrived.
     */
    private int previousTotal = 0;
    /**
     * Number of rows from the end at which the next page is requested.
     */
    private int visibleThreshold = 5;
    int visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * Zero-based page indices, one for the full list and one for the current search, each advanced
     * one step per load-more request.
     */
    int page = 0, searchPage = 0;
    Toolbar toolbar;
    FloatingActionButton floatingActionButton;
    private boolean isSearch = false;
    String queryText = "";
    String eventTag = "";
    boolean isPhrmaEvent = false;
    /**
     * Holds every pending request so that onDestroyView can dispose them all together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scanned_orgs, container, false);
        // Returning true consumes touches that land on the root view, so they stop there instead
        // of reaching whatever is drawn behind this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        getControls(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pending requests are disposed before the view is torn down, so their callbacks never
        // reach the progress bar or the RecyclerView after they are gone.
        disposables.clear();
        super.onDestroyView();
    }

    private void getControls(View view) {

         // The tag chosen from this stored flag is sent with every list and search request made by
         // this fragment.
         isPhrmaEvent = EasySP.init(getActivity()).getBoolean("ispharmaproexpo");

        if (isPhrmaEvent) {
            eventTag = "pharmapropackprod070918";
        } else {
            eventTag = "analyticaprod070918";
        }

        isSearch = false;
        // Puts paging into its start state before page 0 is requested below.
        resetValues();

        exhibitorSearchView = (SearchView) view.findViewById(R.id.searchView);
        exhibitorSearchView.setQueryHint("Search who scanned my Exhibitor qr code");
        alOrganizationScans = new ArrayList<>();

        rvMyViewersList = (RecyclerView) view.findViewById(R.id.rvMyScanList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvMyViewersList.setHasFixedSize(true);
        rvMyViewersList.setLayoutManager(mLayoutManager);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        progressbar.setVisibility(View.INVISIBLE);

        // Expanding the search field and then clearing its focus shows the field open without
        // giving it focus straight away.
        exhibitorSearchView.setIconified(false);
        exhibitorSearchView.clearFocus();

        rvMyViewersList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll event re-reads these three values, and the check below uses them to
                // decide whether the user is close to the end of the list.
                visibleItemCount = rvMyViewersList.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                // When a page comes back empty, the count never rises above previousTotal, so
                // loading stays true and paging stops there, which is how the end of the list is
                // handled.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Example: 20 rows, 6 on screen, first visible at 10 gives 20 - 6 = 14 <= 10 + 5 =
                // 15, so the next page is requested; with first visible at 8, 14 > 13 and nothing
                // happens.
                if (!loading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    // Near the end of the list: load the next page
                    if (ConstantsMethods.isConnected(getActivity())) {
                        if (isSearch != true) {
                            loadMoreMyOrgVisitor();
                        } else {
                            searchMoreExhibitorScan();
                        }

                    }

                    // Set even when no request went out for lack of a connection. No further page
                    // is asked for until the count grows or an error handler clears the flag.
                    loading = true;
                }
            }
        });


        // With no connection, page 0 is never fetched and the list stays empty.
        if (ConstantsMethods.isConnected(getActivity())) {
            getDataMyOrgVisitor();
        }

        doSearch();


    }


    private void doSearch() {

        exhibitorSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Runs before the length check, so a rejected short query still clears the shown
                // list and leaves search mode on.
                resetValuesForSearch();
                isSearch = true;
                queryText = query.toLowerCase();
                // Runs of spaces collapse to one and the ends are trimmed before the length is
                // checked. For example "  Ab   C " becomes "ab c" (length 4) and is accepted,
                // while " a  b " becomes "a b" (length 3) and also passes.
                queryText = queryText.replaceAll("( +)", " ").trim();


                if (queryText.length() < 3) {
                    showError("Error", "Enter Minimum 3 characters", SweetAlertDialog.WARNING_TYPE);
                } else {
                    if (isSearch) {
                        searchExhibitorScan();

                    }

                }


                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // restore the full list when the query is cleared. The search left its own row
                // count and loading flag, so they are cleared and the list pages on from the page
                // it had reached.
                if (newText.length() == 0) {
                    isSearch = false;
                    loading = true;
                    previousTotal = 0;
                    adapter = new ViewerOrgListAdapter(alOrganizationScans, getActivity(), false, null);
                    rvMyViewersList.setAdapter(adapter);


                }
                return true;
            }
        });


    }

    /**
     * Requests searchPage, which is 0 after resetValuesForSearch. A non-empty result is appended
     * to the search list and shown through a new adapter. An empty result shows a not-found
     * dialog, and a null response changes nothing.
     */
    private void searchExhibitorScan() {
        if (ConstantsMethods.isConnected(getActivity())) {

            try {

                // This dialog is dismissed in both onNext and onError.
                ConstantsMethods.showProgessDialogWithCancelable(getActivity(), "Searching...");

                ApplicationController.retrofit.create(OrganizationScanApi.class)
                        .searchOrgScanListContainingName(eventTag, queryText, "detail", 3, searchPage)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<OrganizationScanGetPojo>() {

                            @Override public void onSubscribe(Disposable d) { disposables.add(d); }

                            @Override
                            public void onNext(OrganizationScanGetPojo pojo) {
                                ConstantsMethods.cancleProgessDialog();

                                if (pojo !=null && pojo.getEmbedded().getOrganizationScans().size() > 0) {
                                    alOrganizationScansSearch.addAll(pojo.getEmbedded().getOrganizationScans());
                                    // The adapter receives true and the query, while the full list
                                    // always gets false and null.
                                    adapter = new ViewerOrgListAdapter(alOrganizationScansSearch, getActivity(), true, queryText);
                                    rvMyViewersList.setAdapter(adapter);
                                }else if(pojo !=null && pojo.getEmbedded().getOrganizationScans().size() ==0) {
                                    showError("Not found", "Viewers not found", SweetAlertDialog.ERROR_TYPE);

                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                ConstantsMethods.cancleProgessDialog();

                                // Every failure shows the same not-found dialog, whatever its
                                // cause.
                                showError("Not found", "User scan data not found", SweetAlertDialog.ERROR_TYPE);

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } catch (Exception e) {

            }

        }
    }

    private void searchMoreExhibitorScan() {
        if (ConstantsMethods.isConnectedWithoutMessage(getActivity())) {
            progressbar.setVisibility(View.VISIBLE);
            try {
                // The pre-incremented value is captured so the callbacks can compare it with
                // searchPage. For example, if page 2 is still pending when a new search resets
                // searchPage to 0, the page 2 response is ignored.
                final int requestedPage = ++searchPage;
                ApplicationController.retrofit.create(OrganizationScanApi.class)
                        .searchOrgScanListContainingName(eventTag, queryText, "detail", 3, requestedPage)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<OrganizationScanGetPojo>() {

                            @Override public void onSubscribe(Disposable d) { disposables.add(d); }

                            @Override
                            public void onNext(OrganizationScanGetPojo pojo) {
                                progressbar.setVisibility(View.INVISIBLE);

                                // A page asked for before a new search was submitted belongs to
                                // the old query and is dropped.
                                if (requestedPage == searchPage && pojo !=null && CollectionUtils.isNotEmpty(pojo.getEmbedded().getOrganizationScans())) {
                                    alOrganizationScansSearch.addAll(pojo.getEmbedded().getOrganizationScans());
                                    // The adapter here is the one searchExhibitorScan built over
                                    // alOrganizationScansSearch, so the appended rows appear
                                    // without a new adapter.
                                    adapter.notifyDataSetChanged();

                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                progressbar.setVisibility(View.INVISIBLE);
                                // The failed page is asked for again at the next scroll near the
                                // end.
                                if (requestedPage == searchPage) {
                                    // Rolled back only if no newer search has reset the counter
                                    // since this request went out.
                                    searchPage--;
                                    loading = false;
                                }

                            }

                            @Override
                            public void onComplete() {

                            }
                        });


            } catch (Exception e) {
                // Only the spinner shown above is hidden here; searchPage keeps its advanced
                // value.
                progressbar.setVisibility(View.INVISIBLE);


            }

        }
    }

    /**
     * Requests page of the full list, which is 0 after resetValues. On success the list and its
     * adapter are both replaced. An empty page clears the list, detaches the adapter and shows a
     * not-found dialog. Errors are mapped to dialogs in onError.
     */
    public void getDataMyOrgVisitor() {
        if (ConstantsMethods.isConnected(getActivity())) {

            try {
                ApplicationController.retrofit.create(OrganizationScanApi.class)
                        .getOrganizationScanList(eventTag, "detail", 3, page)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<OrganizationScanGetPojo>() {

                            @Override public void onSubscribe(Disposable d) { disposables.add(d); }

                            @Override
                            public void onNext(OrganizationScanGetPojo pojo) {
                                ConstantsMethods.cancleProgessDialog();
                                if (pojo != null && pojo.getEmbedded().getOrganizationScans().size() > 0) {
                                    // A fresh list is used, so rows from before this fetch are not
                                    // kept alongside page 0.
                                    alOrganizationScans = new ArrayList<>();
                                    alOrganizationScans.addAll(pojo.getEmbedded().getOrganizationScans());
                                    adapter = new ViewerOrgListAdapter(alOrganizationScans, getActivity(), false, null);
                                    rvMyViewersList.setAdapter(adapter);

                                } else if (pojo != null && pojo.getEmbedded().getOrganizationScans().size() == 0) {
                                    alOrganizationScans.clear();
                                    // The adapter is detached so no stale rows stay on screen, and
                                    // the scroll listener then sees zero items.
                                    rvMyViewersList.setAdapter(null);

                                    showError("Not found", "My Catalogue scans not found", SweetAlertDialog.ERROR_TYPE);
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                ConstantsMethods.cancleProgessDialog();
                                try {


                                    // Anything other than an HttpException makes this cast throw,
                                    // which sends control to the catch below where network
                                    // failures are told apart. For an HTTP error, the body is
                                    // parsed as a ResponsePojo.
                                    String errorBody = ((HttpException) e).response().errorBody().string();
                                    ResponsePojo pojo = new Gson().fromJson(errorBody, ResponsePojo.class);
                                    if (pojo != null) {
                                        // Only these status and response-code pairs show a dialog;
                                        // any other status is ignored without a message.
                                        if (pojo.getStatus() == 401 && pojo.getResponseCode() == 10) {

                                            showError("Unauthorized", "Please check email and password.", SweetAlertDialog.ERROR_TYPE);

                                        } else if (pojo.getStatus() == 401 && pojo.getResponseCode() == 17) {
                                            showError("User not verified", "Please verify through email and try again.", SweetAlertDialog.ERROR_TYPE);

                                        } else if (pojo.getStatus() == 403) {
                                            showError("Not access", "Please try again or contact admin.", SweetAlertDialog.ERROR_TYPE);

                                        } else if (pojo.getStatus() == 500) {
                                            showError("Internal server error", "Something went wrong please try later.", SweetAlertDialog.ERROR_TYPE);

                                        }


                                    }


                                } catch (Exception er) {
                                    try {
                                        // A host lookup failure or a timeout shows a no-connection
                                        // dialog. Any other error that is not an HTTP error shows
                                        // nothing.
                                        if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
                                            showError("No Internet", "Please check internemt connnect", SweetAlertDialog.ERROR_TYPE);

                                        }

                                    } catch (Exception e2) {

                                        showError("Error", "Please try later", SweetAlertDialog.ERROR_TYPE);

                                    }

                                } finally {
                                    // The progress dialog is dismissed again whichever branch ran.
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
     * Requests the page after the last one loaded. There is no stale-response check here, unlike
     * the search version, because page is only reset in getControls.
     */
    private void loadMoreMyOrgVisitor() {
        if (ConstantsMethods.isConnectedWithoutMessage(getActivity())) {
            progressbar.setVisibility(View.VISIBLE);
            try {
                ApplicationController.retrofit.create(OrganizationScanApi.class)
                        .getOrganizationScanList(eventTag, "detail", 3, ++page)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<OrganizationScanGetPojo>() {

                            @Override public void onSubscribe(Disposable d) { disposables.add(d); }

                            @Override
                            public void onNext(OrganizationScanGetPojo pojo) {
                                progressbar.setVisibility(View.INVISIBLE);
                                if (pojo != null && pojo.getEmbedded().getOrganizationScans().size() > 0) {
                                    alOrganizationScans.addAll(pojo.getEmbedded().getOrganizationScans());
                                    // Notifies the adapter that getDataMyOrgVisitor or
                                    // onQueryTextChange built over alOrganizationScans.
                                    adapter.notifyDataSetChanged();

                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                progressbar.setVisibility(View.INVISIBLE);
                                // The failed page is asked for again at the next scroll near the
                                // end.
                                page--;
                                loading = false;

                            }

                            @Override
                            public void onComplete() {

                            }
                        });

            } catch (Exception e) {
                // The spinner is hidden, but page keeps its incremented value.
                progressbar.setVisibility(View.INVISIBLE);


            }

        }
    }

    /**
     * Returns full-list paging to its start state: page 0, loading true and previousTotal 0, so
     * the scroll listener waits for the first page to raise the count before it asks for more. The
     * adapter is left untouched.
     */
    public void resetValues() {
        alOrganizationScans.clear();
        page = 0;
        firstVisibleItem = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
        loading = true;
        previousTotal = 0;
        visibleThreshold = 5;
    }

    /**
     * Puts search paging into its start state and also detaches the adapter so the previous rows
     * vanish at once. It needs rvMyViewersList, so it can only run after getControls.
     */
    public void resetValuesForSearch() {
        rvMyViewersList.setAdapter(null);
        alOrganizationScansSearch.clear();
        searchPage = 0;
        firstVisibleItem = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
        loading = true;
        previousTotal = 0;
        visibleThreshold = 5;
    }


    /**
     * Shows a dialog that cannot be cancelled and closes only through its confirm button. Any
     * exception while building or showing it is swallowed, so a failed error dialog never
     * interrupts the caller.
     */
    private void showError(String dialogtitle, String msg, int type) {
        try {
            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), type);
            sweetAlertDialog.setTitleText(dialogtitle);
            sweetAlertDialog.setContentText(msg);
            sweetAlertDialog.show();
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();

                }
            });
        } catch (Exception e) {

        }


    }
}
