/*
 * Lists an organization's products in a vertical RecyclerView. They are fetched through Retrofit
 * with RxJava, either by leaf node ID (type "normal") or by name text (type "search"); the type is
 * read from the fragment arguments together with orgId, nodeId and nodeName. When nodeName is
 * present, the fragment takes the next breadcrumb ID from a shared counter and registers a
 * breadcrumb with the host. The casts require that host to be a ProductSubdivisionActivity.
 * Subscriptions are collected in a CompositeDisposable, which onDestroyView clears before removing
 * the breadcrumb. An empty result or a failure shows a dialog whose confirm button pops this
 * fragment off the back stack.
 */
package com.weldemex.indialabexpo_pharmapro.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.weldemex.indialabexpo_pharmapro.ProductSubdivisionActivity;
import com.weldemex.indialabexpo_pharmapro.R;
import com.weldemex.indialabexpo_pharmapro.adapter.ProductAdapter;
import com.weldemex.indialabexpo_pharmapro.api.ProductApi;
import com.weldemex.indialabexpo_pharmapro.constants.ConstantsBreadScrumb;
import com.weldemex.indialabexpo_pharmapro.constants.ConstantsMethods;
import com.weldemex.indialabexpo_pharmapro.interceptor.ApplicationController;
import com.weldemex.indialabexpo_pharmapro.interfaces.SetBreadScrumb;
import com.weldemex.indialabexpo_pharmapro.pojo.BreadScrumbPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.ProductPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.ProductsGetPojo;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FragmentProduct extends Fragment implements SetBreadScrumb {
    Context context;
    RecyclerView rvProduct;
    LinearLayoutManager mLayoutManager;
    List<ProductPojo> alProducts;
    String nodeName="";
    /**
     * Stays 0 when no nodeName was passed; onDestroyView then asks the host to remove breadcrumb
     * "0".
     */
    int breadScrumbId=0;
    long orgId;
    /**
     * Holds each request subscription from onSubscribe, so onDestroyView can cancel any that are
     * still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_products,container,false);
        geControls(v);
        return v;
    }

    @Override
    public void onDestroyView() {
        // Clearing first disposes in-flight requests, so no callback writes to rvProduct after its
        // view is gone. Unlike dispose, clear keeps the container usable if the view is created
        // again.
        disposables.clear();
        super.onDestroyView();
        ((ProductSubdivisionActivity)context).removeBreadScrumb(String.valueOf(breadScrumbId));
    }

    private void geControls(View v) {
        rvProduct=v.findViewById(R.id.rvProduct);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvProduct.setHasFixedSize(true);
        rvProduct.setLayoutManager(mLayoutManager);
        alProducts=new ArrayList<>();
        nodeName=getArguments().getString("nodeName");
        orgId=getArguments().getLong("orgId");
        if(nodeName!=null && nodeName.length()>0){
            // Pre-increments the static counter so each named fragment gets a fresh ID: with the
            // counter at 3, this fragment gets 4 and the counter is left at 4.
            breadScrumbId=++ConstantsBreadScrumb.BREADSCRUMB_INIT;
            setBreadScrumbData(nodeName,String.valueOf(breadScrumbId));
        }
        getData();
    }

    private void getData() {
        String type = getArguments().getString("type");
        // Only "normal" and "search", in any letter case, start a request; any other type leaves
        // the list empty with no dialog.
        if (type.equalsIgnoreCase("normal")) {
            String nodeId = getArguments().getString("nodeId");
            // When offline, no request is made and no progress dialog or message appears, so the
            // list stays empty.
            if (ConstantsMethods.isConnected(context)) {
                ConstantsMethods.showProgessDialog(context, "Loading Product's...");
                // Fetches products under nodeId for orgId with the fixed extra arguments shown.
                // The call runs on a new thread and results are delivered on the main thread, so
                // the callbacks can update views.
                ApplicationController.retrofit.create(ProductApi.class)
                        .getProductsByOrgIdAndLeafId(orgId, nodeId, "detail", 1000, 0)
                        .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ProductsGetPojo>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(ProductsGetPojo productGetPojo) {
                                // The progress dialog is closed before either branch, so it never
                                // stays over the list or the message.
                                ConstantsMethods.cancleProgessDialog();
                                if (productGetPojo.getEmbedded().getProducts().size() > 0) {
                                    // A new adapter is built for each response, carrying orgId
                                    // along with the product list.
                                    ProductAdapter productAdapter = new ProductAdapter(productGetPojo.getEmbedded().getProducts(), context, orgId);
                                    rvProduct.setAdapter(productAdapter);
                                }else if(productGetPojo.getEmbedded().getProducts().size()==0){
                                    showMessage("Empty","No Products Found",SweetAlertDialog.ERROR_TYPE);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                ConstantsMethods.cancleProgessDialog();
                                // Any failure, whatever its cause, closes the progress dialog and
                                // shows the same generic message, whose confirm button leaves the
                                // fragment.
                                showMessage("Unknown Error", "Please contact Admin", SweetAlertDialog.ERROR_TYPE);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        } else if (type.equalsIgnoreCase("search")) {
            if (ConstantsMethods.isConnected(context)) {
                ConstantsMethods.showProgessDialog(context, "Searching Product's...");
                // Same flow as the normal branch, but nodeName is sent as the search text in place
                // of a node ID.
                ApplicationController.retrofit.create(ProductApi.class)
                        .searchProductsByContainingNameAndOrgId(orgId, nodeName, "detail", 1000, 0)
                        .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ProductsGetPojo>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(ProductsGetPojo productGetPojo) {
                                ConstantsMethods.cancleProgessDialog();
                                if (productGetPojo.getEmbedded().getProducts().size() > 0) {
                                    ProductAdapter productAdapter = new ProductAdapter(productGetPojo.getEmbedded().getProducts(), context, orgId);
                                    rvProduct.setAdapter(productAdapter);
                                }else if(productGetPojo.getEmbedded().getProducts().size()==0){
                                    showMessage("Empty","No Products Found",SweetAlertDialog.ERROR_TYPE);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                ConstantsMethods.cancleProgessDialog();
                                showMessage("Unknown Error", "Please contact Admin", SweetAlertDialog.ERROR_TYPE);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            Toast.makeText(context, "hide", Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(context, "show", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wraps the display name and ID in a BreadScrumbPojo and passes it to the host activity's
     * setBreadScrumb.
     */
    private void setBreadScrumbData(String nodeName,String id) {
        BreadScrumbPojo breadScrumbPojo = new BreadScrumbPojo(nodeName,id);
        ((ProductSubdivisionActivity) context).setBreadScrumb(breadScrumbPojo);
    }

    /**
     * The dialog can't be cancelled, so only the confirm button closes it. That button also pops
     * the back stack, returning the user to the previous screen. Exceptions while building or
     * showing the dialog are swallowed.
     */
    private void showMessage(String title,String msg,int mode){
        try{
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, mode);
            sweetAlertDialog.setTitleText(title);
            sweetAlertDialog.setContentText(msg);
            sweetAlertDialog.show();
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    getActivity().getSupportFragmentManager().popBackStack();

                }
            });
        }catch (Exception e){

        }
    }

    @Override
    public void setBreadScrumb(BreadScrumbPojo breadScrumbPojo) {
    }

    @Override
    public void removeBreadScrumb(String id) {

    }

    @Override
    public void removeBreadScrumbOnClik(String id) {

    }
}
