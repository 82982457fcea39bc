/*
 * Shows the user's records from the myVioTraffic request in a paged list, filterable by date and
 * by status. Each filter is a drop-down popup built on its first click; picking an entry checks
 * it, updates the filter label, stores its value in searchDate or searchZt, clears datas and asks
 * for the first page again. Pull-down reloads from offset 0 with the current filters. Pull-up asks
 * for the next page at offset datas.size(). Every successful response is appended to datas, which
 * feeds the list adapter, and tapping a row opens JbDetailActivity with that record's id.
 */
package com.garnenia.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnenia.adapter.SingleTextAdapter;
import com.garnenia.adapter.VioTrafficAdapter;
import com.garnenia.api.ApiFactory;
import com.garnenia.appcontext.AppContext;
import com.garnenia.base.MyBaseFragment;
import com.garnenia.bean.SingleText;
import com.garnenia.bean.VioTraffic;
import com.garnenia.tongan.JbDetailActivity;
import com.garnenia.tongan.R;
import com.garnenia.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jsd.lib.http.ApiRequestCallBack;
import jsd.lib.http.Result;
import jsd.lib.widget.refreshlayout.SwipyRefreshLayout;
import jsd.lib.widget.refreshlayout.SwipyRefreshLayoutDirection;

/**
 * 举报
 */
