// Stand-in for the passing of real time in the console host: the wall clock the game and the mod read, which `wait` moves forward.
package standin;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Handle;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public final class HostClock {
    private static volatile long offset;

    private HostClock() {}

    // What game and mod classes get for System.currentTimeMillis().
    public static long currentTimeMillis() { return System.currentTimeMillis() + offset; }

    static void advance(long millis) { offset += millis; }

    // The class loader's transformer: routes System.currentTimeMillis() calls to this clock.
    static byte[] transform(String name, byte[] bytes) {
        if (name.equals(HostClock.class.getName()) || !new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1).contains("currentTimeMillis"))
            return bytes;
        ClassWriter writer = new ClassWriter(0);
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9, writer) {
            @Override
            public MethodVisitor visitMethod(int access, String method, String descriptor, String signature, String[] exceptions) {
                return new MethodVisitor(Opcodes.ASM9, super.visitMethod(access, method, descriptor, signature, exceptions)) {
                    @Override
                    public void visitMethodInsn(int opcode, String owner, String called, String desc, boolean isInterface) {
                        boolean clock = opcode == Opcodes.INVOKESTATIC && owner.equals("java/lang/System") && called.equals("currentTimeMillis");
                        super.visitMethodInsn(opcode, clock ? "standin/HostClock" : owner, called, desc, isInterface);
                    }

                    // Method references (System::currentTimeMillis) are handles in the lambda bootstrap's arguments.
                    @Override
                    public void visitInvokeDynamicInsn(String called, String desc, Handle bootstrap, Object... args) {
                        for (int i = 0; i < args.length; i++)
                            if (args[i] instanceof Handle h && h.getOwner().equals("java/lang/System") && h.getName().equals("currentTimeMillis"))
                                args[i] = new Handle(h.getTag(), "standin/HostClock", h.getName(), h.getDesc(), false);
                        super.visitInvokeDynamicInsn(called, desc, bootstrap, args);
                    }
                };
            }
        }, 0);
        return writer.toByteArray();
    }
}
