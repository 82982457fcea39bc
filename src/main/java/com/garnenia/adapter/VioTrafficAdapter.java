/*
 * Binds a list of VioTraffic records to rows of the jb_item_list layout, reusing recycled row
 * views through a ViewHolder stored as each view's tag. Each row shows an image that Glider loads
 * from getWftp, the getWfdz and getWfsj text, and a status label whose text and color come from
 * getZt.
 */
package com.garnenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnenia.bean.VioTraffic;
import com.garnenia.tongan.R;

import java.util.List;

import jsd.lib.image.Glider;

public class VioTrafficAdapter extends BaseAdapter{
    private Context context;
    private List<VioTraffic> mData ;

    /**
     * Leaves both fields null, so getCount reports 0; nothing in this class sets them later.
     */
    public VioTrafficAdapter(){

    }

    public VioTrafficAdapter(List<VioTraffic> mData, Context context) {
        this.mData = mData;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mData!=null?mData.size():0;
    }

    @Override
    public VioTraffic getItem(int position) {
        // Indexes mData directly, so it throws for a null list or for a position outside
        // 0..size-1.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row. The row is inflated and its child
        // lookups are cached in the tag, so later reuse skips findViewById.
        if(convertView==null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.jb_item_list, parent,false);
            viewHolder.wftp=(ImageView) convertView.findViewById(R.id.wftp);
            viewHolder.wfdz=(TextView) convertView.findViewById(R.id.wfdz);
            viewHolder.wfsj=(TextView) convertView.findViewById(R.id.wfsj);
            viewHolder.zt=(TextView) convertView.findViewById(R.id.zt);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        VioTraffic vioTraffic = mData.get(position);
        
        Glider.load(context, vioTraffic.getWftp(), viewHolder.wftp, R.mipmap.base_top, R.mipmap.base_top);
        viewHolder.wfdz.setText(vioTraffic.getWfdz());
        viewHolder.wfsj.setText(vioTraffic.getWfsj());
        
        // Status mapping: 0 shows 待审核 in R.color.main, 1 shows 未采纳 in red, and 2 shows 已采纳 in
        // green. Any other code gets the same text and color as 0.
        switch (vioTraffic.getZt()) {
		case 0:
			viewHolder.zt.setText("待审核");
			viewHolder.zt.setTextColor(context.getResources().getColor(R.color.main));
			break;
		case 1:
			viewHolder.zt.setText("未采纳");
			viewHolder.zt.setTextColor(context.getResources().getColor(R.color.red));
			break;
		case 2:
			viewHolder.zt.setText("已采纳");
			viewHolder.zt.setTextColor(context.getResources().getColor(R.color.green));
			break;
			
		default:
			viewHolder.zt.setText("待审核");
			viewHolder.zt.setTextColor(context.getResources().getColor(R.color.main));
			break;
		}

        return convertView;
    }

    class ViewHolder{
        public ImageView wftp;
        public TextView wfdz, wfsj, zt;
    }

}
