/*
 * Tests Guices against handler and generic box singletons built by handlers(), plus an unscoped
 * binding from unscoped(). They check that createInjector uses the production stage, builds
 * singletons eagerly and refuses unscoped bindings. They also check that checkAllSingleton and
 * forEach cover both child and parent injectors. Finally, filter must drop @GuiceFilterSkipMe
 * types and whatever the predicate matches, and tell generic types apart through TypeToken.
 */
package io.alrivel.game.util.guice;

import com.google.common.reflect.TypeToken;
import com.google.inject.AbstractModule;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.Singleton;
import com.google.inject.Stage;
import com.google.inject.TypeLiteral;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.*;

class GuicesTest {

    public interface Handler {
    }

    @Singleton
    public static class FirstHandler implements Handler {
        /**
         * Counts constructor runs across every test in the JVM, so tests compare against a value
         * read beforehand instead of zero.
         */
        static final AtomicInteger CREATED = new AtomicInteger();

        public FirstHandler() {
            CREATED.incrementAndGet();
        }
    }

    @Singleton
    public static class SecondHandler implements Handler {
    }

    @Singleton
    @GuiceFilterSkipMe
    public static class SkippedHandler implements Handler {
    }

    public static class Unscoped {
    }

    public interface Box<T> {
    }

    @Singleton
    public static class StringBox implements Box<String> {
    }

    @Singleton
    public static class IntegerBox implements Box<Integer> {
    }

    /**
     * Shared fixture: SkippedHandler is bound but marked to be skipped by filter, and the Box
     * bindings use TypeLiteral so their type arguments stay in the keys.
     */
    static Injector handlers() {
        return Guices.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                bind(FirstHandler.class);
                bind(SecondHandler.class);
                bind(SkippedHandler.class);
                bind(new TypeLiteral<Box<String>>() {}).to(StringBox.class);
                bind(new TypeLiteral<Box<Integer>>() {}).to(IntegerBox.class);
            }
        });
    }

    /**
     * Returned as a module, not an injector, so a test can install it in a child injector or pass
     * it to createInjector to make creation fail.
     */
    static AbstractModule unscoped() {
        return new AbstractModule() {
            @Override
            protected void configure() {
                bind(Unscoped.class);
            }
        };
    }

    @Test
    void createInjectorBuildsProductionSingletonsAndRefusesOthers() {
        int before = FirstHandler.CREATED.get();
        Injector injector = handlers();
        assertEquals(Stage.PRODUCTION, injector.getInstance(Stage.class));
        // The count rises during createInjector, before any getInstance, so the singleton is built
        // eagerly; the next lookup leaves it unchanged because the same instance is reused.
        assertEquals(before + 1, FirstHandler.CREATED.get());
        injector.getInstance(FirstHandler.class);
        assertEquals(before + 1, FirstHandler.CREATED.get());

        RuntimeException e = assertThrows(RuntimeException.class, () -> Guices.createInjector(unscoped()));
        // The failure message must name the offending key.
        assertTrue(e.getMessage().contains(Key.get(Unscoped.class).toString()), e.getMessage());
    }

    @Test
    void checkAllSingletonChecksChildAndParent() {
        Injector parent = handlers();
        // An explicit in(Singleton.class) scope passes even though Unscoped has no annotation.
        Guices.checkAllSingleton(parent.createChildInjector(new AbstractModule() {
            @Override
            protected void configure() {
                bind(Unscoped.class).in(Singleton.class);
            }
        }));
        Injector child = parent.createChildInjector(unscoped());
        // The parent is fine, but the child's unscoped binding makes the check throw.
        assertThrows(RuntimeException.class, () -> Guices.checkAllSingleton(child));
    }

    @Test
    void forEachVisitsChildThenAncestors() {
        Injector parent = handlers();
        Injector child = parent.createChildInjector(unscoped());
        List<Key<?>> keys = new ArrayList<>();
        Guices.forEach(child, (key, binding) -> keys.add(key));
        // Child bindings come first: Unscoped from the child must precede FirstHandler from the
        // parent.
        int unscoped = keys.indexOf(Key.get(Unscoped.class));
        int first = keys.indexOf(Key.get(FirstHandler.class));
        assertTrue(unscoped >= 0 && first > unscoped, keys.toString());
        // Each injector has its own Injector binding, so visiting both yields that key twice.
        assertEquals(2, keys.stream().filter(Key.get(Injector.class)::equals).count());
    }

    @Test
    void filterByClassSkipsMarkedTypesAndRemoves() {
        Injector injector = handlers();
        FirstHandler first = injector.getInstance(FirstHandler.class);
        SecondHandler second = injector.getInstance(SecondHandler.class);
        assertEquals(Set.of(first, second), Guices.filter(injector, Handler.class));
        // The predicate picks instances to remove, so matching first leaves only second.
        assertEquals(Set.of(second), Guices.filter(injector, Handler.class, h -> h == first));
        // Unscoped is not bound in this injector, so both overloads return an empty set.
        assertEquals(Set.of(), Guices.filter(injector, Unscoped.class));
        assertEquals(Set.of(), Guices.filter(injector, Unscoped.class, u -> true));
    }

    @Test
    void filterByTypeTokenTellsGenericTypesApart() {
        Injector injector = handlers();
        assertEquals(Set.of(injector.getInstance(StringBox.class)),
                Guices.filter(injector, new TypeToken<Box<String>>() {}));
        // Box<Integer> alone would match IntegerBox; the predicate b -> true removes it, leaving
        // an empty set.
        assertEquals(Set.of(), Guices.filter(injector, new TypeToken<Box<Integer>>() {}, b -> true));
    }
}
