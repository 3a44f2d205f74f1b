package com.ralvalor.mediaconvergence.event;

/**
 * A new search keyword for the result lists.
 */
public class TokenEvent {

    /**
     * The keyword as entered; ShortVideoFragment's search tab stores it and reloads.
     */
    public String token;

    public TokenEvent(String token) {
        this.token = token;
    }
}
