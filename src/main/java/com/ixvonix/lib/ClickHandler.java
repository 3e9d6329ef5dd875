/*
 * A single click listener shared by several screens. clickType picks a switch branch, and that
 * branch casts target and arg to the types it expects, so the constructor's type and objects must
 * match or a ClassCastException follows. Branches notify optional listeners, dismiss dialogs, log
 * analytics events, start a purchase, or launch activities through the two static helpers. The
 * helpers log every call, return on a null intent, and report the intent to SafeDK brand safety
 * before starting it.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norsalix.art.activity.BadgeQuestActivity;
import com.norsalix.art.activity.PaintingTaskListActivity;
import com.norsalix.art.model.Achievement;
import com.norsalix.art.model.PaintingTaskBrief;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;

public final class ClickHandler implements View.OnClickListener {

    /**
     * Values 0 to 7 select their own branch; any other value falls to the default explore-more
     * branch.
     */
    public final int clickType;

    public final Object target;
    public final Object arg;

    public ClickHandler(int clickType, Object target, Object arg) {
        this.clickType = clickType;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void onClick(View view) {
        switch (clickType) {
            case 0: {
                // Case 0: target is the guide dialog and arg is the event key logged with the "go"
                // button.
                BadgeGuideDialog dialog = (BadgeGuideDialog) target;
                String id = (String) arg;
                BadgeGuideDialog.Listener listener = dialog.listener;
                if (listener != null) {
                    // The listener runs before the dialog is dismissed, while the dialog is still
                    // showing.
                    listener.onGoClick();
                }
                dialog.dismissAllowingStateLoss();
                Bundle bundle = EventBundles.twoPairs("button", "go", "eventKey", id);
                EventTracker.instance.logEventWithParams(bundle, "BadgeEvent_GuideDialog_onClick");
                break;
            }
            case 1: {
                // Case 1: target is the hosting fragment that launches the badge quest screen, and
                // arg is the activity used to build the intent.
                PaintingTaskListContainerFragment fragment = (PaintingTaskListContainerFragment) target;
                FragmentActivity parentActivity = (FragmentActivity) arg;
                startActivityFromFragment(fragment,
                        BadgeQuestActivity.Companion.createIntent(parentActivity, false));
                Bundle bundle = BundleUtils.bundleOf("from", "gallery_icon");
                EventTracker.instance.logEventWithParams(bundle, "BadgeTask_Entry_onClick");
                break;
            }
            case 2: {
                PrincessEventFragment fragment = (PrincessEventFragment) target;
                FragmentActivity parentActivity = (FragmentActivity) arg;
                // Case 2: a purchase starts only while the event is locked; once unlocked, clicks
                // do nothing.
                if (!fragment.isUnlocked()) {
                    BillingViewModel billingViewModel = fragment.billingViewModel;
                    // A null billingViewModel throws the uninitialized-property exception instead
                    // of starting a purchase.
                    if (billingViewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("billingViewModel");
                        throw null;
                    }
                    BillingViewModel.startPurchase(billingViewModel, parentActivity, "1.99_unlock_event_pics", "inapp");
                    EventTracker.instance.logEvent("PrincessEvent_BuyButton_onClick");
                }
                break;
            }
            case 3: {
                // Case 3: target is the activity, used only for its application context, and arg
                // is the terms dialog.
                Context parentActivity = (FragmentActivity) target;
                UploadTermsDialog dialog = (UploadTermsDialog) arg;
                // Below API 26 the flag goes through SettingsPrefs; from API 26 it is written
                // straight to "misc_prefs". Both store true under "pref_upload_terms" before
                // onAgree runs.
                if (Build.VERSION.SDK_INT < 26) {
                    SettingsPrefs.putBoolean("pref_upload_terms", true);
                } else {
                    SharedPreferences sharedPreferences = parentActivity.getApplicationContext()
                            .getSharedPreferences("misc_prefs", Context.MODE_PRIVATE);
                    // apply writes to disk asynchronously, but in-memory reads of these
                    // preferences see the value at once.
                    sharedPreferences.edit().putBoolean("pref_upload_terms", true).apply();
                }
                UploadTermsDialog.Listener listener = dialog.listener;
                if (listener != null) {
                    listener.onAgree();
                }
                dialog.dismissAllowingStateLoss();
                break;
            }
            case 4: {
                Achievement achievement = (Achievement) target;
                AchievementAdapter adapter = (AchievementAdapter) arg;
                // Case 4: equal levels mean the achievement can be claimed. For example, collected
                // 3 and achieve 3 calls onClaimClick, while collected 2 and achieve 3 calls
                // onAchievementClick.
                if (achievement.getCollectedLevel() == achievement.getAchieveLevel()) {
                    AchievementAdapter.Listener listener = adapter.listener;
                    if (listener != null) {
                        listener.onClaimClick(achievement);
                    }
                } else {
                    AchievementAdapter.Listener listener = adapter.listener;
                    if (listener != null) {
                        listener.onAchievementClick(achievement);
                    }
                }
                break;
            }
            case 5: {
                DialogPresenter presenter = (DialogPresenter) target;
                BadgeInfo badgeInfo = (BadgeInfo) arg;
                BadgeDetailContract.Listener listener = presenter.listener;
                if (listener != null) {
                    // The listener gets badgeInfo's key, while the logged event carries the
                    // presenter's badgeKey.
                    listener.onRewardAdClick(badgeInfo.key);
                }
                Bundle bundle = BundleUtils.bundleOf("button", "ad_reward");
                bundle.putString("badgeKey", presenter.badgeKey);
                EventTracker.instance.logEventWithParams(bundle, "BadgeDetailPage_Button_onClick");
                break;
            }
            case 6: {
                // Case 6: the holder is cast to TaskHolder but read through BaseTaskHolder's
                // taskClickListener.
                TaskGroupAdapter.BaseTaskHolder holder = (TaskGroupAdapter.TaskHolder) target;
                PaintingTaskBrief taskBrief = (PaintingTaskBrief) arg;
                TaskGroupAdapter.BaseTaskHolder.OnTaskClickListener listener = holder.taskClickListener;
                if (listener != null) {
                    listener.onTaskClick(taskBrief);
                }
                break;
            }
            case 7: {
                // Case 7: the same pattern as case 6, for brief view holders in the brief list
                // adapter.
                TaskBriefListAdapter.BriefViewHolder holder = (TaskBriefListAdapter.BriefViewHolder) target;
                PaintingTaskBrief taskBrief = (PaintingTaskBrief) arg;
                TaskBriefListAdapter.OnBriefClickListener listener = holder.briefClickListener;
                if (listener != null) {
                    listener.onBriefClick(taskBrief);
                }
                break;
            }
            default: {
                // Default: a null listener is skipped, but context is still used to launch the
                // task list.
                ExploreListAdapter.ItemActionListener listener = (ExploreListAdapter.ItemActionListener) target;
                Context context = (Context) arg;
                if (listener != null) {
                    listener.onExploreMoreClick();
                }
                // enableModule is unboxed here, so it must be non-null.
                Boolean enableModule = ModuleConfig.enableModule;
                if (enableModule) {
                    startActivityFromContext(context,
                            PaintingTaskListActivity.Companion.createIntent(context, "explore_more", null, 12));
                }
                break;
            }
        }
    }

    // Reports the intent to SafeDK brand safety before starting it.
    public static void startActivityFromContext(Context context, Intent intent) {
        // The log comes before the null check, so every call is recorded even when nothing starts.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "bolts");
        context.startActivity(intent);
    }

    // Reports the intent to SafeDK brand safety before starting it.
    public static void startActivityFromFragment(Fragment fragment, Intent intent) {
        // Same order as startActivityFromContext: log, null check, report, then start from the
        // fragment.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "bolts");
        fragment.startActivity(intent);
    }
}
