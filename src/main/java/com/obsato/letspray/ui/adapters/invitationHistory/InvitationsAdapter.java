/*
 * Shows a stream of Firebase invitations as a vertical timeline of cards. Each row reuses the
 * shared binding of AbstractInvitationHolderHolder. It then hides the connector above the first
 * card and below the last, prints the start date in two calendars, and opens
 * InvitationDetailsActivity on tap. The base RxFirebaseRecyclerAdapter holds the items. Of its
 * change hooks, only itemAdded does anything here: it tells the owner through onInvitationAdded.
 */
package com.obsato.letspray.ui.adapters.invitationHistory;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obsato.letspray.R;
import com.obsato.letspray.config.prayer.Dates;
import com.obsato.letspray.config.prayer.HGDate;
import com.obsato.letspray.firebase.FirebaseModel;
import com.obsato.letspray.ui.activities.screen.InvitationDetailsActivity;

import durdinapps.rxfirebase2.RxFirebaseRecyclerAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class InvitationsAdapter extends RxFirebaseRecyclerAdapter<InvitationsAdapter.Holder, FirebaseModel.Invitation> {
    /**
     * Gives a short weekday, two-digit day, full month name and four-digit year, in the device's
     * default locale.
     */
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMMM yyyy", Locale.getDefault());
    private Context context;
    private onInvitationAdded onInvitationAdded;

    public InvitationsAdapter(Context context, onInvitationAdded onInvitationAdded) {
        super(FirebaseModel.Invitation.class);
        this.context = context;
        this.onInvitationAdded = onInvitationAdded;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_invitation, parent, false);
        Holder holder = new Holder(itemView);
        // Replaces the inflated layout params with full width and a height taken from the content.
        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {

        FirebaseModel.Invitation invitation = getItem(position);
        holder.bindCommon(invitation, context);

        // With a single item both connectors are hidden, because position 0 is also the last
        // position.
        holder.topView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.bottomView.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);

        // Gregorian Calendar
        Calendar c = Calendar.getInstance();
        // startDate must be set here, since the calendar is built from it.
        c.setTime(invitation.startDate);

        // Higri Calendar
        HGDate hgDate = new HGDate();
        // Calendar.MONTH is zero-based, and HGDate months are one-based.
        hgDate.setGregorian(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        holder.date1.setText(dateFormat.format(c.getTime()));
        // toHigri converts the Gregorian date set above, and the day, month and year read next
        // come from it, so this call must come after setGregorian. islamicMonthName gets the month
        // minus one, a zero-based index. For example, day 5 and year 1445 give "5", the month
        // name, "1445", then the hg_format text.
        hgDate.toHigri();
        // The hg_format string is joined into the format pattern, so any % inside it would be read
        // as a format code.
        holder.date2.setText(String.format("%s %s %s " + context.getString(R.string.hg_format),
                String.valueOf(hgDate.getDay()), Dates.islamicMonthName(context, hgDate.getMonth() - 1),
                String.valueOf(hgDate.getYear())));
        // The id is stored on the card as a tag. The click listener reads it from the clicked view
        // and passes it to InvitationDetailsActivity.
        holder.cardItem.setTag(R.id.holder_position, invitation.id);
        holder.cardItem.setOnClickListener(view -> {
            Intent intent = new Intent(context, InvitationDetailsActivity.class);
            intent.putExtra("InvitationDetailsActivity.KEY_INVITATION_ID", (String) view.getTag(R.id.holder_position));
            context.startActivity(intent);
        });
    }

    @Override
    protected void itemAdded(FirebaseModel.Invitation item, String key, int position) {
        // Runs once for each added invitation. The item itself is not passed on.
        onInvitationAdded.setOnInvitationAdded();
    }

    @Override
    protected void itemChanged(FirebaseModel.Invitation oldItem, FirebaseModel.Invitation newItem, String key, int position) {

    }

    @Override
    protected void itemRemoved(FirebaseModel.Invitation item, String key, int position) {

    }

    @Override
    protected void itemMoved(FirebaseModel.Invitation item, String key, int fromPosition, int toPosition) {

    }

    /**
     * Callback for the owner of the adapter. It carries no data.
     */
    public interface onInvitationAdded {
        void setOnInvitationAdded();
    }

    class Holder extends AbstractInvitationHolderHolder {
        @BindView(R.id.topView)
        protected View topView;
        @BindView(R.id.bottomView)
        protected View bottomView;

        @BindView(R.id.date1)
        AppCompatTextView date1;
        @BindView(R.id.date2)
        AppCompatTextView date2;

        public Holder(View v) {
            super(v);
            // The views must be bound before the layout manager is set on inviteesRecyclerView
            // below.
            ButterKnife.bind(this, v);

            // Invitees scroll sideways. The inner class uses the adapter's context.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            inviteesRecyclerView.setLayoutManager(linearLayoutManager);

        }

    }
}
