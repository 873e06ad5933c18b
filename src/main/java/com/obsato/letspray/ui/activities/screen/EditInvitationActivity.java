/*
 * Edits an existing prayer invitation passed as JSON in an intent extra. It uses the same stepper
 * adapter as invitation creation but with only the event info and contacts phases, both pre-filled
 * from that invitation. The mosque is not in the extra; it is fetched from Firebase by invitation
 * id on an IO thread and delivered to the main thread, where it is stored and shown as the toolbar
 * subtitle. On completion, updateInvitation writes the edited record under the same id,
 * reschedules its reminder and closes the screen.
 */
package com.obsato.letspray.ui.activities.screen;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obsato.letspray.R;
import com.obsato.letspray.config.AlarmConfig;
import com.obsato.letspray.config.PreferenceUtility;
import com.obsato.letspray.config.Utility;
import com.obsato.letspray.config.prayer.PrayerTimes;
import com.obsato.letspray.firebase.FirebaseModel;
import com.obsato.letspray.models.PrayerInvitation;
import com.obsato.letspray.models.map.NearbyPlacesSearchResult;
import com.obsato.letspray.ui.activities.base.BaseActivity;
import com.obsato.letspray.ui.adapters.pager.AddInvitationPhasesAdapter;
import com.obsato.letspray.ui.fragments.add_invitation.FragmentPhaseContacts;
import com.obsato.letspray.ui.fragments.add_invitation.FragmentPhaseEventInfo;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

