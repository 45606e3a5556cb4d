/*
 * Holds a profile's name, image resource id and action list, and forwards init, activate and
 * deactivate to every action in list order. It is Serializable, so ProfilesStorage can write the
 * whole profile, actions included, to its file. clone builds a new list of cloned actions, so
 * changes to the copy's actions do not reach the original.
 */
package com.galtatia.yapm.logic.profiles;

import android.content.Context;

import com.galtatia.android.common.injection.GaltatiaCommModuleImpl;
import com.galtatia.yapm.logic.actions.Action;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class ProfileImpl implements Profile, Serializable {

    private List<Action> _actions;

    private String _name;

    private int _image;

    /**
     * Keeps the given list itself rather than a copy, so later addAction calls also change the
     * caller's list.
     */
    public ProfileImpl(String name,int image, List<Action> actions)
    {
        _name = name;
        _actions = actions;
        _image = image;
    }

    @Override
    public void init(){
        for (Action action : _actions){
            action.init();
        }
    }

    @Override
    public String getName() {
        return _name;
    }

    @Override
    public void setName(String name) {
        _name = name;
    }

    @Override
    public int getImage() {
        return _image;
    }

    @Override
    public void setImage(int image)
    {
        _image = image;
    }

    /**
     * Returns true regardless of what the individual actions return.
     */
    @Override
    public boolean activate() {
        for (Action action : _actions){
            if (!action.activate()){}// TODO: logg
        }

        return true;
    }

    @Override
    public boolean deactivate() {

        for (Action action : _actions){
            if (!action.deactivate()){}// TODO: log
        }

        return true;
    }

    @Override
    public List<Action> getActions() {
        return _actions;
    }

    @Override
    public void addAction(Action action) {
        _actions.add(action);
    }

    /**
     * Matches on the text of each action's name resource as resolved through the app context, so
     * name must equal that resolved text; returns null when no action matches.
     */
    @Override
    public Action getAction(String name) {
        Context context = GaltatiaCommModuleImpl.getInstance().getAppContext();
        for (Action action : _actions){
            if (context.getString(action.getName()).equals(name)) return action;
        }

        return null;
    }

    @Override
    public Profile clone(){
        List<Action> actions = new LinkedList<Action>();
        for (Action action : _actions){
            actions.add(action.clone());
        }

        return new ProfileImpl(_name,_image, actions);
    }
}
