/*
 * Writes TrackEvent objects into the ObjectBox store. Property ids are read once from TrackEvent_
 * into static fields. put passes every field in a single native collect call, then copies the id
 * the store assigns back onto the entity. The Factory lets TrackEvent_ hand out a cursor for each
 * transaction.
 */
package com.ralvalor.mediaconvergence.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class TrackEventCursor extends Cursor<TrackEvent> {
    private static final TrackEvent_.TrackEventIdGetter ID_GETTER = TrackEvent_.__ID_GETTER;

    private static final int __ID_localTime = TrackEvent_.localTime.id;
    private static final int __ID_opPlace = TrackEvent_.opPlace.id;
    private static final int __ID_opType = TrackEvent_.opType.id;
    private static final int __ID_type = TrackEvent_.type.id;
    private static final int __ID_opTarget = TrackEvent_.opTarget.id;
    private static final int __ID_opTargetOther = TrackEvent_.opTargetOther.id;
    private static final int __ID_opResult = TrackEvent_.opResult.id;
    private static final int __ID_opDuration = TrackEvent_.opDuration.id;
    private static final int __ID_uid = TrackEvent_.uid.id;


    public TrackEventCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, TrackEvent_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(TrackEvent entity) {
        return ID_GETTER.getId(entity);
    }


    @Override
    public final long put(TrackEvent entity) {
        String opTarget = entity.getOpTarget();
        // A property id of 0 tells the native side to skip that slot, so null strings are left
        // unset rather than written.
        int __id3 = opTarget != null ? __ID_opTarget : 0;
        String opTargetOther = entity.getOpTargetOther();
        int __id4 = opTargetOther != null ? __ID_opTargetOther : 0;
        String opResult = entity.getOpResult();
        int __id7 = opResult != null ? __ID_opResult : 0;
        // Argument groups follow the method name's digits: three string, one byte-array, three
        // long, three int, one float and one double slot, with id 0 for unused slots. FIRST
        // combined with COMPLETE makes this one call the whole put. A storeId of 0 makes ObjectBox
        // insert a new object.
        long storeId = collect313311(cursor, entity.storeId, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id3, opTarget, __id4, opTargetOther, __id7, opResult, 0, null, __ID_localTime, entity.getLocalTime(),
                __ID_opPlace, entity.getOpPlace(), __ID_opType, entity.getOpType(), __ID_type, entity.getType(), __ID_opDuration, entity.getOpDuration(),
                __ID_uid, entity.getUid(), 0, 0, 0, 0);
        entity.storeId = storeId;
        return storeId;
    }

    static final class Factory implements CursorFactory<TrackEvent> {
        @Override
        public Cursor<TrackEvent> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new TrackEventCursor(tx, cursor, boxStore);
        }
    }
}
