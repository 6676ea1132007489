// Stand-in for a mod loader's game class loader: loads the game, the stand-ins and the mod child-first from the build's class folder and the chosen loader's resource folder.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

// Classes found in the game folders load here, so each session gets its own copy of the mod and
// its static state; the JDK, the libraries (jars) and the host's boot classes come from the parent.
// transformer is the hook a class transformer (e.g. Mixin) plugs into: it gets the class
// name and bytes of every game and mod class before definition.
final class HostClassLoader extends URLClassLoader {
    // Loaded by the parent: what the boot side and the session share.
    private static final Set<String> BOOT = Set.of(ConsoleHost.class.getName(), HostClassLoader.class.getName(), HostClassLoader.Transformer.class.getName());
    private final Transformer transformer;

    interface Transformer { byte[] transform(String name, byte[] bytes); }

    HostClassLoader(URL[] gameFolders, ClassLoader parent, Transformer transformer) {
        super(gameFolders, parent);
        this.transformer = transformer;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null && !BOOT.contains(name) && !name.startsWith("java.")) {
                URL resource = findResource(name.replace('.', '/') + ".class");
                if (resource != null) loaded = define(name, resource);
            }
            if (loaded == null) return super.loadClass(name, resolve);
            if (resolve) resolveClass(loaded);
            return loaded;
        }
    }

    private Class<?> define(String name, URL resource) throws ClassNotFoundException {
        try (InputStream in = resource.openStream()) {
            byte[] bytes = in.readAllBytes();
            if (transformer != null) bytes = transformer.transform(name, bytes);
            return defineClass(name, bytes, 0, bytes.length);
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    // Resources from the game folders first, so the chosen loader's metadata wins.
    @Override
    public URL getResource(String name) {
        URL own = findResource(name);
        return own != null ? own : super.getResource(name);
    }

    // The game folders' copies, then the libraries' (jars); the parent's own folders (build or test output) are not the game's.
    @Override
    public Enumeration<URL> getResources(String name) throws IOException {
        Set<URL> all = new LinkedHashSet<>(Collections.list(findResources(name)));
        for (URL url : Collections.list(getParent().getResources(name))) if (url.getProtocol().equals("jar")) all.add(url);
        return Collections.enumeration(all);
    }
}
