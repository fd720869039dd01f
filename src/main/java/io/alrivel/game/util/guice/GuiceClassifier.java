/*
 * Sorts the instances behind an injector's bindings into sets, one set per requested supertype, so
 * callers can fetch every instance of a type at once. of builds the whole map in one pass and
 * creates each matching instance through its provider; the get methods only read the map.
 */
package io.alrivel.game.util.guice;

import com.google.common.base.MoreObjects;
import com.google.common.collect.Sets;
import com.google.common.reflect.TypeToken;
import com.google.inject.Injector;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 给定Injector，遍历其所有绑定关系，把所有类型进行分类，方便后续直接根据类型获取实例列表。
 */
public class GuiceClassifier {

    /**
     * 类型 => 实例集合
     */
    private final Map<Type, Set> map;

    public static GuiceClassifier of(Injector injector, Type... types) {
        Map<Type, Set> byType = new HashMap<>();

        // Bindings of this injector and of every parent are visited; a binding whose type matches
        // several requested types is added to each of their sets.
        Guices.forEach(injector, (key, binding) -> {
            TypeToken<?> keyTypeToken = TypeToken.of(key.getTypeLiteral().getType());
            for (Type type : types) {
                if (keyTypeToken.isSubtypeOf(type)) {
                    // 检查注解
                    if (keyTypeToken.getRawType().isAnnotationPresent(GuiceFilterSkipMe.class)) {
                        continue;
                    }
                    // Hash sets drop equal instances, so one singleton bound under two keys is
                    // stored once.
                    Set set = byType.computeIfAbsent(type, (t) -> Sets.newHashSet());
                    set.add(binding.getProvider().get());
                }
            }
        });

        return new GuiceClassifier(byType);
    }

    private GuiceClassifier(Map<Type, Set> map) {
        this.map = map;
    }

    public <T> Set<T> get(Class<T> cls) {
        return getByType(cls);
    }

    public <T> Set<T> get(TypeToken<T> typeToken) {
        return getByType(typeToken.getType());
    }

    private <T> Set<T> getByType(Type type) {
        // The type must equal one given to of; the stored set itself is returned, so caller edits
        // change it, and any other type gives an empty set.
        Set<T> result = map.get(type);
        if (result == null) {
            result = Collections.emptySet();
        }
        return result;
    }

    @Override
    public String toString() {
        MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(GuiceClassifier.class);
        map.forEach((t, s) -> {
            helper.add(t.getTypeName(), s.size());
        });
        return helper.toString();
    }
}
