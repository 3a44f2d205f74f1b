package com.ralvalor.mediaconvergence.event;

/**
 * Posted when the user's profile or session changed; enabled true asks for the profile again.
 */
public class LogoutEvent {

    /**
     * False reports the change without asking for the profile again.
     */
    public boolean enabled;
}
