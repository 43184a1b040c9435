/*
 * Wraps one shared SQLite handle in a process-wide singleton and turns rows of a category tree
 * (NODES, MY_NODES), product tables (PRODUCTS, MY_PRODUCTS), scan records (SCANS, MY_SCANS),
 * stored image paths (IMAGEPATH) and a conference schedule into the app's pojo objects, or writes
 * ContentValues back. Callers get the object through getInstance, call open once so the database
 * field is set, and then use the query and write methods, most of which reopen the handle if close
 * was called in between. List-valued product columns hold JSON text that is decoded with Gson on
 * read and encoded on update. Nearly every method catches its own exceptions and returns a default
 * (0, "", null or the list built so far) instead of throwing.
 */
package com.weldemex.indialabexpo_pharmapro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldemex.indialabexpo_pharmapro.pojo.ConferencePojo;
import com.weldemex.indialabexpo_pharmapro.pojo.ControlsPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.ImagePojo;
import com.weldemex.indialabexpo_pharmapro.pojo.NodePojo;
import com.weldemex.indialabexpo_pharmapro.pojo.OrganizationPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.ProductPojo;
import com.weldemex.indialabexpo_pharmapro.pojo.QRPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method shares the single database handle, so a close by one caller affects all others
 * until a later method reopens it.
 */
public class DatabaseAccess {
    /**
     * Built once in the private constructor and reused by open for every later handle.
     */
    private SQLiteOpenHelper openHelper;
    /**
     * Stays null until open runs, so open must be called before any method here, because each
     * method reads this field directly.
     */
    public SQLiteDatabase database;
    /**
     * Holds the only instance; getInstance creates it on the first call and returns it unchanged
     * after that.
     */
    private static DatabaseAccess instance;

    private DatabaseAccess(Context context) {
        this.openHelper = new DatabaseOpenHelper(context);
    }

