// Stand-in for Minecraft's Resource: one data file's bytes.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public record Resource(byte[] content) {
    public BufferedReader openAsReader() { return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(content), StandardCharsets.UTF_8)); }
}
