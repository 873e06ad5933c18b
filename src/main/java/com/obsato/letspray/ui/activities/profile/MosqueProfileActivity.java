/*
 * Shows one mosque: an info page and three invitation lists (today, all, archived) in a tabbed
 * pager, plus a floating button whose job changes with the page. The mosque arrives as a Gson JSON
 * string in the "mosque_information" extra. It is parsed before the views are built because each
 * page fragment is given the parsed object. On the first page the button starts navigation from
 * the stored user location to the mosque. On the today and all pages it opens
 * AddInvitationActivity, passing the mosque back as JSON under the same key.
 */
package com.obsato.letspray.ui.activities.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obsato.letspray.R;
import com.obsato.letspray.config.PreferenceUtility;
import com.obsato.letspray.config.Utility;
import com.obsato.letspray.models.MosqueInformation;
import com.obsato.letspray.ui.activities.screen.AddInvitationActivity;
import com.obsato.letspray.ui.adapters.pager.PagerAdapter;
import com.obsato.letspray.ui.custom.smartTab.SmartTabLayout;
import com.obsato.letspray.ui.fragments.invitationHistory.InvitationFragmentBuilder;
import com.obsato.letspray.ui.fragments.mosque.FragmentMosqueInformation;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

public class MosqueProfileActivity extends AppCompatActivity {
    public static final String TAG_TITLE = "title";
    public static final String TAG_PLACE_ID = "placeId";
    public static final String TAG_PLACE_LAT = "lat";
    public static final String TAG_PLACE_LNG = "lng";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.add_invitation_button)
    FloatingActionButton addButton;

    @BindView(R.id.viewpager)
    ViewPager pager;
    @BindView(R.id.tabs)
    SmartTabLayout smartTabLayout;

    /**
     * Icon resource currently meant for the floating button; it starts at 0, so the first page
     * selection always differs from it and sets an icon.
     */
    private int fabSrcId;
    private PagerAdapter pagerAdapter;
    private MosqueInformation mosqueInformation;
    /**
     * Holds this activity so the click lambdas can use it as a Context.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mosque_profile);
        ButterKnife.bind(this);
        context = this;

        // Must run before setupViews, because the page fragments read mosqueInformation.
        getIntentData();
        setupViews();
    }


    private void getIntentData() {
        String mosqueInfo = getIntent().getStringExtra("mosque_information");
        // A missing or empty extra leaves mosqueInformation null and the toolbar title unchanged.
        if (mosqueInfo != null && !mosqueInfo.isEmpty()) {
            mosqueInformation = new GsonBuilder()
                    .create().fromJson(mosqueInfo, MosqueInformation.class);
        }
        if (mosqueInformation != null)
            toolbar.setTitle(mosqueInformation.nearbyPlacesSearchResult.getName());


    }

    private void setupViews() {
        toolbar.setNavigationOnClickListener(v -> supportFinishAfterTransition());
        ///////////////// configure add invitation button
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(v -> {
            // Page 0 navigates and pages 1–2 add an invitation; page 3 (archived) has no case, so
            // a tap there does nothing.
            switch (pager.getCurrentItem()) {
                case 0:
                    // Start point is the location kept in preferences; the end point is the
                    // mosque's geometry from its search result.
                    LatLng myLoc = PreferenceUtility.open(context).getLocation();
                    LatLng stopLoc= mosqueInformation.nearbyPlacesSearchResult.getGeometry().getLocation().getLatLng();
                    Utility.startNavigation(context,myLoc,stopLoc);
                    break;
                case 1:
                case 2:
                    addInvitation();
                    break;
            }
        });
        /////////////////// configure pager
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());

        ///////// first screen (informatioin fragment)
        FragmentMosqueInformation fragmentMosqueInformation = new FragmentMosqueInformation();
        fragmentMosqueInformation.setMosqueInformation(mosqueInformation);
        // Page order here must match the switch above and the icon rule in onPageSelected, which
        // both go by index.
        pagerAdapter.add(new PagerAdapter.PagerInfo(fragmentMosqueInformation, getString(R.string.info)));

        ///////////// 2nd screen (today activities fragment)
        Fragment fragmentInvitation = InvitationFragmentBuilder.newMosqueInstance(mosqueInformation, InvitationFragmentBuilder.INVITATION_TYPE.MOSQUE_TODAY);
        pagerAdapter.add(new PagerAdapter.PagerInfo(fragmentInvitation, getString(R.string.today_activities)));

        ///////////// 3rd screen (activities fragment)
        fragmentInvitation = InvitationFragmentBuilder.newMosqueInstance(mosqueInformation, InvitationFragmentBuilder.INVITATION_TYPE.MOSQUE_ALL);
        pagerAdapter.add(new PagerAdapter.PagerInfo(fragmentInvitation, getString(R.string.invitation)));

        ///////////// 4th screen (archived activities fragment)
        fragmentInvitation = InvitationFragmentBuilder.newMosqueInstance(mosqueInformation, InvitationFragmentBuilder.INVITATION_TYPE.MOSQUE_ARCHIVED);
        pagerAdapter.add(new PagerAdapter.PagerInfo(fragmentInvitation, getString(R.string.archived_invitation)));

        pager.setAdapter(pagerAdapter);
        // A limit of 5 is above the four pages, so every page fragment is kept alive rather than
        // rebuilt on swipe.
        pager.setOffscreenPageLimit(5);
        smartTabLayout.setViewPager(pager);
        // When the isRtl boolean resource is true, the pager is mirrored with a 180° rotation
        // around its Y axis.
        if (getResources().getBoolean(R.bool.isRtl)) {
            pager.setRotationY(180f);
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 gets the navigation icon and every other page the add-invitation icon;
                // for example, moving from page 1 to page 2 keeps the same id, so nothing is
                // redrawn.
                int newImageId = position != 0 ? R.mipmap.ic_add_invitation : R.mipmap.ic_navigation;
                if (fabSrcId != newImageId) {

                    fabSrcId = newImageId;
                    // A visible button is hidden first and swapped in onHidden. It reads fabSrcId
                    // at that moment, so fast swipes end on the latest icon.
                    if (addButton.isShown()) {
                        addButton.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                            @Override
                            public void onHidden(FloatingActionButton fab) {
                                super.onHidden(fab);
                                addButton.setImageResource(fabSrcId);
                                addButton.show();
                            }
                        });
                    } else {
                        addButton.setImageResource(newImageId);
                        addButton.show();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Serializes the parsed mosque back to JSON so the next screen can read it from the same extra
     * key it was given here.
     */
    private void addInvitation() {
        JsonObject mosqueJson = new GsonBuilder().create()
                .toJsonTree(mosqueInformation).getAsJsonObject();

        Intent addInvitation = new Intent(context, AddInvitationActivity.class);
        addInvitation.putExtra("mosque_information", mosqueJson.toString());
        context.startActivity(addInvitation);
    }
}
