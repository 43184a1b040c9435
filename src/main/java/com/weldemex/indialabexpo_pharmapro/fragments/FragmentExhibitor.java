/*
 * Shows a paged, searchable list of exhibitors for one of two events, loaded from a server through
 * Retrofit and RxJava. getControls binds the views, picks the event tag from a stored flag and
 * starts the first page load. A scroll listener then asks for further pages, sending each request
 * to the plain list, the exhibitor-name search or the category search according to isSearch and
 * searchBy. The full list and the search keep separate lists and page counters, but they share the
 * loading and previousTotal fields that gate paging. Every subscription is added to one
 * CompositeDisposable, which is cleared when the view is destroyed.
 */
package com.weldemex.indialabexpo_pharmapro.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.weldemex.indialabexpo_pharmapro.R;
import com.weldemex.indialabexpo_pharmapro.adapter.ExhibitorListAdapter;
import com.weldemex.indialabexpo_pharmapro.api.OrganizationApi;
import com.weldemex.indialabexpo_pharmapro.constants.ConstantsMethods;
import com.weldemex.indialabexpo_pharmapro.interceptor.ApplicationController;
import com.weldemex.indialabexpo_pharmapro.pojo.OrganizationInfoGetPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.OrganizationInfoPojo;
import com.white.easysp.EasySP;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Keeps the Context it receives in onAttach for building adapters, dialogs and the input method
 * service. The empty public constructor lets the framework create the fragment again.
 */
public class FragmentExhibitor extends Fragment {

    private TextView tvDropdown;
    /**
     * Full list shown outside search mode. getExhibitorsFromServer replaces it with a new list and
     * loadMoreExhibitors appends to it, so the adapter built on it is notified after each append.
     */
    private List<OrganizationInfoPojo> alExhibitors = new ArrayList<OrganizationInfoPojo>();
    /**
     * Results of the current search. A newly submitted search replaces the list, and each further
     * search page is appended to it.
     */
    private List<OrganizationInfoPojo> alExhibitorsSearch = new ArrayList<OrganizationInfoPojo>();
    private ProgressBar progressbar;
    private RecyclerView rvExhibitors;
    private SearchView exhibitorSearchView;
    private ExhibitorListAdapter exhibitorListAdapter;
    private SearchView.SearchAutoComplete mSearchAutoComplete;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    Toolbar toolbar;
    private Context context;
    /**
     * True while a page request is pending or its items have not yet reached the adapter's count.
     * The scroll listener clears it only after the item count grows past previousTotal, so each
     * growth allows one more request.
     */
    private boolean loading = true;
    /**
     * previousTotal is the item count seen when the last load finished. visibleThreshold is how
     * close to the end the list may scroll before the next page is requested.
     */
    private int previousTotal = 0, visibleThreshold = 5;
    /**
     * page counts pages of the full list and searchPage counts pages of the current search. Both
     * start at 0 and are incremented before each load-more request.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount, page = 0, searchPage = 0;
    private boolean isSearch = false;
    /**
     * Chooses the endpoint. "exhibitor" uses the name search, and any other value, such as
     * "category" or "country", uses the category search.
     */
    private String searchBy = "exhibitor";
    /**
     * Last submitted or menu-picked query. The load-more search requests send it again.
     */
    String queryText = "";
    /**
     * Sent with every request to select the event. It is set in getControls from isPhrmaEvent.
     */
    String eventTag = "";
    boolean isPhrmaEvent = false;
    /**
     * Holds every subscription made here, so onDestroyView can clear them before callbacks touch
     * views that no longer exist.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public FragmentExhibitor() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exhibitor, container, false);
        // Returning true consumes each touch that no child takes, so the touch does not fall
        // through to whatever lies behind this layout.
        view.setOnTouchListener( new View.OnTouchListener() {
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
        // clear() disposes the subscriptions but keeps the container usable, so a newly created
        // view can subscribe through it again.
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Runs once for each inflated layout. It binds the views and listeners, starts the first page
     * load when online, and then installs the query listener through doSearch.
     */
    private void getControls(View view) {

        // This stored flag controls the event tag, the refresh colours, the category menu and
        // whether the country menu is offered.
        isPhrmaEvent = EasySP.init(getActivity()).getBoolean("ispharmaproexpo");
        // Starts the full list at page 0 with loading true, so the scroll listener waits for the
        // first page before asking for more.
        resetValues();

        isSearch = false;
        alExhibitors = new ArrayList<>();
        rvExhibitors = (RecyclerView) view.findViewById(R.id.rvExhibitors);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvExhibitors.setHasFixedSize(true);
        rvExhibitors.setLayoutManager(mLayoutManager);

        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);

