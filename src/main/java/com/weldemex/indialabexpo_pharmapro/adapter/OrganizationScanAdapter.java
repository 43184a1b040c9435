/*
 * Shows a list of scanned people, each row with a name and a scan date, and lets the user open a
 * person's details or delete the scan. onBindViewHolder fills each row and wires two click paths:
 * the row launches MyScannedUserInfoActivity, and the delete area opens a confirm dialog. Its OK
 * shows a progress dialog and calls deleteScanVisitor or deleteScanExhibitor, chosen by tabFlag.
 * Both delete methods send the request off the main thread and handle the answer on it. On a 204
 * they show a success dialog whose OK removes the matching item from the shared list and redraws
 * the adapter, and the request callbacks close the progress dialog.
 */
package com.weldemex.indialabexpo_pharmapro.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.weldemex.indialabexpo_pharmapro.MyScannedUserInfoActivity;
import com.weldemex.indialabexpo_pharmapro.R;
import com.weldemex.indialabexpo_pharmapro.api.OrganizationScanApi;
import com.weldemex.indialabexpo_pharmapro.api.UserVisitorScanApi;
import com.weldemex.indialabexpo_pharmapro.constants.ConstantsMethods;
import com.weldemex.indialabexpo_pharmapro.interceptor.ApplicationController;
import com.weldemex.indialabexpo_pharmapro.pojo.OrganizationScanPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.ResponsePojo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

import retrofit2.HttpException;
import retrofit2.Response;

public class OrganizationScanAdapter extends RecyclerView.Adapter<OrganizationScanAdapter.ViewHolder> {
    Context context;
    /**
     * Backing list held by reference, not copied, so items removed after a delete are also gone
     * from the caller's list.
     */
    List<OrganizationScanPojo> alOrganizationScan;
    /**
     * When true, rows show the name through the search highlighter with searchText; otherwise as
     * capitalized words. searchText must be non-null in that case, because it is lowercased on
     * every bind.
     */
    private boolean isSearch = false;
    private String searchText;
    /**
     * Chooses the delete endpoint: 0 for the visitor API, 1 for the organization API.
     */
    int tabFlag;

