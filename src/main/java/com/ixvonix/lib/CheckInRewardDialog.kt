/*
 * Shows a non-cancelable daily check-in reward dialog whose layout, text and actions depend on an
 * integer reward type that newInstance puts in the arguments. onViewCreated binds the views,
 * toggles visibility per type, wires click listeners that each receive this dialog, preloads a
 * hint ad for type 3 and logs an open event labelled by getRewardType. Picture rewards (types 4
 * and 5) load a preview image with Glide through loadPreview. Through LoadingStateHost the dialog
 * exposes a loading overlay, a readiness check and a cache; onDestroyView clears the cache and
 * cancels any countdown.
 */
package com.ixvonix.lib

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.coloring.book.color.by.numbers.painting.R
import com.norsalix.art.activity.PaintingTaskActivity
import com.norsalix.art.view.ItemLoadingView
import com.norsalix.art.view.LoadingView

class CheckInRewardDialog : BaseDialogFragment(), LoadingStateHost {
    lateinit var tvTitle: AppCompatTextView
    lateinit var tvSubtitle: AppCompatTextView
    lateinit var ivRewardHint: AppCompatImageView
    lateinit var clRewardWeek: ConstraintLayout
    lateinit var cardPreviewContainer: CardView
    lateinit var itemLoadingView: ItemLoadingView
    lateinit var ivPreview: AppCompatImageView
    lateinit var ivReward3Hint: AppCompatImageView
    lateinit var tvClaim: AppCompatTextView
    lateinit var clDoubleReward: ConstraintLayout
    lateinit var tvColorIt: AppCompatTextView
    lateinit var tvClaimUnderline: AppCompatTextView
    lateinit var tvRewardPicDescription: AppCompatTextView
    lateinit var loadingView: LoadingView

    /**
     * Cancelled in onDestroyView when set; nothing in this class assigns or starts it.
     */
    var countDownTimer: CountDownHandle? = null

    /**
     * Host callback carrying a boolean outcome and a dismissal notice; this class itself only
     * holds it in resultListener.
     */
    interface ResultListener {
        fun onResult(result: Boolean)
        fun onDismiss()
    }

