/*
 * Fetches two kinds of startup data through background tasks and hands the results to listener
 * interfaces. getGuideImg sends order "0101" with the stored guidePicVersion and reports a new
 * guide image only when the response passes every check. insertCityNameToDb replaces the local
 * citycode table with a freshly downloaded city list and returns the names and codes as two
 * parallel lists. Both methods return at once, and results arrive later in the task callbacks.
 */
package com.obdania.moblie.manager;

import android.content.Context;

import com.obdania.moblie.bean.CityCodeBean;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.CommonOrderTask;
import com.obdania.moblie.task.GetCityCodeTask;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

/**
 *  启动页actiivty管理类
 */
public class BootActivityManager {

    /**
     * 获取引导页图片
     * @param context
     * @param listener
     */
    public void getGuideImg(final Context context, final OnGetGuideImgListener listener) {
        // The picture is reported only for a non-null bean with code "0000", isNew "0" and a
        // non-empty pic; every other branch calls onFailGetNewImg, so the listener gets exactly
        // one of its two calls.
        CommonOrderTask task = new CommonOrderTask(context, new Callback<CommonBean>() {
            @Override
            public void onFinish(CommonBean t) {
                if (t != null) {
                    String code = t.getCode();
                    if ("0000".equals(code)) {
                        String pic = t.getPic();
                        String version = t.getVersion();
                        if("0".equals(t.isNew)){    //为0时才使用新的引导页图片
                            if (!StringHelper.isEmpty(pic)) {
                                listener.onSuccessedGetNewImg(pic,version);
                            } else {
                                listener.onFailGetNewImg();
                            }
                        }else{
                            listener.onFailGetNewImg();
                        }

                    } else {
                        listener.onFailGetNewImg();
                    }
                } else {
                    listener.onFailGetNewImg();
                }
            }
        }, "0101");
        // The version last saved under guidePicVersion is sent as the task argument, with an empty
        // string when none has been stored yet.
        task.execute(Manager.getInstance().getString("guidePicVersion", ""));
    }

    /**
     * 获取最新城市编号
     * @param context
     */
    public void insertCityNameToDb(Context context,final OnGetCityNameListener listener){

        //更新数据库城市编号
        GetCityCodeTask task=new GetCityCodeTask(context, new Callback<ArrayList<CityCodeBean.CitysBean>>() {
            @Override
            public void onFinish(ArrayList<CityCodeBean.CitysBean> t) {
                // A null or empty list leaves the stored table untouched and only reports failure.
                if(t!=null&&t.size()>0){

                    InquireCityCodeDbManager manager = new InquireCityCodeDbManager();
                    // Old rows are cleared only after a non-empty list arrives; index i of both
                    // lists then refers to the same city, e.g. cityNameList.get(3) pairs with
                    // cityCodeList.get(3).
                    manager.removeAll();
                    ArrayList<String> cityNameList = new ArrayList<String>();
                    ArrayList<String> cityCodeList = new ArrayList<String>();
                    for(int i = 0;i < t.size();i++){
                        CityCodeBean.CitysBean citysBean = t.get(i);
                        manager.insertCitysBean(citysBean);
                        cityNameList.add(citysBean.cityName);
                        // cityCode is numeric in the bean, so it is turned into its decimal text
                        // to fit the string list.
                        cityCodeList.add(String.valueOf(citysBean.cityCode));
                    }
                    listener.onSuccessGetCity(cityNameList, cityCodeList);
                }else{
                    listener.onFailGetCity();
                }
            }
        });
        task.execute();
    }

    /**
     *  监听启动页更改引导页的接口
     */
    public interface OnGetGuideImgListener{
        public void onSuccessedGetNewImg(String pic,String version);
        public void onFailGetNewImg();
    }

    /**
     * 获取城市名称的监听
     */
    public interface OnGetCityNameListener{
        /**
         * Both lists have the same length and are index-aligned, one entry per city.
         */
        public void onSuccessGetCity(ArrayList<String> citysList,ArrayList<String> citysCodeList);
        public void onFailGetCity();
    }

}
