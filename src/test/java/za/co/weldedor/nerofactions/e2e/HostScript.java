/*
 * Runs the console host in the test's own process against a text script and checks what it
 * printed. The job tests call expect, passing options from world for settings or --datapack for
 * folders filled by write. Output is collected in an in-memory UTF-8 buffer. A non-zero exit code
 * or a thrown exception fails the test with the whole output attached.
 */
package za.co.weldedor.nerofactions.e2e;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import standin.ConsoleHost;

/**
 * Runs the console host in-process on a script, as {@code ./host OPTIONS < script} does (the Fabric
 * start by default), and checks what it printed.
 */
final class HostScript {
    private HostScript() {
    }

    /** Runs {@code script}, then checks the fragments appear in this order; returns the output. */
    static String expect(List<String> options, String script, String... fragments) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush is on, and the stream closes before the buffer is read, so all printed text is
        // present when the fragments are searched.
        try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            int code = ConsoleHost.run(options, new BufferedReader(new StringReader(script)), out);
            // The message is the full output, so a failing exit code shows what the host printed.
            assertEquals(0, code, bytes.toString(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Exceptions from the host become an AssertionError carrying the output so far. The
            // AssertionError from assertEquals is not an Exception, so it passes through
            // unchanged.
            throw new AssertionError(bytes.toString(StandardCharsets.UTF_8), e);
        }
        String output = bytes.toString(StandardCharsets.UTF_8);
        int from = 0;
        for (String fragment : fragments) {
            // Each search starts just past the previous match, so fragments must appear in the
            // given order without overlapping, with any text allowed between them. For example,
            // two equal fragments need two separate occurrences.
            int at = output.indexOf(fragment, from);
            if (at < 0) fail("Expected after position " + from + ": " + fragment + "\n--- output ---\n" + output);
            from = at + fragment.length();
        }
        return output;
    }

    /**
     * Runs with no options, so the host uses its default start.
     */
    static String expect(String script, String... fragments) {
        return expect(List.of(), script, fragments);
    }

    /** Writes {@code text} to {@code dir/path}, making the folders. */
    static Path write(Path dir, String path, String text) {
        try {
            Path file = dir.resolve(path);
            Files.createDirectories(file.getParent());
            return Files.writeString(file, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A world folder whose settings file holds {@code settings}. */
    static List<String> world(Path dir, String settings) {
        // The settings go into dir, and dir becomes the --world folder. Files written later into
        // the same dir therefore share that world.
        write(dir, "config/nerofactions.properties", settings);
        return List.of("--world", dir.toString());
    }
}
