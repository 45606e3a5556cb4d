/*
 * Immutable holder for one profile name, which getName returns and toString prints as
 * EditProfileEvent{ name: ... }.
 */
package com.galtatia.yapm.events;

public class EditProfileEvent {

    private final String mProfileName;

    public EditProfileEvent(String profileName){
        this.mProfileName = profileName;
    }

    public String getName() {
        return mProfileName;
    }

    public String toString(){
        return EditProfileEvent.class.getSimpleName().concat("{ name: ").concat(mProfileName).concat("}");
    }

}
