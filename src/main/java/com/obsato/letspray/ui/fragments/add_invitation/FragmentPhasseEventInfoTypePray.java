/*
 * Drives the prayer-invitation form page: the user picks a prayer, a public or private type, a
 * start date and a notice, and the page derives the start and end times from prayer times. Prayer
 * times arrive as a PrayerTimes event after onStart broadcasts a request that carries the country
 * code. onPrayerEvent stores them, makes the next prayer the default and recomputes both
 * calendars. setupViews runs once for each view, when the fragment is both started and visible, to
 * wire the date picker and radio groups. It then fills the form from any invitation passed earlier
 * through setInvitation, and the host reads the result through the getters.
 */
package com.obsato.letspray.ui.fragments.add_invitation;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obsato.letspray.R;
import com.obsato.letspray.config.PreferenceUtility;
import com.obsato.letspray.config.Utility;
import com.obsato.letspray.config.prayer.PrayerTimes;
import com.obsato.letspray.config.prayer.PrayerTimes.PRAY;
import com.obsato.letspray.firebase.FirebaseModel;
import com.obsato.letspray.firebase.FirebaseModel.EVENT_TYPE;
import com.obsato.letspray.ui.dialog.DatePickerDialogFragment;
import com.ralrotro.multilineradiogroup.MultiLineRadioGroup;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static com.obsato.letspray.config.prayer.PrayerTimes.PRAY.ASR;
import static com.obsato.letspray.config.prayer.PrayerTimes.PRAY.DOHA;
import static com.obsato.letspray.config.prayer.PrayerTimes.PRAY.FAJR;
import static com.obsato.letspray.config.prayer.PrayerTimes.PRAY.ISHA;
import static com.obsato.letspray.config.prayer.PrayerTimes.PRAY.MAGHREEB;
import static com.obsato.letspray.config.prayer.PrayerTimes.PRAY.ZUHR;
import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.MILLISECOND;
import static java.util.Calendar.MINUTE;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.SECOND;
import static java.util.Calendar.YEAR;

public class FragmentPhasseEventInfoTypePray extends Fragment {
    @BindView(R.id.praysRadioGroup)
    MultiLineRadioGroup praysGroup;
    @BindView(R.id.eventTypeGroup)
    MultiLineRadioGroup invitationTypes;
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



    /**
     * Earliest date the start-date picker allows; a separate copy of fromCalendar's fields taken
     * when prayer times arrive, and not updated when the user only changes prayer.
     */
    private Calendar minCal;
    /**
     * Selected prayer; FAJR until onPrayerEvent or an edited invitation replaces it.
     */
    PRAY pray=PRAY.FAJR;
    EVENT_TYPE invitationType= EVENT_TYPE.PUBLIC;
    private PrayerTimes prayTimes;
    /**
     * Next prayer from the last PrayerTimes event; when the start is today, prayer buttons before
     * it are disabled.
     */
    private PRAY defaultPray;
    /**
     * Invitation being edited, or null for a new one; initializeEditForm fills the form from it.
     */
    private FirebaseModel.Invitation invitation;
    SimpleDateFormat dateFormat=new SimpleDateFormat("d  MMMM yyyy   hh:mm:ss a",Locale.getDefault());
    SimpleDateFormat dayFormat=new SimpleDateFormat("EEEE,",Locale.getDefault());

