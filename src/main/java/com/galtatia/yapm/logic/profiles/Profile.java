/*
 * A named profile with an image id and a list of actions that it activates, deactivates, looks up
 * and copies as one unit.
 */
package com.galtatia.yapm.logic.profiles;

import com.galtatia.yapm.logic.actions.Action;

import java.util.List;

public interface Profile {

    void init();

    String getName();

    void setName(String name);

    int getImage();

    void setImage(int image);

    boolean activate();

    boolean deactivate();

    List<Action> getActions();

    void addAction(Action action);

    Action getAction(String name);

    Profile clone();

}
