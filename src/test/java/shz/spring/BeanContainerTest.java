/*
 * Exercises BeanContainer against one context built once in setContext. It covers lookup by name
 * and by type, creation from a supplier or a class name, ${key:default} property expressions, and
 * bean definitions backed by a FactoryBean. It also covers invoking a method from string class,
 * type and argument names, and seeing through AOP proxies. The tests share that context, so beans
 * registered in one test stay visible to the others.
 */
package shz.spring;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;

import shz.PRException;
import shz.spring.cglib.CglibProxy;

import static org.junit.jupiter.api.Assertions.*;

class BeanContainerTest {

    public static class Calc {
        public String describe(int times, List<?> list, String sep) {
            // For invoke, times=2, sep="-" and a three-element list give "2-3".
            return times + sep + list.size();
        }
    }

    public static class Made {
        /**
         * The private constructor checks that get(name, className) can still create the instance.
         */
        private Made() {
        }
    }

    @Retention(RetentionPolicy.RUNTIME)
    @interface Proxied {
    }

    public static class Greeter {
        public String greet() {
            return "hello";
        }
    }

    @Proxied
    public static class AnnotatedGreeter extends Greeter {
    }

    public abstract static class BaseGreeter extends Greeter {
    }

    public static class ChildGreeter extends BaseGreeter {
    }

    /** 以类为构造参数, 返回其cglib代理 */
    public static class ProxyFactoryBean<T> implements FactoryBean<T> {
        private final Class<T> cls;

        public ProxyFactoryBean(Class<T> cls) {
            this.cls = cls;
        }

        @Override
        public T getObject() {
            // The tests expect greet() on the proxy to return this lambda's text, "proxied " plus
            // the simple class name.
            return CglibProxy.getProxy(BeanUtils.instantiateClass(cls), p -> "proxied " + cls.getSimpleName());
        }

        @Override
        public Class<?> getObjectType() {
            return cls;
        }
    }

    @BeforeAll
    static void setContext() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("app.name", "demo");
        // An empty value shows that a property which is present but empty wins over the
        // expression's default.
        properties.put("app.empty", "");
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test", properties));
        context.registerBean("calc", Calc.class);
        context.refresh();
        BeanContainer.setContext(context);
    }

    @Test
    void beans() {
        Calc calc = BeanContainer.get("calc");
        assertSame(calc, BeanContainer.get(Calc.class));
        assertNull(BeanContainer.get("none"));

        // The supplied object is kept, so the next lookup by type returns the same instance.
        StringBuilder supplied = BeanContainer.get(StringBuilder.class, () -> new StringBuilder("s"));
        assertSame(supplied, BeanContainer.get(StringBuilder.class));

        // Creates Made and registers it under "made" on the first call; an unknown class name
        // yields null instead of throwing.
        Made made = BeanContainer.get("made", Made.class.getName());
        assertNotNull(made);
        assertSame(made, BeanContainer.get("made", Made.class.getName()));
        assertNull(BeanContainer.get("missing", "no.such.Type"));
    }

    @Test
    void expressions() {
        assertEquals("demo", BeanContainer.getExpressionProperty("${app.name}"));
        assertEquals("demo", BeanContainer.getExpressionProperty("${app.name:other}"));
        // app.empty exists with an empty value, so the default is not used.
        assertEquals("", BeanContainer.getExpressionProperty("${app.empty:other}"));
        assertEquals("other", BeanContainer.getExpressionProperty("${app.none:other}"));
        assertEquals("", BeanContainer.getExpressionProperty("${app.none:}"));
        // Without a default, a missing key yields null; text without ${...} comes back unchanged.
        assertNull(BeanContainer.getExpressionProperty("${app.none}"));
        assertEquals("plain", BeanContainer.getExpressionProperty("plain"));
    }

    @Test
    void registration() {
        // Registers a bean named after the simple class name "Greeter", built by ProxyFactoryBean
        // with Greeter.class as its constructor argument.
        BeanContainer.registerBeanDefinition(Greeter.class, ProxyFactoryBean.class, Greeter.class);
        // The function turns each matched class into the FactoryBean's constructor arguments.
        BeanContainer.registerBeanDefinitionAnnotatedWith(Proxied.class, ProxyFactoryBean.class, c -> new Object[]{c});
        BeanContainer.registerBeanDefinitionChildes(BaseGreeter.class, ProxyFactoryBean.class, c -> new Object[]{c});
        assertEquals("proxied Greeter", BeanContainer.<Greeter>get("Greeter").greet());
        assertEquals("proxied AnnotatedGreeter", BeanContainer.get(AnnotatedGreeter.class).greet());
        assertEquals("proxied ChildGreeter", BeanContainer.get(ChildGreeter.class).greet());
    }

    @Test
    void invoke() {
        String className = Calc.class.getName();
        String[] types = {"int", "java.util.List", "java.lang.String"};
        // The type names include the primitive "int", and the string arguments are converted to
        // those types, so "[1,2,3]" becomes a three-element List.
        assertEquals("2-3", BeanContainer.invoke(className, "describe", types, new String[]{"2", "[1,2,3]", "-"}));

        assertEquals("类no.Such不存在", assertThrows(PRException.class,
                () -> BeanContainer.invoke("no.Such", "describe", types, null)).getMessage());
        // A null argument array against three parameter types fails with this message.
        assertEquals("缺少参数", assertThrows(PRException.class,
                () -> BeanContainer.invoke(className, "describe", types, null)).getMessage());
        assertEquals("参数类型与值个数不一致", assertThrows(PRException.class,
                () -> BeanContainer.invoke(className, "describe", types, new String[]{"2"})).getMessage());
    }

    @Test
    void behindAopProxy() throws NoSuchMethodException {
        ProxyFactory factory = new ProxyFactory(new Calc());
        factory.setProxyTargetClass(true);
        // setProxyTargetClass(true) makes a CGLIB subclass proxy, so getBeanClass must report Calc
        // rather than the generated subclass.
        assertEquals(Calc.class, BeanContainer.getBeanClass(factory.getProxy()));
        // Expects the declared parameter names, not arg0-style placeholders.
        assertArrayEquals(new String[]{"times", "list", "sep"},
                BeanContainer.getParameterNames(Calc.class.getMethod("describe", int.class, List.class, String.class)));
    }
}
