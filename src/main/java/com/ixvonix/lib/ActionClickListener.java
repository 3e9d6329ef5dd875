/*
 * Dispatches view clicks for three unrelated screens, choosing the branch by kind and reading its
 * three collaborators from target, payload and extra. The constructor sets these once, and each
 * branch casts them to the types it expects. Kind 0 hands the view and the three objects to a
 * static method in the ad library. Kind 1 serves a hint store activity: it logs an analytics event
 * labelled from the product ID, then buys a PurchaseOption tag or runs the rewarded-hint flow for
 * a RewardOption tag. Any other kind unlocks a card event, offering a coupon dialog when a coupon
 * is stored and buying directly otherwise.
 */
package com.ixvonix.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import android.widget.Toast;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.coloring.book.color.by.numbers.painting.R;
import com.norsalix.art.activity.BaseHintStoreActivity;
import com.norsalix.art.activity.Merchandise;

import java.util.Objects;

/** Click listener shared by several screens; {@code kind} selects which action runs. */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Branch selector: 0 is the ad-library forward, 1 the hint store click, and every other value,
     * negative ones included, takes the card event branch.
     */
    public final int kind;
    /**
     * Kind 1 expects the BaseHintStoreActivity here, and the card event branch a
     * CardEventFragment. A mismatched type fails with ClassCastException at click time, not at
     * construction.
     */
    public final Object target;
    /**
     * Kind 1 expects the product ID string, which may be null; the card event branch expects the
     * parent FragmentActivity.
     */
    public final Object payload;
    /**
     * Kind 1 expects the Merchandise that goes into the result intent; the card event branch
     * expects the event ID string.
     */
    public final Object extra;

    public ActionClickListener(Object target, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // Casts the stored objects to the ad library's own types and passes them with the
                // clicked view; nothing else happens for this kind.
                com.applovin.impl.adview.activity.b.d.v((com.applovin.impl.adview.activity.b.d) target,
                        (Activity) payload, (com.applovin.impl.sdk.n) extra, view);
                return;
            case 1:
                BaseHintStoreActivity baseHintStoreActivity = (BaseHintStoreActivity) target;
                String str = (String) payload;
                Merchandise merchandise = (Merchandise) extra;
                String valueOf;
                NullChecks.checkParameter(baseHintStoreActivity, "this$0");
                NullChecks.checkParameter(merchandise, "$it");
                // The view's tag decides what the click does: a PurchaseOption starts billing, a
                // RewardOption starts the reward flow, and anything else only logs.
                Object tag = view.getTag();
                Objects.toString(tag);
                // Clicks are dropped before any analytics are logged: purchase clicks while
                // billing is busy, and every click while clicksLocked is set. A RewardOption click
                // still goes through when only billing is busy.
                if (((tag instanceof PurchaseOption) && baseHintStoreActivity.isBillingBusy())
                        || baseHintStoreActivity.clicksLocked) {
                    return;
                }

                // Label of the clicked product as reported to analytics
                if (str != null) {
                    // Maps known product IDs to the short label sent as btn_text. Several IDs
                    // share a label, so "4.99usd_week" and "4.99usd_week_discount" both give
                    // "week", and any ID not listed gives "unknown".
                    switch (str) {
                        case "1.99usd_week_discount":
                            valueOf = "week";
                            break;
                        case "":
                            valueOf = "month";
                            break;
                        case "1.99usd_12hints":
                            valueOf = "12hints";
                            break;
                        case "5.99usd_50hints":
                            valueOf = "50hints";
                            break;
                        case "5.99usd_month_discount":
                            valueOf = "month";
                            break;
                        case "12.99usd_month":
                            valueOf = "month";
                            break;
                        case "29.99usd_unlimitedhints":
                            valueOf = "unlimitedHints";
                            break;
                        case "59.99usd_year_discount":
                            valueOf = "year";
                            break;
                        case "4.99usd_unlimitedhint":
                        case "3.99usd_unlimitedhints":
                            valueOf = "unlimitedHints";
                            break;
                        case "89.99usd_year":
                            valueOf = "year";
                            break;
                        case "6.99usd_unlimitedhints_xmas":
                            valueOf = "unlimitedHints";
                            break;
                        case "6.99_remove_ads":
                            valueOf = "remove_ad";
                            break;
                        case "39.99usd_year_xmas":
                            valueOf = "year";
                            break;
                        case "9.99usd_year_discount":
                            valueOf = "year";
                            break;
                        case "4.99usd_week":
                        case "4.99usd_week_discount":
                            valueOf = "week";
                            break;
                        case "9.99usd_unlimitedhints":
                            valueOf = "unlimitedHints";
                            break;
                        case "5.99usd_removeads":
                            valueOf = "remove_ad";
                            break;
                        default:
                            valueOf = "unknown";
                            break;
                    }
                } else {
                    // A null product ID labels the click as "video".
                    valueOf = "video";
                }
                // The event name is the activity's prefix with "_onClick" appended, so a prefix of
                // "Store" logs "Store_onClick".
                String eventName = baseHintStoreActivity.getEventPrefix() + "_onClick";
                Bundle eventBundle = BundleFactory.create("btn_text", valueOf);
                Analytics.tracker.logEvent(eventBundle, eventName);
                // The purchase itself is left to the activity; this path returns right after it.
                if (tag instanceof PurchaseOption) {
                    NullChecks.checkExpression(tag, "tag");
                    baseHintStoreActivity.purchase((PurchaseOption) tag);
                    return;
                }
                if (tag instanceof RewardOption) {
                    // With the "ad_hint" switch on (it defaults to true when unset), a rewarded ad
                    // must be watched; with it off, the hints are granted straight away below.
                    if (AdHintHelper.isEnabled(baseHintStoreActivity, "ad_hint", true)) {
                        BillingViewModel billingViewModel = baseHintStoreActivity.mBillingViewModel;
                        if (billingViewModel == null) {
                            NullChecks.throwUninitialized("mBillingViewModel");
                            throw null;
                        }
                        // Users who already own unlimited hints get a short toast and no ad.
                        if (billingViewModel.hasUnlimited()) {
                            ToastUtil.INSTANCE.makeText(baseHintStoreActivity, R.string.toast_message_already_unlimited_hints, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Readiness is checked by the routing helper when "hint" uses the MAX
                        // source and by AdManager otherwise. When no ad is ready, a loading dialog
                        // is shown under the tag "hint" with a listener holding the activity and
                        // the clicked tag.
                        if (!(AdManager.isMaxSource("hint") ? AdSourceRouter.route("hint") : AdManager.hasReadyAd(baseHintStoreActivity, BaseHintStoreActivity.productItems))) {
                            FragmentManager supportFragmentManager = baseHintStoreActivity.getSupportFragmentManager();
                            NullChecks.checkExpression(supportFragmentManager, "supportFragmentManager");
                            RewardLoadingDialog newInstance = RewardLoadingDialog.RewardDialogFactory.newInstance("hint_store");
                            newInstance.setListener(new BaseHintStoreActivity.RewardDialogListener(baseHintStoreActivity, tag));
                            newInstance.show(supportFragmentManager, "hint");
                            return;
                        }
                        // An ad is ready, so it is shown through the same source that the
                        // readiness check used.
                        if (AdManager.isMaxSource("hint")) {
                            NullChecks.checkExpression(tag, "tag");
                            baseHintStoreActivity.showMaxRewardAd((RewardOption) tag);
                            return;
                        } else {
                            NullChecks.checkExpression(tag, "tag");
                            baseHintStoreActivity.showRewardAd((RewardOption) tag);
                            return;
                        }
                    }
                    // Ad hints disabled: the configured reward count is added to the view model
                    // and applied to the activity without any ad.
                    HintRewardViewModel hintRewardViewModel = baseHintStoreActivity.hintRewardViewModel;
                    if (hintRewardViewModel == null) {
                        NullChecks.throwUninitialized("hintRewardViewModel");
                        throw null;
                    }
                    int rewardId = HintRewardManager.rewardHintCount;
                    hintRewardViewModel.addHints(rewardId);
                    baseHintStoreActivity.applyReward(rewardId);
                    // When the store was opened with "immediate_result" set, it finishes with
                    // RESULT_OK (-1) and an intent carrying make_reward and the merchandise, so
                    // the caller learns of the reward at once.
                    if (baseHintStoreActivity.getIntent().getBooleanExtra("immediate_result", false)) {
                        Intent intent = new Intent();
                        intent.putExtra("make_reward", true);
                        intent.putExtra("merchandise_info", merchandise);
                        baseHintStoreActivity.setResult(-1, intent);
                        baseHintStoreActivity.finish();
                    }
                    return;
                }
                // Tags of any other type only produce the analytics event.
                return;
            default:
                CardEventFragment cardEventFragment = (CardEventFragment) target;
                FragmentActivity fragmentActivity = (FragmentActivity) payload;
                String eventId = (String) extra;
                NullChecks.checkParameter(cardEventFragment, "this$0");
                NullChecks.checkParameter(fragmentActivity, "$parentActivity");
                NullChecks.checkParameter(eventId, "$eventId");
                // Clicks are ignored while an unlock is already in progress.
                if (!cardEventFragment.unlockInProgress) {
                    // A positive stored count under "prefCardEventUnlockCoupon" offers the coupon
                    // first; a count of zero or less buys the event directly.
                    if (PrefsStore.getInt(fragmentActivity, "prefCardEventUnlockCoupon") > 0) {
                        AppCompatTextView appCompatTextView = cardEventFragment.tvPrice;
                        if (appCompatTextView == null) {
                            NullChecks.throwUninitialized("tvPrice");
                            throw null;
                        }
                        // The price is copied from the text the fragment currently shows, so the
                        // dialog displays exactly what the user saw.
                        String obj = appCompatTextView.getText().toString();
                        NullChecks.checkParameter(obj, "price");
                        CouponDialog couponDialog = new CouponDialog();
                        // Not cancelable: a back press or a tap outside does not dismiss it.
                        couponDialog.setCancelable(false);
                        Bundle bundle = new Bundle();
                        bundle.putString("price", obj);
                        couponDialog.setArguments(bundle);
                        couponDialog.purchaseCallback = new CardEventFragment.PurchaseCallback(cardEventFragment, eventId);
                        FragmentManager childFragmentManager = cardEventFragment.getChildFragmentManager();
                        NullChecks.checkExpression(childFragmentManager, "childFragmentManager");
                        // Shown through the fragment's child manager, so the dialog belongs to
                        // this fragment rather than to the activity.
                        couponDialog.show(childFragmentManager, "card_event_use_coupon");
                        return;
                    }
                    cardEventFragment.purchaseEvent(eventId);
                    return;
                }
                return;
        }
    }
}
