/*
 * Turns broadcast items into list rows, reusing NewsItemCustomAdapter's row binding for the title
 * and image, then shows or hides the live mark for each item.
 */
package com.fennevex.olnlivetv.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fennevex.olnlivetv.R;

import java.util.ArrayList;

/**
 * Broadcast list rows: the item's title and thumbnail, and the live mark on live broadcasts.
 */
public class BroadcastItemCustomAdapter extends ArrayAdapter<BroadcastItem> {

    public BroadcastItemCustomAdapter(Context context, ArrayList<BroadcastItem> items) {
        // Layout id 0 is passed because getView builds every row itself and never uses
        // ArrayAdapter's default inflation.
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BroadcastItem item = getItem(position);
        View row = NewsItemCustomAdapter.bindRow(getContext(), convertView, parent, item.getTitle(), item.getImageUrl());
        // Set on every bind because a recycled row may still carry the previous item's visibility.
        row.findViewById(R.id.live).setVisibility(item.getIsLive() ? View.VISIBLE : View.GONE);
        return row;
    }
}
