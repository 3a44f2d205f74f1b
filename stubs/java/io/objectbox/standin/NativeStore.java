/*
 * Each store, transaction, cursor and query lives in a map under a numeric handle, and every
 * static method looks up the handle it is given. Stores opened on the same canonical directory
 * share one Data. A write transaction copies a table the first time it writes to it, and commit
 * publishes its whole view at once.
 */
package io.objectbox.standin;

import io.objectbox.model.FlatStoreOptions;
import io.objectbox.model.Model;
import io.objectbox.model.ModelEntity;
import io.objectbox.model.ModelProperty;
import io.objectbox.model.PropertyFlags;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for ObjectBox's native engine on machines it is not served for (see
 * stubs/native/objectbox-jni-linux-x64.c, whose JNI methods call the static methods here). It keeps
 * each store's objects in memory, per store directory, for the life of the process; the model comes
 * from the bytes MyObjectBox builds. Only what the app reaches: put through the generated cursors'
 * collect calls, getAll, remove by id, removeAll, and queries with equal(long) that find, findFirst
 * and count. A write transaction works on a copy of the tables and swaps it in on commit.
 */
public final class NativeStore {

    private static final int PUT_FLAG_FIRST = 1;
    private static final int PUT_FLAG_COMPLETE = 2;

    /**
     * ObjectBox writes objects to files in the store directory, but nothing here reaches the disk.
     * Data is kept only in these maps, so a store opened again in a new process starts empty.
     */
    private static final Map<String, Data> DATA = new HashMap<>();
    private static final Map<Long, Object> HANDLES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    /** The committed objects of one store directory. */
    private static final class Data {
        volatile Map<Integer, TreeMap<Long, Map<Integer, Object>>> tables = new HashMap<>();
        final Map<Integer, Long> lastIds = new HashMap<>();
        final Semaphore writer = new Semaphore(1);
    }

    private static final class Entity {
        int id;
        int idProperty;
        final Map<Integer, String> propertyNames = new HashMap<>();
        final Map<String, Integer> propertyIds = new HashMap<>();
        Class<?> type;
    }

    private static final class Store {
        Data data;
        final Map<String, Entity> entities = new HashMap<>();
    }

    private static final class Tx {
        Store store;
        boolean readOnly;
        boolean active;
        boolean recycled;
        Thread owner;
        Map<Integer, TreeMap<Long, Map<Integer, Object>>> view;
        final Set<Integer> copied = new HashSet<>();
        final Set<Integer> changed = new HashSet<>();

        TreeMap<Long, Map<Integer, Object>> table(int entityId, boolean forWrite) {
            TreeMap<Long, Map<Integer, Object>> table = view.get(entityId);
            if (forWrite && copied.add(entityId)) {
                table = table == null ? new TreeMap<>() : new TreeMap<>(table);
                view.put(entityId, table);
                changed.add(entityId);
            }
            return table == null ? new TreeMap<>() : table;
        }

        void end() {
            if (active && !readOnly) {
                store.data.writer.release();
            }
            active = false;
        }
    }

    private static final class Cursor {
        Tx tx;
        Entity entity;
        Map<Integer, Object> pending;
        Long position;
    }

    private static final class Query {
        Entity entity;
        final List<long[]> equals = new ArrayList<>();
    }

    private NativeStore() {
    }

