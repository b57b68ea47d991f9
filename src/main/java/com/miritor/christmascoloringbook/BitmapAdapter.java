/*
 * A palette grid adapter that works by position only: getItem returns null and getItemId returns
 * 0. The constructor fills colorNames once, and getCount reports that list's size. getView reuses
 * or builds a 60 by 60 ImageView and decodes the position's asset into it on every call, with no
 * caching. Read and open failures are printed rather than thrown.
 */
package com.miritor.christmascoloringbook;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for the palette, built from the raw colors_order resource: one swatch per line, in
 * file order, each the asset named after the line with ".png".
 */
public class BitmapAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Index n is line n of the resource, so grid position n shows that line's swatch.
     */
    private List<String> colorNames = new ArrayList<String>();

    public BitmapAdapter(Context c) {
        mContext = c;
        try {
            // Catching here keeps construction from failing; on a read error the list keeps the
            // lines read so far and getCount shrinks to match.
            populateColorList();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getCount() {
        return colorNames.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // create a new ImageView for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(mContext);
            // AbsListView.LayoutParams is the type list-style parents such as a grid expect, and
            // it is set only on new views.
            imageView.setLayoutParams(new AbsListView.LayoutParams(60, 60));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(4, 4, 4, 4);
        } else {
            // A recycled view already has its size, scale type and padding, so only its bitmap
            // changes below.
            imageView = (ImageView) convertView;
        }
        try {
            InputStream istr = mContext.getAssets().open(colorNames.get(position) + ".png");
            imageView.setImageBitmap(BitmapFactory.decodeStream(istr));
            istr.close();
        } catch (IOException e) {
            // If the asset cannot be opened, the view keeps whatever bitmap it already had.
            e.printStackTrace();
        }
        return imageView;
    }

    public void populateColorList() throws IOException {
        BufferedReader bf = new BufferedReader(new InputStreamReader(mContext.getResources().openRawResource(R.raw.colors_order)));
        String temp;
        // readLine drops the line ending, and any blank line still adds an entry.
        while ((temp = bf.readLine()) != null) {
            colorNames.add(temp);
        }
    }
}
