/*
 * Provides a navigation drawer, a custom action bar and a bottom tab row for activities that
 * extend it. A subclass must call onCreateDrawer after setting a content view that holds
 * drawer_layout, nav_view and the home_f, teams_f, gallery_f and live_f views, because
 * onPostCreate and onConfigurationChanged use the toggle that onCreateDrawer creates.
 * onCreateDrawer fills a drawer header with the user's picture, name and credit from
 * MainApplication, and attaches click handlers that start other screens with profile extras. User
 * id "2" is treated as a guest: search, profile edits and the home menu item send a guest to
 * GuestAlarmActivity. Drawer menu taps go to onNavigationItemSelected, where exit clears cached
 * and stored data before showing login.
 */
package com.galmedex.varzeshavval.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.PriceDialog.PricePopupActivity;
import com.galmedex.varzeshavval.activity.live.LiveScoreActivity;
import com.galmedex.varzeshavval.activity.main.MainFanBallActivity;
import com.galmedex.varzeshavval.activity.news.GalleryMainActivity;
import com.galmedex.varzeshavval.activity.teams.TeamsActivity;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.view.RoundedNetworkImageView;
import com.galmedex.varzeshavval.view.RoundedNetworkImageViewMenu;

public class BaseDrawer extends ActionBarActivity implements NavigationView.OnNavigationItemSelectedListener, DrawerLayout.DrawerListener {
    private String mActivityTitle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ArrayAdapter<String> mAdapter;
    private ActionBarDrawerToggle mDrawerToggle;
    ProgressBarDialog dialog;
    RoundedNetworkImageView menuUserImg;
    TextView rate;
    NavigationView navigationView;
    MainApplication mainApplication = null;
    public static String image_url = "";
    public static String banner_url = "";

