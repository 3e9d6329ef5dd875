/*
 * Returns the activity's default ViewModelProvider factory on invoke; AddWidgetActivity passes it
 * to ViewModelLazy, which calls it only when the view model is first needed, so the factory is not
 * read during construction.
 */
package com.norsalix.art.activity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;


import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class DefaultFactoryGetter extends Lambda implements Function0 {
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