    public OrganizationScanAdapter(List<OrganizationScanPojo> alOrganizationScan, Context context, boolean isSearch, String searchText, int tabFlag) {
        this.alOrganizationScan = alOrganizationScan;
        this.context = context;
        this.isSearch = isSearch;
        this.searchText = searchText;
        this.tabFlag = tabFlag;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_organization_scan_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final OrganizationScanPojo organizationScanPojo = alOrganizationScan.get(position);

        if(organizationScanPojo !=null){

            // A null or empty name or date leaves the matching TextView as it is.
            if (organizationScanPojo.getName() != null && organizationScanPojo.getName().length() > 0) {
                if (isSearch) {
                    // Both name and search text are lowercased before being passed, so the
                    // highlighter receives them in the same case.
                    holder.tvUserName.setText(ConstantsMethods.coloredSearchString(organizationScanPojo.getName().toLowerCase().toString(),
                            searchText.toLowerCase().toString(), context));
                } else {
                    // WordUtils.capitalize upper-cases the first letter of each space-separated
                    // word: "blue lab supplies" shows as "Blue Lab Supplies".
                    holder.tvUserName.setText(WordUtils.capitalize(organizationScanPojo.getName()));
                }
            }

            if (organizationScanPojo.getCreated() != null && organizationScanPojo.getCreated().length() > 0) {
                holder.tvUserScannedDate.setText(ConstantsMethods.convertStringToDateStringFull(organizationScanPojo.getCreated()));
            }
        }

        holder.llOrganizationScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps while offline do nothing. A null name is sent as an empty string, so the
                // next screen always gets a string extra.
                if (ConstantsMethods.isConnected(context)) {
                    String userName = "";
                    if (organizationScanPojo.getName() != null) {
                        userName = organizationScanPojo.getName();
                    } else {
                        userName = "";
                    }
                    Intent intentUserInfo = new Intent(context, MyScannedUserInfoActivity.class);
                    intentUserInfo.putExtra("userId", organizationScanPojo.getUserId());
                    intentUserInfo.putExtra("userName", userName);
                    context.startActivity(intentUserInfo);
                }
            }
        });

        holder.llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // setCancelable(false) stops back presses and outside touches from closing the
                // confirm dialog, so the user must pick OK or CANCEL.
                final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText("Are You Sure");
                sweetAlertDialog.setContentText("Want to Delete " + organizationScanPojo.getName() + " Viewer?");
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.setConfirmText("    OK    ");
                sweetAlertDialog.setCancelText("     CANCEL    ");
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        // Without a connection or a scan id, OK does nothing and the dialog stays
                        // open. The progress dialog opened here is closed later by the request
                        // callbacks, not in this method.
                        if (ConstantsMethods.isConnected(context) && organizationScanPojo.getId() != null) {

                            ConstantsMethods.showProgessDialog(context, "Please Wait...");

                            String userScanId = organizationScanPojo.getId();


                            // The delete call only starts the request, so the dismiss below runs
                            // at once and does not wait for the server's answer.
                            if (tabFlag == 0) {
                                deleteScanVisitor(userScanId);
                            } else if (tabFlag == 1) {
                                deleteScanExhibitor(userScanId);
                            }

                            sweetAlertDialog.dismiss();
                        }
                    }
                });
                sweetAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        sweetAlertDialog.dismiss();
                    }
                });
                sweetAlertDialog.show();
            }
        });

    }

    @Override
    public int getItemCount() {
        // alOrganizationScan must be non-null, because its size is read directly.
        return alOrganizationScan.size();
    }

    /**
     * Deletes through OrganizationScanApi (tabFlag 1). The request runs on a new thread and its
     * callbacks run on the main thread. Only a 204 response shows the success dialog; any other
     * code closes the progress dialog and shows an error.
     */
    private void deleteScanExhibitor(final String userScanId) {

        try {
            // Each call builds a new proxy from the shared Retrofit instance.
            OrganizationScanApi organizationScanApi = ApplicationController.retrofit.create(OrganizationScanApi.class);
            organizationScanApi.deleteScannedUser(userScanId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSingleObserver<Response<Void>>() {
                        @Override
                        public void onSuccess(Response<Void> voidResponse) {
                            // Only 204 (No Content) counts as success; a 200 with a body takes the
                            // error branch below.
                            if (voidResponse.code() == 204) {

                                ConstantsMethods.cancleProgessDialog();

                                final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                                sweetAlertDialog.setTitleText("Deleted!");
                                sweetAlertDialog.setContentText("Deleted Successfully");
                                sweetAlertDialog.setCancelable(false);
                                sweetAlertDialog.setConfirmText("    OK    ");
                                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // Removes the first item whose id equals the deleted id,
                                        // ignoring case, then redraws every row. Items with a null
                                        // id never match, and if no item matches, this OK leaves
                                        // the dialog open.
                                        for (int i = 0; i < alOrganizationScan.size(); i++) {
                                            if (userScanId.equalsIgnoreCase(alOrganizationScan.get(i).getId())) {
                                                alOrganizationScan.remove(i);
                                                notifyDataSetChanged();
                                                sweetAlertDialog.dismiss();
                                                break;
                                            }
                                        }
                                    }
                                });
                                sweetAlertDialog.show();
                            } else {
                                ConstantsMethods.cancleProgessDialog();
                                showError("Error", "Something went wrong");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                // Only an HttpException carries an error body. Any other failure,
                                // such as a network error, fails this cast and falls through to
                                // the generic message below, as does an unreadable or non-JSON
                                // body.
                                String errorBodyJson = ((HttpException) e).response().errorBody().string();

                                ResponsePojo responsePojo = new Gson().fromJson(errorBodyJson, ResponsePojo.class);

                                if (responsePojo != null) {

                                    // The status field of the parsed body picks the message, not
                                    // the HTTP code. Other statuses show no dialog and only close
                                    // the progress dialog in finally.
                                    if (responsePojo.getStatus() == 500) {
                                        showError("Internal server error", "Something went wrong please try later.");

                                    } else if (responsePojo.getStatus() == 403) {
                                        showError("Access Denied", "Please Try Again");
                                    }

                                }
                            } catch (Exception es) {
                                showError("Error", "Something went wrong please try later.");
                            } finally {
                                // Runs on every error path, so the progress dialog opened on
                                // confirm is closed.
                                ConstantsMethods.cancleProgessDialog();
                            }
                        }
                    });
        } catch (Exception e) {

        }

    }

    /**
     * Deletes through UserVisitorScanApi (tabFlag 0). As on the exhibitor path, any code other
     * than 204 closes the progress dialog and shows an error.
     */
    private void deleteScanVisitor(final String userScanId) {

        try {
            UserVisitorScanApi deleteUserVisitorApi = ApplicationController.retrofit.create(UserVisitorScanApi.class);
            // Same pattern as the exhibitor path, but through
            // UserVisitorScanApi.deleteUserVisitor: the 204 check, the list removal and the error
            // parsing below match it step for step.
            deleteUserVisitorApi.deleteUserVisitor(userScanId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSingleObserver<Response<Void>>() {
                        @Override
                        public void onSuccess(Response<Void> response) {
                            if (response.code() == 204) {

                                ConstantsMethods.cancleProgessDialog();

                                final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                                sweetAlertDialog.setTitleText("Deleted!");
                                sweetAlertDialog.setContentText("Deleted Successfully");
                                sweetAlertDialog.setCancelable(false);
                                sweetAlertDialog.setConfirmText("    OK    ");
                                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        for (int i = 0; i < alOrganizationScan.size(); i++) {
                                            if (userScanId.equalsIgnoreCase(alOrganizationScan.get(i).getId())) {
                                                alOrganizationScan.remove(i);
                                                notifyDataSetChanged();
                                                sweetAlertDialog.dismiss();
                                                break;
                                            }
                                        }
                                    }
                                });
                                sweetAlertDialog.show();


                            } else {
                                ConstantsMethods.cancleProgessDialog();
                                showError("Error", "Something went wrong");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                String errorBodyJson = ((HttpException) e).response().errorBody().string();

                                ResponsePojo responsePojo = new Gson().fromJson(errorBodyJson, ResponsePojo.class);

                                if (responsePojo != null) {

                                    if (responsePojo.getStatus() == 500) {
                                        showError("Internal server error", "Something went wrong please try later.");

                                    } else if (responsePojo.getStatus() == 403) {
                                        showError("Access Denied", "Please Try Again");
                                    }

                                }
                            } catch (Exception es) {
                                showError("Error", "Something went wrong please try later.");
                            } finally {
                                ConstantsMethods.cancleProgessDialog();
                            }
                        }
                    });
        } catch (Exception e) {

        }

    }

    /**
     * Shows a one-button error dialog that only its confirm button can close. Any exception while
     * building or showing it is swallowed, so it never escapes into the request callback that
     * called it.
     */
    private void showError(String localTitle, String localMessage) {

        try {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText(localTitle);
            sweetAlertDialog.setContentText(localMessage);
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

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView never reuses a
        // holder from one position for another.
        return position;
    }

    /**
     * Holds the row's views, looked up once for each inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvUserName, tvUserScannedDate;
        LinearLayout llOrganizationScan, llDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            this.llOrganizationScan = (LinearLayout) itemView.findViewById(R.id.llOrganizationScan);
            this.llDelete = (LinearLayout) itemView.findViewById(R.id.llDelete);
            this.tvUserName = (TextView) itemView.findViewById(R.id.tvUserName);
            this.tvUserScannedDate = (TextView) itemView.findViewById(R.id.tvUserScannedDate);

        }

        @Override
        public void onClick(View view) {

        }

    }
}
