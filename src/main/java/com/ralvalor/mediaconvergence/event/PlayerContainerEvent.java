package com.ralvalor.mediaconvergence.event;

import android.view.ViewGroup;

/**
 * Asks the list's owner to put the shared player into the container of the item at position.
 */
public class PlayerContainerEvent {

    public int position;

    /**
     * The row view of the item at position; the player is moved into it.
     */
    public ViewGroup container;
}
