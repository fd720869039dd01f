/*
 * Builds production-stage injectors, checks that each binding hands out one shared instance, and
 * collects the instances of a type across an injector and its parents. createInjector runs the
 * check right after creation. The filter methods build a throwaway GuiceClassifier for a single
 * type and can prune its result.
 */
package io.alrivel.game.util.guice;

import com.google.common.reflect.TypeToken;
import com.google.inject.Binding;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.Stage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.logging.Logger;

/**
 * Guice相关
 */
public class Guices {

    /**
     * 创建Guice Injector
     */
    public static Injector createInjector(com.google.inject.Module... modules) {
        List<com.google.inject.Module> allModules = new ArrayList<>();
        // GuiceModule is always installed ahead of the caller's modules.
        allModules.add(new GuiceModule());
        allModules.addAll(Arrays.asList(modules));
        Injector injector = Guice.createInjector(Stage.PRODUCTION, allModules);
        // The check instantiates every binding, so creation throws if a provider fails or returns
        // a new object on each call.
        checkAllSingleton(injector);
        return injector;
    }

    /**
     * 遍历所有bindings，确保都是Single。
     */
    public static void checkAllSingleton(Injector injector) {
        forEach(injector, (key, binding) -> {
            Class<?> cls = key.getTypeLiteral().getRawType();
            if (cls.equals(Logger.class)) {
                // 跳过Logger
                return;
            }
            // Two provider calls compared by identity: different objects mean the binding is not a
            // singleton. Logger keys never reach this test.
            Object o1 = binding.getProvider().get();
            Object o2 = binding.getProvider().get();
            if (o1 != o2) {
                throw new RuntimeException("Guice创建的对象不是单例！key: " + key + ", Binding: " + binding);
            }
        });
    }

    /**
     * 遍历所有bindings
     */
    public static void forEach(Injector injector, BiConsumer<Key<?>, Binding<?>> consumer) {
        // Visits the given injector's bindings first, then each ancestor's, until getParent
        // returns null.
        while (injector != null) {
            injector.getBindings().forEach(consumer);
            injector = injector.getParent();
        }
    }

    public static <T> Set<T> filter(Injector injector, Class<T> cls) {
        return filter(injector, cls, null);
    }

    /**
     * @param removeIf 过滤方法，返回true表示结果中删除，为null表示无需过滤。
     */
    public static <T> Set<T> filter(Injector injector, Class<T> cls, Predicate<? super T> removeIf) {
        // The classifier is built for this type alone, so the set belongs to no one else and
        // removeIf changes nothing shared. With no match, the result is the empty set.
        Set<T> result = GuiceClassifier.of(injector, cls).get(cls);
        if (removeIf != null) {
            result.removeIf(removeIf);
        }
        return result;
    }

    public static <T> Set<T> filter(Injector injector, TypeToken<T> typeToken) {
        return filter(injector, typeToken, null);
    }

    public static <T> Set<T> filter(Injector injector, TypeToken<T> typeToken, Predicate<? super T> removeIf) {
        // Matches the full generic type, e.g. a TypeToken for List<String> rather than the raw
        // List.
        Set<T> result = GuiceClassifier.of(injector, typeToken.getType()).get(typeToken);
        if (removeIf != null) {
            result.removeIf(removeIf);
        }
        return result;
    }

}
