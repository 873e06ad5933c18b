/*
 * Shows one mosque's details (name, distance, travel time, address, phone, static map, photo grid,
 * reviews and rating), then refreshes them with a place-details lookup. setMosqueInformation must
 * be called before the view is created, because inflateData and getData both return early while
 * the data is null. onViewCreated binds the views, builds the two adapters, fills the screen from
 * the data already held, and then starts the request. The request's result replaces
 * nearbyPlacesSearchResult, and inflateData runs a second time on the main thread. detailsRequest
 * is shared by getData and onDestroyView, so a pending request is dropped along with the view.
 */
package com.obsato.letspray.ui.fragments.mosque;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obsato.letspray.R;
import com.obsato.letspray.api.GoogleApiSearchBase;
import com.obsato.letspray.config.PreferenceUtility;
import com.obsato.letspray.models.MosqueInformation;
import com.obsato.letspray.models.distancematrix.Element;
import com.obsato.letspray.models.map.Photo;
import com.obsato.letspray.models.map.Review;
import com.obsato.letspray.ui.adapters.MosqueDetails.GalleryAdapter;
import com.obsato.letspray.ui.adapters.MosqueDetails.ReviewsAdapter;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class FragmentMosqueInformation extends Fragment {
    @BindView(R.id.name)
    AppCompatTextView name;
    @BindView(R.id.distance)
    AppCompatTextView distance;
    @BindView(R.id.duration)
    AppCompatTextView duration;
    @BindView(R.id.phone)
    AppCompatTextView phone;
    @BindView(R.id.address)
    AppCompatTextView address;
    @BindView(R.id.rate)
    AppCompatTextView rate;
    @BindView(R.id.rateBar)
    RatingBar ratingBar;
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.map)
    ImageView map;
    @BindView(R.id.gallery_listview)
    RecyclerView galleryListView;
    @BindView(R.id.reviews_listview)
    RecyclerView reviewsListView;

    /**
     * Built in setupViews, then emptied and refilled on each inflateData call.
     */
    GalleryAdapter galleryAdapter;
    ReviewsAdapter reviewsAdapter;
    /**
     * The hosting activity, taken in onViewCreated and null before then; the adapters and Picasso
     * calls rely on it being set first.
     */
    Context context;
    /**
     * Data to display; getData overwrites its nearbyPlacesSearchResult with the details response.
     */
    MosqueInformation mosqueInformation;
    @BindView(R.id.gallery_layout)
    LinearLayout galleryLayout;
    @BindView(R.id.reviews_layout)
    LinearLayout reviewsLayout;
    @BindView(R.id.phone_layout)
    LinearLayout phoneLayout;
    @BindView(R.id.address_layout)
    LinearLayout addressLayout;
    @BindView(R.id.travel_mode_icon)
    ImageView travelModeImageView;
    /**
     * Static-map address built by the latest inflateData call from the current coordinates.
     */
    private String staticMapUrl;
    /** The place details request, disposed with the view it fills. */
    private Disposable detailsRequest;

    /**
     * Takes effect on screen only if called before onViewCreated; after that, the view shows the
     * new value only when inflateData runs again.
     */
    public void setMosqueInformation(MosqueInformation mosqueInformation) {
        this.mosqueInformation = mosqueInformation;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mosque_information, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before setupViews and inflateData, which both use the bound fields.
        ButterKnife.bind(this, view);
        context = getActivity();

        // mirror the whole view for right-to-left layouts
        if (getResources().getBoolean(R.bool.isRtl))
            view.setRotationY(180);

        // Order matters: the adapters and layout managers must exist before inflateData fills
        // them, and inflateData shows the search result at once so the screen is filled while
        // getData waits.
        setupViews();
        inflateData();
        getData();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops the details callback from running inflateData against views of a
        // destroyed view hierarchy.
        if (detailsRequest != null) detailsRequest.dispose();
    }

    private void getData() {
        if (mosqueInformation==null)
            return;

        // The lookup runs on the io scheduler with a one-minute timeout and delivers on the main
        // thread, where inflateData can touch views. On any error, including the timeout, only a
        // log line is written and the first-pass data stays on screen.
        detailsRequest = GoogleApiSearchBase.getPlaceDetailsObservable(context, mosqueInformation.nearbyPlacesSearchResult.getPlaceId()).timeout(1, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // Logs the whole response, serialized to JSON with Gson.
                    Log.i("DATA_TAAG",
                            "data : " +
                                    new Gson().toJson(data)
                    );
                    // Swapping the result in before inflateData makes the second pass read every
                    // field from the details response.
                    mosqueInformation.nearbyPlacesSearchResult = data.getResult();
                    inflateData();
                }, throwable -> Log.e("DATA_TAAG", "error : " + throwable.getMessage()));
    }

    private void setupViews() {
        reviewsAdapter = new ReviewsAdapter(context);
        galleryAdapter = new GalleryAdapter(context);


        // A three-column grid with its own vertical scrolling turned off; inflateData replaces
        // this manager once it knows how many photos there are.
        galleryListView.setLayoutManager(new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        galleryListView.setAdapter(galleryAdapter);

        // Reviews stack in a single vertical column, also with the list's own vertical scrolling
        // turned off.
        reviewsListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        reviewsListView.setAdapter(reviewsAdapter);
    }

    /**
     * Can run more than once, because both adapters are cleared before being refilled; the second
     * call from getData therefore does not duplicate photos or reviews.
     */
    private void inflateData() {
        if (mosqueInformation==null)
            return;

        Picasso.with(context).load(mosqueInformation.nearbyPlacesSearchResult.getIcon()).into(icon);

        name.setText(mosqueInformation.getName());
        Element distanceMatrixElement = mosqueInformation.distanceMatrixElement;
        // Distance and duration are set only when the matrix element exists and its status is
        // "OK"; otherwise both views keep the text they already had.
        if (distanceMatrixElement != null && distanceMatrixElement.getStatus() != null && distanceMatrixElement.getStatus().equals("OK")) {
            distance.setText(distanceMatrixElement.getDistance().getText());
            // Prefers the traffic-aware duration, falls back to the plain duration, and shows "--"
            // when neither is present.
            duration.setText(distanceMatrixElement.getDurationInTraffic() == null ?
                    (distanceMatrixElement.getDuration() == null ? "--" : distanceMatrixElement.getDuration().getText())
                    : distanceMatrixElement.getDurationInTraffic().getText()
            );
        }

        // Walking and driving each set their own icon; any other mode leaves the image view as it
        // was.
        switch (PreferenceUtility.open(context).getNavigationMode()) {
            case walking:
                travelModeImageView.setImageResource(R.mipmap.ic_walking);
                break;
            case driving:
                travelModeImageView.setImageResource(R.mipmap.ic_driving);
                break;
            default:
                break;
        }

        String _address = mosqueInformation.nearbyPlacesSearchResult.getVicinity();
        // The address row is hidden when the vicinity is null or empty; the text is set to "" for
        // null so a refresh does not leave an older address showing.
        addressLayout.setVisibility(
                _address != null && !_address.isEmpty() ?
                        View.VISIBLE : View.GONE
        );
        address.setText(_address == null ? "" : _address);

        String _phone = mosqueInformation.nearbyPlacesSearchResult.getFormatted_phone_number();
        // The phone row follows the same rule as the address row.
        phoneLayout.setVisibility(
                _phone != null && !_phone.isEmpty() ?
                        View.VISIBLE : View.GONE
        );
        phone.setText(_phone == null ? "" : _phone);


        // Fills the static_map_url format resource with the latitude and longitude as strings,
        // then "600", "400" and the web maps key, in that order; the resource decides where each
        // value goes.
        staticMapUrl = getString(R.string.static_map_url,
                String.valueOf(mosqueInformation.nearbyPlacesSearchResult.getGeometry().getLocation().getLat()),
                String.valueOf(mosqueInformation.nearbyPlacesSearchResult.getGeometry().getLocation().getLng()),
                String.valueOf("600"),
                String.valueOf("400"),
                getString(R.string.google_maps_key_web)
        );

        // Picasso loads the map image asynchronously into the map view.
        Picasso.with(context).load(staticMapUrl).into(map);

        List<Photo> photos = mosqueInformation.nearbyPlacesSearchResult.getPhotos();
        // Cleared before the visibility check, so a missing or empty photo list leaves no photos
        // from an earlier pass.
        galleryAdapter.clear();
        galleryLayout.setVisibility(
                photos != null && !(photos.size() == 0) ?
                        View.VISIBLE : View.GONE
        );

        if (photos != null && photos.size() > 0) {
            // The column count equals the photo count, up to three: 2 photos give a 2-column grid
            // in one row, and 7 photos give 3 columns in three rows.
            if (photos.size() < 3)
                galleryListView.setLayoutManager(new GridLayoutManager(context, photos.size(), GridLayoutManager.VERTICAL, false) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
            else
                galleryListView.setLayoutManager(new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });

            for (Photo photo : photos) {
                galleryAdapter.addItem(photo);
            }
        }


        List<Review> reviews = mosqueInformation.nearbyPlacesSearchResult.getReviews();
        reviewsAdapter.clear();
        reviewsLayout.setVisibility(
                reviews == null || reviews.size() == 0 ?
                        View.GONE : View.VISIBLE
        );

        // Null reviews leave the adapter empty, and the check above has already hidden the
        // section.
        if (reviews != null) {
            for (Review review : reviews) {
                reviewsAdapter.addItem(review);
            }
        }

        // The same rating feeds both the text (for example "4.5") and the bar, which takes it as a
        // float.
        rate.setText(String.valueOf(mosqueInformation.nearbyPlacesSearchResult.getRating()));
        ratingBar.setRating((float) mosqueInformation.nearbyPlacesSearchResult.getRating());
    }

}
