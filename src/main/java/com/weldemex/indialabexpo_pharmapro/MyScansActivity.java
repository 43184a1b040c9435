package com.weldemex.indialabexpo_pharmapro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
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

import org.apache.commons.lang3.text.WordUtils;

import retrofit2.HttpException;

/**
 * The exhibitors the user scanned for the current event, paged in as the user scrolls. A row opens
 * the exhibitor's catalogue (OrganizationDataActivity), which can delete the scan; the list is
 * then reloaded.
 */
public class MyScansActivity extends AppCompatActivity {

    private static final int OPEN_ORGANIZATION = 1;

    private RecyclerView rvMyScans;
    private LinearLayoutManager mLayoutManager;
    private ProgressBar progressbar;
    /**
     * Backs the adapter; loadMoreUserScanExhibitors appends here and only calls
     * notifyDataSetChanged.
     */
    private List<UserScanPojo> alUserScans = new ArrayList<>();
    private MyScansAdapter adapter = null;

    private boolean loading = true;
    int visibleItemCount, totalItemCount, firstVisibleItem;
    private int previousTotal = 0;
    private int visibleThreshold = 5;
    private int page = 0;

    String eventTag = "";
    boolean isPhrmaEvent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be chosen before setContentView, or the layout is inflated with the
        // default theme.
        isPhrmaEvent = EasySP.init(MyScansActivity.this).getBoolean("ispharmaproexpo");
        if (isPhrmaEvent) {
            setTheme(R.style.pharma_pro);
            eventTag = "pharmapropackprod070918";
        } else {
            setTheme(R.style.india_pharma);
            eventTag = "analyticaprod070918";
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_scans);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("My Scans");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getControls();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getControls() {
        rvMyScans = findViewById(R.id.rvMyScans);
        mLayoutManager = new LinearLayoutManager(MyScansActivity.this, LinearLayoutManager.VERTICAL, false);
        rvMyScans.setHasFixedSize(true);
        rvMyScans.setLayoutManager(mLayoutManager);

        progressbar = findViewById(R.id.progressbar);
        progressbar.setVisibility(View.INVISIBLE);

        // A request is sent only while loading is false, which happens once the item count has
        // grown past previousTotal: one request per growth of the list.
        rvMyScans.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = rvMyScans.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    loadMoreUserScanExhibitors();
                    loading = true;
                }
            }
        });

        if (ConstantsMethods.isConnected(MyScansActivity.this)) {
            getData();
        }
    }

    private void getData() {
        resetValues();
        ConstantsMethods.showProgessDialogWithCancelable(MyScansActivity.this, "Please Wait...");
        ApplicationController.retrofit.create(UserScanApi.class)
                .getUserScanListOnlyExhibitors(eventTag, "detail", 3, page)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserScanGetPojo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UserScanGetPojo userScanGetPojo) {
                        ConstantsMethods.cancleProgessDialog();
                        if (userScanGetPojo != null && userScanGetPojo.getEmbedded().getUserScans().size() > 0) {
                            alUserScans = new ArrayList<>();
                            alUserScans.addAll(userScanGetPojo.getEmbedded().getUserScans());
                            adapter = new MyScansAdapter(alUserScans, MyScansActivity.this);
                            rvMyScans.setAdapter(adapter);
                        } else if (userScanGetPojo != null) {
                            // An empty first page clears the list and says nothing was found.
                            rvMyScans.setAdapter(null);
                            showErrorWithoutFinish("Not found", "Scanned exhibitors not found", SweetAlertDialog.ERROR_TYPE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ConstantsMethods.cancleProgessDialog();
                        try {
                            String strError = ((HttpException) e).response().errorBody().string();
                            ResponsePojo response = new Gson().fromJson(strError, ResponsePojo.class);
                            if (response != null) {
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
                            // Only a missing host is reported; other non-HTTP failures show
                            // nothing.
                            if (e instanceof UnknownHostException) {
                                showError("No Internet", "Please check internet connection", SweetAlertDialog.ERROR_TYPE);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void loadMoreUserScanExhibitors() {
        // The no-message check keeps scroll-triggered loads from popping dialogs.
        if (ConstantsMethods.isConnectedWithoutMessage(MyScansActivity.this)) {
            progressbar.setVisibility(View.VISIBLE);
            ++page;
            ApplicationController.retrofit.create(UserScanApi.class)
                    .getUserScanListOnlyExhibitors(eventTag, "detail", 3, page)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UserScanGetPojo>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(UserScanGetPojo userScanGetPojo) {
                            progressbar.setVisibility(View.INVISIBLE);
                            // An empty page adds nothing, so the list simply stops growing.
                            if (userScanGetPojo != null && userScanGetPojo.getEmbedded().getUserScans().size() > 0) {
                                alUserScans.addAll(userScanGetPojo.getEmbedded().getUserScans());
                                adapter.notifyDataSetChanged();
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
        }
    }

    /**
     * OrganizationDataActivity returns RESULT_OK after it deleted the scan, so the list is
     * loaded again from the first page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OPEN_ORGANIZATION && resultCode == RESULT_OK) {
            if (ConstantsMethods.isConnected(MyScansActivity.this)) {
                getData();
            }
        }
    }

    /**
     * Restores the paging state for a load from the first page.
     */
    private void resetValues() {
        alUserScans.clear();
        page = 0;
        firstVisibleItem = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
        loading = true;
        previousTotal = 0;
    }

    private void showErrorWithoutFinish(String errorTitle, String errorMassage, int type) {
        try {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(MyScansActivity.this, type);
            sweetAlertDialog.setTitleText(errorTitle);
            sweetAlertDialog.setContentText(errorMassage);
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

    /**
     * Confirming the error closes this screen.
     */
    private void showError(String errorTitle, String errorMassage, int type) {
        try {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(MyScansActivity.this, type);
            sweetAlertDialog.setTitleText(errorTitle);
            sweetAlertDialog.setContentText(errorMassage);
            sweetAlertDialog.show();
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    finish();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * One row per scanned exhibitor: name and scan date. A tap opens its catalogue for a result,
     * with the scan id as "userId" so that screen can delete the scan.
     */
    private class MyScansAdapter extends RecyclerView.Adapter<MyScansAdapter.ViewHolder> {
        List<UserScanPojo> alUserScans;
        Context context;

        MyScansAdapter(List<UserScanPojo> alUserScans, Context context) {
            this.alUserScans = alUserScans;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_my_scans, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final UserScanPojo userScanPojo = alUserScans.get(position);
            holder.tvOrgName.setText(WordUtils.capitalize(userScanPojo.getName()));
            if (userScanPojo.getCreated() != null && userScanPojo.getCreated().length() > 0)
                holder.tvCreatedDate.setText(ConstantsMethods.convertStringToDateStringFull(userScanPojo.getCreated()));
            holder.lMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrganizationDataActivity.class);
                    intent.putExtra("orgId", userScanPojo.getOrganizationId());
                    intent.putExtra("orgName", userScanPojo.getName());
                    intent.putExtra("userId", userScanPojo.getId());
                    startActivityForResult(intent, OPEN_ORGANIZATION);
                }
            });
        }

        @Override
        public int getItemCount() {
            return alUserScans.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvOrgName, tvCreatedDate;
            LinearLayout lMain;

            ViewHolder(View itemView) {
                super(itemView);
                tvOrgName = itemView.findViewById(R.id.tvOrgName);
                tvCreatedDate = itemView.findViewById(R.id.tvCreatedDate);
                lMain = itemView.findViewById(R.id.lMain);
            }
        }
    }
}
