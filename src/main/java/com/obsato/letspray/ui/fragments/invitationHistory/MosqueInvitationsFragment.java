/*
 * Shows a mosque's invitations in a RecyclerView, loading them from Firebase through UsersApi
 * streams and keeping the list live as child events arrive. onCreate reads the mosque id and
 * invitation type from the arguments, picks a child-event Flowable and a count Maybe for that
 * type, and subscribes to both. Both subscriptions wait on viewCreated, which onViewCreated
 * completes after it binds the views and builds the adapter. Child events go to the adapter's
 * manageChildItem, while the count result calls setOnInvitationAdded to hide the progress bar and
 * toggle the empty-state text. onDestroy disposes both subscriptions.
 */
package com.obsato.letspray.ui.fragments.invitationHistory;

import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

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
 * This is a {@link Fragment} that show mosque invitations information.
 */
public class MosqueInvitationsFragment extends Fragment implements InvitationsAdapter.onInvitationAdded {
    /**
     * The same key is used to write in newInstance and to read in onCreate, so the two must stay
     * identical.
     */
    private static final String KEY_MOSQUE_ID ="UserInvitationHistoryFragment.MOSQUE";
    private static final String KEY_INVITATION_TYPE ="invitationHistory.UserInvitationHistoryFragment.KEY_INVITATION_TYPE";
    @BindView(R.id.listView)
    RecyclerView listView;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    @BindView(R.id.error)
    AppCompatTextView error;
    /**
     * Created once in setupViews and reused when the view is recreated, because setupViews builds
     * it only while it is null. The raw base type holds either TodayInvitationsAdapter or
     * InvitationsAdapter.
     */
    RxFirebaseRecyclerAdapter adapter;
    /**
     * Set from the arguments in onCreate. setupViews later uses it to choose the empty-state text
     * and the adapter class.
     */
    protected InvitationFragmentBuilder.INVITATION_TYPE invitationType;
    /**
     * Completes in onViewCreated, once the views and the adapter exist; the queries subscribed in
     * onCreate start only then.
     */
    private final CompletableSubject viewCreated = CompletableSubject.create();
    /**
     * Collects the two query subscriptions from onCreate so that onDestroy can cancel both in one
     * call.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The id and type live in the arguments Bundle rather than in fields, so they survive when the
     * system recreates the fragment.
     */
    public static MosqueInvitationsFragment newInstance(@NonNull String mosqueId , @NonNull INVITATION_TYPE invitationType) {

        MosqueInvitationsFragment fragment = new MosqueInvitationsFragment();
        Bundle b = new Bundle();
        b.putString(KEY_MOSQUE_ID, mosqueId);
        b.putSerializable(KEY_INVITATION_TYPE,invitationType);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        String mosqueID = b.getString(KEY_MOSQUE_ID);
        // A missing id fails here, before any query is built.
        if (mosqueID ==null){
            throw new IllegalArgumentException("KEY_MOSQUE_ID must be supplied");
        }
        // A null type makes the switch below throw NullPointerException.
        invitationType =(INVITATION_TYPE) b.getSerializable(KEY_INVITATION_TYPE);
        Flowable<RxFirebaseChildEvent<DataSnapshot>> flowable;
        Maybe<DataSnapshot> count;
        switch (invitationType){
            case MOSQUE_TODAY:{
                // The start of the window is the current instant, not the start of the day. At
                // 14:37:20, for example, the query covers 14:37:20 up to the next midnight.
                Calendar calendar = Calendar.getInstance();
                Calendar calendarAfterOneDay = Calendar.getInstance();
                // The end is the coming midnight: at 14:37:20 on the 5th it is 00:00:00 on the 6th.
                calendarAfterOneDay.set(Calendar.HOUR_OF_DAY,0);
                calendarAfterOneDay.set(Calendar.MINUTE,0);
                calendarAfterOneDay.set(Calendar.SECOND,0);
                calendarAfterOneDay.set(Calendar.MILLISECOND,0);
                calendarAfterOneDay.add(Calendar.DAY_OF_MONTH,1);
                flowable = UsersApi.getMosqueInvitationsFilteredByDate
                        (mosqueID,calendar,calendarAfterOneDay);
                count= UsersApi.checkCountMosqueInvitationsFilteredByDate(mosqueID,calendar,calendarAfterOneDay);
                break;
            }
            // MOSQUE_ALL and MOSQUE_ARCHIVED share one query. The boolean passed to it is true
            // only for MOSQUE_ARCHIVED.
            case MOSQUE_ALL:
            case MOSQUE_ARCHIVED:{
                flowable = UsersApi.getMosqueInvitations
                        (mosqueID,invitationType==INVITATION_TYPE.MOSQUE_ARCHIVED);
                count = UsersApi.checkCountMosqueInvitations
                        (mosqueID,invitationType==INVITATION_TYPE.MOSQUE_ARCHIVED);
                break;
            }
            // Every USER_ constant reaches this branch and throws.
            default:
                throw new IllegalArgumentException("invitationType must be MOSQUE_TODAY or MOSQUE_ALL");
        }

        // This subscription is made in onCreate, before the views and adapter exist, so it is
        // delayed until onViewCreated has set them up; it is disposed in onDestroy.
        disposables.add(flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .delaySubscription(viewCreated.toFlowable())
                .subscribe(
                        dataSnapshotRxFirebaseChildEvent -> adapter.manageChildItem(dataSnapshotRxFirebaseChildEvent)
                        ,e -> Timber.e("onError: ",e)
                        ));

        // Success, completion and failure all hide the progress bar. onComplete covers the empty
        // case, so the empty-state text still appears when there are no results.
        disposables.add(count.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .delaySubscription(viewCreated.toFlowable()).subscribe(
                dataSnapshot -> setOnInvitationAdded()
                ,e -> {
                    Timber.e("onError: ",e);
                    setOnInvitationAdded();
                }
                ,this::setOnInvitationAdded));




    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With attachToRoot set to false, the container only supplies layout parameters, and the
        // fragment manager attaches the view itself.
        return inflater.inflate(R.layout.fragment_invitations,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before setupViews, which reads listView and error.
        ButterKnife.bind(this,view);
        // In right-to-left layouts, rotating the view 180 degrees around the Y axis mirrors the
        // whole view horizontally.
        if (getResources().getBoolean(R.bool.isRtl)){
            view.setRotationY(180);
        }
        setupViews();
        // Completing only after setupViews ensures the adapter is non-null when the first child
        // event or count result arrives. A CompletableSubject completes only once, so a later call
        // after the view is recreated has no effect.
        viewCreated.onComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both Firebase subscriptions. A disposed CompositeDisposable also disposes
        // anything added to it afterwards.
        disposables.dispose();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Runs when the system signals low memory.
        clearPicassoCache();
    }

    /**
     * Picasso allows only one call to setSingletonInstance, and it throws once the singleton
     * already exists. That includes a second low-memory event or any earlier use of Picasso.with:
     * then the new instance is shut down again and the singleton's cache is left as it is.
     */
    private void clearPicassoCache() {
        Picasso.Builder builder = new Picasso.Builder(getContext());
        LruCache cache = new LruCache(getContext());
        builder.memoryCache(cache);
        Picasso picasso = builder.build();
        try {
            Picasso.setSingletonInstance(picasso);
        } catch (IllegalStateException alreadySet) {
            picasso.shutdown();
        }
        // The new cache is cleared whether or not the new instance became the singleton.
        cache.clear();
    }

    private void setupViews() {
        if (invitationType==INVITATION_TYPE.MOSQUE_TODAY){
            error.setText(R.string.no_today_invitations_in_this_mosque);
        }else if (invitationType==INVITATION_TYPE.MOSQUE_ALL){
            error.setText(R.string.no_invitations_in_this_mosque);
        }else if (invitationType==INVITATION_TYPE.MOSQUE_ARCHIVED){
            error.setText(R.string.no_invitations_archived);
        }
        // Vertical and not reversed, so items appear top to bottom in adapter order.
        listView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        // Reusing an existing adapter keeps the items already received when only the view is
        // recreated.
        if (adapter ==null){
            // MOSQUE_TODAY uses TodayInvitationsAdapter, while MOSQUE_ALL and MOSQUE_ARCHIVED use
            // InvitationsAdapter. The two constructors take their arguments in opposite order.
            if (invitationType==INVITATION_TYPE.MOSQUE_TODAY){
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
        error.setVisibility(
                adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
