/*
 * Tests the filter that wraps a request so its body can be read more than once and its parameters
 * can be replaced. The wrapped request passed down the chain must return the whole body through
 * both the stream and the reader. It must also keep multi-valued parameters and give an empty
 * array for unknown names. An already wrapped request must not be wrapped again. Raw binary bytes
 * must be kept, and form parameters must still be served that a container would hide once the body
 * had been consumed.
 */
package shz.spring.filter;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.util.FileCopyUtils;
import org.springframework.util.StreamUtils;

import static org.junit.jupiter.api.Assertions.*;

class ReusableRequestFilterTest {

	/**
	 * Non-ASCII content checks that the reader decodes with the request's UTF-8 encoding, not a
	 * single-byte default.
	 */
	private static final String BODY = "{\"name\":\"张三\"}";
	
	private static MockHttpServletRequest request() {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/users");
		// 如 Spring Boot 的 CharacterEncodingFilter 所设
		request.setCharacterEncoding("UTF-8");
		request.setContent(BODY.getBytes(StandardCharsets.UTF_8));
		request.addParameter("p", "1", "2");
		request.addParameter("kept", "k");
		return request;
	}
	
	@Test
	void bodyReadsWholeTwiceDownstream() throws Exception {
		ReusableRequestFilter filter = new ReusableRequestFilter();
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(request(), new MockHttpServletResponse(), chain);
		HttpServletRequest wrapped = (HttpServletRequest) chain.getRequest();
		assertEquals(BODY, StreamUtils.copyToString(wrapped.getInputStream(), StandardCharsets.UTF_8));
		// On a plain request the reader would find the stream already consumed; here both reads
		// must give the whole body.
		assertEquals(BODY, FileCopyUtils.copyToString(wrapped.getReader()));
		assertEquals("1", wrapped.getParameter("p"));
		assertArrayEquals(new String[]{"1", "2"}, wrapped.getParameterValues("p"));
		assertNull(wrapped.getParameter("none"));
		// Where the servlet API gives null for a missing name, the wrapper is expected to give an
		// empty array.
		assertEquals(0, wrapped.getParameterValues("none").length);
		
		MockFilterChain next = new MockFilterChain();
		filter.doFilter(wrapped, new MockHttpServletResponse(), next);
		// A request that is already wrapped must be forwarded as is, not wrapped a second time.
		assertSame(wrapped, next.getRequest());
	}
	
	@Test
	void bodyBytesAndFormParametersKept() throws Exception {
		// 0xff and 0xfe are not valid UTF-8, so they survive only if the body is kept as bytes and
		// not turned into a string and back.
		byte[] binary = {(byte) 0xff, 0, (byte) 0xfe};
		MockHttpServletRequest upload = request();
		upload.setContent(binary);
		assertArrayEquals(binary, StreamUtils.copyToByteArray(new ReusableRequestFilter.ReusableRequestWrapper(upload).getInputStream()));
		// 未带字符编码的 GET 请求
		assertEquals("", FileCopyUtils.copyToString(new ReusableRequestFilter.ReusableRequestWrapper(new MockHttpServletRequest("GET", "/users")).getReader()));
		// 如 Servlet 容器: 请求体已被读取后, 不再从中解析表单参数
		MockHttpServletRequest form = new MockHttpServletRequest("POST", "/users") {
			// Mimics a container that parses form parameters from the body only while the body is
			// unread. The wrapper must therefore capture parameters before it consumes the body,
			// or name=tom would be lost.
			private boolean bodyRead;
			@Override
			public ServletInputStream getInputStream() {
				bodyRead = true;
				return super.getInputStream();
			}
			@Override
			public Map<String, String[]> getParameterMap() {
				return bodyRead ? Collections.emptyMap() : super.getParameterMap();
			}
		};
		form.addParameter("name", "tom");
		assertEquals("tom", new ReusableRequestFilter.ReusableRequestWrapper(form).getParameter("name"));
	}
	
	@Test
	void extraParametersReplaceTheOriginals() {
		Map<String, Object> extra = new HashMap<>();
		// A non-string value is expected to become its string form, so 9 gives {"9"}. An array is
		// kept as is, a null value drops the parameter, and names not in the map keep their
		// original values.
		extra.put("p", 9);
		extra.put("q", new String[]{"a", "b"});
		extra.put("skipped", null);
		HttpServletRequest wrapped = new ReusableRequestFilter.ReusableRequestWrapper(request(), extra);
		assertArrayEquals(new String[]{"9"}, wrapped.getParameterValues("p"));
		assertArrayEquals(new String[]{"a", "b"}, wrapped.getParameterValues("q"));
		assertEquals("k", wrapped.getParameter("kept"));
		assertNull(wrapped.getParameter("skipped"));
	}
}
