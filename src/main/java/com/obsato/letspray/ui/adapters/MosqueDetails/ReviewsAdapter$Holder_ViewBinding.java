/*
 * Fills the four view fields of a review row's Holder from its item view, and empties them again
 * on unbind. ButterKnife.bind in the Holder constructor finds this class by its name, so each
 * Holder gets its own binding.
 */
package com.obsato.letspray.ui.adapters.MosqueDetails;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsato.letspray.R;

public class ReviewsAdapter$Holder_ViewBinding implements Unbinder {
    private ReviewsAdapter.Holder target;

    @UiThread
    public ReviewsAdapter$Holder_ViewBinding(ReviewsAdapter.Holder target, View source) {
        this.target = target;

        // Each lookup throws if the layout lacks the id or the view has another type, and the
        // quoted field name goes into that error message.
        target.author = Utils.findRequiredViewAsType(source, R.id.review_author, "field 'author'", AppCompatTextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.review_time, "field 'time'", AppCompatTextView.class);
        target.rating = Utils.findRequiredViewAsType(source, R.id.review_rating, "field 'rating'", RatingBar.class);
        target.text = Utils.findRequiredViewAsType(source, R.id.review_text, "field 'text'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReviewsAdapter.Holder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first means a second unbind fails the check above and throws.
        this.target = null;

        target.author = null;
        target.time = null;
        target.rating = null;
        target.text = null;
    }
}
