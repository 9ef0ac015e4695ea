/*
 * The adapter owns the path list. addPhoto appends a path and redraws. A cell's delete click
 * removes its path, redraws and notifies the listener. getPhotoPaths hands out a copy, so callers
 * can't change the shown list through it.
 */
package com.cydavan.common.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cydavan.common.R;

import java.util.ArrayList;

/**
 * The photos taken so far on the camera screen, one thumbnail per grid cell; a cell's delete mark
 * takes its photo out of the list and tells the count listener.
 */
public class PhotoListAdapter extends BaseAdapter {

    public interface OnCountChangeListener {
        void onCountChanged();
    }

    private final Context context;
    private final ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * Optional; while null, deletions go unreported.
     */
    private OnCountChangeListener onCountChangeListener;

    public PhotoListAdapter(Context context) {
        this.context = context;
    }

    public void setOnCountChangeListener(OnCountChangeListener listener) {
        onCountChangeListener = listener;
    }

    public void addPhoto(String path) {
        photoPaths.add(path);
        // Redraws the grid so the new thumbnail appears; the count listener is told only of
        // deletions.
        notifyDataSetChanged();
    }

    public ArrayList<String> getPhotoPaths() {
        // A copy, so later additions or deletions don't change a list already handed out.
        return new ArrayList<>(photoPaths);
    }

    @Override
    public int getCount() {
        return photoPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return photoPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids shift when an earlier photo is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its views; only the image and the delete listener are set again
        // below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_photo_list, parent, false);
        String path = photoPaths.get(position);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at an eighth of each side, 1/64 of the pixels, so a 4000x3000 photo becomes
        // 500x375.
        options.inSampleSize = 8;
        ((ImageView) view.findViewById(R.id.iv_photo)).setImageBitmap(BitmapFactory.decodeFile(path, options));
        // The listener keeps this cell's path, not its position, so remove(Object) deletes the
        // first equal path in the list.
        view.findViewById(R.id.iv_photo_delete).setOnClickListener(v -> {
            photoPaths.remove(path);
            notifyDataSetChanged();
            if (onCountChangeListener != null) {
                onCountChangeListener.onCountChanged();
            }
        });
        return view;
    }
}
