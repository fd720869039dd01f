/*
 * Checks that GuiceClassifier, built from an injector and a list of types, files each instance
 * under every listed type it matches, including a generic type passed as a reflect Type and read
 * back by TypeToken.
 */
package io.alrivel.game.util.guice;

import com.google.common.reflect.TypeToken;
import com.google.inject.Injector;
import io.alrivel.game.util.guice.GuicesTest.Box;
import io.alrivel.game.util.guice.GuicesTest.FirstHandler;
import io.alrivel.game.util.guice.GuicesTest.Handler;
import io.alrivel.game.util.guice.GuicesTest.SecondHandler;
import io.alrivel.game.util.guice.GuicesTest.Unscoped;
import org.junit.jupiter.api.Test;

import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class GuiceClassifierTest {

    @Test
    void classifiesEachInstanceUnderEveryMatchingType() {
        Injector injector = GuicesTest.handlers();
        TypeToken<Box<Integer>> integerBox = new TypeToken<>() {};
        GuiceClassifier classifier = GuiceClassifier.of(injector,
                Handler.class, FirstHandler.class, Unscoped.class, integerBox.getType());
        // The binding is a singleton, so this is the same instance the classifier holds.
        FirstHandler first = injector.getInstance(FirstHandler.class);

        assertEquals(Set.of(first, injector.getInstance(SecondHandler.class)), classifier.get(Handler.class));
        assertEquals(Set.of(first), classifier.get(FirstHandler.class));
        assertEquals(Set.of(injector.getInstance(GuicesTest.IntegerBox.class)), classifier.get(integerBox));
        // Unscoped is listed but not bound, and SecondHandler is bound but not listed; both give
        // an empty set, not null or an error.
        assertEquals(Set.of(), classifier.get(Unscoped.class));
        assertEquals(Set.of(), classifier.get(SecondHandler.class));

        String text = classifier.toString();
        // toString shows each type with its instance count and leaves out types with no instances.
        assertTrue(text.contains(Handler.class.getTypeName() + "=2"), text);
        assertTrue(text.contains(FirstHandler.class.getTypeName() + "=1"), text);
        assertFalse(text.contains(Unscoped.class.getTypeName()), text);
    }
}
