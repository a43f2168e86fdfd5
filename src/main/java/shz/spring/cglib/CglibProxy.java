/*
 * Wraps an object in a runtime-generated cglib subclass that sends intercepted calls through a
 * caller-supplied function. getProxy registers an interceptor holding the target and the function.
 * intercept runs methods declared on Object directly on the target. It packs every other call into
 * a CglibProxyInvokeParam for the function, then checks the function's result against the method's
 * return type.
 */
package shz.spring.cglib;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Function;

import org.springframework.cglib.proxy.Enhancer;
import org.springframework.cglib.proxy.MethodInterceptor;
import org.springframework.cglib.proxy.MethodProxy;

import shz.AccessibleHelp;
import shz.PRException;
import shz.Validator;
import shz.msg.ServerFailure;

/**
 * cglib动态代理
 */
public final class CglibProxy<T> implements MethodInterceptor {
	/**
	 * Carries one intercepted call to the executor. getBean returns the wrapped target, while
	 * getProxy returns the generated subclass instance that received the call.
	 */
	public static final class CglibProxyInvokeParam {
		Object proxy;
		Object obj;
		Method method;
		Object[] args;
		MethodProxy methodProxy;
		
		public Object getProxy() {
			return proxy;
		}
		public Object getBean() {
			return obj;
		}
		public Method getMethod() {
			return method;
		}
		public Object[] getArgs() {
			return args;
		}
		public MethodProxy getMethodProxy() {
			return methodProxy;
		}
		CglibProxyInvokeParam(Object proxy, Object obj, Method method, Object[] args, MethodProxy methodProxy) {
			this.proxy = proxy;
			this.obj = obj;
			this.method = method;
			this.args = args;
			this.methodProxy = methodProxy;
		}
	}
	
	
	private final T obj;
	private final Function<CglibProxyInvokeParam, ?> executor;
	
	
	@Override
	public Object intercept(Object proxy, Method method, Object[] args, MethodProxy methodProxy) {
		// Methods such as toString, hashCode and equals run on the wrapped target and never reach
		// the executor.
		if (method.getDeclaringClass() == Object.class) {
			try {
				return method.invoke(obj, args);
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				throw PRException.of(e);
			}
		}
		
		Object result = executor.apply(new CglibProxyInvokeParam(proxy, obj, method, args, methodProxy));
		// For a void method, whatever the executor returned is dropped.
		if (method.getReturnType() == void.class) {
			return null;
		}
		// The condition is true only when a null result would have to fill a primitive return type
		// such as int.
		ServerFailure.NoSuchMethodException.requireNon((result == null) && method.getReturnType().isPrimitive());
		if (result == null) {
			return null;
		}
		ServerFailure.NoSuchMethodException.requireNon(!AccessibleHelp.canCast(result.getClass(), method.getReturnType()));
		return result;
	}
	@SuppressWarnings("unchecked")
	public static <T> T getProxy(T obj, Function<CglibProxyInvokeParam, ?> executor, String debugLocation) {
		if (Validator.nonBlank(debugLocation)) {
			// This is a JVM-wide system property, so it affects every later class generation, not
			// just this proxy.
			System.setProperty("cglib.debugLocation", debugLocation);
		}
		Enhancer enhancer = new Enhancer();
		// Because the proxy subclasses the target's runtime class, that class must be non-final,
		// and create() calls its no-argument constructor.
		enhancer.setSuperclass(obj.getClass());
		enhancer.setUseCache(false);				//禁用缓存
		enhancer.setCallback(new CglibProxy<>(obj, executor));
		return (T)enhancer.create();
	}
	public static <T> T getProxy(T obj, Function<CglibProxyInvokeParam, ?> executor) {
		return getProxy(obj, executor, null);
	}
	private CglibProxy(T obj, Function<CglibProxyInvokeParam, ?> executor) {
		this.obj = obj;
		this.executor = executor;
	}
}
