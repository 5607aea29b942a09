// Stand-in for DataFixerUpper: encodes a value to Gson's JsonElement and decodes it back.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Values encode only to Gson's JsonElement here, with no DynamicOps argument, unlike
 * DataFixerUpper's Codec.
 */
public interface Codec<A> {
	Codec<String> STRING = of(JsonPrimitive::new, json -> json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()
			? DataResult.success(json.getAsString())
			: DataResult.error(() -> "Not a string: " + json));
	Codec<Integer> INT = of(JsonPrimitive::new, json -> json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()
			? DataResult.success(json.getAsInt())
			: DataResult.error(() -> "Not a number: " + json));

	JsonElement encode(A value);

	DataResult<A> parse(JsonElement json);

	static <A> Codec<A> of(Function<A, JsonElement> encoder, Function<JsonElement, DataResult<A>> decoder) {
		return new Codec<>() {
			@Override
			public JsonElement encode(A value) {
				return encoder.apply(value);
			}

			@Override
			public DataResult<A> parse(JsonElement json) {
				return decoder.apply(json);
			}
		};
	}

	// An element that fails to decode is left out; the others load as a partial result.
	default Codec<List<A>> listOf() {
		return of(list -> {
			JsonArray array = new JsonArray();
			list.forEach(element -> array.add(encode(element)));
			return array;
		}, json -> {
			if (!json.isJsonArray()) {
				return DataResult.error(() -> "Not a list: " + json);
			}
			List<A> values = new ArrayList<>();
			List<String> errors = new ArrayList<>();
			json.getAsJsonArray().forEach(element -> parse(element).resultOrPartial(errors::add).ifPresent(values::add));
			return errors.isEmpty() ? DataResult.success(values) : DataResult.error(() -> String.join("; ", errors), values);
		});
	}

	default <B> Codec<B> xmap(Function<A, B> to, Function<B, A> from) {
		return of(value -> encode(from.apply(value)), json -> parse(json).map(to));
	}

	default <B> Codec<B> comapFlatMap(Function<A, DataResult<B>> to, Function<B, A> from) {
		return of(value -> encode(from.apply(value)), json -> parse(json).flatMap(to));
	}

	default MapCodec<A> fieldOf(String name) {
		return field(name, () -> DataResult.error(() -> "No key " + name));
	}

	/**
	 * This stub always writes the field when encoding; DataFixerUpper's optionalFieldOf leaves it
	 * out when the value equals the default.
	 */
	default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
		return field(name, () -> DataResult.success(defaultValue));
	}

	private MapCodec<A> field(String name, Supplier<DataResult<A>> whenMissing) {
		Codec<A> codec = this;
		return new MapCodec<>() {
			@Override
			public DataResult<A> decode(JsonObject map) {
				JsonElement value = map.get(name);
				return value == null ? whenMissing.get() : codec.parse(value);
			}

			@Override
			public void encode(A value, JsonObject map) {
				map.add(name, codec.encode(value));
			}
		};
	}
}
