// Stand-in for Minecraft's Resource: one data file's bytes and the pack it came from.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class Resource {
    private final String sourcePackId;
    private final byte[] content;

    public Resource(String sourcePackId, byte[] content) {
        this.sourcePackId = sourcePackId;
        this.content = content;
    }

    public String sourcePackId() { return sourcePackId; }

    public InputStream open() { return new ByteArrayInputStream(content); }

    public BufferedReader openAsReader() { return new BufferedReader(new InputStreamReader(open(), StandardCharsets.UTF_8)); }
}
