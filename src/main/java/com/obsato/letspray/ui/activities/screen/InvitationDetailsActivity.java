/*
 * Shows one invitation, whose id must come in the intent, and keeps it live from Firebase.
 * onCreate opens four streams: invitees, invitation fields, sender fields and the mosque record.
 * Their events arrive on the main thread and are dispatched by child key into the views. The
 * sender's phone decides whether the signed-in user is the admin, which swaps the own-status card
 * for the running/archived control and picks which status path is then watched. startDate,
 * endDate, isRunning and toDate are shared by the invitation handler and the countdown, which
 * counts to the start, then to the end, and archives the invitation when it finds the end already
 * past.
 */
package com.obsato.letspray.ui.activities.screen;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ToggleGroup;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obsato.letspray.R;
import com.obsato.letspray.config.Utility;
import com.obsato.letspray.config.prayer.Dates;
import com.obsato.letspray.config.prayer.HGDate;
import com.obsato.letspray.config.prayer.PrayerTimes;
import com.obsato.letspray.firebase.FirebaseModel;
import com.obsato.letspray.firebase.service.MyFirebaseMessagingService;
import com.obsato.letspray.models.map.NearbyPlacesSearchResult;
import com.obsato.letspray.ui.adapters.invitationHistory.InviteesAdapter;
import com.obsato.letspray.ui.custom.ProgressBar.ArcProgress;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import durdinapps.rxfirebase2.RxFirebaseChildEvent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Nothing is restored from savedInstanceState; every view is refilled from the streams each time
 * the screen is created.
 */
