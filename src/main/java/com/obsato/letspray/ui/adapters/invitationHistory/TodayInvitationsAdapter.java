/*
 * Shows invitations from a Firebase-backed reactive list as timeline rows. Each row shows its
 * start time in 12-hour form and opens the details screen when tapped. The first row hides its top
 * view and the last row hides its bottom view. The inner holder adds a horizontal layout to the
 * inherited invitee list, and bindCommon on the parent holder fills the shared fields. Every added
 * item is reported to the callback passed in, while changes, removals and moves do nothing here.
 */
package com.obsato.letspray.ui.adapters.invitationHistory;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obsato.letspray.R;
import com.obsato.letspray.firebase.FirebaseModel;
import com.obsato.letspray.ui.activities.screen.InvitationDetailsActivity;

import durdinapps.rxfirebase2.RxFirebaseRecyclerAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TodayInvitationsAdapter extends
    RxFirebaseRecyclerAdapter<TodayInvitationsAdapter.Holder, FirebaseModel.Invitation> {


  private final Context context;

  /**
   * Formats a start of 14:05 as 02:05 PM in the device locale. One instance is reused for every
   * bind.
   */
  private SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
  private SimpleDateFormat amPmFormat = new SimpleDateFormat("a", Locale.getDefault());
  private InvitationsAdapter.onInvitationAdded onInvitationAdded;


  public TodayInvitationsAdapter(InvitationsAdapter.onInvitationAdded onInvitationAdded,
                                 Context context) {
    super(FirebaseModel.Invitation.class);
    this.onInvitationAdded = onInvitationAdded;
    this.context = context;

  }

  @Override
  public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Passing the parent with attach set to false lets the layout params resolve against the list
    // without adding the view twice.
    View view = LayoutInflater.from(context).inflate(R.layout.item_today_invitation, parent, false);
    Holder holder = new Holder(view);
    // The row fills the list's width and wraps its height, replacing the params taken from the
    // inflated layout.
    holder.itemView.setLayoutParams(
        new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
    return holder;
  }


  @Override
  public void onBindViewHolder(final Holder holder, int position) {
    final FirebaseModel.Invitation invitation = getItem(position);
    // Position 0 hides the top view and the last position hides the bottom view. With a count of
    // 1, position 0 is both first and last, so both views are hidden.
    if (position == 0)
      holder.topView.setVisibility(View.GONE);
    else
      holder.topView.setVisibility(View.VISIBLE);
    if (position == getItemCount() - 1)
      holder.bottomView.setVisibility(View.GONE);
    else
      holder.bottomView.setVisibility(View.VISIBLE);

    holder.bindCommon(invitation, context);

    Calendar calendar = Calendar.getInstance();
    // A null startDate makes Calendar.setTime throw.
    calendar.setTime(invitation.startDate);
    holder.time.setText(timeFormat.format(calendar.getTime()));

    // The tag holds the invitation id, so the click handler reads the id of the item bound most
    // recently to this recycled card.
    holder.cardItem.setTag(R.id.holder_position, invitation.id);
    holder.cardItem.setOnClickListener(view -> {
      Intent intent = new Intent(context, InvitationDetailsActivity.class);
      // The extra key is this literal string, so the details screen has to read the same literal.
      intent.putExtra("InvitationDetailsActivity.KEY_INVITATION_ID", (String) view.getTag(R.id.holder_position));
      context.startActivity(intent);

    });
  }


  @Override
  protected void itemAdded(FirebaseModel.Invitation item, String key, int position) {
    // Only additions reach the callback, and it receives no item, key or position.
    onInvitationAdded.setOnInvitationAdded();
  }

  @Override
  protected void itemChanged(FirebaseModel.Invitation oldItem, FirebaseModel.Invitation newItem, String
      key, int position) {

  }

  @Override
  protected void itemRemoved(FirebaseModel.Invitation item, String key, int position) {

  }

  @Override
  protected void itemMoved(FirebaseModel.Invitation item, String key, int fromPosition, int toPosition) {

  }

  class Holder extends AbstractInvitationHolderHolder {

    @BindView(R.id.topView)
    protected View topView;
    @BindView(R.id.bottomView)
    protected View bottomView;
    @BindView(R.id.time)
    protected AppCompatTextView time;
    public Holder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      // Each holder gets its own horizontal layout manager, since one layout manager cannot be
      // attached to more than one RecyclerView.
      inviteesRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager
          .HORIZONTAL, false));
    }
  }

}
