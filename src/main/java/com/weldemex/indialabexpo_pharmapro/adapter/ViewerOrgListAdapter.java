/*
 * Shows an organization's scanned viewers in a RecyclerView, one rv_scanneduser_list row per
 * OrganizationScanPojo, with the name and a formatted creation date. Tapping a row opens
 * MyScannedUserInfoActivity for that viewer when the device is online. Tapping the delete icon
 * asks for confirmation, and deleteScanExhibitor then calls the delete endpoint off the main
 * thread. The list passed to the constructor is held by reference and shared by every row
 * listener. An item leaves that list only after the server answers 204 and the user confirms the
 * success dialog.
 */
package com.weldemex.indialabexpo_pharmapro.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.weldemex.indialabexpo_pharmapro.MyScannedUserInfoActivity;
import com.weldemex.indialabexpo_pharmapro.R;
import com.weldemex.indialabexpo_pharmapro.api.OrganizationScanApi;
import com.weldemex.indialabexpo_pharmapro.constants.ConstantsMethods;
import com.weldemex.indialabexpo_pharmapro.interceptor.ApplicationController;
import com.weldemex.indialabexpo_pharmapro.pojo.OrganizationScanPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.ResponsePojo;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Adapter for showing list of organization viewer list.
 */
public class ViewerOrgListAdapter extends RecyclerView.Adapter<ViewerOrgListAdapter.ViewHolder> {
    /**
     * Backing data for the rows. It is the same list object the caller passed in, so removals made
     * here after a delete also change the caller's list.
     */
    List<OrganizationScanPojo> alOrganizationScan;
    private Context context;
    /**
     * When true, names are shown through ConstantsMethods.coloredSearchString with searchText
     * instead of being capitalized. searchText must then be non-null, because it is lowercased on
     * each bind.
     */
    boolean isSearch;
    String searchText;

