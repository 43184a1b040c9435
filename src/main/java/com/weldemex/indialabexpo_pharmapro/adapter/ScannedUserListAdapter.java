/*
 * Shows a list of scan records (UserScanPojo) with each name and created date, and handles a
 * delete action and an open action on every row. Built in search mode, the adapter colours the
 * matched search text inside each name; otherwise it capitalizes the name. Tapping a row opens
 * MyScannedUserInfoActivity. The delete icon first asks for confirmation, then shows the shared
 * progress dialog and calls UserScanApi through Retrofit and RxJava, and the callbacks close that
 * dialog. After a 204 reply, the adapter removes the entry from the list it was given and redraws
 * the whole list.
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
import com.weldemex.indialabexpo_pharmapro.api.UserScanApi;
import com.weldemex.indialabexpo_pharmapro.constants.ConstantsMethods;
import com.weldemex.indialabexpo_pharmapro.interceptor.ApplicationController;
import com.weldemex.indialabexpo_pharmapro.pojo.ResponsePojo;
import com.weldemex.indialabexpo_pharmapro.pojo.UserScanPojo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

import retrofit2.HttpException;
import retrofit2.Response;

public class ScannedUserListAdapter extends RecyclerView.Adapter<ScannedUserListAdapter.ViewHolder> {
        /**
         * The caller's list object itself; deletion removes entries from it, so the caller's list
         * changes too.
         */
        List<UserScanPojo> alUserScans;
        Context context;
        /**
         * When isSearch is true, searchText must be non-null, because binding lowercases it.
         */
        boolean isSearch;
        String searchText;

public ScannedUserListAdapter(List<UserScanPojo> alUserScans, Context context,boolean isSearch,String searchText) {
        this.alUserScans = alUserScans;
        this.context = context;
        this.isSearch=isSearch;
        this.searchText=searchText;
        }

@Override
public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_scanneduser_list, parent, false);
        return new ViewHolder(view);
        }

@Override
public void onBindViewHolder(ViewHolder holder, final int position) {
        // The name is set only when non-empty. In search mode the name and the search text are
        // both lowercased before matching, so a name "Blue Labs" searched with "BL" is compared as
        // "blue labs" against "bl".
        final UserScanPojo userScanPojo = alUserScans.get(position);
        if (userScanPojo != null) {
        if (userScanPojo.getName() != null && userScanPojo.getName().length() > 0)
        if (isSearch) {
        holder.tvUser.setText(ConstantsMethods.coloredSearchString(userScanPojo.getName().toLowerCase().toString(), searchText.toLowerCase().toString(),context));
        } else holder.tvUser.setText(WordUtils.capitalize(userScanPojo.getName()));
        // The created date is set only when non-empty;
        // ConstantsMethods.convertStringToDateStringFull reformats the stored string.
        if (userScanPojo.getCreated() != null && userScanPojo.getCreated().length() > 0)
        holder.tvCreatedDate.setText(ConstantsMethods.convertStringToDateStringFull(userScanPojo.getCreated()));
        }

        // The warning dialog cannot be dismissed by back or outside taps; both listeners use
        // userScanPojo, the item bound at this position.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText("Are You Sure");
        sweetAlertDialog.setContentText("Want to Delete " + userScanPojo.getName() + " scan?");
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setConfirmText("    OK    ");
        sweetAlertDialog.setCancelText("     CANCEL    ");
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
@Override
public void onClick(final SweetAlertDialog sweetAlertDialog) {
        // When offline or when the id is null, OK does nothing and the dialog stays open.
        if (ConstantsMethods.isConnected(context) && userScanPojo.getId() != null) {
        // This progress dialog is closed in onSuccess or in onError's finally.
        ConstantsMethods.showProgessDialog(context, "Please Wait...");
        String id = userScanPojo.getId();
        deleteScanFromList(id);
        sweetAlertDialog.dismiss();
        }
        }
        });
        sweetAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
