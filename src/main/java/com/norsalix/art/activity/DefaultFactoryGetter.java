package com.norsalix.art.activity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.ixvonix.lib.FunctionBase;
import com.ixvonix.lib.NullaryFunction;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies the activity's default view model factory on demand. It is read at each call, not
 * captured at construction.
 */
public final class DefaultFactoryGetter extends FunctionBase implements NullaryFunction {
   public final ComponentActivity activity;

   public DefaultFactoryGetter(ComponentActivity activity) {
      super(0);
      this.activity = activity;
   }

   @NotNull
   public final Object invoke() {
      ViewModelProvider.Factory defaultViewModelProviderFactory = this.activity.getDefaultViewModelProviderFactory();
      return defaultViewModelProviderFactory;
   }
}
