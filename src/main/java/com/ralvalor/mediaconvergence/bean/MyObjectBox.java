/*
 * Builds the ObjectBox schema for the three stored entities and returns a builder that can open a
 * store with them. builder first encodes the model from getModel, then registers each entity's
 * info class so the store can map classes onto that model. The entity ids, property ids and
 * last-used ids here must agree with the matching info classes such as ChannelHistoryBean_, and
 * the last-used ids record which ids are already taken.
 */
package com.ralvalor.mediaconvergence.bean;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.EntityFlags;

@SuppressWarnings("unused")
public class MyObjectBox {
    /**
     * Returns a builder that has not been opened; callers still set options and call build to
     * obtain a BoxStore.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(ChannelHistoryBean_.__INSTANCE);
        builder.entity(TrackEvent_.__INSTANCE);
        builder.entity(UserInfo_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The last entity id is 4 while the entities below use ids 4, 3 and 1, so no entity here
        // has id 2; a new entity must take an id above 4.
        modelBuilder.lastEntityId(4, 7578316660356089378L);
        // No indexes or relations are declared, so both last ids are zero.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ChannelHistoryBean");
        // lastPropertyId 3 and its uid match contentId below, which has the highest property id of
        // this entity.
        entityBuilder.id(4, 7578316660356089378L).lastPropertyId(3, 363796214186663319L);
        // Lets the store create objects through the entity's no-argument constructor before it
        // fills their fields.
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        // Type 6 is used for long fields, 5 for int fields and 9 for String fields. Flag 1 marks
        // storeId as the id (ObjectBox refuses not-null, 4, on it) and 4 the int fields not null.
        entityBuilder.property("storeId", 6).id(1, 6307868684146735440L).flags(1);
        {
            entityBuilder.property("channelId", 5).id(2, 2464435796774272858L).flags(4);
        }
        {
            entityBuilder.property("contentId", 5).id(3, 363796214186663319L).flags(4);
        }
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("TrackEvent");
        // TrackEvent has ten properties with ids 1 to 10, and its last property id must equal
        // uid's id and uid.
        entityBuilder.id(3, 3977860028549978576L).lastPropertyId(10, 3426480490278414695L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        entityBuilder.property("storeId", 6).id(1, 1755407118880009938L).flags(1);
        {
            entityBuilder.property("localTime", 6).id(2, 5916873953825760686L).flags(4);
        }
        {
            entityBuilder.property("opPlace", 5).id(3, 3973544903776496413L).flags(4);
        }
        {
            entityBuilder.property("opType", 5).id(4, 6063088894949228011L).flags(4);
        }
        {
            entityBuilder.property("type", 5).id(5, 3708824385265184916L).flags(4);
        }
        // String properties carry no flags, so unlike the int properties they may be stored as
        // null.
        entityBuilder.property("opTarget", 9).id(6, 2405497595486808676L);
        entityBuilder.property("opTargetOther", 9).id(7, 2569970881224369453L);
        entityBuilder.property("opResult", 9).id(8, 3000739805750213402L);
        {
            entityBuilder.property("opDuration", 5).id(9, 5541021720273808186L).flags(4);
        }
        {
            entityBuilder.property("uid", 5).id(10, 3426480490278414695L).flags(4);
        }
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("UserInfo");
        // UserInfo keeps entity id 1 and thirteen properties with ids 1 to 13, ending at userId.
        entityBuilder.id(1, 6998911927394824205L).lastPropertyId(13, 3814239477152281206L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        entityBuilder.property("storeId", 6).id(1, 8350922623800954834L).flags(1);
        {
            entityBuilder.property("uId", 5).id(2, 9056376650242252663L).flags(4);
        }
        entityBuilder.property("avatarUrl", 9).id(3, 1394316672660717827L);
        entityBuilder.property("nickName", 9).id(4, 637310944476189252L);
        entityBuilder.property("mobile", 9).id(5, 8450948314733147986L);
        entityBuilder.property("token", 9).id(6, 4111882441602473012L);
        {
            entityBuilder.property("isFirst", 5).id(7, 2676592265787564038L).flags(4);
        }
        {
            entityBuilder.property("isThird", 5).id(8, 4472084156699679900L).flags(4);
        }
        {
            entityBuilder.property("followCount", 5).id(9, 1922869109437241338L).flags(4);
        }
        {
            entityBuilder.property("fansCount", 5).id(10, 5801771365367550008L).flags(4);
        }
        {
            entityBuilder.property("likeCount", 5).id(11, 2426761395898331981L).flags(4);
        }
        {
            entityBuilder.property("isFollow", 5).id(12, 7465902453204827929L).flags(4);
        }
        {
            entityBuilder.property("userId", 5).id(13, 3814239477152281206L).flags(4);
        }
        entityBuilder.entityDone();

        // Encodes the model into the byte array that the BoxStoreBuilder constructor takes.
        return modelBuilder.build();
    }
}
