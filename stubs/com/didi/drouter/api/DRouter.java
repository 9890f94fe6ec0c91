/*
 * Stand-in for the router's service lookup (its AAR and Gradle plugin can't be had here): a
 * service is the implementation the app registers under META-INF/services.
 */
package com.didi.drouter.api;

import java.util.Iterator;
import java.util.ServiceLoader;

public final class DRouter {
    public static <T> ServiceRequest<T> build(Class<T> type) {
        return new ServiceRequest<>(type);
    }

    public static final class ServiceRequest<T> {
        private final Class<T> type;

        ServiceRequest(Class<T> type) {
            this.type = type;
        }

        /** The registered implementation, or null when none is. */
        public T getService() {
            Iterator<T> services = ServiceLoader.load(type, type.getClassLoader()).iterator();
            return services.hasNext() ? services.next() : null;
        }
    }
}