    public ViewerOrgListAdapter(List<OrganizationScanPojo> alUser, Context context, boolean isSearch, String searchText) {
        this.alOrganizationScan = alUser;
        this.context = context;
        this.isSearch = isSearch;
        this.searchText = searchText;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_scanneduser_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Declared final so the click listeners below can capture it; each listener acts on the
        // item that was at this position when the row was bound.
        final OrganizationScanPojo organizationScanPojo = alOrganizationScan.get(position);

        String created = "";

        // Name and date are set only when present and non-empty; for a missing value this method
        // leaves the view's text as it was.
        if (organizationScanPojo != null) {
            if (organizationScanPojo.getName() != null && organizationScanPojo.getName().length() > 0) {

                if (isSearch) {
                    holder.tvUser.setText(ConstantsMethods.coloredSearchString(organizationScanPojo.getName()
                            .toLowerCase().toString(), searchText.toLowerCase().toString(), context));
                } else {
                    // Without a search, the first letter of each word is capitalized, so "city
                    // diagnostics" becomes "City Diagnostics". WordUtils.capitalize changes only
                    // first letters, so "ACME lab" stays "ACME Lab".
                    holder.tvUser.setText(WordUtils.capitalize(organizationScanPojo.getName()));
                }
            }
            if (organizationScanPojo.getCreated() != null && organizationScanPojo.getCreated().length() > 0) {
                created = organizationScanPojo.getCreated();
                holder.tvCreatedDate.setText(ConstantsMethods.convertStringToDateStringFull(created));
            }
        }

        holder.lMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen only when ConstantsMethods.isConnected reports a
                // connection; otherwise the tap does nothing.
                if (ConstantsMethods.isConnected(context)) {

                    String userName = "";

                    // A null name is sent as an empty string, so the userName extra is never null;
                    // the user id is passed exactly as getUserId returns it.
                    if (organizationScanPojo.getName() != null) {
                        userName = organizationScanPojo.getName();
                    }
                    Intent intent = new Intent(context, MyScannedUserInfoActivity.class);

                    intent.putExtra("userId", organizationScanPojo.getUserId());
                    intent.putExtra("userName", userName);

                    context.startActivity(intent);
                }
            }
        });
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText("Are You Sure");
                sweetAlertDialog.setContentText("Want to Delete " + organizationScanPojo.getName() + " Viewer?");
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.setConfirmText("    OK    ");
                sweetAlertDialog.setCancelText("     CANCEL    ");
                // The confirm button starts the delete only when the device is online and the item
                // has an id. In any other case nothing in this listener dismisses the dialog, and
                // it is not cancelable, so it stays open.
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {

                        if (ConstantsMethods.isConnected(context)) {
                            if (organizationScanPojo.getId() != null) {
                                // The success handler closes this progress dialog on any
                                // response, and onError closes it in its finally block.
                                ConstantsMethods.showProgessDialog(context, "Please Wait...");
                                String userScanId = organizationScanPojo.getId();
                                // This only starts the request. dialog.dismiss closes the
                                // confirmation right away, and the response arrives later through
                                // the observer in deleteScanExhibitor.
                                deleteScanExhibitor(userScanId);
                                dialog.dismiss();
                            }
                        }
                    }
                });
                // setOnCancelListener is the Android DialogInterface hook that runs when the
                // dialog is cancelled; here it just dismisses the dialog.
                sweetAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
                sweetAlertDialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so the count reflects items removed after a successful delete.
        return alOrganizationScan.size();
    }

    /**
     * Sends the delete for one scan id and reports the outcome in dialogs. userScanId is also the
     * key used to find and remove the matching row once the user confirms success.
     */
    private void deleteScanExhibitor(final String userScanId) {
        try {
            OrganizationScanApi organizationScanApi = ApplicationController.retrofit.create(OrganizationScanApi.class);
            Single<Response<Void>> observable = organizationScanApi.deleteScannedUser(userScanId);
            // The request runs on a new background thread, and results are delivered on the
            // Android main thread, which the dialog and adapter calls in both callbacks need.
            observable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSingleObserver<Response<Void>>() {
                        @Override
                        public void onSuccess(Response<Void> voidResponse) {

                            // Only 204 No Content counts as a successful delete; any other
                            // code is shown as an error.
                            if (voidResponse.code() == 204) {
                                ConstantsMethods.cancleProgessDialog();
                                final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                                sweetAlertDialog.setTitleText("Deleted!");
                                sweetAlertDialog.setContentText("Deleted Successfully");
                                sweetAlertDialog.setCancelable(false);
                                sweetAlertDialog.setConfirmText("    OK    ");
                                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog confirmDialog) {
                                        // Removes the first item whose id equals userScanId,
                                        // ignoring case, then redraws the whole list. If no item
                                        // matches, the loop ends without removing anything and the
                                        // success dialog stays open.
                                        for (int i = 0; i < alOrganizationScan.size(); i++) {
                                            if (userScanId.equalsIgnoreCase(alOrganizationScan.get(i).getId())) {
                                                alOrganizationScan.remove(i);
                                                notifyDataSetChanged();
                                                confirmDialog.dismiss();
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
                                // Reads the HTTP error body as JSON into ResponsePojo. If e is not
                                // an HttpException, has no error body, or the body does not parse,
                                // the exception lands in the catch block and a generic error is
                                // shown.
                                String message = ((HttpException) e).response().errorBody().string();
                                Gson gson = new Gson();
                                ResponsePojo responsePojo = gson.fromJson(message, ResponsePojo.class);
                                if (responsePojo != null) {
                                    // Only status 500 and status 403 get a message. For any other
                                    // status, the finally block closes the progress dialog and
                                    // nothing else is shown.
                                    if (responsePojo.getStatus() == 500) {
                                        showError("Internal server error", "Something went wrong please try later.");
                                    } else if (responsePojo.getStatus() == 403) {
                                        showError("Access Denied", "Please Try Again");
                                    }
                                }
                            } catch (Exception exec) {
                                showError("Error", "Something went wrong please try later.");
                            } finally {
                                ConstantsMethods.cancleProgessDialog();
                            }
                        }
                    });
        } catch (Exception ex) {
        }
    }

    /**
     * Shows a non-cancelable error dialog whose confirm button dismisses it with an animation. Any
     * exception raised while building or showing it is swallowed.
     */
    private void showError(String title, String content) {
        try {
            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText(title);
            sweetAlertDialog.setContentText(content);
            sweetAlertDialog.show();
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog dialog) {
                    dialog.dismissWithAnimation();
                }
            });
        } catch (Exception exec) {
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type. RecyclerView then reuses a
        // holder only for the same position, and onCreateViewHolder runs for each position the
        // first time it is shown.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvUser;
        TextView tvStallLocation;
        TextView tvEmail;
        TextView tvContact;
        TextView tvCreatedDate;
        LinearLayout lMain;
        ImageView imgDelete;
        LinearLayout tvlcontact;
        LinearLayout lcontact;
        LinearLayout lemail;
        LinearLayout llMeetingSchedule;

        /**
         * Looks up the row's views once per inflated row, so onBindViewHolder can set them without
         * further findViewById calls.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvUser = (TextView) itemView.findViewById(R.id.tvUser);
            tvStallLocation = (TextView) itemView.findViewById(R.id.tvStallLocation);
            tvEmail = (TextView) itemView.findViewById(R.id.tvEmail);
            tvContact = (TextView) itemView.findViewById(R.id.tvContact);
            tvCreatedDate = (TextView) itemView.findViewById(R.id.tvCreatedDate);
            lMain = (LinearLayout) itemView.findViewById(R.id.lMain);
            imgDelete = (ImageView) itemView.findViewById(R.id.imgDelete);
        }
    }
}
