/*
 * Lists mosques chosen while placing an invitation on a map, each showing its name, distance and
 * travel time in traffic. A set owned by the caller decides which mosques are new. addItem appends
 * a mosque to the display list and emits it on the behavior subject only when the set accepts it.
 * notifyItems rebuilds the list from the set in sorted order. The item count is read from the set,
 * while rows are read from the list.
 */
package com.obsato.letspray.ui.adapters.map;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obsato.letspray.R;
import com.obsato.letspray.models.MosqueInformation;

import io.reactivex.subjects.BehaviorSubject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MosqueInformationOnAddInvitationMapAdapter extends
    RecyclerView.Adapter<MosqueInformationOnAddInvitationMapAdapter.Holder> {
  private Context context;
  private List<MosqueInformation> items = new LinkedList<>();
  private Set<MosqueInformation> array;

  private SimpleDateFormat dateFormat;

  /**
   * The set is kept by reference, so changes the caller makes to it show up in getItemCount.
   */
  public MosqueInformationOnAddInvitationMapAdapter(Context context, Set<MosqueInformation> array) {
    this.context = context;
    this.array = array;
    dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    // A behavior subject replays the latest added mosque to each new subscriber.
    behaviorSubject = BehaviorSubject.create();
  }

  public BehaviorSubject<MosqueInformation> getBehaviorSubject() {
    return behaviorSubject;
  }

  private BehaviorSubject<MosqueInformation> behaviorSubject;

  public void addItem(MosqueInformation item) {
    if (array == null)
      return;
    // Set.add returns false for a mosque the set already holds by equals, so a repeat is neither
    // emitted nor shown.
    if (array.add(item)) {
      behaviorSubject.onNext(item);
      items.add(item);
      // The new row goes at the end of the list, so the third accepted mosque is inserted at index
      // 2.
      notifyItemInserted(items.size() - 1);
    }
  }

  public List<MosqueInformation> getItems() {
    return items;
  }


  @Override
  public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_mosque_information_phase,
        parent, false);
    return new Holder(view);
  }


  @Override
  public void onBindViewHolder(Holder holder, int position) {
    MosqueInformation item = items.get(position);
    holder.placeName.setText(item.getName());
    holder.placeDistance.setText(item.distanceMatrixElement.getDistance().getText());
    // The distance matrix element, its distance and its traffic duration have to be non-null here,
    // or binding throws.
    holder.placeDuration.setText(item.distanceMatrixElement.getDurationInTraffic().getText());

  }

  @Override
  public int getItemCount() {
    return array == null ? 0 : array.size();
  }

  public void notifyItems() {
    if (items == null)
      items = new LinkedList<>();
    else
      items.clear();
    // The list is rebuilt from the set and sorted by the natural order of MosqueInformation, then
    // the whole list is redrawn. A null set leaves the list empty.
    if (array != null)
      items.addAll(array);
    Collections.sort(items);
    notifyDataSetChanged();
  }


  class Holder extends RecyclerView.ViewHolder {
    @BindView(R.id.placeName)
    AppCompatTextView placeName;
    @BindView(R.id.placeDistance)
    AppCompatTextView placeDistance;
    @BindView(R.id.placeDuration)
    AppCompatTextView placeDuration;

    public Holder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
