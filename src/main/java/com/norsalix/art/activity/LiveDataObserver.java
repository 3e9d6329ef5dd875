/*
 * Each onChanged call passes the new value to the wrapped function and discards its result.
 * Equality and hash code go by the wrapped function, so two observers built around the same
 * function compare equal, and LiveData treats them as one observer when adding or removing.
 */
package com.norsalix.art.activity;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Adapts a one-argument function to a LiveData observer.
public final class LiveDataObserver implements Observer, FunctionAdapter {
   public final Function1 callback;

   public LiveDataObserver(Function1 callback) {
      this.callback = callback;
   }

   @Override
   public final boolean equals(@Nullable Object other) {
      boolean result;
      // Only another object that is both an observer and a function adapter can be equal; anything
      // else, including null, gives false.
      if (other instanceof Observer && other instanceof FunctionAdapter) {
         result = Intrinsics.areEqual(this.getFunctionDelegate(), ((FunctionAdapter)other).getFunctionDelegate());
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public final int hashCode() {
      return this.getFunctionDelegate().hashCode();
   }

   @Override
   @NotNull
   public final Function<?> getFunctionDelegate() {
      return this.callback;
   }

   @Override
   public final void onChanged(Object value) {
      Function1 callback = this.callback;
      callback.invoke(value);
   }
}
