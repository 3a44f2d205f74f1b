/*
 * Writes UserInfo objects into the ObjectBox store, as TrackEventCursor does for its entity.
 * Property ids are read once from UserInfo_. put spreads the fields over three native collect
 * calls that together make up one put, then stores the assigned id on the entity.
 */
package com.ralvalor.mediaconvergence.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class UserInfoCursor extends Cursor<UserInfo> {
    private static final UserInfo_.UserInfoIdGetter ID_GETTER = UserInfo_.__ID_GETTER;

    private static final int __ID_uId = UserInfo_.uId.id;
    private static final int __ID_avatarUrl = UserInfo_.avatarUrl.id;
    private static final int __ID_nickName = UserInfo_.nickName.id;
    private static final int __ID_mobile = UserInfo_.mobile.id;
    private static final int __ID_token = UserInfo_.token.id;
    private static final int __ID_isFirst = UserInfo_.isFirst.id;
    private static final int __ID_isThird = UserInfo_.isThird.id;
    private static final int __ID_followCount = UserInfo_.followCount.id;
    private static final int __ID_fansCount = UserInfo_.fansCount.id;
    private static final int __ID_likeCount = UserInfo_.likeCount.id;
    private static final int __ID_isFollow = UserInfo_.isFollow.id;
    private static final int __ID_userId = UserInfo_.userId.id;


    public UserInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserInfo_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserInfo entity) {
        return ID_GETTER.getId(entity);
    }


    @Override
    public final long put(UserInfo entity) {
        String avatarUrl = entity.getAvatarUrl();
        // Null strings get property id 0, so the native side skips them.
        int __id2 = avatarUrl != null ? __ID_avatarUrl : 0;
        String nickName = entity.getNickName();
        int __id3 = nickName != null ? __ID_nickName : 0;
        String mobile = entity.getMobile();
        int __id4 = mobile != null ? __ID_mobile : 0;
        String token = entity.getToken();
        int __id5 = token != null ? __ID_token : 0;

        // Opens the put with PUT_FLAG_FIRST and the four strings. The id argument is 0 here
        // because only the closing call carries the object id.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id2, avatarUrl, __id3, nickName, __id4, mobile, __id5, token);
        // Middle call, with no flags, carrying four of the eight int properties; each
        // collect004000 call has room for four ints.
        collect004000(cursor, 0, 0, __ID_uId, entity.getUId(), __ID_isFirst, entity.getIsFirst(), __ID_isThird, entity.getIsThird(), __ID_followCount, entity.getFollowCount());
        // Closes the put with PUT_FLAG_COMPLETE and the remaining four ints. A storeId of 0
        // inserts a new object, and the assigned id is returned. The three calls must stay in this
        // order.
        long storeId = collect004000(cursor, entity.storeId, PUT_FLAG_COMPLETE, __ID_fansCount, entity.getFansCount(),
                __ID_likeCount, entity.getLikeCount(),
                __ID_isFollow, entity.getIsFollow(), __ID_userId, entity.getUserId());
        entity.storeId = storeId;

        return storeId;
    }

    static final class Factory implements CursorFactory<UserInfo> {
        @Override
        public Cursor<UserInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserInfoCursor(tx, cursor, boxStore);
        }
    }
}