        exhibitorSearchView = (SearchView) view.findViewById(R.id.exhibitorSearch);
        // Opens the field expanded, then drops the focus that expanding gives it, so the keyboard
        // does not come up on entry.
        exhibitorSearchView.setIconified(false);
        exhibitorSearchView.clearFocus();
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // The toolbar is looked up in the host activity's layout, not in this fragment's view.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        tvDropdown = (TextView) view.findViewById(R.id.tvDropdown);
        // The menu opens on touch. Returning false lets the TextView still handle the touch
        // itself.
        tvDropdown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showMenusForSearchType();
                return false;
            }
        });

        if (isPhrmaEvent) {
            eventTag = "pharmapropackprod070918";
            mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,
                    R.color.colorPrimary,
                    R.color.exhibitor_tab);

        } else {
            eventTag = "analyticaprod070918";
            mSwipeRefreshLayout.setColorSchemeResources(R.color.button_blue_color,
                    R.color.pharma_header,
                    R.color.exhibitor_tab);
        }



        rvExhibitors.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Recomputed on every scroll: visible child count, total adapter items and first
                // visible position.
                visibleItemCount = rvExhibitors.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                // If a response adds no items, loading stays true. No further page is requested
                // until a reset or a failed request clears it.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }

                // Example: with 30 items, 8 visible and the first visible item at 18, 30 - 8 = 22
                // <= 18 + 5 = 23, so the next page is requested. With the first visible item at
                // 16, 22 <= 21 is false, so no request is made.
                if (!loading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    // onScrolled already runs on the UI thread, so runOnUiThread runs this at
                    // once. Setting loading afterwards makes later scroll events wait for the
                    // count to grow.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            if (ConstantsMethods.isConnected(getContext())) {
                                // Routes the request by mode: full list, name search, or category
                                // search. The category search also covers country.
                                if (!isSearch) {
                                    loadMoreExhibitors();
                                } else if (searchBy.equalsIgnoreCase("exhibitor")) {
                                    searchMoreExhibitors();
                                } else {
                                    searchMoreExhibitorsByCategory();
                                }
                            }
                        }
                    });
                    loading = true;
                }
            }
        });


        // isSearch has just been set false, so this branch runs whenever a connection is found.
        // The request's callbacks close the progress dialog.
        if (!isSearch) {
            if (ConstantsMethods.isConnected(getContext())) {
                ConstantsMethods.showProgessDialogWithCancelable(getContext(), "Loading Exhibitor List...");
                getExhibitorsFromServer();
            }
        }

        // Pull to refresh restarts the full list at page 0 through getExhibitorsFromServer, which
        // resets the paging fields and builds a new adapter when the first page arrives.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (exhibitorListAdapter != null) {
                            exhibitorListAdapter.notifyDataSetChanged();
                        }
                        getExhibitorsFromServer();
                    }
                }
        );

        exhibitorSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exhibitorSearchView.onActionViewExpanded();
            }
        });

        doSearch();
    }

    /**
     * Submitting validates the query and starts a fresh search. Clearing the text returns to the
     * full list.
     */
    public void doSearch() {
        exhibitorSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The reset and the switch to search mode happen before the checks. A rejected
                // query therefore still leaves the list empty and search mode on until the field
                // is cleared.
                resetValuesForSearch();
                mSwipeRefreshLayout.setEnabled(false);
                isSearch = true;
                queryText = query;
                // Example: "ab" fails the length check and "ab cd" fails the space check. "abc"
                // goes to the endpoint chosen by searchBy.
                if (queryText.length() < 3) {
                    showError("Error", "Enter Minimum 3 characters", SweetAlertDialog.WARNING_TYPE);
                } else if (query.contains(" ")) {
                    showError("Warning", "No Spaces Allowed", SweetAlertDialog.WARNING_TYPE);
                } else {
                    if (searchBy.equalsIgnoreCase("exhibitor")) {
                        searchExhibitorContaining(queryText);
                    } else {
                        searchByCategoryContaining(queryText);
                    }

                    hideSoftKeyboard(getActivity());
                    hideSoftKeyboardNotAlways(getActivity());
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the text leaves search mode, shows the full exhibitor list again and
                // re-enables pull to refresh. The search left its own row count and loading flag,
                // so they are cleared and the list pages on from the page it had reached.
                if (newText.length() == 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                    isSearch = false;
                    loading = true;
                    previousTotal = 0;
                    // The adapter is rebuilt on alExhibitors with no query text, because the one
                    // on screen was built on the search list.
                    exhibitorListAdapter = new ExhibitorListAdapter(alExhibitors, getContext(), false, null, searchBy, eventTag);
                    rvExhibitors.setAdapter(exhibitorListAdapter);
                }
                return true;
            }
        });
    }

    /**
     * Shows the event's category menu under the search view. Picking an item submits its first
     * word while searchBy is already "category".
     */
    public void showMenusForCategory() {
        PopupMenu popup = new PopupMenu(getActivity(), exhibitorSearchView);
        if (isPhrmaEvent) {
            popup.getMenuInflater().inflate(R.menu.pharmapro_category_menu, popup.getMenu());
        } else {
            popup.getMenuInflater().inflate(R.menu.analytica_category_menu, popup.getMenu());
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                String itemTitle = item.toString();
                // Only the first word is used. Example: a title "Lab Equipment" submits "Lab". A
                // title that starts with a space gives an empty first part, which the length check
                // then rejects.
                String[] parts = itemTitle.split(" ", itemTitle.length());
                queryText = parts[0];
                // With submit set to true, setQuery calls onQueryTextSubmit, so the picked word
                // goes through the same reset and checks as typed text.
                exhibitorSearchView.setQuery(queryText, true);
                return true;
            }
        });
        popup.show();
    }

    /**
     * Sets searchBy, the label and the hint from the picked item. Any title other than the two
     * checked here falls back to the exhibitor-name search.
     */
    public void showMenusForSearchType() {
        PopupMenu popup = new PopupMenu(getActivity(), tvDropdown);
        popup.getMenuInflater().inflate(R.menu.search_by_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                String itemTitle = item.toString();
                if (itemTitle.equalsIgnoreCase("By Category")) {
                    searchBy = "category";
                    tvDropdown.setText("By Category");
                    exhibitorSearchView.setQueryHint("By Category");
                    showMenusForCategory();
                } else if (itemTitle.equalsIgnoreCase("By Country")) {
                    searchBy = "country";
                    tvDropdown.setText("By Country");
                    exhibitorSearchView.setQueryHint("By Country");
                    // The country list is offered only for the non-pharma event. For the pharma
                    // event, the country is typed in.
                    if (!isPhrmaEvent) {
                        showMenusForCountry();
                    }
                } else {
                    searchBy = "exhibitor";
                    tvDropdown.setText("By Exhibitor");
                    exhibitorSearchView.setQueryHint("By Exhibitor");
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * The whole item title is submitted, so it gets past the submit checks only if it has at least
     * 3 characters and no space.
     */
    public void showMenusForCountry() {
        PopupMenu popup = new PopupMenu(getActivity(), exhibitorSearchView);
        popup.getMenuInflater().inflate(R.menu.countries_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                queryText = item.toString();
                exhibitorSearchView.setQuery(queryText, true);
                return true;
            }
        });
        popup.show();
    }

    /**
     * Loads the first page of the full list. resetValues sets page to 0, the request asks for that
     * page sorted by display name ascending, and a success replaces both the list and the adapter.
     */
    private void getExhibitorsFromServer() {
        resetValues();
        try{
            // The request runs on a new thread, and results arrive on the main thread, where views
            // are touched.
            ApplicationController.retrofit.create(OrganizationApi.class)
                    .getExhibitorList(eventTag, "details", 3, "displayName,asc", page)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrganizationInfoGetPojo>() {
                @Override
                public void onNext(OrganizationInfoGetPojo organizationInfoGetPojo) {
                    ConstantsMethods.cancleProgessDialog();
                    mSwipeRefreshLayout.setRefreshing(false);
                    // A null response or an empty organization list shows "not found" and leaves
                    // the list as resetValues cleared it.
                    if (organizationInfoGetPojo != null && CollectionUtils.isNotEmpty(organizationInfoGetPojo.getEmbedded().getAlOrganizations())) {
                        // A new list is built rather than refilling alExhibitors, so the new
                        // adapter starts from exactly this page.
                        alExhibitors = new ArrayList<>();
                        alExhibitors.addAll(organizationInfoGetPojo.getEmbedded().getAlOrganizations());
                        exhibitorListAdapter = new ExhibitorListAdapter(alExhibitors, context, false, null, searchBy, eventTag);
                        rvExhibitors.setAdapter(exhibitorListAdapter);
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                        showError("Not found", "Exhibitor not found", SweetAlertDialog.ERROR_TYPE);
                    }
                }

                @Override public void onSubscribe(Disposable d) { disposables.add(d); }
                @Override public void onComplete() { }

                @Override
                public void onError(Throwable e) {
                    // On failure the dialog and the refresh spinner are both stopped before the
                    // alert is shown.
                    ConstantsMethods.cancleProgessDialog();
                    mSwipeRefreshLayout.setRefreshing(false);
                    showError("Error", "Something went wrong", SweetAlertDialog.ERROR_TYPE);
                }
            });
        }catch (Exception e) {
            // If building or subscribing throws, the refresh spinner and the paging progress bar
            // are hidden.
            mSwipeRefreshLayout.setRefreshing(false);
            progressbar.setVisibility(View.GONE);
        }
    }

    /**
     * Appends the next page of the full list. The scroll listener calls it outside search mode,
     * and the progress bar shows until a response or error arrives.
     */
    private void loadMoreExhibitors() {
        if (ConstantsMethods.isConnectedWithoutMessage(getContext())) {
            progressbar.setVisibility(View.VISIBLE);
            try{
                // Example: with page at 2, this requests page 3. If a refresh sets page back to 0
                // first, 3 no longer matches page and the response is dropped.
                final int requestedPage = ++page;
                ApplicationController.retrofit.create(OrganizationApi.class)
                        .getExhibitorList(eventTag, "details", 3, "displayName,asc", requestedPage)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrganizationInfoGetPojo>() {
                    @Override
                    public void onNext(OrganizationInfoGetPojo organizationInfoGetPojo) {
                        progressbar.setVisibility(View.GONE);
                        // A page asked for before a refresh started the list again is dropped.
                        if (requestedPage == page && organizationInfoGetPojo != null && CollectionUtils.isNotEmpty(organizationInfoGetPojo.getEmbedded().getAlOrganizations())) {
                            alExhibitors.addAll(organizationInfoGetPojo.getEmbedded().getAlOrganizations());
                            exhibitorListAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override public void onSubscribe(Disposable d) { disposables.add(d); }
                    @Override public void onComplete() { }

                    @Override
                    public void onError(Throwable e) {
                        progressbar.setVisibility(View.GONE);
                        // The failed page is asked for again at the next scroll near the end.
                        if (requestedPage == page) {
                            // Example: a failed request for page 3 sets page back to 2, so the
                            // next ++page asks for 3 again. Setting loading false lets the scroll
                            // check run without waiting for the count to grow.
                            page--;
                            loading = false;
                        }
                    }
                });
            } catch (Exception e) {
                progressbar.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Runs a fresh name search from page 0. The results replace alExhibitorsSearch and a new
     * adapter is built on them.
     */
    private void searchExhibitorContaining(String queryText) {
        if (ConstantsMethods.isConnected(getContext())) {
            try{
                ConstantsMethods.showProgessDialogWithCancelable(getContext(), "Searching...");
                // Example: "  ab   cd " becomes "ab cd" and then "abcd". The parameter shadows the
                // field, so the field queryText keeps the text as submitted.
                queryText = queryText.replaceAll("( +)", " ").trim();
                final String finalQuery = queryText.replace(" ", "");
                ApplicationController.retrofit.create(OrganizationApi.class)
                        .searchExhibitorsByContainingDNameAndTag(eventTag, finalQuery, "details", 3, 0)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrganizationInfoGetPojo>() {
                    @Override
                    public void onNext(OrganizationInfoGetPojo organizationInfoGetPojo) {
                        ConstantsMethods.cancleProgessDialog();
                        if (organizationInfoGetPojo != null && CollectionUtils.isNotEmpty(organizationInfoGetPojo.getEmbedded().getAlOrganizations())) {
                            alExhibitorsSearch = new ArrayList<>();
                            alExhibitorsSearch.addAll(organizationInfoGetPojo.getEmbedded().getAlOrganizations());
                            // The adapter receives the search flag and the query that was sent,
                            // together with searchBy and the event tag.
                            exhibitorListAdapter = new ExhibitorListAdapter(alExhibitorsSearch, context, true, finalQuery, searchBy, eventTag);
                            rvExhibitors.setAdapter(exhibitorListAdapter);
                            hideSoftKeyboard(getActivity());
                        } else {
                            // With no match the list stays empty, because resetValuesForSearch
                            // removed the adapter before the request.
                            showError("Not found", "Exhibitor not found", SweetAlertDialog.ERROR_TYPE);
                        }
                    }

                    @Override public void onSubscribe(Disposable d) { disposables.add(d); }
                    @Override public void onComplete() { }

                    @Override
                    public void onError(Throwable e) {
                        ConstantsMethods.cancleProgessDialog();
                        showError("Error", "Something went wrong", SweetAlertDialog.ERROR_TYPE);
                    }
                });
            }catch (Exception e) {

            }
        }
    }

    /**
     * Appends the next page of the current category or country search. It sends queryText with
     * runs of spaces collapsed and trimmed, but not removed.
     */
    private void searchMoreExhibitorsByCategory() {
        if (ConstantsMethods.isConnectedWithoutMessage(getContext())) {
            progressbar.setVisibility(View.VISIBLE);
            try{
                // The cleaned text is written back to the field, so every later page sends the
                // same value.
                queryText = queryText.replaceAll("( +)", " ").trim();
                // searchPage is advanced and captured as in loadMoreExhibitors. When
                // resetValuesForSearch sets it to 0, responses for an older query no longer match.
                final int requestedPage = ++searchPage;
                ApplicationController.retrofit.create(OrganizationApi.class)
                        .searchCategoryByContainingDAndTag(eventTag, queryText, "details", 3, requestedPage)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrganizationInfoGetPojo>() {
                    @Override
                    public void onNext(OrganizationInfoGetPojo organizationInfoGetPojo) {
                        progressbar.setVisibility(View.GONE);
                        // A page asked for before a new search was submitted belongs to the old
                        // query and is dropped.
                        if (requestedPage == searchPage && organizationInfoGetPojo != null && CollectionUtils.isNotEmpty(organizationInfoGetPojo.getEmbedded().getAlOrganizations())) {
                            alExhibitorsSearch.addAll(organizationInfoGetPojo.getEmbedded().getAlOrganizations());
                            exhibitorListAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override public void onSubscribe(Disposable d) { disposables.add(d); }
                    @Override public void onComplete() { }

                    @Override
                    public void onError(Throwable e) {
                        progressbar.setVisibility(View.GONE);
                        // The failed page is asked for again at the next scroll near the end.
                        if (requestedPage == searchPage) {
                            // Rolls searchPage back so the retry asks for the same page, and
                            // clears loading so the scroll check can fire again.
                            searchPage--;
                            loading = false;
                        }
                    }
                });
            } catch (Exception e) {
                progressbar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same flow as searchExhibitorContaining but against the category endpoint. It serves both
     * category and country searches.
     */
    private void searchByCategoryContaining(String queryText) {
        if (ConstantsMethods.isConnected(getContext())) {
            try{
                ConstantsMethods.showProgessDialogWithCancelable(getContext(), "Searching...");
                queryText = queryText.replaceAll("( +)", " ").trim();
                final String finalQuery = queryText.replace(" ", "");
                ApplicationController.retrofit.create(OrganizationApi.class)
                        .searchCategoryByContainingDAndTag(eventTag, finalQuery, "details", 3, 0)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrganizationInfoGetPojo>() {
                    @Override
                    public void onNext(OrganizationInfoGetPojo organizationInfoGetPojo) {
                        ConstantsMethods.cancleProgessDialog();
                        if (organizationInfoGetPojo != null && CollectionUtils.isNotEmpty(organizationInfoGetPojo.getEmbedded().getAlOrganizations())) {
                            alExhibitorsSearch = new ArrayList<>();
                            alExhibitorsSearch.addAll(organizationInfoGetPojo.getEmbedded().getAlOrganizations());
                            exhibitorListAdapter = new ExhibitorListAdapter(alExhibitorsSearch, context, true, finalQuery, searchBy, eventTag);
                            rvExhibitors.setAdapter(exhibitorListAdapter);
                            hideSoftKeyboard(getActivity());
                        } else {

                            showError("Not found", "Exhibitor not found", SweetAlertDialog.ERROR_TYPE);
                        }
                    }

                    @Override public void onSubscribe(Disposable d) { disposables.add(d); }
                    @Override public void onComplete() { }

                    @Override
                    public void onError(Throwable e) {
                        ConstantsMethods.cancleProgessDialog();
                        showError("Error", "Something went wrong", SweetAlertDialog.ERROR_TYPE);
                    }
                });
            }catch (Exception e) {
            }
        }
    }

    /**
     * Name-search counterpart of searchMoreExhibitorsByCategory. It appends pages of the same
     * query to alExhibitorsSearch.
     */
    private void searchMoreExhibitors() {
        if (ConstantsMethods.isConnectedWithoutMessage(getContext())) {
            progressbar.setVisibility(View.VISIBLE);
            try{
                queryText = queryText.replaceAll("( +)", " ").trim();
                final int requestedPage = ++searchPage;
                ApplicationController.retrofit.create(OrganizationApi.class)
                        .searchExhibitorsByContainingDNameAndTag(eventTag, queryText, "details", 3, requestedPage)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrganizationInfoGetPojo>() {
                    @Override
                    public void onNext(OrganizationInfoGetPojo organizationInfoGetPojo) {
                        progressbar.setVisibility(View.GONE);
                        // A page asked for before a new search was submitted belongs to the old
                        // query and is dropped.
                        if (requestedPage == searchPage && organizationInfoGetPojo != null && CollectionUtils.isNotEmpty(organizationInfoGetPojo.getEmbedded().getAlOrganizations())) {
                            alExhibitorsSearch.addAll(organizationInfoGetPojo.getEmbedded().getAlOrganizations());
                            exhibitorListAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override public void onSubscribe(Disposable d) { disposables.add(d); }
                    @Override public void onComplete() { }

                    @Override
                    public void onError(Throwable e) {
                        progressbar.setVisibility(View.GONE);
                        // The failed page is asked for again at the next scroll near the end.
                        if (requestedPage == searchPage) {
                            // Rolls searchPage back so the retry asks for the same page, and
                            // clears loading so the scroll check can fire again.
                            searchPage--;
                            loading = false;
                        }
                    }
                });
            } catch (Exception e) {
                progressbar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows an alert that only the confirm button closes. Any exception thrown while building or
     * showing it is logged instead of passed on.
     */
    private void showError(String title, String message, int infoType) {
        try {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, infoType);
            sweetAlertDialog.setTitleText(title);
            sweetAlertDialog.setContentText(message);
            sweetAlertDialog.show();
            // Turning off cancelable stops back presses and outside taps from closing the alert,
            // leaving the confirm listener as the only way out.
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                }
            });
        } catch (Exception e) {
            Log.e("showError: ", e.toString());
        }
    }

    /**
     * Returns full-list paging to its start and leaves search mode. alExhibitors is emptied in
     * place, so any adapter still built on that list is emptied too.
     */
    public void resetValues() {
        alExhibitors.clear();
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
     * Detaches the adapter before clearing the search list and sets searchPage back to 0. The full
     * list's page is left unchanged.
     */
    public void resetValuesForSearch() {
        rvExhibitors.setAdapter(null);
        alExhibitorsSearch.clear();
        searchPage = 0;
        firstVisibleItem = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
        loading = true;
        previousTotal = 0;
        visibleThreshold = 5;
    }

    /**
     * Hides the keyboard only when the activity has a focused view. It uses this fragment's view
     * window token, so the view must exist.
     */
    public void hideSoftKeyboard(Activity activity) {
        if(activity.getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /**
     * Same as hideSoftKeyboard, but with HIDE_NOT_ALWAYS, which hides the keyboard only if the
     * user did not open it explicitly.
     */
    public void hideSoftKeyboardNotAlways(Activity activity) {
        if(activity.getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
