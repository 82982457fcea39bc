/*
 * Binds a list of Bank records to card-style rows of yhk_item_list, reusing recycled views through
 * a tagged ViewHolder. For each row it clears Glider's cache and loads an icon from the server_url
 * string plus getTb. It then picks a background shape and card image from keywords in getKhh.
 * Last, it shows a masked number that keeps only the last four characters of getYhkh, in a font
 * loaded from assets.
 */
package com.garnenia.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnenia.bean.Bank;
import com.garnenia.tongan.R;

import java.util.List;

import jsd.lib.image.Glider;

public class YhkAdapter extends BaseAdapter{
	private Context context;
    private List<Bank> mData ;
    
    public YhkAdapter(){

    }

    public YhkAdapter(List<Bank> mData, Context context) {
        this.mData = mData;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView still index mData directly.
        return mData!=null?mData.size():0;
    }

    @Override
    public Bank getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.yhk_item_list, parent,false);
            viewHolder.ll_bg = (FrameLayout) convertView.findViewById(R.id.ll_bg);
            viewHolder.yhtp = (ImageView) convertView.findViewById(R.id.yhtp);
            viewHolder.yhkdz = (TextView) convertView.findViewById(R.id.yhkdz);
            viewHolder.khh = (TextView) convertView.findViewById(R.id.khh);
            viewHolder.yhkh = (TextView) convertView.findViewById(R.id.yhkh);
            
            viewHolder.iv_bank_bg = (ImageView) convertView.findViewById(R.id.iv_bank_bg);
            
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Bank bank = mData.get(position);
        ImageView iv_bank_bg = viewHolder.iv_bank_bg;
        
        // Runs on every row bind, before that row's icon is requested.
        Glider.cleancache(context);
        // getTb() is appended to the server address setting, so it must start with the path separator
        // the server expects.
        Glider.load(context, context.getString(R.string.server_url)+bank.getTb(), viewHolder.yhtp);
        
        // The checks run in order and the first keyword found in getKhh wins. For example, a value
        // containing 工商 gets the red shape and icbc2, while a name that matches none gets the blue
        // shape and yhk. getKhh must not be null, or contains throws.
        if(bank.getKhh().contains("工商")){
        	viewHolder.ll_bg.setBackgroundResource(R.drawable.shape_corner_red);
        	iv_bank_bg.setImageResource(R.mipmap.icbc2);
        }else if(bank.getKhh().contains("建设")){
        	viewHolder.ll_bg.setBackgroundResource(R.drawable.shape_corner_blue);
        	iv_bank_bg.setImageResource(R.mipmap.ccb);
        }else if(bank.getKhh().contains("兴业")){
        	viewHolder.ll_bg.setBackgroundResource(R.drawable.shape_corner_blue);
        	iv_bank_bg.setImageResource(R.mipmap.cib);
        }else if(bank.getKhh().contains("农业")){
        	viewHolder.ll_bg.setBackgroundResource(R.drawable.shape_corner_green);
        	iv_bank_bg.setImageResource(R.mipmap.abc);
        }else if(bank.getKhh().contains("招商")){
        	viewHolder.ll_bg.setBackgroundResource(R.drawable.shape_corner_red);
        	iv_bank_bg.setImageResource(R.mipmap.cmb);
        }else{
        	viewHolder.ll_bg.setBackgroundResource(R.drawable.shape_corner_blue);
        	iv_bank_bg.setImageResource(R.mipmap.yhk);
        }
        
        viewHolder.yhkdz.setText(bank.getXzqhmc());
        viewHolder.khh.setText(bank.getKhh());
        
        // Masking example: a yhkh of 1234567890123456 shows as "****  ****  ****  3456". A value
        // shorter than four characters makes substring throw StringIndexOutOfBoundsException.
        viewHolder.yhkh.setText("****  ****  ****  "+bank.getYhkh().substring(bank.getYhkh().length()-4, bank.getYhkh().length()));
        
        // Creates the Typeface from the asset file on every bind; the path is relative to the
        // app's assets folder.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/FjallaOneRegular.ttf");
        viewHolder.yhkh.setTypeface(tf);

        return convertView;
    }

    class ViewHolder{
    	public FrameLayout ll_bg;
        public ImageView yhtp;
        public ImageView iv_bank_bg;
        public TextView yhkdz, khh, yhkh;
    }

}
