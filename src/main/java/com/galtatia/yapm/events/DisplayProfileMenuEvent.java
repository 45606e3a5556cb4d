/*
 * Immutable holder for one profile name, which getName returns and toString prints as
 * DisplayProfileMenuEvent{ name: ... }.
 */
package com.galtatia.yapm.events;

public class DisplayProfileMenuEvent {
    private final String mProfileName;

    public DisplayProfileMenuEvent(String name) {
        this.mProfileName = name;
    }

    public String getName() {
        return mProfileName;
    }

    public String toString(){
        return DisplayProfileMenuEvent.class.getSimpleName().concat("{ name: ").concat(mProfileName).concat("}");
    }
}
