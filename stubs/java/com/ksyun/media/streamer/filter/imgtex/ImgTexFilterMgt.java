// Stand-in for the Kingsoft streamer SDK's filter chain (no registry serves it). It keeps the
// filters and extra filters it is given, in order; frames pass from its input to its output
// unchanged, since the filters draw nothing here.
package com.ksyun.media.streamer.filter.imgtex;

import android.content.Context;

import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.PinAdapter;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;

import java.util.LinkedList;
import java.util.List;

public class ImgTexFilterMgt {
    private final PinAdapter<ImgTexFrame> pins = new PinAdapter<>();
    private final List<ImgFilterBase> filters = new LinkedList<>();
    private final List<ImgFilterBase> extraFilters = new LinkedList<>();

    public ImgTexFilterMgt(Context context) {
    }

    public SinkPin<ImgTexFrame> getSinkPin() {
        return pins.mSinkPin;
    }

    public SrcPin<ImgTexFrame> getSrcPin() {
        return pins.mSrcPin;
    }

    /**
     * The live list: what a caller adds to it is in the chain.
     */
    public List<ImgFilterBase> getFilter() {
        return filters;
    }

    public List<ImgFilterBase> getExtraFilters() {
        return extraFilters;
    }

    public synchronized void setFilter(ImgFilterBase filter) {
        filters.clear();
        if (filter != null) {
            filters.add(filter);
        }
    }

    public synchronized void setFilter(List<? extends ImgFilterBase> list) {
        filters.clear();
        if (list != null) {
            filters.addAll(list);
        }
    }

    public synchronized void setExtraFilter(ImgFilterBase filter) {
        extraFilters.clear();
        if (filter != null) {
            extraFilters.add(filter);
        }
    }

    public synchronized void setExtraFilter(List<? extends ImgFilterBase> list) {
        extraFilters.clear();
        if (list != null) {
            extraFilters.addAll(list);
        }
    }

    public synchronized void addFilter(ImgFilterBase filter) {
        if (filter != null) {
            filters.add(filter);
        }
    }

    /**
     * Puts the new filter where the old one was, or only removes the old one when the new one is
     * null.
     */
    public synchronized void replaceFilter(ImgFilterBase oldFilter, ImgFilterBase newFilter,
                                           boolean async) {
        int index = filters.indexOf(oldFilter);
        if (index < 0) {
            addFilter(newFilter);
        } else if (newFilter == null) {
            filters.remove(index);
        } else {
            filters.set(index, newFilter);
        }
    }

    public void replaceFilter(ImgFilterBase oldFilter, ImgFilterBase newFilter) {
        replaceFilter(oldFilter, newFilter, true);
    }
}
