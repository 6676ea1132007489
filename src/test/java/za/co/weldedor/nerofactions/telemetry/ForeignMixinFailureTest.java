/*
 * Builds Sentry events by hand and checks ForeignMixinFailure.matches, which picks out mixin
 * failures owned only by other mods. The first test sets the exception type and messages on the
 * event's exception list. The second gives the event a throwable and an empty list, so any match
 * there must come from walking the throwable's cause chain.
 */
package za.co.weldedor.nerofactions.telemetry;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.sentry.SentryEvent;
import io.sentry.protocol.SentryException;

import java.util.List;

import org.junit.jupiter.api.Test;

class ForeignMixinFailureTest {
    private static SentryEvent event(String type, String... messages) {
        SentryEvent event = new SentryEvent();
        // One SentryException per message, all sharing the given type.
        event.setExceptions(java.util.Arrays.stream(messages).map(message -> {
            SentryException ex = new SentryException();
            ex.setType(type);
            ex.setValue(message);
            return ex;
        }).toList());
        return event;
    }

    private static final String MIXIN_ERROR = "org.spongepowered.asm.mixin.transformer.throwables.MixinTransformerError";

    @Test
    void dropsOnlyMixinFailuresThatNameForeignOwnersAlone() {
        assertTrue(ForeignMixinFailure.matches(event(MIXIN_ERROR, "Mixin [other.mixins.json:Foo] from mod othermod failed")));
        // A second message naming NeroFactions as an owner stops the match, even though the first
        // names another mod.
        assertFalse(ForeignMixinFailure.matches(event(MIXIN_ERROR, "Mixin from mod othermod", "from mod NeroFactions] apply")));
        // A mixin error that names no owner is not matched.
        assertFalse(ForeignMixinFailure.matches(event(MIXIN_ERROR, "no owner here")));
        // An owner named on a non-mixin exception type is not matched.
        assertFalse(ForeignMixinFailure.matches(event("java.lang.IllegalStateException", "from mod othermod ")));
    }

    @Test
    void walksTheThrowableCauseChain() {
        SentryEvent event = new SentryEvent(new RuntimeException("wrapper",
                new org.spongepowered.asm.mixin.throwables.MixinApplyError("applying other.mixins.json failed")));
        event.setExceptions(List.of());
        assertTrue(ForeignMixinFailure.matches(event));
        SentryEvent ours = new SentryEvent(new org.spongepowered.asm.mixin.throwables.MixinApplyError(
                "nerofactions.mixins.json failed"));
        assertFalse(ForeignMixinFailure.matches(ours));
    }
}
