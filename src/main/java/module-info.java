/**
 * Exports this package and passes Guice and Guava on to its readers.
 */
module io.alrivel.game.util.guice {
    requires transitive com.google.guice;
    requires transitive com.google.common;
    requires java.logging;

    exports io.alrivel.game.util.guice;
}
