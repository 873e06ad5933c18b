/*
 * Binds one invitation into a card row: the sender's photo, name and phone, a title, an optional
 * notice, the invitee count and list, an edit/delete menu shown only to the sender, and the mosque
 * name. bindCommon runs these parts in turn. The invitee list and the mosque name arrive later
 * from Firebase streams that run on the io scheduler and deliver on the main thread. A holder
 * keeps one live subscription of each kind and disposes it on the next bind, so a reused row only
 * shows data for the invitation it holds now.
 */
package com.obsato.letspray.ui.adapters.invitationHistory;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.obsato.letspray.R;
import com.obsato.letspray.firebase.FirebaseModel;
import com.obsato.letspray.models.map.NearbyPlacesSearchResult;
import com.obsato.letspray.ui.activities.screen.EditInvitationActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import durdinapps.rxfirebase2.RxFirebaseChildEvent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;

/**
 * Base for invitation rows. A subclass must bind the views below before bindCommon is called, as
 * InvitationsAdapter.Holder does in its constructor.
 */
class AbstractInvitationHolderHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.adminProfile)
    CircleImageView profile;

    @BindView(R.id.name)
    AppCompatTextView name;

    @BindView(R.id.phone)
    AppCompatTextView phone;

    @BindView(R.id.title)
    AppCompatTextView title;

    @BindView(R.id.notice)
    AppCompatTextView notice;

    @BindView(R.id.inviteesCount)
    AppCompatTextView invitessCount;

    @BindView(R.id.inviteesRecyclerView)
    RecyclerView inviteesRecyclerView;

    @BindView(R.id.cardItem)
    LinearLayout cardItem;

    @BindView(R.id.inviteesLayout)
    LinearLayout inviteesLayout;

    @BindView(R.id.adminLayout)
    LinearLayout adminLayout;

    @BindView(R.id.more)
    ImageButton moreButton;

    @BindView(R.id.mosqueName)
    AppCompatTextView mosqueName;

    /**
     * One subscription per stream per holder. The next bind replaces each one, so they never stack
     * up.
     */
    private Disposable inviteesDisposable, mosqueDisposable;

    AbstractInvitationHolderHolder(View v) {
        super(v);
    }


    private void bindSender(@NonNull FirebaseModel.Invitation invitation) {
        // Picasso shows default_user while the photo loads, and also if it fails to load.
        Picasso.with(profile.getContext()).load(invitation.senderData.photo).placeholder(R.mipmap.default_user).error(R.mipmap.default_user).into(profile);
        name.setText(invitation.senderData.name);
        phone.setText(invitation.senderData.phone);
    }

    private void bindTitle(@NonNull FirebaseModel.Invitation invitation, @NonNull Context context) {
        // Prayer invitations take their title from the pray value, resolved against the app's
        // resources. Other types use the free-text title.
        if (invitation.invitationType.equals(FirebaseModel.INVITATION_TYPE.PRAY))
            title.setText(invitation.pray.getName(context.getResources()));
        else title.setText(invitation.title);
    }

    private void bindNotice(@Nullable String invitationNotice) {
        if (notice != null) {
            notice.setText(invitationNotice);
            // An empty or null notice hides the line instead of leaving a blank gap.
            notice.setVisibility(TextUtils.isEmpty(invitationNotice) ? View.GONE : View.VISIBLE);
        }
    }

    private void bindInvitees(@NonNull FirebaseModel.Invitation invitation, @NonNull Context context) {
        // The count picks the plural form and is also the number put into it, so a count of 1 and
        // a count of 3 can read with different wording.
        invitessCount.setText(context.getResources().getQuantityString(R.plurals.invitees_count, invitation.inviteesCount, invitation.inviteesCount));
        setupInvitees(this, invitation, context);
    }

    /**
     * A fresh adapter and subscription are made on every bind; the earlier subscription is
     * disposed, so it no longer feeds the old adapter.
     */
    private void setupInvitees(AbstractInvitationHolderHolder holder, @NonNull FirebaseModel.Invitation invitation, @NonNull Context context) {
        holder.inviteesLayout.setVisibility(View.VISIBLE);
        InviteesAdapter inviteesAdapter = new InviteesAdapter(context, true, false);
        holder.inviteesRecyclerView.setAdapter(inviteesAdapter);
        Flowable<RxFirebaseChildEvent<DataSnapshot>> flowable = FirebaseModel.InvitationApi.getInviteesByInvitationId(invitation.id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        if (holder.inviteesDisposable != null) holder.inviteesDisposable.dispose();
        holder.inviteesDisposable = flowable.subscribe(event -> inviteesAdapter.manageUser(event));
    }

    private void bindMore(FirebaseModel.Invitation invitation, Context context) {
        String phone = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
        // The more button shows only when the sender's phone equals the signed-in user's phone
        // number, so only the sender can edit or delete.
        boolean isCurrentSender = invitation.senderData.phone.equals(phone);
        moreButton.setVisibility(isCurrentSender ? View.VISIBLE : View.GONE);
        moreButton.setOnClickListener(v -> {
            PopupMenu popupMenu = new PopupMenu(context, v);
            popupMenu.inflate(R.menu.menu_more);
            popupMenu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.edit:
                        // Edit hands the whole invitation to EditInvitationActivity as a JSON
                        // string under KEY_INVITATION_INFORMATION. The receiving side must parse
                        // it back into the same type.
                        Type type = new TypeToken<FirebaseModel.Invitation>() {
                        }.getType();
                        Gson gson = new Gson();
                        String invitationJson = gson.toJson(invitation, type);
                        Intent intent = new Intent(context, EditInvitationActivity.class);
                        intent.putExtra("KEY_INVITATION_INFORMATION", invitationJson);
                        context.startActivity(intent);
                        break;
                    case R.id.delete:
                        // Delete acts at once, with no confirmation step.
                        FirebaseModel.InvitationApi.deleteInvitation(invitation);
                        break;
                }
                return false;
            });
            popupMenu.show();
        });
    }

    private void bindMosque(FirebaseModel.Invitation invitation) {
        // The earlier invitation's lookup is disposed, so its mosque cannot reach this holder.
        if (mosqueDisposable != null) mosqueDisposable.dispose();
        mosqueDisposable = FirebaseModel.InvitationApi.getMosqueInformationByInvitationID(invitation.id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::manageMosque);
    }

    private void manageMosque(DataSnapshot dataSnapshot) {
        // The snapshot is mapped onto NearbyPlacesSearchResult, and only its name is used.
        NearbyPlacesSearchResult result = dataSnapshot.getValue(NearbyPlacesSearchResult.class);
        bindMosque(result);
    }

    private void bindMosque(NearbyPlacesSearchResult result) {
        String placeName = result.getName();
        // A null or empty name hides the view. A null name is written as "" so the view keeps no
        // stale name from an earlier invitation.
        mosqueName.setVisibility(TextUtils.isEmpty(placeName) ? View.GONE : View.VISIBLE);
        mosqueName.setText(placeName == null ? "" : placeName);
    }

    /**
     * Call after the views are bound. Each call refreshes every part and restarts the invitee and
     * mosque streams for this invitation.
     */
    void bindCommon(@NonNull FirebaseModel.Invitation invitation, @NonNull Context context) {
        bindSender(invitation);
        bindTitle(invitation, context);
        bindNotice(invitation.notice);
        bindInvitees(invitation, context);
        bindMore(invitation, context);
        bindMosque(invitation);
    }
}
