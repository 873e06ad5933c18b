/*
 * Shows a user's invitations in a RecyclerView, loaded from Firebase through UsersApi and updated
 * live by child events. onCreate reads the user id and type from the arguments and picks a
 * child-event Flowable and a count Maybe for today's, archived or current sent and received
 * invitations. Both subscriptions wait on viewCreated, which onViewCreated completes after it
 * binds the views and builds the adapter. Child events feed the adapter's manageChildItem, and the
 * count result calls setOnInvitationAdded to end loading and show or hide the empty-state text.
 * onDestroy disposes both.
 */
package com.obsato.letspray.ui.fragments.invitationHistory;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obsato.letspray.R;
import com.obsato.letspray.firebase.FirebaseModel.UsersApi;
import com.obsato.letspray.ui.adapters.invitationHistory.InvitationsAdapter;
import com.obsato.letspray.ui.adapters.invitationHistory.TodayInvitationsAdapter;
import com.obsato.letspray.ui.fragments.invitationHistory.InvitationFragmentBuilder.INVITATION_TYPE;
import com.google.firebase.database.DataSnapshot;

import durdinapps.rxfirebase2.RxFirebaseChildEvent;
import durdinapps.rxfirebase2.RxFirebaseRecyclerAdapter;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.CompletableSubject;

import java.util.Calendar;

import timber.log.Timber;

/**
 * This is a {@link Fragment} that show user invitations information.
 */
