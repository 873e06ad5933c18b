/*
 * Shows a user's profile: a collapsing header with photo, name and phone, loaded from Firebase,
 * over a pager of five invitation lists. By default the profile is the signed-in user's, keyed by
 * phone number; a user id and a starting page can be passed as extras. The edit button opens
 * EditProfileActivity for a result, and any return with that request code reloads the header. The
 * floating button opens AddInvitationActivity with no extras.
 */
package com.obsato.letspray.ui.activities.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obsato.letspray.R;
import com.obsato.letspray.firebase.FirebaseModel;
import com.obsato.letspray.ui.activities.screen.AddInvitationActivity;
import com.obsato.letspray.ui.adapters.pager.PagerAdapter;
import com.obsato.letspray.ui.custom.smartTab.SmartTabLayout;
import com.obsato.letspray.ui.fragments.invitationHistory.InvitationFragmentBuilder;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserProfileActivity extends AppCompatActivity {
    public static final String TAG_USER_ID = "TAG_USER_ID";
    public static final String TAG_PAGER_POSITION = "TAG_PAGER_POSITION";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.add_invitation_button)
    FloatingActionButton addButton;
    @BindView(R.id.appBar)
    AppBarLayout appBarLayout;
    @BindView(R.id.viewpager)
    ViewPager pager;
    @BindView(R.id.tabs)
    SmartTabLayout smartTabLayout;

    @BindView(R.id.profile)
    CircleImageView profile;
    @BindView(R.id.name)
    AppCompatTextView name;
    @BindView(R.id.phone)
    AppCompatTextView phone;
    @BindView(R.id.editProfile)
    ImageButton editProfile;

    @BindView(R.id.info_progress)
    ProgressBar infoProgress;


    private PagerAdapter pagerAdapter;

    /**
     * Key used for both the invitation fragments and the Firebase user lookup; it is set in
     * getIntentData before either needs it.
     */
    String userId;
    FirebaseModel.User user;
    /**
     * Placeholder title for the collapsed toolbar until changeUserInfo replaces it with the real
     * name.
     */
    String userName = "loading ...";

    private Context context;

    private int defaultPosition = 0;

    public void getIntentData() {
        // The default is the signed-in Firebase user's phone number; a TAG_USER_ID extra overrides
        // it.
        userId = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();

        if (getIntent().hasExtra(TAG_USER_ID)) {
            userId = getIntent().getStringExtra(TAG_USER_ID);
        }
        if (getIntent().hasExtra(TAG_PAGER_POSITION)) {
            defaultPosition = getIntent().getIntExtra(TAG_PAGER_POSITION, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        ButterKnife.bind(this);
        context = this;
        // Must come before setupViews and getUserInfo, which both read userId, and setupViews also
        // reads defaultPosition.
        getIntentData();

        setupViews();
        getUserInfo(); ////// get user info

    }


    private void setupViews() {
        ////////////// to show or hide the title on collapse
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            // True only when the bar is fully collapsed; for example, with a scroll range of 300,
            // an offset of -300 gives 0 and shows the name, while -299 clears the title.
            if (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0) {
                toolbar.setTitle(userName);
            } else {
                toolbar.setTitle("");
            }
        });
        toolbar.setNavigationOnClickListener(v -> supportFinishAfterTransition());

        ///////////////// configure add invitation button
        addButton.setOnClickListener(v -> addInvitation());
        editProfile.setOnClickListener(v -> {
            Intent profileInfo = new Intent(this, EditProfileActivity.class);
            // Passes this class's name, so EditProfileActivity takes its update path rather than
            // the first-sign-in path.
            profileInfo.putExtra("UNIQUE_FROM", UserProfileActivity.class.getName());
            profileInfo.putExtra("title", getString(R.string.edit_your_profile));
            startActivityForResult(profileInfo, EditProfileActivity.EDIT_PROFILE_REQUEST);
        });

        /////////////////// configure pager
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        ///////////// 1st screen (today activities fragment)
        Fragment fragmentInvitation = InvitationFragmentBuilder.newUserInstance(userId, InvitationFragmentBuilder.INVITATION_TYPE.USER_TODAY);
        pagerAdapter.add(new PagerAdapter.PagerInfo(fragmentInvitation, getString(R.string.today_activities)));
        ///////////// 2nd screen (sending activities fragment)
        fragmentInvitation = InvitationFragmentBuilder.newUserInstance(userId, InvitationFragmentBuilder.INVITATION_TYPE.USER_SENDING);
        pagerAdapter.add(new PagerAdapter.PagerInfo(fragmentInvitation, getString(R.string.send_invitation)));
        ///////////// 3rd screen (received activities fragment)
        fragmentInvitation = InvitationFragmentBuilder.newUserInstance(userId, InvitationFragmentBuilder.INVITATION_TYPE.USER_RECEIVED);
        pagerAdapter.add(new PagerAdapter.PagerInfo(fragmentInvitation, getString(R.string.receive_invitation)));
        ///////////// 4th screen (sending archived activities fragment)
        fragmentInvitation = InvitationFragmentBuilder.newUserInstance(userId, InvitationFragmentBuilder.INVITATION_TYPE.USER_SENDING_ARCHIVED);
        pagerAdapter.add(new PagerAdapter.PagerInfo(fragmentInvitation, getString(R.string.archived_send_invitation)));
        ///////////// 5th screen (received archived activities fragment)
        fragmentInvitation = InvitationFragmentBuilder.newUserInstance(userId, InvitationFragmentBuilder.INVITATION_TYPE.USER_RECEIVINNG_ARCHIVED);
        pagerAdapter.add(new PagerAdapter.PagerInfo(fragmentInvitation, getString(R.string.archived_receive_invitation)));

        pager.setAdapter(pagerAdapter);
        // The limit of 5 equals the page count, so all five list fragments stay alive.
        pager.setOffscreenPageLimit(5);
        smartTabLayout.setViewPager(pager);

        // The starting page is chosen after the adapter is attached; TAG_PAGER_POSITION is a page
        // index from 0 to 4.
        pager.setCurrentItem(defaultPosition);
        if (getResources().getBoolean(R.bool.isRtl)) {
            pager.setRotationY(180f);
        }
    }


    private void getUserInfo() {
        // The spinner is hidden only in changeUserInfo, so if the callback delivers a null user it
        // stays visible.
        infoProgress.setVisibility(View.VISIBLE);
        // The error argument e is not checked; only the returned user is used.
        FirebaseModel.UsersApi.getUser(userId, null, (user, e) -> {
            this.user = user;
            changeUserInfo();
        });
    }

    private void changeUserInfo() {
        // A null user leaves the old header, the "loading ..." title and the spinner as they were.
        if (user == null) return;
        infoProgress.setVisibility(View.GONE);
        // Kept in userName as well, so the collapse listener can show it as the toolbar title.
        userName = user.name;
        name.setText(user.name);
        phone.setText(user.phone);


        //// change profile icon
        Picasso.with(context)
                .load(user.image)
                .placeholder(R.mipmap.default_user)
                .into(profile);
    }

    private void addInvitation() {

        Intent addInvitation = new Intent(context, AddInvitationActivity.class);
        context.startActivity(addInvitation);
    }

    public static final int USER_PROFILE_REQUEST = 1230;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the result code is, so even a cancelled edit triggers a fresh fetch.
        if (requestCode == EditProfileActivity.EDIT_PROFILE_REQUEST) {//////// reload user info after editing profile
            getUserInfo();
        }
    }
}