    private static long register(Object object) {
        long handle = NEXT_HANDLE.getAndIncrement();
        HANDLES.put(handle, object);
        return handle;
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(long handle) {
        Object object = HANDLES.get(handle);
        if (object == null) {
            throw new IllegalStateException("Unknown or closed native handle " + handle);
        }
        return (T) object;
    }

    // BoxStore

    public static long createStore(byte[] options, byte[] model) throws Exception {
        String directory = FlatStoreOptions.getRootAsFlatStoreOptions(ByteBuffer.wrap(options)).directoryPath();
        Store store = new Store();
        synchronized (DATA) {
            store.data = DATA.computeIfAbsent(new File(directory).getCanonicalPath(), key -> new Data());
        }
        Model flatModel = Model.getRootAsModel(ByteBuffer.wrap(model));
        for (int i = 0; i < flatModel.entitiesLength(); i++) {
            ModelEntity flatEntity = flatModel.entities(i);
            Entity entity = new Entity();
            entity.id = (int) flatEntity.id().id();
            for (int j = 0; j < flatEntity.propertiesLength(); j++) {
                ModelProperty property = flatEntity.properties(j);
                int id = (int) property.id().id();
                entity.propertyNames.put(id, property.name());
                entity.propertyIds.put(property.name(), id);
                if ((property.flags() & PropertyFlags.ID) != 0) {
                    entity.idProperty = id;
                }
            }
            store.entities.put(flatEntity.name(), entity);
        }
        return register(store);
    }

    public static int registerEntityClass(long store, String name, Class<?> type) {
        Entity entity = ((Store) get(store)).entities.get(name);
        if (entity == null) {
            throw new IllegalArgumentException("Entity " + name + " is not in the model");
        }
        entity.type = type;
        return entity.id;
    }

    public static long beginTx(long store, boolean readOnly) {
        Tx tx = new Tx();
        tx.store = get(store);
        tx.readOnly = readOnly;
        tx.owner = Thread.currentThread();
        if (!readOnly) {
            tx.store.data.writer.acquireUninterruptibly();
        }
        renewTx(tx);
        return register(tx);
    }

    public static void closeHandle(long handle) {
        Object object = HANDLES.remove(handle);
        if (object instanceof Tx) {
            ((Tx) object).end();
        }
    }

    // Transaction

    private static void renewTx(Tx tx) {
        tx.view = tx.readOnly ? tx.store.data.tables : new HashMap<>(tx.store.data.tables);
        tx.copied.clear();
        tx.changed.clear();
        tx.active = true;
        tx.recycled = false;
    }

    public static int[] commit(long handle) {
        Tx tx = get(handle);
        if (!tx.readOnly && tx.active) {
            tx.store.data.tables = tx.view;
        }
        int[] changed = new int[tx.changed.size()];
        int i = 0;
        for (int entityId : tx.changed) {
            changed[i++] = entityId;
        }
        tx.end();
        return changed;
    }

    public static void abort(long handle) {
        ((Tx) get(handle)).end();
    }

    public static void recycle(long handle) {
        Tx tx = get(handle);
        tx.end();
        tx.recycled = true;
    }

    public static void renew(long handle) {
        renewTx(get(handle));
    }

    public static boolean isActive(long handle) {
        return ((Tx) get(handle)).active;
    }

    public static boolean isRecycled(long handle) {
        return ((Tx) get(handle)).recycled;
    }

    public static boolean isReadOnly(long handle) {
        return ((Tx) get(handle)).readOnly;
    }

    public static boolean isOwnerThread(long handle) {
        return ((Tx) get(handle)).owner == Thread.currentThread();
    }

    public static long createCursor(long tx, String name) {
        Cursor cursor = new Cursor();
        cursor.tx = get(tx);
        cursor.entity = cursor.tx.store.entities.get(name);
        return register(cursor);
    }

    // Cursor

    public static int propertyId(long cursor, String name) {
        Integer id = ((Cursor) get(cursor)).entity.propertyIds.get(name);
        return id == null ? 0 : id;
    }

    /** One collect call: id/value pairs, where property id 0 marks an unused slot. */
    private static long collect(long handle, long id, int flags, Object... idValuePairs) {
        Cursor cursor = get(handle);
        if ((flags & PUT_FLAG_FIRST) != 0 || cursor.pending == null) {
            cursor.pending = new HashMap<>();
        }
        for (int i = 0; i < idValuePairs.length; i += 2) {
            int propertyId = (Integer) idValuePairs[i];
            if (propertyId != 0) {
                cursor.pending.put(propertyId, idValuePairs[i + 1]);
            }
        }
        if ((flags & PUT_FLAG_COMPLETE) == 0) {
            return id;
        }
        Data data = cursor.tx.store.data;
        int entityId = cursor.entity.id;
        synchronized (data.lastIds) {
            long last = data.lastIds.getOrDefault(entityId, 0L);
            if (id == 0) {
                id = last + 1;
            }
            data.lastIds.put(entityId, Math.max(last, id));
        }
        cursor.tx.table(entityId, true).put(id, cursor.pending);
        cursor.pending = null;
        return id;
    }

    public static long collect400000(long cursor, long id, int flags, int id1, String value1, int id2, String value2,
                                     int id3, String value3, int id4, String value4) {
        return collect(cursor, id, flags, id1, value1, id2, value2, id3, value3, id4, value4);
    }

    public static long collect004000(long cursor, long id, int flags, int id1, long value1, int id2, long value2,
                                     int id3, long value3, int id4, long value4) {
        return collect(cursor, id, flags, id1, value1, id2, value2, id3, value3, id4, value4);
    }

    public static long collect313311(long cursor, long id, int flags, int idS1, String s1, int idS2, String s2,
                                     int idS3, String s3, int idB, byte[] b, int idL1, long l1, int idL2, long l2,
                                     int idL3, long l3, int idI1, int i1, int idI2, int i2, int idI3, int i3,
                                     int idF, float f, int idD, double d) {
        return collect(cursor, id, flags, idS1, s1, idS2, s2, idS3, s3, idB, b, idL1, l1, idL2, l2, idL3, l3,
                idI1, i1, idI2, i2, idI3, i3, idF, f, idD, d);
    }

    /** Box.getAll walks the cursor: first, then next until null, in id order. */
    public static Object first(long handle) throws Exception {
        Cursor cursor = get(handle);
        cursor.position = null;
        return next(handle);
    }

    public static Object next(long handle) throws Exception {
        Cursor cursor = get(handle);
        TreeMap<Long, Map<Integer, Object>> table = cursor.tx.table(cursor.entity.id, false);
        Map.Entry<Long, Map<Integer, Object>> row = cursor.position == null
                ? table.firstEntry() : table.higherEntry(cursor.position);
        if (row == null) {
            return null;
        }
        cursor.position = row.getKey();
        return toObject(cursor.entity, row.getKey(), row.getValue());
    }

    public static void deleteAll(long handle) {
        Cursor cursor = get(handle);
        cursor.tx.table(cursor.entity.id, true).clear();
    }

    public static boolean deleteEntity(long handle, long key) {
        Cursor cursor = get(handle);
        return cursor.tx.table(cursor.entity.id, true).remove(key) != null;
    }

    private static Object toObject(Entity entity, long id, Map<Integer, Object> row) throws Exception {
        Constructor<?> constructor = entity.type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object object = constructor.newInstance();
        setField(object, entity.propertyNames.get(entity.idProperty), id);
        for (Map.Entry<Integer, Object> value : row.entrySet()) {
            setField(object, entity.propertyNames.get(value.getKey()), value.getValue());
        }
        return object;
    }

    private static void setField(Object object, String name, Object value) throws Exception {
        Field field = null;
        for (Class<?> type = object.getClass(); field == null && type != null; type = type.getSuperclass()) {
            try {
                field = type.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        if (field == null) {
            throw new NoSuchFieldException(object.getClass().getName() + "." + name);
        }
        field.setAccessible(true);
        // The app's entities hold int, long and String values; collect hands integers over as long.
        if (value instanceof Number && field.getType() == int.class) {
            value = ((Number) value).intValue();
        } else if (value instanceof Number && field.getType() == long.class) {
            value = ((Number) value).longValue();
        }
        field.set(object, value);
    }

    // QueryBuilder and Query

    public static long createQueryBuilder(long store, String name) {
        Query builder = new Query();
        builder.entity = ((Store) get(store)).entities.get(name);
        return register(builder);
    }

    public static long equal(long builder, int propertyId, long value) {
        List<long[]> equals = ((Query) get(builder)).equals;
        equals.add(new long[]{propertyId, value});
        return equals.size();
    }

    public static long build(long handle) {
        Query builder = get(handle);
        Query query = new Query();
        query.entity = builder.entity;
        query.equals.addAll(builder.equals);
        return register(query);
    }

    private static boolean matches(Query query, long id, Map<Integer, Object> row) {
        for (long[] equal : query.equals) {
            Object value = equal[0] == query.entity.idProperty ? id : row.get((int) equal[0]);
            if (!(value instanceof Number) || ((Number) value).longValue() != equal[1]) {
                return false;
            }
        }
        return true;
    }

    public static List<Object> find(long handle, long cursorHandle, long offset, long limit) throws Exception {
        Query query = get(handle);
        Cursor cursor = get(cursorHandle);
        List<Object> result = new ArrayList<>();
        long skipped = 0;
        for (Map.Entry<Long, Map<Integer, Object>> row : cursor.tx.table(query.entity.id, false).entrySet()) {
            if (limit > 0 && result.size() >= limit) {
                break;
            }
            if (matches(query, row.getKey(), row.getValue()) && skipped++ >= offset) {
                result.add(toObject(query.entity, row.getKey(), row.getValue()));
            }
        }
        return result;
    }

    public static Object findFirst(long handle, long cursorHandle) throws Exception {
        List<Object> found = find(handle, cursorHandle, 0, 1);
        return found.isEmpty() ? null : found.get(0);
    }

    public static long count(long handle, long cursorHandle) {
        Query query = get(handle);
        Cursor cursor = get(cursorHandle);
        long count = 0;
        for (Map.Entry<Long, Map<Integer, Object>> row : cursor.tx.table(query.entity.id, false).entrySet()) {
            if (matches(query, row.getKey(), row.getValue())) {
                count++;
            }
        }
        return count;
    }
}
