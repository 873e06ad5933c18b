/*
 * Shows an invitation's details as a two-page pager, with page 0 for a prayer and page 1 for an
 * event, and acts as one blocking step of a stepper. The pages are built once, as soon as the
 * fragment has both started and become visible. A preset invitation is handed only to the page
 * matching its type, and that type also picks the opening page. Next is allowed only when the
 * current page has its required dates and either a prayer or a title. The getters read whichever
 * page is current, so they need the pager built first.
 */
package com.obsato.letspray.ui.fragments.add_invitation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obsato.letspray.R;
import com.obsato.letspray.config.prayer.PrayerTimes.PRAY;
import com.obsato.letspray.firebase.FirebaseModel.EVENT_TYPE;
import com.obsato.letspray.firebase.FirebaseModel.INVITATION_TYPE;
import com.obsato.letspray.firebase.FirebaseModel.Invitation;
import com.obsato.letspray.ui.adapters.pager.PagerAdapter;
import com.obsato.letspray.ui.custom.smartTab.SmartTabLayout;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.util.Calendar;

public class FragmentPhaseEventInfo extends Fragment implements BlockingStep {


    @BindView(R.id.round_tabs)
    SmartTabLayout tabLayout;
    @BindView(R.id.container)
    ViewPager pager;
    /**
     * For Data Loading*
     */
    boolean isStart, isVisible, isDataLoaded = false;
    private Context context;
    /**
     * Null until setupView runs. Both verification methods and every getter dereference it, so
     * none of them may be called before the pages are built.
     */
    private PagerAdapter pagerAdapter;
    /**
     * Optional preset from setInvitation. setupView reads it once, so it must be set before the
     * pages are built to reach them.
     */
    private Invitation invitation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phase_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding here fills pager and tabLayout before onStart, the earliest point at which
        // setupView can use them.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onStart() {
        super.onStart();
        isStart = true;
        // Setup needs both flags, so whichever of onStart and a true visibility hint comes second
        // triggers it. For example, if the hint arrives first while isStart is false, nothing
        // happens until onStart.
        if (isStart && isVisible && !isDataLoaded)
            setupView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // isDataLoaded stops the pages from being rebuilt when this step is hidden and shown
        // again.
        if (isStart && isVisible && !isDataLoaded)
            setupView();
    }

    private void setupView() {
        // The flag is raised before any work, so a later start or visibility callback cannot build
        // a second adapter.
        isDataLoaded = true;

        // The pages are nested fragments owned by this fragment's child manager.
        pagerAdapter = new PagerAdapter(getChildFragmentManager());

        FragmentPhasseEventInfoTypePray prayFragment = new FragmentPhasseEventInfoTypePray();
        // Only a preset PRAY invitation prefills the prayer page; otherwise that page starts
        // empty.
        if (invitation != null && invitation.invitationType.equals(INVITATION_TYPE.PRAY))
            prayFragment.setInvitation(invitation);
        // Adding order fixes the positions, prayer at 0 and event at 1, which getInvitationType
        // and every getter rely on.
        pagerAdapter.add(new PagerAdapter.PagerInfo(prayFragment, getString(R.string.pray)));

        FragmentPhasseEventInfoTypeEvent eventFragment = new FragmentPhasseEventInfoTypeEvent();
        if (invitation != null && invitation.invitationType.equals(INVITATION_TYPE.EVENT))
            eventFragment.setInvitation(invitation);
        pagerAdapter.add(new PagerAdapter.PagerInfo(eventFragment, getString(R.string.event)));
        pager.setAdapter(pagerAdapter);


        // Opens on the event page only for a preset EVENT invitation. No invitation, or a PRAY
        // one, opens page 0.
        int currentItem = (invitation != null && invitation.invitationType.equals(INVITATION_TYPE.EVENT)) ? 1 : 0;
        pager.setCurrentItem(currentItem);
        // The tabs are attached after the adapter and current item are set, so the strip shows
        // both.
        tabLayout.setViewPager(pager);
        // When the isRtl resource is true, the pager is rotated 180 degrees about its vertical
        // axis, which mirrors it horizontally.
        if (getResources().getBoolean(R.bool.isRtl)) {
            pager.setRotationY(180);
        }
    }


    @Override
    public void onSelected() {

    }

    /**
     * Checks only the page on screen. A prayer page needs both calendars and a prayer, and an
     * event page needs both calendars and a non-empty title. Notices are read but never required.
     * Returns null, meaning the step passes, when the page is complete or is of neither class.
     */
    @Nullable
    @Override
    public VerificationError verifyStep() {
        Fragment fragment = pagerAdapter.getItem(pager.getCurrentItem());
        if (fragment instanceof FragmentPhasseEventInfoTypePray) {
            FragmentPhasseEventInfoTypePray prayFragment = (FragmentPhasseEventInfoTypePray) fragment;
            Calendar fromCalendar = prayFragment.getFromCalendar();
            Calendar toCalendar = prayFragment.getToCalendar();
            String notice = prayFragment.getNotices();
            PRAY pray = prayFragment.getPray();
            if (fromCalendar == null || toCalendar == null || pray == null)
                return new VerificationError(getString(R.string.complete_pray_data));

        } else if (fragment instanceof FragmentPhasseEventInfoTypeEvent) {
            FragmentPhasseEventInfoTypeEvent eventFragment = (FragmentPhasseEventInfoTypeEvent) fragment;
            Calendar fromCalendar = eventFragment.getFromCalendar();
            Calendar toCalendar = eventFragment.getToCalendar();
            String eventTitle = eventFragment.getTitle();
            String notice = eventFragment.getNotices();
            if (fromCalendar == null || toCalendar == null || eventTitle == null || eventTitle.isEmpty())
                return new VerificationError(getString(R.string.complete_event_data));

        }
        return null;
    }

    /**
     * Applies the same checks as verifyStep but blocks instead of reporting. When data is missing,
     * or the page is of neither class, the callback is not called and the stepper stays on this
     * step.
     */
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        Fragment fragment = pagerAdapter.getItem(pager.getCurrentItem());
        boolean isValid = true;
        if (fragment instanceof FragmentPhasseEventInfoTypePray) {
            FragmentPhasseEventInfoTypePray prayFragment = (FragmentPhasseEventInfoTypePray) fragment;
            Calendar fromCalendar = prayFragment.getFromCalendar();
            Calendar toCalendar = prayFragment.getToCalendar();
            String notice = prayFragment.getNotices();
            PRAY pray = prayFragment.getPray();
            if (fromCalendar == null || toCalendar == null || pray == null)
                isValid = false;

        } else if (fragment instanceof FragmentPhasseEventInfoTypeEvent) {
            FragmentPhasseEventInfoTypeEvent eventFragment = (FragmentPhasseEventInfoTypeEvent) fragment;
            Calendar fromCalendar = eventFragment.getFromCalendar();
            Calendar toCalendar = eventFragment.getToCalendar();
            String notice = eventFragment.getNotices();
            String eventTitle = eventFragment.getTitle();

            if (fromCalendar == null || toCalendar == null || eventTitle == null || eventTitle.isEmpty())
                isValid = false;

        } else isValid = false;

        if (isValid)
            callback.goToNextStep();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }



    /**
     * Going back needs no checks.
     */
    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        callback.goToPrevStep();
    }


    /**
     * Maps the current page index to a type: 0 gives PRAY, 1 gives EVENT, and any other index
     * falls back to PRAY.
     */
    public INVITATION_TYPE getInvitationType() {

        if (pager.getCurrentItem() == 0)
            return INVITATION_TYPE.PRAY;
        else if (pager.getCurrentItem() == 1)
            return INVITATION_TYPE.EVENT;
        else
            return INVITATION_TYPE.PRAY;
    }


    /**
     * Asks the page matching the current type for its event type. Returns null if that position
     * holds some other fragment class.
     */
    public EVENT_TYPE getEventType() {
        switch (getInvitationType()) {
            case PRAY:
                if (pagerAdapter.getItem(0) instanceof FragmentPhasseEventInfoTypePray)
                    return ((FragmentPhasseEventInfoTypePray) pagerAdapter.getItem(0)).getType();
                break;
            case EVENT:
                if (pagerAdapter.getItem(1) instanceof FragmentPhasseEventInfoTypeEvent)
                    return ((FragmentPhasseEventInfoTypeEvent) pagerAdapter.getItem(1)).getType();
                break;
        }

        return null;
    }

    /**
     * Only a prayer invitation has a prayer, so for EVENT the result stays null.
     */
    public PRAY getPray() {
        PRAY result = null;
        switch (getInvitationType()) {
            case PRAY:
                if (pagerAdapter.getItem(0) instanceof FragmentPhasseEventInfoTypePray)
                    result = ((FragmentPhasseEventInfoTypePray) pagerAdapter.getItem(0)).getPray();
                break;
        }

        return result;
    }

    /**
     * Returns the notices from the page for the current type, or null when that position holds
     * another class.
     */
    public String getNotice() {
        switch (getInvitationType()) {
            case PRAY:
                if (pagerAdapter.getItem(0) instanceof FragmentPhasseEventInfoTypePray)
                    return ((FragmentPhasseEventInfoTypePray) pagerAdapter.getItem(0)).getNotices();
                break;
            case EVENT:
                if (pagerAdapter.getItem(1) instanceof FragmentPhasseEventInfoTypeEvent)
                    return ((FragmentPhasseEventInfoTypeEvent) pagerAdapter.getItem(1)).getNotices();
                break;
        }

        return null;
    }

    /**
     * Only an event has a title, so for PRAY the result stays null.
     */
    public String getTitle() {
        String result = null;
        switch (getInvitationType()) {
            case EVENT:
                if (pagerAdapter.getItem(1) instanceof FragmentPhasseEventInfoTypeEvent)
                    result = ((FragmentPhasseEventInfoTypeEvent) pagerAdapter.getItem(1)).getTitle();
                break;
        }

        return result;
    }

    /**
     * Starts from the current time, which is returned only when the expected page class is not at
     * its position. Otherwise the page's own start calendar is returned, and that can be null if
     * nothing was picked.
     */
    public Calendar getFromDate() {
        Calendar result = Calendar.getInstance();
        switch (getInvitationType()) {
            case PRAY:
                if (pagerAdapter.getItem(0) instanceof FragmentPhasseEventInfoTypePray)
                    result = ((FragmentPhasseEventInfoTypePray) pagerAdapter.getItem(0)).getFromCalendar();
                break;
            case EVENT:
                if (pagerAdapter.getItem(1) instanceof FragmentPhasseEventInfoTypeEvent)
                    result = ((FragmentPhasseEventInfoTypeEvent) pagerAdapter.getItem(1)).getFromCalendar();
                break;
        }

        return result;
    }

    /**
     * Follows the same rule as getFromDate, but with the page's end calendar.
     */
    public Calendar getToDate() {
        Calendar result = Calendar.getInstance();
        switch (getInvitationType()) {
            case PRAY:
                if (pagerAdapter.getItem(0) instanceof FragmentPhasseEventInfoTypePray)
                    result = ((FragmentPhasseEventInfoTypePray) pagerAdapter.getItem(0)).getToCalendar();
                break;
            case EVENT:
                if (pagerAdapter.getItem(1) instanceof FragmentPhasseEventInfoTypeEvent)
                    result = ((FragmentPhasseEventInfoTypeEvent) pagerAdapter.getItem(1)).getToCalendar();
                break;
        }

        return result;
    }

    /**
     * Reaches the pages only if called before setupView; later calls just replace the field.
     */
    public void setInvitation( Invitation invitation) {
        this.invitation = invitation;
    }
}
