/*
 * Makes an HTTP request's body and parameters readable any number of times by later filters and
 * handlers. The filter wraps each request in ReusableRequestWrapper. At construction the wrapper
 * reads the parameters, drains the body into a byte array and copies the parameters into a mutable
 * map. Afterwards getInputStream and getReader build new streams over the stored bytes, and
 * parameter lookups use the copied map, which the second constructor can extend.
 */
package shz.spring.filter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ReadListener;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.util.ContentCachingRequestWrapper;

import shz.IOHelp;
import shz.PRException;
import shz.ToMap;
import shz.Validator;
import shz.constant.ArrayConstant;

/**
 * 可重读请求流<br>
 * 适用于http请求拦截处理, 处理完请求后传递到下一个流程也能获取完整的请求体
 */
public final class ReusableRequestFilter implements Filter {
	@Override
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
		// An already wrapped request is passed on as is, so its body is not drained and cached a
		// second time.
		if (servletRequest instanceof ReusableRequestWrapper) {
			filterChain.doFilter(servletRequest, servletResponse);
		} else {
			filterChain.doFilter(new ReusableRequestWrapper((HttpServletRequest)servletRequest), servletResponse);
		}
	}
	
	
	/**
	 * 缓存请求体与请求参数, 使其可重复读取
	 */
	public static class ReusableRequestWrapper extends ContentCachingRequestWrapper {
		private final Charset charset;
		private final byte[] body;
		/**
		 * Mutable copy of the request parameters. It stays null when the request had none and no
		 * extra parameters were given.
		 */
		private Map<String, String[]> parameterMap;
		/**
		 * @param request 原始请求
		 */
		public ReusableRequestWrapper(HttpServletRequest request) {
			super(request);
			this.charset = Charset.forName(getCharacterEncoding());
			// Parameters are read before the body, so a form body is parsed into them first.
			Map<String, String[]> parameterMap = request.getParameterMap();
			try {
				// The original stream is drained once here and cannot be read again. All later
				// reads go through this cached copy of its bytes.
				this.body = IOHelp.read(request.getInputStream());
			} catch (IOException e) {
				throw PRException.of(e);
			}
			// The servlet API's parameter map is immutable, so it is copied into a map that extra
			// parameters can be added to.
			if (Validator.nonEmpty(parameterMap)) {
				this.parameterMap = ToMap.<String, String[]>get(parameterMap.size()).build();
				this.parameterMap.putAll(parameterMap);
			}
		}
		/**
		 * @param request 原始请求
		 * @param extraParams 额外参数内容
		 */
		public ReusableRequestWrapper(HttpServletRequest request, Map<String, Object> extraParams) {
			this(request);
			if (Validator.nonEmpty(extraParams)) {
				Map<String, String[]> original = parameterMap;
				// Extra parameters are put after the originals, so an extra value replaces an
				// original one with the same name.
				parameterMap = ToMap.<String, String[]>get((Validator.nonEmpty(original) ? original.size() : 0) + extraParams.size()).build();
				if (Validator.nonEmpty(original)) {
					parameterMap.putAll(original);
				}
				extraParams.forEach(this::addParameter);
			}
		}
		protected void addParameter(String name, Object value) {
			// A null value is skipped, leaving any existing entry in place. Other non-string
			// values go through String.valueOf, so 42 becomes {"42"}.
			if (value != null) {
				if (value instanceof String[]) {
					parameterMap.put(name, (String[])value);
				} else if (value instanceof String) {
					parameterMap.put(name, new String[] { (String)value });
				} else {
					parameterMap.put(name, new String[] { String.valueOf(value) });
				}
			}
		}
		@Override
		public final ServletInputStream getInputStream() {
			// Each call returns a new stream positioned at the start of the cached body, so every
			// reader sees the full content.
			return new ReusableServletInputStream(body);
		}
		
		private final static class ReusableServletInputStream extends ServletInputStream {
			private final ByteArrayInputStream bais;
			/**
			 * @param body 请求体
			 */
			private ReusableServletInputStream(byte[] body) {
				this.bais = new ByteArrayInputStream(body);
			}
			@Override
			public boolean isFinished() {
				return bais.available() == 0;
			}
			@Override
			public boolean isReady() {
				// The bytes are already in memory, so a read never waits, and the read listener is
				// ignored.
				return true;
			}
			@Override
			public void setReadListener(ReadListener readListener) {
			}
			@Override
			public int read() {
				return bais.read();
			}
		}
		@Override
		public final BufferedReader getReader() {
			// Decodes the cached bytes with the charset fixed at construction.
			return IOHelp.getBr(getInputStream(), charset);
		}
		
		@Override
		public final String getParameter(String name) {
			// Only the first value is returned. A missing name or an empty array yields null.
			if (Validator.isEmpty(parameterMap)) {
				return null;
			}
			String[] values = parameterMap.get(name);
			if (Validator.isEmpty(values)) {
				return null;
			}
			return values[0];
		}
		
		@Override
		public final String[] getParameterValues(String name) {
			// Unlike getParameter, an absent name yields an empty array instead of null.
			if (Validator.isEmpty(parameterMap)) {
				return ArrayConstant.EMPTY_STRING_ARRAY;
			}
			String[] values = parameterMap.get(name);
			if (Validator.isEmpty(values)) {
				return ArrayConstant.EMPTY_STRING_ARRAY;
			}
			return values;
		}
	}
}
