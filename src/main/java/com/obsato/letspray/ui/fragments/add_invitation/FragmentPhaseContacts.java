/*
 * Contact selection step of a stepper used to add or edit an invitation. Loading starts only once
 * the fragment is both started and visible, and it runs only once. It fills a list adapter from
 * the contact cache. When an invitation is set, it also streams that invitation's invitees from
 * Firebase, so contacts whose phone number matches an invitee come up selected with that invitee's
 * state. Contacts pushed on the event bus join the same adapter, and the last one stops the
 * spinner and re-enables the hosting activity's button. getSelectedContacts reads the chosen
 * contacts back.
 */
package com.obsato.letspray.ui.fragments.add_invitation;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obsato.letspray.R;
import com.obsato.letspray.config.CacheConfig;
import com.obsato.letspray.config.Utility;
import com.obsato.letspray.firebase.FirebaseModel;
import com.obsato.letspray.ui.activities.screen.AddInvitationActivity;
import com.obsato.letspray.ui.activities.screen.EditInvitationActivity;
import com.obsato.letspray.ui.adapters.contacts.ContactsAdapter;
import com.obsato.letspray.ui.fragments.contacts.BaseContacts;
import com.google.firebase.database.DataSnapshot;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import durdinapps.rxfirebase2.RxFirebaseChildEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class FragmentPhaseContacts extends BaseContacts
        implements BlockingStep, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.listView)
    FastScrollRecyclerView listView;
    ContactsAdapter adapter;
    /**
     * Set in onStart and never cleared here; together with isVisible it gates the one-time call to
     * setupContacts.
     */
    boolean isStart;
    boolean isVisible;
    /**
     * Prevents a second load, since both onStart and setUserVisibleHint can meet the
     * started-and-visible condition.
     */
    boolean isDataLoaded = false;
    /**
     * Invitees of the invitation being edited, filled by manageUser; it stays empty when no
     * invitation is set, so no contact is pre-selected.
     */
    List<FirebaseModel.Invitee> editSelectedContacts = new ArrayList<>();
    private CacheConfig cacheConfig;
    private FirebaseModel.Invitation invitation;
    private Disposable inviteesDisposable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phase_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }


    @Override
    public void onStart() {
        super.onStart();
        isStart = true;
        if (isStart && isVisible && !isDataLoaded) {
            setupContacts();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for Contact events pushed by the refresh service, until onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Ends the invitee stream so its events no longer reach the adapter once the fragment is
        // gone.
        if (inviteesDisposable != null)
            inviteesDisposable.dispose();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // setUserVisibleHint can arrive before or after onStart, so the same check sits in both
        // places.
        if (isStart && isVisible && !isDataLoaded) {
            setupContacts();
        }
    }

    private void setupContacts() {
        cacheConfig = CacheConfig.create(getContext());
        isDataLoaded = true;
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout.setOnRefreshListener(this);

        adapter = new ContactsAdapter(this);
        adapter.shouldShowFooters(false);
        adapter.shouldShowHeadersForEmptySections(false);
        listView.setAdapter(adapter);
        // Posted to run after pending layout on the UI thread; the spinner appears only if the
        // list is still empty by then.
        refreshLayout.post(() -> {
            if (adapter.getItemCount() == 0)
                refreshLayout.setRefreshing(true);
        });
        // The cache is read one second later, after initializeEditForm has already started the
        // invitee stream. Invitees that arrive within that second are applied as the contacts are
        // added, and later ones are applied by checkEnableContacts.
        refreshLayout.postDelayed(this::getCachedData, 1000);
        initializeEditForm();

    }

    private void initializeEditForm() {
        // With no invitation set through setInvitation, no invitees are loaded and nothing is
        // pre-selected.
        if (invitation == null)
            return;
        inviteesDisposable = FirebaseModel.InvitationApi.getInviteesByInvitationId(invitation.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::manageUser, e -> Timber.e("onError: ", e));
    }

    private void getCachedData() {
        // Two cache reads feed the same adapter. Only the one requested with true is matched
        // against the invitees, and only that one calls startRefreshService when it comes back
        // empty.
        cacheConfig.getContactsListData(true)
                .subscribe(contactList -> {
                    for (Contact contact : contactList) {
                        FirebaseModel.INVITATION_INVITEE_STATE state = FirebaseModel.INVITATION_INVITEE_STATE.IGNORE;
                        boolean isFounded = false;
                        for (FirebaseModel.Invitee iv : editSelectedContacts) {
                            // A contact matches when its phone number equals an invitee's id. For
                            // example, a contact with the same number as an invitee's id is shown
                            // selected with that invitee's inviteeState, while unmatched contacts
                            // are left unchanged.
                            if (iv.id.equals(contact.getPhoneNumber())) {
                                state = iv.inviteeState;
                                isFounded = true;
                                break;
                            }
                        }
                        if (isFounded) {
                            contact.setSelected(true);
                            contact.setState(state);
                        }

                        adapter.addContact(contact);
                    }
                    // A non-empty list ends the spinner; an empty one leaves it running until the
                    // event bus delivers the last refreshed contact.
                    if (contactList.size() > 0)
                        refreshLayout.setRefreshing(false);
                    else
                        startRefreshService();
                });
        cacheConfig.getContactsListData(false)
                .subscribe(contactList -> {
                    for (Contact contact : contactList) {
                        adapter.addContact(contact);
                    }
                    if (contactList.size() > 0)
                        refreshLayout.setRefreshing(false);
                });
    }

    /**
     * Handles each child event of the invitee stream. Only additions are stored, but every event
     * reruns the marking over the contacts already shown.
     */
    public void manageUser(RxFirebaseChildEvent<DataSnapshot> event) {
        if (event.getEventType().equals(RxFirebaseChildEvent.EventType.ADDED)) {
            final FirebaseModel.Invitee invitee = event.getValue().getValue(FirebaseModel.Invitee.class);
            editSelectedContacts.add(invitee);
        }
        checkEnableContacts();

    }

    private void checkEnableContacts() {
        // Covers contacts added to the adapter before this invitee arrived. Marking only ever
        // turns selection on and never clears it.
        final List<Contact> contacts = adapter.getEnabledArray();
        for (Contact contact : contacts) {
            FirebaseModel.INVITATION_INVITEE_STATE state = FirebaseModel.INVITATION_INVITEE_STATE.IGNORE;
            boolean isFounded = false;
            for (FirebaseModel.Invitee iv : editSelectedContacts) {
                if (iv.id.equals(contact.getPhoneNumber())) {
                    state = iv.inviteeState;
                    isFounded = true;
                    break;
                }
            }
            if (isFounded) {
                contact.setSelected(true);
                contact.setState(state);
            }
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Before setupContacts has run there is no adapter, so an empty set is returned.
     */
    public Set<Contact> getSelectedContacts() {
        return adapter != null ? adapter.getSelectedContacts() : new HashSet<Contact>();
    }

    //SwipeRefreshLayout.OnRefreshListener implementation method
    @Override
    public void onRefresh() {
        refreshContacts();
    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // Returning null makes the step always pass verification, so Next is never blocked.
        return null;
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        // Each navigation callback proceeds straight away, with nothing saved or checked first.
        callback.goToNextStep();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
        callback.complete();
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        callback.goToPrevStep();
    }

    public void sendInvitationLink(String link) {
        // The link is forwarded only to the two known host activities; under any other host it is
        // dropped.
        if (getActivity() instanceof AddInvitationActivity)
            ((AddInvitationActivity) getActivity()).sendInvitationLink(link);
        else if (getActivity() instanceof EditInvitationActivity)
            ((EditInvitationActivity) getActivity()).sendInvitationLink(link);
    }

    // Called when a contact is posted on the event bus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactsEvent(Contact event) {
        // Contacts from the bus get the same invitee matching as cached ones before they join the
        // adapter. If setupContacts has not yet created the adapter, the contact is dropped.
        FirebaseModel.INVITATION_INVITEE_STATE state = FirebaseModel.INVITATION_INVITEE_STATE.IGNORE;
        boolean isFounded = false;
        for (FirebaseModel.Invitee iv : editSelectedContacts) {
            if (iv.id.equals(event.getPhoneNumber())) {
                state = iv.inviteeState;
                isFounded = true;
                break;
            }
        }
        if (isFounded) {
            event.setSelected(true);
            event.setState(state);
        }
        if (adapter != null)
            adapter.addContact(event);

        Log.i("TAG_CONTACTS", "onContactsEvent");
        // isLast marks the end of a refresh. It ends the spinner started by refreshContacts or
        // setupContacts and makes the host's button clickable and enabled again, with its rotate
        // animation stopped.
        if (event.isLast) {
            refreshLayout.setRefreshing(false);
            if (getActivity() instanceof AddInvitationActivity) {
                ((AddInvitationActivity) getActivity()).button.setClickable(true);
                ((AddInvitationActivity) getActivity()).button.setEnabled(true);
                Utility.stopRotateAnimation(((AddInvitationActivity) getActivity()).button);
            } else if (getActivity() instanceof EditInvitationActivity) {
                ((EditInvitationActivity) getActivity()).button.setClickable(true);
                ((EditInvitationActivity) getActivity()).button.setEnabled(true);
                Utility.stopRotateAnimation(((EditInvitationActivity) getActivity()).button);
            }
        }
    }

    public void refreshContacts() {
        // The spinner stays on until a contact with isLast arrives through onContactsEvent.
        refreshLayout.setRefreshing(true);
        startRefreshService();

    }

    /**
     * Must be called before setupContacts runs, because initializeEditForm reads the invitation
     * only at that point.
     */
    public void setInvitation(FirebaseModel.Invitation invitation) {
        this.invitation = invitation;
    }
}
