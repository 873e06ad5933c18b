/*
 * Keeps a list of photos that the caller fills with clear and addItem, notifying the RecyclerView
 * after each change. Each bound cell builds the place/photo address from the photo's reference and
 * the web key, and Picasso loads it asynchronously into the cell's ImageView.
 */
package com.obsato.letspray.ui.adapters.MosqueDetails;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obsato.letspray.R;
import com.obsato.letspray.api.Google_api_maps;
import com.obsato.letspray.models.map.Photo;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;
import java.util.List;

/**
 * Grid of a place's photos, each loaded from the Places photo address by its reference.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.Holder> {
    private final Context context;
    private final List<Photo> items = new LinkedList<>();

    public GalleryAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        // A full refresh, since every position is dropped at once.
        items.clear();
        notifyDataSetChanged();
    }

    public void addItem(Photo photo) {
        items.add(photo);
        // The new item is always last: with two items already present it goes to index 2, and only
        // that position is announced.
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of item_gallery must itself be an ImageView, or this cast throws.
        return new Holder((ImageView) LayoutInflater.from(context).inflate(R.layout.item_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Same base URL and web key as the place searches.
        String url = Google_api_maps.BASE_URL + "place/photo?maxwidth=400&photoreference="
                + items.get(position).getPhotoReference() + "&key=" + context.getString(R.string.google_maps_key_web);
        // Picasso replaces any earlier request on a reused ImageView, so a recycled cell shows its
        // new photo once loaded.
        Picasso.with(context).load(url).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        ImageView image;

        public Holder(ImageView itemView) {
            super(itemView);
            image = itemView;
        }
    }
}
