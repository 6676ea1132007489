package za.co.weldedor.nerofactions.e2e;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.ConsoleHost;

/** Runs the console host in-process on a script, as `./host OPTIONS < script` would, and checks what it printed. */
final class HostScript {
    private HostScript() {
    }

    /** The host's output for {@code script} (one action a line), started with {@code options}. */
    static String run(String script, String... options) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            int code = ConsoleHost.run(List.of(options), new BufferedReader(new StringReader(script)), out);
            assertEquals(0, code, bytes.toString(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(bytes.toString(StandardCharsets.UTF_8), e);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** Each expected fragment appears in the output, in this order; the output is shown on failure. */
    static void assertPrinted(String output, String... expected) {
        int from = 0;
        for (String fragment : expected) {
            int at = output.indexOf(fragment, from);
            if (at < 0) fail("Expected, after position " + from + ": " + fragment + "\n--- output ---\n" + output);
            from = at + fragment.length();
        }
    }

    /** None of the fragments appears anywhere in the output. */
    static void assertNotPrinted(String output, String... unexpected) {
        for (String fragment : unexpected)
            if (output.contains(fragment)) fail("Not expected: " + fragment + "\n--- output ---\n" + output);
    }
}
