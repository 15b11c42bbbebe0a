/*
 * Keeps a local copy of merchant categories in step with the server and checks for app updates.
 * getMerchantType first clears the local tables in initDatabase, then downloads the categories. It
 * writes the top-level names into the merchatype table and each name's sub-categories into a table
 * named after that name. The writable connections opened in initDatabase are kept in fields for
 * the download callback and stay open until closeDb is called. checkVersion is independent of the
 * database and only shows an update dialog.
 */
package com.obdania.moblie.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.obdania.moblie.R;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.MerchantCategoryBean;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.CommonOrderTask;
import com.obdania.moblie.task.GetMerchantCateTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.DBOpenHelper;
import com.obdania.moblie.utils.Manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GetMerchantTypeManager {
    private DBOpenHelper db;
    private DBOpenHelper merCateDb;
    private SQLiteDatabase dbWriter;
    private SQLiteDatabase mercateDbWriter;
    private Cursor cursor;

    public void checkVersion(final Context context) {
        CommonOrderTask task = new CommonOrderTask(context, new Callback<CommonBean>() {

            @Override
            public void onFinish(CommonBean t) {
                // The progress dialog is dismissed before any check, so it closes whatever the
                // response is.
                CommonUtil.onfinishDialog();
                if (t != null) {
                    String code = t.getCode();
                    if ("0000".equals(code)) {
                        // An update is offered only for code "0000" with isHasNew "0", and the
                        // download path is stored in Manager before the dialog is shown; any other
                        // code does nothing.
                        if ("0".equals(t.getIsHasNew())) {
                            Manager.getInstance().setDownUrl(t.getDownloadPath());
                            CommonUtil.showUpdateDialog(context, context.getString(R.string.software_update),
                                    context.getString(R.string.no_is_update));
                        }
                    }
                } else {
                    // A null response shows the no-network toast only when there is no connection;
                    // otherwise it is silent.
                    if (!Manager.getInstance().isConnect()) {
                        Manager.getInstance().toastInfo(context.getString(R.string.waiting_no_net));
                    }
                }
            }
        }, "0079");
        task.execute();
    }

    public void getMerchantType(final Context context) {
        // Must run before the task starts: it clears old rows and opens dbWriter, which the
        // callback later uses to insert the new top-level names.
        initDatabase(context);

        // 商家类别
        GetMerchantCateTask merchantTask = new GetMerchantCateTask(context,
                new Callback<Pair<CommonBean, ArrayList<HashMap<String, ArrayList<MerchantCategoryBean>>>>>() {

                    @Override
                    public void onFinish(
                            Pair<CommonBean, ArrayList<HashMap<String, ArrayList<MerchantCategoryBean>>>> t) {
                        if (t != null) {
                            String code = t.first.getCode();
                            String msg = t.first.getMsg();
                            if ("0000".equals(code)) {
                                if (t.second != null && t.second.size() > 0) {
                                    // Collects every map key across all list entries as the
                                    // top-level category names, in list order.
                                    ArrayList<String> nameList = new ArrayList<>();
                                    for (int i = 0; i < t.second.size(); i++) {
                                        Iterator<Map.Entry<String, ArrayList<MerchantCategoryBean>>> iterator = t.second
                                                .get(i).entrySet().iterator();
                                        while (iterator.hasNext()) {
                                            Map.Entry entry = iterator.next();
                                            nameList.add(entry.getKey().toString());
                                        }
                                    }
                                    // The helper is built with these names, and the inserts below
                                    // use each name as a table name in this database.
                                    merCateDb = new DBOpenHelper(context, nameList, true);
                                    mercateDbWriter = merCateDb.getWritableDatabase();

                                    for (int i = 0; i < nameList.size(); i++) {
                                        ContentValues value = new ContentValues();
                                        value.put("mername", nameList.get(i));
                                        // Rows go through dbWriter from initDatabase, into the
                                        // same merchatype table it emptied.
                                        dbWriter.insert("merchatype", null, value);
                                    }

                                    // An empty name list, e.g. when every map in t.second is
                                    // empty, stops here before any sub-category row is written.
                                    if (nameList == null || nameList.size() == 0) {
                                        return;
                                    }
                                    for (int i = 0; i < t.second.size(); i++) {
                                        Iterator<Map.Entry<String, ArrayList<MerchantCategoryBean>>> iterator = t.second
                                                .get(i).entrySet().iterator();
                                        while (iterator.hasNext()) {
                                            Map.Entry entry = iterator.next();
                                            ArrayList<MerchantCategoryBean> subCategoryList = new ArrayList<>();
                                            subCategoryList = (ArrayList<MerchantCategoryBean>) entry.getValue();
                                            if (subCategoryList != null && subCategoryList.size() > 0) {
                                                for (int j = 0; j < subCategoryList.size(); j++) {
                                                    ContentValues values = new ContentValues();
                                                    values.put("smallcatename", subCategoryList.get(j)
                                                            .getCategoryName());
                                                    values.put("smallcateid",
                                                            String.valueOf(subCategoryList.get(j).getCategoryId()));
                                                    // Each sub-category becomes one row in the table
                                                    // named by its parent key, with its id stored as
                                                    // text; a parent with a null or empty list gets no
                                                    // rows.
                                                    mercateDbWriter.insert(entry.getKey().toString(), null, values);
                                                }
                                            }
                                        }
                                    }

                                }
                            } else {
                                // A code other than "0000" shows the server's msg instead of
                                // touching the database.
                                Manager.getInstance().toastInfo(msg);
                            }
                        } else {
                            // A null result goes to the shared server error handling.
                            CommonUtil.internetServerError(context);
                        }
                    }
                });
        merchantTask.execute();
    }

    /**
     * Reads column 1 of every merchatype row as a top-level name, empties each table of that name,
     * then empties merchatype itself. The where clause "1" is always true, so every row is
     * deleted. With no rows stored, only merchatype is cleared and merCateDb stays unset until the
     * download callback assigns it.
     */
    private void initDatabase(Context context) {
        db = new DBOpenHelper(context);
        dbWriter = db.getWritableDatabase();
        SQLiteDatabase dbReader = db.getReadableDatabase();
        cursor = dbReader.query("merchatype", null, null, null, null, null, null);
        String bigcateName = null;
        ArrayList<String> bigCateNameList = new ArrayList<>();
        while (cursor.moveToNext()) {
            bigcateName = cursor.getString(1);
            bigCateNameList.add(bigcateName);
        }
        cursor.close();
        if (bigCateNameList != null && bigCateNameList.size() > 0) {
            merCateDb = new DBOpenHelper(context, bigCateNameList, true);
            mercateDbWriter = merCateDb.getWritableDatabase();
            for (int j = 0; j < bigCateNameList.size(); j++) {
                mercateDbWriter.delete(bigCateNameList.get(j), "1", null);
            }
        }

        dbWriter.delete("merchatype", "1", null);

    }

    /**
     * Null checks let this run even if getMerchantType was never called; each writable connection
     * is closed before its helper.
     */
    public void closeDb() {
        if (dbWriter != null) {
            dbWriter.close();
        }
        if (db != null) {
            db.close();
        }
        if (mercateDbWriter != null) {
            mercateDbWriter.close();
        }
        if (merCateDb != null) {
            merCateDb.close();
        }
    }

}
