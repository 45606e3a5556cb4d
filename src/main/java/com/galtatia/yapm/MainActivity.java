/*
 * Hosts the profile list, a floating button for new profiles and a navigation drawer, and reacts
 * to events posted on the profile manager's bus. onStart rebuilds the adapter from the service's
 * profile names and then registers for events; onStop unregisters. ProfileSelectedEvent activates
 * a profile, EditProfileEvent opens ProfileEditorActivity and ProfilesChangedEvent rebuilds the
 * list, so deletions and restores show up once their event is delivered.
 */
package com.galtatia.yapm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.galtatia.yapm.events.EditProfileEvent;
import com.galtatia.yapm.events.ProfileSelectedEvent;
import com.galtatia.yapm.events.ProfilesChangedEvent;
import com.galtatia.yapm.injection.ProfileManagerModuleImpl;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainActivity extends AppCompatActivity {

    private static final Logger log =
            LoggerFactory.getLogger(MainActivity.class);
    /**
     * Replaced on every updateListView call, so any selection held by the old adapter is dropped
     * along with it.
     */
    private AllProfilesAdapter mAdapter;
    private RecyclerView mRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.debug("onCreate");

        // The layout must be set before the findViewById lookups below and in the setup methods,
        // which would return null otherwise.
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setRecyclerView();
        setFab();
        setDrawer();
    }

    private void setRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Tells the RecyclerView that item changes do not alter its own size, so it can skip a
        // full relayout on updates.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The divider uses the same vertical orientation as the layout manager.
        DividerItemDecoration decoration = new DividerItemDecoration(this,LinearLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(decoration);
    }

    private void setFab() {
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Relies on mAdapter, which onStart has set by the time the button can be tapped.
               createNewProfile();
            }
        });
    }

    private void setDrawer()
    {
        log.debug("setDrawer");
        AccountHeader headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.color.md_deep_purple_50)
                .build();

        // The identifiers 1, 2 and 3 are the values matched in the click switch below, so a change
        // here needs the same change there.
        PrimaryDrawerItem about = new PrimaryDrawerItem().withIdentifier(1).withName(R.string.about);
        PrimaryDrawerItem drawerItemRestoreProfiles= new PrimaryDrawerItem().withIdentifier(2).withName(R.string.drawer_reset_values);

        PrimaryDrawerItem rate = new PrimaryDrawerItem().withIdentifier(3).withName(R.string.recommend);

        // Items appear as about, recommend, a divider and then reset, so display order differs
        // from identifier order.
        new DrawerBuilder()
                .withActivity(this)
                .withAccountHeader(headerResult)
                .addDrawerItems(
                        about,
                        rate,
                        new DividerDrawerItem(),
                        drawerItemRestoreProfiles
                ) // add the items we want to use with our Drawer
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {

                        log.debug("onItemClick {}");
                        // The identifier is cast to int because the switch works on int values.
                        switch ((int)drawerItem.getIdentifier())
                        {
                            case 1:
                                showAbout();
                                break;
                            case 2:
                                restoreDefaultProfiles();
                                break;
                            case 3:
                                openMarketSite();
                                break;
                            default:
                                log.warn("No such settings {}",(int)drawerItem.getIdentifier());
                                break;
                        }
                        // Returning false reports the click as not consumed, leaving the drawer's
                        // default handling in place.
                        return false;
                    }
                })
                .build();
    }

    private void showAbout() {
        final Dialog dialog = new Dialog(this);
        // A window feature has to be requested before setContentView, so this order is required.
        dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        dialog.setContentView(R.layout.about);
        dialog.setTitle(getString(R.string.about_title));

        Button buttonOk = (Button) dialog.findViewById(R.id.btnOk);
        buttonOk.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        PackageInfo pInfo = null;
        // If the package lookup fails, the version text stays as the layout defines it and the
        // dialog is still shown.
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            final TextView version_TV = (TextView) dialog.findViewById(R.id.txtVersion);
            version_TV.setText(getString(R.string.version) + " " + version);
        } catch (PackageManager.NameNotFoundException e) {
            // skip
        }

        dialog.show();
        dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.application);
    }



    private void openMarketSite() {
        // ACTION_VIEW with a web URL lets the system pick an app able to open the store page.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://market.android.com/details?id=com.galtatia.yapm"));
        startActivity(intent);
    }

    /**
     * Asks for confirmation, then has the service restore its factory profiles and posts
     * ProfilesChangedEvent so the list is rebuilt while this activity is registered.
     */
    private void restoreDefaultProfiles() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.delete_all_profiles))
                .setMessage(getString(R.string.are_you_sure))
                .setIcon(R.drawable.application)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ProfileManagerModuleImpl.getInstance().getProfileManagerService().restoreFactoryProfiles();
                                dialog.cancel();
                                ProfileManagerModuleImpl.getInstance().getBusService().post(new ProfilesChangedEvent());
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();

    }


    /**
     * Copies the service's names into a new list and wraps it in a fresh adapter; the array's
     * order becomes the row order.
     */
    void updateListView()
    {


        String [] profiles = ProfileManagerModuleImpl.getInstance().getProfileManagerService().getAllProfileNames();

        ArrayList<String> list = new ArrayList<String>();
        list.addAll(Arrays.asList(profiles));
        mAdapter = new AllProfilesAdapter(this,list);
        mRecyclerView.setAdapter(mAdapter);


    }

    private void createNewProfile() {
        // The service chooses the new name; the profile is stored right away and then opened in
        // the editor under that name.
        String profileName = ProfileManagerModuleImpl.getInstance().getProfileManagerService().createNewProfile();
        ProfileManagerModuleImpl.getInstance().getProfileManagerService().store();
        mAdapter.notifyDataSetChanged();
        editProfile(profileName);
    }

    void selectProfile(String profileName) {

        // The permission check may show a dialog but does not wait for it, so activation runs
        // immediately and its boolean result picks the toast.
        PermissionHelper.checkPermission(this);
        if(ProfileManagerModuleImpl.getInstance().getProfileManagerService().activateProfile(profileName))
        {
            Toast.makeText(this,profileName + " is selected",Toast.LENGTH_SHORT).show();
            ProfileManagerModuleImpl.getInstance().getProfileManagerService().getProfile(profileName);
        }
        else
        {
            Toast.makeText(this,"failed to activate " + profileName,Toast.LENGTH_LONG).show();
        }
    }

    private void editProfile(CharSequence profileName)
    {
        Intent intent = new Intent(this, ProfileEditorActivity.class);
        Bundle bundle = new Bundle();
        // The key is the text of the profile_name string resource rather than a constant, so any
        // reader of this extra needs the same resource.
        bundle.putString(getString(R.string.profile_name),profileName.toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    /**
     * Otto finds subscriber methods when this activity registers, so they run only between the
     * register in onStart and the unregister in onStop.
     */
    @Subscribe
    public void onProfileSelectedEvent(ProfileSelectedEvent event) {
        log.debug("onProfileSelectedEvent {}",event.getName());
        selectProfile(event.getName());
    }

    @Subscribe
    public void onEditProfileEvent(EditProfileEvent event) {
        log.debug("onEditProfileEvent {}",event.getName());
        editProfile(event.getName());
    }

    @Subscribe
    public void onProfilesChangedEvent(ProfilesChangedEvent event) {
        log.debug("onProfilesChangedEvent");
        updateListView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        log.debug("onStart");

        // The list is rebuilt before registering, so changes made while stopped, such as in the
        // editor, are picked up when the activity returns.
        updateListView();
        ProfileManagerModuleImpl.getInstance().getBusService().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After unregistering, events posted on this bus no longer reach this activity.
        ProfileManagerModuleImpl.getInstance().getBusService().unregister(this);
        log.debug("onStop");
    }
}
