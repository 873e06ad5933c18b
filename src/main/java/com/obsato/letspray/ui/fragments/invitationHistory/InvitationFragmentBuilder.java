/*
 * Validates that an invitation type belongs to the requested target, either a user or a mosque,
 * and then hands construction to the matching fragment's newInstance, which stores the arguments
 * in a Bundle. Each factory method checks the type against its own half of INVITATION_TYPE and
 * throws IllegalArgumentException for any other constant, so the fragment's onCreate receives only
 * types it knows how to query.
 */
package com.obsato.letspray.ui.fragments.invitationHistory;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.obsato.letspray.models.MosqueInformation;

/**
 * This is Builder class for creating {@link Fragment} to show users or mosque invitations .
 */

public abstract class InvitationFragmentBuilder {
    public static Fragment newUserInstance(@NonNull String userId, @NonNull INVITATION_TYPE invitationType){
        // Only the five USER_ constants pass. For example, USER_TODAY goes through, while
        // MOSQUE_ALL throws before any fragment is built.
        if (invitationType!= INVITATION_TYPE.USER_SENDING&& invitationType!= INVITATION_TYPE.USER_RECEIVED&&invitationType!= INVITATION_TYPE.USER_SENDING_ARCHIVED&&
                invitationType!= INVITATION_TYPE.USER_RECEIVINNG_ARCHIVED&&invitationType!= INVITATION_TYPE.USER_TODAY){
            throw new IllegalArgumentException("invitationType must be USER_SENDING , USER_RECEIVED , USER_ARCHIVED or USER_TODAY");
        }
        return UserInvitationHistoryFragment.newInstance(userId,invitationType);
    }

    public static Fragment newMosqueInstance(@NonNull MosqueInformation mosqueInformation,
                                             @NonNull INVITATION_TYPE invitationType){
        // Only the first three enum constants pass here; every USER_ constant throws.
        if (invitationType!= INVITATION_TYPE.MOSQUE_TODAY && invitationType!= INVITATION_TYPE.MOSQUE_ARCHIVED&&invitationType!=INVITATION_TYPE.MOSQUE_ALL){
            throw new IllegalArgumentException("invitationType must be MOSQUE_TODAY , MOSQUE_ARCHIVED or MOSQUE_ALL");
        }
        // Only the place id of the nearby-places result goes into the fragment arguments, so the
        // fragment keys all of its queries by that id.
        return MosqueInvitationsFragment.newInstance(mosqueInformation.nearbyPlacesSearchResult.getPlaceId(),invitationType);
    }

    /**
     * Fragments carry these values through putSerializable, which works because every Java enum is
     * Serializable.
     */
    public enum INVITATION_TYPE{
//for mosque
        MOSQUE_ALL,
        MOSQUE_ARCHIVED,
        MOSQUE_TODAY,
//for users
        USER_TODAY,
        USER_SENDING_ARCHIVED ,
        USER_RECEIVINNG_ARCHIVED ,
        USER_SENDING ,
        USER_RECEIVED
    }

}
