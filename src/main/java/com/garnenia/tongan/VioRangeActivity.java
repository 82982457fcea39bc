/*
 * Shows reporting areas on an AMap map and lets the user tap one to see its name and scope.
 * onCreate passes the saved state to the MapView, then init configures the map and click handling
 * in setUpMap before getRanges fetches the areas asynchronously. Each area is drawn as a circle or
 * a polygon, and its fwmc and sjfw values go into a map list at the same index as the shape. A tap
 * inside a shape copies that entry into fwmc and sjfw, adds an invisible marker and opens its info
 * window, whose adapter calls render to fill a reused view. The other lifecycle callbacks are
 * forwarded to the MapView.
 */
package com.garnenia.tongan;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.garnenia.api.ApiFactory;
import com.garnenia.base.MyTopBaseActivity;
import com.garnenia.bean.VioPoint;
import com.garnenia.bean.VioRange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jsd.lib.http.ApiRequestCallBack;
import jsd.lib.http.Result;
import jsd.lib.utils.LogUtils;

/**
 * 违法处理区域范围
 */
public class VioRangeActivity extends MyTopBaseActivity implements AMap.OnMyLocationChangeListener, AdapterView.OnItemSelectedListener {

    /**
     * The MapView needs each activity lifecycle call forwarded to it; the onCreate, onResume,
     * onPause, onSaveInstanceState and onDestroy overrides below do this.
     */
    private MapView mapView = null;

    private ImageView back;

    private AMap aMap;
    private Context mContext;
    /**
     * Inflated on the first info window request and reused for every later one, so render must
     * overwrite both texts each time.
     */
    private View infoWindow  = null;
    /**
     * The marker for the latest tap inside a shape. getInfoContents builds content only for the
     * marker equal to this one.
     */
    private Marker marker = null;

    /**
     * Starts as the initial camera center. getRanges later overwrites it with each circle's
     * center.
     */
    private LatLng latLng;

    /**
     * Parallel to circleListData: a circle's name and scope live in circleListData at the same
     * index, so both lists must always be appended together. Empty until the ranges arrive.
     */
    private List< Circle > circleList = new ArrayList<>( );
    /**
     * Parallel to polygonListData by index, in the same way circleList is to circleListData.
     */
    private List< Polygon > polygonList = new ArrayList<>( );
    private List<LatLng> polyList;
    private Circle circle;
    private Polygon polygon;
    private List<VioPoint> points;
    private List<VioRange> rangeList;

    /**
     * Each entry holds the keys "fwmc" and "sjfw", which the click handler reads back with
     * toString.
     */
    private List<Map<String, Object>> polygonListData;
    private List<Map<String, Object>> circleListData;

    //覆盖物详情
    private TextView tv_fwmc;
    private TextView tv_sjfw;
    /**
     * Set by the click handler just before showInfoWindow, and read by render while the window's
     * contents are built.
     */
    private String fwmc = "";
    private String sjfw = "";

    @Override
    protected int getMyLayoutId() {
        return R.layout.amap;
    }
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setTitle( "举报范围区域" );
        back = ( ImageView ) findViewById( R.id.ivBaseBack );
        back.setImageResource( R.mipmap.back );
        back.setVisibility( View.VISIBLE );

