/*
 * Empty type with no fields or methods; only its type carries any meaning.
 */
package com.galtatia.yapm.events;

public class ProfilesChangedEvent {

}
