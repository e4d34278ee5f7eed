/*
 * Maps a Kotlin class to its Java binary class name, computing each name once and reusing it from
 * a thread-safe cache.
 */
package app.reflect;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

public final class TypeNames {
    // Caches the Java class name of each Kotlin class
    private static final Map<KClass<?>, String> cache = new ConcurrentHashMap<>();

    public static final String fullNameOf(KClass<?> type) {
        String name = cache.get(type);
        // A miss computes the name and stores it. Concurrent misses for one class just store the
        // same string.
        return name != null ? name : TypeNames.computeFullName(type);
    }

    private static final String computeFullName(KClass<?> type) {
        String name = JvmClassMappingKt.getJavaClass(type).getName();
        cache.put(type, name);
        return name;
    }
}
