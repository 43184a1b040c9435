/*
 * Reacts to connectivity broadcasts by starting SendScanToServerService when the device is online,
 * and keeps that context. uploadImages reads the queued images from the local database and
 * re-encodes each one through storeImage and getOutputMediaFile into a new JPEG. It then posts
 * each file with ImageApi and deletes a row only after a 200 or 201 reply, so any other outcome
 * leaves the image queued. uploadImages needs the context field, which onReceive sets only when a
 * connection is found.
 */
package com.weldemex.indialabexpo_pharmapro.breceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.weldemex.indialabexpo_pharmapro.api.ImageApi;
import com.weldemex.indialabexpo_pharmapro.constants.ConstantsMethods;
import com.weldemex.indialabexpo_pharmapro.database.DatabaseAccess;
import com.weldemex.indialabexpo_pharmapro.interceptor.ApplicationController;
import com.weldemex.indialabexpo_pharmapro.pojo.ImagePojo;
import com.weldemex.indialabexpo_pharmapro.services.SendScanToServerService;
import com.white.easysp.EasySP;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NetworkChangeReceiver  extends BroadcastReceiver {
    /**
     * Null until the first broadcast that finds a connection. A later offline broadcast leaves the
     * previous value in place.
     */
    Context context;
/**
 * Each upload reply writes this flag, true on 200 or 201 and false otherwise, so it holds the
 * outcome of whichever reply arrived last. onFailure does not touch it.
 */
boolean isAlluploaded=false;
    @Override
    public void onReceive(final Context context, final Intent intent) {

        if (ConstantsMethods.isConnectedWithoutMessage(context)) {
            Intent intentService = new Intent(context, SendScanToServerService.class);
            context.startService(intentService);
            this.context = context;
        }
    }

    public void uploadImages() {
       File file = null;
        try {
            if (ConstantsMethods.isConnectedWithoutMessage(context)) {
                String sourceTag = "" ;
                // The flag is read once per call, so each image uploaded in this pass gets the
                // same one of the two fixed tags.
                if (EasySP.init(context).getBoolean("ispharmaproexpo")) {
                    sourceTag = "pharmapropackprod070918";
                } else {
                    sourceTag = "analyticaprod070918";
                }
                final DatabaseAccess databaseAccess = DatabaseAccess.getInstance(context);
                       // The database is opened only to read the queue and is closed before any
                       // upload starts. Each success callback reopens it to delete its own row.
                       databaseAccess.open();

                final List<ImagePojo> imagePojoList = databaseAccess.getAllImages();
                       databaseAccess.close();
                if (imagePojoList.size() > 0) {
                    //Post API


                    for (int i = 0; i < imagePojoList.size(); i++) {
                        final ImagePojo imagePojo = imagePojoList.get(i);

                        // If the image cannot be read or written, storeImage returns null and the
                        // item stays queued for a later run.
                        file = storeImage(imagePojo.getLocalPath(), file);


                        if (file != null && file.exists()) {

                            RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file);

                            // The multipart file name is the random MI_ name chosen by
                            // getOutputMediaFile, not the name of the original image.
                            MultipartBody.Part fileMultipart = MultipartBody.Part.createFormData("resources[0].file", file.getName(), fileBody);
                            final RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "IMAGE");

                            final RequestBody tag = RequestBody.create(MediaType.parse("text/plain"), sourceTag);

                            ApplicationController.retrofit.create(ImageApi.class).postImage(fileMultipart, type, tag).enqueue(new Callback<JSONObject>() {
                                @Override
                                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {

                                    // imagePojo is captured per iteration, so each callback
                                    // deletes the row of the image it sent even though the loop
                                    // has moved on.
                                    if (response.code() == 200 || response.code() == 201) {

                                        isAlluploaded = true;
                                        final DatabaseAccess databaseAccess = DatabaseAccess.getInstance(context);
                                        databaseAccess.open();
                                        databaseAccess.deleteUploadedImage(imagePojo.getId());
                                        databaseAccess.close();

                                    } else {

                                        isAlluploaded = false;

                                    }

                                }

                                @Override
                                public void onFailure(Call<JSONObject> call, Throwable t) {

                                    // A network failure neither deletes the row nor changes
                                    // isAlluploaded, so the image is retried on a later pass. The
                                    // callback only dismisses the shared progress dialog.
                                    ConstantsMethods.cancleProgessDialog();

                                }
                            });


                        } else {

                            Log.e("image_path_exception", "File_not_found_Not_Posted");

                        }


                    }

                }


            }

        } catch (Exception ex) {

            // Exceptions other than IOException from storeImage, and database errors, end the
            // whole pass here. The remaining images then wait for the next run.
            Log.e("image_path_exception", ex.toString());

        }

    }

    /**
     * Re-encodes the image as JPEG at quality 50 into a new external file. Returns null if reading
     * or writing the image throws, or if the directory cannot be made.
     */
    private File storeImage(String localPath, File finalFile) {

        File internalPath = finalFile;

        Bitmap bitmap = null;

        FileOutputStream outStream = null;


        try {

            // localPath is treated as a URI string and opened through the content resolver, rather
            // than as a plain file path.
            Uri localuri = Uri.parse(localPath);
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), localuri);

            // Each call writes to a new randomly named file, so earlier re-encoded copies are not
            // overwritten.
            finalFile = getOutputMediaFile();
            internalPath = finalFile;

            if (finalFile != null) {

                outStream = new FileOutputStream(finalFile);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outStream);

                outStream.close();

            }

        } catch (IOException e) {
            internalPath = null;
        }

        return internalPath;
    }

    private File getOutputMediaFile() {


        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/Files");


        if (!mediaStorageDir.exists()) {
            // mkdirs also creates missing parent folders. If it fails, storeImage gets null and
            // returns null for this image.
            if (!mediaStorageDir.mkdirs()) {

                return null;
            }
        }

        // A random UUID makes each name unique, giving MI_ followed by 36 characters and .jpg.
        String uuid = UUID.randomUUID().toString();

        File mediaFile;
        String mImageName = "MI_" + uuid + ".jpg";
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);

        return mediaFile;

    }
}
