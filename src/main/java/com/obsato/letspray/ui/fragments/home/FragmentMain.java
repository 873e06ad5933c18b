/*
 * Drives the home screen: a map of mosques from FragmentBaseMap, a sliding panel with the selected
 * mosque's distance and travel time, a bottom-sheet list of all mosques, and a prayer header with
 * a clock, Hijri and Gregorian dates and a live countdown. Prayer data arrives only
 * asynchronously: onStart registers on the EventBus and broadcasts a request, and each PrayerTimes
 * event fills the header and restarts the countdown, whose finish requests times again. Selection
 * flows both ways: a list tap moves the map marker, while map callbacks fill the info panel and
 * scroll the list. State callbacks keep the bottom sheet and the sliding panel in step.
 */
package com.obsato.letspray.ui.fragments.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obsato.letspray.R;
import com.obsato.letspray.api.GoogleApiSearchBase;
import com.obsato.letspray.config.CacheConfig;
import com.obsato.letspray.config.PreferenceUtility;
import com.obsato.letspray.config.Utility;
import com.obsato.letspray.config.prayer.Dates;
import com.obsato.letspray.config.prayer.HGDate;
import com.obsato.letspray.config.prayer.PrayerTimes;
import com.obsato.letspray.models.MosqueInformation;
import com.obsato.letspray.models.distancematrix.Element;
import com.obsato.letspray.ui.activities.profile.MosqueProfileActivity;
import com.obsato.letspray.ui.activities.screen.AddInvitationActivity;
import com.obsato.letspray.ui.activities.screen.MainActivity;
import com.obsato.letspray.ui.adapters.map.MosqueInformationOnMainMapAdapter;
import com.obsato.letspray.ui.custom.GravitySnapHelper;
import com.obsato.letspray.ui.custom.TextProgressBar;
import com.obsato.letspray.ui.fragments.map.FragmentBaseMap;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rm.com.clocks.ClockImageView;

public class FragmentMain extends FragmentBaseMap {

    private static final String FORMAT = "%02d:%02d:%02d";
    @BindView(R.id.clockView)
    ClockImageView clockView;
    @BindView(R.id.dataLayout)
    LinearLayout dataLayout;

    /**
     * Localized names of the upcoming and the previous prayer, rewritten on each prayer event;
     * they are empty until the first event and keep their old text if a prayer kind matches no
     * case.
     */
    String nextPray = "";
    String lastPray = "";
    /**
     * 12-hour clock with an AM/PM marker in the device locale, so 13:05 prints as "01:05 PM" in an
     * English locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
    /**
     * Pads each countdown part to at least two digits: 7 becomes "07", while 120 stays "120".
     */
    NumberFormat formatter = new DecimalFormat("00");

