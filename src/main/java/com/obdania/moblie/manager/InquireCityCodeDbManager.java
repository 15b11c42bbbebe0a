/*
 * Wraps the citycode table: clearing it, inserting single cities and reading all rows back. One
 * DBOpenHelper is created per instance, and each method opens its own database handle and closes
 * it before returning. BootActivityManager calls removeAll and then insertCitysBean once per city.
 */
package com.obdania.moblie.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obdania.moblie.bean.CityCodeBean;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.DBOpenHelper;
import com.obdania.moblie.utils.Manager;

import java.util.ArrayList;
import java.util.List;

/**城市编号数据库管理类
 *
 */
public class InquireCityCodeDbManager {
	private SQLiteDatabase dbReader;
	private Cursor cursor;
	private ArrayList<String> cityNameList;
	private ArrayList<String> cityCodeList;
	private DBOpenHelper dbHelper;

	public InquireCityCodeDbManager(){
		dbHelper = new DBOpenHelper(Manager.getInstance());
	}

	/**
	 * Runs synchronously: all rows are read and the handles closed before exactly one listener
	 * method is called. Columns 1 and 2 are read as name and code strings, and success needs both
	 * lists non-empty.
	 */
	public void inquireCityCode(Context context,final OnInquireCityListener listener){

		cityNameList=new ArrayList<>();
		cityCodeList=new ArrayList<>();
		dbReader = dbHelper.getReadableDatabase();
		cursor = dbReader.query("citycode", null, null, null, null, null,
				null);
		String cityName,cityCode;
		while (cursor.moveToNext()) {
			cityName = cursor.getString(1);
			cityCode = cursor.getString(2);
			cityNameList.add(cityName);
			cityCodeList.add(cityCode);
		}
		cursor.close();
		dbReader.close();
		if(!CommonUtil.isListEmpty(cityNameList)&&!CommonUtil.isListEmpty(cityCodeList)){
			listener.onSuccessedInquire(cityNameList, cityCodeList);
		}else{
			listener.onFailInquire();
		}
		Log.e("TAGTAG", "您获取到了"+cityNameList);
	}

	public void insertCitysBean(CityCodeBean.CitysBean citybean){
		// Each call opens and closes its own writable handle, so inserting n cities opens the
		// database n times.
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		try{
			ContentValues contentValues=new ContentValues();
			contentValues.put("name",citybean.cityName);
			contentValues.put("code",citybean.cityCode);
			contentValues.put("pcode",citybean.pCode);
			// trim throws on a null pName or fullname, and the catch then drops that city without
			// writing a row.
			contentValues.put("pname",citybean.pName.trim());
			contentValues.put("fullname",citybean.fullname.trim());
			contentValues.put("plevel",citybean.pLevel);
			db.insert("citycode",null,contentValues);
			closeDataBase(db);
		}catch (Exception e){

		}
	}

	public void removeAll(){
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		String sql="delete from citycode";
		db.execSQL(sql);
		closeDataBase(db);
	}

	public List<CityCodeBean.CitysBean> getAllCitysBean(){
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		// The order-by "3" sorts by the third result column, the one read below at index 2 as
		// cityCode, so cities come back in code order.
		Cursor cursor=db.query("citycode",null,null,null,null,null,"3");
		List<CityCodeBean.CitysBean> list=new ArrayList<>();
		while (cursor.moveToNext()){
			CityCodeBean.CitysBean citybean=new CityCodeBean.CitysBean();
			citybean.cityName=cursor.getString(1);
			citybean.cityCode=cursor.getInt(2);
			citybean.pCode=cursor.getInt(3);
			citybean.pName=cursor.getString(4);
			citybean.fullname=cursor.getString(5);
			citybean.pLevel=cursor.getInt(6);
			list.add(citybean);
		}
		cursor.close();
		closeDataBase(db);
		return list;
	}

	private void closeDataBase(SQLiteDatabase db){
		if(db!=null){
			db.close();
		}
	}

	public interface OnInquireCityListener{
		public void onSuccessedInquire(ArrayList<String> cityName,ArrayList<String> cityCode);
		public void onFailInquire();
	}
}
