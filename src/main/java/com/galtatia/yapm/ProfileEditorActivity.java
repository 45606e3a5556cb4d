/*
 * Lets the user edit one stored profile and writes the result back only when OK is pressed.
 * onCreate reads the profile name from the starting intent, fetches that profile from the service
 * held by the module singleton and clones it. Each set*Handler call then binds one widget to that
 * clone, and its listener writes every user change into it. OK passes the clone to changeProfile
 * under the name it was loaded with. Cancel just finishes without calling the service. The five
 * action handlers add a NoChange action when the profile lacks one, so setSpinner's listeners can
 * look each action up by name later.
 */
package com.galtatia.yapm;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.galtatia.yapm.images.ImageAdapter;
import com.galtatia.yapm.injection.ProfileManagerModule;
import com.galtatia.yapm.injection.ProfileManagerModuleImpl;
import com.galtatia.yapm.logic.actions.Action;
import com.galtatia.yapm.logic.actions.AirplaneAction;
import com.galtatia.yapm.logic.actions.BluetoothAction;
import com.galtatia.yapm.logic.actions.RingerAction;
import com.galtatia.yapm.logic.actions.ScreenOnAction;
import com.galtatia.yapm.logic.actions.WiFiAction;
import com.galtatia.yapm.logic.profiles.Profile;
import com.galtatia.yapm.logic.profiles.ProfileManagerService;

public class ProfileEditorActivity extends AppCompatActivity {

    /**
     * Working copy made by clone(); every widget listener writes into this object, and only
     * saveChanges hands it to the service.
     */
    private Profile mProfile;
    /**
     * Name at load time, kept apart because the name field can rename mProfile; saveChanges uses
     * it to say which stored profile is being replaced.
     */
    private String mOriginalProfileName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_profile_table_layout);

        Bundle extras = getIntent().getExtras();
        // The starting intent must carry extras holding the profile name under the key given by
        // the profile_name string resource.
        mOriginalProfileName = extras.getString(getString(R.string.profile_name));

        ProfileManagerModule profileManagerModule = ProfileManagerModuleImpl.getInstance();
        ProfileManagerService profileManagerService = profileManagerModule.getProfileManagerService();
        // The service must know this name; edits are made on the clone rather than on the object
        // getProfile returned.
        mProfile = profileManagerService.getProfile(mOriginalProfileName).clone();

        // All handlers read mProfile, so they must run after it is assigned above.
        setOkCancelHandlers();
        setNameHandler();
        setIconHandler();
        setVoiceHandler();
        setWiFiHandler();
        setBluetoothHandler();
        setLockScreenHandler();
        setAirplaneHandler();
    }

    /**
     * Passes both the old name and the edited profile, because the profile's own name may differ
     * from the old one after editing.
     */
    void saveChanges(){
        ProfileManagerModule profileManagerModule = ProfileManagerModuleImpl.getInstance();
        ProfileManagerService profileManagerService = profileManagerModule.getProfileManagerService();
        profileManagerService.changeProfile(mOriginalProfileName,mProfile);
    }

    private void setOkCancelHandlers() {

        Button okButton = (Button) findViewById(R.id.btnOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save runs before finish so the service holds the edits before the activity
                // closes.
                saveChanges();
                ProfileEditorActivity.this.finish();
            }
        });

        Button cancelButton = (Button) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileEditorActivity.this.finish();
            }
        });
    }

    private void setNameHandler() {

        final EditText editName = (EditText) findViewById(R.id.editName);

        editName.setText(mProfile.getName());
        editName.clearFocus();

        editName.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Runs on every edit, so the profile name always matches the field; clearing the
                // field sets an empty name.
                mProfile.setName(s.toString());
            }
        });
    }

    private void setIconHandler() {
        final Spinner spinner = (Spinner) findViewById(R.id.spinnerIcon);
        ImageAdapter adapter = new ImageAdapter(this);

        spinner.setAdapter(adapter);

        // An image id missing from the adapter's table yields position 0, the first icon.
        int pos = ImageAdapter.positionFromImageId(mProfile.getImage());
        spinner.setSelection(pos);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The spinner usually reports the initial selection here too, which writes back
                // the id for that position; an unknown image thus becomes the first icon.
                int resId = ImageAdapter.imageIdFromPosition(pos);
                mProfile.setImage(resId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setVoiceHandler() {

        // Actions are found by their name string; a missing one is created below as NoChange and
        // added, so later lookups by the same name succeed.
        Action action = mProfile.getAction(getString(R.string.ringer));

        if (action == null) {
            // The action's current value is used directly as a spinner position, so the Sound
            // array's entries must follow the order of RingerOptions.
            action = new RingerAction(RingerAction.RingerOptions.NoChange.ordinal());
            mProfile.addAction(action);
        }

        setSpinner(R.id.spinnerVoice, R.array.Sound, action, getString(R.string.ringer));
    }

    private void setWiFiHandler() {

        Action action = mProfile.getAction(getString(R.string.wifi));

        if (action == null) {
            // Same pattern with ActivateDeactivate; the Activate array must list its entries in
            // that enum's order.
            action = new WiFiAction(Action.ActivateDeactivate.NoChange.ordinal());
            mProfile.addAction(action);
        }

        setSpinner(R.id.spinnerWifi, R.array.Activate, action, getString(R.string.wifi));
    }

    private void setBluetoothHandler() {
        Action action = mProfile.getAction(getString(R.string.bluetooth));

        if (action == null) {
            action = new BluetoothAction(Action.ActivateDeactivate.NoChange.ordinal());
            mProfile.addAction(action);
        }

        setSpinner(R.id.spinnerBluetooth, R.array.Activate, action, getString(R.string.bluetooth));
    }

    private void setLockScreenHandler() {
        Action action = mProfile.getAction(getString(R.string.screen));

        if (action == null) {
            action = new ScreenOnAction(Action.ActivateDeactivate.NoChange.ordinal());
            mProfile.addAction(action);
        }

        setSpinner(R.id.spinnerLockScreen, R.array.Activate, action, getString(R.string.screen));
    }

    private void setAirplaneHandler() {
        Action action = mProfile.getAction(getString(R.string.Airplane));

        if (action == null) {
            action = new AirplaneAction(Action.ActivateDeactivate.NoChange.ordinal());
            mProfile.addAction(action);
        }

        setSpinner(R.id.spinnerAirplane, R.array.Activate, action, getString(R.string.Airplane));
    }

    /**
     * Fills a spinner from a string array, selects the entry whose index equals the action's
     * current value, and stores each new position back into the action.
     */
    private void setSpinner(int spinnerId, int arrayId, Action currentAction, String actionName) {

        final Spinner spinner = (Spinner) findViewById(spinnerId);
        ArrayAdapter<CharSequence> adapter =
                ArrayAdapter.createFromResource(ProfileEditorActivity.this, arrayId, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // getCurrent must be a valid index into the array, e.g. NoChange's ordinal for a newly
        // added action.
        spinner.setSelection(currentAction.getCurrent());

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The action is looked up again by name on each selection rather than using
                // currentAction; it is non-null because the caller added it if it was missing.
                Action action = mProfile.getAction(actionName);
                action.setCurrent(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }
}