public class InvitationDetailsActivity extends AppCompatActivity {
    /**
     * Intent extra holding the invitation id; onCreate throws IllegalStateException when it is
     * absent, so every caller must supply it.
     */
    public static final String KEY_INVITATION_ID = "InvitationDetailsActivity.KEY_INVITATION_ID";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.notice)
    AppCompatTextView notice;
    @BindView(R.id.listView)
    RecyclerView recyclerView;
    @BindView(R.id.image)
    CircleImageView adminImage;
    @BindView(R.id.name)
    AppCompatTextView name;
    @BindView(R.id.phone)
    AppCompatTextView phone;
    @BindView(R.id.bottom_card_invitee_state)
    CardView bottomInviteeStateCard;
    @BindView(R.id.map_image)
    ImageView mapImageView;
    @BindView(R.id.placeName)
    AppCompatTextView placeName;
    @BindView(R.id.address)
    AppCompatTextView mosqueAddress;
    @BindView(R.id.mosque_phone)
    AppCompatTextView mosquePhone;
    @BindView(R.id.address_layout)
    LinearLayout mosqueAddressLayout;
    @BindView(R.id.phone_layout)
    LinearLayout mosquePhoneLayout;
    @BindView(R.id.stateText)
    AppCompatTextView stateText;
    @BindView(R.id.stateImage)
    ImageView stateImage;
    @BindView(R.id.changeStatus)
    LinearLayout stateCardView;
    @BindView(R.id.invitation_state_group)
    ToggleGroup invitationStates;
    @BindView(R.id.progress)
    ArcProgress progress;

    @BindView(R.id.title)
    AppCompatTextView title;
    @BindView(R.id.date1)
    AppCompatTextView date1;
    @BindView(R.id.date2)
    AppCompatTextView date2;
    @BindView(R.id.status)
    AppCompatTextView status;
    @BindView(R.id.status_image)
    ImageView statusImage;
    @BindView(R.id.remainTxt)
    AppCompatTextView remainText;
    @BindView(R.id.disableView)
    View disableView;

    @BindView(R.id.adminChangeStateLayout)
    LinearLayout adminChangeStateLayout;
    @BindView(R.id.adminChangeState)
    LinearLayout adminChangeState;

    /**
     * Kept as fields so their own item callbacks can dismiss them after acting on a choice.
     */
    private MaterialDialog statesDialog, invitationStateDialog;
    /**
     * startDate and endDate mirror the invitation's fields; toDate is the target of the running
     * countdown and is compared with both to pick the "to start" or "to end" text.
     */
    private Date startDate, endDate, toDate;
    private CountDownTimer counterDown;
    /**
     * Collects every stream subscription so onDestroy can release them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Pads each countdown unit to two digits, so 5 becomes "05" and 12 stays "12".
     */
    NumberFormat formatter = new DecimalFormat("00");
    /**
     * Weekday abbreviation, day, full month name and year, in the device locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMMM yyyy", Locale.getDefault());
    /**
     * Twelve-hour time with its AM/PM marker, upper-cased for the arc title, e.g. "07:30 PM".
     */
    private SimpleDateFormat progressDateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
    /**
     * Stays false until the sender's phone event arrives, so the first layout always shows the
     * invitee card.
     */
    private boolean isAdmin = false;
    /**
     * Assumed true until the invitation's isRunning field arrives; startCountDown can also turn it
     * false when the end has passed.
     */
    private boolean isRunning = true;
    private String invitationId;
    /**
     * The signed-in user's phone number acts as their id, both for the admin check and as the key
     * of their own status.
     */
    private String userId;
    /**
     * Replaced by each status snapshot and by the user's choices, and read to preselect the status
     * dialog.
     */
    private FirebaseModel.INVITATION_INVITEE_STATE currentState = FirebaseModel.INVITATION_INVITEE_STATE.IGNORE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_details);
        ButterKnife.bind(this);
        toolbar.setNavigationOnClickListener((v -> supportFinishAfterTransition()));
        MyFirebaseMessagingService.clearNotifications(this);
        if (getIntent().hasExtra(KEY_INVITATION_ID)) {
            invitationId = getIntent().getStringExtra(KEY_INVITATION_ID);
        } else {
            throw new IllegalStateException("either invitation or invitation id must be supplied in the intent");
        }
        // The user is identified by phone number, the same value compared with the sender's phone
        // in manageSender.
        userId = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
        // Exclusive, so only one of accept, not accept and ignore can be checked at a time.
        invitationStates.setExclusive(true);
        // Runs before any data, while isAdmin is still false: the invitee card shows and the admin
        // control stays hidden.
        changeAdminViews();

        // Both scroll directions are refused, so the RecyclerView never scrolls on its own and
        // lays out all invitee rows.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        InviteesAdapter inviteesAdapter = new InviteesAdapter(this, true, true);
        recyclerView.setAdapter(inviteesAdapter);
        // Each child event of the invitees node is handed to the adapter's manageUser, which adds,
        // changes or removes the matching row.
        Flowable<RxFirebaseChildEvent<DataSnapshot>> invitee = FirebaseModel.InvitationApi.getInviteesByInvitationId(invitationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        disposables.add(invitee.subscribe(inviteesAdapter::manageUser));
        recyclerView.setLayoutManager(linearLayoutManager);

        // Invitation fields arrive one child at a time and are handled per key in
        // manageInvitation.
        disposables.add(FirebaseModel.InvitationApi.getInvitationByID(invitationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((this::manageInvitation)));


        // Sender fields arrive one child at a time; the phone event also triggers the admin check
        // and the own-status subscription.
        disposables.add(FirebaseModel.InvitationApi.getSenderInformationByInvitationID(invitationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((this::manageSender)));

        disposables.add(FirebaseModel.InvitationApi.getMosqueInformationByInvitationID(invitationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::manageMosque));
    }

    @Override
    protected void onDestroy() {
        // The Firebase listeners (the invitee rows' too, released as the list lets them go) and
        // the countdown would otherwise outlive the screen and keep it alive.
        disposables.dispose();
        recyclerView.setAdapter(null);
        if (counterDown != null)
            counterDown.cancel();
        super.onDestroy();
    }

    /**
     * Called for each snapshot of the user's own status. A missing value makes currentState null
     * and leaves the buttons and card as they were; openStatesDialog then preselects index 0.
     */
    private void manageMyStatus(DataSnapshot dataSnapshot) {

        currentState = dataSnapshot.getValue(FirebaseModel.INVITATION_INVITEE_STATE.class);
        if (currentState != null) {
            switch (currentState) {
                case ACCEPT:
                    invitationStates.check(R.id.acceptButton);
                    break;
                case NOT_ACCEPT:
                    invitationStates.check(R.id.notAcceptButton);
                    break;
                case IGNORE:
                    invitationStates.check(R.id.ignoreButton);
                    break;
            }
            stateImage.setImageResource(currentState.getImgResId());
            stateText.setText(currentState.getTextResId());
        }
        // The status card opens the dialog only while the invitation runs; changeRunningViews
        // applies the same rule again whenever isRunning changes.
        if (isRunning)
            stateCardView.setOnClickListener(v -> openStatesDialog());
        else
            stateCardView.setOnClickListener(null);
        // Each snapshot replaces this listener. It maps the checked button to a state and writes
        // it to the admin path or the invitee path, matching the path manageSender chose to read.
        invitationStates.setOnCheckedChangeListener((group, buttonId) -> {
            int radioButtonId = group.getCheckedId();
            switch (radioButtonId) {
                case R.id.acceptButton:
                    currentState = FirebaseModel.INVITATION_INVITEE_STATE.ACCEPT;
                    break;
                case R.id.notAcceptButton:
                    currentState = FirebaseModel.INVITATION_INVITEE_STATE.NOT_ACCEPT;
                    break;
                case R.id.ignoreButton:
                    currentState = FirebaseModel.INVITATION_INVITEE_STATE.IGNORE;
                    break;
            }
            if (isAdmin)
                FirebaseModel.InvitationApi.updateInviteeStateAsAdmin(invitationId, userId, currentState);
            else
                FirebaseModel.InvitationApi.updateInviteeState(invitationId, userId, currentState);
        });

    }

    /**
     * Dialog indexes 0, 1 and 2 map to ACCEPT, NOT_ACCEPT and IGNORE, so R.array.invitee_state
     * must list its items in that order and getIndex must agree for the preselection.
     */
    private void openStatesDialog() {
        int selectedState = (currentState != null ? currentState.getIndex() : 0);
        statesDialog = new MaterialDialog.Builder(this)
                .title(R.string.change_your_status)
                .choiceWidgetColor(Utility.getRadioTint(this))
                .items(R.array.invitee_state)
                .itemsCallbackSingleChoice(selectedState, ((dialog, view, which, text) -> {
                    switch (which) {
                        case 0:
                            currentState = FirebaseModel.INVITATION_INVITEE_STATE.ACCEPT;
                            break;
                        case 1:
                            currentState = FirebaseModel.INVITATION_INVITEE_STATE.NOT_ACCEPT;
                            break;
                        case 2:
                            currentState = FirebaseModel.INVITATION_INVITEE_STATE.IGNORE;
                            break;
                    }
                    if (isAdmin)
                        FirebaseModel.InvitationApi.updateInviteeStateAsAdmin(invitationId, userId, currentState);
                    else
                        FirebaseModel.InvitationApi.updateInviteeState(invitationId, userId, currentState);
                    // Nothing on screen is updated here; the buttons and card follow the status
                    // stream back through manageMyStatus.
                    statesDialog.dismiss();
                    return false;
                }))
                .show();
    }

    /**
     * Index 0 means running and 1 archived, so the preselected item reflects the current
     * isRunning.
     */
    private void openInvitationStatesDialog() {
        int selectedState = (!isRunning ? 1 : 0);
        invitationStateDialog = new MaterialDialog.Builder(this)
                .title(R.string.change_invitation_state_dialog_title)
                .choiceWidgetColor(Utility.getRadioTint(this))
                .items(R.array.invitation_states)
                .itemsCallbackSingleChoice(selectedState, ((dialog, view, which, text) -> {
                    switch (which) {
                        case 0:
                            isRunning = true;
                            break;
                        case 1:
                            isRunning = false;
                            break;
                    }
                    // Only the local flag changes here; the status views are redrawn when the
                    // isRunning field comes back through manageInvitation and changeRunningViews.
                    FirebaseModel.InvitationApi.updateInvitationState(invitationId, isRunning);
                    invitationStateDialog.dismiss();
                    return false;
                }))
                .show();
    }

    private void manageMosque(DataSnapshot dataSnapshot) {
        NearbyPlacesSearchResult place = dataSnapshot.getValue(NearbyPlacesSearchResult.class);
        bindMosque(place);

    }

    /**
     * Each optional text hides its whole row when null or empty and is set to "" rather than null.
     */
    private void bindMosque(NearbyPlacesSearchResult place) {
        String name = place.getName();
        placeName.setVisibility(name != null && !name.isEmpty() ? View.VISIBLE : View.GONE);
        placeName.setText(name != null ? name : "");
        if (name != null && !TextUtils.isEmpty(name))
            toolbar.setSubtitle(name);

        String address = place.getVicinity();
        mosqueAddressLayout.setVisibility(address != null && !address.isEmpty() ? View.VISIBLE : View.GONE);
        mosqueAddress.setText(address != null ? address : "");

        String phone = place.getFormatted_phone_number();
        mosquePhoneLayout.setVisibility(phone != null && !phone.isEmpty() ? View.VISIBLE : View.GONE);
        mosquePhone.setText(phone != null ? phone : "");

        // The string resource fixes the placeholder order: latitude, longitude, width 600, height
        // 400, then the web key.
        String url = getString(R.string.static_map_url,
                String.valueOf(place.getGeometry().getLocation().getLat()),
                String.valueOf(place.getGeometry().getLocation().getLng()),
                "600",
                "400",
                getString(R.string.google_maps_key_web));
        Picasso.with(this).load(url).into(mapImageView);
    }

    /**
     * Dispatches one sender child by key. A REMOVED event clears that field, and other values are
     * cast to String.
     */
    private void manageSender(RxFirebaseChildEvent<DataSnapshot> dataSnapshot) {

        RxFirebaseChildEvent.EventType type = dataSnapshot.getEventType();
        switch (dataSnapshot.getKey()) {
            case "name":
                if (type != RxFirebaseChildEvent.EventType.REMOVED) {
                    String admin_name = (String) dataSnapshot.getValue().getValue();
                    name.setText(admin_name);
                } else {
                    name.setText("");
                }
                break;

            case "phone":
                if (type != RxFirebaseChildEvent.EventType.REMOVED) {
                    String sender_phone = (String) dataSnapshot.getValue().getValue();
                    phone.setText(sender_phone);
                    // This is the only place isAdmin is set: the current user is admin exactly
                    // when their phone matches the sender's phone. My status is read only once
                    // this is known, from senderData as the sender, else from INVITEES.
                    isAdmin = userId.equals(sender_phone);
                    changeAdminViews();
                    disposables.add((isAdmin ?
                            FirebaseModel.InvitationApi.getMyInviteeStatusByInvitationIDAsAdmin(invitationId, userId) :
                            FirebaseModel.InvitationApi.getMyInviteeStatusByInvitationID(invitationId, userId))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((this::manageMyStatus)));
                } else {
                    phone.setText("");
                }
                break;

            case "image":
                if (type != RxFirebaseChildEvent.EventType.REMOVED) {
                    String sender_image = (String) dataSnapshot.getValue().getValue();
                    Picasso.with(this).load(sender_image)
                            .placeholder(R.mipmap.default_user)
                            .error(R.mipmap.default_user)
                            .into(adminImage);
                } else {
                    // Resource id 0 clears the picture instead of leaving the previous sender's
                    // image.
                    adminImage.setImageResource(0);
                }
                break;

            case "inviteeState":
                FirebaseModel.INVITATION_INVITEE_STATE state = dataSnapshot
                        .getValue()
                        .getValue(FirebaseModel.INVITATION_INVITEE_STATE.class);
                bindSenderState(state);
                break;
        }
    }

    private void bindSenderState(FirebaseModel.INVITATION_INVITEE_STATE inviteeState) {

    }

    /**
     * An admin sees the running/archived control instead of their own status card. The control
     * responds only when endDate is known and still ahead, e.g. an end one hour from now. Because
     * it is called at creation, on the phone event and on the endDate event, the result is right
     * whichever arrives first.
     */
    private void changeAdminViews() {
        bottomInviteeStateCard.setVisibility(isAdmin ? View.GONE : View.VISIBLE);
        adminChangeStateLayout.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        if (isAdmin && endDate != null && endDate.after(Calendar.getInstance().getTime())) {
            adminChangeState.setOnClickListener(view -> openInvitationStatesDialog());
        } else {
            adminChangeState.setOnClickListener(null);
        }
    }

    /**
     * Dispatches one invitation child by key; most fields clear their views on REMOVED, while the
     * dates and isRunning keep their last value.
     */
    private void manageInvitation(RxFirebaseChildEvent<DataSnapshot> dataSnapshot) {
        RxFirebaseChildEvent.EventType type = dataSnapshot.getEventType();
        switch (dataSnapshot.getKey()) {
            case "title":
                if (type != RxFirebaseChildEvent.EventType.REMOVED) {
                    String titleText = (String) dataSnapshot.getValue().getValue();
                    title.setText(titleText);
                    toolbar.setTitle(titleText);
                } else {
                    title.setText("");
                    toolbar.setTitle("");
                }
                break;

            case "notice":
                if (type != RxFirebaseChildEvent.EventType.REMOVED) {
                    String noticeText = (String) dataSnapshot.getValue().getValue();
                    notice.setText(noticeText);
                    notice.setVisibility(noticeText != null && !noticeText.trim().isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    notice.setText("");
                    notice.setVisibility(View.GONE);
                }
                break;

            // Both "pray" and "title" write the title and toolbar, so whichever event arrives
            // later wins.
            case "pray":
                if (type != RxFirebaseChildEvent.EventType.REMOVED) {
                    PrayerTimes.PRAY pray = dataSnapshot.getValue().getValue(PrayerTimes.PRAY.class);
                    title.setText(pray.getName(getResources()));
                    toolbar.setTitle(pray.getName(getResources()));
                } else {
                    title.setText("");
                    toolbar.setTitle("");
                }
                break;

            case "startDate":
                if (type != RxFirebaseChildEvent.EventType.REMOVED) {
                    // bindDate shows the date and restarts the countdown from the start.
                    startDate = dataSnapshot.getValue().getValue(Date.class);
                    if (startDate != null)
                        bindDate(startDate);
                }
                break;

            case "endDate":
                if (type != RxFirebaseChildEvent.EventType.REMOVED) {
                    endDate = dataSnapshot.getValue().getValue(Date.class);
                    // The sender may be known already: the admin control follows the new end.
                    changeAdminViews();
                }
                break;
            case "isRunning":
                if (type != RxFirebaseChildEvent.EventType.REMOVED) {
                    // changeRunningViews redraws the status, overlay and card clickability from
                    // this value.
                    isRunning = dataSnapshot.getValue().getValue(Boolean.class);
                    changeRunningViews();
                }
        }
    }

    /**
     * Archived shows disableView and the finished text and detaches the status card. When running,
     * the remaining-time label is chosen by comparing toDate with the two dates, so while counting
     * to the start it reads the to-start text.
     */
    private void changeRunningViews() {
        status.setText(isRunning ? R.string.running : R.string.archived);
        statusImage.setImageResource(isRunning ? R.mipmap.ic_accept_invitation : R.mipmap.ic_error);
        disableView.setVisibility(isRunning ? View.GONE : View.VISIBLE);
        disableView.setClickable(false);
        if (isRunning) {
            if (toDate != null && toDate.getTime() == startDate.getTime())
                remainText.setText(R.string.to_start_event);
            else if (toDate != null && toDate.getTime() == endDate.getTime())
                remainText.setText(R.string.to_end_event);
            stateCardView.setOnClickListener(v -> openStatesDialog());
        } else {
            remainText.setText(R.string.event_finished);
            stateCardView.setOnClickListener(null);
        }
    }

    /**
     * Shows the Gregorian date together with its Hijri equivalent.
     */
    private void bindDate(Date date) {
        // Calendar.MONTH counts from 0, so 1 is added before passing the Gregorian month; after
        // conversion, getMonth() - 1 turns the Hijri month back into the 0-based index used for
        // its name.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        HGDate gDate = new HGDate();
        gDate.setGregorian(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        date1.setText(dateFormat.format(calendar.getTime()));

        // The Gregorian fields must be set before converting.
        gDate.toHigri();

        // Day, Hijri month name and year, followed by the hg_format suffix.
        date2.setText(String.format("%s %s %s " + getString(R.string.hg_format),
                String.valueOf(gDate.getDay()),
                Dates.islamicMonthName(this, gDate.getMonth() - 1),
                String.valueOf(gDate.getYear())));

        // Always counts from startDate, whatever date was passed; startCountDown moves on to the
        // end by itself when the start is already past.
        startCountDown(startDate);
    }

    private void bindInvitation(@NonNull FirebaseModel.Invitation invitation) {
        String noticeText, titleText;
        if (invitation.invitationType == FirebaseModel.INVITATION_TYPE.PRAY) {
            titleText = invitation.pray.getName(getResources());
        } else {
            titleText = invitation.title;
        }
        toolbar.setTitle(titleText);
        title.setText(titleText);
        noticeText = invitation.notice;
        notice.setVisibility(noticeText != null && !noticeText.trim().isEmpty() ? View.VISIBLE : View.GONE);
        notice.setText(noticeText != null ? noticeText : "");
        startDate = invitation.startDate;
        endDate = invitation.endDate;
        startCountDown(startDate);
    }

    private void bindSenderData(FirebaseModel.Invitation.Sender sender) {
        name.setText(sender.name);
        phone.setText(sender.phone);
        Picasso.with(this).load(sender.photo)
                .placeholder(R.mipmap.default_user)
                .error(R.mipmap.default_user)
                .into(adminImage);

    }

    /**
     * Only one timer ever runs, because any earlier one is cancelled first. toDate records the
     * target so changeRunningViews can pick its label.
     */
    private void startCountDown(Date targetDate) {
        if (counterDown != null)
            counterDown.cancel();
        Calendar c = Calendar.getInstance();
        toDate = targetDate;
        // The end has passed: the arc is emptied, and a running invitation is marked finished both
        // locally and in Firebase.
        if (targetDate.before(c.getTime()) && targetDate.getTime() == endDate.getTime()) {
            progress.setProgress(0);
            progress.setSubTitle("00:00:00");
            if (isRunning) {
                remainText.setText(R.string.event_finished);
                isRunning = false;
                FirebaseModel.InvitationApi.updateInvitationState(invitationId, isRunning);
            }
            return;
        } else if (targetDate.before(c.getTime()) && targetDate.getTime() == startDate.getTime()) {
            startCountDown(endDate);
            return;
        }
        progress.setTitle(progressDateFormat.format(targetDate).toUpperCase());

        if (targetDate.getTime() == startDate.getTime())
            remainText.setText(R.string.to_start_event);
        else if (targetDate.getTime() == endDate.getTime())
            remainText.setText(R.string.to_end_event);
        // Milliseconds left to the target; it is also the base for the progress percentage.
        long firstTime = targetDate.getTime() - c.getTimeInMillis();
        counterDown = new CountDownTimer(firstTime, 1000) {
            @SuppressLint("DefaultLocale")
            @Override
            public void onTick(long millisUntilFinished) {
                // Each unit is the remainder after the larger unit, e.g. 90,061,000 ms gives 1
                // day, 1 hour, 1 minute and 1 second, shown as "01:01:01:01"; exactly 3,600,000 ms
                // shows "01:00:00".
                long days = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
                long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished));
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));

                // Leading units are omitted until the first non-zero one
                StringBuilder text = new StringBuilder();
                if (days > 0) {
                    text.append(formatter.format(days));
                    text.append(":");
                }
                if (hours > 0 || text.length() > 0) {
                    text.append(formatter.format(hours));
                    text.append(":");
                }
                if (minutes > 0 || text.length() > 0) {
                    text.append(formatter.format(minutes));
                    text.append(":");
                }
                if (seconds > 0 || text.length() > 0) {
                    text.append(formatter.format(seconds));
                }
                String realText = text.toString();
                // The arc shows the share still remaining, e.g. with firstTime 10,000 and 7,500
                // left, the elapsed 2,500 is 25 percent and the progress is 75.
                long interval = firstTime - millisUntilFinished;
                progress.setProgress(100 - (int) (interval * 100 / firstTime));

                progress.setSubTitle(realText);
            }

            @Override
            public void onFinish() {
                // Finishing the start count chains into the end count; finishing the end count
                // does nothing, so archiving happens only when a later startCountDown call finds
                // the end already past.
                if (targetDate.getTime() == startDate.getTime())
                    startCountDown(endDate);
            }
        };
        counterDown.start();
    }
}
