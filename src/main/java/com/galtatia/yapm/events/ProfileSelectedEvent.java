/*
 * Immutable holder for one profile name, which getName returns and toString prints as
 * ProfileSelectedEvent{ name: ... }.
 */
package com.galtatia.yapm.events;

public class ProfileSelectedEvent {

    private final String mProfileName;

    public ProfileSelectedEvent(String name){
        mProfileName = name;
    }

    public String getName() {
        return mProfileName;
    }


    public String toString(){
        return ProfileSelectedEvent.class.getSimpleName().concat("{ name: ").concat(mProfileName).concat("}");
    }

}
