/*
 * Stores and streams prayer invitations, their invitees, users and places in Firebase Realtime
 * Database, with profile changes going to Firebase Auth and image uploads to Firebase Storage.
 * Writing an invitation fans out to four nodes: one record under INVITATIONS, an invitee map under
 * INVITEES, a per-person index under USERS and an id list per mosque. Deleting an invitation
 * removes its entries from the same four nodes. Reads go the other way: an index node is streamed,
 * each invitation id in it becomes a live query on INVITATIONS, and the results are filtered by
 * public type, running state or a start-date window. The nested API classes each hold a static
 * DatabaseReference, and InvitationApi's read methods use the one in UsersApi. Testing running
 * state through Invitation.getIsRunning can write isRunning back to the database once an end time
 * has passed.
 */
package com.obsato.letspray.firebase;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.Log;

import com.obsato.letspray.R;
import com.obsato.letspray.config.prayer.PrayerTimes;
import com.obsato.letspray.models.PrayerInvitation;
import com.obsato.letspray.models.map.NearbyPlacesSearchResult;
import com.obsato.letspray.ui.fragments.contacts.BaseContacts;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import durdinapps.rxfirebase2.RxFirebaseChildEvent;
import durdinapps.rxfirebase2.RxFirebaseDatabase;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public abstract class FirebaseModel {

    /**
     * The mosque streams, checkCountMosqueInvitations and getUserInvitationFlowable keep only
     * PUBLIC invitations. The date-filtered queries and checkCountUserInvitationFlowable do not
     * test this type.
     */
    public enum EVENT_TYPE {PRIVATE, PUBLIC}
    public enum INVITATION_TYPE {EVENT, PRAY}

    /**
     * AddInvitation and updateInvitation write the caller's adminState onto every Invitee of the
     * invitation, so all invitees of one write share the same value.
     */
    public enum INVITATION_ADMIN_STATE {
        @StringRes ADDED, @StringRes CANCELED, @StringRes EDITED, @StringRes REMOVED;

        public
        @StringRes
        int getTextResId() {
            // Every constant has its own case, so the default branch is reached only together with
            // ADDED.
            switch (this) {
                case CANCELED:
                    return R.string.canceled;
                case EDITED:
                    return R.string.edited;
                case REMOVED:
                    return R.string.removed;
                case ADDED:
                default:
                    return R.string.added;
            }
        }
    }

    /**
     * Firebase stores enum values by their name, and updateInviteeState writes name() directly, so
     * renaming a constant stops it matching values already stored.
     */
    public enum INVITATION_INVITEE_STATE {
        ACCEPT, NOT_ACCEPT, IGNORE, REMOVED;

        public
        @StringRes
        int getTextResId() {
            // REMOVED reuses the same removed label as the admin state. IGNORE and any unmatched
            // value give the ignored label.
            switch (this) {
                case NOT_ACCEPT:
                    return R.string.invitee_status_refused;
                case ACCEPT:
                    return R.string.invitee_status_accept;
                case REMOVED:
                    return R.string.removed;
                case IGNORE:
                default:
                    return R.string.invitee_status_ignored;
            }
        }
        /**
         * Maps states to positions 0 to 2: ACCEPT is 0, NOT_ACCEPT is 1, and both IGNORE and
         * REMOVED are 2, because REMOVED falls into the default branch.
         */
        public int getIndex() {
            switch (this) {
                case ACCEPT:
                    return 0;
                case NOT_ACCEPT:
                    return 1;
                case IGNORE:
                default:
                    return 2;
            }
        }
        /**
         * REMOVED has no icon of its own and shows the idle icon through the default branch.
         */
        public int getImgResId() {
            switch (this) {
                case ACCEPT:
                    return R.mipmap.ic_accept_invitation;
                case NOT_ACCEPT:
                    return R.mipmap.ic_error;
                case IGNORE:
                default:
                    return R.mipmap.ic_idle;
            }
        }
    }

    /**
     * Node layout: INVITATIONS/{invitationId} holds the record. INVITEES/{invitationId}/{phone}
     * holds one Invitee each. USERS/{phone} holds the user, with
     * USERS/{phone}/INVITATIONS/{invitationId} set to the admin flag.
     * MOSQUE_INVITATIONS/{placeId}/{invitationId} is set to true, and PLACES/{placeId} holds the
     * place result.
     */
    private static final String TABLE_INVITEES = "INVITEES";
    private static final String TABLE_PLACES = "PLACES";
    private static final String TABLE_USERS = "USERS";
    private static final String TABLE_INVITATIONS = "INVITATIONS";
    private static final String TABLE_MOSQUE_INVITATIONS = "MOSQUE_INVITATIONS";

    public interface OnInvitationsLoaded {
        void setOnInvitationsLoaded(Invitation invitation, String outsideId);
        void setOnInvitationsChanged(Invitation invitation, String outsideId);
    }

    public interface OnInviteesLoaded {
        void setOnInviteesLoaded(Map<String, Invitee> invitees, String invitationId);
        void setOnUserAdded(User user, String invitationId);
    }

    /**
     * Adapts isInvitationWithinDate to child-event streams by mapping each event's snapshot to an
     * Invitation before the check. An event whose snapshot maps to null is dropped.
     */
    @NonNull
    private static Predicate<RxFirebaseChildEvent<DataSnapshot>> filterInvitationByDatePredicate(@Nullable final Calendar startDate, @Nullable final Calendar end) {
        return value -> isInvitationWithinDate(value.getValue().getValue(Invitation.class), startDate, end);
    }

    /**
     * True only when both bounds and the invitation are non-null and startDate lies strictly
     * between the bounds. Example: with bounds 09:00 and 17:00, a start at 12:00 passes, but a
     * start at exactly 09:00 fails because after() and before() exclude equality. A null bound
     * drops every invitation; it does not leave that side open.
     */
    private static boolean isInvitationWithinDate(Invitation value, @Nullable Calendar startDate, @Nullable Calendar end) {
        return !(startDate == null || end == null || value == null || !value.startDate.after(startDate.getTime())) && value.startDate.before(end.getTime());
    }

    /**
     * The same window test for plain snapshots, as returned by the single-read check queries.
     */
    @NonNull
    private static Predicate<DataSnapshot> filterInvitationDataSnapshotPredicateByDate(@Nullable final Calendar startDate, @Nullable final Calendar end) {
        return value -> isInvitationWithinDate(value.getValue(Invitation.class), startDate, end);
    }

    /**
     * Writes and removes invitations across the four related nodes. The stream getters read
     * through UsersApi's reference, which is created when that class loads, not through the lazily
     * opened reference here.
     */
    public static class InvitationApi {
        private static DatabaseReference mDatabase;

        /**
         * Creates the reference on first use. Every write method in this class calls it before
         * touching mDatabase, so callers need no setup step.
         */
        private static void open() {
            if (mDatabase == null) {
                mDatabase = FirebaseDatabase.getInstance().getReference();
            }
        }

        @Nullable
        public static String AddInvitation(@NonNull PrayerInvitation prayerInvitation, @NonNull INVITATION_ADMIN_STATE adminState) {
            FirebaseAuth auth = FirebaseAuth.getInstance();
            if (auth == null) {
                return "";
            }
            FirebaseUser currentUser = auth.getCurrentUser();
            if (currentUser == null)
                return "";

            Invitation.Sender sender = new Invitation.Sender();
            sender.name = auth.getCurrentUser().getDisplayName();
            sender.photo = currentUser.getPhotoUrl() != null ? currentUser.getPhotoUrl().toString() : null;
            sender.phone = auth.getCurrentUser().getPhoneNumber();
            // The sender counts as accepted from the start. That answer is kept on senderData and
            // not in the invitee map.
            sender.inviteeState = INVITATION_INVITEE_STATE.ACCEPT;

            // The sender's phone is both the USERS key for the admin index and the value used in
            // the admin test below. An account without a phone therefore creates nothing, and the
            // PLACES write below is also skipped.
            if (sender.phone == null || sender.phone.isEmpty()) return "";

            NearbyPlacesSearchResult mosqueInformation = prayerInvitation.getMosqueInformation();

            NearbyPlcaesSearchResultsApi.add(mosqueInformation);

            open();
            Invitation invitation = new Invitation();
            invitation.senderData = sender;
            invitation.startDate = prayerInvitation.getStartDate();
            invitation.endDate = prayerInvitation.getEndDate();
            // time holds the same start as startDate, as epoch milliseconds in a plain long.
            invitation.time = prayerInvitation.getStartDate().getTime();
            // Counts the entries of the contact set, so the sender is included only when their own
            // number is in the set.
            invitation.inviteesCount = prayerInvitation.getContactSet().size();
            invitation.mosqueId = mosqueInformation.getPlaceId();
            invitation.pray = prayerInvitation.getPray();
            invitation.isRunning = prayerInvitation.isRunning();
            invitation.eventType = prayerInvitation.getEventType();
            invitation.notice = prayerInvitation.getNotice();
            invitation.title = prayerInvitation.getTitle();
            invitation.invitationType = prayerInvitation.getInvitationType();

            // push() creates a unique key locally without a server round trip. The key is also
            // stored inside the record as id.
            String id = mDatabase.child(TABLE_INVITATIONS).push().getKey();
            invitation.id = id;
            mDatabase.child(TABLE_INVITATIONS).child(id).setValue(invitation);

            Map<String, Invitee> invitees = new HashMap<>();
            for (BaseContacts.Contact contact : prayerInvitation.getContactSet()) {
                Invitee invitee = new Invitee();
                invitee.adminState = adminState;
                invitee.inviteeState = contact.getState();
                // Matching uses exact string equality. A contact whose number is written in a
                // different format from the sender's, for example without the country prefix, is
                // not marked admin.
                invitee.isAdmin = contact.getPhoneNumber().equals(sender.phone);
                invitee.id = contact.getPhoneNumber();
                invitees.put(contact.getPhoneNumber(), invitee);

                // Each contact gets a USERS index entry whose value is false, meaning not admin.
                indexInvitationsForUser(id, contact.getPhoneNumber(), INVITATION_INVITEE_STATE.IGNORE, false);
            }

            // The sender is indexed after the loop with true. If the sender is also in the contact
            // set, this later write to the same key replaces the false written inside the loop.
            indexInvitationsForUser(id, sender.phone, INVITATION_INVITEE_STATE.IGNORE, true);

            // setValue replaces the whole INVITEES/{id} node with this map, which is keyed by
            // phone.
            mDatabase.child(TABLE_INVITEES).child(id).setValue(invitees);

            Map<String, Object> invitation_ids = new HashMap<>();
            invitation_ids.put(id, true);
            // updateChildren merges this id into the mosque's list without replacing the list, so
            // other invitations at the same place stay indexed.
            mDatabase.child(TABLE_MOSQUE_INVITATIONS).child(mosqueInformation.getPlaceId()).updateChildren(invitation_ids);

            return id;
        }

        /**
         * Rewrites an existing invitation under prayerInvitation.id with the same fan-out as
         * AddInvitation, except that the mosque is not written to PLACES again. It returns without
         * writing when there is no user or phone. The record and the invitee map are replaced
         * whole by setValue, so fields or invitees missing from prayerInvitation disappear from
         * those two nodes, while USERS index entries are only ever added.
         */
        public static void updateInvitation(@NonNull PrayerInvitation prayerInvitation, @NonNull INVITATION_ADMIN_STATE adminState) {
            FirebaseAuth auth = FirebaseAuth.getInstance();
            if (auth == null) {
                return;
            }
            FirebaseUser currentUser = auth.getCurrentUser();
            if (currentUser == null)
                return;

            Invitation.Sender sender = new Invitation.Sender();
            sender.name = auth.getCurrentUser().getDisplayName();
            sender.photo = currentUser.getPhotoUrl() != null ? currentUser.getPhotoUrl().toString() : null;
            sender.phone = auth.getCurrentUser().getPhoneNumber();
            sender.inviteeState = INVITATION_INVITEE_STATE.ACCEPT;

            if (sender.phone == null || sender.phone.isEmpty()) return;

            NearbyPlacesSearchResult mosqueInformation = prayerInvitation.getMosqueInformation();
            open();
            Invitation invitation = new Invitation();
            invitation.senderData = sender;
            invitation.startDate = prayerInvitation.getStartDate();
            invitation.endDate = prayerInvitation.getEndDate();
            invitation.time = prayerInvitation.getStartDate().getTime();
            invitation.inviteesCount = prayerInvitation.getContactSet().size();
            invitation.mosqueId = mosqueInformation.getPlaceId();
            invitation.pray = prayerInvitation.getPray();
            invitation.isRunning = prayerInvitation.isRunning();
            invitation.eventType = prayerInvitation.getEventType();
            invitation.notice = prayerInvitation.getNotice();
            invitation.title = prayerInvitation.getTitle();
            invitation.invitationType = prayerInvitation.getInvitationType();
            // The id comes from the caller; no new key is pushed.
            invitation.id = prayerInvitation.id;

            mDatabase.child(TABLE_INVITATIONS).child(invitation.id).setValue(invitation);

            Map<String, Invitee> invitees = new HashMap<>();
            for (BaseContacts.Contact contact : prayerInvitation.getContactSet()) {
                Invitee invitee = new Invitee();
                invitee.adminState = adminState;
                invitee.inviteeState = contact.getState();
                invitee.isAdmin = contact.getPhoneNumber().equals(sender.phone);
                invitee.id = contact.getPhoneNumber();
                invitees.put(contact.getPhoneNumber(), invitee);

                indexInvitationsForUser(invitation.id, contact.getPhoneNumber(), INVITATION_INVITEE_STATE.IGNORE, false);
            }

            indexInvitationsForUser(invitation.id, sender.phone, INVITATION_INVITEE_STATE.IGNORE, true);

            mDatabase.child(TABLE_INVITEES).child(invitation.id).setValue(invitees);

            Map<String, Object> invitation_ids = new HashMap<>();
            invitation_ids.put(invitation.id, true);
            mDatabase.child(TABLE_MOSQUE_INVITATIONS).child(mosqueInformation.getPlaceId()).updateChildren(invitation_ids);

        }

        /**
         * Removes the invitation, its invitees, the mosque index entry and the per-user index
         * entries. Each invitee goes with its index entry as child ADDED events arrive on the main
         * thread, so the invitees are read before they are removed. The other removals are issued
         * right away.
         */
        public static void deleteInvitation(@NonNull Invitation invitation) {
            open();

            getInviteesByInvitationId(invitation.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(invitee -> {
                        // Only ADDED events are acted on. One arrives for each existing invitee
                        // when the subscription starts, and the REMOVED events caused by the
                        // removals here are ignored.
                        if (invitee.getEventType().equals(RxFirebaseChildEvent.EventType.ADDED)) {
                            removeInvitationsForUser(invitation.id, invitee.getValue().getKey());
                            invitee.getValue().getRef().removeValue();
                        }
                    });
            mDatabase.child(TABLE_INVITATIONS).child(invitation.id).removeValue();

            // Removes the current user's own index entry, which the invitee loop above does not
            // reach when that user has no entry in INVITEES.
            if (FirebaseAuth.getInstance().getCurrentUser() != null && FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber() != null)
                removeInvitationsForUser(invitation.id, FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());

            // Removes only this invitation's id from the mosque list; other invitations at the
            // same place stay.
            mDatabase.child(TABLE_MOSQUE_INVITATIONS).child(invitation.mosqueId).child(invitation.id).removeValue();
        }

        /**
         * Deletes USERS/{phone}/INVITATIONS/{id}. Removing an entry that is not there leaves the
         * database unchanged.
         */
        public static void removeInvitationsForUser(String invitationID, String userPhone) {
            open();
            mDatabase.child(TABLE_USERS).child(userPhone).child(TABLE_INVITATIONS).child(invitationID).removeValue();
        }

        /**
         * Stores the admin flag as the entry's value: true for the sender and false for invitees.
         * getUserInvitationFlowable and its check variant select on this value with
         * orderByValue().equalTo(adminOnly).
         */
        public static void indexInvitationsForUser(String invitationID, String userPhone, INVITATION_INVITEE_STATE state, boolean admin) {
            open();
            mDatabase.child(TABLE_USERS).child(userPhone).child(TABLE_INVITATIONS).child(invitationID).setValue(admin);
        }

        /**
         * Writes the enum name, for example ACCEPT, into INVITEES/{id}/{phone}/inviteeState.
         * getMyInviteeStatusByInvitationID observes the same path.
         */
        public static void updateInviteeState(String invitationId, String phone, INVITATION_INVITEE_STATE inviteeState) {
            open();
            mDatabase.child(TABLE_INVITEES).child(invitationId).child(phone).child("inviteeState").setValue(inviteeState.name());
        }

        /**
         * The admin's answer lives on senderData and not in the invitee map. The target path
         * depends only on the invitation id, since each invitation has one sender.
         */
        public static void updateInviteeStateAsAdmin(String invitationId, String phone, INVITATION_INVITEE_STATE inviteeState) {
            open();
            mDatabase.child(TABLE_INVITATIONS).child(invitationId).child("senderData").child("inviteeState").setValue(inviteeState.name());
        }

        /**
         * Sets only the isRunning field. Invitation.reCheckRunning calls this once an end time has
         * passed.
         */
        public static void updateInvitationState(String invitationId, boolean running) {
            open();
            mDatabase.child(TABLE_INVITATIONS).child(invitationId).child("isRunning").setValue(running);
        }

        /**
         * Streams child events for each invitee of the invitation and keeps emitting until
         * disposed. deleteInvitation uses the initial ADDED events to list the invitees.
         */
        public static Flowable<RxFirebaseChildEvent<DataSnapshot>> getInviteesByInvitationId(String invitationId) {
            UsersApi.open();
            return RxFirebaseDatabase.observeChildEvent(UsersApi.mDatabase.child(TABLE_INVITEES).child(invitationId));
        }

        /**
         * The children of a user node are its fields, so each field such as name or phone arrives
         * as a separate event, not as one User.
         */
        public static Flowable<RxFirebaseChildEvent<DataSnapshot>> getUserFromInvitee(String userId) {
            UsersApi.open();
            return RxFirebaseDatabase.observeChildEvent(UsersApi.mDatabase.child(TABLE_USERS).child(userId));
        }

        /**
         * Emits the whole invitation now and again on every change. UsersApi.mDatabase is set when
         * UsersApi loads, so no open() call is needed here.
         */
        public static Flowable<DataSnapshot> getAllInvitationByID(String invitationId) {
            return RxFirebaseDatabase.observeValueEvent(UsersApi.mDatabase.child(TABLE_INVITATIONS).child(invitationId));
        }

        /**
         * The children here are the invitation's individual fields, not whole invitations, as in
         * getUserFromInvitee.
         */
        public static Flowable<RxFirebaseChildEvent<DataSnapshot>> getInvitationByID(String invitationId) {
            open();
            return RxFirebaseDatabase.observeChildEvent(UsersApi.mDatabase.child(TABLE_INVITATIONS).child(invitationId));
        }

        public static Flowable<RxFirebaseChildEvent<DataSnapshot>> getSenderInformationByInvitationID(String invitationID) {
            // Resolves the sender's phone first, then streams the child events of that user's node
            // under USERS; a deleted invitation has no phone left to resolve.
            return RxFirebaseDatabase.observeValueEvent(UsersApi.mDatabase.child(TABLE_INVITATIONS).child(invitationID).child("senderData").child("phone")).filter(DataSnapshot::exists).flatMap(dataSnapshot -> RxFirebaseDatabase.observeChildEvent(UsersApi.mDatabase.child(TABLE_USERS).child(dataSnapshot.getValue(String.class))));
        }

        public static Flowable<DataSnapshot> getMosqueInformationByInvitationID(String invitationID) {
            // Resolves the mosque id first, then streams the PLACES record with that id; a deleted
            // invitation has no mosque id left to resolve.
            return RxFirebaseDatabase.observeValueEvent(UsersApi.mDatabase.child(TABLE_INVITATIONS).child(invitationID).child("mosqueId")).filter(DataSnapshot::exists).flatMap(dataSnapshot -> RxFirebaseDatabase.observeValueEvent(UsersApi.mDatabase.child(TABLE_PLACES).child(dataSnapshot.getValue(String.class))));
        }

        /**
         * Emits the stored state name, or a snapshot with a null value when nothing is stored at
         * that path.
         */
        public static Flowable<DataSnapshot> getMyInviteeStatusByInvitationID(String invitationID, String phone) {
            return RxFirebaseDatabase.observeValueEvent(UsersApi.mDatabase.child(TABLE_INVITEES).child(invitationID).child(phone).child("inviteeState"));
        }

        /**
         * Watches senderData's state instead of the invitee map; the path depends only on the
         * invitation id.
         */
        public static Flowable<DataSnapshot> getMyInviteeStatusByInvitationIDAsAdmin(String invitationID, String phone) {
            return RxFirebaseDatabase.observeValueEvent(UsersApi.mDatabase.child(TABLE_INVITATIONS).child(invitationID).child("senderData").child("inviteeState"));
        }

    }

    /**
     * Uploads a local file to Firebase Storage as JPEG and reports its progress through
     * UploadFileListener. The storage handle and the most recently started task are kept in static
     * fields.
     */
    public static class UploadFile {

        static FirebaseStorage storage;

        private static void open() {
            storage = FirebaseStorage.getInstance();
        }

        static UploadTask uploadTask;

        /**
         * When the file does not exist, it calls onFinish with the local absolute path and returns
         * null, so onFinish can receive either a download URL or a local path. Otherwise the file
         * is stored at child/<last URI segment>; for example, /data/x/photo.jpg with child
         * "avatars" goes to avatars/photo.jpg.
         */
        public static UploadTask upFile(File file, final String child, UploadFileListener uploadFileListener) {
            if (!file.exists()) {
                uploadFileListener.onFinish(file.getAbsolutePath());
                return null;
            }

            open();

            Uri uriFile = Uri.fromFile(file);
            StorageReference storageRef = storage.getReferenceFromUrl("gs://storage-bucket.example");
            // The content type is always image/jpeg, whatever the file holds.
            StorageMetadata metadata = new StorageMetadata.Builder().setContentType("image/jpeg").build();

            uploadTask = storageRef.child(child).child(uriFile.getLastPathSegment()).putFile(uriFile, metadata);
            uploadTask.addOnProgressListener(taskSnapshot -> {
                // Percentage of bytes sent, truncated toward zero: 512 of 2048 bytes gives (int)
                // 25.0 = 25, and 1000 of 3000 gives (int) 33.3 = 33.
                int percent = (int) (100.0 * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount());
                uploadFileListener.onProgress(percent);
            }).addOnPausedListener(taskSnapshot -> {
                uploadFileListener.onPause();
            }).addOnFailureListener(exception -> {
                uploadFileListener.onFailure();
                uploadTask.cancel();
            }).addOnSuccessListener(taskSnapshot -> {
                // onFinish runs only when the snapshot carries metadata with a download URL;
                // otherwise a successful upload calls no listener method.
                if (taskSnapshot != null && taskSnapshot.getMetadata() != null
                        && taskSnapshot.getMetadata().getDownloadUrl() != null) {
                    uploadFileListener.onFinish(taskSnapshot.getMetadata().getDownloadUrl().toString());
                    uploadTask.cancel();
                }
            });
            return uploadTask;
        }

        /**
         * onProgress receives whole percentages. onFinish receives a download URL, or a local path
         * when the file was missing.
         */
        public interface UploadFileListener {
            void onFinish(String downloadUrl);

            void onFailure();

            void onPause();

            void onProgress(int progress);

        }
    }

    /**
     * Stores place search results under PLACES, keyed by place id.
     */
    public static class NearbyPlcaesSearchResultsApi {
        private static DatabaseReference mDatabase;

        private static void open() {
            if (mDatabase == null) {
                mDatabase = FirebaseDatabase.getInstance().getReference();
            }
        }

        /**
         * Adds each result in turn. The single add skips null items and items without a place id.
         */
        public static void add(List<NearbyPlacesSearchResult> nearbyPlacesSearchResults) {
            for (NearbyPlacesSearchResult nearbyPlacesSearchResult : nearbyPlacesSearchResults)
                add(nearbyPlacesSearchResult);
        }

        /**
         * setValue overwrites any stored record with the same place id, so the latest result wins.
         * AddInvitation calls this so that the place named by invitation.mosqueId exists in
         * PLACES.
         */
        public static void add(@Nullable NearbyPlacesSearchResult nearbyPlacesSearchResult) {
            if (nearbyPlacesSearchResult == null || nearbyPlacesSearchResult.getPlaceId() == null || nearbyPlacesSearchResult.getPlaceId().isEmpty())
                return;

            open();
            mDatabase.child(TABLE_PLACES).child(nearbyPlacesSearchResult.getPlaceId()).setValue(nearbyPlacesSearchResult);
        }

        public static void delete(@Nullable NearbyPlacesSearchResult nearbyPlacesSearchResult) {
            if (nearbyPlacesSearchResult == null || nearbyPlacesSearchResult.getPlaceId() == null || nearbyPlacesSearchResult.getPlaceId().isEmpty())
                return;

            open();
            // Reads the place once and removes each of its child fields; once all children are
            // gone, the place node itself no longer exists. Because onCancelled is empty, a failed
            // read leaves the place untouched.
            mDatabase.child(TABLE_PLACES).child(nearbyPlacesSearchResult.getPlaceId()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        snapshot.getRef().removeValue();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    @IgnoreExtraProperties
    public static class MosquesInvitations {
        public Map<String, Boolean> mosqueId;

        public MosquesInvitations() {
        }

        public MosquesInvitations(Map<String, Boolean> mosqueId) {
            this.mosqueId = mosqueId;
        }
    }


    /**
     * User record at USERS/{phone}. notificationToken is a set of tokens stored as keys with the
     * value true, which updateToken extends one key at a time. Firebase needs the no-argument
     * constructor to map snapshots onto this class.
     */
    @IgnoreExtraProperties
    public static class User {
        public Map<String, Boolean> notificationToken;
        public String name;
        public String image;
        public String phone;
        public List<String> emails;
        public INVITATION_INVITEE_STATE state;

        public User(Map<String, Boolean> notificationToken, String name, String phone, String image, List<String> emails) {
            this.notificationToken = notificationToken;
            this.name = name;
            this.phone = phone;
            this.image = image;
            this.emails = emails;
        }

        public User() {
        }
    }

    /**
     * Record at INVITEES/{invitationId}/{phone}. Fields missing from a stored record keep these
     * defaults when read, so a record holding only id reads back as ADDED, IGNORE and not admin.
     */
    @IgnoreExtraProperties
    public static class Invitee {
        public INVITATION_ADMIN_STATE adminState = INVITATION_ADMIN_STATE.ADDED;
        public INVITATION_INVITEE_STATE inviteeState = INVITATION_INVITEE_STATE.IGNORE;
        public boolean isAdmin = false;

        public String id;
    }

    /**
     * Record at INVITATIONS/{id}. AddInvitation and updateInvitation do not fill invitees or
     * contacts; they keep invitees in the separate INVITEES node.
     */
    @IgnoreExtraProperties
    public static class Invitation implements Comparable<Invitation> {
        public Sender senderData;
        public Map<String, Invitee> invitees;
        public String mosqueId;
        public Date startDate;
        public Date endDate;
        public PrayerTimes.PRAY pray;
        public String notice;
        public boolean isRunning;
        public int inviteesCount;
        public EVENT_TYPE eventType;
        public long time;
        public String id;
        public String title;
        public INVITATION_TYPE invitationType;
        public List<User> contacts;

        /**
         * Orders by startDate, earliest first; for example, a 09:00 start sorts before a 12:00
         * start on the same day.
         */
        @Override
        public int compareTo(@NonNull Invitation invitation) {
            return this.startDate.compareTo(invitation.startDate);
        }

        /**
         * A copy of the creator's profile taken when the invitation is written, plus the creator's
         * own answer. Later profile changes do not update invitations already stored.
         */
        public static class Sender {
            public String phone;
            public String name;
            public String photo;
            public INVITATION_INVITEE_STATE inviteeState;
        }

        /**
         * The local variable "running" is true while the current time is still before endDate. Once
         * the end passes, isRunning becomes false and is written back. For example, with an end of
         * 18:00, a read at 18:05 stores false. An invitation that is not running is never switched
         * back on here.
         */
        private void reCheckRunning() {
            if (isRunning) {
                boolean running = Calendar.getInstance().getTime().before(endDate);
                if (running != isRunning) {
                    isRunning = running;
                    InvitationApi.updateInvitationState(id, isRunning);
                }
            }
        }

        /**
         * Reading through this getter can write isRunning=false back to the database, so it is not
         * a pure read. Every stream filter in UsersApi that tests running state calls it.
         */
        public boolean getIsRunning() {
            reCheckRunning();
            return isRunning;
        }
    }

    /**
     * The reference is created when the class loads, and InvitationApi's read methods share it.
     */
    public static class UsersApi {
        private static DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();

        private static void open() {
            if (mDatabase == null) {
                mDatabase = FirebaseDatabase.getInstance().getReference();
            }
        }

        /**
         * Blocks the calling thread until the single read of USERS/{phone} finishes. When a user
         * record exists, the contact is enabled and given the server name, and also the stored
         * image when that is non-blank; otherwise the contact is returned unchanged. The object
         * passed in is the one modified and returned.
         */
        public static BaseContacts.Contact checkContact(@NonNull BaseContacts.Contact contact) {
            open();

            DataSnapshot data = RxFirebaseDatabase.observeSingleValueItemEvent(mDatabase.child(TABLE_USERS).child(contact.getPhoneNumber())).blockingGet();
            if (data != null && data.exists()) {
                User user = data.getValue(User.class);
                if (user != null) {
                    contact.setEnable(true);
                    contact.setServerName((user.name));
                    // A blank image such as spaces only keeps the contact's current photo.
                    if (user.image != null && !user.image.trim().isEmpty())
                        contact.setPhoto(Uri.parse(user.image));
                }
            }

            return contact;
        }

        /**
         * Asynchronous form of checkContact: the same updates run in onDataChange, and the
         * callback then receives the contact whether or not a user was found. A null contact is
         * handed back at once without any read. A cancelled read never calls the callback.
         */
        public static void checkContactOnce(BaseContacts.Contact contact, OnContactFound onContactFound) {
            if (contact == null) {
                onContactFound.setOnContactFound(contact);
                return;
            }
            open();
            mDatabase.child(TABLE_USERS).child(contact.getPhoneNumber()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot data) {
                    boolean exists = data != null && data.exists();
                    if (exists) {
                        User user = data.getValue(User.class);
                        if (user != null) {
                            contact.setEnable(true);
                            contact.setServerName((user.name));
                            if (user.image != null && !user.image.trim().isEmpty())
                                contact.setPhoto(Uri.parse(user.image));
                        }
                    }

                    if (exists) Log.i("TAG_ITEM", "data : " + data);

                    onContactFound.setOnContactFound(contact);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }


        public static Maybe<Boolean> checkContact(String phone) {
            open();
            // The mapper returns true when the snapshot is null or empty and false when a user key
            // equals phone.
            return RxFirebaseDatabase.observeSingleValueEvent(mDatabase.child(TABLE_USERS).orderByKey().equalTo(phone), data -> {
                return !(data != null && data.exists());
            });
        }


        /**
         * For each invitation id under the mosque, it opens a second child-event stream on
         * INVITATIONS limited to that key, so each inner event carries a whole invitation. Only
         * PUBLIC invitations pass, and ended chooses the running state: ended=false keeps
         * isRunning true and ended=true keeps false. The inner streams are merged and stay open,
         * so a later change to any listed invitation emits again.
         */
        public static Flowable<RxFirebaseChildEvent<DataSnapshot>> getMosqueInvitations(@NonNull String mosqueId, boolean ended) {
            open();
            return RxFirebaseDatabase.observeChildEvent(mDatabase.child(TABLE_MOSQUE_INVITATIONS).child(mosqueId))
                    .flatMap(dataSnapshot -> RxFirebaseDatabase.observeChildEvent(mDatabase.child(TABLE_INVITATIONS).orderByKey().equalTo(dataSnapshot.getKey()))
                            .filter(value -> {
                                Invitation invitation = value.getValue().getValue(Invitation.class);
                                // getIsRunning can first turn an expired invitation off and write
                                // that back, moving it from the ended=false results to the
                                // ended=true results.
                                return invitation != null && invitation.eventType.equals(EVENT_TYPE.PUBLIC) && invitation.getIsRunning() == !ended;
                            }));

        }

        /**
         * Reads the mosque's id list once and each invitation once, then emits the first snapshot
         * that passes the same PUBLIC and running test, or completes empty. It yields at most one
         * snapshot, not a count. Because flatMapMaybe merges, the first match is whichever read
         * finishes first, not the first id in list order.
         */
        public static Maybe<DataSnapshot> checkCountMosqueInvitations(@NonNull String mosqueId, boolean ended) {
            open();
            return RxFirebaseDatabase.observeSingleValueEvent(mDatabase.child(TABLE_MOSQUE_INVITATIONS).child(mosqueId))
                    .flatMap(dataSnapshot -> Flowable.fromIterable(dataSnapshot.getChildren())
                            .flatMapMaybe(id -> RxFirebaseDatabase.observeSingleValueEvent(mDatabase.child(TABLE_INVITATIONS).child(id.getKey())))
                            .filter(val -> {
                                Invitation invitation = val.getValue(Invitation.class);
                                return invitation != null && invitation.eventType.equals(EVENT_TYPE.PUBLIC) && invitation.getIsRunning() == !ended;
                            }).firstElement());
        }

        /**
         * The same nested live stream as getMosqueInvitations, but it filters by the start-date
         * window instead of type and running state. A null bound lets nothing through.
         */
        public static Flowable<RxFirebaseChildEvent<DataSnapshot>> getMosqueInvitationsFilteredByDate(@NonNull String mosqueId, Calendar startDate, Calendar endDate) {
            open();
            return RxFirebaseDatabase.observeChildEvent(mDatabase.child(TABLE_MOSQUE_INVITATIONS).child(mosqueId))
                    .flatMap(dataSnapshot -> RxFirebaseDatabase.observeChildEvent(mDatabase.child(TABLE_INVITATIONS).orderByKey().equalTo(dataSnapshot.getKey()))
                            .filter(filterInvitationByDatePredicate(startDate, endDate)));
        }

        /**
         * Single-read form: emits the first invitation whose start falls in the window, or
         * completes empty.
         */
        public static Maybe<DataSnapshot> checkCountMosqueInvitationsFilteredByDate(@NonNull String mosqueId, Calendar startDate, Calendar endDate) {
            open();
            return RxFirebaseDatabase.observeSingleValueEvent(mDatabase.child(TABLE_MOSQUE_INVITATIONS).child(mosqueId))
                    .flatMap(dataSnapshot -> Flowable.fromIterable(dataSnapshot.getChildren())
                            .flatMapMaybe(id -> RxFirebaseDatabase.observeSingleValueEvent(mDatabase.child(TABLE_INVITATIONS).child(id.getKey())))
                            .filter(filterInvitationDataSnapshotPredicateByDate(startDate, endDate)).firstElement());
        }


        /**
         * Selects the user's index entries whose value equals adminOnly: true gives invitations
         * the user created, false gives those the user was only invited to. Each id then becomes a
         * live stream of that invitation, keeping PUBLIC ones whose isRunning equals !upcoming;
         * for example, upcoming=false keeps running invitations.
         */
        public static Flowable<RxFirebaseChildEvent<DataSnapshot>> getUserInvitationFlowable(@NonNull String phone, boolean adminOnly, boolean upcoming) {
            open();
            return RxFirebaseDatabase.observeChildEvent(mDatabase.child(TABLE_USERS).child(phone).child(TABLE_INVITATIONS).orderByValue().equalTo(adminOnly))
                    .flatMap(dataSnapshot -> RxFirebaseDatabase.observeChildEvent(mDatabase.child(TABLE_INVITATIONS)
                            .orderByKey().equalTo(dataSnapshot.getKey())).filter(val -> {
                                Invitation invitation = val.getValue().getValue(Invitation.class);
                                return invitation != null && invitation.eventType.equals(EVENT_TYPE.PUBLIC) && invitation.getIsRunning() == !upcoming;
                            }
                    ));
        }

        /**
         * Single-read form returning the first match or completing empty. Its filter tests only
         * isRunning, so private invitations also match here, unlike in getUserInvitationFlowable.
         */
        public static Maybe<DataSnapshot> checkCountUserInvitationFlowable(@NonNull String phone, boolean adminOnly, boolean upcoming) {
            open();
            return RxFirebaseDatabase.observeSingleValueEvent(mDatabase.child(TABLE_USERS).child(phone).child(TABLE_INVITATIONS).orderByValue().equalTo(adminOnly))
                    .flatMap(dataSnapshot -> Flowable.fromIterable(dataSnapshot.getChildren())
                            .flatMapMaybe(id -> RxFirebaseDatabase.observeSingleValueEvent(mDatabase.child(TABLE_INVITATIONS).child(id.getKey()))).filter(val -> {
                                Invitation invitation = val.getValue(Invitation.class);
                                return invitation != null && invitation.getIsRunning() == !upcoming;
                            }
                    ).firstElement());
        }

        /**
         * Takes every index entry of the user, admin or not, turns each into a live invitation
         * stream and filters by the start-date window.
         */
        public static Flowable<RxFirebaseChildEvent<DataSnapshot>> getUserInvitationsFilteredByDate(@NonNull String phone, @Nullable Calendar startDate, @Nullable Calendar endDate) {
            open();
            return RxFirebaseDatabase.observeChildEvent(mDatabase.child(TABLE_USERS).child(phone).child(TABLE_INVITATIONS))
                    .flatMap(dataSnapshot -> RxFirebaseDatabase.observeChildEvent(mDatabase.child(TABLE_INVITATIONS)
                            .orderByKey().equalTo(dataSnapshot.getKey()))
                            .filter(filterInvitationByDatePredicate(startDate, endDate)));
        }

        /**
         * Single-read form: the first invitation of the user whose start falls in the window, or
         * empty.
         */
        public static Maybe<DataSnapshot> checkCountUserInvitationsFilteredByDate(@NonNull String phone, @Nullable Calendar startDate, @Nullable Calendar endDate) {
            open();
            return RxFirebaseDatabase.observeSingleValueEvent(mDatabase.child(TABLE_USERS).child(phone).child(TABLE_INVITATIONS))
                    .flatMap(dataSnapshot -> Flowable.fromIterable(dataSnapshot.getChildren())
                            .flatMapMaybe(id -> RxFirebaseDatabase.observeSingleValueEvent(mDatabase.child(TABLE_INVITATIONS).child(id.getKey())))
                            .filter(filterInvitationDataSnapshotPredicateByDate(startDate, endDate)).firstElement());
        }


        public static void addContacts(Context context, List<BaseContacts.Contact> list) {
            for (BaseContacts.Contact contact : list) {
                if (contact == null || contact.getPhoneNumber() == null || contact.getPhoneNumber().isEmpty())
                    return;

                contact.setPhoneNumber(contact.getPhoneNumber());

                // Each contact gets its own single read of USERS/{phone}. The reads run in
                // parallel and their callbacks can arrive in any order.
                open();

                // The existence check reads the node once, so no listener stays registered.
                mDatabase.child(TABLE_USERS).child(contact.getPhoneNumber()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot data) {
                        Log.i("ADD_CONTACTS", "data : " + data);
                        if (!data.exists()) {
                            Log.i("ADD_CONTACTS", "add new user : " + contact.getPhoneNumber());

                            // The write happens only when no record exists, so registered users
                            // are not overwritten. The Contact object itself is serialized, so its
                            // own properties, not the User class, shape the stored record.
                            mDatabase.child(TABLE_USERS).child(contact.getPhoneNumber()).setValue(contact);
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.i("ADD_CONTACTS", "data cancelled : " + databaseError);
                    }
                });
            }
        }

        /**
         * Trims the phone before it is used as the key, so " +123 " and "+123" reach the same
         * node. setValue replaces the whole user node.
         */
        private static void addUser(@NonNull User newUser) {
            open();
            newUser.phone = newUser.phone == null ? null : newUser.phone.trim();
            mDatabase.child(TABLE_USERS).child(newUser.phone).setValue(newUser);
        }

        /**
         * Adds the token as a key under notificationToken with the value true and leaves other
         * tokens in place; writing the same token twice targets the same key. Nothing is written
         * without a signed-in user who has a phone, or with a null or empty token.
         */
        public static void updateToken(String token) {
            FirebaseAuth auth = FirebaseAuth.getInstance();
            if (auth.getCurrentUser() == null || auth.getCurrentUser().getPhoneNumber() == null || token == null || token.isEmpty())
                return;
            String phone = auth.getCurrentUser().getPhoneNumber();

            open();


            mDatabase.child(TABLE_USERS).child(phone).child("notificationToken").child(token).setValue(true);

        }

        /**
         * Builds a User from the signed-in account and writes it with addUser's setValue. This
         * replaces the node, so notificationToken then holds only the current token and any
         * earlier ones are gone. Returns without writing when there is no user or phone.
         */
        public static void addMine() {
            String token = FirebaseInstanceId.getInstance().getToken();
            FirebaseAuth auth = FirebaseAuth.getInstance();
            if (auth.getCurrentUser() == null || auth.getCurrentUser().getPhoneNumber() == null)
                return;

            User user = new User();
            user.phone = auth.getCurrentUser().getPhoneNumber();
            user.name = auth.getCurrentUser().getDisplayName();
            if (auth.getCurrentUser().getPhotoUrl() != null)
                user.image = auth.getCurrentUser().getPhotoUrl().toString();

            Map<String, Boolean> tokens = new HashMap<>();
            tokens.put(token, true);
            user.notificationToken = tokens;

            List<String> emails = new LinkedList<>();
            emails.add(auth.getCurrentUser().getEmail());
            user.emails = emails;

            addUser(user);
        }

        /**
         * Merges name, emails and, when present, image into the existing node with updateChildren,
         * so notificationToken and other fields are kept. It needs a non-empty token as well as a
         * user with a phone before it writes anything.
         */
        public static void updateMine() {
            String token = FirebaseInstanceId.getInstance().getToken();
            FirebaseAuth auth = FirebaseAuth.getInstance();
            if (auth.getCurrentUser() == null || auth.getCurrentUser().getPhoneNumber() == null || token == null || token.isEmpty())
                return;
            String phone = auth.getCurrentUser().getPhoneNumber();

            Map<String, Object> data = new HashMap<>();
            data.put("name", auth.getCurrentUser().getDisplayName());
            if (auth.getCurrentUser().getPhotoUrl() != null)
                data.put("image", auth.getCurrentUser().getPhotoUrl().toString());

            List<String> emails = new LinkedList<>();
            emails.add(auth.getCurrentUser().getEmail());
            data.put("emails", emails);

            open();

            mDatabase.child(TABLE_USERS).child(phone).updateChildren(data);
        }

        /**
         * Changes only the Firebase Auth profile photo; the USERS record keeps its old image until
         * updateMine runs. The caller gets no result back.
         */
        public static void updateMyPhoto(String photo) {
            FirebaseAuth auth = FirebaseAuth.getInstance();
            FirebaseUser user = auth.getCurrentUser();
            if (user == null)
                return;
            UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                    .setPhotoUri(Uri.parse(photo))
                    .build();

            user.updateProfile(profileUpdates)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            Timber.d("User profile updated.");
                        }
                    });
        }

        /**
         * With no user, or with a null or empty name, it returns without calling onUserUpdated.
         * Otherwise the callback receives whether the profile update succeeded.
         */
        public static void updateMyName(String name, @Nullable OnUserUpdated onUserUpdated) {
            FirebaseAuth auth = FirebaseAuth.getInstance();
            FirebaseUser user = auth.getCurrentUser();
            if (user == null)
                return;
            if (name == null || name.isEmpty())
                return;

            UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                    .setDisplayName(name)
                    .build();

            user.updateProfile(profileUpdates)
                    .addOnCompleteListener(task -> {
                        if (onUserUpdated != null)
                            onUserUpdated.setOnUserUpdated(task.isSuccessful());
                    });
        }

        /**
         * The callback receives true when there is no email to set, and otherwise whether
         * updateEmail succeeded. With no signed-in user it is never called.
         */
        public static void updateMyEmail(String email, @Nullable OnUserUpdated onUserUpdated) {
            FirebaseAuth auth = FirebaseAuth.getInstance();
            FirebaseUser user = auth.getCurrentUser();
            if (user == null)
                return;
            // An empty or null email is left as it is (the e-mail is optional).
            if (email == null || email.isEmpty()) {
                if (onUserUpdated != null)
                    onUserUpdated.setOnUserUpdated(true);
                return;
            }

            user.updateEmail(email)
                    .addOnCompleteListener(task -> {
                        if (onUserUpdated != null)
                            onUserUpdated.setOnUserUpdated(task.isSuccessful());
                    });
        }

        /**
         * Attaches a child listener to the USERS entry whose key equals phone. onUserFound fires
         * on the first load and again on every change, with invitationId passed back unchanged so
         * the caller can match replies to requests. Removals and cancellation are not reported.
         */
        public static void getUser(String phone, final String invitationId, @NonNull OnUserFound onUserFound) {

            open();
            Log.i("ADD_CONTACTS", "phone : " + phone);

            mDatabase.child(TABLE_USERS).orderByKey().equalTo(phone).addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot data, String prevChildKey) {
                    Log.i("ADD_CONTACTS", "onChildAdded : " + data);

                    // A key with no stored value is skipped, so an unknown phone never reaches the
                    // callback.
                    if (data == null || data.getValue() == null)
                        return;

                    User user = data.getValue(User.class);
                    onUserFound.setOnUserFound(user, invitationId);

                }

                @Override
                public void onChildChanged(DataSnapshot data, String prevChildKey) {
                    Log.i("ADD_CONTACTS", "onChildChanged : " + data);

                    if (data == null || data.getValue() == null)
                        return;

                    User user = data.getValue(User.class);
                    onUserFound.setOnUserFound(user, invitationId);

                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {

                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }


        public interface OnContactFound {
            void setOnContactFound(BaseContacts.Contact contact);
        }

        public interface OnUserFound {
            void setOnUserFound(User user, String invitationId);
        }

        public interface OnUserUpdated {
            void setOnUserUpdated(boolean success);
        }

    }
}
