/*
 * Keeps an ordered list of reviews that callers fill one at a time or empty, and shows each review
 * as an item_review row. RecyclerView asks for rows through onCreateViewHolder, which inflates a
 * Holder whose fields ButterKnife binds. Then onBindViewHolder copies one review's author,
 * relative time, rating and text into that Holder.
 */
package com.obsato.letspray.ui.adapters.MosqueDetails;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obsato.letspray.R;
import com.obsato.letspray.models.map.Review;

import java.util.LinkedList;
import java.util.List;

/**
 * List of a place's reviews: author, stars, how long ago, and the text.
 */
public class ReviewsAdapter extends RecyclerView.Adapter<ReviewsAdapter.Holder> {
    private final Context context;
    /**
     * The positions RecyclerView uses are indexes into this list, so each change to the list goes
     * through a method that also notifies.
     */
    private final List<Review> items = new LinkedList<>();

    public ReviewsAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItem(Review review) {
        items.add(review);
        // The new review is last, so its position is size minus one: after the third add it is 2.
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row's layout params are kept.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_review, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Review review = items.get(position);
        holder.author.setText(review.getAuthorName());
        holder.time.setText(review.getRelativeTimeDescription());
        holder.rating.setRating(review.getRating());
        holder.text.setText(review.getText());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        /**
         * These fields are package-private so the binding class in this package can assign them
         * directly.
         */
        @BindView(R.id.review_author)
        AppCompatTextView author;
        @BindView(R.id.review_time)
        AppCompatTextView time;
        @BindView(R.id.review_rating)
        RatingBar rating;
        @BindView(R.id.review_text)
        AppCompatTextView text;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
