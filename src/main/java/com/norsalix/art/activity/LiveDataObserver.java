package com.norsalix.art.activity;

import androidx.lifecycle.Observer;

import com.ixvonix.lib.EqualityChecks;
import com.ixvonix.lib.FunctionType;
import com.ixvonix.lib.FunctionWrapper;
import com.ixvonix.lib.UnaryFunction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Adapts a one-argument function to a LiveData observer.
public final class LiveDataObserver implements Observer, FunctionWrapper {
   public final UnaryFunction callback;

   public LiveDataObserver(UnaryFunction callback) {
      this.callback = callback;
   }

   /**
    * Equality and hash code follow the wrapped function, so two wrappers around the same function
    * count as the same observer.
    */
   @Override
   public final boolean equals(@Nullable Object other) {
      boolean result;
      if (other instanceof Observer && other instanceof FunctionWrapper) {
         result = EqualityChecks.areEqual(this.getFunction(), ((FunctionWrapper)other).getFunction());
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public final int hashCode() {
      return this.getFunction().hashCode();
   }

   @Override
   @NotNull
   public final FunctionType<?> getFunction() {
      return this.callback;
   }

   /**
    * Forwards each value unchanged; the function's return value is discarded.
    */
   @Override
   public final void onChanged(Object value) {
      UnaryFunction callback = this.callback;
      callback.invoke(value);
   }
}
