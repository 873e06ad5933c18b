/*
 * Lists the invitees of one invitation, each with a photo, a status icon and, optionally, a name,
 * phone and status text. Items reach the base RxFirebaseRecyclerAdapter through manageUser, which
 * AbstractInvitationHolderHolder feeds with the invitation's invitee child events. Each bound row
 * then opens its own stream of that user's child fields and updates single views as each field
 * arrives, changes or is removed. The row's subscription lives in the holder and is disposed on
 * rebind and on recycle.
 */
package com.obsato.letspray.ui.adapters.invitationHistory;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obsato.letspray.R;
import com.obsato.letspray.firebase.FirebaseModel;
import com.google.firebase.database.DataSnapshot;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import durdinapps.rxfirebase2.RxFirebaseChildEvent;
import durdinapps.rxfirebase2.RxFirebaseRecyclerAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class InviteesAdapter extends RxFirebaseRecyclerAdapter<InviteesAdapter.Holder, FirebaseModel.Invitee> {
    private final Context context;
    /**
     * isInfoVisible shows or hides the three text views, and isHorizontal picks the layout and
     * width. AbstractInvitationHolderHolder passes true and false.
     */
    private boolean isInfoVisible, isHorizontal;

    public InviteesAdapter(Context context, boolean isInfoVisible, boolean isHorizontal) {
        super(FirebaseModel.Invitee.class);
        this.context = context;
        this.isInfoVisible = isInfoVisible;
        this.isHorizontal = isHorizontal;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Horizontal mode uses item_invitee2 at full width. Otherwise it uses item_invitee with a
        // width taken from the content.
        View view = isHorizontal ? LayoutInflater.from(context).inflate(R.layout.item_invitee2, parent, false) : LayoutInflater.from(context).inflate(R.layout.item_invitee, parent, false);
        Holder holder = new Holder(view);
        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(isHorizontal ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {

        final FirebaseModel.Invitee invitee = getItem(position);

        holder.name.setVisibility(isInfoVisible ? View.VISIBLE : View.GONE);
        holder.phone.setVisibility(isInfoVisible ? View.VISIBLE : View.GONE);
        holder.statusTextView.setVisibility(isInfoVisible ? View.VISIBLE : View.GONE);

        // The status stored on the invitee shows first. A later inviteeState event from the user
        // stream replaces it.
        holder.bindStatus(invitee.inviteeState);

        // Each bind replaces the row's subscription, so a recycled row gets updates of its new
        // user only.
        if (holder.userDisposable != null) holder.userDisposable.dispose();
        // Events are delivered on the main thread, so bindUser may touch the views.
        holder.userDisposable = FirebaseModel.InvitationApi.getUserFromInvitee(invitee.id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(rxFirebaseChildEvent -> bindUser(rxFirebaseChildEvent, holder));

    }

    @Override
    public void onViewRecycled(Holder holder) {
        // A row put aside stops listening to its user.
        if (holder.userDisposable != null) holder.userDisposable.dispose();
    }

    /**
     * Updates one view per event, chosen by the child key. Unknown keys and a null event change
     * nothing. For phone, name and image, a REMOVED event clears the view, and any other event
     * type writes the new value.
     */
    private void bindUser(@Nullable RxFirebaseChildEvent<DataSnapshot> rxFirebaseChildEvent, Holder holder) {
        if (rxFirebaseChildEvent != null) {
            final RxFirebaseChildEvent.EventType eventType = rxFirebaseChildEvent.getEventType();
            switch (rxFirebaseChildEvent.getKey()) {

                case "phone":
                    if (eventType != RxFirebaseChildEvent.EventType.REMOVED) {
                        String phone = (String) rxFirebaseChildEvent.getValue().getValue();
                        holder.phone.setText(phone);
                    } else {
                        holder.phone.setText("");
                    }
                    break;
                case "name":
                    if (eventType != RxFirebaseChildEvent.EventType.REMOVED) {
                        String name = (String) rxFirebaseChildEvent.getValue().getValue();
                        holder.name.setText(name);
                    } else {
                        holder.name.setText("");
                    }
                    break;
                case "inviteeState":
                    // The state value is read into the enum and shown through bindStatus.
                    FirebaseModel.INVITATION_INVITEE_STATE inviteeState = rxFirebaseChildEvent.getValue().getValue(FirebaseModel.INVITATION_INVITEE_STATE.class);
                    holder.bindStatus(inviteeState);
                    break;

                case "image":
                    if (eventType != RxFirebaseChildEvent.EventType.REMOVED) {
                        String image = (String) rxFirebaseChildEvent.getValue().getValue();
                        Picasso.with(context).load(image).placeholder(R.mipmap.default_user).error(R.mipmap.default_user).into(holder.profileImage);
                    } else {
                        // Resource id 0 clears the image.
                        holder.profileImage.setImageResource(0);
                    }
                    break;
            }
        }
    }

    /**
     * Each child event goes to the base adapter's manageChildItem, which applies it to the
     * adapter's items.
     */
    public void manageUser(RxFirebaseChildEvent<DataSnapshot> rxFirebaseChildEvent) {
        manageChildItem(rxFirebaseChildEvent);
    }

    @Override
    protected void itemAdded(FirebaseModel.Invitee item, String key, int position) {

    }

    @Override
    protected void itemChanged(FirebaseModel.Invitee oldItem, FirebaseModel.Invitee newItem, String key, int position) {

    }

    @Override
    protected void itemRemoved(FirebaseModel.Invitee item, String key, int position) {

    }

    @Override
    protected void itemMoved(FirebaseModel.Invitee item, String key, int fromPosition, int toPosition) {

    }

    class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.adminImage)
        CircleImageView profileImage;
        @BindView(R.id.statusImage)
        CircleImageView statusImage;
        @BindView(R.id.title)
        AppCompatTextView name;
        @BindView(R.id.subTitle)
        AppCompatTextView phone;
        @BindView(R.id.status)
        AppCompatTextView statusTextView;


        /**
         * The latest state this row shows.
         */
        FirebaseModel.INVITATION_INVITEE_STATE inviteeState;
        /**
         * Subscription to this row's user fields. onBindViewHolder and onViewRecycled dispose it.
         */
        Disposable userDisposable;

        public Holder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        /**
         * Stores the state, then shows the text and icon resource ids that the state provides.
         */
        public void bindStatus(FirebaseModel.INVITATION_INVITEE_STATE inviteeState) {
            this.inviteeState = inviteeState;
            statusTextView.setText(inviteeState.getTextResId());
            statusImage.setImageResource(inviteeState.getImgResId());
        }
    }
}
