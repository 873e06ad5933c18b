/*
 * Walks the user through a stepper to create a prayer invitation, saves it to Firebase and
 * schedules a reminder broadcast ahead of its start. A mosque may arrive as a JSON extra. When it
 * does, the place-picking phase is left out and the mosque name becomes the toolbar subtitle;
 * otherwise a map phase comes first. The phase fragments are kept in fields, so when the stepper
 * reports completion, createInvitation can read every chosen value straight from them. The sync
 * button appears only on the last step and reloads contacts in the contacts phase.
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
import com.obsato.letspray.models.MosqueInformation;
import com.obsato.letspray.models.PrayerInvitation;
import com.obsato.letspray.ui.activities.base.BaseActivity;
import com.obsato.letspray.ui.adapters.pager.AddInvitationPhasesAdapter;
import com.obsato.letspray.ui.fragments.add_invitation.FragmentPhaseContacts;
import com.obsato.letspray.ui.fragments.add_invitation.FragmentPhaseEventInfo;
import com.obsato.letspray.ui.fragments.add_invitation.FragmentPhaseMap;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.util.Date;

/**
 * Registered as the stepper's listener in setupViews, so StepperLayout drives onCompleted and
 * onStepSelected.
 */
public class AddInvitationActivity extends BaseActivity implements StepperLayout.StepperListener {
    /**
     * Intent extra key whose value is a MosqueInformation serialized as JSON, which getIntentData
     * parses with Gson.
     */
    public static final String KEY_MOSQUE_INFORMATION = "mosque_information";
    @BindView(R.id.button)
    public ImageButton button;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.stepperLayout)
    StepperLayout stepperLayout;
    private AddInvitationPhasesAdapter addInvitationPhasesAdapter;
    private FragmentPhaseMap phaseMap;
    private FragmentPhaseEventInfo phaseEventInfo;
    private FragmentPhaseContacts phaseInvitees;
    /**
     * Set only from the intent extra; null means the user picks the place in the map phase
     * instead.
     */
    private MosqueInformation mosqueInformation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_invitation);
        ButterKnife.bind(this);
        getIntentData();
        setupViews();
    }

    /**
     * A null or empty extra leaves mosqueInformation null, which later makes addItems add the map
     * phase; malformed JSON makes Gson throw here, inside onCreate.
     */
    private void getIntentData() {
        String mosqueInformationString = getIntent().getStringExtra(KEY_MOSQUE_INFORMATION);
        if (mosqueInformationString != null && !mosqueInformationString.isEmpty()) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            mosqueInformation = gson.fromJson(mosqueInformationString, MosqueInformation.class);
        }
    }

    private void setupViews() {
        button.setImageResource(R.mipmap.ic_sync);
        // Starts a contacts reload, spins the button and disables it so repeated taps are ignored;
        // nothing in this class enables it again.
        button.setOnClickListener(view -> {
            if (phaseInvitees != null) {
                phaseInvitees.refreshContacts();
            }
            Utility.startRotateAnimation(this, view);
            view.setEnabled(false);
            view.setClickable(false);
        });
        toolbar.setNavigationOnClickListener(v -> supportFinishAfterTransition());
        // A limit of four covers every page (at most three), so no phase fragment is destroyed
        // while off screen; createInvitation reads values directly from these fragments.
        stepperLayout.setOffscreenPageLimit(4);
        addInvitationPhasesAdapter = new AddInvitationPhasesAdapter(getSupportFragmentManager(), this);
        // Pages must be added before setAdapter so the stepper sees the full page count.
        addItems();

        stepperLayout.setAdapter(addInvitationPhasesAdapter);
        stepperLayout.setListener(this);
    }

    /**
     * Adds pages in order: map (only when no mosque was passed in), event info, then contacts.
     * With a mosque extra there are two pages, so contacts sits at index 1 instead of 2.
     */
    private void addItems() {
        if (phaseMap == null && mosqueInformation == null) {
            phaseMap = new FragmentPhaseMap();
            phaseMap.setSelectedMosqueInformation(mosqueInformation);
            addInvitationPhasesAdapter.add(getString(R.string.choose_place), phaseMap);
        } else if (mosqueInformation != null && !TextUtils.isEmpty(mosqueInformation.getName())) {
            toolbar.setSubtitle(mosqueInformation.getName());
        }
        if (phaseEventInfo == null) {
            phaseEventInfo = new FragmentPhaseEventInfo();
            addInvitationPhasesAdapter.add(getString(R.string.enter_event), phaseEventInfo);
        }
        if (phaseInvitees == null) {
            phaseInvitees = new FragmentPhaseContacts();
            addInvitationPhasesAdapter.add(getString(R.string.add_invitees), phaseInvitees);
        }
    }

    @Override
    public void onCompleted(View completeButton) {
        createInvitation();
    }

    @Override
    public void onError(VerificationError verificationError) {

    }

    @Override
    public void onStepSelected(int newStepPosition) {
        // Example: three pages give getCount() - 1 = 2, so the button shows only on the contacts
        // step at index 2.
        button.setVisibility(newStepPosition == this.addInvitationPhasesAdapter.getCount() - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onReturn() {

    }

    /**
     * Collects the phase values into a PrayerInvitation, stores it and, for a positive start time,
     * schedules a reminder, then closes the screen.
     */
    private void createInvitation() {
        PrayerInvitation prayerInvitation = new PrayerInvitation();
        // The map phase exists only when no mosque came in the intent, so exactly one of the two
        // mosque sources is used.
        if (phaseMap != null)
            prayerInvitation.setMosqueInformation(phaseMap.getSelectedMosqueInformation().nearbyPlacesSearchResult);
        else prayerInvitation.setMosqueInformation(mosqueInformation.nearbyPlacesSearchResult);
        prayerInvitation.setContactSet(phaseInvitees.getSelectedContacts());
        prayerInvitation.setEventType(phaseEventInfo.getEventType());
        prayerInvitation.setInvitationType(phaseEventInfo.getInvitationType());
        prayerInvitation.setPray(phaseEventInfo.getPray());
        prayerInvitation.setTitle(phaseEventInfo.getTitle());
        prayerInvitation.setNotice(phaseEventInfo.getNotice());
        prayerInvitation.setRunning(true);
        prayerInvitation.setStartDate(phaseEventInfo.getFromDate().getTime());
        prayerInvitation.setEndDate(phaseEventInfo.getToDate().getTime());

        // The returned push key is the new invitation's id; it goes into the reminder extras, and
        // its hash becomes the PendingIntent request code.
        String pushKey = FirebaseModel.InvitationApi.AddInvitation(prayerInvitation, FirebaseModel.INVITATION_ADMIN_STATE.ADDED);
        long alarmTime = prayerInvitation.getStartDate().getTime();
        // A non-positive start time schedules no reminder, and the screen still closes.
        if (alarmTime > 0) {
            Date date = new Date(alarmTime);
            // Lead time in milliseconds; e.g. a 15-minute preference gives 15 * 60 * 1000 =
            // 900000, so the alarm fires 15 minutes before the start.
            long silentTime = PreferenceUtility.open(this).getDefaultBeforeReminderInMinute() * 60 * 1000;

            // Broadcast that carries the reminder details under AlarmActivity's TAG keys, the same
            // keys AlarmActivity reads back in handleDate.
            Intent intent = new Intent("com.obsato.letspray.alarmManagerReceiver");
            intent.putExtra(AlarmActivity.TAG_INVITATION_ID, pushKey);
            intent.putExtra(AlarmActivity.TAG_TIME, alarmTime);
            intent.putExtra(AlarmActivity.TAG_MOSQUE, prayerInvitation.getMosqueInformation().getName());
            // A chosen prayer supplies the localized title; otherwise the free-text title is used.
            intent.putExtra(AlarmActivity.TAG_TITLE, prayerInvitation.getPray() != null ? prayerInvitation.getPray().getName(getResources()) : prayerInvitation.getTitle());
            // Marks Fajr reminders so AlarmActivity can choose the Fajr alarm tone.
            intent.putExtra(AlarmActivity.TAG_IS_FAJR, prayerInvitation.getPray() != null && prayerInvitation.getPray().equals(PrayerTimes.PRAY.FAJR));

            // A request code from the invitation id gives each invitation its own reminder.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                    pushKey.hashCode(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmConfig.open(this)
                    .addAlarm(date.getTime() - silentTime, pendingIntent);
        }
        supportFinishAfterTransition();
    }

    /**
     * Sends an ACTION_SEND intent addressed by an sms: URI, with a text/plain message built from
     * invitation_desc using the signed-in user's display name, the mosque name, the app name and
     * the package name.
     */
    public void sendInvitationLink(String phoneNumber) {
        String userName = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
        // Takes the mosque name from the same source createInvitation uses: the map phase if it
        // exists, otherwise the intent's mosque.
        String mosqueName = phaseMap != null ? phaseMap.getSelectedMosqueInformation().nearbyPlacesSearchResult.getName() : mosqueInformation.getName();
        String appName = getString(R.string.app_name);
        String appBundle = getPackageName();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setDataAndType(Uri.parse("sms:" + phoneNumber), "text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invitation_desc, userName, mosqueName, appName, appBundle));
        startActivity(sendIntent);
    }
}
