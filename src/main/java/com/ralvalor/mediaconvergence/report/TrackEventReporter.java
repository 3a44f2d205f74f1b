/*
 * Stores tracking events in a local ObjectBox box and uploads them in batches on an IO thread.
 * report with ignoreConfig false and reportTimedEvent save the event first and upload only when
 * the stored count passes a ReportConfig limit: 30 events in all, or 5 events of op type 40001.
 * uploadAll sends everything stored, and report with ignoreConfig true sends one event without
 * storing it. Only after a successful response are the sent events removed from the box, so a
 * failed upload leaves them stored for a later batch.
 */
package com.ralvalor.mediaconvergence.report;

import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.mediaconvergence.bean.TrackEvent;
import com.ralvalor.mediaconvergence.bean.TrackEvent_;
import com.ralvalor.mediaconvergence.common.util.DatabaseHolder;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @name TrackEventReporter
 * @anno 埋点上报
 */
public final class TrackEventReporter {

    /**
     * Opened once when the class loads, so the database that DatabaseHolder holds must exist
     * before any method here is first called.
     */
    private static Box<TrackEvent> trackEventBox = DatabaseHolder.getDatabase().boxFor(TrackEvent.class);

    /**
     * A fresh ReportConfig with its default limits; nothing in this class changes it.
     */
    private static ReportConfig config = new ReportConfig();

    public static void report(TrackEvent event) {
        report(event, false);
    }

    public static void reportTimedEvent(TrackEvent event) {
        Observable.just(event) //
                .subscribeOn(Schedulers.io()) //
                .map(TrackEventReporter::putAndQueryTimed) //
                .filter(TrackEventReporter::exceedsTimedLimit) //
                .flatMap(TrackEventReporter::uploadQueried) //
                .observeOn(Schedulers.io()) //
                .subscribe(new ApiObserver<JSONObject>() {
                });
    }

    /**
     * The event is put before the query is built, so the later count includes it.
     */
    private static Query<TrackEvent> putAndQueryTimed(TrackEvent trackEvent) throws Exception {
        trackEventBox.put(trackEvent);
        // Only events of op type 40001 are counted and uploaded here; all other stored events are
        // left for the count-based batch in report.
        return trackEventBox
                .query() //
                .equal(TrackEvent_.opType, 40001) //
                .build();
    }

    private static boolean exceedsTimedLimit(Query<TrackEvent> timedQuery) throws Exception {
        // The comparison is strict: with maxTimedEvents 5, the sixth stored timed event triggers
        // an upload of all six.
        return timedQuery.count() > config.maxTimedEvents;
    }

    private static ObservableSource<JSONObject> uploadQueried(Query<TrackEvent> timedQuery) throws Exception {
        List<Map<String, Object>> timedEvents = new ArrayList<>();
        List<TrackEvent> timedList = timedQuery.find();
        for (TrackEvent trackEvent : timedList) {
            timedEvents.add(trackEvent.toMap());
        }

        // Only the events returned by find() are deleted, so timed events stored after find()
        // stay for a later upload.
        return ReportClient //
                .reportLogs(timedEvents) //
                .doOnNext(object -> trackEventBox.remove(timedList));
    }

    public static void report(TrackEvent event, boolean ignoreConfig) {
        if (ignoreConfig) {
            List<Map<String, Object>> eventList = new ArrayList<>();
            eventList.add(event.toMap());
            // This path skips the box, so the event is never saved and nothing in this class keeps
            // it for another attempt if the request fails.
            ReportClient.reportLogs(eventList) //
                    .subscribeOn(Schedulers.io()) //
                    .subscribe(new ApiObserver<JSONObject>());
        } else {
            Observable.just(event) //
                    .subscribeOn(Schedulers.io()) //
                    .flatMap(TrackEventReporter::saveAndLoadAll) //
                    .filter(TrackEventReporter::exceedsCountLimit) //
                    .flatMap(TrackEventReporter::uploadList) //
                    .subscribe(new ApiObserver<JSONObject>() {
                    });
        }
    }

    private static ObservableSource<List<TrackEvent>> saveAndLoadAll(TrackEvent trackEvent) throws Exception {
        trackEventBox.put(trackEvent);
        // Loads every stored event, including timed ones, so the count limit applies to the whole
        // box.
        return Observable.just(trackEventBox.getAll());
    }

    private static boolean exceedsCountLimit(List<TrackEvent> trackEventList) throws Exception {
        // With maxEvents 30, an upload starts when the box holds 31 events after the put.
        return trackEventList.size() > config.maxEvents;
    }

    private static ObservableSource<JSONObject> uploadList(List<TrackEvent> trackEventList) throws Exception {
        List<Map<String, Object>> timedEvents = new ArrayList<>();
        for (TrackEvent trackEvent : trackEventList) {
            timedEvents.add(trackEvent.toMap());
        }
        // Only the sent events are removed on success. Events put between getAll() and this
        // callback stay stored.
        return ReportClient //
                .reportLogs(timedEvents) //
                .doOnNext(object -> trackEventBox.remove(trackEventList));
    }

    public static void uploadAll() {
        // getAll runs on the calling thread when just is assembled; subscribeOn only moves the
        // upload itself onto the IO scheduler.
        Observable.just(trackEventBox.getAll()) //
                .subscribeOn(Schedulers.io()) //
                .flatMap(TrackEventReporter::uploadIfNotEmpty) //
                .subscribe(new ApiObserver<JSONObject>() {
                });
    }

    private static ObservableSource<JSONObject> uploadIfNotEmpty(List<TrackEvent> trackEventList) throws Exception {
        List<Map<String, Object>> timedEvents = new ArrayList<>();
        for (TrackEvent trackEvent : trackEventList) {
            timedEvents.add(trackEvent.toMap());
        }
        // An empty box completes without sending a request, so calling uploadAll on an empty store
        // sends nothing.
        if (timedEvents.size() == 0) {
            return Observable.empty();
        }
        return ReportClient //
                .reportLogs(timedEvents) //
                .doOnNext(object -> trackEventBox.remove(trackEventList));
    }
}
