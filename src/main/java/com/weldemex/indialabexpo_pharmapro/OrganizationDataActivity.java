/*
 * Shows an organization's node tree, its catalogue PDFs and actions to open its details or delete
 * its scan. onCreate picks a theme from a stored flag and, when online, shows a progress dialog
 * and starts two independent requests: one for organization details, which fills orgName and the
 * PDF row, and one for all nodes. The nodes are written into the local database after the old rows
 * are cleared. The root rows are then read back into the RecyclerView. Each request is held in one
 * CompositeDisposable that onDestroy clears, and each error dialog ends the screen when confirmed.
 */
package com.weldemex.indialabexpo_pharmapro;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.weldemex.indialabexpo_pharmapro.adapter.DivisionAdapter;
import com.weldemex.indialabexpo_pharmapro.adapter.NodeAdapter;
import com.weldemex.indialabexpo_pharmapro.api.NodeApi;
import com.weldemex.indialabexpo_pharmapro.api.OrganizationApi;
import com.weldemex.indialabexpo_pharmapro.api.UserScanApi;
import com.weldemex.indialabexpo_pharmapro.constants.ConstantsMethods;
import com.weldemex.indialabexpo_pharmapro.database.DatabaseAccess;
import com.weldemex.indialabexpo_pharmapro.interceptor.ApplicationController;
import com.weldemex.indialabexpo_pharmapro.interfaces.SetBreadScrumb;
import com.weldemex.indialabexpo_pharmapro.pojo.BreadScrumbPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.NodePojo;
import com.weldemex.indialabexpo_pharmapro.pojo.NodesGetPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.OrganizationInfoPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.ProductPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.ResponsePojo;
import com.white.easysp.EasySP;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The activity handles clicks for both the info and the delete icons through its own onClick.
 */
