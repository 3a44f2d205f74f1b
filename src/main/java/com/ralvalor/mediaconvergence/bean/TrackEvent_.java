/*
 * Describes the TrackEvent entity to ObjectBox. It gives the entity's names and id, its ten
 * properties with ordinal, id and Java type, and which property is the id. It also says how to
 * read an object's id and which factory makes its cursors. TrackEventCursor reads its property ids
 * from here.
 */
package com.ralvalor.mediaconvergence.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class TrackEvent_ implements EntityInfo<TrackEvent> {

    public static final String __DB_NAME = "TrackEvent";
    public static final int __ENTITY_ID = 3;
    public static final String __ENTITY_NAME = "TrackEvent";
    public static final Class<TrackEvent> __ENTITY_CLASS = TrackEvent.class;
    public static final CursorFactory<TrackEvent> __CURSOR_FACTORY = new TrackEventCursor.Factory();

    static final TrackEventIdGetter __ID_GETTER = new TrackEventIdGetter();

    /**
     * Must stay above the Property fields. Static initializers run in textual order, and each
     * Property takes __INSTANCE, which would still be null if it were declared later.
     */
    public final static TrackEvent_ __INSTANCE = new TrackEvent_();

    /**
     * Arguments are entity info, ordinal, property id, Java type and name. For storeId, the extra
     * true marks it as the id property, followed by its database name.
     */
    public final static Property<TrackEvent> storeId = new Property<>(__INSTANCE, 0, 1, long.class, "storeId", true, "storeId");
    public final static Property<TrackEvent> localTime = new Property<>(__INSTANCE, 1, 2, long.class, "localTime");
    public final static Property<TrackEvent> opPlace = new Property<>(__INSTANCE, 2, 3, int.class, "opPlace");
    public final static Property<TrackEvent> opType = new Property<>(__INSTANCE, 3, 4, int.class, "opType");
    public final static Property<TrackEvent> type = new Property<>(__INSTANCE, 4, 5, int.class, "type");
    public final static Property<TrackEvent> opTarget = new Property<>(__INSTANCE, 5, 6, String.class, "opTarget");
    public final static Property<TrackEvent> opTargetOther = new Property<>(__INSTANCE, 6, 7, String.class, "opTargetOther");
    public final static Property<TrackEvent> opResult = new Property<>(__INSTANCE, 7, 8, String.class, "opResult");
    public final static Property<TrackEvent> opDuration = new Property<>(__INSTANCE, 8, 9, int.class, "opDuration");
    public final static Property<TrackEvent> uid = new Property<>(__INSTANCE, 9, 10, int.class, "uid");

    /**
     * Each property sits at the index given by its ordinal, 0 through 9.
     */
    @SuppressWarnings("unchecked")
    public final static Property<TrackEvent>[] __ALL_PROPERTIES = new Property[]{
            storeId,
            localTime,
            opPlace,
            opType,
            type,
            opTarget,
            opTargetOther,
            opResult,
            opDuration,
            uid
    };

    public final static Property<TrackEvent> __ID_PROPERTY = storeId;

    @Override
    public final Class<TrackEvent> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public final String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public final Property<TrackEvent>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public final Property<TrackEvent> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public final IdGetter<TrackEvent> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public final CursorFactory<TrackEvent> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public final String getDbName() {
        return __DB_NAME;
    }

    @Override
    public final int getEntityId() {
        return __ENTITY_ID;
    }


    /**
     * Reads the public storeId field directly; TrackEventCursor.getId delegates here.
     */
    static final class TrackEventIdGetter implements IdGetter<TrackEvent> {
        @Override
        public final long getId(TrackEvent object) {
            return object.storeId;
        }
    }
}