    /**
     * The one running countdown, kept so that a newer prayer event can cancel it before another
     * starts, and onStop can cancel it.
     */
    private CountDownTimer counterDown;
    private HGDate hgDate;
    private BottomSheetBehavior<RelativeLayout> behavior;
    private OnToListToggle onToListToggle;
    private LinearLayoutManager allMosquesListLayoutManager;
    private GravitySnapHelper allMosquesListSnapHelper;
    /**
     * Stays -1 until a list row is tapped, then holds the adapter index of the row tapped last.
     */
    private int allMosquesListCurrentPosition = -1;
    private MosqueInformationOnMainMapAdapter informationsMapAdapter;
    @BindView(R.id.info_layout)
    LinearLayout infoLayout;
    @BindView(R.id.info_progress)
    ProgressBar infoProgress;
    @BindView(R.id.nextPrayTxt)
    AppCompatTextView nextPrayTxt;
    @BindView(R.id.lastPrayTxt)
    AppCompatTextView lastPrayTxt;
    @BindView(R.id.comingPrayTxt)
    AppCompatTextView comingPrayTxt;
    @BindView(R.id.placeName)
    AppCompatTextView placeName;
    @BindView(R.id.placeDistance)
    AppCompatTextView placeDistance;
    @BindView(R.id.placeDuration)
    AppCompatTextView placeDuration;
    @BindView(R.id.remainTimeTxt)
    AppCompatTextView remainTxt;
    @BindView(R.id.hijriTxt)
    AppCompatTextView hijriTxt;
    @BindView(R.id.gregorianTxt)
    AppCompatTextView gregorianTxt;
    @BindView(R.id.sliding_layout)
    SlidingUpPanelLayout slidingView;
    @BindView(R.id.remainProgress)
    TextProgressBar remainProgress;
    @BindView(R.id.design_bottom_sheet)
    RelativeLayout bottomView;
    @BindView(R.id.listView)
    RecyclerView listView;
    @BindView(R.id.addInvitationButton)
    LinearLayout addInvitation;
    @BindView(R.id.navigationButton)
    LinearLayout navigation;
    @BindView(R.id.navigation_modes_menu)
    FloatingActionMenu navigationModeMenu;
    @BindView(R.id.driving_direction)
    FloatingActionButton drivingModeButton;
    @BindView(R.id.walking_direction)
    FloatingActionButton walkingModeButton;
    @BindView(R.id.travel_mode_icon)
    ImageView travelModeImageView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored in the inherited context field, which the setup methods, the adapter and every
        // PreferenceUtility call read.
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first because every setup method touches bound views. setupBottomSheet
        // creates the adapter and the behavior that the map listener and the sliding-panel
        // listener use later. setupNavigationModeMenu runs last because it ends by asking for
        // distance information.
        ButterKnife.bind(this, view);
        setupMap();
        setupListener();
        setupSlidingView();
        setupBottomSheet();
        setupNavigationModeMenu();
    }

    private void setupListener() {
        // Assigned to the inherited mapListener field; these callbacks link the base map's marker
        // and distance events to this screen's panel and list.
        mapListener = new MapListener() {
            @Override
            public void onChangeMarker(Marker markerPoint) {
                slidingView.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }

            @Override
            public void onStartLoadDistanceFromServer() {
                // Shows the spinner and hides the details while a distance loads; changeInfo does
                // the reverse once data is ready.
                infoProgress.setVisibility(View.VISIBLE);
                infoLayout.setVisibility(View.GONE);
            }

            @Override
            public void onInformationChanged(MosqueInformation information) {
                changeInfo(information);
                // Linear search with equals for the row that matches the mosque chosen on the map.
                // The first match is scrolled into view, and if nothing matches the list does not
                // move.
                for (int i = 0; i < informationsMapAdapter.getItems().size(); i++) {
                    if (informationsMapAdapter.getItems().get(i).equals(information)) {
                        listView.scrollToPosition(i);
                        break;
                    }
                }
            }

            @Override
            public void onLoadDistanceFromServerFinished() {

            }

            @Override
            public void notifyAdapter() {
                informationsMapAdapter.notifyItems();
            }
        };
    }

    private void setupBottomSheet() {
        behavior = BottomSheetBehavior.from(bottomView);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Mirrors the sheet's state onto the host callback and the sliding panel.
                // Expanding the sheet reports toList and opens a collapsed panel, and collapsing
                // reports toMap and closes an open panel. Dragging, settling and other states are
                // ignored.
                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED:
                        if (onToListToggle != null)
                            onToListToggle.toList();

                        if (slidingView.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                            slidingView.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                        }
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        if (onToListToggle != null)
                            onToListToggle.toMap();

                        if (slidingView.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                            slidingView.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        }
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        // Snaps scrolled rows so that one lines up with the top edge of the list.
        allMosquesListSnapHelper = new GravitySnapHelper(Gravity.TOP);
        listView.setHasFixedSize(true);
        allMosquesListLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(allMosquesListLayoutManager);
        allMosquesListSnapHelper.attachToRecyclerView(listView);

        // Row tap: the index is recorded, the item is read back from the adapter, and its place id
        // looks up the matching map marker to select. If the sheet is expanded, toListView
        // collapses it so the chosen marker is visible.
        informationsMapAdapter = new MosqueInformationOnMainMapAdapter(context, mosquesList, allMosquesListCurrentPosition -> {
            this.allMosquesListCurrentPosition = allMosquesListCurrentPosition;
            selectedMosqueInformation = informationsMapAdapter.getItems().get(this.allMosquesListCurrentPosition);
            changeMarker(markers.get(selectedMosqueInformation.nearbyPlacesSearchResult.getPlaceId()));
            if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                toListView();
            }
        });

        listView.setAdapter(informationsMapAdapter);
    }

    private void setupNavigationModeMenu() {
        navigationModeMenu.setIconAnimated(false);
        // Each mode button saves its travel mode, repaints the menu and reloads the distance for
        // it, then closes the menu with animation.
        drivingModeButton.setOnClickListener(v -> {
            PreferenceUtility.open(context).setNavigationMode(GoogleApiSearchBase.TravelModes.driving);
            changeNavigationMenuStates();
            navigationModeMenu.toggle(true);
        });
        walkingModeButton.setOnClickListener(v -> {
            PreferenceUtility.open(context).setNavigationMode(GoogleApiSearchBase.TravelModes.walking);
            changeNavigationMenuStates();
            navigationModeMenu.toggle(true);
        });
        // First call paints the buttons and icon from the saved mode before any tap.
        changeNavigationMenuStates();
    }

    private void changeNavigationMenuStates() {
        // The saved mode's button gets the menu_background color and the other turns white, and
        // the icon shows the mode. Any other mode leaves the buttons unchanged.
        switch (PreferenceUtility.open(context).getNavigationMode()) {
            case walking:
                walkingModeButton.setColorNormalResId(R.color.menu_background);
                drivingModeButton.setColorNormalResId(R.color.white);
                travelModeImageView.setImageResource(R.mipmap.ic_walking);
                break;
            case driving:
                travelModeImageView.setImageResource(R.mipmap.ic_driving);
                walkingModeButton.setColorNormalResId(R.color.white);
                drivingModeButton.setColorNormalResId(R.color.menu_background);
                break;
        }
        // Requests distance again so the panel's distance and duration match the mode just chosen.
        getDistanceInformation(selectedMosqueInformation);
    }

    private void setupSlidingView() {
        cacheConfig = CacheConfig.create(context);

        slidingView.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Collapsing the panel while the sheet is expanded also collapses the sheet;
                // together with the sheet callback this keeps the two from disagreeing.
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED && behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });

        // Both buttons go through startNewActivity, which does nothing until a mosque has been
        // selected.
        infoLayout.setOnClickListener(v -> startNewActivity(MosqueProfileActivity.class));
        addInvitation.setOnClickListener(v -> startNewActivity(AddInvitationActivity.class));

        navigation.setOnClickListener(v -> {
            // With no selection a tap is ignored; otherwise the route runs from the saved location
            // to the mosque's coordinates.
            if (selectedMosqueInformation == null) return;
            LatLng start = PreferenceUtility.open(context).getLocation();
            LatLng end = selectedMosqueInformation.nearbyPlacesSearchResult.getGeometry().getLocation().getLatLng();
            Utility.startNavigation(context, start, end);
        });
    }

    private void changeInfo(MosqueInformation information) {
        Element element = information.distanceMatrixElement;
        placeName.setText(information.getName());
        placeDistance.setText(element.getDistance().getText());
        // Duration falls back step by step: the in-traffic text, else the plain duration text,
        // else "--" when both are null.
        placeDuration.setText(element.getDurationInTraffic() == null ? element.getDuration() == null ? "--" : element.getDuration().getText() : element.getDurationInTraffic().getText());
        infoProgress.setVisibility(View.GONE);
        infoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Delivered on the main thread, so it may touch views; events only reach here between the
     * register in onStart and the unregister in onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrayerEvent(PrayerTimes prayerTimes) {
        Log.i("PRAYER_TAG", "onPrayerEvent");
        checkActiveView(prayerTimes);
    }

    private void checkActiveView(PrayerTimes prayerTimes) {
        // Turns the prayer enum into its localized name; DOHA is shown with the sunrise string.
        switch (prayerTimes.getNextPray()) {
            case DOHA:
                nextPray = getString(R.string.sunrise);
                break;
            case FAJR:
                nextPray = getString(R.string.fajr);
                break;
            case ZUHR:
                nextPray = getString(R.string.duhr);
                break;
            case ASR:
                nextPray = getString(R.string.asr);
                break;
            case MAGHREEB:
                nextPray = getString(R.string.maghreb);
                break;
            case ISHA:
                nextPray = getString(R.string.isha);
                break;
        }

        switch (prayerTimes.getLastPray()) {
            case DOHA:
                lastPray = getString(R.string.sunrise);
                break;
            case FAJR:
                lastPray = getString(R.string.fajr);
                break;
            case ZUHR:
                lastPray = getString(R.string.duhr);
                break;
            case ASR:
                lastPray = getString(R.string.asr);
                break;
            case MAGHREEB:
                lastPray = getString(R.string.maghreb);
                break;
            case ISHA:
                lastPray = getString(R.string.isha);
                break;
        }

        // The clock hands target the next prayer's time and move one second later through
        // postDelayed on the clock view; for example, 15:40 gives hour 3 and minute 40.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(prayerTimes.getNextDate());
        nextPrayTxt.setText(nextPray);
        // Calendar.HOUR is the 12-hour field (0-11)
        clockView.postDelayed(
                () ->
                        clockView.animateToTime(
                                calendar.get(Calendar.HOUR),
                                calendar.get(Calendar.MINUTE)
                        ), 1000
        );
        // One HGDate is converted to Hijri and read, then converted back and read as Gregorian, so
        // the conversions and the reads must stay in this order. The month-name helpers are given
        // month minus one.
        hgDate = new HGDate();
        hgDate.toHigri();
        hijriTxt.setText(hgDate.getDay() + " " + Dates.islamicMonthName(context, hgDate.getMonth() - 1) + " " + hgDate.getYear());
        hgDate.toGregorian();
        gregorianTxt.setText(hgDate.getDay() + " " + Dates.gregorianMonthName(context, hgDate.getMonth() - 1) + " " + hgDate.getYear());
        // Each label has two lines: the prayer name, a line break, then its formatted time.
        lastPrayTxt.setText(lastPray.concat("\n").concat(dateFormat.format(prayerTimes.getLastDate())));
        comingPrayTxt.setText(nextPray.concat("\n").concat(dateFormat.format(prayerTimes.getNextDate())));
        startCountDown(prayerTimes);
    }

    private void startCountDown(PrayerTimes prayerTimes) {
        // Cancels the earlier timer so that only one timer writes to the views.
        if (counterDown != null) counterDown.cancel();

        Calendar calendar = Calendar.getInstance();
        // Span from the previous prayer to the next one; it is the denominator of the progress
        // percentage.
        final long total = prayerTimes.getNextDate().getTime() - prayerTimes.getLastDate().getTime();
        final long interval = 1000;
        // Counts down from now to the next prayer and ticks once a second.
        counterDown = new CountDownTimer(prayerTimes.getNextDate().getTime() - calendar.getTimeInMillis(), interval) {
            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished) {
                // Splits the remaining milliseconds into whole hours, then leftover minutes and
                // seconds; 3,725,000 ms gives 1 h, 2 min and 5 s.
                long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
                StringBuilder stringBuilder = new StringBuilder();
                // Leading zero parts are dropped, but once a higher part is written all lower
                // parts follow: 3,725,000 ms shows "01:02:05", 125,000 ms shows "02:05", and 5,000
                // ms shows "05".
                if (hours > 0)
                    stringBuilder.append(formatter.format(hours)).append(":");
                if (minutes > 0 || stringBuilder.length() > 0)
                    stringBuilder.append(formatter.format(minutes)).append(":");
                if (seconds > 0 || stringBuilder.length() > 0)
                    stringBuilder.append(formatter.format(seconds));
                String text = stringBuilder.toString();
                remainTxt.setText(text);
                // Progress is the time elapsed since the last prayer as a percentage of the span:
                // with the last at 12:00, the next at 15:00 and now at 13:30, 5,400,000 × 100 /
                // 10,800,000 gives 50.
                long elapsed = Calendar.getInstance().getTimeInMillis() - prayerTimes.getLastDate().getTime();
                remainProgress.setProgress((int) ((elapsed * 100) / total));
                remainProgress.setText(text);
            }

            public void onFinish() {
                // At zero it asks for fresh times; the answering event starts the next countdown.
                getPrays();
            }
        }.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers before sending the request so that the answering event finds a subscriber.
        EventBus.getDefault().register(this);
        getPrays();
    }

    public void getPrays() {
        // The request is an implicit broadcast with action "com.prayer.times" that carries the
        // saved country code; this fragment receives prayer data only through onPrayerEvent.
        Intent timesIntent = new Intent();
        timesIntent.setAction("com.prayer.times");
        timesIntent.putExtra("code", PreferenceUtility.open(context).getCountryCode());
        getActivity().sendBroadcast(timesIntent);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the register in onStart; while the fragment is stopped, prayer events are not
        // delivered here, and the countdown stops until onStart's request starts it again.
        EventBus.getDefault().unregister(this);
        if (counterDown != null) counterDown.cancel();
    }

    public void changeMapStyle() {
        setMapStyle();
    }

    private void startNewActivity(Class<?> cls) {
        if (selectedMosqueInformation == null) return;
        // Passes the whole selected MosqueInformation as a JSON string under the extra
        // "mosque_information".
        JsonElement element = new GsonBuilder().create().toJsonTree(selectedMosqueInformation);
        JsonObject jsonObject = element.getAsJsonObject();
        Intent intent = new Intent(context, cls);
        intent.putExtra("mosque_information", jsonObject.toString());
        context.startActivity(intent);
    }

    public void toListView() {
        // Toggles the sheet: collapsed becomes expanded, and any other state becomes collapsed.
        if (behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    public boolean haveBackStack() {
        // True when the sheet or the panel is expanded, meaning a back press has something to
        // close.
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) return true;
        return slidingView.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED;
    }

    public void goBack() {
        // Closes whichever is open; collapsing the sheet also collapses the panel through the
        // sheet callback.
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) toListView();
        if (slidingView.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) slidingView.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    public void setOnToListToggle(OnToListToggle onToListToggle) {
        this.onToListToggle = onToListToggle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code is ignored; request code 5 refreshes the prayer times and other codes do
        // nothing.
        if (requestCode == MainActivity.SETTINGS_IDENTIFIER) {
            getPrays();
        }
    }

    /**
     * Optional host callback, checked for null before use: toList fires when the sheet expands and
     * toMap fires when it collapses.
     */
    public interface OnToListToggle {
        void toMap();

        void toList();
    }
}
