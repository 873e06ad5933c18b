/*
 * Builds the navigation drawer of an activity, with an account header that shows the signed-in
 * Firebase user or the app's defaults. setupDrawer first registers a Picasso-based image loader
 * with DrawerImageLoader, which the drawer library uses for URI icons such as the user's photo. It
 * then builds the header through headerAccount and attaches drawer and header to the toolbar. Both
 * builders cast the context to Activity, so it must be one.
 */
package com.obsato.letspray.config;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.widget.ImageView;

import com.obsato.letspray.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.squareup.picasso.Picasso;

public class DrawerConfig {

    public static Drawer setupDrawer(Context context, Toolbar toolbar) {
        //initialize and create the image loader logic
        DrawerImageLoader.init(new AbstractDrawerImageLoader() {
            @Override
            public void set(ImageView imageView, Uri uri, Drawable placeholder) {
                // default_user shows while the image loads.
                Picasso.with(imageView.getContext()).load(uri).placeholder(R.mipmap.default_user).into(imageView);
            }

            @Override
            public void cancel(ImageView imageView) {
                // Stops a pending load for this view so a late image is not set into it.
                Picasso.with(imageView.getContext()).cancelRequest(imageView);
            }
        });

        return new DrawerBuilder()
                .withActivity((Activity) context)
                .withToolbar(toolbar)
                .withAccountHeader(headerAccount(context))
                .build();
    }

    public static AccountHeader headerAccount(Context context) {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

        ProfileDrawerItem myProfile = new ProfileDrawerItem();
        if (currentUser != null) {
            // A signed-in user's icon is their photo URI, loaded through the Picasso loader
            // registered above.
            myProfile.withIcon(currentUser.getPhotoUrl());
        }else {
            myProfile.withIcon(context.getResources().getDrawable(R.mipmap.default_user));
        }

        // With no user, or a signed-in user whose display name is not set, the header shows the
        // app name.
        String myName = (FirebaseAuth.getInstance().getCurrentUser() == null
                || FirebaseAuth.getInstance().getCurrentUser().getDisplayName() == null) ?
                context.getString(R.string.app_name) :
                FirebaseAuth.getInstance().getCurrentUser().getDisplayName();

        // Signed out gives no email, and the email line is then skipped below.
        String myEmail = (FirebaseAuth.getInstance().getCurrentUser() == null) ?
                null :
                FirebaseAuth.getInstance().getCurrentUser().getEmail();

        myProfile
                .withName(String.valueOf(Html.fromHtml(myName)));

        if (myEmail != null) {
            myProfile.withEmail(myEmail);
        }

        // Profile text uses white_hint, while the header's own text color below is white.
        myProfile
                .withTextColor(ContextCompat.getColor(context, R.color.white_hint));

        return new AccountHeaderBuilder()
                .withActivity((Activity) context)
                .withTranslucentStatusBar(true)
                .withHeaderBackgroundScaleType(ImageView.ScaleType.CENTER_CROP)
                .withHeaderBackground(R.mipmap.cover)
                .withTextColorRes(R.color.white)
                .addProfiles(
                        myProfile
                )
                .build();
    }
}
