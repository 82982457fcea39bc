/*
 * List adapter that shows each SingleText's text in one row, in the main color when checked and
 * gray otherwise; it reads the caller's list directly, so changes to that list show once the
 * adapter is told the data changed.
 */
package com.garnenia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnenia.bean.SingleText;
import com.garnenia.tongan.R;

import java.util.List;

/**
 * 单选弹出列表的条目，选中的一项用主色显示
 */
public class SingleTextAdapter extends BaseAdapter {
    private Context context;
    private List<SingleText> mData;

    public SingleTextAdapter(List<SingleText> mData, Context context) {
        this.mData = mData;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public SingleText getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow items if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_single_text, parent, false);
        }
        TextView tvSingle = (TextView) convertView.findViewById(R.id.tv_single);
        SingleText singleText = mData.get(position);
        tvSingle.setText(singleText.singleText);
        // The color is set on every bind, not just on inflate, because a recycled row may still
        // carry the color of a previously checked item.
        tvSingle.setTextColor(singleText.singleChecked ? ContextCompat.getColor(context, R.color.main) : Color.GRAY);
        return convertView;
    }
}