public class UserInvitationHistoryFragment extends Fragment implements InvitationsAdapter.onInvitationAdded{
     /**
      * Argument keys that newInstance writes and onCreate reads, so the two must stay identical.
      */
     private static final String KEY_USER_ID ="UserInvitationHistoryFragment.KEY_USER_ID";
    private static final String KEY_INVITATION_TYPE ="invitationHistory." +
            "UserInvitationHistoryFragment.KEY_INVITATION_TYPE";
    @BindView(R.id.listView)
    RecyclerView listView;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    @BindView(R.id.error)
    AppCompatTextView error;
    /**
     * Created once in setupViews while null and kept across view re-creation. It holds either
     * TodayInvitationsAdapter or InvitationsAdapter.
     */
    RxFirebaseRecyclerAdapter adapter;
    /**
     * Read from the arguments in onCreate. setupViews uses it for the empty-state text and the
     * choice of adapter.
     */
    protected InvitationFragmentBuilder.INVITATION_TYPE invitationType;
    /**
     * Completes in onViewCreated, once the views and the adapter exist; the queries subscribed in
     * onCreate start only then.
     */
    private final CompletableSubject viewCreated = CompletableSubject.create();
    /**
     * Holds the count and child-event subscriptions so that onDestroy can cancel both.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Both values go into the arguments Bundle, so they survive when the system recreates the
     * fragment.
     */
    public static UserInvitationHistoryFragment newInstance(String userID , INVITATION_TYPE invitationType) {

        UserInvitationHistoryFragment fragment = new UserInvitationHistoryFragment();
        Bundle b = new Bundle();
        b.putString(KEY_USER_ID, userID);
        b.putSerializable(KEY_INVITATION_TYPE,invitationType);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        String userID = b.getString(KEY_USER_ID);
        // A null type makes the switch below throw NullPointerException.
        invitationType =(INVITATION_TYPE) b.getSerializable(KEY_INVITATION_TYPE);
        Flowable<RxFirebaseChildEvent<DataSnapshot>> flowable;
        Maybe<DataSnapshot> count;
        switch (invitationType){
            case USER_TODAY:{
                // The window starts at the current instant. At 09:15:00, for example, the query
                // covers 09:15:00 up to the next midnight.
                Calendar calendar = Calendar.getInstance();
                Calendar calendarAfterOneDay = Calendar.getInstance();
                // The end is the coming midnight: at 09:15:00 it is 00:00:00 the next day.
                calendarAfterOneDay.set(Calendar.HOUR_OF_DAY,0);
                calendarAfterOneDay.set(Calendar.MINUTE,0);
                calendarAfterOneDay.set(Calendar.SECOND,0);
                calendarAfterOneDay.set(Calendar.MILLISECOND,0);
                calendarAfterOneDay.add(Calendar.DAY_OF_MONTH,1);
                flowable = UsersApi.getUserInvitationsFilteredByDate
                        (userID,calendar,calendarAfterOneDay);
                count= UsersApi.checkCountUserInvitationsFilteredByDate(userID,calendar,calendarAfterOneDay);
                break;
            }
            case USER_RECEIVINNG_ARCHIVED:
            case USER_SENDING_ARCHIVED:{
                // The second argument is true only for USER_SENDING_ARCHIVED, and the third
                // argument, true, selects archived invitations.
                flowable = UsersApi.getUserInvitationFlowable(userID,invitationType==INVITATION_TYPE.USER_SENDING_ARCHIVED,true);
                count = UsersApi.checkCountUserInvitationFlowable(userID,invitationType==INVITATION_TYPE.USER_SENDING_ARCHIVED,true);
                break;
            }
                // USER_SENDING and USER_RECEIVED arrive here with archived set to false. The
                // sending flag is true only for USER_SENDING.
                default:
            {
                flowable = UsersApi.getUserInvitationFlowable(userID,invitationType==INVITATION_TYPE.USER_SENDING,false);
                count = UsersApi.checkCountUserInvitationFlowable(userID,invitationType==INVITATION_TYPE.USER_SENDING,false);
                break;
            }
        }

        // Success, completion and failure all end loading. Completion without a value is the
        // empty result, and it shows the empty-state text.
        disposables.add(count.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .delaySubscription(viewCreated.toFlowable()).subscribe(
                dataSnapshot -> setOnInvitationAdded()
                ,e -> {
                    Timber.e("onError: ",e);
                    setOnInvitationAdded();
                }
                ,this::setOnInvitationAdded));




        // The stream is subscribed in onCreate, while the adapter is only created in setupViews
        // after the view exists, so the subscription waits for onViewCreated; it is disposed in
        // onDestroy.
        disposables.add(flowable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .delaySubscription(viewCreated.toFlowable())
                .subscribe(
                        dataSnapshotRxFirebaseChildEvent -> adapter.manageChildItem(dataSnapshotRxFirebaseChildEvent)
                        , e -> Timber.e("onError: ",e)
                ));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // With attachToRoot set to false, the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.fragment_invitations,container,false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before setupViews reads listView and error.
        ButterKnife.bind(this,view);

        // In right-to-left layouts, rotating 180 degrees around the Y axis mirrors the whole view.
        if (getResources().getBoolean(R.bool.isRtl)){
            view.setRotationY(180);
        }
        setupViews();
        // Completing only after setupViews ensures the adapter exists before any query result
        // reaches it. Later calls on the already completed subject have no effect.
        viewCreated.onComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both Firebase subscriptions made in onCreate.
        disposables.dispose();
    }

    private void setupViews() {
        // Both archived types fall through to the last branch and share one empty-state text.
        if (invitationType==INVITATION_TYPE.USER_TODAY){
            error.setText(R.string.no_user_activities);
        }else if (invitationType==INVITATION_TYPE.USER_RECEIVED){
            error.setText(R.string.no_user_received_invitations);
        }else if (invitationType==INVITATION_TYPE.USER_SENDING){
            error.setText(R.string.no_user_invitations_created);
        }else {
            error.setText(R.string.no_invitations_archived);
        }
        listView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        // Keeping an existing adapter preserves the items already received when only the view is
        // rebuilt.
        if (adapter ==null){
            // USER_TODAY uses TodayInvitationsAdapter, and every other type uses
            // InvitationsAdapter.
            if (invitationType==INVITATION_TYPE.USER_TODAY){
                adapter =new TodayInvitationsAdapter(this,getContext());
            }else {
                adapter=new InvitationsAdapter(getContext(),this);
            }
        }
        listView.setAdapter(adapter);
    }

    @Override
    public void setOnInvitationAdded() {
        progressBar.setVisibility(View.GONE);
        // Called on a count success, error or empty completion. The empty-state text stays visible
        // only while the adapter has zero items.
        error.setVisibility(adapter.getItemCount()==0?View.VISIBLE:View.GONE);
    }
}
