/*
 * A lazily created singleton that supplies a territory code as an Observable. getGeog answers at
 * once from the static mTerritory, which starts as "SGP". Only when that value is empty does it
 * call the geo API, replace the country with changeCountry's result and store it.
 */
package com.teldetor.sdk.utils;

import android.text.TextUtils;

import com.teldetor.sdk.api2.ApiServiceProvider;
import com.teldetor.sdk.bean.GeogBean;

import io.reactivex.Observable;

public class GeogModel {
    private static GeogModel mGeogModel;
    /**
     * Public and static, so any code can overwrite it, and every later getGeog call returns the
     * new value.
     */
    public static String mTerritory = "SGP";
    public boolean isDebug = true;


    private GeogModel(){}

    private static String updateTerritory(GeogBean geogBean)throws Exception{
        mTerritory = geogBean.getCountry();
        return mTerritory;
    }

    private GeogBean normalizeCountry(GeogBean geogBean)throws Exception{
        mTerritory = changeCountry(geogBean.getCountry());
        geogBean.setCountry(mTerritory);
        return geogBean;
    }


    private Observable<GeogBean> getGeogBean(){
        return ApiServiceProvider.getApiService().getGeogInfo().map(geogBean -> normalizeCountry(geogBean));
    }


    public static GeogModel getInstance(){
        if (mGeogModel == null){
            mGeogModel = new GeogModel();
        }
        return mGeogModel;
    }

    public Observable<String> getGeog(){

        if(TextUtils.isEmpty(mTerritory)) {
            return getGeogBean().map(geog -> updateTerritory(geog));
        }else{
            return Observable.just(mTerritory);
        }
    }

    /**
     * The argument is ignored and the fixed code "SGP" is always returned.
     */
    private String changeCountry(String territory){
        return "SGP";
    }



}
