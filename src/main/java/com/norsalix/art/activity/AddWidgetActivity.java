/*
 * Shows a screen about adding the app's home-screen widget and ties two reward flags, one for an
 * ad view and one for a hint view, to those views' selected state. onCreate fills the step texts
 * and title, seeds both flags in the lazily created AddWidgetViewModel from saved preferences, and
 * observes them so each view's selection follows its flag. showAdReward opens a
 * RewardDialogFragment only while the ad view is selected. onReward credits a RewardViewModel and
 * clears both the saved and the live ad flag, which deselects the ad view and closes that offer.
 */
package com.norsalix.art.activity;

import android.app.Application;
import android.os.Bundle;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;

import com.coloring.book.color.by.numbers.painting.R;
import com.ixvonix.lib.AdImageClickListener;
import com.ixvonix.lib.AdViewClickListener;
import com.ixvonix.lib.AddWidgetViewModel;
import com.ixvonix.lib.Analytics;
import com.ixvonix.lib.BackClickListener;
import com.ixvonix.lib.Bundles;
import com.ixvonix.lib.DeviceConfig;
import com.ixvonix.lib.HintViewClickListener;
import com.ixvonix.lib.Prefs;
import com.ixvonix.lib.RewardViewModel;
import com.ixvonix.lib.RewardViewModelFactory;
import com.ixvonix.lib.WidgetScrollListener;
import com.norsalix.art.activity.fragment.RewardDialogFragment;
import com.norsalix.art.utils.FirebaseRemoteConfigManager;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AddWidgetActivity extends BaseActivity implements RewardDialogFragment.OnRewardListener {
   public static final int ZERO_VALUE = 0;
   /**
    * Resolves the view model on the first getValue call, not at construction, using the three
    * getters to reach the activity's store, default factory and creation extras; the store keeps
    * the same instance across configuration changes.
    */
   @NotNull
   public final ViewModelLazy viewModel$delegate = new ViewModelLazy(JvmClassMappingKt.getKotlinClass(AddWidgetViewModel.class), new ViewModelStoreGetter(this), new DefaultFactoryGetter(this), new CreationExtrasGetter(this));
   @Nullable
   public AppCompatImageView backImage;
   public boolean widgetPageOpened;
   @Nullable
   public View hintView;
   @Nullable
   public AppCompatTextView widgetNameText;
   @Nullable
   public AppCompatTextView stepTwoText;
   @Nullable
   public AppCompatTextView stepThreeText;
   @Nullable
   public View adView;
   @Nullable
   public AppCompatImageView adImage;

   /**
    * Each call goes through the lazy delegate, so the first call creates or fetches the instance
    * and later calls return the cached one.
    */
   public final AddWidgetViewModel getViewModel() {
      return (AddWidgetViewModel)this.viewModel$delegate.getValue();
   }

   // Opens the reward dialog when the ad option is selected, then logs the click.
   public final void showAdReward() {
      // The pair's second element is read as the reward amount.
      Pair rewardConfig = FirebaseRemoteConfigManager.Companion.getInstance().getWidgetRewardConfig();
      View adView = this.adView;
      boolean adSelected;
      // The ad view's selected state serves as the availability check, because the adRewardData
      // observer set in onCreate copies the flag onto it; a missing view counts as not selected.
      if (adView != null && adView.isSelected()) {
         adSelected = true;
      } else {
         adSelected = false;
      }

      if (adSelected) {
         int rewardAmount = ((Number)rewardConfig.getSecond()).intValue();
         RewardDialogFragment.Companion.newInstance("ad", rewardAmount, this).show(this.getSupportFragmentManager(), "widget_ad_reward");
      }

      // The click is logged even when no dialog opens, so the event counts every tap, not only
      // those that lead to a reward.
      Bundle params = Bundles.of("Button", "ad");
      Analytics.AnalyticsManager.logEventWithParams(params, "AddWidget_Reward_onClick");
   }

   // The reward dialog's listener, also after the screen is recreated.
   @Override
   public final void onReward(int amount, @NotNull String type) {
      AddWidgetActivity activity = AddWidgetActivity.this;
      Application application = AddWidgetActivity.this.getApplication();
      // A new factory is built on each call, but ViewModelProvider returns the RewardViewModel
      // already in this activity's store if there is one, so the factory only matters the first
      // time.
      RewardViewModelFactory factory = new RewardViewModelFactory(application);
      new ViewModelProvider(activity, factory).get(RewardViewModel.class).addReward(amount);
      AddWidgetViewModel viewModel = AddWidgetActivity.this.getViewModel();
      // Both flags are cleared: the preference is what onCreate reads on the next creation, while
      // the LiveData update deselects the ad view now, so showAdReward will not open the dialog
      // again.
      Prefs.putBoolean(AddWidgetActivity.this, "prefAddWidgetAdReward", false);
      MutableLiveData<Boolean> adRewardData = viewModel.adRewardData;
      // The null check covers a call that arrives before onCreate has assigned the field.
      if (adRewardData != null) {
         adRewardData.setValue(Boolean.FALSE);
      }
   }

   @Override
   public final void onCreate(@Nullable Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(R.layout.activity_add_widget);
      this.stepTwoText = (AppCompatTextView)this.findViewById(R.id.tv_step2);
      this.stepThreeText = (AppCompatTextView)this.findViewById(R.id.tv_step3);
      this.widgetNameText = (AppCompatTextView)this.findViewById(R.id.tv_widget_name);
      this.backImage = (AppCompatImageView)this.findViewById(R.id.iv_back);
      this.adView = this.findViewById(R.id.view_ad);
      this.hintView = this.findViewById(R.id.view_hint);
      this.adImage = (AppCompatImageView)this.findViewById(R.id.iv_ad);
      View scrollView = this.findViewById(R.id.view_scroll);
      // The scroll view is looked up as a plain View and cast only after the null check, so a
      // layout without it is skipped.
      if (scrollView != null) {
         ((NestedScrollView)scrollView).setOnScrollChangeListener(new WidgetScrollListener(this, 12));
      }

      String stepTwoContent = this.getResources().getString(R.string.add_widget_step2_content);
      String stepThreeContent = this.getResources().getString(R.string.add_widget_step2_content1);
      String textColor = this.getString(R.string.add_widget_step_text_color);
      // The raw strings carry a fixed color inside their HTML markup; replacing it
      // case-sensitively with the resource color before fromHtml parsing lets the color come from
      // resources, and a string without that exact literal keeps its own color.
      String stepTwoSource = StringsKt.replace(stepTwoContent, "#D4448D", textColor, false);
      textColor = this.getString(R.string.add_widget_step_text_color);
      String stepThreeSource = StringsKt.replace(stepThreeContent, "#D4448D", textColor, false);
      if (DeviceConfig.useWidgetBackIcon()) {
         // getIdentifier returns 0 when the drawable does not exist, in which case the layout's
         // default back image stays.
         int backIconId = this.getResources().getIdentifier("ic_widget_back", "drawable", this.getPackageName());
         if (backIconId != 0) {
            AppCompatImageView backImage = this.backImage;
            if (backImage != null) {
               backImage.setImageResource(backIconId);
            }
         }
      }

      Spanned stepTwoSpanned = HtmlCompat.fromHtml(stepTwoSource, HtmlCompat.FROM_HTML_MODE_LEGACY);
      Spanned stepThreeSpanned = HtmlCompat.fromHtml(stepThreeSource, HtmlCompat.FROM_HTML_MODE_LEGACY);
      TextView textView = this.stepTwoText;
      if (textView != null) {
         textView.setText(stepTwoSpanned);
      }

      textView = this.stepThreeText;
      if (textView != null) {
         textView.setText(stepThreeSpanned);
      }

      String appName = this.getResources().getString(R.string.app_name);
      textView = this.widgetNameText;
      if (textView != null) {
         // For an app name of "Paint" the title reads "Paint Widget".
         textView.setText(new StringBuilder(appName).append(" Widget"));
      }

      View clickTarget = this.backImage;
      if (clickTarget != null) {
         clickTarget.setOnClickListener(new BackClickListener(this, 3));
      }

      // Seeds the ad flag from the saved preference, defaulting to false, on every creation, so a
      // value already held by the view model from before a configuration change is replaced by the
      // stored one.
      MutableLiveData rewardData = this.getViewModel().adRewardData = new MutableLiveData<>(Boolean.valueOf(Prefs.getBoolean(this, "prefAddWidgetAdReward", false)));

      // Mirrors the ad reward state onto the ad view's selection.
      final class AdSelectionUpdater extends Lambda implements Function1 {
         @Override
         public final Object invoke(Object value) {
            Boolean selected = (Boolean)value;
            View adView = AddWidgetActivity.this.adView;
            if (adView != null) {
               adView.setSelected(selected);
            }

            return Unit.INSTANCE;
         }

         public AdSelectionUpdater() {
            super(1);
         }
      }

      AdSelectionUpdater adSelectionUpdater = new AdSelectionUpdater();
      // Observing with this activity as owner delivers the current value once the activity is
      // started, so the ad view's selection matches the stored flag on first display, and updates
      // stop when the activity is destroyed.
      rewardData.observe(this, new LiveDataObserver(adSelectionUpdater));
      // The same local is reused for the hint flag, seeded the same way from its own preference
      // key.
      rewardData = this.getViewModel().hintRewardData = new MutableLiveData<>(Boolean.valueOf(Prefs.getBoolean(this, "prefAddWidgetHintReward", false)));

      // Mirrors the hint reward state onto the hint view's selection.
      final class HintSelectionUpdater extends Lambda implements Function1 {
         @Override
         public final Object invoke(Object value) {
            Boolean selected = (Boolean)value;
            View hintView = AddWidgetActivity.this.hintView;
            if (hintView != null) {
               hintView.setSelected(selected);
            }

            return Unit.INSTANCE;
         }

         public HintSelectionUpdater() {
            super(1);
         }
      }

      HintSelectionUpdater hintSelectionUpdater = new HintSelectionUpdater();
      rewardData.observe(this, new LiveDataObserver(hintSelectionUpdater));
      clickTarget = this.adView;
      if (clickTarget != null) {
         clickTarget.setOnClickListener(new AdViewClickListener(this, 2));
      }

      clickTarget = this.hintView;
      if (clickTarget != null) {
         clickTarget.setOnClickListener(new HintViewClickListener(this, 2));
      }

      clickTarget = this.adImage;
      if (clickTarget != null) {
         clickTarget.setOnClickListener(new AdImageClickListener(this, 6));
      }

      // Marks the widget page as opened and logs the show event on every onCreate, including
      // recreations after configuration changes.
      Prefs.putBoolean(this, "prefIsOpenWidgetPage", true);
      Analytics.AnalyticsManager analyticsManager = Analytics.manager;
      Analytics.AnalyticsManager.logEvent(analyticsManager, "AddWidget_Show");
   }

   public boolean dispatchTouchEvent(MotionEvent motionEvent) {
      // Passes each touch event to a touch-detection utility before normal dispatch; the value
      // returned is the one from the default dispatch.
      DetectTouchUtils.activityOnTouch("bolts", motionEvent);
      return super.dispatchTouchEvent(motionEvent);
   }
}
