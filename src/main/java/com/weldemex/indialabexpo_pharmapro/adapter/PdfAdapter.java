/*
 * Lists PDF links as buttons, each labelled with its link's decoded file name. Tapping a button
 * asks the system to open the full link with ACTION_VIEW, and if that fails a dialog is shown
 * instead. The label and the opened address both come from the same list entry.
 */
package com.weldemex.indialabexpo_pharmapro.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.weldemex.indialabexpo_pharmapro.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class PdfAdapter extends RecyclerView.Adapter<PdfAdapter.ViewHolder> {
    List<String> alPdf;
    Context context;

    public PdfAdapter(List<String> alPdf, Context context) {
        this.alPdf = alPdf;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_pdf_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // decodedURL could stay null only if UTF-8 were unsupported, and every Java platform must
        // support UTF-8.
        String decodedURL = null;
        String fileName = getFileNameFromLink(alPdf.get(position));
        try {
            // URLDecoder turns %xx escapes and '+' into characters: "Show%20Flyer.pdf" becomes
            // "Show Flyer.pdf".
            decodedURL = URLDecoder.decode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        holder.btnPdf.setText(decodedURL);
    }

    public String getFileNameFromLink(String url) {
        // Keeps everything after the last File.separatorChar ('/' on Android), so
        // "docs/a/Show%20Guide.pdf" gives "Show%20Guide.pdf". A string with no separator gives
        // lastIndexOf -1, so the whole string is returned.
        String fileName = url.substring(url.lastIndexOf(File.separatorChar) + 1, url.length());
        return fileName;
    }

    @Override
    public int getItemCount() {
        return alPdf.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so holders are never shared between positions.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Button btnPdf;

        public ViewHolder(View itemView) {
            super(itemView);
            this.btnPdf = (Button) itemView.findViewById(R.id.btnPdf);
            // The holder handles its own button clicks and reads the adapter position at click
            // time, not at bind time.
            btnPdf.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.btnPdf:
                    try {
                        // startActivity throws when no installed app handles the URI. The catch
                        // turns that, or any other failure in this block, into the dialog below.
                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(alPdf.get(getAdapterPosition())));
                        context.startActivity(pdfIntent);
                    } catch (Exception exception) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
                        sweetAlertDialog.setTitleText("No App Found !");
                        sweetAlertDialog.setContentText("Please Click on Install Button to View File");
                        sweetAlertDialog.setCancelable(true);
                        sweetAlertDialog.setConfirmText(" OK ");
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.cancel();
                            }
                        });

                        sweetAlertDialog.show();

                    }
                    break;
            }
        }
    }
}
