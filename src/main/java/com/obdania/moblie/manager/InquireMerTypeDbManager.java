/*
 * Supplies the merchant category tree to a ViewLeft, reading the local tables first and falling
 * back to the server. inquireMerType reads top-level names from merchatype and each name's rows
 * from the table of the same name. If none are stored, it starts a download whose callback fills
 * the view and then writes the data into those tables. A loading dialog is shown at the start and
 * dismissed on either path, and onDestory closes the handles kept in fields.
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
import com.obdania.moblie.task.GetMerchantCateTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.DBOpenHelper;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.view.ViewLeft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class InquireMerTypeDbManager {
	private DBOpenHelper db;
	private DBOpenHelper merCategoryDb;
	private SQLiteDatabase dbReader;
	private SQLiteDatabase merCategoryDbReader;
	private SQLiteDatabase dbWriter;
	private SQLiteDatabase mercateDbWriter;
	private ArrayList<String> bigCateNameList = new ArrayList<>();
	private Cursor cursor;
	private Context mContext;
	/**
	 * Holds one single-key map per top-level name, in merchatype row order, built only on the
	 * local path.
	 */
	private ArrayList<HashMap<String, ArrayList<MerchantCategoryBean>>>merList=new ArrayList<HashMap<String,ArrayList<MerchantCategoryBean>>>();  //商家类别列表
	
	public void inquireMerType(Context context,ViewLeft viewCategory){
		mContext=context;
		CommonUtil.onCreateDialog(context, context.getString(R.string.loading_content));
		// 初始化数据库
		db = new DBOpenHelper(mContext);
		dbReader = db.getReadableDatabase();
		cursor = dbReader.query("merchatype", null, null, null, null, null, null);
		String bigcateName = null;
		while (cursor.moveToNext()) {
			bigcateName = cursor.getString(1);
			bigCateNameList.add(bigcateName);
		}
		cursor.close();
		// Any stored name selects the local path; an empty merchatype table leads to the download
		// in the else branch.
		if(!CommonUtil.isListEmpty(bigCateNameList)){
			merCategoryDb = new DBOpenHelper(context,bigCateNameList,true);
			merCategoryDbReader = merCategoryDb.getReadableDatabase();

			for(int i=0; i<bigCateNameList.size(); i++){
				cursor = merCategoryDbReader.query(bigCateNameList.get(i), null, null, null, null, null, null);
				ArrayList<MerchantCategoryBean> merchantList = new ArrayList<>();
				while(cursor.moveToNext()){
					MerchantCategoryBean merchantBean = new MerchantCategoryBean();
					merchantBean.setCategoryName(cursor.getString(1));
					// Sub-category ids are stored as text, so each is parsed back to int; a
					// non-numeric value throws NumberFormatException.
					merchantBean.setCategoryId(Integer.parseInt(cursor.getString(2)));
					merchantList.add(merchantBean);
				}
				cursor.close();
				HashMap<String, ArrayList<MerchantCategoryBean>> merchantMap = new HashMap<>();
				merchantMap.put(bigCateNameList.get(i), merchantList);
				merList.add(merchantMap);
			}
			// On the local path no callback follows, so the dialog is dismissed and all handles
			// are closed right here.
			viewCategory.init(mContext, merList);
			CommonUtil.onfinishDialog();
			onDestory();
		}else{
			// db stays open on this path because insertDatabase later takes its writable handle
			// for merchatype.
			GetMerchantCateTask merchantTask = new GetMerchantCateTask(context, new MerchantCallBack(viewCategory));
			merchantTask.execute();
		}
	}
	
	/**
	 * 商家类别回调
	 *
	 */
	private class MerchantCallBack implements Callback<Pair<CommonBean, ArrayList<HashMap<String, ArrayList<MerchantCategoryBean>>>>>{
		ViewLeft mViewCategory;

		public MerchantCallBack(ViewLeft categoryView) {
			mViewCategory = categoryView;
		}

		@Override
		public void onFinish(Pair<CommonBean, ArrayList<HashMap<String, ArrayList<MerchantCategoryBean>>>> t) {
			// The dialog is dismissed first, whatever the outcome.
			CommonUtil.onfinishDialog();
			if (t != null) {
				String code = t.first.getCode();
				String msg = t.first.getMsg();
				if ("0000".equals(code)) {
					// The view is filled from the server data before it is written locally, so a
					// later call can take the local path.
					mViewCategory.init(mContext, t.second);
					insertDatabase(t.second);
				} else {
					Manager.getInstance().toastInfo(msg);
				}
			} else {
				CommonUtil.internetServerError(mContext);
			}
		}
	} 
	
	/**
	 * Stores the downloaded tree in the layout inquireMerType reads: one merchatype row per
	 * top-level name, and one row per sub-category with its name and text id in the table named
	 * after its parent. getMerchantType in GetMerchantTypeManager writes the same layout.
	 */
	private void insertDatabase(ArrayList<HashMap<String, ArrayList<MerchantCategoryBean>>> list){
		ArrayList<String> nameList = new ArrayList<>();
		for(int i=0; i<list.size(); i++){
			Iterator<Map.Entry<String, ArrayList<MerchantCategoryBean>>> iterator=list.get(i).entrySet().iterator();
			while (iterator.hasNext()){
				Map.Entry entry=iterator.next();
				nameList.add(entry.getKey().toString());
			}
		}
		merCategoryDb = new DBOpenHelper(mContext, nameList, true);
		mercateDbWriter = merCategoryDb.getWritableDatabase();
		dbWriter = db.getWritableDatabase();

		for(int i=0; i<nameList.size(); i++){
			ContentValues value=new ContentValues();
			value.put("mername", nameList.get(i));
			dbWriter.insert("merchatype", null, value);
		}
		
		// An empty name list stops here, and the merchatype loop above has written nothing.
		if(nameList==null || nameList.size()==0){
			return ;
		}
		for(int i=0; i<list.size(); i++){
			Iterator<Map.Entry<String, ArrayList<MerchantCategoryBean>>> iterator=list.get(i).entrySet().iterator();
			while(iterator.hasNext()){
				Map.Entry entry=iterator.next();
				ArrayList<MerchantCategoryBean> subCategoryList = new ArrayList<>();
				subCategoryList = (ArrayList<MerchantCategoryBean>)entry.getValue();
				if(subCategoryList != null && subCategoryList.size()>0){
					for(int j=0; j<subCategoryList.size(); j++){
						ContentValues values = new ContentValues();
						values.put("smallcatename", subCategoryList.get(j).getCategoryName());
						values.put("smallcateid", String.valueOf(subCategoryList.get(j).getCategoryId()));
						mercateDbWriter.insert(entry.getKey().toString(), null, values);
					}
				}
			}
		}
		onDestory();
	}
	
	/**
	 * Each handle is null-checked because the local path never opens the writers and the download
	 * path never opens merCategoryDbReader.
	 */
	private void onDestory(){
		if(cursor != null)
			cursor.close();
		if(merCategoryDbReader != null)
			merCategoryDbReader.close();
		if(mercateDbWriter != null)
			mercateDbWriter.close();
		if(dbWriter != null)
			dbWriter.close();
		if(merCategoryDb != null)
			merCategoryDb.close();
		if ( dbReader != null )
			dbReader.close();
		if ( db != null )
			db.close();
	}
	
}
