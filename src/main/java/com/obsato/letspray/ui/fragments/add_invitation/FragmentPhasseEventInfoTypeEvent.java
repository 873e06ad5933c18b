/*
 * Collects the event part of an invitation form: title, notice, start and end date-times, and a
 * public or private type, which the parent reads back through the getters. View setup waits until
 * the fragment has both started and been made visible by its pager, and runs once per view.
 * Tapping a date row opens a date picker and then a time picker. Each writes a new Calendar into
 * the shared start or end field and refreshes both rows. An invitation passed to setInvitation
 * before setup pre-fills the form.
 */
package com.obsato.letspray.ui.fragments.add_invitation;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obsato.letspray.R;
import com.obsato.letspray.config.Utility;
import com.obsato.letspray.firebase.FirebaseModel;
import com.obsato.letspray.ui.dialog.DatePickerDialogFragment;
import com.obsato.letspray.ui.dialog.TimePickerDialogFragment;
import com.ralrotro.multilineradiogroup.MultiLineRadioGroup;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FragmentPhasseEventInfoTypeEvent extends Fragment {


    @BindView(R.id.titleEditText)
    AppCompatEditText titleEditText;
    @BindView(R.id.noticeEditText)
    AppCompatEditText noticeEditText;
    @BindView(R.id.fromDataLayout)
    LinearLayout fromDateLayout;
    @BindView(R.id.toDataLayout)
    LinearLayout toDateLayout;
    @BindView(R.id.fromDateText)
    AppCompatTextView fromDateText;
    @BindView(R.id.toDateText)
    AppCompatTextView toDateText;
    @BindView(R.id.fromDayText)
    AppCompatTextView fromDayText;
    @BindView(R.id.toDayText)
    AppCompatTextView toDayText;
    @BindView(R.id.eventTypeGroup)
    MultiLineRadioGroup invitationTypes;
    /**
     * Set from getActivity in onViewCreated and used later for the radio button tint.
     */
    Context context;
    /**
     * Set in onStart and never cleared here, while isVisible follows the latest visibility hint;
     * both must be true before setupViews runs.
     */
    boolean isStart;
    boolean isVisible;
    /**
     * Null until chosen, filled from an invitation, or defaulted by changeToTimeLayout or the
     * getters; after the clamps below, the end can hold the very same Calendar object as the
     * start.
     */
    Calendar fromCalendar, toCalendar;
    /**
     * Shows the day, full month name, year and 12-hour time with an AM/PM marker, with names in
     * the device locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("d  MMMM yyyy   ,   hh:mm a", Locale.getDefault());
    SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
    /**
     * Stays PUBLIC until a radio button or an invitation changes it.
     */
    FirebaseModel.EVENT_TYPE invitationType = FirebaseModel.EVENT_TYPE.PUBLIC;
    /**
     * Set at the top of setupViews so listeners are attached and the edit form is filled only once
     * per view; onDestroyView clears it for the next view the pager gives this page.
     */
    boolean isDataLoaded = false;
    private FirebaseModel.Invitation invitation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_type_event, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        context = getActivity();
        boolean isRtl = getResources().getBoolean(R.bool.isRtl);
        if (isRtl) {
            // mirror the page for right-to-left layouts
            view.setRotationY(180);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isStart = true;
        // Visibility can arrive before or after start, so whichever of the two comes second
        // triggers setup, guarded by isDataLoaded.
        if (isStart && isVisible) {
            if (!isDataLoaded) {
                setupViews();
            }


        }

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.isVisible = isVisibleToUser;

        if (isStart && isVisible) {
            if (!isDataLoaded) {
                setupViews();
            }


        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDataLoaded = false;
    }

    private void setupViews() {
        isDataLoaded = true;

        // Fills both rows before any choice is made: with nothing chosen, the start shows now and
        // the end is stored as now plus 30 minutes, so 14:10 gives 14:40.
        changeFromTimeLayout();
        changeToTimeLayout();


        fromDateLayout.setOnClickListener(v -> {
            DatePickerDialogFragment datePickerDialogFragment = new DatePickerDialogFragment();
            // Passes the current start, the present moment and the current end to the date picker.
            // The chosen date is shown at once, and then a time picker on that date completes the
            // start.
            datePickerDialogFragment.setOnDateSet(fromCalendar, Calendar.getInstance(), toCalendar, (v1, c) -> {
                this.fromCalendar = c;

                changeFromTimeLayout();
                v1.dismiss();
                TimePickerDialogFragment dialogFragment = new TimePickerDialogFragment();
                dialogFragment.setOnDateSet(fromCalendar, (v2, time) -> {
                    this.fromCalendar = time;

                    // An end that is missing or earlier than the new start is moved to the start,
                    // so a start of 10:00 with an end of 09:30 gives an end of 10:00; this is why
                    // the end row is refreshed too.
                    if (toCalendar == null || toCalendar.before(fromCalendar)) {
                        toCalendar = fromCalendar;
                    }

                    changeToTimeLayout();
                    changeFromTimeLayout();
                    v2.dismiss();
                });


                dialogFragment.show(getChildFragmentManager(), "datePicker");
            });
            datePickerDialogFragment.show(getChildFragmentManager(), "datePicker");


        });

        toDateLayout.setOnClickListener(v -> {
            if (toCalendar == null) {
                toCalendar = Calendar.getInstance();
            }

            // The picker opens on the later of end and start, so an end on the 1st with a start on
            // the 3rd opens on the 3rd.
            Calendar toDateActual = toCalendar;

            if (toCalendar.before(fromCalendar)) {
                toDateActual = fromCalendar;
            }

            DatePickerDialogFragment datePickerDialogFragment = new DatePickerDialogFragment();
            // Unlike the start picker, this call passes the start as the second argument and null
            // as the third.
            datePickerDialogFragment.setOnDateSet(toDateActual, fromCalendar, null, (v1, c) -> {
                if (toCalendar == null) {
                    toCalendar = Calendar.getInstance();
                }

                // keep the previously chosen time of day on the new date
                c.set(Calendar.HOUR_OF_DAY, toCalendar.get(Calendar.HOUR_OF_DAY));
                c.set(Calendar.MINUTE, toCalendar.get(Calendar.MINUTE));
                c.set(Calendar.SECOND, toCalendar.get(Calendar.SECOND));
                this.toCalendar = c;


                changeToTimeLayout();
                v1.dismiss();
                TimePickerDialogFragment dialogFragment = new TimePickerDialogFragment();
                dialogFragment.setOnDateSet(toCalendar, (v2, time) -> {
                    this.toCalendar = time;
                    // As when the start is picked, an end before the start becomes the start.
                    if (fromCalendar != null && toCalendar.before(fromCalendar)) {
                        toCalendar = fromCalendar;
                    }


                    changeToTimeLayout();
                    changeFromTimeLayout();
                    v2.dismiss();
                });


                dialogFragment.show(getChildFragmentManager(), "datePicker");
            });

            datePickerDialogFragment.show(getChildFragmentManager(), "datePicker");
        });

        // Tints every radio button; the combined condition reduces to Lollipop or newer, where
        // setButtonTintList exists.
        for (int i = 0; i < invitationTypes.getRadioButtonCount(); i++) {
            RadioButton button = invitationTypes.getRadioButtonAt(i);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                button.setButtonTintList(Utility.getRadioTint(context));
                button.invalidate();
            }

        }

        // Matches the checked button by its label against the private and public strings, and any
        // other label leaves the type unchanged.
        invitationTypes.setOnCheckedChangeListener((group, button) -> {
            String text = button.getText().toString();
            if (text.equals(getString(R.string.private_invitation))) {
                invitationType = FirebaseModel.EVENT_TYPE.PRIVATE;
            } else if (text.equals(getString(R.string.public_invitation))) {
                invitationType = FirebaseModel.EVENT_TYPE.PUBLIC;
            }
        });

        // Runs last so that invitation values overwrite the defaults set above.
        initializeEditForm();
    }

    private void initializeEditForm() {
        // Without an invitation the form keeps its blank defaults.
        if (invitation == null)
            return;

        // Assumes the public button sits at index 0 and the private one at index 1; eventType must
        // be non-null here or equals throws.
        invitationTypes.checkAt(invitation.eventType.equals(FirebaseModel.EVENT_TYPE.PUBLIC) ? 0 : 1);
        invitationType = invitation.eventType;
        fromCalendar = Calendar.getInstance();
        fromCalendar.setTime(invitation.startDate);
        toCalendar = Calendar.getInstance();
        toCalendar.setTime(invitation.endDate);
        changeFromTimeLayout();
        changeToTimeLayout();
        titleEditText.setText(invitation.title == null ? "" : invitation.title);
        noticeEditText.setText(invitation.notice == null ? "" : invitation.notice);
    }

    private void changeFromTimeLayout() {
        // A null start shows the current time but, unlike the end row, is not stored.
        fromDateText.setText(dateFormat.format((fromCalendar == null ? Calendar.getInstance() : fromCalendar).getTime()));
        fromDayText.setText(dayFormat.format((fromCalendar == null ? Calendar.getInstance() : fromCalendar).getTime()));
    }

    private void changeToTimeLayout() {
        if (toCalendar == null) {
            toCalendar = Calendar.getInstance();
            toCalendar.add(Calendar.MINUTE, 30);
        }
        toDateText.setText(dateFormat.format(toCalendar.getTime()));
        toDayText.setText(dayFormat.format(toCalendar.getTime()));
    }


    public FirebaseModel.EVENT_TYPE getType() {
        return invitationType;
    }

    /**
     * Stores now when no start was ever chosen, so later calls return that same object.
     */
    public Calendar getFromCalendar() {
        if (fromCalendar ==null){
            fromCalendar = Calendar.getInstance();
        }
        return fromCalendar;
    }

    public Calendar getToCalendar() {
        // Unlike changeToTimeLayout, this default has no 30-minute offset; it only applies if no
        // end was ever set.
        if (toCalendar ==null){
            toCalendar = Calendar.getInstance();
        }
        return toCalendar;
    }

    public String getNotices() {
        // Needs the views bound, so it can only be called after onViewCreated.
        return noticeEditText.getText().toString();
    }

    public String getTitle() {
        return titleEditText.getText().toString();
    }

    /**
     * Pre-fills the form only if called before setupViews runs for the current view.
     */
    public void setInvitation(FirebaseModel.Invitation invitation) {
        this.invitation = invitation;
    }
}
