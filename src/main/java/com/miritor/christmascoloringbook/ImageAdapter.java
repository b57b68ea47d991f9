/*
 * Supplies grid cells that show thumbnails listed in the raw database resource, and tells which
 * picture and sound belong to a grid position. The constructor reads every line into three
 * parallel lists, so index i of the path, sound and thumbnail-id lists describes the same picture.
 */
package com.miritor.christmascoloringbook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ImageAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> imagePath;
    private List<String> imageSound;
    private Integer[] mThumbIds;

    public ImageAdapter(Context c) {
        mContext = c;
        try {
            // An IOException while reading is dropped here.
            populateImageList();
        } catch (IOException e) {
        }
    }

    public int getCount() {
        return mThumbIds.length;
    }

    /**
     * Items are looked up by position through getImagePath and getImageSound instead.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // create a new ImageView for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Recycled cells are reused as they are; only new cells get the fixed 85 by 85 pixel size,
        // centre crop and padding.
        if (convertView == null) {
            // if it's not recycled, initialize some attributes
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(85,85));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(8, 8, 8, 8);
        } else {
            imageView = (ImageView) convertView;
        }
        imageView.setImageResource(mThumbIds[position]);
        return imageView;
    }

    public void populateImageList() throws IOException {
        BufferedReader bf = new BufferedReader(new InputStreamReader(mContext.getResources().openRawResource(R.raw.database)));
        String temp;
        List<String> imageThumb = new ArrayList<String>();

        imagePath = new ArrayList<String>();
        imageSound = new ArrayList<String>();

        // Each line holds "path;thumbnail;sound"
        while ((temp = bf.readLine()) != null) {
            // A line with fewer than three ';' fields throws ArrayIndexOutOfBoundsException and
            // ends the read.
            imagePath.add(temp.split(";")[0]);
            imageThumb.add(temp.split(";")[1]);
            imageSound.add(temp.split(";")[2]);
        }
        bf.close();

        mThumbIds = new Integer[imageThumb.size()];

        for (int i = 0; i < imageThumb.size(); i++) {
            // Thumbnail names become drawable ids; getIdentifier gives 0 for a name it cannot
            // find.
            mThumbIds[i] = mContext.getResources().getIdentifier(imageThumb.get(i), "drawable", "com.miritor.christmascoloringbook");
        }
    }

    public String getImagePath(int id) {
        return this.imagePath.get(id);
    }

    public String getImageSound(int id) {
        return this.imageSound.get(id);
    }

    public String[] randomPath() {
        Random generator = new Random();
        // The path and the sound come from the same random index; an empty list makes nextInt
        // throw.
        int num = generator.nextInt(this.imagePath.size());
        String[] paths = {this.imagePath.get(num), this.imageSound.get(num)};
        return paths;
    }
}
