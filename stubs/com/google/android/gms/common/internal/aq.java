// Stand-in for the Google Play services object helpers: null-safe equality, and a toString
// builder that shows name=value pairs after the class's simple name.
package com.google.android.gms.common.internal;

import java.util.ArrayList;
import java.util.List;

public final class aq {
    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static ToStringHelper a(Object instance) {
        return new ToStringHelper(instance);
    }

    public static final class ToStringHelper {
        private final Object instance;
        private final List<String> pairs = new ArrayList<String>();

        ToStringHelper(Object instance) {
            this.instance = instance;
        }

        public ToStringHelper a(String name, Object value) {
            pairs.add(name + "=" + value);
            return this;
        }

        @Override
        public String toString() {
            return instance.getClass().getSimpleName() + "{" + String.join(", ", pairs) + "}";
        }
    }
}
