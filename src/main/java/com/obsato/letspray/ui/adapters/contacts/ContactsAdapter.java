/*
 * Feeds a two-section RecyclerView of phone contacts: section 0 holds contacts whose enable flag
 * is set, section 1 the rest, each under a header showing its name and size. addContact either
 * replaces a phone-number match in place or inserts into the right list, re-sorts it and signals
 * exact flat positions. Binding reads the same lists and stores section and position as tags for
 * the click handlers. getSectionName maps flat positions back to list entries for the fast-scroll
 * bubble.
 */
package com.obsato.letspray.ui.adapters.contacts;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.obsato.letspray.R;
import com.obsato.letspray.ui.fragments.add_invitation.FragmentPhaseContacts;
import com.obsato.letspray.ui.fragments.contacts.BaseContacts.Contact;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ContactsAdapter extends SectionedRecyclerViewAdapter<SectionedViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
    private Context context;
    private Fragment fragment;
    private List<Contact> enabledArray = new LinkedList<>(); // the installed contacts
    private List<Contact> disabledArray = new LinkedList<>(); // the non-installed contacts


    /**
     * Context is read once from the fragment here and used later for inflation, image loading and
     * strings.
     */
    public ContactsAdapter(Fragment fragment){this.context= fragment.getContext();this.fragment=fragment;}

    /**
     * Flat positions used below: section 0 header at 0, enabled contacts at 1..n, section 1 header
     * at n+1, disabled contacts from n+2, where n is enabledArray.size().
     */
    public void addContact(Contact contact) {
        boolean added = false;
        // While either list is still empty, a full refresh is requested before any finer
        // notification.
        if(enabledArray.size()==0) notifyDataSetChanged();
        if(disabledArray.size()==0) notifyDataSetChanged();
        // If this contact is already exists the replace it in the array and notifyChange
        for (int i = 0; i < enabledArray.size(); i++) {
            Contact contactTemp = enabledArray.get(i);
            // Matching is by phone number only, so a replacement stays in the list where it was
            // found even if its enable flag changed, and that list is not re-sorted.
            if (contact.getPhoneNumber().equals(contactTemp.getPhoneNumber())) {
                enabledArray.set(i, contact);
                added = true;
                notifyItemChanged(i+1); // +1 for adding the header
                break;
            }
        }

        if(!added) {
            for (int i = 0; i < disabledArray.size(); i++) {
                Contact contactTemp = disabledArray.get(i);
                if (contact.getPhoneNumber().equals(contactTemp.getPhoneNumber())) {
                    disabledArray.set(i, contact);
                    added = true;
                    // Section 1 starts after the section 0 header and its items. With 3 enabled
                    // contacts, disabled index 0 is at flat position 5.
                    notifyItemChanged(i+2+enabledArray.size()); // +2 for the two headers
                    break;
                }
            }

            if(!added){
                if(contact.isEnable()){
                    enabledArray.add(contact);
                    // Sorting uses Contact's natural order, and the index is read after sorting: a
                    // new contact that sorts first ends at index 0 and is inserted at flat
                    // position 1.
                    Collections.sort(enabledArray);
                    int position = enabledArray.indexOf(contact);
                    // Refreshes the section 0 header so its count text shows the new size.
                    notifyItemChanged(0);
                    notifyItemInserted(position+1);
                }else{
                    disabledArray.add(contact);
                    Collections.sort(disabledArray);
                    int position = disabledArray.indexOf(contact);
                    // With 3 enabled contacts the section 1 header sits at flat position 4;
                    // changing it refreshes its count.
                    notifyItemChanged(enabledArray.size()+1);
                    notifyItemInserted(position+2+enabledArray.size());
                }

            }
        }
    }

    /**
     * Returns the live list, so changes made by the caller affect what the adapter shows.
     */
    public List<Contact> getEnabledArray() {
        return enabledArray;
    }

    /**
     * The click handler lets only enabled contacts be selected, so only enabledArray is scanned;
     * the HashSet drops contacts that are equal under Contact's equals.
     */
    public Set<Contact> getSelectedContacts() {
       Set<Contact> selectedArray = new HashSet<>();
        for (Contact contact : enabledArray) {
            if (contact.isSelected())
                selectedArray.add(contact);
        }
        return selectedArray;
    }

    @Override
    public SectionedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        SectionedViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_ITEM: // item
                View v1 = LayoutInflater.from(context)
                        .inflate(R.layout.item_contact, parent, false);
                holder = new ItemHolder(v1);
                break;
            case VIEW_TYPE_HEADER: // header
                View v2 = LayoutInflater.from(context)
                        .inflate(R.layout.item_header, parent, false);
                holder = new HeaderHolder(v2);
                break;
        }

        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        return holder;
    }

    @Override
    public void onBindHeaderViewHolder(SectionedViewHolder holder, int section, boolean expanded) {
        HeaderHolder headerHolder = (HeaderHolder) holder;
        if (section == 0) headerHolder.title.setText(R.string.installing_app);
        else if (section == 1) headerHolder.title.setText(R.string.not_installing_app);
        // The count is the section's size from getItemCount, for example 3 when three installed
        // contacts are listed.
        headerHolder.count.setText(String.valueOf(getItemCount(section)));
    }

    @Override
    public void onBindFooterViewHolder(SectionedViewHolder holder, int section) {

    }

    @Override
    public void onBindViewHolder(final SectionedViewHolder sholder, int section, int relativePosition, int absolutePosition) {

        Contact contact;
        if (section == 0) contact = enabledArray.get(relativePosition);
        else contact = disabledArray.get(relativePosition);
        ItemHolder holder = (ItemHolder) sholder;

        holder.name.setText(contact.getDisplayName());
        // The server name row is hidden when the name is null or empty; otherwise the name is
        // shown between tildes.
        holder.serverName.setVisibility(contact.serverName != null && !TextUtils.isEmpty(contact.serverName) ? View.VISIBLE : View.GONE);
        holder.serverName.setText(contact.serverName == null ? "" : "~  " + contact.serverName + "  ~");
        holder.phone.setText(contact.getPhoneNumber());
        holder.inviteButton.setVisibility(contact.isEnable() ? View.GONE : View.VISIBLE);
        // The default_user image is shown while the photo loads and when it fails to load.
        Picasso.with(context).load(contact.getPhoto()).placeholder(R.mipmap.default_user).error(R.mipmap.default_user).into(holder.imageView);
        // Tags let the shared click listener read the section and position of this row's latest
        // bind, since holders are reused.
        holder.itemLayout.setTag(R.id.holder_position, relativePosition);
        holder.itemLayout.setTag(R.id.holder_section, section);
        holder.itemLayout.setTag(R.id.btn_holder, holder);
        holder.itemLayout.setOnClickListener(v -> {
            int position = (int) v.getTag(R.id.holder_position);
            int tappedSection = (int) v.getTag(R.id.holder_section);
            Contact tappedContact;
            if (tappedSection == 0) tappedContact = enabledArray.get(position);
            else tappedContact = disabledArray.get(position);
            // Tapping an enabled contact flips its selection and redraws the whole list; tapping
            // any other contact acts like pressing its invite button.
            if (tappedContact.isEnable()) {
                tappedContact.setSelected(!tappedContact.isSelected());
                notifyDataSetChanged();
            } else ((ItemHolder) v.getTag(R.id.btn_holder)).inviteButton.performClick();
        });
        // The phone number is stored on the button so the listener invites the contact last bound
        // to this row.
        holder.inviteButton.setTag(R.id.holder_phone, contact.getPhoneNumber());
        holder.inviteButton.setOnClickListener(v -> {
            // Invitations are sent only when the adapter belongs to a FragmentPhaseContacts
            // screen; otherwise the tap does nothing.
            if(fragment instanceof FragmentPhaseContacts) {
                String phone = (String) v.getTag(R.id.holder_phone);
                ((FragmentPhaseContacts) fragment).sendInvitationLink(phone);
            }
        });
        holder.itemBackground.setSelected(contact.isSelected());
        holder.checkBox.setVisibility(holder.itemLayout.isSelected()?View.VISIBLE:View.GONE);

    }

    @Override
    public int getItemCount(int section) {

        if (section == 0) return enabledArray != null ? enabledArray.size() : 0;
        else if (section == 1) return disabledArray != null ? disabledArray.size() : 0;
        else return 0;
    }

    /**
     * Empties both lists without notifying the adapter.
     */
    public void clear() {
        if (disabledArray != null)
            disabledArray.clear();
        if (enabledArray != null)
            enabledArray.clear();
    }

    @NonNull
    @Override
    public String getSectionName(int position) {
        // With 2 enabled and 3 disabled contacts, positions 1-2 map to enabled indexes 0-1,
        // position 4 maps to disabled index 4-2-2=0, and positions 0 and 3 give the section
        // titles.
        if (position > 0 && position <= enabledArray.size()) {
            Contact contact = enabledArray.get(position - 1);
            // The bubble shows the first character of the display name, or an empty string when
            // the name is null or empty.
            return contact.getDisplayName() != null && contact.getDisplayName().length() > 0 ? String.valueOf(contact.getDisplayName().charAt(0)) : "";
        } else if (position > enabledArray.size() + 1 && position <= enabledArray.size() + disabledArray.size() + 1) {
            Contact contact = disabledArray.get(position - enabledArray.size() - 2);
            return contact.getDisplayName() != null && contact.getDisplayName().length() > 0 ? String.valueOf(contact.getDisplayName().charAt(0)) : "";
        } else if (position == 0)
            return context.getString(R.string.installing_app);
        else if (position == enabledArray.size() + 1)
            return context.getString(R.string.not_installing_app);
        else
            return "";
    }

    @Override
    public int getSectionCount() {
        return 2;
    }

    class HeaderHolder extends SectionedViewHolder {
        @BindView(R.id.sectionName)
        AppCompatTextView title;
        @BindView(R.id.sectionCount)
        AppCompatTextView count;

        public HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class ItemHolder extends SectionedViewHolder {
        @BindView(R.id.name)
        AppCompatTextView name;
        @BindView(R.id.serverName)
        AppCompatTextView serverName;
        @BindView(R.id.phone)
        AppCompatTextView phone;
        @BindView(R.id.imageView)
        CircleImageView imageView;
        @BindView(R.id.checkView)
        CircleImageView checkBox;
        @BindView(R.id.inviteButton)
        LinearLayout inviteButton;
        @BindView(R.id.itemLayout)
        LinearLayout itemLayout;
        @BindView(R.id.itemBackground)
        RelativeLayout itemBackground;

        public ItemHolder(View itemView) {
            super(itemView);
            // Fills the eight annotated fields through the generated ItemHolder binding; the
            // layout must contain every bound id.
            ButterKnife.bind(this, itemView);
        }
    }
}