public class EditInvitationActivity extends BaseActivity implements StepperLayout.StepperListener {
    /**
     * Extra key for a FirebaseModel.Invitation serialized as JSON.
     */
    public static final String KEY_INVITATION_INFORMATION = "KEY_INVITATION_INFORMATION";
    @BindView(R.id.button)
    public ImageButton button;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.stepperLayout)
    StepperLayout stepperLayout;
    private AddInvitationPhasesAdapter addInvitationPhasesAdapter;
    private FragmentPhaseEventInfo phaseEventInfo;
    private FragmentPhaseContacts phaseInvitees;
    /**
     * Parsed from the intent; its id keys the mosque lookup, the update and the reminder request
     * code.
     */
    private FirebaseModel.Invitation invitation;
    /**
     * Filled by the asynchronous mosque lookup, or by a placeholder in updateInvitation if that
     * lookup has not returned yet.
     */
    private NearbyPlacesSearchResult mosqueInformation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_invitation);
        ButterKnife.bind(this);
        getIntentData();
        setupViews();
    }

    /**
     * A null or empty extra leaves invitation unset; malformed JSON makes Gson throw here, inside
     * onCreate.
     */
    private void getIntentData() {
        String invitationInfoString = getIntent().getStringExtra(KEY_INVITATION_INFORMATION);
        if (invitationInfoString != null && !invitationInfoString.isEmpty()) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            invitation = gson.fromJson(invitationInfoString, FirebaseModel.Invitation.class);
        }
    }

    private void setupViews() {
        button.setImageResource(R.mipmap.ic_sync);
        // Reloads contacts, spins the button and disables it so repeated taps are ignored; nothing
        // in this class enables it again.
        button.setOnClickListener(view -> {
            if (phaseInvitees != null) {
                phaseInvitees.refreshContacts();
            }
            Utility.startRotateAnimation(this, view);
            view.setEnabled(false);
            view.setClickable(false);
        });
        toolbar.setNavigationOnClickListener(v -> supportFinishAfterTransition());
        // Keeps both pages alive so updateInvitation can read their values straight from the
        // fragments.
        stepperLayout.setOffscreenPageLimit(4);
        addInvitationPhasesAdapter = new AddInvitationPhasesAdapter(getSupportFragmentManager(), this);
        addItems();

        stepperLayout.setAdapter(addInvitationPhasesAdapter);
        stepperLayout.setListener(this);

        // Runs the lookup on an IO thread and delivers the snapshot on the main thread, because
        // manageMosque touches the toolbar. It starts after the adapter is set, so the user can
        // finish the stepper before it returns.
        FirebaseModel.InvitationApi.getMosqueInformationByInvitationID(invitation.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::manageMosque);
    }

    /**
     * Both phases receive the invitation before being added so they can show its current values;
     * the order puts event info at index 0 and contacts at index 1.
     */
    private void addItems() {
        if (phaseEventInfo == null) {
            phaseEventInfo = new FragmentPhaseEventInfo();
            phaseEventInfo.setInvitation(invitation);
            addInvitationPhasesAdapter.add(getString(R.string.enter_event), phaseEventInfo);
        }
        if (phaseInvitees == null) {
            phaseInvitees = new FragmentPhaseContacts();
            phaseInvitees.setInvitation(invitation);
            addInvitationPhasesAdapter.add(getString(R.string.add_invitees), phaseInvitees);
        }
    }

    @Override
    public void onCompleted(View completeButton) {
        updateInvitation();
    }

    @Override
    public void onError(VerificationError verificationError) {

    }

    @Override
    public void onStepSelected(int newStepPosition) {
        // With two pages, the sync button shows only at index 1, the contacts step.
        button.setVisibility(newStepPosition == addInvitationPhasesAdapter.getCount() - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onReturn() {

    }

    private void manageMosque(DataSnapshot dataSnapshot) {
        // Maps the snapshot into a NearbyPlacesSearchResult using Firebase's bean mapping.
        NearbyPlacesSearchResult mosqueInformation = dataSnapshot.getValue(NearbyPlacesSearchResult.class);
        bindMosque(mosqueInformation);
    }

    private void bindMosque(NearbyPlacesSearchResult mosqueInformation) {
        this.mosqueInformation = mosqueInformation;
        String mosqueName = mosqueInformation.getName();
        // A null or empty name leaves the subtitle unchanged.
        if (mosqueName != null && !TextUtils.isEmpty(mosqueName)) {
            toolbar.setSubtitle(mosqueName);
        }
    }

    /**
     * mosqueInformation stays null until the Firebase lookup returns, so finishing earlier saves
     * the invitation with its own mosque id and an empty mosque name for the reminder.
     */
    private void updateInvitation() {
        PrayerInvitation prayerInvitation = new PrayerInvitation();
        // Reusing the existing id lets updateInvitation address the stored record, and keeps the
        // reminder request code the same as at creation.
        prayerInvitation.id = invitation.id;
        if (mosqueInformation == null) {
            mosqueInformation = new NearbyPlacesSearchResult();
            mosqueInformation.setPlaceId(invitation.mosqueId);
            mosqueInformation.setName("");
        }
        prayerInvitation.setMosqueInformation(mosqueInformation);
        prayerInvitation.setContactSet(phaseInvitees.getSelectedContacts());
        prayerInvitation.setEventType(phaseEventInfo.getEventType());
        prayerInvitation.setInvitationType(phaseEventInfo.getInvitationType());
        prayerInvitation.setPray(phaseEventInfo.getPray());
        prayerInvitation.setTitle(phaseEventInfo.getTitle());
        prayerInvitation.setNotice(phaseEventInfo.getNotice());
        prayerInvitation.setRunning(true);
        prayerInvitation.setStartDate(phaseEventInfo.getFromDate().getTime());
        prayerInvitation.setEndDate(phaseEventInfo.getToDate().getTime());

        // Unlike creation, no new key comes back; the invitation's own id is used for the
        // reminder.
        FirebaseModel.InvitationApi.updateInvitation(prayerInvitation, FirebaseModel.INVITATION_ADMIN_STATE.EDITED);
        long alarmTime = prayerInvitation.getStartDate().getTime();
        // A non-positive start time schedules nothing, and the screen still closes.
        if (alarmTime > 0) {
            Date date = new Date(alarmTime);
            // Lead time in milliseconds; e.g. a 10-minute preference gives 600000, so the alarm is
            // set 10 minutes before the start.
            long silentTime = PreferenceUtility.open(this).getDefaultBeforeReminderInMinute() * 60 * 1000;

            Intent intent = new Intent("com.obsato.letspray.alarmManagerReceiver");
            intent.putExtra(AlarmActivity.TAG_INVITATION_ID, prayerInvitation.id);
            intent.putExtra(AlarmActivity.TAG_TIME, alarmTime);
            intent.putExtra(AlarmActivity.TAG_MOSQUE, prayerInvitation.getMosqueInformation().getName());
            // A chosen prayer supplies the localized title; otherwise the free-text title is used.
            intent.putExtra(AlarmActivity.TAG_TITLE, prayerInvitation.getPray() != null ? prayerInvitation.getPray().getName(getResources()) : prayerInvitation.getTitle());
            intent.putExtra(AlarmActivity.TAG_IS_FAJR, prayerInvitation.getPray() != null && prayerInvitation.getPray().equals(PrayerTimes.PRAY.FAJR));

            // Same request code (from the invitation id) and action as AddInvitationActivity, so
            // this replaces this invitation's reminder created there.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                    prayerInvitation.id.hashCode(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmConfig.open(this)
                    .addAlarm(date.getTime() - silentTime, pendingIntent);
        }
        supportFinishAfterTransition();
    }

    /**
     * Sends ACTION_SEND with an sms: URI and a text/plain invitation_desc message; the mosque name
     * is empty while the Firebase lookup is still pending.
     */
    public void sendInvitationLink(String phoneNumber) {
        String userName = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
        String mosqueName = mosqueInformation == null ? "" : mosqueInformation.getName();
        String appName = getString(R.string.app_name);
        String appBundle = getPackageName();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setDataAndType(Uri.parse("sms:" + phoneNumber), "text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invitation_desc, userName, mosqueName, appName, appBundle));
        startActivity(sendIntent);
    }
}
