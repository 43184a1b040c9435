/*
 * Background service that pushes data queued in the local database to two servers each time it is
 * started. Each start launches two independent threads. One reads the offline scans stored for the
 * scannedId and userOrgId in EasySP preferences and inserts each scan into a remote MySQL table
 * over JDBC. The other re-encodes each queued image as a JPEG file and posts it as a multipart
 * request through Retrofit. A local row is deleted only after its upload succeeds, so anything
 * that fails stays queued for the next start. Both threads and the upload callbacks share the
 * DatabaseAccess singleton and hold its monitor around every open, query and close sequence.
 */
package com.weldemex.indialabexpo_pharmapro.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;

import com.weldemex.indialabexpo_pharmapro.api.ImageApi;
import com.weldemex.indialabexpo_pharmapro.constants.Constants;
import com.weldemex.indialabexpo_pharmapro.constants.ConstantsMethods;
import com.weldemex.indialabexpo_pharmapro.database.DatabaseAccess;
import com.weldemex.indialabexpo_pharmapro.interceptor.ApplicationController;
import com.weldemex.indialabexpo_pharmapro.pojo.ImagePojo;
import com.weldemex.indialabexpo_pharmapro.pojo.QRPojo;
import com.white.easysp.EasySP;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendScanToServerService extends Service {

    /**
     * Overwritten by each upload response: true after a 200 or 201 and false after any other code.
     * A network failure leaves it unchanged, so it reflects only the latest response that arrived.
     */
    boolean isAlluploaded = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Each call starts its own thread and returns at once, so the two uploads run concurrently
        // off the main thread. sendScan never reads its intent parameter, so the null intent that
        // a sticky restart can deliver is never dereferenced.
        sendScan(intent);
        postImage();
        return START_STICKY;
    }

    private void sendScan(Intent intent) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    EasySP sp = EasySP.init(SendScanToServerService.this.getApplicationContext());
                    // Both ids default to 0 when nothing has been stored under these keys.
                    int scannedId = sp.getInt("scannedId", 0);
                    long userOrgId = EasySP.init(SendScanToServerService.this.getApplicationContext()).getLong("userOrgId", 0);

                    DatabaseAccess databaseAccess = DatabaseAccess.getInstance(SendScanToServerService.this.getApplicationContext());
                    List<QRPojo> offlineScanList;
                    // The service's two threads share DatabaseAccess: one may not close it while the other reads.
                    synchronized (databaseAccess) {
                        databaseAccess.open();
                        offlineScanList = databaseAccess.getOfflineScanListByUserIdAndUserOrgIdAndTag(scannedId, (int) userOrgId);
                        // The database is closed before any network work, so it is not held open
                        // while the uploads run.
                        databaseAccess.close();
                    }

                    // Upload scans stored while offline
                    if (offlineScanList.size() > 0) {
                        // Connectivity is checked again for each scan. If the network drops
                        // partway through, the remaining scans are skipped and stay stored
                        // locally.
                        for (int i = 0; i < offlineScanList.size(); i++) {

                            QRPojo qrPojo = offlineScanList.get(i);

                            if (ConstantsMethods.isConnectedWithoutMessage(getApplicationContext())) {

                                // saveIntoDatabase handles SQL, driver and number-format errors
                                // itself, so the loop goes on to the next scan. Any other
                                // exception escapes to the outer catch, which ends the whole loop
                                // silently.
                                saveIntoDatabase(qrPojo, userOrgId);
                            }
                        }

                    }
                }catch (Exception e){

                }
            }
        });

        thread.start();
    }

    /**
     * Opens a new JDBC connection for this one scan, inserts a single row and closes the
     * connection. Only then does it delete the local copy. If the connection or the insert throws,
     * control jumps straight to a catch block, so the local row survives and is retried later.
     */
    private void saveIntoDatabase(QRPojo offlineQrPojo, long userOrgId) throws Exception {
        try {
            // Loads the MySQL JDBC driver so DriverManager can find it. If the driver class is not
            // on the classpath, the ClassNotFoundException catch below handles it.
            Class.forName("com.mysql.jdbc.Driver");
            Connection con = DriverManager.getConnection(Constants.SCAN_DB_URL, Constants.SCAN_DB_USER, Constants.SCAN_DB_PASSWORD);
            con.createStatement();

            // Missing values fall back to an empty string, or 0 for createdDate, so the row gets
            // empty text instead of SQL NULL.
            String empName = "";
            String cmpName = "";
            String designationName ="";
            String locationName ="";
            String mobileNumber = "";
            long createdDate = 0;
            String emailId ="";

            if (offlineQrPojo.getPersonName() != null) {
                empName = offlineQrPojo.getPersonName();
            }
            if (offlineQrPojo.getCompanyName() != null) {
                cmpName = offlineQrPojo.getCompanyName();
            }
            if (offlineQrPojo.getDesignation() != null) {
                designationName = offlineQrPojo.getDesignation();
            }
            if (offlineQrPojo.getLocation() != null) {
                locationName = offlineQrPojo.getLocation();
            }
            if (offlineQrPojo.getMonileNo() != null) {
                mobileNumber = offlineQrPojo.getMonileNo();
            }
            if (offlineQrPojo.getCreatedDate() != 0) {
                createdDate = offlineQrPojo.getCreatedDate();
            }
            if (offlineQrPojo.getEmailId() != null) {
                emailId = offlineQrPojo.getEmailId();
            }

            // The parameters below must follow this column order, not the order in which the
            // values were read above. Designation is parameter 3 and company is parameter 4.
            PreparedStatement preparedStatement = con.prepareStatement("INSERT INTO "
                    + "mmi" + ".SCAN_LEAD"
                    + "(ORG_ID, PERSON_NAME, DESIGNATION, COMPANY_NAME, LOCATION, EMAIL_ID, MOBILE_NUMBER, CREATED_DATE) VALUES(?,?,?,?,?,?,?,?)");

            // The cast keeps only the low 32 bits. For example, an org id of 3000000000 would be
            // sent as -1294967296.
            preparedStatement.setInt(1, (int) userOrgId);
            preparedStatement.setString(2, empName);
            preparedStatement.setString(3, designationName);
            preparedStatement.setString(4, cmpName);
            preparedStatement.setString(5, locationName);
            preparedStatement.setString(6, emailId);
            preparedStatement.setString(7, mobileNumber);
            preparedStatement.setLong(8, createdDate);
            // The finally block closes the connection whether or not the insert succeeds. An
            // SQLException still propagates to the catch below, which skips the local delete.
            try {
                preparedStatement.executeUpdate();
            } finally {
                con.close();
            }

            // Remove the local copy once it is stored on the server
            DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
            synchronized (databaseAccess) {
                databaseAccess.open();
                // The row is deleted by its local id, so only this uploaded scan is removed.
                databaseAccess.deleteScanByInternalId(offlineQrPojo.getId());
                databaseAccess.close();
            }

        }catch (SQLException e) {
            // On a connection or insert failure the local row is kept, and the scan is retried on
            // the next service start.
            System.out.println("Connection Failed! Check output console");
            e.printStackTrace();
            return;
        } catch (NoClassDefFoundError e) {
            System.out.println("Connection Failed! Check output console");
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }catch (NumberFormatException e) {
            Log.i("number",  e.toString());
        }
    }

    //Post Image
    public void postImage() {

        // Runs on its own thread. Unlike sendScan, it checks connectivity only once for the whole
        // batch, before reading the image queue.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ConstantsMethods.isConnectedWithoutMessage(SendScanToServerService.this.getApplicationContext())) {

                        String appCode = "";
                        // The stored flag selects one of two fixed app codes, which is sent as the
                        // appName part of every upload.
                        boolean isPharmaProApp = EasySP.init(getApplicationContext()).getBoolean("ispharmaproexpo");

                        if(isPharmaProApp){
                            appCode = "pharmapropackprod070918";
                        }else{
                            appCode = "analyticaprod070918";
                        }

                        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(SendScanToServerService.this.getApplicationContext());
                        List<ImagePojo> offlineImageList;
                        synchronized (databaseAccess) {
                            databaseAccess.open();
                            offlineImageList = databaseAccess.getAllImages();
                            databaseAccess.close();
                        }


                        if(offlineImageList.size() > 0){
                            // storeImage never reads its second argument. Each call returns either
                            // a new file or null, so a value from an earlier pass is not reused.
                            File imageFile = null;
                            for (int i = 0; i < offlineImageList.size(); i++) {


                                // Declared final so the asynchronous callback can capture it and
                                // delete the matching row. The response may arrive after the loop
                                // has moved on to later images.
                                final ImagePojo imagePojoCopy = offlineImageList.get(i);
                                // The source image is decoded and written again as a new JPEG. A
                                // null result means the image could not be read or written, and it
                                // stays queued.
                                imageFile = storeImage(imagePojoCopy.getLocalPath(), imageFile);

                                if(imageFile != null && imageFile.exists()){
                                    RequestBody requestFile =
                                            RequestBody.create(
                                                    MediaType.parse("image/jpeg"), imageFile);
                                    // Every request carries exactly one file under the form field
                                    // resources[0].file, next to two text parts: the fixed type
                                    // IMAGE and the app code.
                                    MultipartBody.Part body =
                                            MultipartBody.Part.createFormData("resources[0].file", imageFile.getName(), requestFile);


                                    RequestBody type =
                                            RequestBody.create(
                                                    MediaType.parse("text/plain"), "IMAGE");
                                    RequestBody appName =
                                            RequestBody.create(
                                                    MediaType.parse("text/plain"), appCode);


                                    // enqueue returns at once, so the loop does not wait for
                                    // responses. Several uploads can be in flight at the same
                                    // time, and their callbacks may arrive in any order.
                                    ApplicationController.retrofit.create(ImageApi.class)
                                            .postImage(body, type, appName).enqueue(new Callback<JSONObject>() {
                                        @Override
                                        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {

                                            // Dismisses the shared progress dialog on every
                                            // response, before the status code is checked.
                                            ConstantsMethods.cancleProgessDialog();

                                            // Only 200 and 201 count as success. Any other code,
                                            // such as 500, leaves the image row in place, so the
                                            // upload is retried on the next start.
                                            if (response.code() == 200 || response.code() == 201) {

                                                isAlluploaded = true;
                                                DatabaseAccess databaseAccess = DatabaseAccess.getInstance(SendScanToServerService.this.getApplicationContext());
                                                synchronized (databaseAccess) {
                                                    databaseAccess.open();
                                                    // The delete takes the same lock as the worker
                                                    // threads, so it cannot run while another thread
                                                    // holds the database open.
                                                    databaseAccess.deleteUploadedImage(imagePojoCopy.getId());
                                                    databaseAccess.close();
                                                }

                                            } else {
                                                isAlluploaded = false;
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<JSONObject> call, Throwable t) {
                                            // On a transport failure the row is not deleted, so
                                            // the image is posted again on the next start.
                                            ConstantsMethods.cancleProgessDialog();
                                        }
                                    });

                                }else{
                                    // Logged when storeImage returned null or the file is missing.
                                    // The row remains queued.
                                    Log.e("image_path_exception", "File_not_found_Not_Posted");
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    // Any exception here, for example from the database read, ends the whole
                    // batch. Images not yet posted stay queued.
                    Log.e("image_path_exception", e.toString());
                }
            }
        });
        thread.start();
    }

    /**
     * Builds a path under the app's folder in external storage, creating the folders when they are
     * missing. It returns null if they cannot be created. A random UUID in the name keeps files
     * from overwriting each other. Only the path is made here; the file itself is created when the
     * stream opens it.
     */
    private File getOutputMediaFile(){
        File mediaStorageDir = new File(
                Environment.getExternalStorageDirectory()+"/Android/data/"
                        +getApplicationContext().getPackageName()+"/Files");

        if (!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()){
                return null;
            }
        }

        String imageName = "MI_"+ UUID.randomUUID().toString()+".jpg";
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + imageName);
        return mediaFile;
    }

    /**
     * Decodes the content URI through MediaStore and writes the bitmap as a JPEG at quality 50, on
     * the 0 to 100 scale. It returns the new file on success. It returns null when the source
     * cannot be read, the folder cannot be made or the write fails.
     */
    private File storeImage(String localUri, File imageFile) {

        Bitmap myBitmap = null;
        try {
            myBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(localUri));
            File pictureFile = getOutputMediaFile();
            if (pictureFile == null){
                return pictureFile;
            }

            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                myBitmap.compress(Bitmap.CompressFormat.JPEG,50,fos);
                fos.close();
                return pictureFile;
            } catch (IOException e) {
                // A write failure returns null, and the caller treats that as a skipped image.
                return null;
            }
        } catch (IOException e) {
            // Image could not be read; it stays queued
            return null;
        }
    }


    /**
     * Only calls the superclass. Threads already started are not stopped here and keep running on
     * their own.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Returning null means clients cannot bind to this service; it works only through
     * startService.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
