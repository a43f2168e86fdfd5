/*
 * Keeps one Spring ApplicationContext, with its bean factory and environment, in static fields for
 * code that is not itself a bean. Callbacks passed to set before setContext runs are queued and
 * run once the context arrives; later callbacks run at once. The get methods turn any lookup
 * failure into null, and the supplier variants create and register a singleton when lookup fails.
 * Bean definitions, placeholder properties and reflective method calls (invoke) all go through the
 * same stored context.
 */
package shz.spring;

import com.alibaba.fastjson.JSON;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.context.ApplicationContext;
import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.core.env.Environment;

import shz.AccessibleHelp;
import shz.ToObject;
import shz.Validator;
import shz.constant.ArrayConstant;
import shz.constant.NullConstant;
import shz.msg.ClientFailureMsg;

/**
 * Spring Bean 容器
 */
public final class BeanContainer {

    /**
     * Set once by the first non-null setContext call; later calls leave it unchanged, and it stays
     * null until then.
     */
    private static ApplicationContext context;
    private static DefaultListableBeanFactory beanFactory;
    private static Environment environment;

    private BeanContainer() {
        throw new IllegalStateException();
    }

    /**
     * Queued callbacks waiting for the context. After setContext drains it, the field is null. set
     * only touches it while context is null, checked under the same class lock, so nothing is
     * added after it is drained.
     */
    private static List<Consumer<Void>> SET_LIST = new CopyOnWriteArrayList<>();

    /**
     * Synchronized on the class, the same lock set(Consumer) takes, so a callback is either queued
     * before the drain or run directly after it.
     */
    public static synchronized void setContext(ApplicationContext context) {
        if (context == null)
            return;
        if (BeanContainer.context != null) {
            return;
        }
        BeanContainer.context = context;
        // The autowire-capable factory must be a DefaultListableBeanFactory, or the cast throws
        // ClassCastException.
        beanFactory = (DefaultListableBeanFactory) BeanContainer.context.getAutowireCapableBeanFactory();
        environment = BeanContainer.context.getEnvironment();
        // Queued callbacks run in the order they were added, after all three fields are set, so
        // they can safely call get, getProperty and the register methods.
        SET_LIST.forEach(consumer -> consumer.accept(null));
        SET_LIST.clear();
        SET_LIST = null;
        // Copies log.path from the Spring environment into system properties only when the system
        // property is blank, so a value already given on the command line wins.
        String logPath = environment.getProperty("log.path");
        if (Validator.nonBlank(logPath)) {
            Properties properties = System.getProperties();
            if (Validator.isBlank(properties.getProperty("log.path"))) {
                properties.setProperty("log.path", logPath);
            }
        }
    }

    public static ApplicationContext getContext() {
        return context;
    }

    public static DefaultListableBeanFactory getBeanFactory() {
        return beanFactory;
    }

    public static Environment getEnvironment() {
        return environment;
    }

    /**
     * The lock covers only the check and the enqueue. When the context already exists, the setter
     * runs outside the lock on the calling thread.
     */
    public static void set(Consumer<Void> setter) {
        synchronized (BeanContainer.class) {
            if (context == null) {
                SET_LIST.add(s -> setter.accept(null));
                return;
            }
        }
        setter.accept(null);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String name) {
        // Any failure gives null: an unknown name, or a NullPointerException when the context is
        // not yet set. With an erased T the cast checks nothing here, so a wrong type fails later,
        // at the caller's assignment.
        T bean = null;
        try {
            bean = (T) context.getBean(name);
        } catch (Throwable ignored) {
        }
        return bean;
    }

    /**
     * Defers the lookup until the context exists, so the setter receives the bean rather than a
     * premature null.
     */
    public static <T> void set(String name, Consumer<T> setter) {
        set(s -> setter.accept(get(name)));
    }

    /**
     * On a miss, the supplier's bean is registered as a singleton under name, so later lookups
     * find it. A failed registration is ignored and the new bean is still returned. A null
     * supplier gives null.
     */
    public static <T> T get(String name, Supplier<T> supplier) {
        T bean = get(name);
        if (bean != null) {
            return bean;
        }
        if (supplier == null)
            return null;
        bean = supplier.get();
        if (bean != null) {
            try {
                beanFactory.registerSingleton(name, bean);
            } catch (Throwable ignored) {
            }
        }
        return bean;
    }

    public static <T> void set(String name, Supplier<T> supplier, Consumer<T> setter) {
        set(s -> setter.accept(get(name, supplier)));
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<? extends T> cls) {
        T bean = null;
        try {
            // Spring's getBean(Class) throws when there is no matching bean or more than one, and
            // both cases end as null here.
            bean = (T) context.getBean(cls);
        } catch (Throwable ignored) {
        }
        return bean;
    }

