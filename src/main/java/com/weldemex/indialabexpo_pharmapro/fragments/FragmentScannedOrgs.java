/*
 * Shows the scan leads saved for the user's organization as a list, and lets other components
 * reload it or delete one entry. Rows are read over a direct JDBC connection on a worker thread.
 * They are collected into a local list and posted to the UI thread, where they are appended to
 * alUserScans and wrapped in a new UserScanAdapter. Deletes follow the same path: a worker thread
 * runs the SQL, then a posted Runnable removes the row from alUserScans and refreshes the adapter.
 * onAttach must run before getData, because the worker reads preferences through the stored
 * context.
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

import com.weldemex.indialabexpo_pharmapro.R;
import com.weldemex.indialabexpo_pharmapro.adapter.UserScanAdapter;
import com.weldemex.indialabexpo_pharmapro.api.UserScanApi;
import com.weldemex.indialabexpo_pharmapro.constants.Constants;
import com.weldemex.indialabexpo_pharmapro.constants.ConstantsMethods;
import com.weldemex.indialabexpo_pharmapro.interceptor.ApplicationController;
import com.weldemex.indialabexpo_pharmapro.interfaces.DeleteMyScan;
import com.weldemex.indialabexpo_pharmapro.interfaces.UpdateScannedList;
import com.weldemex.indialabexpo_pharmapro.pojo.QRPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.UserScanGetPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.UserScanPojo;
import com.white.easysp.EasySP;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements UpdateScannedList, so callers can force a full reload, and DeleteMyScan, so callers
 * can remove one lead by its database id.
 */
public class FragmentScannedOrgs extends Fragment implements UpdateScannedList, DeleteMyScan {
    public FragmentScannedOrgs() {
    }

