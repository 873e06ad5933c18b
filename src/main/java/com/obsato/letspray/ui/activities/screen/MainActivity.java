/*
 * Runs the app's main screen: one home fragment, a toolbar toggle that switches that fragment
 * between map and list views, and a navigation drawer. onCreate binds views, builds the drawer,
 * attaches the fragment and sets up the toggle, in that order, because each step uses what the
 * previous one created. Drawer clicks start other screens with request codes that onActivityResult
 * matches to re-enable sharing, rebuild the drawer, or restart after a language change; every
 * result is then forwarded to the fragment. The map style is read from and written to
 * PreferenceUtility and shown both as a drawer label and as the dialog's preselected choice.
 */
package com.obsato.letspray.ui.activities.screen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obsato.letspray.R;
import com.obsato.letspray.config.DrawerConfig;
import com.obsato.letspray.config.PreferenceUtility;
import com.obsato.letspray.config.Utility;
import com.obsato.letspray.ui.activities.base.BaseActivity;
import com.obsato.letspray.ui.activities.profile.UserProfileActivity;
import com.obsato.letspray.ui.fragments.home.FragmentMain;
import com.obsato.letspray.ui.fragments.map.BaseMap;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;

/**
 * Main activity hosting the main fragment and the navigation drawer
 * (profile, sent and received invitations, map style, settings, share and rate).
 */

public class MainActivity extends BaseActivity {
    /**
     * Request code for the share chooser; its result is what re-enables sharing.
     */
    private static final int SHARE_APP_DIALOG_RESULT = 12;

    /**
     * Identifiers 1 to 3 are spaced so that identifier minus one gives the pager page that
     * UserProfileActivity opens on.
     */
    private static final int RECEIVED_INVITATIONS_IDENTIFIER = 3;
    private static final int SEND_INVITATIONS_IDENTIFIER = 2;
    private static final int PROFILE_IDENTIFIER = 1;

