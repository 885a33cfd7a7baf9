package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Realm Java's Realm (its library needs native code). One in-memory store of the
 * model objects themselves, by class and @PrimaryKey value, shared by all instances and threads.
 * Objects handed out are the stored ones, so setting their fields inside a transaction changes
 * the store, as with Realm's managed objects; copyFromRealm gives a detached copy. Observed
 * results are refreshed after each commit that changed their class or a class their objects link
 * to: a class changes when objects are added, updated or deleted, or when the committing instance
 * queried it (its objects may have been set).
 */
public class Realm {
    private static final Map<Class<?>, LinkedHashMap<Object, RealmObject>> tables = new HashMap<>();
    private static final Set<Class<?>> changedClasses = new HashSet<>();
    private static final List<RealmResults<?>> observed = new CopyOnWriteArrayList<>();
    private static RealmConfiguration defaultConfiguration;
    private static final AtomicInteger openInstances = new AtomicInteger();

    private final Set<Class<?>> queriedClasses = new HashSet<>();
    private boolean closed;
    private boolean inTransaction;

    private Realm() {
    }

    /**
     * Starts from an empty store, as a fresh install does.
     */
    public static void init(Context context) {
        synchronized (Realm.class) {
            tables.clear();
            changedClasses.clear();
        }
        observed.clear();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        openInstances.incrementAndGet();
        return new Realm();
    }

    /**
     * Instances opened and not yet closed, on all threads; there is one store, whatever the
     * configuration.
     */
    public static int getGlobalInstanceCount(RealmConfiguration configuration) {
        return openInstances.get();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        queriedClasses.add(clazz);
        return new RealmQuery<>(clazz);
    }

    /**
     * Writes go straight to the shared store, so a transaction is only a flag.
     */
    public void beginTransaction() {
        inTransaction = true;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    /**
     * Ends the transaction. Its writes already went to the store, so they are not undone here.
     */
    public void cancelTransaction() {
        inTransaction = false;
    }

    public void commitTransaction() {
        inTransaction = false;
        Set<Class<?>> classes = new HashSet<>(queriedClasses);
        synchronized (Realm.class) {
            classes.addAll(changedClasses);
            changedClasses.clear();
        }
        queriedClasses.clear();
        for (RealmResults<?> results : observed) {
            if (classes.contains(results.getModelClass()) || links(results.getModelClass(), classes)) {
                results.changed();
            }
        }
    }

    /**
     * As with Realm's notifications, a change to an object linked from the results' class counts.
     */
    private static boolean links(Class<?> clazz, Set<Class<?>> classes) {
        for (Field field : fields(clazz)) {
            if (classes.contains(field.getType())) {
                return true;
            }
        }
        return false;
    }

    public void close() {
        if (!closed) {
            openInstances.decrementAndGet();
        }
        closed = true;
    }

    public void deleteAll() {
        synchronized (Realm.class) {
            changedClasses.addAll(tables.keySet());
            tables.clear();
        }
    }

    public <E extends RealmObject> E createOrUpdateObjectFromJson(Class<E> clazz, JSONObject json) {
        try {
            return upsert(clazz, json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public <E extends RealmObject> void createOrUpdateAllFromJson(Class<E> clazz, String json) {
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                upsert(clazz, array.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * A detached deep copy: later changes to it do not reach the store.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        try {
            E copy = (E) newInstance(object.getClass());
            for (Field field : fields(object.getClass())) {
                Object value = field.get(object);
                field.set(copy, value instanceof RealmObject ? copyFromRealm((RealmObject) value) : value);
            }
            return copy;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void observe(RealmResults<?> results) {
        observed.add(results);
    }

    /**
     * By identity: results are lists, equal when their rows are.
     */
    static void unobserve(RealmResults<?> results) {
        observed.removeIf(stored -> stored == results);
    }

    @SuppressWarnings("unchecked")
    static synchronized <E extends RealmObject> List<E> objects(Class<E> clazz) {
        LinkedHashMap<Object, RealmObject> table = tables.get(clazz);
        return table == null ? new ArrayList<E>() : new ArrayList<>((Collection<E>) (Collection<?>) table.values());
    }

    static synchronized void delete(RealmObject object) {
        LinkedHashMap<Object, RealmObject> table = tables.get(object.getClass());
        if (table != null && table.values().removeIf(stored -> stored == object)) {
            changedClasses.add(object.getClass());
        }
    }

    /**
     * Fills the stored object with the primary key given in the JSON, or a new one, from the JSON
     * fields named like its fields; fields the JSON lacks keep their values. A nested JSON object
     * becomes the stored object of a model-typed field, updated the same way.
     */
    @SuppressWarnings("unchecked")
    private static synchronized <E extends RealmObject> E upsert(Class<E> clazz, JSONObject json) throws JSONException {
        try {
            LinkedHashMap<Object, RealmObject> table = tables.get(clazz);
            if (table == null) {
                table = new LinkedHashMap<>();
                tables.put(clazz, table);
            }
            Field key = primaryKey(clazz);
            E object = json.has(key.getName()) ? (E) table.get(value(key, json)) : null;
            if (object == null) {
                object = newInstance(clazz);
            }
            for (Field field : fields(clazz)) {
                if (!json.has(field.getName())) {
                    continue;
                }
                if (json.isNull(field.getName())) {
                    if (!field.getType().isPrimitive()) {
                        field.set(object, null);
                    }
                } else if (RealmObject.class.isAssignableFrom(field.getType())) {
                    field.set(object, upsert((Class<RealmObject>) field.getType(), json.getJSONObject(field.getName())));
                } else {
                    field.set(object, value(field, json));
                }
            }
            table.put(key.get(object), object);
            changedClasses.add(clazz);
            return object;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object value(Field field, JSONObject json) throws JSONException {
        String name = field.getName();
        Class<?> type = field.getType();
        if (type == int.class || type == Integer.class) {
            return json.getInt(name);
        } else if (type == long.class || type == Long.class) {
            return json.getLong(name);
        } else if (type == boolean.class || type == Boolean.class) {
            return json.getBoolean(name);
        } else if (type == double.class || type == Double.class) {
            return json.getDouble(name);
        } else if (type == float.class || type == Float.class) {
            return (float) json.getDouble(name);
        }
        return json.getString(name);
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field not found: " + name);
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no @PrimaryKey");
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            java.lang.reflect.Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
