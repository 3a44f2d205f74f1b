/*
 * Writes ChannelHistoryBean entities into an ObjectBox store. The store gets a cursor through the
 * nested Factory, and put copies the id and the two int properties into the native cursor, using
 * the property ids it reads from ChannelHistoryBean_.
 */
package com.ralvalor.mediaconvergence.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class ChannelHistoryBeanCursor extends Cursor<ChannelHistoryBean> {
    private static final ChannelHistoryBean_.ChannelHistoryBeanIdGetter ID_GETTER = ChannelHistoryBean_.__ID_GETTER;

    private static final int __ID_channelId = ChannelHistoryBean_.channelId.id;
    private static final int __ID_contentId = ChannelHistoryBean_.contentId.id;

    public ChannelHistoryBeanCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
        super(tx, rawCursor, ChannelHistoryBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(ChannelHistoryBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(ChannelHistoryBean entity) {
        // The id the store returns is assigned back to entity.storeId, so after put the object
        // carries its stored id; the trailing zero pairs fill property slots that this entity does
        // not use.
        return entity.storeId = collect004000(cursor,
                entity.storeId, 3, //
                __ID_channelId, entity.getChannelId(), //
                __ID_contentId, entity.getContentId(), //
                0, 0, 0, 0);
    }

    static final class Factory implements CursorFactory<ChannelHistoryBean> {
        @Override
        public final Cursor<ChannelHistoryBean> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new ChannelHistoryBeanCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