@Override
public void onCancel(DialogInterface dialog) {
        sweetAlertDialog.dismiss();
        }
        });
        sweetAlertDialog.show();
        }
        });

        // The details screen opens only when connected and userId is positive, and it receives
        // userId and userName as extras.
        holder.lMain.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        if (ConstantsMethods.isConnected(context) && userScanPojo.getUserId() > 0) {
        Intent intent = new Intent(context.getApplicationContext(), MyScannedUserInfoActivity.class);
        intent.putExtra("userId", userScanPojo.getUserId());
        intent.putExtra("userName", userScanPojo.getName());
        context.startActivity(intent);
        }
        }
        });
        }


/**
 * The delete request runs on a new thread and its result is handled on the main thread, where
 * dialogs and list changes are allowed. Each callback path closes the progress dialog that the
 * confirm handler opened.
 */
private void deleteScanFromList(final String orgScanId) {
        try {

final UserScanApi userScanApi = ApplicationController.retrofit.create(UserScanApi.class);
        userScanApi.deleteScannedOrganization(orgScanId).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableSingleObserver<Response<Void>>() {
@Override
public void onSuccess(Response<Void> voidResponse) {
        // Only 204 counts as a deletion. Any other code, error statuses included, leaves the list
        // as it is, closes the progress dialog and shows an error.
        if (voidResponse.code() == 204) {
        ConstantsMethods.cancleProgessDialog();
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
        sweetAlertDialog.setTitleText("Deleted!");
        sweetAlertDialog.setContentText("Deleted Successfully");
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setConfirmText("    OK    ");
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
@Override
public void onClick(final SweetAlertDialog sweetAlertDialog) {
        // The row is removed only after the user confirms the success dialog. It removes the first
        // scan whose id matches, ignoring case; a row without an id is passed over.
        for (int i = 0; i < alUserScans.size(); i++) {
        if (orgScanId.equalsIgnoreCase(alUserScans.get(i).getId())) {
        alUserScans.remove(i);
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
        // The error body is parsed as JSON into ResponsePojo: status 500 and status 403 each get a
        // message, while any other status or a null parse shows nothing. A throwable that is not
        // an HttpException fails the cast, which leads to the generic message.
        String error = ((HttpException) e).response().errorBody().string();
        Gson gson = new Gson();
        ResponsePojo responsePojo = gson.fromJson(error, ResponsePojo.class);
        if (responsePojo != null) {
        if (responsePojo.getStatus() == 500) {
        showError("Internal server error", "Something went wrong please try later.");
        } else if (responsePojo.getStatus() == 403) {
        showError("Access Denied", "Please Try Again");
        }
        }
        } catch (Exception e1) {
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
 * Shows a non-cancelable error dialog that closes with an animation on confirm; any exception
 * raised while building it is swallowed.
 */
private void showError(String title, String body) {
        try {
final SweetAlertDialog swd = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
        swd.setTitleText(title);
        swd.setContentText(body);
        swd.show();
        swd.setCancelable(false);
        swd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
@Override
public void onClick(final SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();

        }
        });
        } catch (Exception e) {

        }
        }

/**
 * Returning the position gives each row its own view type, so a holder is reused only for the same
 * position.
 */
@Override
public int getItemViewType(int position) {
        return position;
        }

@Override
public int getItemCount() {
        return alUserScans.size();
        }

/**
 * Looks up the four views of rv_scanneduser_list once per holder.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    TextView tvUser,tvCreatedDate;
    ImageView imgDelete;
    LinearLayout lMain;
    public ViewHolder(View itemView) {
            super(itemView);
            tvUser=itemView.findViewById(R.id.tvUser);
            tvCreatedDate=itemView.findViewById(R.id.tvCreatedDate);
            lMain=itemView.findViewById(R.id.lMain);
            imgDelete=itemView.findViewById(R.id.imgDelete);

        }
    }
}
