/*
 * Supplies the activity's default view model creation extras when invoked, serving as the extras
 * callback that ViewModelLazy calls when AddWidgetActivity first reads its view model.
 */
package com.norsalix.art.activity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;


import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class CreationExtrasGetter extends Lambda implements Function0 {
   public final ComponentActivity activity;

   public CreationExtrasGetter(ComponentActivity activity) {
      super(0);
      this.activity = activity;
   }

   @NotNull
   public final Object invoke() {
      CreationExtras defaultViewModelCreationExtras = this.activity.getDefaultViewModelCreationExtras();
      return defaultViewModelCreationExtras;
   }
}
