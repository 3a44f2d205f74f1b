// Stand-in for the Kingsoft streamer SDK's audio filter chain (no registry serves it): keeps the
// filters it is given; frames pass from its input to its output.
package com.ksyun.media.streamer.filter.audio;

import java.util.LinkedList;
import java.util.List;

public class AudioFilterMgt extends AudioFilterBase {
    private final List<AudioFilterBase> filters = new LinkedList<>();

    public List<AudioFilterBase> getFilter() {
        return filters;
    }

    public synchronized void setFilter(AudioFilterBase filter) {
        filters.clear();
        if (filter != null) {
            filters.add(filter);
        }
    }

    public synchronized void setFilter(List<? extends AudioFilterBase> list) {
        filters.clear();
        if (list != null) {
            filters.addAll(list);
        }
    }
}
