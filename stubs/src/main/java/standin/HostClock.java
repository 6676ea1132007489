// Stand-in for the passing of real time in the console host: the wall clock the game and the mod read, which `wait` moves forward.
package standin;

import java.nio.charset.StandardCharsets;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Handle;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

public final class HostClock {
    /**
     * The sum of every wait, added to the real time: unlike System.currentTimeMillis, the clock
     * read here jumps forward while no tick runs, e.g. wait 2h adds 7 200 000.
     */
    private static volatile long offset;

    // What game and mod classes get for System.currentTimeMillis().
    public static long currentTimeMillis() { return System.currentTimeMillis() + offset; }

    static void advance(long millis) { offset += millis; }

    // The class loader's transformer: routes System.currentTimeMillis() calls, and method references to it, to this clock.
    static byte[] transform(String name, byte[] bytes) {
        if (name.equals(HostClock.class.getName()) || !new String(bytes, StandardCharsets.ISO_8859_1).contains("currentTimeMillis")) return bytes;
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        for (MethodNode method : node.methods)
            for (AbstractInsnNode insn : method.instructions) {
                if (insn instanceof MethodInsnNode call && clock(call.owner, call.name)) call.owner = "standin/HostClock";
                if (insn instanceof InvokeDynamicInsnNode indy)
                    for (int i = 0; i < indy.bsmArgs.length; i++)
                        if (indy.bsmArgs[i] instanceof Handle h && clock(h.getOwner(), h.getName()))
                            indy.bsmArgs[i] = new Handle(h.getTag(), "standin/HostClock", h.getName(), h.getDesc(), false);
            }
        ClassWriter writer = new ClassWriter(0);
        node.accept(writer);
        return writer.toByteArray();
    }

    private static boolean clock(String owner, String method) { return owner.equals("java/lang/System") && method.equals("currentTimeMillis"); }
}
