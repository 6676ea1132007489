// Stand-in for a loader's Mixin service: starts the real Mixin runtime, adds the configs the loader's metadata lists and transforms each game and mod class.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.LoggerAdapterConsole;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

public final class HostMixins extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider, IGlobalPropertyService {
    // Where each loader lists its mixin configs.
    private static final List<String> METADATA = List.of("fabric.mod.json", "META-INF/neoforge.mods.toml", "META-INF/MANIFEST.MF");
    /**
     * The metadata is searched as text rather than parsed as a loader would. Every .json name
     * inside a mixins list, a [[mixins]] config line or a MixinConfigs header is taken. For
     * example, "mixins": ["a.mixins.json", {"config": "b.mixins.json", "environment": "client"}]
     * yields both names, and the environment entry is ignored.
     */
    private static final Pattern LISTS = Pattern.compile("\"mixins\"\\s*:\\s*\\[[^]]*]|\\[\\[mixins]]\\s*config\\s*=\\s*\"[^\"]*\"|MixinConfigs:.*");
    private static final Pattern NAME = Pattern.compile("[\\w.-]+\\.json");
    private static final Set<String> ADDED = new HashSet<>();
    private static final Map<IPropertyKey, Object> PROPERTIES = new HashMap<>();
    private static IMixinTransformerFactory factory;
    private static IMixinTransformer transformer;

    // The session's class transformer: Mixin first, then next. Mixin starts with the first session (it lives once per JVM).
    static synchronized BiFunction<String, byte[], byte[]> transformer(Path resources, BiFunction<String, byte[], byte[]> next) throws Exception {
        if (transformer == null) {
            System.setProperty("mixin.service", HostMixins.class.getName());
            MixinBootstrap.init();
        }
        for (String file : METADATA) {
            Path meta = resources.resolve(file);
            if (!Files.isRegularFile(meta)) continue;
            Matcher lists = LISTS.matcher(Files.readString(meta));
            while (lists.find()) {
                Matcher names = NAME.matcher(lists.group());
                while (names.find()) if (ADDED.add(names.group())) Mixins.addConfiguration(names.group());
            }
        }
        if (transformer == null) {
            // The phases are package-private; without reaching DEFAULT no config is selected and nothing is applied.
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            // The side is always CLIENT here. A loader sets the side it actually runs on, so
            // mixins listed only for the dedicated server are never applied.
            MixinEnvironment.getCurrentEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            transformer = factory.createTransformer();
        }
        return (name, bytes) -> next.apply(name, transformer.transformClassBytes(name, name, bytes));
    }

    @Override public String getName() { return "NeroFactions console host"; }

    @Override public boolean isValid() { return true; }

    @Override public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory offered) factory = offered;
        super.offer(internal);
    }

    @Override protected ILogger createLogger(String name) { return new LoggerAdapterConsole(name); }

    @Override public IClassProvider getClassProvider() { return this; }

    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }

    /**
     * Unlike a loader's service, this one gives no transformer provider, class tracker or audit
     * trail: all three are null.
     */
    @Override public ITransformerProvider getTransformerProvider() { return null; }

    @Override public IClassTracker getClassTracker() { return null; }

    @Override public IMixinAuditTrail getAuditTrail() { return null; }

    @Override public Collection<String> getPlatformAgents() { return List.of(); }

    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }

    @Override public InputStream getResourceAsStream(String name) { return HostMixins.class.getClassLoader().getResourceAsStream(name); }

    @Override public URL[] getClassPath() { return new URL[0]; }

    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }

    @Override public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, HostMixins.class.getClassLoader());
    }

    @Override public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException { return findClass(name, initialize); }

    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true, 0); }

    /**
     * The runTransformers flag is dropped and true is always passed on. A loader's service can
     * instead return the class as its transformers left it.
     */
    @Override public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException { return getClassNode(name, true, 0); }

    /**
     * Both runTransformers and flags-driven loading state are ignored beyond the ClassReader
     * flags. The bytes always come unchanged from the .class resource, and a missing resource
     * throws ClassNotFoundException.
     */
    @Override public ClassNode getClassNode(String name, boolean runTransformers, int flags) throws ClassNotFoundException, IOException {
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, flags);
            return node;
        }
    }

    // Mixin's global properties: a plain map.
    private record Key(String name) implements IPropertyKey {}

    @Override public IPropertyKey resolveKey(String name) { return new Key(name); }

    @Override @SuppressWarnings("unchecked") public <T> T getProperty(IPropertyKey key) { return (T) PROPERTIES.get(key); }

    @Override public void setProperty(IPropertyKey key, Object value) { PROPERTIES.put(key, value); }

    @Override @SuppressWarnings("unchecked") public <T> T getProperty(IPropertyKey key, T fallback) { return (T) PROPERTIES.getOrDefault(key, fallback); }

    @Override public String getPropertyString(IPropertyKey key, String fallback) {
        Object value = PROPERTIES.getOrDefault(key, fallback);
        return value == null ? null : value.toString();
    }
}
