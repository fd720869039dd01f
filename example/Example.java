/*
 * Builds an injector over three handler singletons and two generic codec bindings, then prints
 * what Guices.filter and GuiceClassifier pick out of it. Handlers are queried by class, then by
 * class with a predicate, and codecs by a TypeToken that keeps its type argument. A second
 * injector binds an unscoped class, and the exception thrown by Guices.createInjector is caught
 * and printed.
 */
import com.google.common.reflect.TypeToken;
import com.google.inject.AbstractModule;
import com.google.inject.Injector;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import io.alrivel.game.util.guice.GuiceClassifier;
import io.alrivel.game.util.guice.GuiceFilterSkipMe;
import io.alrivel.game.util.guice.Guices;

/**
 * The library's example: handlers found through an injector built by Guices.createInjector.
 */
public class Example {

    public interface Handler {
    }

    @Singleton
    public static class LoginHandler implements Handler {
    }

    @Singleton
    public static class ChatHandler implements Handler {
    }

    @Singleton
    @GuiceFilterSkipMe
    public static class DebugHandler implements Handler {
    }

    public interface Codec<T> {
    }

    @Singleton
    public static class StringCodec implements Codec<String> {
    }

    @Singleton
    public static class IntegerCodec implements Codec<Integer> {
    }

    /**
     * Has no scope annotation; binding it in the last injector makes creation fail.
     */
    public static class NotSingleton {
    }

    public static void main(String[] args) {
        Injector injector = Guices.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                bind(LoginHandler.class);
                bind(ChatHandler.class);
                bind(DebugHandler.class);
                // The anonymous TypeLiteral subclass keeps the type argument, so Codec<String> and
                // Codec<Integer> are separate keys.
                bind(new TypeLiteral<Codec<String>>() {}).to(StringCodec.class);
                bind(new TypeLiteral<Codec<Integer>>() {}).to(IntegerCodec.class);
            }
        });

        System.out.println("handlers: " + Guices.filter(injector, Handler.class));
        // The predicate picks instances to drop, so ChatHandler is left out.
        System.out.println("handlers but chat: "
                + Guices.filter(injector, Handler.class, h -> h instanceof ChatHandler));
        System.out.println("string codecs: " + Guices.filter(injector, new TypeToken<Codec<String>>() {}));

        GuiceClassifier classifier = GuiceClassifier.of(injector, Handler.class, Codec.class);
        System.out.println("codecs: " + classifier.get(Codec.class));
        System.out.println("classifier: " + classifier);

        // Only RuntimeException is caught, so the program keeps going after the refusal.
        try {
            Guices.createInjector(new AbstractModule() {
                @Override
                protected void configure() {
                    bind(NotSingleton.class);
                }
            });
        } catch (RuntimeException e) {
            System.out.println("refused: " + e);
        }
    }
}