    protected void onCreateDrawer() {
        // The cast works only if the app's Application class is MainApplication; all user id,
        // role, name and credit values below come from it.
        mainApplication = (MainApplication) getApplicationContext();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // setupDrawer later installs the toggle as the drawer listener, and setDrawerListener
        // keeps only one listener, so this registration is replaced.
        mDrawerLayout.setDrawerListener(this);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        addDrawerItems();
        setupDrawer();
        // The header is inflated with no parent and attached at the end through addHeaderView,
        // after its views are filled and wired.
        View nav_header = getLayoutInflater().inflate(R.layout.nav_header_new_profile, null);

        RoundedNetworkImageViewMenu menu_artist = (RoundedNetworkImageViewMenu) nav_header.findViewById(R.id.menu_artist);

        menu_artist.setImageUrl(
                mainApplication.getUserImage(),
                VolleySingleton.getInstance(getApplicationContext()).getImageLoader()
        );
        menu_artist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateProfile();
            }
        });

        TextView menuUserName = (TextView) nav_header.findViewById(R.id.menu_username);
        menuUserName.setText(mainApplication.getFullName());
        menuUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateProfile();
            }
        });
        rate = (TextView) nav_header.findViewById(R.id.rate);
        TextView rate_txt = (TextView) nav_header.findViewById(R.id.rate_txt);
        rate_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BaseDrawer.this, InformationActivity.class).putExtra("infoName", "store"));
            }
        });

        // The credit is stored as a string, parsed, then shown with grouping separators: "12500"
        // becomes "12,500". A non-numeric value makes parseInt throw here.
        rate.setText(String.format("%,d", Integer.parseInt(mainApplication.getUsrCredit())));
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BaseDrawer.this, InformationActivity.class).putExtra("infoName", "store"));
            }
        });


        navigationView.addHeaderView(nav_header);


        // This layout becomes the action bar's custom view, and setTitle("") keeps the default
        // title from showing beside it.
        final ViewGroup customActionbar = (ViewGroup) getLayoutInflater().inflate(R.layout.custom_actionbar, null);

        ImageView search = (ImageView) customActionbar.findViewById(R.id.search_imageView);
        ImageView home = (ImageView) customActionbar.findViewById(R.id.home);
        ActionBar actionBar = getSupportActionBar();

        //=================================Custom Action bar==============================
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customActionbar);

        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        actionBar.setTitle("");


        //=============================SearchActivity====================================
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests are told apart from members only by the user id string "2".
                if (!mainApplication.getUserId_2().equals("2")) {
                    Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), GuestAlarmActivity.class);
                    startActivity(intent);
                }

            }
        });
        //=============================SearchActivity====================================

        //======================UserActivityListActivity=================================
        FrameLayout notifivation_fl = (FrameLayout) customActionbar.findViewById(R.id.notification_fl);
        // Opens the activity list for the logged-in user, passing that user's id and role as the
        // profile to show.
        notifivation_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplication(), UserActivityListActivity.class);
                intent.putExtra("userProfileId", mainApplication.getUserId_2());
                intent.putExtra("userRoleId", mainApplication.getRoleId());
                startActivity(intent);
            }
        });


        //======================UserActivityListActivity=================================


        findViewById(R.id.home_f).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), MainFanBallActivity.class);
                intent.putExtra("userProfileId", mainApplication.getUserId_2());
                intent.putExtra("userRoleId", mainApplication.getRoleId());
                // NO_ANIMATION makes a tab switch look instant rather than like a screen
                // transition.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        });
        findViewById(R.id.teams_f).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), TeamsActivity.class);
                intent.putExtra("userProfileId", mainApplication.getUserId_2());
                intent.putExtra("active", "2");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        });
        findViewById(R.id.gallery_f).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), GalleryMainActivity.class);
                intent.putExtra("keyword", "");
                intent.putExtra("state", "0");
                // NO_HISTORY keeps the gallery out of the back stack once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
            }
        });
        findViewById(R.id.live_f).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored register_type_value of "0" opens the price popup instead of live
                // scores. A missing value reads as "none", so it falls through to live scores.
                SharedPreferences prefs= getSharedPreferences("app_register", MODE_PRIVATE);
                String restoredValue = prefs.getString("register_type_value", "none");
                if (restoredValue.equals("0")){
                    startActivity(new Intent(getApplicationContext(), PricePopupActivity.class));
                }else {
                    Intent intent = new Intent(getApplicationContext(), LiveScoreActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * Members go to the profile editor and guests (id "2") go to the guest notice. Both the header
     * image and the name call this.
     */
    private void updateProfile() {
        if (!mainApplication.getUserId_2().equals("2")) {
            Intent intent = new Intent(BaseDrawer.this, UpdateProfileActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(BaseDrawer.this, GuestAlarmActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        // If the drawer is open, Back only closes it; otherwise the normal back behaviour runs.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    private void addDrawerItems() {
    }

    private void setupDrawer() {
        // Both accessibility description strings use R.string.ok. This anonymous subclass adds
        // behaviour to the open and close events.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.ok, R.string.ok) {

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                // The credit is read again on every open, so a balance that changed after
                // onCreateDrawer is shown. As on first display, a non-numeric credit makes
                // parseInt throw.
                rate.setText(String.format("%,d", Integer.parseInt(mainApplication.getUsrCredit())));
                super.onDrawerOpened(drawerView);
                // Causes onCreateOptionsMenu to run again; that method adds no items.
                invalidateOptionsMenu();
            }


            /** * Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        // Replaces the activity set as listener in onCreateDrawer. From here the toggle gets the
        // drawer events that drive the hamburger icon.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // syncState sets the indicator to match whether the drawer is open. It throws if
        // onCreateDrawer did not run during onCreate, since mDrawerToggle is still null.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration to the toggle so it can update its indicator.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated here, so the action bar shows no option items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here; the drawer toggle handles the Home/Up button.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        // The toggle handles the Home/Up press by opening or closing the drawer, and returns true
        // when it did so.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // As with the tab row's home button, members open the main feed with their own id and
        // role; guests see the guest notice instead.
        if (id == R.id.nav_home) {

            if (!mainApplication.getUserId_2().equals("2")) {
                Intent intent = new Intent(BaseDrawer.this, MainFanBallActivity.class);
                intent.putExtra("userProfileId", mainApplication.getUserId_2());
                intent.putExtra("userRoleId", mainApplication.getRoleId());
                startActivity(intent);
            } else {
                Intent intent = new Intent(BaseDrawer.this, GuestAlarmActivity.class);
                startActivity(intent);
            }


        } else if (id == R.id.nav_footbalistsho) {
            Intent intent = new Intent(BaseDrawer.this, FootbalistShoActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_about) {
            Intent intent = new Intent(BaseDrawer.this, InformationActivity.class);
            intent.putExtra("infoName", "about");
            startActivity(intent);

        } else if (id == R.id.nav_laws) {
            Intent intent = new Intent(BaseDrawer.this, InformationActivity.class);
            intent.putExtra("infoName", "laws");
            startActivity(intent);

        } else if (id == R.id.nav_contact_us) {
            Intent intent = new Intent(BaseDrawer.this, InformationActivity.class);
            intent.putExtra("infoName", "contactus");
            startActivity(intent);

        } else if (id == R.id.nav_tell) {
            // Sends a plain-text invitation through the system chooser, so the user picks which
            // app shares it.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, "سلام ، میخوام اپ باحال ورزش اول را بهت معرفی کنم :  app-download.example/app.apk ");
            startActivity(Intent.createChooser(intent, "به اشتراک گذاشتن با ..."));


        } else if (id == R.id.nav_exit) {

            try {
                // Logout first empties the shared Volley response cache so pages cached for this
                // user are not served again.
                VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().getCache().clear();
                SharedPreferences personInfo = getSharedPreferences("personInfo", MODE_PRIVATE);
                SharedPreferences.Editor editor = personInfo.edit();
                editor.clear();
                // commit writes synchronously, so the stored profile and cookie are gone before
                // the login screen starts.
                editor.commit();

                SharedPreferences personCookie = getSharedPreferences("personCookie", MODE_PRIVATE);
                SharedPreferences.Editor editorCookie = personCookie.edit();
                editorCookie.clear();
                editorCookie.commit();

                SharedPreferences sp = getApplicationContext().getSharedPreferences("setareshow_banner", MODE_PRIVATE);
                sp.edit().clear().commit();

                // The activity finishes and the stored user id is cleared before login opens;
                // CLEAR_TOP removes any activities above an existing LoginActivity in the task.
                // Any exception in the steps above is printed, and the steps after it are skipped.
                finish();
                mainApplication.setUserId(null);
                Intent intent = new Intent(BaseDrawer.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXIT", true);
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Every item, including ids that match no branch, closes the drawer; returning true marks
        // the tapped item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }



    /**
     * These four empty methods satisfy DrawerLayout.DrawerListener. Once setupDrawer installs the
     * toggle, they no longer receive drawer events.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {


    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }
}
