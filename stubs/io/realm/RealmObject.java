package io.realm;

/**
 * Stand-in for Realm's RealmObject, the base of the stored model classes. It holds no state, so
 * models stay plain Serializable objects.
 */
public abstract class RealmObject {

    /**
     * Removes this object from the store.
     */
    public final void deleteFromRealm() {
        Realm.delete(this);
    }
}
