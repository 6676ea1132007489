// Stand-in for another mod calling this one: `api Class.method ARG...` calls a public static method, filling server parameters itself and converting the words to the other parameters.
package standin;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

final class ApiCall {
    // Where a short class name is looked for: the mod's public entry points, then the core's.
    private static final List<String> PACKAGES = List.of("za.co.weldedor.nerofactions.api.", "za.co.weldedor.nerofactions.reputation.",
            "za.co.weldedor.nerofactions.integration.", "za.co.weldedor.nerofactions.content.", "za.co.weldedor.nerofactions.contracts.", "za.co.weldedor.nerofactions.membership.", "za.co.weldedor.nerofactions.content.faction.spaceguild.",
            "za.co.weldedor.nerofactions.content.faction.corporation.", "za.co.weldedor.nerolandcore.reputation.",
            "za.co.weldedor.nerolandcore.economy.", "za.co.weldedor.nerolandcore.progression.", "za.co.weldedor.nerospace.api.", "za.co.weldedor.neroeconomy.api.", "");

    private ApiCall() {}

    // Words become: a player name for UUID or ServerPlayer, an id for Identifier or a dimension key, a number, true/false, an enum constant, or text.
    static void run(HostSession host, String[] w) throws Exception {
        HostSession.need(w, 2, "api Class.method [ARG...], e.g. api NeroFactionsApi.standing Alice nerofactions:miner_union");
        int dot = w[1].lastIndexOf('.');
        if (dot < 0) throw new HostSession.Usage("usage: api Class.method [ARG...]");
        Class<?> type = find(w[1].substring(0, dot));
        List<String> args = Arrays.asList(w).subList(2, w.length);
        Method method = Arrays.stream(type.getMethods())
                .filter(m -> Modifier.isStatic(m.getModifiers()) && m.getName().equals(w[1].substring(dot + 1)))
                .filter(m -> Arrays.stream(m.getParameterTypes()).filter(p -> p != MinecraftServer.class).count() == args.size())
                .findFirst().orElseThrow(() -> new HostSession.Usage("no public static " + w[1] + " taking " + args.size() + " argument(s)"));
        Object[] values = new Object[method.getParameterCount()];
        int next = 0;
        for (int i = 0; i < values.length; i++) {
            Class<?> p = method.getParameterTypes()[i];
            values[i] = p == MinecraftServer.class ? host.server() : convert(host, p, args.get(next++));
        }
        Object result;
        try {
            result = method.invoke(null, values);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause() instanceof Exception cause ? cause : e;
        }
        host.print("[api] " + w[1] + " -> " + (method.getReturnType() == void.class ? "done" : result));
    }

    private static Class<?> find(String name) throws ClassNotFoundException {
        for (String pkg : PACKAGES) {
            try {
                return Class.forName(pkg + name, true, ApiCall.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        throw new ClassNotFoundException(name);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(HostSession host, Class<?> type, String word) {
        if (type == UUID.class) return HostSession.uuid(word);
        if (type == ServerPlayer.class) return host.player(word);
        if (type == Identifier.class) return Identifier.parse(word);
        // The only keys these calls take are dimensions (e.g. minecraft:overworld).
        if (type == ResourceKey.class) return new ResourceKey<>(Level.OVERWORLD.registry(), Identifier.parse(word));
        if (type == int.class || type == Integer.class) return Integer.parseInt(word);
        if (type == long.class || type == Long.class) return Long.parseLong(word);
        if (type == double.class || type == Double.class) return Double.parseDouble(word);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(word);
        if (type.isEnum()) return Enum.valueOf((Class<Enum>) type, word.toUpperCase(java.util.Locale.ROOT));
        if (type == String.class) return word;
        // A player's account of another mod (e.g. the economy sibling's Account.player(UUID)).
        try {
            return type.getMethod("player", UUID.class).invoke(null, HostSession.uuid(word));
        } catch (ReflectiveOperationException e) {
            throw new HostSession.Usage("cannot make a " + type.getSimpleName() + " from " + word);
        }
    }
}
