/*
 * Checks that setters registered before BeanContainer has a context are queued and run in
 * registration order once setContext is called, and that a registration made afterwards runs at
 * once.
 */
package shz.spring;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;

import static org.junit.jupiter.api.Assertions.*;

/**
 * 需要尚未设置上下文的JVM(surefire 每个测试类独立 JVM)
 */
class BeanContainerDeferredTest {

    @Test
    void settersRunOnceTheContextIsSet() {
        List<Object> seen = new ArrayList<>();
        BeanContainer.setProperty("greeting", seen::add);
        BeanContainer.setExpressionProperty("${missing:fallback}", seen::add);
        // Asks for List while the context holds only an ArrayList bean, so the lookup must match
        // by assignable type.
        BeanContainer.set(List.class, seen::add);
        assertTrue(seen.isEmpty());

        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test",
                Collections.singletonMap("greeting", "hi")));
        context.getEnvironment().getPropertySources().addLast(new MapPropertySource("log",
                Collections.singletonMap("log.path", "/tmp/app-logs")));
        context.registerBean(ArrayList.class, () -> new ArrayList<>(Collections.singletonList("bean")));
        context.refresh();
        BeanContainer.setContext(context);

        assertEquals(Arrays.asList("hi", "fallback", Collections.singletonList("bean")), seen);
        // setContext is expected to copy log.path from the environment into the system properties,
        // even though that source was added last.
        assertEquals("/tmp/app-logs", System.getProperty("log.path"));
        BeanContainer.setProperty("greeting", seen::add);
        // With the context already set, the setter runs immediately and appends "hi" as the fourth
        // element.
        assertEquals("hi", seen.get(3));
    }
}
