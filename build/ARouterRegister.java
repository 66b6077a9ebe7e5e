/*
 * Rewrites the compiled LogisticsCenter in a classes folder so that loadRouterMap registers the
 * generated route classes found beside it. main lists the routes package, keeps the Root,
 * Providers and Interceptors files, turns them into sorted dotted names, and then passes the class
 * through ASM.
 */
import java.nio.file.*;
import java.util.*;
import org.objectweb.asm.*;

/**
 * Build step (process-classes), as ARouter's auto-register plugin does in an app's build: the route
 * tables that arouter-compiler wrote (com.alibaba.android.arouter.routes.ARouter$$Root$$*, $$Providers$$*,
 * $$Interceptors$$*) are registered in LogisticsCenter.loadRouterMap(), so ARouter.init loads them
 * without scanning dex files. usage: java -cp asm.jar ARouterRegister.java CLASSES_DIR
 */
public class ARouterRegister {
    static final String CENTER = "com/alibaba/android/arouter/core/LogisticsCenter";

    public static void main(String[] args) throws Exception {
        Path classes = Paths.get(args[0]);
        Path routes = classes.resolve("com/alibaba/android/arouter/routes");
        Path center = classes.resolve(CENTER + ".class");
        List<String> names = new ArrayList<>();
        if (Files.isDirectory(routes)) {
            try (var files = Files.list(routes)) {
                for (Path p : (Iterable<Path>) files::iterator) {
                    String n = p.getFileName().toString();
                    // For example "ARouter$$Root$$app.class" matches, but a name with a further
                    // "$" does not, because of [^$]+.
                    if (n.matches("ARouter\\$\\$(Root|Providers|Interceptors)\\$\\$[^$]+\\.class")) {
                        // Cuts the 6-character ".class" ending, which leaves
                        // com.alibaba.android.arouter.routes.ARouter$$Root$$app.
                        names.add("com.alibaba.android.arouter.routes." + n.substring(0, n.length() - 6));
                    }
                }
            }
        }
        // Fixes the registration order, since Files.list gives no order.
        Collections.sort(names);
        ClassReader reader = new ClassReader(Files.readAllBytes(center));
        // COMPUTE_MAXS recomputes the stack size that the pushed string needs.
        ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
        reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
                MethodVisitor mv = super.visitMethod(access, name, desc, sig, ex);
                if (!name.equals("loadRouterMap")) return mv;
                return new MethodVisitor(Opcodes.ASM9, mv) {
                    @Override
                    public void visitInsn(int opcode) {
                        // Before every RETURN, each name is pushed and passed to the static
                        // register(String), so every exit of the method registers all of them.
                        if (opcode == Opcodes.RETURN) {
                            for (String n : names) {
                                super.visitLdcInsn(n);
                                super.visitMethodInsn(Opcodes.INVOKESTATIC, CENTER, "register", "(Ljava/lang/String;)V", false);
                            }
                        }
                        super.visitInsn(opcode);
                    }
                };
            }
        }, 0);
        // Overwrites the input class file in place.
        Files.write(center, writer.toByteArray());
        System.out.println("arouter-register: " + names);
    }
}
