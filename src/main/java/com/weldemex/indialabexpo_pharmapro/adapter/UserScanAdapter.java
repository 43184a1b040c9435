/*
 * Shows a list of scanned contacts (QRPojo), with date, company, person, email, mobile and
 * location on each row, and hands a confirmed delete to the hosting HomeActivity. Binding fills
 * the row only when a person name exists, and each empty field shows Constants.IF_EMPTY. Deletion
 * happens outside this adapter: it passes the scan id to HomeActivity.deleteScannedUser, so the
 * context must be that activity. A private helper fetches organization details through
 * OrganizationApi and shows a "View PDF (n)" link that opens PdfListActivity with the catalogue
 * list.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.weldemex.indialabexpo_pharmapro.HomeActivity;
import com.weldemex.indialabexpo_pharmapro.PdfListActivity;
import com.weldemex.indialabexpo_pharmapro.R;
import com.weldemex.indialabexpo_pharmapro.api.OrganizationApi;
import com.weldemex.indialabexpo_pharmapro.constants.Constants;
import com.weldemex.indialabexpo_pharmapro.constants.ConstantsMethods;
import com.weldemex.indialabexpo_pharmapro.interceptor.ApplicationController;
import com.weldemex.indialabexpo_pharmapro.pojo.OrganizationInfoPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.QRPojo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class UserScanAdapter extends RecyclerView.Adapter<UserScanAdapter.ViewHolder> {
    /**
     * The list passed in by the caller; this adapter only reads from it.
     */
    List<QRPojo> alUserScans;
    Context context;
    boolean isSearch;
    String searchText;

    /**
     * Sets only the list and the context, so isSearch and searchText keep their defaults.
     */
    public UserScanAdapter(List<QRPojo> alUserScans, Context context) {
        this.alUserScans=alUserScans;
        this.context=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_scannedorg_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final QRPojo userScanPojo = alUserScans.get(position);
        if (userScanPojo != null) {
            if (userScanPojo.getPersonName() != null && userScanPojo.getPersonName().length() > 0) {
                // Every field below is set only when a person name is present; otherwise the row
                // keeps the text it was inflated with. A createdDate of zero or less shows the
                // placeholder instead of a formatted date.
                if (userScanPojo.getCreatedDate() > 0) {
                    holder.tvScannedDate.setText(ConstantsMethods
                            .dateFromTimeStampNotMili(userScanPojo.getCreatedDate()));
                }
                else holder.tvScannedDate.setText(Constants.IF_EMPTY);
                // The company name is capitalized without lowercasing first, so "aBC corp" becomes
                // "ABC Corp".
                if (userScanPojo.getCompanyName() != null && userScanPojo.getCompanyName().length() > 0) {
                    holder.tvOrganization.setText(WordUtils.capitalize(userScanPojo.getCompanyName()));

                }
                else holder.tvOrganization.setText(Constants.IF_EMPTY);

                // The person name is lowercased before capitalizing, so "JOHN SMITH" becomes "John
                // Smith". The email is lowercased and the mobile number is shown as stored.
                if (userScanPojo.getPersonName() != null && userScanPojo.getPersonName().length() > 0)
                    holder.tvPesronName.setText(WordUtils.capitalize(userScanPojo.getPersonName()
                            .toLowerCase()));
                else holder.tvPesronName.setText(Constants.IF_EMPTY);
                if (userScanPojo.getEmailId() != null && userScanPojo.getEmailId().length() > 0)
                    holder.tvEmail.setText(userScanPojo.getEmailId().toLowerCase());
                else holder.tvEmail.setText(Constants.IF_EMPTY);
                if (userScanPojo.getMonileNo() != null && userScanPojo.getMonileNo().length() > 0)
                    holder.tvMobile.setText(userScanPojo.getMonileNo());
                else holder.tvMobile.setText(Constants.IF_EMPTY);
                if (userScanPojo.getLocation() != null && userScanPojo.getLocation().length() > 0)
                    holder.tvLocation.setText(WordUtils.capitalize(userScanPojo.getLocation()));
                else holder.tvLocation.setText(Constants.IF_EMPTY);
            }
        }

        // The confirmation dialog cannot be dismissed by back or outside taps.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SweetAlertDialog sweetAlertDialog=new SweetAlertDialog(context,SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText("Are You Sure");
                sweetAlertDialog.setContentText("Want to Delete "+userScanPojo.getPersonName()+" scan?");
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.setConfirmText("    OK    ");
                sweetAlertDialog.setCancelText("     CANCEL    ");
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(final SweetAlertDialog sweetAlertDialog) {

                        // An id of -1 blocks deletion. The id is read again from the list at the
                        // position captured during binding, so it matches userScanPojo only while
                        // the list is unchanged. The cast throws ClassCastException unless the
                        // context is a HomeActivity.
                        if( ConstantsMethods.isConnected(context)&&userScanPojo.getId()!=-1){
                            ((HomeActivity)context).deleteScannedUser(alUserScans.get(position).getId());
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
    }


    /**
     * Each position gets its own view type, so holders are not shared between rows.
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
     * Holds the views of rv_scannedorg_list. The date field is tied to the view with id
     * tvDateTime.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout rlMain;
        TextView tvOrganization, tvPesronName, tvDesignation, tvEmail, tvMobile,tvScannedDate,tvPDF,tvIndex,
                tvLocation;
        ImageView imgInfo,imgDelete,imgtag;



        public ViewHolder(View itemView) {
            super(itemView);
            imgInfo=itemView.findViewById(R.id.imgInfo);
            imgDelete=itemView.findViewById(R.id.imgDelete);
            tvOrganization=itemView.findViewById(R.id.tvOrganization);
            rlMain=itemView.findViewById(R.id.rlMain);
            tvScannedDate=itemView.findViewById(R.id.tvDateTime);
            tvDesignation=itemView.findViewById(R.id.tvDesignation);
            tvPesronName=itemView.findViewById(R.id.tvPesronName);
            tvEmail=itemView.findViewById(R.id.tvEmail);
            tvMobile=itemView.findViewById(R.id.tvMobile);

            tvLocation=itemView.findViewById(R.id.tvLocation);
            tvIndex=itemView.findViewById(R.id.tvIndex);



        }
    }
    /**
     * Requests organization details for orgId on a new thread and updates viewHolder on the main
     * thread. On success it closes the shared progress dialog. With n catalogues and n greater
     * than zero it shows "View PDF (n)", so three catalogues give "View PDF (3)". Otherwise the
     * link becomes INVISIBLE, which keeps its layout space.
     */
    private void getOrgInfoFromServer(final ViewHolder viewHolder,long orgId) {
        OrganizationApi organizationApi = ApplicationController.retrofit.create(OrganizationApi.class);
        organizationApi.getOrgDetails(orgId).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableSingleObserver<OrganizationInfoPojo>() {
            @Override
            public void onSuccess(final OrganizationInfoPojo organizationInfoPojo) {
                ConstantsMethods.cancleProgessDialog();


                if (organizationInfoPojo != null) {

                    if (organizationInfoPojo.getCatalogues() != null &&
                            organizationInfoPojo.getCatalogues().size() > 0) {
                        viewHolder.tvPDF.setVisibility(View.VISIBLE);
                        viewHolder.tvPDF.setText("View PDF (" +
                                organizationInfoPojo.getCatalogues().size() + ")");
                        viewHolder.tvPDF.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent pdfIntent = new Intent(context, PdfListActivity.class);
                                // The catalogue list goes through the intent as a Serializable
                                // extra under "pdfList", so its runtime list class must be
                                // serializable.
                                pdfIntent.putExtra("pdfList", (Serializable)
                                        organizationInfoPojo.getCatalogues());
                                context.startActivity(pdfIntent);
                            }
                        });
                    } else{
                        viewHolder.tvPDF.setVisibility(View.INVISIBLE);
                    }

                } else{
                    viewHolder.tvPDF.setVisibility(View.INVISIBLE);
                }


            }

            @Override
            public void onError(Throwable e) {
                try {

                    viewHolder.tvPDF.setVisibility(View.INVISIBLE);
                } catch (Exception e1) {
                    viewHolder.tvPDF.setVisibility(View.INVISIBLE);
                } finally {
                    viewHolder.tvPDF.setVisibility(View.INVISIBLE);
                }

            }
        });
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

}
