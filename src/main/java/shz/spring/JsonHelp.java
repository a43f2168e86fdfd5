/*
 * Static fastjson helpers. Every serialize overload ends in one method that wraps three lambdas as
 * fastjson property, name and value filters. The parse methods catch any Throwable: the
 * single-object variants return null on failure, the TypeReference array variant returns an empty
 * list, and the Class array variant returns null.
 */
package shz.spring;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.NameFilter;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.ValueFilter;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.stream.IntStream;

import shz.ToList;
import shz.Validator;

public final class JsonHelp {

    private JsonHelp() {
        throw new IllegalStateException();
    }

    /**
     * 获取json字符串.
     */
    public static <T> String toJSONString(T t, SerializeConfig config,
                                          BiPredicate<String, Object> propertyFilter,
                                          BiFunction<String, Object, String> nameFilter,
                                          BiFunction<String, Object, Object> valueFilter,
                                          String dateFormat, int defaultFeatures, SerializerFeature... features) {
        // Each filter lambda calls the given function directly, so all three functions must be
        // non-null.
        return JSON.toJSONString(t, config, new SerializeFilter[]{(PropertyFilter) (object, name, value) -> propertyFilter.test(name, value), (NameFilter) (object, name, value) -> nameFilter.apply(name, value), (ValueFilter) (object, name, value) -> valueFilter.apply(name, value)}, dateFormat, defaultFeatures, features);
    }

    /**
     * 获取json字符串.
     *
     * @param propertyFilter (name,value)->boolean
     * @param nameFilter     (name,value)->name
     * @param valueFilter    (name,value)->value
     */
    public static String toJSONString(Object obj, BiPredicate<String, Object> propertyFilter, BiFunction<String, Object, String> nameFilter, BiFunction<String, Object, Object> valueFilter, SerializerFeature... features) {
        // No date format, fastjson's default generate features, and the global serialize config.
        return toJSONString(obj, SerializeConfig.globalInstance, propertyFilter, nameFilter, valueFilter, null, JSON.DEFAULT_GENERATE_FEATURE, features);
    }

    /**
     * 获取json字符串.
     *
     * @param exclude 排除字段
     */
    public static String toJSONString(Object obj, String[] exclude, SerializerFeature... features) {
        // Drops any property whose name equals an entry of exclude (exclude {"id"} drops id),
        // leaves names unchanged, and hands null values back as empty strings.
        return toJSONString(obj, (name, value) -> Validator.isBlank(exclude) || Arrays.stream(exclude).parallel().noneMatch(name::equals), (name, value) -> name, (name, value) -> value == null ? "" : value, features);
    }

    /**
     * 获取json字符串.
     */
    public static String toJSONString(Object obj, SerializerFeature... features) {
        return toJSONString(obj, null, features);
    }

    /**
     * 解析json字符串为java对象.
     */
    public static <T> T parseObject(String text, TypeReference<T> type, Feature... features) {
        try {
            // Malformed text and a conversion failure both give null, so callers cannot tell them
            // apart from JSON null.
            return JSON.parseObject(text, type, features);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * 解析json字符串为java对象.
     */
    public static <T> T parseObject(String text, Feature... features) {
        // The TypeReference is built from this method's own type variable T.
        return JsonHelp.parseObject(text, new TypeReference<T>() {
        }, features);
    }

    /**
     * 解析json字符串为java对象列表.
     */
    public static <T> List<T> parseArray(String text, TypeReference<T> type) {
        JSONArray array;
        try {
            // Malformed text or an empty array gives an immutable empty list, not null.
            array = JSON.parseArray(text);
        } catch (Throwable t) {
            return Collections.emptyList();
        }
        if (array == null || array.size() == 0) {
            return Collections.emptyList();
        }
        // Each element is converted on its own. One that cannot be converted becomes null at its
        // position while the rest are kept, so [1,"x",3] read as Integer gives [1, null, 3].
        return ToList.explicitCollect(IntStream.range(0, array.size()).mapToObj(i -> {
            try {
                return array.getObject(i, type.getType());
            } catch (Throwable t) {
                return null;
            }
        }), array.size());
    }

    /**
     * 解析json字符串为java对象列表.
     */
    public static <T> List<T> parseArray(String text) {
        return JsonHelp.parseArray(text, new TypeReference<T>() {
        });
    }

    /**
     * 解析json字符串为java对象.
     */
    public static <T> T parseObject(String json, Class<T> cls, Feature... features) {
        try {
            return JSON.parseObject(json, cls, features);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * 解析json字符串为java对象.
     */
    public static <T> T parseObject(String json, Type type, Feature... features) {
        try {
            return JSON.parseObject(json, type, features);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * 解析json字符串为java对象列表.
     */
    public static <T> List<T> parseArray(String text, Class<T> cls, ParserConfig config) {
        // Unlike the TypeReference variant, a failure here returns null rather than an empty list.
        try {
            return JSON.parseArray(text, cls, config);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * 解析json字符串为java对象列表.
     */
    public static <T> List<T> parseArray(String text, Class<T> cls) {
        return parseArray(text, cls, ParserConfig.global);
    }
}
