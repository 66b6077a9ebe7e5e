package com.tormelin.content.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.read.FontTypeChoiceDialog;
import com.tormelin.content.response.GetFontInfoResponse;

import java.util.ArrayList;

/**
 * The font picker's rows: a font's name, marked when selected. A row carries its FontInfo as the
 * adapter_date_tag tag (the dialog's item click reads it); a font not yet on the device (neither
 * downloaded nor the system default) goes to the listener's onFontAction when its row is tapped.
 */
public class FontListAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<GetFontInfoResponse.FontInfo> dataList = new ArrayList<>();
    private FontTypeChoiceDialog.FontChoiceListener listener;

    public FontListAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(ArrayList<GetFontInfoResponse.FontInfo> list) {
        dataList = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public ArrayList<GetFontInfoResponse.FontInfo> getDataList() {
        return dataList;
    }

    public void setFontChoiceListener(FontTypeChoiceDialog.FontChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public GetFontInfoResponse.FontInfo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        final GetFontInfoResponse.FontInfo info = getItem(position);
        row.setText(info.showName);
        row.setSelected(info.isSel);
        row.setTag(R.id.adapter_date_tag, info);
        if (info.download || info.isSysDefault) {
            row.setOnClickListener(null);
            row.setClickable(false);
        } else {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onFontAction(info);
                }
            });
        }
        return row;
    }
}