    public static <T> void set(Class<? extends T> cls, Consumer<T> setter) {
        set(s -> setter.accept(get(cls)));
    }

    public static <T> T get(Class<? extends T> cls, Supplier<T> supplier) {
        T bean = get(cls);
        if (bean != null) {
            return bean;
        }
        if (supplier == null)
            return null;
        bean = supplier.get();
        if (bean != null) {
            try {
                // Registered under the name AccessibleHelp.identify derives from cls, not under
                // any name the caller looked up.
                beanFactory.registerSingleton(AccessibleHelp.identify(cls), bean);
            } catch (Throwable ignored) {
            }
        }
        return bean;
    }

    public static <T> void set(Class<? extends T> cls, Supplier<T> supplier, Consumer<T> setter) {
        set(s -> setter.accept(get(cls, supplier)));
    }

    /**
     * Tries name first, then loads className and creates an instance with newObject. Through
     * get(cls, supplier), that instance is registered under the identify name of the class, not
     * under name.
     */
    public static <T> T get(String name, String className) {
        T bean = get(name);
        if (bean != null) {
            return bean;
        }
        Class<T> cls = AccessibleHelp.forName(className, true);
        if (cls == null)
            return null;
        return get(cls, () -> AccessibleHelp.newObject(cls));
    }

    public static <T> void set(String name, String className, Consumer<T> setter) {
        set(s -> setter.accept(get(name, className)));
    }

    @SuppressWarnings("unchecked")
    public static <T> Class<T> getBeanClass(Object bean) {
        // For an AOP proxy, returns the proxied target's class instead of the generated proxy
        // class.
        return (Class<T>) (AopUtils.isAopProxy(bean) ? AopUtils.getTargetClass(bean) : bean.getClass());
    }

    /**
     * One shared discoverer. Its getParameterNames returns null when names cannot be resolved.
     */
    private static final DefaultParameterNameDiscoverer PND = new DefaultParameterNameDiscoverer();

    /**
     * 获取参数名
     */
    public static String[] getParameterNames(Method method) {
        return PND.getParameterNames(method);
    }

    /**
     * 获取参数名
     */
    public static String[] getParameterNames(Constructor<?> constructor) {
        return PND.getParameterNames(constructor);
    }

    /**
     * 添加bean定义
     */
    public static void registerBeanDefinition(Class<?> cls, Class<?> fbCls, Object... args) {
        // Adds args as indexed constructor arguments (args a, b become index 0 = a, index 1 = b),
        // then swaps the bean class to fbCls, so Spring instantiates fbCls with those arguments.
        // Autowiring by type fills the remaining properties.
        BeanDefinitionBuilder builder = BeanDefinitionBuilder.genericBeanDefinition(cls);
        GenericBeanDefinition beanDefinition = (GenericBeanDefinition) builder.getRawBeanDefinition();
        ConstructorArgumentValues argumentValues = beanDefinition.getConstructorArgumentValues();
        for (int i = 0; i < args.length; i++) {
            argumentValues.addIndexedArgumentValue(i, args[i]);
        }
        beanDefinition.setBeanClass(fbCls);
        beanDefinition.setAutowireMode(GenericBeanDefinition.AUTOWIRE_BY_TYPE);
        // Registered under cls's simple name, so classes with the same simple name in different
        // packages share one name. Before setContext, beanFactory is null; the safe variants defer
        // the call.
        beanFactory.registerBeanDefinition(cls.getSimpleName(), beanDefinition);
    }

    /**
     * 延迟线程安全添加bean定义
     */
    public static void safeRegisterBeanDefinition(Class<?> cls, Class<?> fbCls, Object... args) {
        set(unused -> registerBeanDefinition(cls, fbCls, args));
    }

    /**
     * 添加类标注的bean定义
     */
    public static <A extends Annotation> void registerBeanDefinitionAnnotatedWith(Class<A> aCls, Class<?> fbCls, Function<Class<?>, Object[]> func) {
        // Skips classes whose simple name already has a definition. func supplies each remaining
        // class's constructor arguments.
        AccessibleHelp.getClasses(c -> c.isAnnotationPresent(aCls)).stream()
                .filter(c -> !context.containsBeanDefinition(c.getSimpleName()))
                .forEach(c -> registerBeanDefinition(c, fbCls, func.apply(c)));
    }