    var resultListener: ResultListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it is called in onCreate
        // rather than later.
        setStyle(STYLE_NO_TITLE, R.style.TransparentTheme)
        initDialog()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_check_in_reward, container)
        val dialog = dialog
        val window = dialog?.window
        if (window != null) {
            // Skipped when the fragment has no dialog window, for example when it is hosted as a
            // plain fragment.
            WindowUtils.configureWindow(0, window, 1)
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops a pending countdown before the views go away, then empties the result cache.
        countDownTimer?.cancel()
        clearCache()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an attached activity the method returns before binding, so every lateinit view
        // stays uninitialized and any later access to them throws.
        val activity = activity ?: return
        tvTitle = view.findViewById(R.id.tv_title)
        tvSubtitle = view.findViewById(R.id.tv_subtitle)

        ivRewardHint = view.findViewById(R.id.iv_reward_hint)
        clRewardWeek = view.findViewById(R.id.cl_reward_week)
        cardPreviewContainer = view.findViewById(R.id.card_preview_container)
        itemLoadingView = view.findViewById(R.id.item_loading)
        ivPreview = view.findViewById(R.id.iv_preview)
        ivReward3Hint = view.findViewById(R.id.iv_3_hints)
        tvClaim = view.findViewById(R.id.tv_claim)
        clDoubleReward = view.findViewById(R.id.cl_double_reward)
        tvColorIt = view.findViewById(R.id.tv_color_it)
        tvClaimUnderline = view.findViewById(R.id.tv_claim_underline)
        tvRewardPicDescription = view.findViewById(R.id.tv_reward_pic_description)
        loadingView = view.findViewById(R.id.loading_view)

        // Posting to tvTitle defers the runnable until the view is attached and its current layout
        // pass is done; it receives both the dialog and the activity.
        tvTitle.post(RewardPostRunnable(13, this, activity))

        // Missing arguments fall back to type 0, the 7-day layout.
        val rewardType = arguments?.getInt(KEY_REWARD) ?: DEFAULT_REWARD
        // Each branch sets the visibility of every toggled view explicitly, so one type's layout
        // never inherits another's. A type outside 0..5 matches no branch and keeps the inflated
        // XML defaults.
        when (rewardType) {
            // Type 1 (15 days): a static reward image plus the Claim button.
            1 -> {
                tvSubtitle.text = getString(R.string.check_in_reward_15_days_subtitle)

                ivRewardHint.setImageResource(R.drawable.img_reward_15days)
                ivRewardHint.visibility = View.VISIBLE
                clRewardWeek.visibility = View.GONE
                cardPreviewContainer.visibility = View.GONE
                ivReward3Hint.visibility = View.GONE
                tvClaim.visibility = View.VISIBLE
                tvClaim.text = getString(R.string.daily_rewards_claim)
                clDoubleReward.visibility = View.GONE
                tvColorIt.visibility = View.GONE
                tvClaimUnderline.visibility = View.GONE
                tvRewardPicDescription.visibility = View.VISIBLE
            }
            // Type 2 shows the weekly reward block instead of an image and relabels the button as
            // Activate.
            2 -> {
                tvSubtitle.text = getString(R.string.check_in_reward_25_days_subtitle)

                ivRewardHint.visibility = View.GONE
                clRewardWeek.visibility = View.VISIBLE
                cardPreviewContainer.visibility = View.GONE
                ivReward3Hint.visibility = View.GONE
                tvClaim.visibility = View.VISIBLE
                tvClaim.text = getString(R.string.check_in_reward_activate)
                clDoubleReward.visibility = View.GONE
                tvColorIt.visibility = View.GONE
                tvClaimUnderline.visibility = View.GONE
                tvRewardPicDescription.visibility = View.VISIBLE

            }
            // Type 3 (single hint) hides the Claim button and offers the double-reward action plus
            // the underlined claim link.
            3 -> {
                tvSubtitle.text = getString(R.string.check_in_reward_1_hint)

                ivRewardHint.setImageResource(R.drawable.img_reward_1hint)
                ivRewardHint.visibility = View.VISIBLE
                clRewardWeek.visibility = View.GONE
                cardPreviewContainer.visibility = View.GONE
                ivReward3Hint.visibility = View.GONE
                tvClaim.visibility = View.GONE
                clDoubleReward.visibility = View.VISIBLE
                tvColorIt.visibility = View.GONE
                tvClaimUnderline.visibility = View.VISIBLE
                tvRewardPicDescription.visibility = View.VISIBLE
            }
            // Type 4 (one picture) shows the preview card and the Color It action, with the
            // description built from an HTML string resource.
            4 -> {
                tvSubtitle.text = getString(R.string.check_in_reward_1_pic)

                ivRewardHint.visibility = View.GONE
                clRewardWeek.visibility = View.GONE
                cardPreviewContainer.visibility = View.VISIBLE
                ivReward3Hint.visibility = View.GONE
                tvClaim.visibility = View.GONE
                clDoubleReward.visibility = View.GONE
                tvColorIt.visibility = View.VISIBLE
                tvClaimUnderline.visibility = View.VISIBLE
                tvRewardPicDescription.visibility = View.VISIBLE
                tvRewardPicDescription.text = HtmlCompat.fromHtml(
                    activity.resources.getString(R.string.check_in_reward_pic_description),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )

                loadPreview()
            }
            // Type 5 is the type 4 layout with the three-hints badge added.
            5 -> {
                tvSubtitle.text = getString(R.string.check_in_reward_1_pic_3_hint)

                ivRewardHint.visibility = View.GONE
                clRewardWeek.visibility = View.GONE
                cardPreviewContainer.visibility = View.VISIBLE
                ivReward3Hint.visibility = View.VISIBLE
                tvClaim.visibility = View.GONE
                clDoubleReward.visibility = View.GONE
                tvColorIt.visibility = View.VISIBLE
                tvClaimUnderline.visibility = View.VISIBLE
                tvRewardPicDescription.visibility = View.VISIBLE

                tvRewardPicDescription.text = HtmlCompat.fromHtml(
                    activity.resources.getString(R.string.check_in_reward_pic_description),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
                loadPreview()
            }
            // Type 0 is the default 7-day reward with the Claim button.
            0 -> {
                tvSubtitle.text = getString(R.string.check_in_reward_7_days_subtitle)

                ivRewardHint.setImageResource(R.drawable.img_reward_7days)
                ivRewardHint.visibility = View.VISIBLE
                clRewardWeek.visibility = View.GONE
                cardPreviewContainer.visibility = View.GONE
                ivReward3Hint.visibility = View.GONE
                tvClaim.visibility = View.VISIBLE
                tvClaim.text = getString(R.string.daily_rewards_claim)
                clDoubleReward.visibility = View.GONE
                tvColorIt.visibility = View.GONE
                tvClaimUnderline.visibility = View.GONE
                tvRewardPicDescription.visibility = View.VISIBLE
            }
        }

        // Both claim views pass the same code, 18, while double reward and Color It pass their own
        // codes.
        tvClaim.setOnClickListener(ClaimClickListener(this, 18))

        tvClaimUnderline.setOnClickListener(ClaimUnderlineClickListener(this, 18))

        clDoubleReward.setOnClickListener(DoubleRewardClickListener(this, 17))

        tvColorIt.setOnClickListener(OnClickDispatcher(this, 14))
        // Only type 3 preloads the hint ad placement, matching the double-reward action that only
        // that type shows.
        if (arguments?.getInt(KEY_REWARD) ?: DEFAULT_REWARD == 3) {
            this.activity?.let { AdManager.loadAdPlace(it, "hint", PaintingTaskActivity.hintAdLocationList, true) }
        }
        // The label comes from getRewardType; for example, type 4 logs "picture" and an unknown
        // type logs an empty string.
        AnalyticsHolder.reporter.logEvent(Bundle().apply { putString("type", getRewardType()) }, "CheckinEvent_DailyReward_onCreate")
    }

    /**
     * Emptied by clearCache, which onDestroyView calls; insertion order is kept by LinkedHashMap.
     */
    val resultCache = LinkedHashMap<Any, Any>()
    override fun clearCache() {
        resultCache.clear()
    }

    override fun showLoading() {
        loadingView.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        loadingView.visibility = View.GONE
    }

    /**
     * Follows the fragment lifecycle: true only while the fragment is resumed.
     */
    override fun isReady(): Boolean = isResumed

    fun loadPreview() {
        // Loading starts only when ActivityUtil.isActive accepts this fragment.
        if (ActivityUtil.isActive(this)) {
            // Each side is the view's measured size raised to at least 512. A 300 x 800 view
            // requests 512 x 800, and a view not yet measured (0 x 0) requests 512 x 512.
            ivPreview.let {
                // Glide is bound to this fragment, so the request is tied to its lifecycle; the
                // source string comes from KEY_PREVIEW.
                Glide.with(this)
                        .load(arguments?.getString(KEY_PREVIEW))
                        .addListener(object : RequestListener<Drawable> {
                            // Returning false lets Glide run its normal error handling;
                            // itemLoadingView stays visible after a failure.
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                                return false
                            }

                            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                // Hides the item spinner once the image arrives; returning false
                                // still lets Glide set the drawable into ivPreview.
                                itemLoadingView.visibility = View.GONE
                                return false
                            }
                        })
                        // The preview is requested at no less than 512 x 512 pixels.
                        .override(if (it.width >= 512) it.width else 512, if (it.height >= 512) it.height else 512)
                        .into(it)
            }
        }
    }

    /**
     * Maps the reward type to the label sent with the analytics event; types outside 0..5 give an
     * empty string.
     */
    fun getRewardType(): String {
        return when (arguments?.getInt(KEY_REWARD) ?: DEFAULT_REWARD) {
            0 -> {
                "5hint"
            }
            1 -> {
                "10hint"
            }
            2 -> {
                "VIP"
            }
            3 -> {
                "hint"
            }
            4 -> {
                "picture"
            }
            5 -> {
                "special"
            }
            else -> {
                ""
            }
        }
    }

    companion object {
        const val KEY_REWARD = "key_reward"
        const val KEY_PREVIEW = "key_preview"
        const val DEFAULT_REWARD = 0

        /**
         * Non-cancelable means back presses and outside taps do not dismiss the dialog. preview
         * may be null and is read only for types 4 and 5.
         */
        fun newInstance(reward: Int, preview: String?): CheckInRewardDialog {
            val fragment = CheckInRewardDialog()
            fragment.isCancelable = false
            val bundle = Bundle()
            bundle.putInt(KEY_REWARD, reward)
            bundle.putString(KEY_PREVIEW, preview)
            fragment.arguments = bundle
            return fragment
        }
    }
}