public class JbFragment extends MyBaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Static, so shared by every instance. Nothing in this class assigns either field, so a fresh
     * query always starts at offset 0 with pages of 10 rows.
     */
    private static int pageStart = 0;
    private static int pageSize = 10;
    private ListView listview;

    private List<VioTraffic> datas = new ArrayList<>();
    private VioTrafficAdapter vioTrafficAdapter = null;
    private TextView btn_wfsj;
    private TextView btn_wfzt;
    private String searchZt = "-1";//状态  -1全部  0待审核  1未采纳  2已采纳
    private String searchDate = "";//时间  空串 全部 yyyy今年 yyyy-MM 本月  yyyy-MM-dd 今天

    /**
     * Filled in at the end of init and used only to size both popups.
     */
    private int winHeight = 0; // 屏幕的高度

    private LinearLayout ll_date;
    private LinearLayout linearLayout;

    private PopupWindow sjPopWindow = null;
    private List<SingleText> dateSingleTexts = new ArrayList<>();

    private PopupWindow ztPopWindow = null;
    private List<SingleText> ztSingleTexts = new ArrayList<>();
    private LinearLayout ll_zt;
    private SwipyRefreshLayout refreshLayout;

    private RelativeLayout empty_view;

    @Override
    protected int getLayout() {
        return R.layout.fragment_jb;
    }

    @Override
    protected void init() {
        linearLayout = $(R.id.linearLayout);
        ll_date = $(R.id.ll_date);
        ll_zt = $(R.id.ll_zt);
        listview = $(R.id.listView);
        btn_wfsj = $(R.id.btn_wfsj);
        btn_wfzt = $(R.id.btn_wfzt);
        refreshLayout = $(R.id.refreshView);
        empty_view = $(R.id.empty_view);
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Top pull drops every loaded row and fetches the first page with the current
                // filters.
                if(direction == SwipyRefreshLayoutDirection.TOP){
                    datas.clear();
                    myVioTraffic(searchZt, searchDate, pageStart, pageSize);
                    // The indicator stops as soon as the request is sent, not when it returns. The
                    // load dialog shown by myVioTraffic covers the wait.
                    refreshLayout.setRefreshing(false);
                }else if(direction == SwipyRefreshLayoutDirection.BOTTOM){
                    // A full last page is taken to mean more rows may follow. With 20 rows, 20 %
                    // 10 == 0, so rows from offset 20 are requested. With 23 rows only the
                    // indicator is stopped. An empty list also passes (0 % 10 == 0) and loads from
                    // offset 0.
                    if(datas.size()%pageSize == 0) {
                        myVioTraffic(searchZt, searchDate, datas.size(), pageSize);
                        refreshLayout.setRefreshing(false);
                    }else{
                        refreshLayout.setRefreshing(false);
                    }
                }
            }
        });
        // First load when the fragment is set up, with status "-1" and date "" as the starting
        // filters.
        myVioTraffic(searchZt, searchDate,pageStart,pageSize);
        listview.setOnItemClickListener(JbFragment.this);

        //按时间筛选
        ll_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSjPopWindow(v);
            }
        });

        //按状态筛选
        ll_zt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initZtPopWindow(v);
            }
        });


        // Measured after the click listeners are attached. The popups that read winHeight are only
        // built on a later click, so it is set by then.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        winHeight = wm.getDefaultDisplay().getHeight();
    }

    /**
     * 初始化sjPopWindow
     */
    private void initSjPopWindow(View v){
        // The popup and its entries are built only once. Later clicks show the same popup, so the
        // checked entry survives between openings.
        if(sjPopWindow == null){
            SingleText singleText0 = new SingleText("","全部",true);
            dateSingleTexts.add(singleText0);
            // The date values are computed from the current date when the popup is first built,
            // and every later opening reuses them.
            SingleText singleText1 = new SingleText(DateUtil.formatDate(new Date(),"yyyy"),"今年");
            dateSingleTexts.add(singleText1);
            SingleText singleText2 = new SingleText(DateUtil.formatDate(DateUtil.addMonth(new Date(),-1),"yyyy-MM"),"上月");
            dateSingleTexts.add(singleText2);
            SingleText singleText3 = new SingleText(DateUtil.formatDate(new Date(),"yyyy-MM"),"本月");
            dateSingleTexts.add(singleText3);
            SingleText singleText4 = new SingleText(DateUtil.formatDate(DateUtil.addDay(new Date(),-1),"yyyy-MM-dd"),"昨天");
            dateSingleTexts.add(singleText4);
            SingleText singleText5 = new SingleText(DateUtil.formatDate(),"今天");
            dateSingleTexts.add(singleText5);



            SingleTextAdapter singleTextAdapter = new SingleTextAdapter(dateSingleTexts,getContext());

            View popview = LayoutInflater.from(v.getContext()).inflate(R.layout.jb_item_popup_sj, null, false);
            ListView lv_jb_sj = (ListView) popview.findViewById(R.id.lv_jb_sj);
            lv_jb_sj.setAdapter(singleTextAdapter);
            lv_jb_sj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    // The entry is read before anything else changes. Then the checked flag, the
                    // label, the dismissal, the cleared rows and the new filter value follow, all
                    // before the request.
                    SingleText temp = dateSingleTexts.get(position);
                    putSingleChecked(dateSingleTexts,position);
                    btn_wfsj.setText(temp.singleText);
                    sjPopWindow.dismiss();
                    datas.clear();
                    // Set before the request so the call uses the new date. searchZt is left as it
                    // is, so both filters apply together.
                    searchDate = temp.singleValue;
                    myVioTraffic(searchZt,searchDate,pageStart, pageSize);
                }
            });

            // Full width and 30% of the screen height, e.g. 1920 px gives (int)(1920*0.3) = 576
            // px. The final true makes the popup focusable.
            sjPopWindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT,(int)(winHeight*0.3), true);
            sjPopWindow.setAnimationStyle(R.style.jb_anim_pop);
            sjPopWindow.setTouchable(true);
            sjPopWindow.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                }
            });
            // A background, here a fully transparent color 0, is what lets PopupWindow dismiss on
            // a touch outside it on older Android releases.
            sjPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        }
        // Anchored under linearLayout rather than the tapped view, so both filter popups drop from
        // the same bar.
        sjPopWindow.showAsDropDown(linearLayout,0,0);
    }

    /**
     * 将指定位置的条目设为选中，其余条目取消选中
     */
    private void putSingleChecked(List<SingleText> singleTexts,int position){
        // After the loop only the entry at position is checked. A position outside the list leaves
        // every entry unchecked.
        for (int i = 0;i<singleTexts.size();i++){
            if(position == i){
                singleTexts.get(i).singleChecked =true;
            }else{
                singleTexts.get(i).singleChecked =false;
            }
        }
    }


    /**
     * 初始化ztPopWindow
     */
    private void initZtPopWindow(View v){
        // Same lazy pattern as the date popup. The values are the status codes listed on searchZt,
        // and the layout of the date popup is reused.
        if(ztPopWindow == null){
            SingleText singleText0 = new SingleText("-1","全部状态",true);
            SingleText singleText1 = new SingleText("0","待审核");
            SingleText singleText2 = new SingleText("1","未采纳");
            SingleText singleText3 = new SingleText("2","已采纳");
            ztSingleTexts.add(singleText0);
            ztSingleTexts.add(singleText1);
            ztSingleTexts.add(singleText2);
            ztSingleTexts.add(singleText3);

            SingleTextAdapter singleTextAdapter = new SingleTextAdapter(ztSingleTexts,getContext());

            View popview = LayoutInflater.from(v.getContext()).inflate(R.layout.jb_item_popup_sj, null, false);
            ListView lv_jb_sj = (ListView) popview.findViewById(R.id.lv_jb_sj);
            lv_jb_sj.setAdapter(singleTextAdapter);
            lv_jb_sj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    SingleText temp =ztSingleTexts.get(position);
                    putSingleChecked(ztSingleTexts,position);
                    btn_wfzt.setText(temp.singleText);
                    // Stored before the request so it takes the new status. searchDate is kept
                    // from the last date choice.
                    searchZt = temp.singleValue;
                    ztPopWindow.dismiss();
                    //请求数据
                    datas.clear();
                    myVioTraffic(searchZt,searchDate,pageStart, pageSize);

                }
            });

            ztPopWindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT,(int)(winHeight*0.3), true);
            ztPopWindow.setAnimationStyle(R.style.jb_anim_pop);
            ztPopWindow.setTouchable(true);
            ztPopWindow.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                }
            });
            ztPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        }
        ztPopWindow.showAsDropDown(linearLayout,0,0);
    }

    /**
     * 举报记录
     */
    private void myVioTraffic(String zt, String sj, int pageStart, int pageSize) {
        // Results are always appended to datas, so callers that start a fresh query clear it
        // first, and the list is told of that here. The pageStart argument shadows the static
        // field of the same name.
        if (vioTrafficAdapter != null) {
            vioTrafficAdapter.notifyDataSetChanged();
        }
        // Dismissed again in the callback whatever the result.
        showLoadDialog();
        ApiFactory.getApi(getContext()).myVioTraffic(new ApiRequestCallBack<List<VioTraffic>>() {
                                                         @Override
                                                         public void onResponse(Result<List<VioTraffic>> result) {
                                                             dismissLoadDialog();
                                                             // When the result is not a success, nothing changes.
                                                             // The rows the caller cleared stay cleared, and
                                                             // empty_view keeps its last state.
                                                             if (result.isSuccess(0)) {
                                                                 datas.addAll(result.getData());
                                                                 // Checks the whole list, not just this page, so an
                                                                 // empty page added to earlier rows leaves the empty
                                                                 // view hidden.
                                                                 if(datas.size()<1){
                                                                     empty_view.setVisibility(View.VISIBLE);
                                                                 }else{
                                                                     empty_view.setVisibility(View.GONE);
                                                                 }
                                                                 // The first successful response creates the adapter
                                                                 // over datas and attaches it. Later responses only
                                                                 // notify it of the appended rows.
                                                                 if(vioTrafficAdapter==null) {
                                                                     vioTrafficAdapter = new VioTrafficAdapter(datas, getContext());
                                                                     listview.setAdapter(vioTrafficAdapter);
                                                                 }else{
                                                                     vioTrafficAdapter.notifyDataSetChanged();
                                                                 }
                                                             }

                                                         }
                                                     }, getContext(),
                AppContext.getUserToken(getContext()),
                "",
                zt,sj,String.valueOf(pageStart),String.valueOf(pageSize));
    }

    //跳转详情
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(getActivity(), JbDetailActivity.class);
        // The clicked position indexes datas directly, since no header views are added to this
        // list. The id is sent under the key "wfid".
        intent.putExtra("wfid",datas.get(i).getId());
        startActivity(intent);
    }
}
