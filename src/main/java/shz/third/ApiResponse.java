package shz.third;

/**
 * 接口响应
 */
public interface ApiResponse {
}
