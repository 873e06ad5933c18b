/*
 * Runs the map step of the invitation stepper, where the user picks a mosque. Map setup, markers,
 * the mosque list, the listener field and the selected mosque are inherited from the base map
 * fragment. Like the event-info step, it loads once the fragment has both started and become
 * visible. The listener it installs fills an info panel with the chosen mosque's name, distance,
 * travel time and travel-mode icon. Next resolves the last tapped marker to a mosque in the list
 * before advancing.
 */
package com.obsato.letspray.ui.fragments.add_invitation;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obsato.letspray.R;
import com.obsato.letspray.config.CacheConfig;
import com.obsato.letspray.config.PreferenceUtility;
import com.obsato.letspray.models.MosqueInformation;
import com.obsato.letspray.models.distancematrix.Element;
import com.obsato.letspray.ui.fragments.map.FragmentBaseMap;
import com.google.android.gms.maps.model.Marker;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

public class FragmentPhaseMap extends FragmentBaseMap implements BlockingStep {


    @BindView(R.id.placeName)
    AppCompatTextView placeName;
    @BindView(R.id.placeDistance)
    AppCompatTextView placeDistance;
    @BindView(R.id.placeDuration)
    AppCompatTextView placeDuration;
    @BindView(R.id.travel_mode_icon)
    ImageView travelModeImageView;
    @BindView(R.id.info_layout)
    LinearLayout infoLayout;
    @BindView(R.id.info_progress)
    ProgressBar infoProgress;
    /**
     * For Data Loading*
     */
    boolean isStart, isVisible, isDataLoaded = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phase_map, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // context is stored here, so loadData, which runs no earlier than onStart, can pass it to
        // CacheConfig and, through changeInfo, to PreferenceUtility.
        context = getActivity();
        ButterKnife.bind(this, view);
    }


    @Override
    public void onStart() {
        super.onStart();
        isStart = true;
        // Loads only once both onStart and a true visibility hint have happened, whichever comes
        // last.
        if (isStart && isVisible && !isDataLoaded)
            loadData();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // isDataLoaded keeps the map from being set up again when the step is hidden and shown
        // anew.
        if (isStart && isVisible && !isDataLoaded)
            loadData();
    }


    /**
     * Unlike the event-info step, the loaded flag is raised only after the map and listener are
     * set up.
     */
    private void loadData() {
        // The inherited cache field is filled before setupMap runs.
        cacheConfig = CacheConfig.create(context);

        setupMap();
        setupListener();

        isDataLoaded = true;
    }


    private void setupListener() {
        // While a distance is fetched, the progress bar replaces the info panel, and changeInfo
        // swaps them back once information arrives. The finished, notify and marker-change
        // callbacks do nothing here.
        mapListener = new MapListener() {
            @Override
            public void onStartLoadDistanceFromServer() {
                infoProgress.setVisibility(View.VISIBLE);
                infoLayout.setVisibility(View.GONE);
            }

            @Override
            public void onLoadDistanceFromServerFinished() {
            }

            @Override
            public void notifyAdapter() {

            }

            @Override
            public void onChangeMarker(Marker marker) {

            }

            @Override
            public void onInformationChanged(MosqueInformation information) {
                changeInfo(information);
            }
        };
    }

    /**
     * Needs a distance matrix element with a non-null distance. The duration prefers the
     * in-traffic value, then the plain one. For example, with no traffic data but a plain
     * duration, that duration's text is shown; with neither, "--" is shown.
     */
    private void changeInfo( MosqueInformation selectedMosqueInformation) {
        Element distanceMatrixElement = selectedMosqueInformation.distanceMatrixElement;
        placeName.setText(selectedMosqueInformation.getName());
        placeDistance.setText(distanceMatrixElement.getDistance().getText());

        String duration = "--";
        if (distanceMatrixElement.getDurationInTraffic() != null)
            duration = distanceMatrixElement.getDurationInTraffic().getText();
        else if (distanceMatrixElement.getDuration() != null)
            duration = distanceMatrixElement.getDuration().getText();
        placeDuration.setText(duration);

        infoProgress.setVisibility(View.GONE);
        infoLayout.setVisibility(View.VISIBLE);
        // The icon is refreshed every time the panel is filled, so it follows the stored
        // navigation mode.
        changeNavigationMenuStates();
    }

    /**
     * Only walking and driving set an icon; any other stored mode leaves the previous icon in
     * place.
     */
    private void changeNavigationMenuStates() {
        PreferenceUtility global = PreferenceUtility.open(context);
        switch (global.getNavigationMode()) {


            case walking:
                travelModeImageView.setImageResource(R.mipmap.ic_walking);
                break;

            case driving:
                travelModeImageView.setImageResource(R.mipmap.ic_driving);
                break;
        }
    }


    public MosqueInformation getSelectedMosqueInformation() {
        return selectedMosqueInformation;
    }

    /**
     * Setting this does not refresh the info panel; only changeInfo does.
     */
    public void setSelectedMosqueInformation(MosqueInformation selectedMosqueInformation) {
        this.selectedMosqueInformation = selectedMosqueInformation;
    }

    @Override
    public void onSelected() {

    }

    /**
     * Always passes; the real gate is onNextClicked.
     */
    @Nullable
    @Override
    public VerificationError verifyStep() {

        return null;
    }

    /**
     * The marker's tag is taken as a place id string and compared with each mosque's nearby-search
     * place id. A match becomes the selected mosque and advances the stepper. With no marker, or
     * no match, nothing happens.
     */
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        if (lastMarker != null) {
            String placeId = (String) lastMarker.getTag();
            for (MosqueInformation information : mosquesList)
                if (placeId.equals(information.nearbyPlacesSearchResult.getPlaceId())) {
                    selectedMosqueInformation = information;
                    callback.goToNextStep();
                }
        }
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }


    /**
     * Going back also requires a tapped marker; with none, the back press is ignored.
     */
    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        if (lastMarker != null)
            callback.goToPrevStep();
    }
}
