// Stand-in for DataFixerUpper: builds a record's codec from one named field per component.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
	private final Function<JsonObject, DataResult<F>> decoder;
	private final BiConsumer<O, JsonObject> encoder;

	private RecordCodecBuilder(Function<JsonObject, DataResult<F>> decoder, BiConsumer<O, JsonObject> encoder) {
		this.decoder = decoder;
		this.encoder = encoder;
	}

	public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
		return new RecordCodecBuilder<>(codec::decode, (object, map) -> codec.encode(getter.apply(object), map));
	}

	public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
		RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
		return Codec.of(value -> {
			JsonObject map = new JsonObject();
			record.encoder.accept(value, map);
			return map;
		}, json -> json.isJsonObject()
				? record.decoder.apply(json.getAsJsonObject())
				: DataResult.error(() -> "Not an object: " + json));
	}

	// Builds the record when every field has a value, keeping the errors of partial fields.
	private static <O> RecordCodecBuilder<O, O> combine(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> constructor) {
		return new RecordCodecBuilder<>(map -> {
			Object[] values = new Object[fields.size()];
			List<String> errors = new ArrayList<>();
			for (int index = 0; index < values.length; index++) {
				Optional<?> value = fields.get(index).decoder.apply(map).resultOrPartial(errors::add);
				if (value.isEmpty()) {
					return DataResult.error(() -> String.join("; ", errors));
				}
				values[index] = value.get();
			}
			O result = constructor.apply(values);
			return errors.isEmpty() ? DataResult.success(result) : DataResult.error(() -> String.join("; ", errors), result);
		}, (object, map) -> fields.forEach(field -> field.encoder.accept(object, map)));
	}

	/**
	 * Only groups of two, four and five fields exist here; DataFixerUpper's Instance has group
	 * overloads for one to sixteen.
	 */
	public static final class Instance<O> {
		public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
			return new P2<>(List.of(f1, f2));
		}

		public <F1, F2, F3, F4> P4<O, F1, F2, F3, F4> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
				RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
			return new P4<>(List.of(f1, f2, f3, f4));
		}

		public <F1, F2, F3, F4, F5> P5<O, F1, F2, F3, F4, F5> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
				RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5) {
			return new P5<>(List.of(f1, f2, f3, f4, f5));
		}
	}

	@SuppressWarnings("unchecked")
	public record P2<O, F1, F2>(List<RecordCodecBuilder<O, ?>> fields) {
		/**
		 * The instance argument is ignored here; in DataFixerUpper it is the applicative that
		 * combines the field results.
		 */
		public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<F1, F2, O> function) {
			return combine(fields, values -> function.apply((F1) values[0], (F2) values[1]));
		}
	}

	@SuppressWarnings("unchecked")
	public record P4<O, F1, F2, F3, F4>(List<RecordCodecBuilder<O, ?>> fields) {
		public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function4<F1, F2, F3, F4, O> function) {
			return combine(fields, values -> function.apply((F1) values[0], (F2) values[1], (F3) values[2], (F4) values[3]));
		}
	}

	@SuppressWarnings("unchecked")
	public record P5<O, F1, F2, F3, F4, F5>(List<RecordCodecBuilder<O, ?>> fields) {
		public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function5<F1, F2, F3, F4, F5, O> function) {
			return combine(fields, values -> function.apply((F1) values[0], (F2) values[1], (F3) values[2], (F4) values[3], (F5) values[4]));
		}
	}

	public interface Function4<T1, T2, T3, T4, R> {
		R apply(T1 t1, T2 t2, T3 t3, T4 t4);
	}

	public interface Function5<T1, T2, T3, T4, T5, R> {
		R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5);
	}
}
