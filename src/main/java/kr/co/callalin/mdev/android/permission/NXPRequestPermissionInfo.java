/*
 * Collects permission names, each mapped to an NXPPermission, in insertion order and turns them
 * into arrays of names and of grant results. A Builder accumulates the entries, and build() passes
 * its map straight to the constructor, so the built object and the builder hold the same map
 * instance.
 */
package kr.co.callalin.mdev.android.permission;

import java.util.LinkedHashMap;
import java.util.Set;

public class NXPRequestPermissionInfo {
    private String title;
    private LinkedHashMap<String, NXPPermission> requestPermissionsHashMap;

    @Override
    public String toString() {
        return "title: " + title + ", permissions: " + requestPermissionsHashMap.toString();
    }

    public NXPRequestPermissionInfo(Builder builder) {
        this.title = builder.title;
        this.requestPermissionsHashMap = builder.requestPermissionsHashMap;
    }

    public String getTitle() {
        return title;
    }

    public LinkedHashMap<String, NXPPermission> getRequestPermissionsHashMap() {
        return requestPermissionsHashMap;
    }

    /**
     * Returns the map keys in insertion order; a null or empty map gives an empty array rather
     * than null.
     */
    public String[] toArrayRequestPermissions() {
        if (requestPermissionsHashMap == null || requestPermissionsHashMap.isEmpty()) {
            return new String[0];
        }
        Set<String> permissionsKeys = requestPermissionsHashMap.keySet();
        return permissionsKeys.toArray(new String[permissionsKeys.size()]);
    }

    /**
     * The array has one slot per map entry, but null values are skipped without advancing idx, so
     * the remaining slots stay 0 at the end. For example {A→p1, B→null, C→p3} gives [p1 result, p3
     * result, 0], which no longer lines up index by index with toArrayRequestPermissions.
     */
    public int[] toArrayRequestPermissionResults() {
        if (requestPermissionsHashMap == null || requestPermissionsHashMap.isEmpty()) {
            return new int[0];
        }
        int idx = 0;
        int[] grantResults = new int[requestPermissionsHashMap.size()];
        for (NXPPermission nxpPermission : requestPermissionsHashMap.values()) {
            if (nxpPermission == null) {
                continue;
            }
            grantResults[idx] = nxpPermission.getGrantResult();
            idx++;
        }
        return grantResults;
    }

    public static class Builder {
        private String title;
        /**
         * Adding a permission name a second time replaces its NXPPermission but keeps its original
         * position, because LinkedHashMap ordering is not changed by reinsertion.
         */
        private LinkedHashMap<String, NXPPermission> requestPermissionsHashMap = new LinkedHashMap<>();

        /**
         * These deprecated setters ignore their argument and only return the builder for chaining.
         */
        @Deprecated
        public Builder setVisibleImage(boolean visibleImage) {
            return this;
        }

        @Deprecated
        public Builder setVisiblePrefix(boolean visiblePrefix) {
            return this;
        }

        @Deprecated
        public Builder setCautionText(String cautionText) {
            return this;
        }

        @Deprecated
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder addPermission(String permission) {
            if (requestPermissionsHashMap != null) {
                requestPermissionsHashMap.put(permission, new NXPPermission(permission));
            }
            return this;
        }

        /**
         * visibleAction is ignored; the call behaves exactly like addPermission(permission).
         */
        @Deprecated
        public Builder addPermission(String permission, int visibleAction) {
            return addPermission(permission);
        }

        /**
         * visibleAction is ignored, and cautionText is passed to the NXPPermission constructor.
         */
        @Deprecated
        public Builder addPermission(String permission, int visibleAction, String cautionText) {
            if (requestPermissionsHashMap != null) {
                requestPermissionsHashMap.put(permission, new NXPPermission(permission, cautionText));
            }
            return this;
        }

        public NXPRequestPermissionInfo build() {
            return new NXPRequestPermissionInfo(this);
        }
    }
}
