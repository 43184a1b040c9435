/*
 * Checks the database helper and the access class against a real SQLite file under Robolectric.
 * One test plants an empty older-version file where the helper expects its database and asserts
 * the opened database is at version 7 with rows in ANALYTICA_CONFERENCE. The other swaps the
 * access object's handle for one whose cursor factory records every cursor, runs four catalogue
 * reads and asserts each recorded cursor was closed.
 */
package com.weldemex.indialabexpo_pharmapro;

import android.app.Application;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import com.weldemex.indialabexpo_pharmapro.database.DatabaseAccess;
import com.weldemex.indialabexpo_pharmapro.database.DatabaseOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The packaged local database: an older install's copy, and the cursors of the catalogue reads. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void installWithAnOlderCopyGetsThePackagedTables() {
        // An empty database file at version 6, one below what the helper should end at, so the
        // helper meets an older copy at its own path.
        File file = new File(app.getApplicationInfo().dataDir, "databases/event_analytica_pharma.sqlite");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.setVersion(6);
        old.close();

        SQLiteDatabase db = new DatabaseOpenHelper(app).getWritableDatabase();
        assertEquals(7, db.getVersion());
        assertTrue(DatabaseUtils.queryNumEntries(db, "ANALYTICA_CONFERENCE") > 0);
        db.close();
    }

    @Test
    public void readingNodesAndProductsClosesEveryCursor() {
        DatabaseAccess access = DatabaseAccess.getInstance(app);
        // open() sets access.database; its path is reused below to open a second handle on the
        // same file.
        access.open();
        List<Cursor> opened = new ArrayList<>();
        // Every query on this handle builds its cursor through the factory, which records it, so
        // the reads below can be checked for closing.
        access.database = SQLiteDatabase.openDatabase(access.database.getPath(), (db, driver, table, query) -> {
            Cursor cursor = new SQLiteCursor(driver, table, query);
            opened.add(cursor);
            return cursor;
        }, SQLiteDatabase.OPEN_READWRITE);

        access.getNodes("7");
        access.getMyNodes("7");
        access.getProductsByLeafNode("7");
        access.searchProductsByName("pump");
        // Four reads recorded four cursors, one per read; a read that opened none or two would
        // change the count.
        assertEquals(4, opened.size());
        for (Cursor cursor : opened) {
            assertTrue(cursor.isClosed());
        }
        access.database.close();
    }
}
