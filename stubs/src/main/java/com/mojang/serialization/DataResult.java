// Stand-in for DataFixerUpper: a decoded value, an error, or an error with the partial value that still decoded.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Results carry no Lifecycle here, unlike DataFixerUpper's DataResult, and a null value stands for
 * no result.
 */
public final class DataResult<R> {
	private final R value;
	private final Supplier<String> error;

	private DataResult(R value, Supplier<String> error) {
		this.value = value;
		this.error = error;
	}

	public static <R> DataResult<R> success(R value) {
		return new DataResult<>(value, null);
	}

	public static <R> DataResult<R> error(Supplier<String> message) {
		return new DataResult<>(null, message);
	}

	public static <R> DataResult<R> error(Supplier<String> message, R partial) {
		return new DataResult<>(partial, message);
	}

	public Optional<R> resultOrPartial(Consumer<String> onError) {
		if (error != null) {
			onError.accept(error.get());
		}
		return Optional.ofNullable(value);
	}

	public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
		return new DataResult<>(value == null ? null : function.apply(value), error);
	}

	public <T> DataResult<T> flatMap(Function<? super R, DataResult<T>> function) {
		if (value == null) {
			return new DataResult<>(null, error);
		}
		DataResult<T> next = function.apply(value);
		return error == null ? next : new DataResult<>(next.value, next.error == null ? error : () -> error.get() + "; " + next.error.get());
	}
}
