/*
 * Picks the Api implementation. It uses the NetApi singleton when a server is requested or the
 * network is available, otherwise the DbApi singleton, and every call overwrites the shared static
 * api field with that choice.
 */
package com.garnenia.api;

import android.content.Context;

import jsd.lib.utils.NetworkUtils;

public class ApiFactory {
    public static Api api;

    public static Api getApi(boolean isGetServer){
        if(isGetServer){
            api = NetApi.getInstance();
        }else{
            api = DbApi.getInstance();
        }
        return api;
    }

    public static Api getApi(Context context){
        boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(context);
        return getApi(isNetworkAvailable);
    }

}
