package io.realm;

/**
 * Stand-in for Realm's RealmConfiguration. The store lives in memory, so only the schema version
 * is kept.
 */
public class RealmConfiguration {
    private final long schemaVersion;

    private RealmConfiguration(Builder builder) {
        schemaVersion = builder.schemaVersion;
    }

    public static class Builder {
        private long schemaVersion;

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