public class OrganizationDataActivity extends AppCompatActivity implements SetBreadScrumb,View.OnClickListener
{
    private LinearLayoutManager mLayoutManager;
    private RecyclerView rvNode;
    private DivisionAdapter adapter;
    /**
     * Read from the "orgId" extra in getData with a default of 0. It stays 0 when offline, because
     * getData never runs, and that 0 is then what the info screen receives.
     */
    private long orgId;
    private LinearLayout llPdf;
    private ProgressBar progressPdf;
    List<ProductPojo> alproducts=new ArrayList<>();
    private TextView tvPdf;
    private SearchView search;
    private ImageView imgBackground,imgInfo,imgDelete;
    private String userId;
    /**
     * Taken from the stored "ispharmaproexpo" flag. getControls reads the same flag again to
     * choose the background.
     */
    private boolean isPhrmaEvent;
    /**
     * Starts empty and is set only when organization details arrive. A delete prompt shown before
     * that, or after that request fails, reads "Want to Delete  scan?".
     */
    private String orgName = "";
    /**
     * Every request subscription is added here so that onDestroy can drop pending callbacks before
     * the views they touch are gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme must be set before super.onCreate and setContentView so that the inflated
        // layout uses the pharma or the default style.
        isPhrmaEvent = EasySP.init(OrganizationDataActivity.this).getBoolean("ispharmaproexpo");
        if (isPhrmaEvent) {
            setTheme(R.style.pharma_pro);
        } else {
            setTheme(R.style.india_pharma);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_data);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar title comes from the caller's "orgName" extra, while the orgName field is
        // filled separately from the server response.
        toolbar.setTitle(getIntent().getStringExtra("orgName"));
        setSupportActionBar(toolbar);
        // setSupportActionBar has just run, so the action bar exists. Its up arrow is handled by
        // the android.R.id.home case in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        getControls();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
            default:

        }

        return super.onOptionsItemSelected(item);
    }


    private void getControls()
    {
        mLayoutManager = new LinearLayoutManager(OrganizationDataActivity.this);
        rvNode = findViewById(R.id.rvNode);
        rvNode.setLayoutManager(mLayoutManager);
        llPdf = findViewById(R.id.llPdf);
        tvPdf = findViewById(R.id.tvPdf);
        progressPdf = findViewById(R.id.progressPdf);
        imgBackground = findViewById(R.id.imgBackground);
        imgInfo = findViewById(R.id.imgInfo);
        imgInfo.setOnClickListener(this);
        imgDelete = findViewById(R.id.imgDelete);
        imgDelete.setOnClickListener(this);
        // Uses the same flag as the theme choice so that the gradient matches the chosen style.
        if (EasySP.init(this).getBoolean("ispharmaproexpo"))
            imgBackground.setBackground(getResources().getDrawable(R.drawable.home_gradient_background_pharmapro));
        else
            imgBackground.setBackground(getResources().getDrawable(R.drawable.home_gradient_background));

        // When offline nothing is requested: no progress dialog appears, the list stays empty and
        // the PDF row keeps its layout state with no click listener.
        if (ConstantsMethods.isConnected(OrganizationDataActivity.this))
        {
            // This dialog is dismissed only by the node request's callbacks, on success and on
            // error. The organization info request never touches it.
            ConstantsMethods.showProgessDialogWithCancelable(OrganizationDataActivity.this, "Fetching structure...");
            getData();
        }
    }


    private void getData()
    {
        orgId=getIntent().getLongExtra("orgId",0);
        // The details request is started first, but both run concurrently, so either may finish
        // first. The node list does not depend on its result.
        getOrgInfoFromServer(orgId);


            // The request runs on a new thread and its callbacks are observed on the main thread,
            // because they update views and show dialogs.
            disposables.add(ApplicationController.retrofit.create(NodeApi.class)
                .getNodesByOrganizationId(orgId,"detail",10000,0)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<NodesGetPojo>()
                {
                    @Override
                    public void onSuccess(NodesGetPojo nodesGetPojo)
                    {
                        try
                        {
                            ConstantsMethods.cancleProgessDialog();

                            if(nodesGetPojo!=null)
                            {
                                // An empty node list shows "Not Found", whose confirm closes the
                                // screen. A null embedded part throws here and lands in the catch
                                // as "Something went wrong".
                                if(nodesGetPojo.getEmbedded().getNodes().size()>0)
                                {

                                    DatabaseAccess databaseAccess=DatabaseAccess.getInstance(OrganizationDataActivity.this);
                                    databaseAccess.open();
                                    // Clearing before insertNodes means the root rows read by
                                    // attachData come only from this response, not from a
                                    // previously viewed organization.
                                    databaseAccess.clearNodesTables();
                                    databaseAccess.close();
                                    // insertNodes catches its own errors, so a failure part-way
                                    // still continues to attachData with whatever rows were
                                    // written.
                                    insertNodes(nodesGetPojo);



                                    ConstantsMethods.cancleProgessDialog();
                                    // The cast keeps only the low 32 bits of the id, so for
                                    // example 4294967297L reaches NodeAdapter as 1.
                                    attachData((int)orgId);


                                }
                                else
                                {
                                    showError("Error","Not Found");
                                }
                            }
                            else
                            {
                                showError("Error","Not Found");
                            }

                        }
                        catch (Exception e)
                        {
                            showError("Error","Something went wrong");
                        }
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        ConstantsMethods.cancleProgessDialog();
                        try
                        {
                            // Only an HttpException carries an error body. Any other failure, such
                            // as a timeout, fails this cast and falls to the generic message in
                            // the catch.
                            String responseString = ((HttpException) e).response().errorBody().string();

                            Gson gson=new Gson();
                            ResponsePojo responsePojo=gson.fromJson(responseString,ResponsePojo.class);
                            if(responsePojo!=null)
                            {
                                // Only these status and code pairs get a dialog. Any other status,
                                // for example 404 or a 401 with another code, only dismisses the
                                // progress dialog and leaves the screen open with an empty list.
                                if(responsePojo.getStatus()==401 && responsePojo.getResponseCode()==10)
                                {
                                    showError("Unauthorized","Please check email and password.");
                                }
                                else if(responsePojo.getStatus()==401 && responsePojo.getResponseCode()==17)
                                {
                                    showError("User not verified","Please verify through email and try again.");
                                }
                                else if(responsePojo.getStatus()==403)
                                {
                                    showError("Not access","Please try again or contact admin.");
                                }
                                else if(responsePojo.getStatus()==500)
                                {
                                    showError("Intermal server error","Something went wrong please try later.");
                                }
                            }
                        }
                        catch (Exception e1)
                        {
                            showError("Error","Something went wrong please try later.");
                        }
                        finally
                        {
                            // Runs on every error path, so the progress dialog is gone even when
                            // no message matched.
                            ConstantsMethods.cancleProgessDialog();
                        }
                    }
                }));

    }

    /**
     * Fills orgName and sets up the PDF row from the organization details. Failures only hide that
     * row and never show an error dialog.
     */
    private void getOrgInfoFromServer(long id) {

        try {
            disposables.add(ApplicationController.retrofit.create(OrganizationApi.class).getOrgDetails(id)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<OrganizationInfoPojo>() {
                        @Override
                        public void onSuccess(OrganizationInfoPojo organizationInfoPojo) {
                            if(organizationInfoPojo!=null)
                            {
                                // The name shown by the info screen and the delete prompt.
                                orgName = organizationInfoPojo.getDisplayName();
                                // With, say, 3 catalogues, the spinner is hidden, the label reads
                                // "View PDF (3)" and a tap opens PdfListActivity with the list
                                // passed as a Serializable extra.
                                if(organizationInfoPojo.getCatalogues()!=null && organizationInfoPojo.getCatalogues().size()>0)
                                {
                                    progressPdf.setVisibility(View.INVISIBLE);
                                    tvPdf.setText("View PDF ("+organizationInfoPojo.getCatalogues().size()+")");
                                    // The row gets its click listener only here, so tapping it
                                    // before the details arrive does nothing.
                                    llPdf.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent=new Intent(OrganizationDataActivity.this,PdfListActivity.class);
                                            intent.putExtra("pdfList", (Serializable) organizationInfoPojo.getCatalogues());
                                            startActivity(intent);
                                        }
                                    });


                                }
                                else {
                                    // INVISIBLE hides the row but keeps its space in the layout,
                                    // so the list below does not shift.
                                    llPdf.setVisibility(View.INVISIBLE);
                                }
                            }
                            else
                            {
                                llPdf.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            try
                            {
                                // The try, catch and finally all set the same visibility, so the
                                // row ends up hidden whatever happens here.
                                llPdf.setVisibility(View.INVISIBLE);
                            }
                            catch (Exception e1)
                            {
                                llPdf.setVisibility(View.INVISIBLE);
                            }
                            finally {
                                llPdf.setVisibility(View.INVISIBLE);
                            }
                        }
                    }));
        }
        catch (Exception e)
        {

        }
    }


    /**
     * Reads the root nodes back from the local database after insertNodes and hands them, with the
     * organization id, to NodeAdapter, which drives the RecyclerView. An empty result shows a
     * short "not found" toast instead of an error dialog, so the screen stays open.
     */
    private void attachData(int orgnizationId)
    {
        DatabaseAccess databaseAccess=DatabaseAccess.getInstance(OrganizationDataActivity.this);
        databaseAccess.open();
        // The database is closed right after the read, so NodeAdapter gets an in-memory list
        // rather than an open cursor.
        List<NodePojo> list=databaseAccess.getRootNodes();
        databaseAccess.close();
        if(list.size()>0)
        {
            try
            {
                NodeAdapter nodeAdapter=new NodeAdapter(list,OrganizationDataActivity.this,orgnizationId);
                // An exception while building or attaching the adapter is swallowed, which leaves
                // the list empty with no message.
                rvNode.setAdapter(nodeAdapter);
            }
            catch (Exception e)
            {
            }
        }

        else if(list.size()==0)
        {
            Toast.makeText(OrganizationDataActivity.this, "not found", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Writes one row per node with its server id, display name, parent server id, leaf flag and
     * timestamps. The database is opened and closed around each single insert. An exception stops
     * the loop at that node, keeps the rows already written and is only logged.
     */
    private void insertNodes(NodesGetPojo nodesGetPojo)
    {

        try
        {
            for(int i=0;i<nodesGetPojo.getEmbedded().getNodes().size();i++)
            {
                DatabaseAccess databaseAccess=DatabaseAccess.getInstance(OrganizationDataActivity.this);
                databaseAccess.open();
                NodePojo nodePojo=nodesGetPojo.getEmbedded().getNodes().get(i);
                ContentValues contentValues=new ContentValues();
                contentValues.put("SERVER_ID",nodePojo.getId());
                contentValues.put("DISPLAY_NAME",nodePojo.getDisplayName());
                contentValues.put("PARENT_SERVER_ID",nodePojo.getParentId());


                // The leaf boolean is stored as the integer 1 or 0.
                if(nodePojo.isLeaf())
                    contentValues.put("IS_LEAF",1);
                else
                    contentValues.put("IS_LEAF",0);

                contentValues.put("CREATED",nodePojo.getCreated());
                contentValues.put("UPDATED",nodePojo.getUpdated());

                long insertId=databaseAccess.insertNode(contentValues);
                // The returned row id is only logged and does not affect the loop.
                Log.i("node insert",String.valueOf(insertId));
                databaseAccess.close();

            }
        }
        catch (Exception e)
        {
            Log.e("node error : ",e.toString());
        }

    }

    /**
     * Receives the caller's "userId" extra as the id to delete. Only a 204 reply counts as
     * success. Any other successful reply code shows nothing.
     */
    private void deleteScanFromList(String scanORGId)
    {
        try
        {
            disposables.add(ApplicationController.retrofit.create(UserScanApi.class).deleteScannedOrganization(scanORGId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<Response<Void>>() {
                        @Override
                        public void onSuccess(Response<Void> voidResponse)
                        {
                            if(voidResponse.code()==204)
                            {
                                ConstantsMethods.cancleProgessDialog();
                                SweetAlertDialog sweetAlertDialog=new SweetAlertDialog(OrganizationDataActivity.this,SweetAlertDialog.SUCCESS_TYPE);
                                sweetAlertDialog.setTitleText("Deleted!");
                                sweetAlertDialog.setContentText("Deleted Successfully");
                                sweetAlertDialog.setCancelable(false);

                                sweetAlertDialog.setConfirmText("    OK    ");
                                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // Confirming the success dialog returns RESULT_OK to the
                                        // caller and closes this screen.
                                        Intent intent = new Intent(OrganizationDataActivity.this, MyScansActivity.class);
                                        setResult(RESULT_OK,intent);
                                        finish();
                                    }
                                });
                                sweetAlertDialog.show();
                            }
                        }

                        @Override
                        public void onError(Throwable e)
                        {
                            try
                            {
                                String responseString = ((HttpException) e).response().errorBody().string();

                                Gson gson=new Gson();
                                ResponsePojo responsePojo=gson.fromJson(responseString,ResponsePojo.class);
                                if(responsePojo!=null)
                                {
                                    // Only 500 and 403 bodies produce a message. Other HTTP
                                    // statuses close the progress dialog silently, and non-HTTP
                                    // failures hit the cast and show the generic error.
                                    if(responsePojo.getStatus()==500)
                                    {
                                        showError("Internal server error","Something went wrong please try later.");
                                    }
                                    else if(responsePojo.getStatus()==403)
                                    {
                                        showError("Access Denied","Please Try Again");
                                    }

                                }

                            }
                            catch (Exception e1)
                            {
                                showError("Error","Something went wrong please try later.");
                            }
                            finally
                            {
                                ConstantsMethods.cancleProgessDialog();
                            }
                        }
                    }));



        }
        catch (Exception e)
        {

        }
    }




    /**
     * Every error dialog is non-cancelable and its confirm calls finish. Because of that, each
     * path that reaches here ends the activity once the user taps the button.
     */
    private void showError(String errorHeader,String erroMessage)
    {
        try
        {
            final SweetAlertDialog sweetAlertDialog=new SweetAlertDialog(OrganizationDataActivity.this,SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText(errorHeader);
            sweetAlertDialog.setContentText(erroMessage);
            sweetAlertDialog.show();
            // Set after show. The dialog already exists at that point, so back presses are still
            // blocked.
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
            {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    finish();
                }
            });
        }
        catch (Exception e)
        {

        }
    }

    @Override
    protected void onDestroy()
    {
        // clear disposes every pending request, so no callback later tries to show a dialog or
        // update views on a destroyed activity.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void setBreadScrumb(BreadScrumbPojo breadScrumbPojo)
    {

    }

    @Override
    public void removeBreadScrumb(String Tag)
    {

    }

    @Override
    public void removeBreadScrumbOnClik(String iD)
    {

    }

    @Override
    public void onClick(View view)
    {
        // The two id checks are independent ifs, but a view has one id, so at most one branch runs
        // per click.
        if (view.getId() == R.id.imgInfo)
        {
            Intent intent = new Intent(OrganizationDataActivity.this,OrganizationInfoActivity.class);
            // orgId is the value read in getData. orgName may still be empty if the details
            // request has not finished or has failed.
            intent.putExtra("orgId",orgId);
            intent.putExtra("orgName",orgName);
            startActivity(intent);


        }

        if(view.getId()==R.id.imgDelete)
        {
            // Deleting needs the "userId" extra from the caller. Without it only a "Not
            // deleted...." toast appears and no dialog opens.
            if(getIntent().getStringExtra("userId")!=null)
            {
                final SweetAlertDialog sweetAlertDialog=new SweetAlertDialog(OrganizationDataActivity.this,SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText("Are You Sure");
                sweetAlertDialog.setContentText("Want to Delete "+orgName+" scan?");
                sweetAlertDialog.setCancelable(false);

                sweetAlertDialog.setConfirmText("    OK    ");
                sweetAlertDialog.setCancelText("     CANCEL    ");
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {


                        // When offline, confirming sends nothing: the "No Internet" dialog shows and
                        // this one stays open to try again. Once the request is sent it closes.
                        if(ConstantsMethods.isConnected(OrganizationDataActivity.this))
                        {
                            // The dialog is dismissed right after the request is queued, while its
                            // reply arrives later through deleteScanFromList's callbacks.
                            deleteScanFromList(getIntent().getStringExtra("userId"));
                            sweetAlertDialog.dismiss();
                        }
                    }
                });

                sweetAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface)
                    {
                        // Cancelling only closes the prompt and sends nothing.
                        sweetAlertDialog.dismiss();
                    }
                });
                sweetAlertDialog.show();

            }
            else
            {
                Toast.makeText(OrganizationDataActivity.this, "Not deleted....", Toast.LENGTH_SHORT).show();
            }
        }


    }
}
