/*
 * Row model for SingleTextAdapter; the fields are public and mutable, so setting singleChecked and
 * refreshing the adapter changes which row is drawn in the main color.
 */
package com.garnenia.bean;

/**
 * 单选列表的一项：值、显示文字、是否选中
 */
public class SingleText {
    public String singleValue;
    public String singleText;
    public boolean singleChecked;

    public SingleText(String singleValue, String singleText) {
        // Items made with this constructor start unchecked.
        this(singleValue, singleText, false);
    }

    public SingleText(String singleValue, String singleText, boolean singleChecked) {
        this.singleValue = singleValue;
        this.singleText = singleText;
        this.singleChecked = singleChecked;
    }
}
