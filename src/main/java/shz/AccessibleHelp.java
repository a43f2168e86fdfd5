/*
 * Static reflection helpers built on Spring's ClassUtils and ReflectionUtils: load classes by
 * name, create instances through a no-argument constructor, scan classpath directories for
 * classes, and invoke methods by name. forName and getClasses both use the thread's context class
 * loader. forName reports failure as null, while newObject, getClasses and invoke rethrow failures
 * through PRException.of.
 */
package shz;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

/**
 * 反射工具
 */
public final class AccessibleHelp {

    private AccessibleHelp() {
        throw new IllegalStateException();
    }

    /**
     * 类单例的注册名
     */
    public static String identify(Class<?> cls) {
        // Binary name, so a nested class gives Outer$Inner.
        return cls.getName();
    }

    /**
     * 加载并初始化类, 不存在返回null
     */
    public static <T> Class<T> forName(String name) {
        return forName(name, true);
    }

    /**
     * 加载类(支持基本类型名), 不存在返回null
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> forName(String name, boolean initialize) {
        // Class.forName cannot load primitive names such as "int", so those are resolved first;
        // "int" yields int.class.
        Class<?> cls = ClassUtils.resolvePrimitiveClassName(name);
        if (cls != null) {
            return (Class<T>) cls;
        }
        try {
            return (Class<T>) Class.forName(name, initialize, Thread.currentThread().getContextClassLoader());
        } catch (Throwable t) {
            // Catching Throwable turns each of these into null: a missing class, a linkage error,
            // or (with initialize true) a failing static initializer.
            return null;
        }
    }

    /**
     * 通过无参构造器(可为私有)创建实例
     */
    public static <T> T newObject(Class<T> cls) {
        try {
            // Only a no-argument constructor declared by cls itself is found; setAccessible lets a
            // private one run.
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw PRException.of(e);
        }
    }

    /**
     * 类路径目录(不含jar)下满足条件的类, 加载但不初始化
     */
    public static List<Class<?>> getClasses(Predicate<Class<?>> predicate) {
        List<Class<?>> classes = new ArrayList<>();
        try {
            // The empty resource name yields classpath roots; only those with the file protocol,
            // which are directories, are scanned.
            Enumeration<URL> roots = Thread.currentThread().getContextClassLoader().getResources("");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (!"file".equals(root.getProtocol())) {
                    continue;
                }
                Path dir = Paths.get(root.toURI());
                try (Stream<Path> paths = Files.walk(dir)) {
                    // Each path is made relative to its root and loses the 6-character ".class"
                    // suffix, so a/b/C.class becomes a.b.C. Classes are loaded without
                    // initialization, and any that fail to load come back null and are dropped.
                    paths.map(p -> dir.relativize(p).toString())
                            .filter(name -> name.endsWith(".class"))
                            .map(name -> forName(name.substring(0, name.length() - 6).replace(File.separatorChar, '.'), false))
                            .filter(c -> c != null && predicate.test(c))
                            .forEach(classes::add);
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw PRException.of(e);
        }
        return classes;
    }

    /**
     * 调用bean(或其父类)的方法
     */
    public static Object invoke(Object bean, String method, Class<?>[] ptypes, Object[] args) {
        // Searches the class hierarchy. ptypes must match the declared parameter types exactly,
        // and a null ptypes matches any signature.
        Method m = ReflectionUtils.findMethod(bean.getClass(), method, ptypes);
        try {
            if (m == null) {
                // Thrown inside the try so that a missing method is wrapped into PRException like
                // other reflective failures.
                throw new NoSuchMethodException(bean.getClass().getName() + "." + method);
            }
            m.setAccessible(true);
            return m.invoke(bean, args);
        } catch (ReflectiveOperationException e) {
            throw PRException.of(e);
        }
    }

    /**
     * from类型的值能否作为to类型返回(包装类型对应其基本类型)
     */
    public static boolean canCast(Class<?> from, Class<?> to) {
        // Spring's isAssignable takes the target first and treats wrappers and primitives as
        // interchangeable, so canCast(Integer.class, int.class) and canCast(int.class,
        // Integer.class) are both true.
        return ClassUtils.isAssignable(to, from);
    }
}
