package com.fennevex.olnlivetv.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennevex.olnlivetv.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * News list rows: the item's title and thumbnail.
 */
public class NewsItemCustomAdapter extends ArrayAdapter<NewsItem> {

    public NewsItemCustomAdapter(Context context, ArrayList<NewsItem> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsItem item = getItem(position);
        return bindRow(getContext(), convertView, parent, item.getTitle(), item.getImageUrl());
    }

    /**
     * Reuses convertView when there is one, and fills in the title and the thumbnail, which shows
     * the placeholder colour while it loads or when it fails.
     */
    static View bindRow(Context context, View convertView, ViewGroup parent, String title, String imageUrl) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        ((TextView) row.findViewById(R.id.title)).setText(title);
        Picasso.with(context).load(imageUrl)
                .placeholder(R.color.thumbnail_placeholder)
                .error(R.color.thumbnail_placeholder)
                .into((ImageView) row.findViewById(R.id.thumbnail));
        return row;
    }
}
