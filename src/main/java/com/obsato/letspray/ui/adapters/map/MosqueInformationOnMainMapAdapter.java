/*
 * Shows nearby mosques on the main map as cards with an icon, name, address, phone number and
 * rating, and reports taps by position to an optional listener. The list passed in is used by
 * reference: the caller changes it, then calls notifyItems to redraw. clear empties that same
 * shared list. An address or phone number that is missing or empty in the place search result
 * hides its row.
 */
package com.obsato.letspray.ui.adapters.map;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obsato.letspray.R;
import com.obsato.letspray.models.MosqueInformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MosqueInformationOnMainMapAdapter extends
    RecyclerView.Adapter<MosqueInformationOnMainMapAdapter.Holder> {
  private Context context;
  /**
   * The constructor replaces this empty list with the caller's list, which may be null, in which
   * case getItemCount reports zero.
   */
  private List<MosqueInformation> items = new ArrayList<>();

  private OnItemClick onItemClick;

  public MosqueInformationOnMainMapAdapter(Context context, List<MosqueInformation> items,
                                           OnItemClick onItemClick) {
    this.context = context;
    this.items = items;
    this.onItemClick = onItemClick;
  }


  public void notifyItems() {
    // Redraws every row, since the adapter is not told which items the caller changed.
    notifyDataSetChanged();
  }

  public List<MosqueInformation> getItems() {
    return items;
  }


  @Override
  public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_mosque_information_2,
        parent, false);
    Holder holder = new Holder(view);
    holder.itemView.setLayoutParams(
        new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
    return holder;
  }


  @Override
  public void onBindViewHolder(Holder holder, int position) {
    MosqueInformation mosque = items.get(position);
    // A null entry returns early, so the recycled row keeps whatever it showed before.
    if (mosque == null)
      return;
    // Picasso loads the icon URL asynchronously and cancels any earlier request for this ImageView
    // when the row is bound again.
    Picasso.with(context).load(mosque.nearbyPlacesSearchResult.getIcon()).into(holder.icon);

    holder.name.setText(mosque.getName());
    String vicinity = mosque.nearbyPlacesSearchResult.getVicinity();
    // Null and empty both hide the address row. The text is still set, so a recycled row drops its
    // old address.
    holder.addressLayout.setVisibility(vicinity == null || vicinity.isEmpty() ?
        View.GONE : View.VISIBLE);
    holder.address.setText(vicinity == null ? "" : vicinity);
    String phone = mosque.nearbyPlacesSearchResult.getFormatted_phone_number();
    holder.phoneLayout.setVisibility(phone == null || phone.isEmpty() ?
        View.GONE : View.VISIBLE);
    holder.phone.setText(phone == null ? "" : phone);
    // The numeric rating is shown both as text, for example 4.5, and on the rating bar.
    holder.rate.setText(String.valueOf(mosque.nearbyPlacesSearchResult.getRating()));
    holder.ratingBar.setRating((float) mosque.nearbyPlacesSearchResult.getRating());

    // The tag holds the position at bind time, and the click handler casts it back to Integer for
    // the listener.
    holder.item.setTag(R.id.holder_position, position);
    holder.item.setOnClickListener(c -> {
      if (onItemClick != null) {
        onItemClick.setOnItemClick((Integer) c.getTag(R.id.holder_position));
      }
    });
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  public void clear() {
    // A null list is left unchanged, but the views are still refreshed.
    if (items != null)
      items.clear();
    notifyDataSetChanged();
  }

  /**
   * Receives the list position of the tapped card.
   */
  public interface OnItemClick {
    void setOnItemClick(int position);
  }

  class Holder extends RecyclerView.ViewHolder {

    @BindView(R.id.name)
    AppCompatTextView name;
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
    @BindView(R.id.phone_layout)
    LinearLayout phoneLayout;
    @BindView(R.id.address_layout)
    LinearLayout addressLayout;
    @BindView(R.id.item)
    CardView item;

    public Holder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
