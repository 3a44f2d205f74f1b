package com.ralvalor.mediaconvergence.event;

/**
 * Posted by the short-video pager; carries nothing.
 */
public class PlaceholderEvent {
}