        mapView = ( MapView ) findViewById( R.id.map );
        // The MapView gets the saved state before init calls getMap on it.
        mapView.onCreate( savedInstanceState );// 此方法必须重写
        init();
    }

    /**
     * 初始化AMap对象
     */
    private void init() {

        aMap = mapView.getMap();
        mContext = VioRangeActivity.this;
        setUpMap();
        // The request is asynchronous. Until it answers, circleList and polygonList are the empty
        // lists from their declarations, so a tap matches nothing and never reads the data lists.
        getRanges();
        aMap.setOnMyLocationChangeListener( this );//定位信息变化
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {

        MyLocationStyle myLocationStyle = new MyLocationStyle();

        myLocationStyle.strokeColor( Color.argb( 0, 0, 0, 0 ) );// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor( Color.argb( 0, 0, 0, 0 ) );// 设置圆形的填充颜色
        myLocationStyle.myLocationType( 5 );
        aMap.setMyLocationStyle( myLocationStyle );
        aMap.setMyLocationEnabled( true );// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // Fixed starting center as latitude then longitude, shown at zoom level 12 by the next two
        // camera moves.
        latLng = new LatLng( 24.73, 118.15 );//地图初始中心位置
        // 移动Amap地图的中心点到 中心位置
        aMap.moveCamera( CameraUpdateFactory.changeLatLng( latLng ) );
        // 缩放地图
        aMap.moveCamera( CameraUpdateFactory.zoomTo( 12F ) );

        aMap.setInfoWindowAdapter( new AMap.InfoWindowAdapter() {

            //这个方法和下面的一个方法，都是自定义infowindow窗口，如果两个都实现了，则下面的方法无效
            @Override
            public View getInfoWindow( Marker marker ) {
                return null;
            }

            @Override
            public View getInfoContents( Marker m ) {
                // Markers other than the current tap marker return null and get no custom content.
                if ( marker != null && marker.equals( m ) ) {

                    if ( infoWindow == null ) {
                        infoWindow = LayoutInflater.from( mContext )
                                .inflate( R.layout.amap_infowindow, null );
                    }
                    // The reused view is refilled here because fwmc and sjfw may have changed
                    // since the last tap.
                    render( m, infoWindow );
                    return infoWindow;
                }
                return null;
            }
        } );

        aMap.setOnMapClickListener(new AMap.OnMapClickListener(){

            @Override
            public void onMapClick(LatLng latLng) {

                // Set true once the tap falls inside some shape. It also decides whether the
                // polygon search runs.
                boolean isToast = false;

                // Circles are searched before polygons, and each loop stops at its first hit. A
                // point inside both a circle and a polygon therefore shows the circle's name and
                // scope.
                for(int i = 0;i < circleList.size();i++ ) {

                    if(circleList.get(i).contains( latLng )) {

                        // Index i of circleList matches index i of circleListData because
                        // getRanges appends to both together.
                        fwmc=circleListData.get(i).get("fwmc").toString();
                        sjfw=circleListData.get(i).get("sjfw").toString();

                        // A new marker is placed at the tap point and becomes the one
                        // getInfoContents recognises. Alpha 0 hides its pin while the info window
                        // stays visible.
                        marker = aMap.addMarker( new MarkerOptions().position( latLng ) );
                        marker.showInfoWindow();
                        marker.setAlpha( 0.0f );
                        isToast = true;
                        break;
                    }
                }

                if(!isToast) {

                    for(int i = 0;i < polygonList.size();i++ ) {

                        if(polygonList.get(i).contains( latLng )) {

                            fwmc=polygonListData.get(i).get("fwmc").toString();
                            sjfw=polygonListData.get(i).get("sjfw").toString();

                            marker = aMap.addMarker( new MarkerOptions().position( latLng ) );
                            marker.showInfoWindow();
                            marker.setAlpha( 0.0f );
                            isToast = true;
                            break;
                        }
                    }
                }

                // A tap outside every shape closes the window of the last tap marker, if any.
                if ( !isToast && marker != null ){
                    marker.hideInfoWindow();
                }
            }
        });
    }

    //这是infowindow中的数据
    public void render(Marker marker, View view) {
        // The text comes from the fwmc and sjfw fields, not from the marker argument.
        tv_fwmc = ( TextView ) view.findViewById( R.id.tv_fwmc );
        tv_sjfw = ( TextView ) view.findViewById( R.id.tv_sjfw );
        tv_fwmc.setText(fwmc);
        tv_sjfw.setText( sjfw );
    }

    /**
     * 获取所有举报范围
     */
    private void getRanges() {
        ApiFactory.getApi( mContext ).getRangeInfos( new ApiRequestCallBack< List< VioRange > >() {
            @Override
            public void onResponse( Result< List< VioRange > > result ) {
                // On a failed result nothing is drawn and the lists keep their earlier contents.
                if ( result.isSuccess( 0 ) ) {
                    rangeList = result.getData();
                    // The lists are replaced with new ones so their indices start at zero, in step
                    // with the shapes added in the loop below.
                    circleListData = new ArrayList<>( );
                    circleList = new ArrayList<>( );
                    polygonListData = new ArrayList<>( );
                    polygonList = new ArrayList<>( );
                    for (VioRange range:rangeList) {
                        // A range type of "1" is drawn as a circle and any other value as a
                        // polygon.
                        if (range.getFwlx().equals( "1" )) {
                            // A circle uses only the first point: wd is taken as latitude, jd as
                            // longitude and bj as the radius. A point with wd 24.73 and jd 118.15
                            // gives a center of LatLng(24.73, 118.15).
                            latLng = new LatLng(range.getPoints().get( 0 ).getWd(),
                                    range.getPoints().get( 0 ).getJd() );
                            // Nearly transparent blue fill (alpha 10 of 255) with an opaque blue
                            // outline 15 pixels wide. Polygons below use the same style.
                            circle = aMap.addCircle( new CircleOptions()
                                    .center( latLng )
                                    .radius(range.getPoints().get( 0 ).getBj())
                                    .fillColor( Color.argb( 10, 0, 0, 255 ) )
                                    .strokeColor( Color.argb( 255, 0, 0, 255 ) )
                                    .strokeWidth( 15 ) );
                            circleList.add( circle );
                            Map<String, Object> temp = new HashMap<>( );
                            temp.put("fwmc", range.getFwmc());
                            temp.put("sjfw", range.getSjfw());
                            circleListData.add( temp );
                        }else {
                            points = range.getPoints();
                            polyList = new ArrayList<>( );
                            // Every point becomes a polygon vertex in list order, with wd as
                            // latitude and jd as longitude.
                            for (int i = 0;i < points.size();i++) {
                                polyList.add(new LatLng(points.get( i ).getWd(),
                                        points.get( i ).getJd()));
                            }
                            PolygonOptions polygonOptions = new PolygonOptions();
                            //这里的点都只能是经纬度，不能是米等值
                            polygonOptions.addAll(polyList);
                            //设置绘制边框的
                            polygonOptions.strokeWidth(15)
                                    .strokeColor(Color.argb(255, 0, 0, 255))
                                    .fillColor(Color.argb(10, 0, 0, 255));
                            polygon = aMap.addPolygon(polygonOptions);
                            // The polygon and its data map are appended together so that the click
                            // handler's index i finds the right name and scope.
                            polygonList.add( polygon );
                            Map<String, Object> temp = new HashMap<>( );
                            temp.put("fwmc", range.getFwmc());
                            temp.put("sjfw", range.getSjfw());
                            polygonListData.add( temp );
                        }
                    }
                }
            }
        }, mContext, "350212" );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );
        mapView.onSaveInstanceState( outState );
    }

    @Override
    public void onItemSelected( AdapterView< ? > adapterView, View view, int position, long l ) {

    }

    @Override
    public void onNothingSelected( AdapterView< ? > adapterView ) {

    }

    /**
     * Only logs when the location or its extras bundle is missing.
     */
    @Override
    public void onMyLocationChange( Location location ) {
        if ( location != null ) {

            Bundle bundle = location.getExtras();
            if ( bundle != null ) {
                bundle.getInt( "errorCode" );
                bundle.getString( "errorInfo" );
                bundle.getInt( "locationType" );
            } else {
                LogUtils.e( "定位信息， bundle is null " );
            }
        } else {
            LogUtils.e( "定位失败" );
        }
    }
}
