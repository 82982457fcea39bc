/*
 * Lists the user's bank cards in pages and keeps the list current while card screens open from it.
 * getMyBank appends one page of results to datas, which the adapter wraps directly, and shows an
 * empty view plus an add button in the top bar when no cards exist. Pulling down clears the list
 * and reloads from the start; pulling up asks for the next page only after full pages. Local
 * broadcasts from the binding and unbinding screens either reload everything or remove the card
 * last opened. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.garnenia.tongan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garnenia.adapter.YhkAdapter;
import com.garnenia.api.ApiFactory;
import com.garnenia.appcontext.AppContext;
import com.garnenia.base.MyTopBaseActivity;
import com.garnenia.bean.Bank;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jsd.lib.http.ApiRequestCallBack;
import jsd.lib.http.Result;
import jsd.lib.widget.refreshlayout.SwipyRefreshLayout;
import jsd.lib.widget.refreshlayout.SwipyRefreshLayoutDirection;

/**
 * 我的银行卡
 */
public class YhkActivity extends MyTopBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * The adapter is given this same list, so clearing, adding or removing items here followed by
     * notifyDataSetChanged updates the screen.
     */
    private List< Bank > datas = new ArrayList<Bank>();

    private Context mContext;
    private ImageView back;
    private ListView lv_yhk;
    private ImageView reload;
    private RelativeLayout empty_view;

    private YhkAdapter yhkAdapter;

    private ImageView ivRight;

    private SwipyRefreshLayout refreshLayout;

	/**
	 * Static, so they are shared by every instance. Paging starts at offset 0 with 10 cards per
	 * request.
	 */
	private static int pageStart = 0;
	private static int pageSize = 10;

	/**
	 * Index of the card last opened by onItemClick. The unbind broadcast removes the card at this
	 * index.
	 */
	private int position = 0;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        mContext = this;
        setTitle("我的银行卡");
        back = ( ImageView ) findViewById( R.id.ivBaseBack );
        back.setImageResource( R.mipmap.back );
        back.setVisibility( View.VISIBLE );

        initView();
        //添加广播
        IntentFilter filter = new IntentFilter( YhkBindingActivity.action );
        // One receiver is registered under two actions. The single unregister call in onDestroy
        // removes both.
        LocalBroadcastManager.getInstance( this ).registerReceiver( broadcastReceiver, filter );
        IntentFilter filter1 = new IntentFilter( YhkUnbindActivity.action );
        LocalBroadcastManager.getInstance( this ).registerReceiver( broadcastReceiver, filter1 );

		refreshLayout = $( R.id.refreshView );
		refreshLayout.setOnRefreshListener( new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh( SwipyRefreshLayoutDirection direction ) {
				// Pull down clears the list and requests the first page. The spinner is stopped
				// right away, without waiting for the response.
				if ( direction == SwipyRefreshLayoutDirection.TOP ) {
					datas.clear();
					getMyBank( pageStart, pageSize );
					refreshLayout.setRefreshing( false );
				} else if ( direction == SwipyRefreshLayoutDirection.BOTTOM ) {
					// Only a size that is a whole number of pages asks for more, with the current
					// size as the offset. With 20 cards the next request starts at 20; with 13 the
					// last page was partial, so nothing is requested. An empty list (0 % 10 == 0)
					// requests from offset 0.
					if ( datas.size() % pageSize == 0 ) {
						getMyBank( datas.size(), pageSize );
						refreshLayout.setRefreshing( false );
					} else {
						refreshLayout.setRefreshing( false );

					}
				}
			}
		} );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销广播
        LocalBroadcastManager.getInstance( this ).unregisterReceiver( broadcastReceiver );
    }

    @Override
    protected int getMyLayoutId() {
        return R.layout.activity_yhk;
    }
    private void initView() {
        lv_yhk = $( R.id.lv_yhk );
        lv_yhk.setOnItemClickListener( this );
        reload = $( R.id.reload );
        empty_view = $( R.id.empty_view );

        reload.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent( mContext,YhkAddActivity.class );
                startActivity( intent );
            }
        } );
        // First load when the screen opens.
        getMyBank( pageStart,pageSize );
    }

    /**
     * 获取我的银行卡
     */
    private void getMyBank( int start, int pagesize ) {

        ApiFactory.getApi( mContext ).myBank( new ApiRequestCallBack< List < Bank > >() {
            @Override
            public void onResponse( Result< List < Bank > > result ) throws IOException {
                if ( result.isSuccess( 0 ) ) {
                    // Results are appended, so callers that want a fresh list must clear datas
                    // first, as the refresh and bind paths do.
                    datas.addAll( result.getData() );

                    // With no cards after appending, an add button appears in the top bar and the
                    // empty view is shown. It opens the same add screen as the reload image.
                    if ( datas.size() < 1 ) {
                        ivRight = (ImageView) findViewById(R.id.ivBaseRight);
                        ivRight.setImageResource(R.mipmap.add);
                        ivRight.setVisibility(View.VISIBLE);
                        ivRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, YhkAddActivity.class);
                                startActivity(intent);
                            }
                        });
                        empty_view.setVisibility( View.VISIBLE );
                    } else {
                        empty_view.setVisibility( View.GONE );
                    }

                    // The adapter is created once and reused. The bind broadcast sets it to null
                    // so a new one is built here.
                    if ( yhkAdapter == null ) {
                        yhkAdapter = new YhkAdapter( datas,mContext );
                        lv_yhk.setAdapter( yhkAdapter );
                        yhkAdapter.notifyDataSetChanged();
                    } else {
                        yhkAdapter.notifyDataSetChanged();
                    }
                }
            }
        },mContext, AppContext.getUserToken( mContext ),start,pagesize );
    }

    @Override
    public void onItemClick( AdapterView< ? > adapterView, View view, int position, long l ) {
        Intent intent = new Intent( mContext,YhkDetailActivity.class );
        // The selected card's fields go to the detail screen. shzt is passed through from this
        // activity's own intent, or -1 when absent.
        intent.putExtra( "xzqh",datas.get( position ).getXzqhmc() );
        intent.putExtra( "bdsj",datas.get( position ).getBdsj() );
        intent.putExtra( "zhm",datas.get( position ).getZhm() );
        intent.putExtra( "yhkh",datas.get( position ).getYhkh() );
        intent.putExtra( "khh",datas.get( position ).getKhh() );
        intent.putExtra( "id",datas.get( position ).getId() );
        intent.putExtra( "shzt",getIntent().getIntExtra("shzt",-1) );
        // Saved for the unbind broadcast, which removes the card at this index.
        this. position = position;
        startActivity( intent );
    }

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive( Context context, Intent intent ) {
			//收到绑定银行卡广播时重新加载数据，收到解绑广播时移除对应项
			if ( intent.getAction().equals( YhkBindingActivity.action ) ) {
				// After a new card is bound, the list, adapter and page are rebuilt from offset 0.
				datas.clear();
				yhkAdapter = null;
				getMyBank( pageStart, pageSize );
			} else if ( intent.getAction().equals( YhkUnbindActivity.action ) ) {
				// Removes the card at the index saved in onItemClick, then redraws through the
				// existing adapter.
				datas.remove( position );
				yhkAdapter.notifyDataSetChanged();
			}
		}
	};
}