    private static final int MAP_STYLE_IDENTIFIER = 4;
    /**
     * Also used as the request code when starting SettingsActivity, so onActivityResult matches on
     * this same value.
     */
    public static final int SETTINGS_IDENTIFIER = 5;
    private static final int SHARE_APP_IDENTIFIER = 6;
    private static final int RATE_APP_IDENTIFIER = 7;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toListToggle)
    ImageSwitcher toListToggle;

    private MaterialDialog mapStyleDialog;
    private ActionBarDrawerToggle mDrawerToggle;
    private Drawer drawer;
    private Context context;
    /**
     * Set to false while a share chooser is open and back to true when its result arrives, which
     * blocks a second chooser from repeated taps.
     */
    private boolean canShare = true;
    /**
     * Created once by changeFragment and reused afterwards; the toggle, the map style dialog and
     * onBackPressed all check it for null before use.
     */
    FragmentMain fragmentMain;

    // ------------Activity Methods---------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, so whatever it sets is in place before
        // the layout is inflated.
        setLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must come before setupDrawer and setupViews, because both use the bound toolbar and
        // toListToggle.
        ButterKnife.bind(this);
        // Assigned before setupDrawer, which reads context for colors, icons and preferences.
        context = this;
        setupDrawer();
        changeFragment(FRAGS_TYPE.FRAG_MAIN);
        setupViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the activity becomes visible, not only on first creation.
        refreshFirebaseIdToken();
    }

    private void setupViews() {
        // The factory must be installed before setImageResource, because the ImageSwitcher takes
        // its two child ImageViews from it.
        toListToggle.setFactory(() -> {
            ImageView myView = new ImageView(getApplicationContext());
            myView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            myView.setLayoutParams(new
                    ImageSwitcher.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return myView;
        });

        // The new image slides in from the left while the old one slides out to the right.
        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        Animation out = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);

        toListToggle.setImageResource(R.drawable.ic_listview);
        toListToggle.setInAnimation(in);
        toListToggle.setOutAnimation(out);

        // The click only asks the fragment to switch views; the fragment then calls back toList or
        // toMap to swap the icon.
        toListToggle.setOnClickListener(view -> {
            if (fragmentMain != null)
                fragmentMain.toListView();
        });
    }

    // -------------Work Methods-----------------------------

    private void changeFragment(FRAGS_TYPE fragType) {
        FragmentMain fragment = null;
        switch (fragType) {
            case FRAG_MAIN:
                // The listener is attached only when the fragment is first created, so the reused
                // instance keeps the same callback.
                if (fragmentMain == null) {
                    fragmentMain = new FragmentMain();
                    fragmentMain.setOnToListToggle(new FragmentMain.OnToListToggle() {
                        @Override
                        public void toList() {
                            // In list view the icon becomes the earth, offering a return to the
                            // map; on the map it shows the list icon.
                            toListToggle.setImageResource(R.drawable.ic_earth);
                        }

                        @Override
                        public void toMap() {
                            toListToggle.setImageResource(R.drawable.ic_listview);

                        }
                    });
                }
                fragment = fragmentMain;
                break;
        }

        // fragment stays null for any type without a case, and then no transaction is made; the
        // replace is committed asynchronously.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    private void setupDrawer() {
        setupActionbar();
        // DrawerConfig builds the drawer around the toolbar. Every item added below is appended in
        // order, so this order is the menu order.
        drawer = DrawerConfig.setupDrawer(MainActivity.this, toolbar);

        // add profile
        drawer.addItem(new PrimaryDrawerItem().withName(R.string.profile).withIdentifier(PROFILE_IDENTIFIER)
                .withTextColorRes(R.color.primaryText)
                .withIcon(Utility.changeDrawableColor(context, R.mipmap.ic_profile, ContextCompat.getColor(context, R.color.primaryText))));

        // add sent invitations
        drawer.addItem(new PrimaryDrawerItem().withName(R.string.send_invitation)
                .withIdentifier(SEND_INVITATIONS_IDENTIFIER).withTextColorRes(R.color.primaryText)
                .withIcon(Utility.changeDrawableColor(context, R.mipmap.ic_send_invitations, ContextCompat.getColor(context, R.color.primaryText))));

        // add received invitation
        drawer.addItem(new PrimaryDrawerItem().withName(R.string.receive_invitation)
                .withIdentifier(RECEIVED_INVITATIONS_IDENTIFIER).withTextColorRes(R.color.primaryText)
                .withIcon(Utility.changeDrawableColor(context, R.mipmap.ic_recived_invitations, ContextCompat.getColor(context, R.color.primaryText))));

        // prepare maps style
        String[] mapStyles = getResources().getStringArray(R.array.map_style_array);
        // The drawer label depends on the string array order: NORMAL or any other value gives
        // index 0, SATELLITE gives 1, CUSTOM gives 2. For example, a stored CUSTOM shows
        // mapStyles[2].
        String mapStyle = mapStyles[0];
        BaseMap.MAP_STYLE map_style = PreferenceUtility.open(context).getMapStyle();
        if (map_style == BaseMap.MAP_STYLE.SATELLITE)
            mapStyle = mapStyles[1];
        else if (map_style == BaseMap.MAP_STYLE.CUSTOM)
            mapStyle = mapStyles[2];

        // add map styles
        drawer.addItem(new SectionDrawerItem().withName(R.string.map_style)
                .withTypeface(Typeface.DEFAULT_BOLD));
        // This item's label is later replaced through its identifier by updateName when a new
        // style is chosen.
        drawer.addItem(new PrimaryDrawerItem().withName(mapStyle).withIdentifier(MAP_STYLE_IDENTIFIER)
                .withTextColorRes(R.color.primaryText)
                .withIcon(Utility.changeDrawableColor(context, R.mipmap.ic_map_style, ContextCompat.getColor(context, R.color.primaryText))));

        drawer.addItem(new DividerDrawerItem());

        // settings drawer item
        drawer.addItem(new PrimaryDrawerItem().withIdentifier(SETTINGS_IDENTIFIER)
                .withName(R.string.title_activity_settings)
                .withTextColorRes(R.color.primaryText)
                .withIcon(Utility.changeDrawableColor(context, R.mipmap.ic_settings, ContextCompat.getColor(context, R.color.primaryText))));

        drawer.addItem(new DividerDrawerItem());

        // share app Item
        drawer.addItem(new PrimaryDrawerItem().withIdentifier(SHARE_APP_IDENTIFIER)
                .withName(R.string.share_app)
                .withTextColorRes(R.color.primaryText)
                .withIcon(Utility.changeDrawableColor(context, R.mipmap.ic_share_app, ContextCompat.getColor(context, R.color.primaryText))));

        // rate app drawer Item
        drawer.addItem(new PrimaryDrawerItem().withIdentifier(RATE_APP_IDENTIFIER)
                .withName(R.string.rate_app)
                .withTextColorRes(R.color.primaryText)
                .withIcon(Utility.changeDrawableColor(context, R.mipmap.ic_rate_app, ContextCompat.getColor(context, R.color.primaryText))));


        // OnClick menu items
        drawer.setOnDrawerItemClickListener((view, position, drawerItem) -> {
            if (drawerItem.getIdentifier() == PROFILE_IDENTIFIER
                    || drawerItem.getIdentifier() == SEND_INVITATIONS_IDENTIFIER
                    || drawerItem.getIdentifier() == RECEIVED_INVITATIONS_IDENTIFIER) {
                Intent i = new Intent(MainActivity.this, UserProfileActivity.class);
                // The identifier minus one gives the pager position: profile 1 gives 0, sent 2
                // gives 1, received 3 gives 2. Request code 1230 is matched in onActivityResult to
                // rebuild the drawer.
                i.putExtra("TAG_PAGER_POSITION", (int) drawerItem.getIdentifier() - 1);
                startActivityForResult(i, UserProfileActivity.USER_PROFILE_REQUEST);

            } else if (drawerItem.getIdentifier() == SETTINGS_IDENTIFIER) {
                Intent i = new Intent(MainActivity.this, SettingsActivity.class);
                startActivityForResult(i, SETTINGS_IDENTIFIER);

            } else if (drawerItem.getIdentifier() == SHARE_APP_IDENTIFIER) {
                if (canShare) {

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    // The title and the text both hold the app name after a hash sign, then a
                    // newline, then a store link built from this package name.
                    share.putExtra(Intent.EXTRA_TITLE, "#" + context.getString(R.string.app_name) + "\n https://play.google.com/store/apps/details?id=" + context.getPackageName());
                    share.putExtra(
                            Intent.EXTRA_SUBJECT, context.getString(R.string.app_name).toUpperCase());
                    share.putExtra(
                            Intent.EXTRA_TEXT, "#" + getString(R.string.app_name) + "\n https://play.google.com/store/apps/details?id=" +
                                    getPackageName());

                    startActivityForResult(Intent.createChooser(share, "Share using"), SHARE_APP_DIALOG_RESULT);
                    // Cleared only after the chooser starts; further taps do nothing until
                    // SHARE_APP_DIALOG_RESULT arrives.
                    canShare = false;
                }


            } else if (drawerItem.getIdentifier() == RATE_APP_IDENTIFIER) {
                String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            } else if (drawerItem.getIdentifier() == MAP_STYLE_IDENTIFIER) {
                openMapStyleDialog();
            }
            // The drawer is closed explicitly after every handled click, whichever branch ran.
            drawer.closeDrawer();
            return true;
        });

        // hide drawer indicator
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
    }

    private void openMapStyleDialog() {
        // Uses the same style-to-index order as the drawer label, so the radio button that opens
        // checked matches the stored style.
        int selected = 0;

        BaseMap.MAP_STYLE map_style = PreferenceUtility.open(context).getMapStyle();
        if (map_style == BaseMap.MAP_STYLE.SATELLITE)
            selected = 1;
        else if (map_style == BaseMap.MAP_STYLE.CUSTOM)
            selected = 2;
        // The field is set when show returns, so the callback, which runs only on a later user
        // tap, can dismiss it.
        mapStyleDialog = new MaterialDialog.Builder(context).title(R.string.map_style)
                .choiceWidgetColor(Utility.getRadioTint(context)).items(R.array.map_style_array)
                .itemsCallbackSingleChoice(selected, (dialog, view, which, text) -> {
                    BaseMap.MAP_STYLE style = null;
                    // The index follows the order of map_style_array; an index outside 0 to 2
                    // leaves style null, and the preference, label and dialog are left unchanged.
                    switch (which) {
                        case 0:
                            style = BaseMap.MAP_STYLE.NORMAL;
                            break;
                        case 1:
                            style = BaseMap.MAP_STYLE.SATELLITE;
                            break;
                        case 2:
                            style = BaseMap.MAP_STYLE.CUSTOM;
                            break;
                    }
                    if (style != null) {
                        // The preference is saved first, so the fragment's changeMapStyle below
                        // can read the new style.
                        PreferenceUtility.open(context).setMapStyle(style);

                        String[] mapStyles = getResources().getStringArray(R.array.map_style_array);
                        String mapStyle = mapStyles[0];
                        if (style == BaseMap.MAP_STYLE.SATELLITE)
                            mapStyle = mapStyles[1];
                        else if (style == BaseMap.MAP_STYLE.CUSTOM)
                            mapStyle = mapStyles[2];

                        drawer.updateName(MAP_STYLE_IDENTIFIER, new StringHolder(mapStyle));
                        if (fragmentMain != null)
                            fragmentMain.changeMapStyle();
                        // The dialog is dismissed here only after the preference, the drawer label
                        // and the map have all been updated.
                        mapStyleDialog.dismiss();
                    }
                    return false;
                }).show();
    }

    private void setupActionbar() {
        // change action bar
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        DrawerLayout layout = new DrawerLayout(context);
        // The toggle is tied to a DrawerLayout created here and is only used to sync the indicator
        // state; setupDrawer later hides the indicator.
        mDrawerToggle = new ActionBarDrawerToggle(this, layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        layout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    // ------------Activity Result---------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only one branch runs, chosen by request code. For the settings request, a restart
        // happens only when the result is RESULT_OK and LANGUAGE_CHANGED is true.
        if (requestCode == SHARE_APP_DIALOG_RESULT) {
            canShare = true;
        } else if (requestCode == UserProfileActivity.USER_PROFILE_REQUEST) {
            // Runs the whole drawer setup again after the profile screen returns, which reads the
            // stored map style for the label again.
            setupDrawer();
        }else if (resultCode == RESULT_OK
                && requestCode == SETTINGS_IDENTIFIER) {
            if (data.hasExtra("LANGUAGE_CHANGED")
                    && data.getBooleanExtra("LANGUAGE_CHANGED", false)) {
                restartActivity();
            }
        }

        // Every result, including those handled above, is also passed to the fragment.
        if (fragmentMain != null)
            fragmentMain.onActivityResult(requestCode, resultCode, data);
    }

    private void restartActivity() {
        // The same intent is reused, and the new instance goes through onCreate again, including
        // setLanguage.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The fragment's own back stack is unwound first; the activity handles back only when the
        // fragment has none.
        if (fragmentMain!=null&&fragmentMain.haveBackStack())
            fragmentMain.goBack();
        else super.onBackPressed();
    }

    /**
     * Holds only one value, so changeFragment always resolves to the main fragment.
     */
    enum FRAGS_TYPE {FRAG_MAIN}
}
