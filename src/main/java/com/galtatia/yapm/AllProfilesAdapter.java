/*
 * Shows every profile name as a row with a round icon, and lets the user mark rows for a
 * contextual action mode that can delete or edit profiles. A long click on an unselected list
 * starts selection; after that, plain clicks toggle rows, while with nothing selected a plain
 * click posts ProfileSelectedEvent. Selection lives in mSelectedItems as a set of names, read by
 * onBindViewHolder to colour rows and by the action callback to act on them. Deleting goes through
 * a confirmation dialog that removes, stores and then posts ProfilesChangedEvent; editing posts
 * EditProfileEvent for the single selected name.
 */
package com.galtatia.yapm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtatia.android.common.injection.GaltatiaCommModuleImpl;
import com.galtatia.yapm.events.EditProfileEvent;
import com.galtatia.yapm.events.ProfileSelectedEvent;
import com.galtatia.yapm.events.ProfilesChangedEvent;
import com.galtatia.yapm.injection.ProfileManagerModuleImpl;
import com.galtatia.yapm.logic.profiles.Profile;
import com.galtatia.yapm.logic.profiles.ProfileManagerService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AllProfilesAdapter extends RecyclerView.Adapter<AllProfilesAdapter.ProfileViewHolder> {

    private static final Logger log = LoggerFactory.getLogger(AllProfilesAdapter.class);

    /**
     * Row order as given by the caller; each adapter position indexes this list, which is kept as
     * passed rather than copied.
     */
    private final List<String> mNames;
    private final Activity mActivity;
    /**
     * Selected rows keyed by profile name, so a name is held at most once and the selection does
     * not depend on row positions.
     */
    private Set<String> mSelectedItems = new HashSet<String>();
    /**
     * Non-null only between initActionMode and onDestroyActionMode; updateActionMenu needs it to
     * reach the edit item.
     */
    private ActionMode mActionMode;

    /**
     * Drives the contextual bar; its menu comes from contextual_menu, whose action_delete and
     * action_edit items are handled below.
     */
    private ActionMode.Callback actionModeCallbacks = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.contextual_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The menu is left as inflated here; the visibility of edit is adjusted later by
            // updateActionMenu.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
            log.debug("onActionItemClicked");
            boolean ok = true;

            switch(menuItem.getItemId())
            {
                case R.id.action_delete:
                    // Delete only shows the confirmation dialog and then finishes the action mode
                    // at once, without waiting for the user's answer.
                    if(getSelectedItemCount() > 0)
                    {
                        deleteSelectedProfiles();
                        mode.finish();
                    }
                    else
                    {
                        log.warn("No selected items but deleted has been called");
                    }
                    break;
                case R.id.action_edit:
                    // Editing needs exactly one name; with two or more selected the click reports
                    // false. On success the mode is not finished, so the selection stays in place.
                    if(getSelectedItemCount() == 1)
                    {
                        String profileName = getSelectedItems().get(0);
                        log.debug("Edit profile {}", profileName);
                        ProfileManagerModuleImpl.getInstance().getBusService().post(new EditProfileEvent(profileName));
                    }
                    else
                    {
                        ok = false;
                        log.warn("Unable to edit since more than 1 profile is selected");
                    }
                    break;
                default:
                    ok = false;
                    break;
            }

            // A false result tells the action mode that the click was not handled.
            return ok;
        }


        private void deleteSelectedProfiles() {
            final Context context = getContext();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // getSelectedItems returns a fresh copy, so this list still holds the names after
            // finishing the mode clears mSelectedItems.
            final List<String> selectedProfiles = getSelectedItems();
            builder.setTitle(getSelectedProfilesTitle(context, selectedProfiles))
                    .setMessage(context.getString(R.string.are_you_sure))
                    .setIcon(R.drawable.application)
                    .setCancelable(false)
                    .setPositiveButton(context.getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ProfileManagerService service = ProfileManagerModuleImpl.getInstance().getProfileManagerService();
                                    // Each name is removed first, then the whole set is persisted
                                    // once by store(), and the event lets listeners rebuild their
                                    // lists.
                                    for(String profileName : selectedProfiles)
                                    {
                                        service.removeProfile(profileName);
                                    }
                                    service.store();
                                    ProfileManagerModuleImpl.getInstance().getBusService().post(new ProfilesChangedEvent());
                                }
                            })
                    .setNegativeButton(context.getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs whether the mode ends through finish() or is dismissed by the user; dropping
            // the reference and clearing the set returns every row to its unselected colour.
            mActionMode = null;
            clearSelections();
            notifyDataSetChanged();
        }
    };

    /**
     * Lets the action callback, which has no context of its own, build dialogs and strings from
     * the activity.
     */
    Context getContext()
    {
        return mActivity;
    }

    public AllProfilesAdapter(Activity activity, List<String> names) {
        mActivity = activity;
        mNames = names;
    }

    @Override
    public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.profile_manager_item, parent, false);

        // Passing the adapter lets the holder's listeners reach the selection and action-mode
        // state.
        return new ProfileViewHolder(itemView,this);
    }

    @Override
    public void onBindViewHolder(ProfileViewHolder holder, int position) {
        String name = mNames.get(position);
        // A row stores only the name; the profile itself is fetched from the service on each bind.
        Profile profile = ProfileManagerModuleImpl.getInstance().getProfileManagerService().getProfile(name);
        if(profile != null)
        {
            holder.mTextView.setText(profile.getName());
            int image = profile.getImage();
            // A non-positive image id is taken as no icon, so the default android drawable is used
            // instead.
            if(image <= 0)
            {
                image = R.drawable.android;
            }
            Resources res = mActivity.getResources();
            Bitmap src = BitmapFactory.decodeResource(res, image);
            RoundedBitmapDrawable dr =
                    RoundedBitmapDrawableFactory.create(res, src);
            // Half the larger side as radius turns a square bitmap into a circle; for a 96 by 96
            // bitmap the radius is 48.
            dr.setCornerRadius(Math.max(src.getWidth(), src.getHeight()) / 2.0f);
            holder.mImageView.setImageDrawable(dr);
            // The click listeners read this name, so it is set on every bind that finds a profile.
            holder.mProfileName = profile.getName();
            if(mSelectedItems.contains(name))
            {
                holder.mTextView.setTextColor(getColor(true));
            }
            else
            {
                holder.mTextView.setTextColor(getColor(false));
            }
        }
    }

    /**
     * Blue marks a selected row and white an unselected one; from API 23 (M) the two-argument
     * getColor is used with no theme, older versions use the one-argument form.
     */
    private int getColor(boolean selected) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                selected? mActivity.getResources().getColor(R.color.blue,null) : mActivity.getResources().getColor(R.color.white, null) :
                selected ? mActivity.getResources().getColor(R.color.blue) : mActivity.getResources().getColor(R.color.white) ;
    }

    @Override
    public int getItemCount() {
        return mNames.size();
    }

    /**
     * Adds the name when absent and removes it when present, then redraws only that row.
     */
    public void toggleSelection(String profileName)
    {
        if(mSelectedItems.contains(profileName))
        {
            mSelectedItems.remove(profileName);
        }
        else
        {
            mSelectedItems.add(profileName);
        }

        notifyProfileChanged(profileName);
    }

    public void clearSelections()
    {
        mSelectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount()
    {
        return mSelectedItems.size();
    }

    /**
     * Returns a new list in the set's iteration order, which need not match the row order.
     */
    public List<String> getSelectedItems()
    {
        return new ArrayList<String>(mSelectedItems);
    }

    /**
     * Finds the first row whose name equals the argument by a linear scan; with names a, b, c and
     * argument c it notifies position 2. An unknown name only logs a warning.
     */
    private void notifyProfileChanged(String profileName) {
        int pos = 0;
        for(String name : mNames)
        {
            if(name.equals(profileName))
            {
                notifyItemChanged(pos);
                return;
            }
            pos++;
        }

        log.warn("notifyProfileChanged no such profile {}", profileName);

    }

    /**
     * Holds the row's views plus the bound profile name, and routes clicks and long clicks to the
     * adapter.
     */
    static class ProfileViewHolder extends RecyclerView.ViewHolder
    {
        private TextView mTextView;
        private ImageView mImageView;
        private String mProfileName;
        private final AllProfilesAdapter mAdapter;

        public ProfileViewHolder(View itemView, AllProfilesAdapter adapter) {
            super(itemView);
            mAdapter = adapter;
            mTextView = (TextView)itemView.findViewById(R.id.profile_textName);
            mImageView = (ImageView)itemView.findViewById(R.id.profile_imageView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null or empty name means no profile has been bound to this holder, so the
                    // click is ignored.
                    if(TextUtils.isEmpty(mProfileName))
                    {

                    }
                    else {
                        // While a selection exists, a click toggles this row, and deselecting the
                        // last one ends the action mode. Otherwise the profile is activated
                        // through a ProfileSelectedEvent on the GaltatiaCommModuleImpl bus.
                        if (mAdapter.getSelectedItemCount() > 0) {
                            mAdapter.toggleSelection(mProfileName);
                            mAdapter.notifyProfileChanged(mProfileName);
                            mAdapter.updateActionMenu();
                        } else {
                            GaltatiaCommModuleImpl.getInstance().getBusService().post(new ProfileSelectedEvent(mProfileName));
                        }
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The true returned below consumes the long click, so no ordinary click is
                    // delivered after it.
                    if(TextUtils.isEmpty(mProfileName))
                    {

                    }
                    else {
                        // A long click during selection changes nothing; toggling is left to
                        // ordinary clicks.
                        if (mAdapter.getSelectedItemCount() > 0) {
                            log.debug("already in action mode");
                        } else {
                            // The row is selected before the mode starts, so the set already holds
                            // one name when the contextual bar appears.
                            mAdapter.toggleSelection(mProfileName);
                            mAdapter.initActionMode(view);
                        }
                    }
                    return true;
                }
            });
        }

    }

    /**
     * The view's context must be an AppCompatActivity; otherwise this cast throws
     * ClassCastException.
     */
    private void initActionMode(View view) {

        mActionMode =( (AppCompatActivity)view.getContext()).startSupportActionMode(actionModeCallbacks);
    }

    private void updateActionMenu() {

        // Called after each toggle made by a click, so it may run when no mode exists; it then
        // only logs.
        if(mActionMode == null)
        {
            log.warn("Update but no action mode");
            return ;
        }

        MenuItem edit = mActionMode.getMenu().findItem(R.id.action_edit);
        if(edit != null)
        {
            // Zero selections end the mode, which clears the set through onDestroyActionMode; one
            // selection shows edit, and two or more hide it because edit works on a single
            // profile.
            switch (getSelectedItemCount())
            {
                case 0:
                    mActionMode.finish();
                    break;
                case 1:
                    edit.setVisible(true);
                    break;
                default:
                    edit.setVisible(false);
                    break;
            }
        }
    }

    /**
     * Builds the dialog title from the selection size: one name gives delete_one_profile, a space,
     * the name and "!", while a count such as 3 is formatted into delete_some_selected.
     */
    private String getSelectedProfilesTitle(Context context, List<String> selectedProfiles) {
        String title;

        switch (selectedProfiles.size())
        {
            case 0:
                log.warn("no selected items, not suppose to be here");
                title = context.getString(R.string.delete_none_selected);
                break;
            case 1:
                String profileName = selectedProfiles.get(0);
                title = context.getString(R.string.delete_one_profile) + " " + profileName + "!";
                break;
            default:
                title = context.getString(R.string.delete_some_selected,selectedProfiles.size());
                break;
        }

        return title;
    }
}