    /**
     * The Context passed on the first call is the one the helper keeps; Contexts passed on later
     * calls are ignored.
     */
    public static DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseAccess(context);
        }
        return instance;
    }

    /**
     * Takes a writable handle from the helper; the rest of the class calls this again whenever
     * database.isOpen() reports false.
     */
    public void open() {
        this.database = openHelper.getWritableDatabase();
    }

    /**
     * The null check lets this run before open without failing, but it does not clear the field,
     * so later methods see a closed handle and reopen it.
     */
    public void close() {
        if (database != null) {
            this.database.close();
        }
    }

    /**
     * The two deletes run one at a time outside a transaction, so if the second fails, NODES is
     * already empty and PRODUCTS keeps its rows; the failure is swallowed either way.
     */
    public void clearAllTables() {
        try {
            if (!database.isOpen()) {
                open();
            }
            database.execSQL("delete from NODES");
            database.execSQL("delete from PRODUCTS");
        } catch (Exception e) {
            //nothing
        }
    }

    /**
     * Empties only NODES and leaves PRODUCTS as it is, so products can still point at leaf ids
     * that no longer exist until the nodes are loaded again.
     */
    public void clearNodesTables() {
        try {
            if (!database.isOpen()) {
                open();
            }
            database.execSQL("delete from NODES");
        } catch (Exception e) {
            //nothing
        }
    }

    /**
     * Clears the MY_ pair of tables, the same way clearAllTables clears NODES and PRODUCTS, with
     * any error swallowed.
     */
    public void clearMyNodesAndMyProductsTables() {
        try {
            if (!database.isOpen()) {
                open();
            }
            database.execSQL("delete from MY_NODES");
            database.execSQL("delete from MY_PRODUCTS");
        } catch (Exception e) {
            //nothing
        }
    }

    /**
     * Returns the new row id, -1 when SQLiteDatabase.insert reports a failed insert, or 0 when an
     * exception stops the call before the insert returns.
     */
    public long insertNode(ContentValues contentValues) {
        long rowid = 0l;
        try {
            if (!database.isOpen()) {
                open();
            }
            rowid = database.insert("NODES", null, contentValues);
        } catch (Exception e) {
            Log.e("insert node: ", e.toString());
        }
        return rowid;
    }

    /**
     * Same return rule as insertNode: row id on success, -1 from a failed insert, 0 when an
     * exception is caught.
     */
    public long insertMyNodes(ContentValues contentValues) {
        long rowid = 0l;
        try {
            if (!database.isOpen()) {
                open();
            }
            rowid = database.insert("MY_NODES", null, contentValues);
        } catch (Exception e) {
            Log.e("insert myNode: ", e.toString());
        }
        return rowid;
    }

    /**
     * Starts at -2 rather than 0, so a caller can tell three outcomes apart: -2 when an exception
     * was caught, -1 when the insert itself failed, and a positive row id on success.
     */
    public long insertMyScanOrgInfo(ContentValues contentValues) {
        long rowid = -2;
        try {
            if (!database.isOpen()) {
                open();
            }
            rowid = database.insert("SCANS", null, contentValues);

        } catch (Exception e) {
            Log.e("insert scan: ", e.toString());
        }
        return rowid;
    }

    /**
     * Plain insert with no check for an existing SERVER_ID; checkProductExistOrNot is the path
     * that updates a row instead of duplicating it.
     */
    public long insertProduct(ContentValues contentValues) {
        long rowid = 0l;
        try {
            if (!database.isOpen()) {
                open();
            }
            rowid = database.insert("PRODUCTS", null, contentValues);
        } catch (Exception e) {
            Log.e("insert product : ", e.toString());
        }
        return rowid;
    }

    /**
     * Same return rule as insertProduct, written to MY_PRODUCTS.
     */
    public long insertMyProducts(ContentValues contentValues) {
        long rowid = 0l;
        try {
            if (!database.isOpen()) {
                open();
            }
            rowid = database.insert("MY_PRODUCTS", null, contentValues);
        } catch (Exception e) {
            Log.e("insert myProduct : ", e.toString());
        }
        return rowid;
    }

    /**
     * Adds a LOCALPATH/SERVERPATH row that getAllImages reads back and deleteUploadedImage removes
     * by ID.
     */
    public long insertMyImages(ContentValues contentValues) {
        long rowid = 0l;
        try {
            if (!database.isOpen()) {
                open();
            }
            rowid = database.insert("IMAGEPATH", null, contentValues);
        } catch (Exception e) {
            Log.e("insert myimages : ", e.toString());
        }
        return rowid;
    }

    /**
     * A node counts as a root when PARENT_SERVER_ID is NULL or an empty string; both tests are
     * needed because the NULL test alone does not match ''.
     */
    public List<NodePojo> getRootNodes() {
        List<NodePojo> list = new ArrayList<>();
        try {
            if (!database.isOpen()) {
                open();
            }
            String selectAllNodes = "select * from NODES where PARENT_SERVER_ID is null or PARENT_SERVER_ID = ''";
            Cursor cursor = database.rawQuery(selectAllNodes, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                NodePojo entry = new NodePojo();
                entry.setDisplayName(cursor.getString(cursor.getColumnIndex("DISPLAY_NAME")));
                entry.setId(cursor.getString(cursor.getColumnIndex("SERVER_ID")));
                entry.setParentId(cursor.getString(cursor.getColumnIndex("PARENT_SERVER_ID")));
                // IS_LEAF is stored as an integer, and any positive value means a leaf, so 1 gives
                // true and 0 gives false.
                entry.setLeaf(cursor.getInt(cursor.getColumnIndex("IS_LEAF")) > 0 ? true : false);
                list.add(entry);
                cursor.moveToNext();
            }
            // If an exception is thrown while mapping a row, this close is skipped and the rows
            // mapped so far are returned.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns every stored image row with its ID, LOCALPATH and SERVERPATH; an empty list means
     * either no rows or an exception that was printed.
     */
    public List<ImagePojo> getAllImages() {
        List<ImagePojo> list = new ArrayList<>();
        try {
            if (!database.isOpen()) {
                open();
            }
            String selectAllImages = "select * from IMAGEPATH";
            Cursor cursor = database.rawQuery(selectAllImages, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ImagePojo entry = new ImagePojo();
                entry.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                entry.setLocalPath(cursor.getString(cursor.getColumnIndex("LOCALPATH")));
                entry.setServerPath(cursor.getString(cursor.getColumnIndex("SERVERPATH")));
                list.add(entry);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same root rule as getRootNodes, read from MY_NODES instead of NODES.
     */
    public List<NodePojo> getMyRootNodes() {
        List<NodePojo> list = new ArrayList<>();
        try {
            if (!database.isOpen()) {
                open();
            }
            String selectAllNodes = "select * from MY_NODES where PARENT_SERVER_ID is null or PARENT_SERVER_ID = ''";
            Cursor cursor = database.rawQuery(selectAllNodes, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                NodePojo entry = new NodePojo();
                entry.setDisplayName(cursor.getString(cursor.getColumnIndex("DISPLAY_NAME")));
                entry.setId(cursor.getString(cursor.getColumnIndex("SERVER_ID")));
                entry.setParentId(cursor.getString(cursor.getColumnIndex("PARENT_SERVER_ID")));
                entry.setLeaf(cursor.getInt(cursor.getColumnIndex("IS_LEAF")) > 0 ? true : false);
                list.add(entry);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the direct children of one node, so walking the tree takes a getRootNodes call
     * followed by getNodes for each non-leaf id.
     */
    public List<NodePojo> getNodes(String nodeServerId) {
        String selectNodesByParentServerId;
        List<NodePojo> list = new ArrayList<>();
        try {
            if (!database.isOpen()) {
                open();
            }
            // LIKE with no wildcards works as an equality test that ignores case for ASCII
            // letters, but a % or _ inside the id would match other ids as a pattern.
            selectNodesByParentServerId = "select * from NODES where PARENT_SERVER_ID like ?";
            // String.valueOf on a null id gives the text "null", so a null argument looks for that
            // literal parent id instead of failing.
            Cursor cursor = database.rawQuery(selectNodesByParentServerId, new String[]{String.valueOf(nodeServerId)});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                NodePojo entry = new NodePojo();
                entry.setDisplayName(cursor.getString(cursor.getColumnIndex("DISPLAY_NAME")));
                entry.setId(cursor.getString(cursor.getColumnIndex("SERVER_ID")));
                entry.setParentId(cursor.getString(cursor.getColumnIndex("PARENT_SERVER_ID")));
                entry.setLeaf(cursor.getInt(cursor.getColumnIndex("IS_LEAF")) > 0 ? true : false);
                list.add(entry);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * The comparison is strict, so a session whose SCHEDULE_TIME_LONG equals dateLong is left out;
     * with dateLong 1000, a row at 1000 is skipped and a row at 1001 is returned.
     */
    public List<ConferencePojo> getConferenceByDateLong(long dateLong) {
        List<ConferencePojo> list = new ArrayList<>();
        try {
            if (!database.isOpen()) {
                open();
            }
            String selectConferenceByDate = "select * from ANALYTICA_CONFERENCE where SCHEDULE_TIME_LONG > " + dateLong;
            Cursor cursor = database.rawQuery(selectConferenceByDate, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ConferencePojo entry = new ConferencePojo();
                entry.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                entry.setTitle(cursor.getString(cursor.getColumnIndex("TITLE")));
                entry.setTitleDesc(cursor.getString(cursor.getColumnIndex("TITLE_DESC")));
                entry.setTimeSlot(cursor.getString(cursor.getColumnIndex("TIME_SLOT")));
                entry.setScheduleDate(cursor.getString(cursor.getColumnIndex("SCHEDULE_DATE")));
                entry.setScheduleTime(cursor.getString(cursor.getColumnIndex("SCHEDULE_TIME")));
                entry.setScheduleTimeEnd(cursor.getString(cursor.getColumnIndex("SCHEDULE_TIME_END")));
                entry.setScheduleTimeLong(cursor.getLong(cursor.getColumnIndex("SCHEDULE_TIME_LONG")));
                list.add(entry);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("getConferencesAll: ", e.toString());
        }
        return list;
    }

    /**
     * Returns null when no row has this id; only ID, TITLE, TITLE_DESC and TIME_SLOT are filled,
     * so the schedule fields keep whatever defaults ConferencePojo has.
     */
    public ConferencePojo getConferenceById(int id) {
        ConferencePojo conferencePojo = null;
        try {
            if (!database.isOpen()) {
                open();
            }
            String selectEventById = "select * from ANALYTICA_CONFERENCE where id = " + id;
            Cursor cursor = database.rawQuery(selectEventById, null);
            if (null != cursor && cursor.moveToFirst()) {
                conferencePojo = new ConferencePojo();
                conferencePojo.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                conferencePojo.setTitle(cursor.getString(cursor.getColumnIndex("TITLE")));
                conferencePojo.setTitleDesc(cursor.getString(cursor.getColumnIndex("TITLE_DESC")));
                conferencePojo.setTimeSlot(cursor.getString(cursor.getColumnIndex("TIME_SLOT")));
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("getConferencesAll: ", e.toString());
        }
        return conferencePojo;
    }

    /**
     * Child lookup for the MY_NODES tree, with the same LIKE and null-argument behaviour as
     * getNodes.
     */
    public List<NodePojo> getMyNodes(String nodeServerId) {
        String selectNodesByParentServerId;
        List<NodePojo> list = new ArrayList<>();
        try {
            if (!database.isOpen()) {
                open();
            }
            selectNodesByParentServerId = "select * from MY_NODES where PARENT_SERVER_ID like ?";
            Cursor cursor = database.rawQuery(selectNodesByParentServerId, new String[]{String.valueOf(nodeServerId)});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                NodePojo entry = new NodePojo();
                entry.setDisplayName(cursor.getString(cursor.getColumnIndex("DISPLAY_NAME")));
                entry.setId(cursor.getString(cursor.getColumnIndex("SERVER_ID")));
                entry.setParentId(cursor.getString(cursor.getColumnIndex("PARENT_SERVER_ID")));
                entry.setLeaf(cursor.getInt(cursor.getColumnIndex("IS_LEAF")) > 0 ? true : false);
                list.add(entry);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Counts products under one leaf with the same LIKE match that getProductsByLeafNode uses, so
     * the count and that list agree for the same id.
     */
    public int getTotalCountProductsByLeafNode(String leafServerId) {
        String getTotalProductsByNodeServerId;
        int count = 0;
        try {
            if (!database.isOpen()) {
                open();
            }
            // The alias C gives the count column a fixed name for the getColumnIndex lookup that
            // follows.
            getTotalProductsByNodeServerId = "select count(*) as C from PRODUCTS where LEAF_NODE_SERVER_ID like ?";
            Cursor mCount = database.rawQuery(getTotalProductsByNodeServerId, new String[]{String.valueOf(leafServerId)});
            if (null != mCount && mCount.moveToFirst()) {
                count = mCount.getInt(mCount.getColumnIndex("C"));
            }
            mCount.close();
        } catch (Exception e) {

        }
        return count;
    }

    /**
     * Counts the rows that searchProductsByName returns for the same text, for example to size a
     * result display before the rows are loaded.
     */
    public int getTotalCountProductsSearch(String searchStr) {
        String countProductsActUI;
        int count = 0;
        try {
            if (!database.isOpen()) {
                open();
            }
            countProductsActUI = "select count(*) as C from PRODUCTS"
                    + " where NAME like ? or CONTROLS like ?";
            // Wraps the text so it can match anywhere: "pump" becomes "%pump%". CONTROLS holds
            // JSON text, so the search also matches keys and values inside that JSON.
            String pattern = "%" + searchStr + "%";
            Cursor mCount = database.rawQuery(countProductsActUI, new String[]{pattern, pattern});
            if (null != mCount && mCount.moveToFirst()) {
                count = mCount.getInt(mCount.getColumnIndex("C"));
            }
            mCount.close();
        } catch (Exception e) {

        }
        return count;
    }

    /**
     * Counts MY_PRODUCTS rows whose IMG_URLS is not NULL; a row holding an empty string or "[]" is
     * still counted.
     */
    public int getImagesOrNotForProducts() {
        String getTotalCountWithImagesProds;
        int count = 0;
        try {
            if (!database.isOpen()) {
                open();
            }
            getTotalCountWithImagesProds = "select count(*) as C from MY_PRODUCTS where IMG_URLS is not null";
            Cursor mCount = database.rawQuery(getTotalCountWithImagesProds, null);
            if (null != mCount && mCount.moveToFirst()) {
                count = mCount.getInt(mCount.getColumnIndex("C"));
            }
            mCount.close();
        } catch (Exception e) {

        }
        return count;
    }

    /**
     * Decodes three JSON text columns into lists for each product under the given leaf id.
     */
    public List<ProductPojo> getProductsByLeafNode(String s) {
        String getProductsByLeafNode;
        Gson gson = new Gson();
        List<ProductPojo> list = new ArrayList<>();
        try {
            if (!database.isOpen()) {
                open();
            }
            getProductsByLeafNode = "select * from PRODUCTS where LEAF_NODE_SERVER_ID like ?";
            Cursor cursor = database.rawQuery(getProductsByLeafNode, new String[]{String.valueOf(s)});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ProductPojo entry = new ProductPojo();
                entry.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                entry.setId(cursor.getString(cursor.getColumnIndex("SERVER_ID")));
                entry.setLeafId(cursor.getString(cursor.getColumnIndex("LEAF_NODE_SERVER_ID")));
                // Gson returns null for a NULL column, so a product without images gets a null
                // list instead of an empty one.
                entry.setImgUrls(gson.fromJson(cursor.getString(cursor.getColumnIndex("IMG_URLS")), new TypeToken<List<String>>() {
                }.getType()));
                // If any row holds JSON that Gson cannot parse, the exception ends the loop, the
                // outer catch hides it, and only the rows before that one are returned.
                entry.setControls(gson.fromJson(cursor.getString(cursor.getColumnIndex("CONTROLS")), new TypeToken<List<ControlsPojo>>() {
                }.getType()));
                entry.setLocalImgUrls(gson.fromJson(cursor.getString(cursor.getColumnIndex("LOCAL_IMG_URLS")), new TypeToken<List<String>>() {
                }.getType()));
                list.add(entry);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Orders by ID from highest to lowest, and rebuilds each organization from the JSON in
     * ORG_INFO.
     */
    public List<OrganizationPojo> getMyScanLists() {
        String queryMyScans;
        Gson gson = new Gson();
        List<OrganizationPojo> list = new ArrayList<>();
        try {
            if (!database.isOpen()) {
                open();
            }
            queryMyScans = "select * from MY_SCANS order by  ID desc";
            Cursor cursor = database.rawQuery(queryMyScans, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String orgInfo = cursor.getString(cursor.getColumnIndex("ORG_INFO"));
                // NULL or empty ORG_INFO values are skipped before parsing, so they add no entry
                // to the list.
                if (orgInfo != null && orgInfo.length() > 0) {
                    // This inner try means a single row with bad JSON is dropped on its own while
                    // the loop carries on, unlike the product readers, which stop at the first
                    // failure.
                    try {
                        OrganizationPojo organizationPojo = gson.fromJson(orgInfo, OrganizationPojo.class);
                        if (organizationPojo != null) {
                            list.add(organizationPojo);
                        }
                    } catch (Exception e) {

                    }
                }
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Returns the SCANS rows whose USER_ORG_ID equals iUserOrgId, in ascending ID order; the query
     * is built only from iUserOrgId.
     */
    public List<QRPojo> getOfflineScanListByUserIdAndUserOrgIdAndTag(int iUserId, int iUserOrgId) {
        List<QRPojo> list = new ArrayList<>();
        String queryOfflineScans = "select * from SCANS where USER_ORG_ID = " + iUserOrgId + " order by ID";
        try {
            if (!database.isOpen()) {
                open();
            }
            Cursor cursor = database.rawQuery(queryOfflineScans, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                QRPojo qrPojo = new QRPojo();
                qrPojo.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                qrPojo.setPersonName(cursor.getString(cursor.getColumnIndex("PERSON_NAME")));
                qrPojo.setCompanyName(cursor.getString(cursor.getColumnIndex("COMPANY_NAME")));
                qrPojo.setOrgId(cursor.getInt(cursor.getColumnIndex("USER_ORG_ID")));
                qrPojo.setEmailId(cursor.getString(cursor.getColumnIndex("EMAIL_ID")));
                qrPojo.setMonileNo(cursor.getString(cursor.getColumnIndex("MOBILE_NUMBER")));
                qrPojo.setDesignation(cursor.getString(cursor.getColumnIndex("DESIGNATION")));
                // CREATED_DATE is read with getInt, so it has to fit in 32 bits to come back
                // unchanged.
                qrPojo.setCreatedDate(cursor.getInt(cursor.getColumnIndex("CREATED_DATE")));
                list.add(qrPojo);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Uses the same WHERE clause and pattern as getTotalCountProductsSearch, so both stay in step
     * only while the two SQL strings match.
     */
    public List<ProductPojo> searchProductsByName(String searchStr) {
        String queryGetProdsBynameAnDContext;
        Gson gson = new Gson();
        List<ProductPojo> list = new ArrayList<>();
        try {
            if (!database.isOpen()) {
                open();
            }
            queryGetProdsBynameAnDContext = "select * from PRODUCTS"
                    + " where NAME like ? or CONTROLS like ?";
            String pattern = "%" + searchStr + "%";
            Cursor cursor = database.rawQuery(queryGetProdsBynameAnDContext, new String[]{pattern, pattern});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ProductPojo productPojo = new ProductPojo();
                productPojo.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                productPojo.setId(cursor.getString(cursor.getColumnIndex("SERVER_ID")));
                productPojo.setLeafId(cursor.getString(cursor.getColumnIndex("LEAF_NODE_SERVER_ID")));
                productPojo.setImgUrls(gson.fromJson(cursor.getString(cursor.getColumnIndex("IMG_URLS")), new TypeToken<List<String>>() {
                }.getType()));
                productPojo.setControls(gson.fromJson(cursor.getString(cursor.getColumnIndex("CONTROLS")), new TypeToken<List<ControlsPojo>>() {
                }.getType()));
                productPojo.setLocalImgUrls(gson.fromJson(cursor.getString(cursor.getColumnIndex("LOCAL_IMG_URLS")), new TypeToken<List<String>>() {
                }.getType()));
                list.add(productPojo);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Reads every MY_PRODUCTS row in ascending ID order for an image download pass.
     */
    public List<ProductPojo> getProductsForImageDownload() {
        String getProductsForImageDownload;
        Gson gson = new Gson();
        List<ProductPojo> list = new ArrayList<>();
        try {
            if (!database.isOpen()) {
                open();
            }
            getProductsForImageDownload = "select * from MY_PRODUCTS ORDER BY ID";
            Cursor cursor = database.rawQuery(getProductsForImageDownload, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ProductPojo productPojo = new ProductPojo();
                productPojo.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                productPojo.setId(cursor.getString(cursor.getColumnIndex("SERVER_ID")));
                // Keeps the raw IMG_URLS JSON next to the parsed list, so the text can be stored
                // again without encoding it a second time.
                productPojo.setImgUrlString(cursor.getString(cursor.getColumnIndex("IMG_URLS")));
                productPojo.setImgUrls(gson.fromJson(cursor.getString(cursor.getColumnIndex("IMG_URLS")), new TypeToken<List<String>>() {
                }.getType()));
                // Only the raw text of LOCAL_IMG_URLS is kept here; it is not parsed into a list.
                productPojo.setLocalImgUrlString(cursor.getString(cursor.getColumnIndex("LOCAL_IMG_URLS")));
                list.add(productPojo);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Does not reopen a closed handle, so the database must already be open. Only SQLException is
     * caught; any other runtime exception reaches the caller.
     */
    public int updateLocalImageUrlOfProdcut(String serverId, List<String> stringList) {
        int res = 0;
        try {
            Gson gson = new Gson();
            // The list becomes JSON text, for example ["a.jpg","b.jpg"], which the product readers
            // decode again with the same TypeToken.
            String local_urls = gson.toJson(stringList);
            ContentValues cv = new ContentValues();
            cv.put("LOCAL_IMG_URLS", local_urls);
            // Writes to PRODUCTS, not MY_PRODUCTS, and returns the number of rows changed, which
            // is 0 when no product has this SERVER_ID.
            res = database.update("PRODUCTS", cv, "SERVER_ID = ?", new String[]{String.valueOf(serverId)});
        } catch (SQLException se) {
            Log.e("update local url", se.toString());
        }
        return res;
    }

    /**
     * Inserts or updates a node keyed by SERVER_ID: returns the matching SERVER_ID when an update
     * was made, or "" when a new row was inserted or an exception stopped the call.
     */
    public String checkNodeExistOrNot(ContentValues contentValues) {
        String existingServerId = "";
        try {
            if (!database.isOpen()) {
                open();
            }
            String query = "SELECT * FROM NODES WHERE SERVER_ID = ?";
            // A ContentValues without a SERVER_ID key gives the text "null" here, so the lookup
            // finds nothing and the row is inserted.
            Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(contentValues.get("SERVER_ID"))});
            if (cursor != null && cursor.moveToFirst()) {
                existingServerId = cursor.getString(cursor.getColumnIndex("SERVER_ID"));
            }
            // The cursor is closed before the write so the lookup does not stay open while the row
            // is changed.
            cursor.close();
            // A match on a row whose SERVER_ID is empty counts as not found, so the values are
            // inserted as a new row instead of updating that one.
            if (existingServerId != null && existingServerId.length() > 0) {
                Log.d("node update", String.valueOf(database.update("NODES", contentValues, "SERVER_ID= ?", new String[]{existingServerId})));
            } else {
                Log.d("node insert", String.valueOf(database.insert("NODES", null, contentValues)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return existingServerId;
    }

    /**
     * Same insert-or-update rule as checkNodeExistOrNot, applied to PRODUCTS; the results of the
     * update and insert are only logged, not returned.
     */
    public String checkProductExistOrNot(ContentValues contentValues) {
        String existingServerId = "";
        try {
            if (!database.isOpen()) {
                open();
            }
            String query = "SELECT * FROM PRODUCTS WHERE SERVER_ID = ?";
            Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(contentValues.get("SERVER_ID"))});
            if (cursor != null && cursor.moveToFirst()) {
                existingServerId = cursor.getString(cursor.getColumnIndex("SERVER_ID"));
            }
            cursor.close();
            if (existingServerId != null && existingServerId.length() > 0) {
                Log.d("p update", String.valueOf(database.update("PRODUCTS", contentValues, "SERVER_ID = ?", new String[]{existingServerId})));
            } else {
                Log.d("p insert", String.valueOf(database.insert("PRODUCTS", null, contentValues)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return existingServerId;
    }

    /**
     * Removes every MY_SCANS row for the organization and returns how many were deleted; it does
     * not reopen a closed handle.
     */
    public int deleteMyscans(int orgId) {
        return database.delete("MY_SCANS" , "ORG_ID=" + orgId, null);
    }

    /**
     * Returns the number of EXHIBITORS rows removed for orgId, and needs an already open handle
     * like the other delete methods.
     */
    public int deleteExxhibitors(int orgId) {
        return database.delete("EXHIBITORS" , "ORG_ID=" + orgId, null);
    }

    /**
     * Deletes by the local ID column, not by any server id, so the id must be a value read from
     * SCANS, such as the one getOfflineScanListByUserIdAndUserOrgIdAndTag returns.
     */
    public int deleteScanByInternalId(int id) {
        return database.delete("SCANS", "ID=" + id, null);
    }

    /**
     * Removes one IMAGEPATH row by the ID that getAllImages reports; returns 1 when it existed and
     * 0 when it did not.
     */
    public int deleteUploadedImage(int id) {
        return database.delete("IMAGEPATH" , "ID=" + id, null);
    }


}