    /**
     * 延迟线程安全添加类标注的bean定义
     */
    public static <A extends Annotation> void safeRegisterBeanDefinitionAnnotatedWith(Class<A> aCls, Class<?> fbCls, Function<Class<?>, Object[]> func) {
        set(unused -> registerBeanDefinitionAnnotatedWith(aCls, fbCls, func));
    }

    /**
     * 添加子类bean定义
     */
    public static void registerBeanDefinitionChildes(Class<?> cls, Class<?> fbCls, Function<Class<?>, Object[]> func) {
        // cls::isAssignableFrom also matches cls itself, not only its subtypes.
        AccessibleHelp.getClasses(cls::isAssignableFrom).stream()
                .filter(c -> !context.containsBeanDefinition(c.getSimpleName()))
                .forEach(c -> registerBeanDefinition(c, fbCls, func.apply(c)));
    }

    /**
     * 延迟线程安全添加子类bean定义
     */
    public static void safeRegisterBeanDefinitionChildes(Class<?> cls, Class<?> fbCls, Function<Class<?>, Object[]> func) {
        set(unused -> registerBeanDefinitionChildes(cls, fbCls, func));
    }

    /**
     * 根据expression表达式的value或默认值
     */
    public static String getExpressionProperty(String expression) {
        // Anything not wrapped in ${ and } is returned unchanged, including null and blank input.
        if (Validator.isBlank(expression) || !expression.startsWith("${") || !expression.endsWith("}")) {
            return expression;
        }
        // The first colon splits key from default, so "${k:a:b}" has key "k" and default "a:b".
        // Without a colon, "${k}" gives the property or null.
        int idx = expression.indexOf(':');
        if (idx == -1) {
            return environment.getProperty(expression.substring(2, expression.length() - 1));
        }
        String key = expression.substring(2, idx);
        String value = environment.getProperty(key);
        // A property that exists wins even when blank. Otherwise "${k:}" (colon right before the
        // closing brace) gives an empty string, and "${k:x}" gives "x".
        return Validator.nonBlank(value) || environment.containsProperty(key)
                ? value
                : idx == expression.length() - 2
                ? ""
                : expression.substring(idx + 1, expression.length() - 1);
    }

    /**
     * 延迟线程安全获值
     *
     * @param expression 配置表达式 可以是 ${key} 或 ${key:defaultValue}
     */
    public static void setExpressionProperty(String expression, Consumer<String> setter) {
        set(unused -> setter.accept(getExpressionProperty(expression)));
    }

    /**
     * 获取属性
     */
    public static String getProperty(String key) {
        return environment.getProperty(key);
    }

    /**
     * 延迟线程安全获值
     */
    public static void setProperty(String key, Consumer<String> setter) {
        set(unused -> setter.accept(getProperty(key)));
    }

    /**
     * Loads the class, takes its bean, resolves each type name with forName and converts each
     * string argument to its type, then invokes the method by name. Each requireNon call receives
     * the failing condition itself, such as cls == null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T invoke(String className, String method, String[] typeNames, String[] strArgs) {
        final Class<?> cls = AccessibleHelp.forName(className);
        ClientFailureMsg.requireNon(cls == null, "类%s不存在", className);
        Object bean = get(cls);
        ClientFailureMsg.requireNon(bean == null, "实例不存在,类:%s", className);
        Class<?>[] ptypes;
        // With no type names, strArgs is ignored and a no-argument method is called.
        if (Validator.isEmpty(typeNames)) {
            ptypes = ArrayConstant.EMPTY_CLASS_ARRAY;
        } else {
            ptypes = new Class[typeNames.length];
            Arrays.setAll(ptypes, i -> AccessibleHelp.forName(typeNames[i]));
        }
        Object[] args;
        if (Validator.isEmpty(ptypes)) {
            args = ArrayConstant.EMPTY_OBJECT_ARRAY;
        } else {
            ClientFailureMsg.requireNon(Validator.isEmpty(strArgs), "缺少参数");
            ClientFailureMsg.requireNon(strArgs.length != ptypes.length, "参数类型与值个数不一致");
            args = new Object[ptypes.length];
            Arrays.setAll(args, i -> {
                // ToObject.parse is tried first. A null or NullConstant.OBJECT result falls back
                // to fastjson parsing the string into the parameter type.
                Object obj = ToObject.parse(strArgs[i], ptypes[i]);
                if (obj == null || obj == NullConstant.OBJECT)
                    obj = JSON.parseObject(strArgs[i], ptypes[i]);
                return obj;
            });
        }
        return (T) AccessibleHelp.invoke(bean, method, ptypes, args);
    }
}
