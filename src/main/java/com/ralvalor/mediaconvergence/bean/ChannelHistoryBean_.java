/*
 * Describes the ChannelHistoryBean entity to ObjectBox: its three properties, which of them is the
 * id, the entity id and name, and how to create cursors and read ids. MyObjectBox.builder
 * registers __INSTANCE, and ChannelHistoryBeanCursor takes its property ids and its id getter from
 * here.
 */
package com.ralvalor.mediaconvergence.bean;

import io.objectbox.EntityInfo;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class ChannelHistoryBean_ implements EntityInfo<ChannelHistoryBean> {

    /**
     * Must be declared before the Property fields below because each Property takes it as its
     * entity; static initialisers run in textual order, so moving it lower would hand them null.
     */
    public static final ChannelHistoryBean_ __INSTANCE = new ChannelHistoryBean_();

    /**
     * Arguments are ordinal, property id, type and name, plus the id flag for storeId; property
     * ids 1 to 3 must match the ids declared for this entity in MyObjectBox.getModel.
     */
    public static final io.objectbox.Property<ChannelHistoryBean> storeId = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "storeId", true, "storeId");
    public static final io.objectbox.Property<ChannelHistoryBean> channelId = new io.objectbox.Property<>(__INSTANCE, 1, 2, int.class, "channelId");
    public static final io.objectbox.Property<ChannelHistoryBean> contentId = new io.objectbox.Property<>(__INSTANCE, 2, 3, int.class, "contentId");

    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<ChannelHistoryBean>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            storeId,
            channelId,
            contentId
    };

    public static final io.objectbox.Property<ChannelHistoryBean> __ID_PROPERTY = storeId;

    public static final Class<ChannelHistoryBean> __ENTITY_CLASS = ChannelHistoryBean.class;
    public static final CursorFactory<ChannelHistoryBean> __CURSOR_FACTORY = new ChannelHistoryBeanCursor.Factory();
    static final ChannelHistoryBeanIdGetter __ID_GETTER = new ChannelHistoryBeanIdGetter();
    public static final String __DB_NAME = "ChannelHistoryBean";
    /**
     * Must equal the entity id 4 that MyObjectBox.getModel gives ChannelHistoryBean.
     */
    public static final int __ENTITY_ID = 4;
    public static final String __ENTITY_NAME = __DB_NAME;

    @Override
    public final Class<ChannelHistoryBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public final io.objectbox.Property<ChannelHistoryBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public final io.objectbox.Property<ChannelHistoryBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public final IdGetter<ChannelHistoryBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public final CursorFactory<ChannelHistoryBean> getCursorFactory() {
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

    @Override
    public final String getEntityName() {
        return __ENTITY_NAME;
    }

    static final class ChannelHistoryBeanIdGetter implements IdGetter<ChannelHistoryBean> {
        @Override
        public final long getId(ChannelHistoryBean object) {
            // Reads the id from the same field that the cursor's put assigns.
            return object.storeId;
        }
    }
}