    private Context context;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressBar progressbar;
    RecyclerView rvMyScanList;
    SearchView search;
    /**
     * Backing list handed to the adapter; it is changed only inside Runnables posted to
     * rvMyScanList, so only the UI thread touches it.
     */
    private List<QRPojo> alUserScans = new ArrayList<>();
    /**
     * Used only by resetValuesForSearch, which clears it.
     */
    private List<UserScanPojo> alUserScansSearch = new ArrayList<>();
    LinearLayoutManager mLayoutManager;
    private UserScanAdapter adapter = null;
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private boolean loading = true;
    private int previousTotal = 0;
    private int visibleThreshold = 5;
    /**
     * Pre-incremented before each paged request, so after a reset to 0 the first request asks for
     * page 1.
     */
    private int page = 0;
    private int searchPage = 0;
    private boolean isSearch = false;
    private String queryText = "";
    FloatingActionButton floatingActionButton;
    private SearchView searchView;
    String eventTag = "";
    boolean isPhrmaEvent = false;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View myFragmentView = inflater.inflate(R.layout.fragment_scanned_orgs, container, false);
        myFragmentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Consume all touch events so they don't get dispatched to the view
                // beneath this view.
                return true;
            }
        });
        getControls(myFragmentView);
        return myFragmentView;
    }

    private void getControls(View v) {
        // The stored flag picks one of two fixed tags; eventTag is used only as the first argument
        // of the paged scan request.
        isPhrmaEvent = EasySP.init(getActivity()).getBoolean("ispharmaproexpo");
        if (isPhrmaEvent) {
            eventTag = "pharmapropackprod070918";
        } else {
            eventTag = "analyticaprod070918";
        }
        isSearch = false;
        // getData appends to alUserScans rather than replacing it, so the list must be emptied
        // before the first load.
        resetValues();
        rvMyScanList = (RecyclerView) v.findViewById(R.id.rvMyScanList);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvMyScanList.setHasFixedSize(true);
        rvMyScanList.setLayoutManager(mLayoutManager);
        // When there is no connection, nothing is loaded and no adapter is set, so the list stays
        // empty.
        if (ConstantsMethods.isConnected(getActivity())) {
            ConstantsMethods.showProgessDialogWithCancelable(getActivity(), "Loading Scan List...");
            getData();
        }
    }

    private void getData() {
        // JDBC does blocking network I/O, which Android does not allow on the main thread, so the
        // query runs on a plain worker thread.
        new Thread(new Runnable() {
            public void run() {

                // If no organization id is stored, the default 0 is used and the query asks for
                // org_id = 0.
                long orgId = EasySP.init(context).getLong("userOrgId",0l);
                // Filled here and handed to the list on the UI thread, where the adapter reads it.
                final List<QRPojo> rows = new ArrayList<>();
                try {
                    Class.forName("com.mysql.jdbc.Driver");

                    Connection con = DriverManager.getConnection(Constants.LEADS_DB_URL, Constants.LEADS_DB_USER, Constants.LEADS_DB_PASSWORD);
                    Statement stmt = con.createStatement();
                    // Newest leads come first because rows are sorted by created_date descending.
                    ResultSet rs = stmt.executeQuery("SELECT * FROM mmi.SCAN_LEAD where org_id = "+String.valueOf(orgId) +" order by created_date desc;");
                    while (rs.next()) {
                        // Each NULL text column is replaced with an empty string, so the pojo's
                        // string fields are never null.
                        String personName = rs.getString("PERSON_NAME") == null ? "" : rs.getString("PERSON_NAME");
                        String companyName = rs.getString("COMPANY_NAME") == null ? "" : rs.getString("COMPANY_NAME");
                        String designation = rs.getString("DESIGNATION") == null ? "" : rs.getString("DESIGNATION");
                        String location = rs.getString("LOCATION") == null ? "" : rs.getString("LOCATION");
                        String mobileNo = rs.getString("MOBILE_NUMBER") == null ? "" : rs.getString("MOBILE_NUMBER");
                        // getLong already returns 0 for a SQL NULL, so the value stored is always
                        // whatever getLong returns.
                        long createdDate = rs.getLong("CREATED_DATE") == 0 ? 0 : rs.getLong("CREATED_DATE");
                        String emailId = rs.getString("EMAIL_ID") == null ? "" : rs.getString("EMAIL_ID");
                        int id = rs.getInt("ID");
                        // A failure while building one pojo skips only that row; the loop goes on
                        // with the next one.
                        try {
                            QRPojo pojo = new QRPojo();
                            pojo.setPersonName(personName);
                            pojo.setCompanyName(companyName);
                            pojo.setDesignation(designation);
                            pojo.setCreatedDate(createdDate);
                            pojo.setEmailId(emailId);
                            pojo.setId(id);
                            pojo.setMonileNo(mobileNo);
                            pojo.setLocation(location);
                            rows.add(pojo);
                        } catch (Exception ex) {

                        }
                    }
                    con.close();
                    // View.post runs the Runnable on the UI thread, which is the only place
                    // alUserScans and the adapter are changed.
                    rvMyScanList.post(new Runnable() {
                        public void run() {
                            ConstantsMethods.cancleProgessDialog();
                            // Appends to whatever the list already holds. For example, after
                            // resetValues empties it and the query returns 12 rows, the new
                            // adapter shows 12 entries.
                            alUserScans.addAll(rows);
                            if(alUserScans!=null && alUserScans.size()>0) {
                                adapter = new UserScanAdapter(alUserScans, getActivity());
                                rvMyScanList.setAdapter(adapter);
                            }else {
                                // An empty result counts as an error and shows a non-cancelable
                                // dialog instead of setting an adapter.
                                showError("Error", "Data Not found", SweetAlertDialog.ERROR_TYPE);
                            }
                        }
                    });
                } catch (SQLException e) {
                    System.out.println("Connection Failed! Check output console");
                    e.printStackTrace();
                    ConstantsMethods.cancleProgessDialog();
                    rvMyScanList.post(new Runnable() {
                        public void run() {
                            showError("Error", "Something went wrong please try later.", SweetAlertDialog.ERROR_TYPE);
                        }
                    });
                } catch (NoClassDefFoundError e) {
                    ConstantsMethods.cancleProgessDialog();
                    System.out.println("Connection Failed! Check output console");
                    e.printStackTrace();
                    rvMyScanList.post(new Runnable() {
                        public void run() {
                            showError("Error", "Something went wrong please try later.", SweetAlertDialog.ERROR_TYPE);
                        }
                    });
                } catch (ClassNotFoundException e) {
                    ConstantsMethods.cancleProgessDialog();
                    e.printStackTrace();
                    rvMyScanList.post(new Runnable() {
                        public void run() {
                            showError("Error", "Something went wrong please try later.", SweetAlertDialog.ERROR_TYPE);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Asks for the next page of scans for eventTag, with the extra arguments "detail" and 3. It
     * does nothing when the device is offline.
     */
    private void loadMoreUserScanExhibitors() {
        if (ConstantsMethods.isConnectedWithoutMessage(getActivity())) {
            progressbar.setVisibility(View.VISIBLE);
            try {
                UserScanApi scanApi = ApplicationController.retrofit.create(UserScanApi.class);
                Observable<UserScanGetPojo> scanPojoObservable = scanApi.getUserScanListOnlyExhibitors(eventTag, "detail", 3, ++page);
                // The request runs on a new thread and its callbacks are delivered on the main
                // thread, so the progress bar and adapter can be touched inside them.
                scanPojoObservable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<UserScanGetPojo>() {

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(UserScanGetPojo userScan) {
                                progressbar.setVisibility(View.INVISIBLE);

                                // A non-empty page only refreshes the adapter; an empty page just
                                // leaves the progress bar hidden.
                                if (userScan != null && userScan.getEmbedded().getUserScans().size() > 0) {
                                    adapter.notifyDataSetChanged();

                                } else if (userScan != null && userScan.getEmbedded().getUserScans().size() == 0) {
                                    //No Record Found
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                progressbar.setVisibility(View.INVISIBLE);

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } catch (Exception ex) {
                // If building the request throws, the progress bar is hidden again so it does not
                // stay visible.
                progressbar.setVisibility(View.INVISIBLE);

            }
        }
    }

    /**
     * Uses getActivity() as the dialog context and silently ignores any failure.
     */
    private void showErrorWithoutFinish(String title, String message, int alertType) {
        try {
            SweetAlertDialog errorDialog = new SweetAlertDialog(getActivity(), alertType);
            errorDialog.setTitleText(title);
            errorDialog.setContentText(message);
            errorDialog.show();
            // Because the dialog is not cancelable, only the confirm button closes it.
            errorDialog.setCancelable(false);
            errorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Same as showErrorWithoutFinish, but it builds the dialog with the context saved in onAttach
     * and logs any failure instead of dropping it.
     */
    private void showError(String title, String message, int alertType) {
        try {
            SweetAlertDialog errorDialog = new SweetAlertDialog(context, alertType);
            errorDialog.setTitleText(title);
            errorDialog.setContentText(message);
            errorDialog.show();
            errorDialog.setCancelable(false);
            errorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
        } catch (Exception ex) {
            Log.e("showError: ", ex.toString());
        }
    }

    /**
     * Restores the list and paging state to its starting values. It does not detach or notify the
     * adapter.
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
     * Detaches the adapter and resets the search-side page counter. The main list and page are
     * left untouched.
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

    @Override
    public void updateScannedList(QRPojo pojo) {
        // The passed pojo is ignored; any change leads to a full reload from the database, and the
        // list is cleared first because getData appends to it.
        try {
            resetValues();
            getData();
        } catch (Exception ex) {

        }
    }

    @Override
    public void deleteScannedUser(int id) {
        // Opens the progress dialog that deleteUser's posted Runnable or its SQLException handler
        // closes.
        ConstantsMethods.showProgessDialog(getActivity(), "Loading...");
        deleteUser(id);
    }

    private void deleteUser(int id) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Class.forName("com.mysql.jdbc.Driver");

                    Connection con = DriverManager.getConnection(Constants.LEADS_DB_URL, Constants.LEADS_DB_USER, Constants.LEADS_DB_PASSWORD);
                    Statement stmt = con.createStatement();
                    // The finally block closes the connection whether or not the DELETE succeeds.
                    try {
                        stmt.executeUpdate("DELETE FROM mmi.SCAN_LEAD where id = "+String.valueOf(id));
                    } finally {
                        con.close();
                    }
                    // Mirrors the database change in memory so the list updates without another
                    // query.
                    rvMyScanList.post(new Runnable() {
                        public void run() {
                            ConstantsMethods.cancleProgessDialog();
                            if(alUserScans!=null && alUserScans.size()>0) {
                                showMessage("Delete", "User Deleted", SweetAlertDialog.SUCCESS_TYPE);
                                // Removes only the first entry whose id matches. For example, with
                                // ids [7, 4, 9] and id 4, index 1 is removed and [7, 9] remains.
                                for (int i = 0; i <alUserScans.size();i++){
                                    if(alUserScans.get(i).getId() == id){
                                        alUserScans.remove(i);
                                        break;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }else {
                                showError("Error", "Data Not found", SweetAlertDialog.ERROR_TYPE);
                            }
                        }
                    });
                } catch (SQLException e) {
                    System.out.println("Connection Failed! Check output console");
                    e.printStackTrace();
                    ConstantsMethods.cancleProgessDialog();
                    rvMyScanList.post(new Runnable() {
                        public void run() {
                            showError("Error", "Something went wrong please try later.", SweetAlertDialog.ERROR_TYPE);
                        }
                    });
                } catch (NoClassDefFoundError e) {
                    System.out.println("Connection Failed! Check output console");
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Unlike the error helpers, it sets every option before calling show(), and it ignores any
     * failure.
     */
    private void showMessage(String title, String message, int alertType) {
        try {
            SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), alertType);
            messageDialog.setTitleText(title);
            messageDialog.setContentText(message);
            messageDialog.setCancelable(false);
            messageDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
            messageDialog.show();

        } catch (Exception ex) {

        }
    }
}
