package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap search SDK's input tips (served by AMap's servers): the places of
 * amap-places.csv whose name holds the keyword, only in the query's city when its city limit is
 * set; an empty keyword gives no tips. The answer reaches the listener on the main thread with
 * rCode 1000.
 */
public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<>();
        String keyword = query.getKeyword() == null ? "" : query.getKeyword().trim();
        if (!keyword.isEmpty()) {
            for (Places.Place place : Places.all()) {
                if (place.name.contains(keyword)
                        && (!query.getCityLimit() || place.city.equals(query.getCity()))) {
                    tips.add(new Tip(place.name, place.address, place.point));
                }
            }
        }
        final InputtipsListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onGetInputtips(tips, 1000);
                }
            }
        });
    }
}
