/*
 * Verifies that the executor supplies every return value of the proxy and sees the original target
 * as its bean. The hashCode check expects that call to reach the target rather than the executor.
 */
package shz.spring.cglib;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

import shz.PRException;

import static org.junit.jupiter.api.Assertions.*;

class CglibProxyTest {

	public static class Counter {
		public String name() {
			return "counter";
		}
		
		public int count() {
			return 1;
		}
	}
	
	@Test
	void executorDecidesTheResult() {
		AtomicReference<Object> result = new AtomicReference<>();
		Counter target = new Counter();
		Counter proxy = CglibProxy.getProxy(target, p -> {
			assertSame(target, p.getBean());
			return result.get();
		});
		result.set("proxied");
		assertEquals("proxied", proxy.name());
		assertEquals(target.hashCode(), proxy.hashCode());
		result.set(5);
		assertEquals(5, proxy.count());
		
		result.set(null);
		assertNull(proxy.name());
		// Neither null nor a String can become the primitive int of count(), so PRException is
		// expected, while null is still accepted for name().
		assertThrows(PRException.class, proxy::count);
		result.set("5");
		assertThrows(PRException.class, proxy::count);
	}
}
