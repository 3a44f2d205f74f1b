/*
 * Describes the UserInfo entity to the ObjectBox library. It gives the entity's name and id, a
 * cursor factory, and a reader for each object's id. It also declares one Property per persisted
 * field, which pairs the field's ordinal with its property id, type and name. storeId is marked as
 * the id property. The static fields feed each other, so their order of declaration matters.
 */
package com.ralvalor.mediaconvergence.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

@SuppressWarnings("ALL")
public final class UserInfo_ implements EntityInfo<UserInfo> {
  /**
   * Reads the id straight from the entity's storeId field, so that field must stay visible to this
   * package.
   */
  static final class UserInfoIdGetter implements IdGetter<UserInfo> {

    public final long getId(UserInfo entity) {
      return entity.storeId;
    }
  }

  public static final java.lang.Class<UserInfo> __ENTITY_CLASS = UserInfo.class;

  public static final String __DB_NAME = "UserInfo";

  public static final int __ENTITY_ID = 1;

  public static final String __ENTITY_NAME = "UserInfo";

  public static final CursorFactory<UserInfo> __CURSOR_FACTORY = new UserInfoCursor.Factory();

  @SuppressWarnings("unused")
  static final UserInfoIdGetter __ID_GETTER = new UserInfoIdGetter();

  /**
   * Must be declared before the Property fields. They pass this instance to their constructors,
   * and static fields initialize in textual order, so declaring it later would hand them null.
   */
  public static final UserInfo_ __INSTANCE = new UserInfo_();

  /**
   * The arguments are ordinal 0, property id 1 and type long; the true flag marks it as the id
   * property. For every following property the ordinal is one less than the id, for example userId
   * with ordinal 12 and id 13.
   */
  public static final Property<UserInfo> storeId = new Property<UserInfo>(__INSTANCE, 0, 1, long.class, "storeId", true, "storeId");

  public static final Property<UserInfo> uId = new Property<UserInfo>(__INSTANCE, 1, 2, int.class, "uId");

  public static final Property<UserInfo> avatarUrl = new Property<UserInfo>(__INSTANCE, 2, 3, String.class, "avatarUrl");

  public static final Property<UserInfo> nickName = new Property<UserInfo>(__INSTANCE, 3, 4, String.class, "nickName");

  public static final Property<UserInfo> mobile = new Property<UserInfo>(__INSTANCE, 4, 5, String.class, "mobile");

  public static final Property<UserInfo> token = new Property<UserInfo>(__INSTANCE, 5, 6, String.class, "token");

  public static final Property<UserInfo> isFirst = new Property<UserInfo>(__INSTANCE, 6, 7, int.class, "isFirst");

  public static final Property<UserInfo> isThird = new Property<UserInfo>(__INSTANCE, 7, 8, int.class, "isThird");

  public static final Property<UserInfo> followCount = new Property<UserInfo>(__INSTANCE, 8, 9, int.class, "followCount");

  public static final Property<UserInfo> fansCount = new Property<UserInfo>(__INSTANCE, 9, 10, int.class, "fansCount");

  public static final Property<UserInfo> likeCount = new Property<UserInfo>(__INSTANCE, 10, 11, int.class, "likeCount");

  public static final Property<UserInfo> isFollow = new Property<UserInfo>(__INSTANCE, 11, 12, int.class, "isFollow");

  public static final Property<UserInfo> userId = new Property<UserInfo>(__INSTANCE, 12, 13, int.class, "userId");

  /**
   * Listed in ordinal order, 0 through 12, so index i holds the property whose ordinal is i.
   */
  @SuppressWarnings("unchecked")
  public static final Property<UserInfo>[] __ALL_PROPERTIES = new Property[]{
      storeId,
      uId,
      avatarUrl,
      nickName,
      mobile,
      token,
      isFirst,
      isThird,
      followCount,
      fansCount,
      likeCount,
      isFollow,
      userId
  };

  public static final Property<UserInfo> __ID_PROPERTY = storeId;

  @Override
  public Property<UserInfo> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public Property<UserInfo>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public CursorFactory<UserInfo> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public IdGetter<UserInfo> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public java.lang.Class<UserInfo> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  /**
   * Returns the literal 1 rather than __ENTITY_ID; the two currently match, so changing one means
   * changing the other.
   */
  @Override
  public int getEntityId() {
    return 1;
  }
}
