package com.weldemex.indialabexpo_pharmapro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * SQLiteAssetHelper copies the prepackaged database from the app assets on first open instead of
 * creating tables in code.
 */
public class DatabaseOpenHelper extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "event_analytica_pharma.sqlite";
    /**
     * Raising this number replaces the copy of installs that have an older one with the packaged
     * database (setForcedUpgrade in the constructor).
     */
    private static final int DATABASE_VERSION = 7;
    Context context;

    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        setForcedUpgrade();
        this.context = context;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An older copy is replaced from the assets before this could run, so only a copy newer
        // than DATABASE_VERSION reaches here, and newVersion > oldVersion is then false.
        if (newVersion > oldVersion)
            try {
                showError("Warning", "Data not found \nPlease Re-Install your app", SweetAlertDialog.ERROR_TYPE);
            } catch (Exception e) {
                showError("Warning", "Data not found \nPlease Re-Install your app", SweetAlertDialog.ERROR_TYPE);
            }
    }

    private void showError(String title, String message, int typeId) {
        try {
            // The dialog needs a Context that can show windows. Any failure, such as show()
            // raising an error for a non-activity Context, is swallowed.
            SweetAlertDialog sd = new SweetAlertDialog(context, typeId);
            sd.setTitleText(title);
            sd.setContentText(message);
            sd.show();
            sd.setCancelable(false);
            sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
        } catch (Exception ex) {
        }
    }
}