    /**
     * Start and end of the event; null until a prayer is chosen, a date is picked, an invitation
     * is loaded or a getter builds them.
     */
    Calendar fromCalendar=null;
    Calendar toCalendar=null;
    /**
     * setupViews needs both flags true and isDataLoaded false, so it runs exactly once for each
     * view, whichever of onStart and setUserVisibleHint comes last.
     */
    boolean isStart,isVisible;
    Context context;
    boolean isDataLoaded =false;


    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_type_pray, container, false);
    }

    @Override
    public void onViewCreated (View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        context=getActivity();
        // Mirrors the whole page horizontally for right-to-left layouts.
        if(getResources().getBoolean(R.bool.isRtl))
            view.setRotationY(180.0f);
    }



    @Override
    public void onStart () {
        super.onStart();
        isStart=true;
        if (isStart&&isVisible&&!isDataLoaded) {
            setupViews();
        }
        // Paired with unregister in onStop, so prayer events are received only while the fragment
        // is started.
        EventBus.getDefault().register(this);
        // Requests prayer times by broadcast for the stored country code; the subscriber is
        // registered just before this goes out.
        Intent intent=new Intent();
        intent.setAction("com.prayer.times");
        intent.putExtra("code", PreferenceUtility.open(context).getCountryCode());
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void setUserVisibleHint (boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isStart&&isVisible&&!isDataLoaded) {
            setupViews();
        }
    }

    private void setupViews () {
        // Set first so a later start or visibility change does not wire the listeners twice.
        isDataLoaded=true;
        changeFromTimeLayout();
        changeToTimeLayout();
        // A picked start date keeps the chosen prayer's time and takes only day, month and year
        // from the picker; it opens only once onPrayerEvent has set prayTimes.
        fromDateLayout.setOnClickListener(v -> {
            if (prayTimes==null)
                return;
            DatePickerDialogFragment dialogFragment =new DatePickerDialogFragment();
            dialogFragment.setOnDateSet(fromCalendar, minCal, null, (dialog, result) -> {
                if (fromCalendar==null)
                {
                    fromCalendar = Calendar.getInstance();
                }
                fromCalendar.setTime(prayTimes.getDate(pray));
                fromCalendar.set(DAY_OF_MONTH, result.get(DAY_OF_MONTH));
                fromCalendar.set(MONTH, result.get(MONTH));
                fromCalendar.set(YEAR, result.get(YEAR));

                if (toCalendar==null)
                {
                    toCalendar = Calendar.getInstance();
                }
                // result is reused as scratch for the next prayer's time; its date fields were
                // already copied into fromCalendar above, so this order must stay.
                result.setTime(prayTimes.getNextDate(pray));
                toCalendar.set(HOUR_OF_DAY, result.get(HOUR_OF_DAY));
                toCalendar.set(MINUTE, result.get(MINUTE));
                toCalendar.set(SECOND, result.get(SECOND));
                // The end is on the start's day except for ISHA, which ends the next day; day 31
                // becomes 32, which the lenient Calendar rolls into the next month.
                toCalendar.set(DAY_OF_MONTH,pray.equals(ISHA)?fromCalendar.get(DAY_OF_MONTH)+1: fromCalendar.get(DAY_OF_MONTH));
                toCalendar.set(MONTH, fromCalendar.get(MONTH));
                toCalendar.set(YEAR, fromCalendar.get(YEAR));
                changeFromTimeLayout();
                changeToTimeLayout();
                dialog.dismiss();

            });
            dialogFragment.show(getChildFragmentManager(), "datePicker");

        });

        // The end date is never picked directly; it is always derived from the start date and
        // prayer.
        toDateLayout.setEnabled(false);
        toDateLayout.setClickable(false);
        toDayText.setEnabled(false);
        toDateText.setEnabled(false);


        for(int i=0;i<praysGroup.getRadioButtonCount();i++) {
            RadioButton button=praysGroup.getRadioButtonAt(i);
            // setButtonTintList needs API 21, so only the LOLLIPOP check decides whether tinting
            // happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    button.setButtonTintList(Utility.getRadioTint(context));
                    button.invalidate();
                }
            }

        }
        for(int i=0;i<invitationTypes.getRadioButtonCount();i++)
            {
                RadioButton button=invitationTypes.getRadioButtonAt(i);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Type buttons show black when disabled and the primary colour when
                        // enabled.
                        button.setButtonTintList(new ColorStateList(
                                new int[][]{
                                        new int[]{-android.R.attr.state_enabled}, // Disabled
                                        new int[]{android.R.attr.state_enabled}, // Enabled
                                },
                                new int[]{
                                        Color.BLACK, // The color for the Disabled state
                                        ContextCompat.getColor(context, R.color.colorPrimary) // The color for the Enabled state
                                }
                        ));
                        button.invalidate();
                    }
                }
            }
        // Maps the checked button's label back to a prayer by comparing it with the localized
        // names; the sunrise button selects DOHA, and an unmatched label leaves pray unchanged
        // before the times are recomputed.
        praysGroup.setOnCheckedChangeListener((group, button) -> {
            String text= button.getText().toString();
            if (text.equals(getString(R.string.fajr)))
                pray=FAJR;
            else
                if (text.equals(getString(R.string.sunrise)))
                    pray=DOHA;
                else
                if (text.equals(getString(R.string.duhr)))
                    pray=ZUHR;
                else
                if (text.equals(getString(R.string.asr)))
                    pray=ASR;
                else
                if (text.equals(getString(R.string.maghreb)))
                    pray=MAGHREEB;
                else
                if (text.equals(getString(R.string.isha)))
                    pray=ISHA;


            // false keeps minCal as it was set when prayer times arrived.
            onPraySelect(false);

        });
        // Same label matching for the invitation type; any other label leaves the type unchanged.
        invitationTypes.setOnCheckedChangeListener((group, button) -> {
            String text= button.getText().toString();
            if (text.equals(getString(R.string.private_invitation)))
                invitationType= EVENT_TYPE.PRIVATE;
            else
                if (text.equals(getString(R.string.public_invitation)))
                invitationType= EVENT_TYPE.PUBLIC;
        });

        // Runs last so an edited invitation's values overwrite the defaults just drawn.
        initializeEditForm();
    }
    private void initializeEditForm () {
        if (invitation==null)
            return;
        // Button 0 is public and 1 is private, so any type other than PUBLIC checks the private
        // button.
        invitationTypes.checkAt(invitation.eventType.equals(EVENT_TYPE.PUBLIC)?0:1);
        invitationType=invitation.eventType;
        fromCalendar=Calendar.getInstance();
        fromCalendar.setTime(invitation.startDate);

        toCalendar=Calendar.getInstance();
        toCalendar.setTime(invitation.endDate);

        changeFromTimeLayout();

        changeToTimeLayout();
        // pray is restored after the date labels are drawn, so the checkDisablePrays inside
        // changeFromTimeLayout still sees the previous prayer.
        pray=invitation.pray;
        changePrayGroups();

        // A missing notice shows as an empty box.
        noticeEditText.setText(invitation.notice==null?"":invitation.notice);

    }

    /**
     * Moves the start and end onto the selected prayer's times while keeping the start's date,
     * then redraws both labels; does nothing without prayTimes. With changeMinCal true, the
     * picker's minimum is reset to the new start.
     */
    private void onPraySelect (boolean changeMinCal) {
        // Before the prayer times arrive there is nothing to compute; onPrayerEvent calls this
        // again.
        if (prayTimes==null)
            return;
        Calendar tmp=Calendar.getInstance();
        tmp.setTime(prayTimes.getDate(pray));
        if (fromCalendar==null)
            fromCalendar=Calendar.getInstance();

        // nowCal is the current time.
        Calendar nowCal=Calendar.getInstance();

        fromCalendar.set(HOUR_OF_DAY, tmp.get(HOUR_OF_DAY));
        fromCalendar.set(MINUTE, tmp.get(MINUTE));
        fromCalendar.set(SECOND, tmp.get(SECOND));
        // A FAJR start already past moves one day on: a start of today at 15:00 gets 4:00, is
        // before now, and so becomes tomorrow at 4; at 1:00, today's fajr at 4:00 stays.
        fromCalendar.add(DAY_OF_MONTH,(pray.equals(FAJR)&&fromCalendar.before(nowCal))?1:0);

        if (changeMinCal) {
            // Filled field by field from fromCalendar, so later changes to fromCalendar do not
            // move minCal.
            minCal=Calendar.getInstance();
            minCal.set(MILLISECOND, fromCalendar.get(MILLISECOND));
            minCal.set(SECOND, fromCalendar.get(SECOND));
            minCal.set(MINUTE, fromCalendar.get(MINUTE));
            minCal.set(HOUR_OF_DAY, fromCalendar.get(HOUR_OF_DAY));
            minCal.set(DAY_OF_MONTH, fromCalendar.get(DAY_OF_MONTH));
            minCal.set(MONTH, fromCalendar.get(MONTH));
            minCal.set(YEAR, fromCalendar.get(YEAR));
        }

        if (toCalendar==null)
            toCalendar=Calendar.getInstance();

        // tmp now holds the next prayer, which supplies only the end's time of day.
        tmp.setTime(prayTimes.getNextDate(pray));
        toCalendar.set(HOUR_OF_DAY, tmp.get(HOUR_OF_DAY));
        toCalendar.set(MINUTE, tmp.get(MINUTE));
        toCalendar.set(SECOND, tmp.get(SECOND));
        toCalendar.set(YEAR, fromCalendar.get(YEAR));
        toCalendar.set(MONTH, fromCalendar.get(MONTH));
        // Day is set last, after year and month, with the same ISHA next-day rule as the date
        // picker.
        toCalendar.set(DAY_OF_MONTH,pray.equals(ISHA)?fromCalendar.get(DAY_OF_MONTH)+1: fromCalendar.get(DAY_OF_MONTH));
        changeFromTimeLayout();
        changeToTimeLayout();
    }
    /**
     * A null calendar shows the current time instead. Redrawing the start also re-checks which
     * prayers may be chosen, since that depends on whether the start is today.
     */
    private void changeFromTimeLayout () {
        fromDateText.setText(dateFormat.format((fromCalendar==null?Calendar.getInstance() : fromCalendar).getTime()));
        fromDayText.setText(dayFormat.format((fromCalendar==null?Calendar.getInstance() : fromCalendar).getTime()));
        checkDisablePrays();
    }
    private void changeToTimeLayout() {


        toDateText.setText(dateFormat.format((toCalendar==null? Calendar.getInstance() : toCalendar).getTime()));
        toDayText.setText(dayFormat.format((toCalendar==null? Calendar.getInstance() : toCalendar).getTime()));
    }

    @Override
    public void onStop () {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView () {
        super.onDestroyView();
        // A pager may give this page a new view later; setupViews then wires that one.
        isDataLoaded=false;
    }

    /**
     * Delivered on the main thread, so it may touch views. Each event replaces prayTimes and the
     * default prayer; an edited invitation keeps its own prayer, while a new one switches to the
     * next prayer.
     */
    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onPrayerEvent (PrayerTimes prayerTimes) {
        Log.i("PRAYER_TAG","onPrayerEvent");
        prayTimes=prayerTimes;
        defaultPray=prayerTimes.getNextPray();
        if(invitation==null)
            pray =prayerTimes.getNextPray();
        changePrayGroups();
        onPraySelect(true);
    }


    /**
     * When the start is today, prayers before the next one are disabled, using the enum ordinal as
     * the button index. If the checked button lies before it, the next prayer's button is clicked
     * so the selection moves forward. In every other case, including missing data, all prayer
     * buttons are enabled.
     */
    private void checkDisablePrays () {
        if (pray !=null&& defaultPray !=null&&fromCalendar!=null&&DateUtils.isToday(fromCalendar.getTimeInMillis()))
      {  for (int i = 0; i<defaultPray.ordinal(); i++)
              praysGroup.getRadioButtonAt(i).setEnabled(false);
          if(praysGroup.getCheckedRadioButtonIndex()<defaultPray.ordinal())
            praysGroup.getRadioButtonAt(defaultPray.ordinal()).performClick();
      }
      else
      {
          for (int i = 0; i<praysGroup.getRadioButtonCount(); i++)
              praysGroup.getRadioButtonAt(i).setEnabled(true);
      }
    }

    /**
     * Buttons are indexed from 0 as FAJR, sunrise (DOHA), ZUHR, ASR, MAGHREEB, ISHA.
     */
    private void changePrayGroups () {
        switch (pray) {

            case ISHA:
                praysGroup.checkAt(5);
                break;
            case MAGHREEB:
                praysGroup.checkAt(4);
                break;
            case ASR:
                praysGroup.checkAt(3);
                break;
            case ZUHR:
                praysGroup.checkAt(2);
                break;
            case DOHA:
                praysGroup.checkAt(1);
                break;
            case FAJR:
                praysGroup.checkAt(0);
                break;
        }
    }

    public PRAY getPray () {
        return pray;
    }

    public EVENT_TYPE getType () {
        return invitationType;
    }

    /**
     * Builds today at the chosen prayer's time when no start exists yet; null while prayTimes has
     * not arrived. The shared field is returned, so changes made by the caller also appear here.
     */
    public Calendar getFromCalendar () {
        if (fromCalendar==null&&prayTimes!=null) {
            fromCalendar=Calendar.getInstance();
            Calendar tmp=Calendar.getInstance();
            tmp.setTime(prayTimes.getDate(pray));
            fromCalendar.set(HOUR_OF_DAY, tmp.get(HOUR_OF_DAY));
            fromCalendar.set(MINUTE, tmp.get(MINUTE));
            fromCalendar.set(SECOND, tmp.get(SECOND));
        }

        return fromCalendar;
    }

    /**
     * Built lazily like the start, from the next prayer's time but on today's date and without the
     * ISHA next-day rule.
     */
    public Calendar getToCalendar () {
        if (toCalendar==null&&prayTimes!=null) {
            toCalendar=Calendar.getInstance();

            Calendar tmp=Calendar.getInstance();
            tmp.setTime(prayTimes.getNextDate(pray));
            toCalendar.set(HOUR_OF_DAY, tmp.get(HOUR_OF_DAY));
            toCalendar.set(MINUTE, tmp.get(MINUTE));
            toCalendar.set(SECOND, tmp.get(SECOND));
        }
        return toCalendar;
    }

    public String getNotices () {
        return noticeEditText.getText().toString();
    }

    /**
     * Read by initializeEditForm, which runs once inside setupViews, and by every onPrayerEvent.
     */
    public void setInvitation (FirebaseModel.Invitation invitation) {
        this.invitation=invitation;
    }
}
