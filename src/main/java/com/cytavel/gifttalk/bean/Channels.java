package com.cytavel.gifttalk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels shown in the pager and the candidates the user may add.
 */
public class Channels {
    private ArrayList<Channel> channels;
    private ArrayList<Channel> candidates;

    public Channels(List<Channel> channels, List<Channel> candidates) {
        // Both lists are copied, so later changes to the callers' lists do not show here. A null
        // list throws.
        this.channels = new ArrayList<Channel>(channels);
        this.candidates = new ArrayList<Channel>(candidates);
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public List<Channel> getCandidates() {
        return candidates;
    }
}
