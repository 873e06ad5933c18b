/*
 * Holds one prayer or event invitation as the app works with it: its kind, title and notice, its
 * start and end dates, the mosque, the invited contacts and several boolean flags. Setters store
 * and getters return the very objects given, so changing a returned Date or Set changes this
 * invitation too.
 */
package com.obsato.letspray.models;

import com.obsato.letspray.config.prayer.PrayerTimes;
import com.obsato.letspray.firebase.FirebaseModel;
import com.obsato.letspray.models.map.NearbyPlacesSearchResult;
import com.obsato.letspray.ui.fragments.contacts.BaseContacts;

import java.util.Date;
import java.util.Set;

public class PrayerInvitation {

    private FirebaseModel.EVENT_TYPE      eventType;
    private PrayerTimes.PRAY                  pray;
    private String                            notice;
    /**
     * Neither date setter checks the other date, so an end before the start is stored as given.
     */
    private Date                              startDate;
    private Date                              endDate;
    /**
     * As a Set, adding a contact equal to one already present leaves it unchanged, so each contact
     * counts once.
     */
    private Set<BaseContacts.Contact>         contactSet;
    private boolean                           isOwner;
    private boolean                           isRunning;
    /**
     * Holds the raw place search result, without the distance element that MosqueInformation pairs
     * with one.
     */
    private NearbyPlacesSearchResult          mosqueInformation;
    private FirebaseModel.INVITATION_TYPE     invitationType;
    private String                            invitationId;
    private String                            title;
    /**
     * Unlike the other fields it is public and has no accessor, so callers read and write it
     * directly.
     */
    public  String                            id;
    private boolean                           showRunningRemainingTime;

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public PrayerTimes.PRAY getPray() {
        return pray;
    }

    public void setPray(PrayerTimes.PRAY pray) {
        this.pray = pray;
    }

    public FirebaseModel.EVENT_TYPE getEventType() {
        return eventType;
    }

    public void setEventType(FirebaseModel.EVENT_TYPE eventType) {
        this.eventType = eventType;
    }

    public FirebaseModel.INVITATION_TYPE getInvitationType() {
        return invitationType;
    }

    public void setInvitationType(FirebaseModel.INVITATION_TYPE invitationType) {
        this.invitationType = invitationType;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public boolean isShowRunningRemainingTime() {
        return showRunningRemainingTime;
    }

    public void setShowRunningRemainingTime(boolean showRunningRemainingTime) {
        this.showRunningRemainingTime = showRunningRemainingTime;
    }

    public NearbyPlacesSearchResult getMosqueInformation() {
        return mosqueInformation;
    }

    public void setMosqueInformation(NearbyPlacesSearchResult mosqueInformation) {
        this.mosqueInformation = mosqueInformation;
    }

    public Set<BaseContacts.Contact> getContactSet() {
        return contactSet;
    }

    public void setContactSet(Set<BaseContacts.Contact> contactSet) {
        this.contactSet = contactSet;
    }
}
