/*
 * Shows one puzzle event screen with six task tiles, a poster built from six pieces, and a color
 * button that opens the poster task. onCreate reads the event id from the intent and observes the
 * event's LiveData. When the status ordinal is 0, the callback binds every view, loads the event
 * artwork, calls setTasks and attaches the click listeners. setTasks records finished tasks, fills
 * the tiles and makes the last task the poster; refreshLocksAndPreview and updateColorButton then
 * redraw pieces and button from premium status and progress, and onResume repeats those two
 * redraws. Tile and button clicks go through handleTaskClick, which shows a detail dialog, starts
 * the unlock flow or calls openTask.
 */
package com.norsalix.art.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.ixvonix.lib.BillingViewModel;
import com.ixvonix.lib.BundleFactory;
import com.ixvonix.lib.CloseClickListener;
import com.ixvonix.lib.ColorButtonClickListener;
import com.ixvonix.lib.EventListViewModel;
import com.ixvonix.lib.EventLoadState;
import com.ixvonix.lib.EventRepository;
import com.ixvonix.lib.EventTracker;
import com.ixvonix.lib.EventViewModelFactory;
import com.ixvonix.lib.FileUtils;
import com.ixvonix.lib.ImageLoadUtils;
import com.ixvonix.lib.Intrinsics;
import com.ixvonix.lib.LaunchSettings;
import com.ixvonix.lib.ListDialogFragment;
import com.ixvonix.lib.LoadResult;
import com.ixvonix.lib.LogHelper;
import com.ixvonix.lib.PreviewClickListener;
import com.ixvonix.lib.PreviewImageRunnable;
import com.ixvonix.lib.ProgressPreviewRunnable;
import com.ixvonix.lib.TaskClickListener;
import com.ixvonix.lib.TaskStarter;
import com.ixvonix.lib.TaskStateCallback;
import com.ixvonix.lib.TaskStateViewModel;
import com.ixvonix.lib.ToastHelper;
import com.ixvonix.lib.UnlockCallback;
import com.ixvonix.lib.UnlockConfig;
import com.ixvonix.lib.UnlockHelper;
import com.ixvonix.lib.UnlockHelperFactory;
import com.ixvonix.lib.UpdateCallback;
import com.ixvonix.lib.UnlockTaskViewModel;
import com.norsalix.art.database.entity.UnlockTaskInfo;
import com.norsalix.art.model.EventItem;
import com.norsalix.art.model.ExecuteStatus;
import com.norsalix.art.model.PaintingTask;
import com.norsalix.art.model.PaintingTaskBrief;
import com.norsalix.art.model.PuzzleEventInfo;
import com.norsalix.art.view.PuzzleEventTaskView;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every view field below stays null until the event-load callback binds it. Any getter or helper
 * that reaches an unset one calls Intrinsics.n and then throw null raises a NullPointerException,
 * so nothing that touches views may run before that callback.
 */
public final class PuzzleEventActivity extends BaseActivity {

    public static final int INITIAL_INDEX;

    /**
     * Unlock images for the six poster pieces, reached by index 0–5 through getPuzzleIcon;
     * refreshLocksAndPreview shows one for each finished task.
     */
    public AppCompatImageView ivPuzzle1;

    public AppCompatImageView ivPuzzle2;

    public AppCompatImageView ivPuzzle3;

    public AppCompatImageView ivPuzzle4;

    public AppCompatImageView ivPuzzle5;

    public AppCompatImageView ivPuzzle6;

    /**
     * Poster preview; loadPostPreview and the Processing branch of refreshLocksAndPreview clear it
     * before posting a new image load.
     */
    public AppCompatImageView ivPostPreview;

    public AppCompatImageView ivColorButton;

    public AppCompatImageView ivClose;

    /**
     * Made visible by handleTaskClick just before the unlock flow starts.
     */
    public View loadingView;

    /**
     * Created in onCreate through EventViewModelFactory; the failure branch of the load callback
     * only checks that it is set before touching EventRepository.loadStates.
     */
    public EventListViewModel eventListViewModel;

    /**
     * Each premium check first requires this field to be set, but the check itself is the static
     * BillingViewModel.isPremium on this activity.
     */
    public BillingViewModel billingViewModel;

    public TaskStateViewModel taskStateViewModel;

    /**
     * Last item of the task list, set by setTasks; it drives the poster preview, the color button
     * state and onColorButtonClick.
     */
    @Nullable
    public PaintingTaskBrief posterTask;

    /**
     * Set by the load callback from PuzzleEventInfo.getEvent. While it is null, handleTaskClick,
     * setTasks, refreshLocksAndPreview and updateColorButton return without doing anything, which
     * covers an onResume that runs before the event arrives.
     */
    @Nullable
    public PuzzleEventInfo eventInfo;

    public ConstraintLayout clContainer;

    public AppCompatImageView ivBanner;

    public AppCompatImageView ivTitle;

    public AppCompatImageView ivDescription;

    public ConstraintLayout clTasks;

    /**
     * Task tiles for list positions 0–5; setTasks binds a brief, the event and the shared click
     * listener to each one.
     */
    public PuzzleEventTaskView taskView1;

    public PuzzleEventTaskView taskView2;

    public PuzzleEventTaskView taskView3;

    public PuzzleEventTaskView taskView4;

    public PuzzleEventTaskView taskView5;

    public PuzzleEventTaskView taskView6;

    public ConstraintLayout clPoster;

    public AppCompatImageView ivPosterBorder;

    /**
     * Lock masks over the six pieces, reached through getLockIcon; they stay visible over pieces
     * not yet earned.
     */
    public AppCompatImageView ivLock1;

    public AppCompatImageView ivLock2;

    public AppCompatImageView ivLock3;

    public AppCompatImageView ivLock4;

    public AppCompatImageView ivLock5;

    public AppCompatImageView ivLock6;

    /**
     * Ids that openTask and handleTaskClick refuse to open, logging instead; within this class the
     * set is only queried.
     */
    @NotNull
    public final LinkedHashSet<String> processingTaskIds = new LinkedHashSet<>();

    /**
     * A task whose id matches an entry's taskId skips the unlock gate in handleTaskClick; the list
     * starts empty.
     */
    @NotNull
    public List<UnlockTaskInfo> unlockTasks = new ArrayList<>();

    /**
     * Runs the unlock flow; its active flag follows onResume and onPause, and it is destroyed in
     * onDestroy.
     */
    @NotNull
    public UnlockHelper dialogHelper = UnlockHelperFactory.create();

    /**
     * A single listener instance shared by every task tile that setTasks binds.
     */
    @NotNull
    public final TaskClickListener taskClickListener = new TaskClickListener(this, 16);

    static {
        INITIAL_INDEX = 0;
    }

    public static final class Launcher {
        @NotNull
        public static Intent createIntent(@NotNull FragmentActivity fragmentActivity, @NotNull EventItem eventItem, @NotNull String fromWhere) {
            Intrinsics.f(fragmentActivity, "context");
            Intrinsics.f(eventItem, "event");
            Intent intent = new Intent(fragmentActivity, PuzzleEventActivity.class);
            intent.putExtra("id", eventItem.getId());
            intent.putExtra("extra_from", fromWhere);
            return intent;
        }
    }

    /**
     * Maps slot 0–5 to ivLock1–ivLock6 and returns null for any other index, which callers skip.
     * An unset field fails through Intrinsics.n and throw null instead of returning null.
     */
    public final AppCompatImageView getLockIcon(int i) {
        AppCompatImageView view = null;
        if (i == 0) {
            view = ivLock1;
            if (view == null) {
                Intrinsics.n("ivLock1");
                throw null;
            }
        } else if (i == 1) {
            view = ivLock2;
            if (view == null) {
                Intrinsics.n("ivLock2");
                throw null;
            }
        } else if (i == 2) {
            view = ivLock3;
            if (view == null) {
                Intrinsics.n("ivLock3");
                throw null;
            }
        } else if (i == 3) {
            view = ivLock4;
            if (view == null) {
                Intrinsics.n("ivLock4");
                throw null;
            }
        } else if (i == 4) {
            view = ivLock5;
            if (view == null) {
                Intrinsics.n("ivLock5");
                throw null;
            }
        } else if (i == 5) {
            view = ivLock6;
            if (view == null) {
                Intrinsics.n("ivLock6");
                throw null;
            }
        }
        return view;
    }

    /**
     * Same mapping as getLockIcon but for the ivPuzzle views: 0 gives ivPuzzle1, 5 gives
     * ivPuzzle6, and other indexes give null.
     */
    public final AppCompatImageView getPuzzleIcon(int i) {
        AppCompatImageView view = null;
        if (i == 0) {
            view = ivPuzzle1;
            if (view == null) {
                Intrinsics.n("ivPuzzle1");
                throw null;
            }
        } else if (i == 1) {
            view = ivPuzzle2;
            if (view == null) {
                Intrinsics.n("ivPuzzle2");
                throw null;
            }
        } else if (i == 2) {
            view = ivPuzzle3;
            if (view == null) {
                Intrinsics.n("ivPuzzle3");
                throw null;
            }
        } else if (i == 3) {
            view = ivPuzzle4;
            if (view == null) {
                Intrinsics.n("ivPuzzle4");
                throw null;
            }
        } else if (i == 4) {
            view = ivPuzzle5;
            if (view == null) {
                Intrinsics.n("ivPuzzle5");
                throw null;
            }
        } else if (i == 5) {
            view = ivPuzzle6;
            if (view == null) {
                Intrinsics.n("ivPuzzle6");
                throw null;
            }
        }
        return view;
    }

    /**
     * Opens a task's painting screen unless its id is in processingTaskIds. When
     * LaunchSettings.isEnabled() the start goes through TaskStarter; otherwise a
     * PaintingTaskActivity intent is started through safedkStartActivity. Both paths pass
     * "puzzle_event" as the source.
     */
    public final void openTask(PaintingTaskBrief paintingTaskBrief) {
        String taskId = paintingTaskBrief.getId();
        if (processingTaskIds.contains(taskId)) {
            LogHelper.log("Task ", taskId, " is in processing.", "PuzzleEventActivity");
            return;
        }
        if (LaunchSettings.isEnabled()) {
            TaskStarter.start(this, taskId, "puzzle_event");
            return;
        }
        safedkStartActivity(this, PaintingTaskActivity.Companion.newIntent(this, paintingTaskBrief.getId(), "puzzle_event"));
    }

    /**
     * Handles the color button and does nothing without a poster task or event info. Before all
     * tasks are finished only premium users get through; after that anyone does. The poster then
     * goes through handleTaskClick like any tile.
     */
    public final void onColorButtonClick() {
        PaintingTaskBrief paintingTaskBrief = posterTask;
        if (paintingTaskBrief != null) {
            PuzzleEventInfo puzzleEventInfo = eventInfo;
            if (puzzleEventInfo == null) {
                return;
            }
            if (!puzzleEventInfo.isFinishedAllTasks()) {
                if (billingViewModel == null) {
                    Intrinsics.n("billingViewModel");
                    throw null;
                }
                if (!BillingViewModel.isPremium(this)) {
                    return;
                }
            }
            // The click is acted on before the id check below, so a null event id skips only the
            // analytics event.
            handleTaskClick(paintingTaskBrief);
            String str = puzzleEventInfo.getId();
            if (str == null) {
                return;
            }
            Bundle bundle = BundleFactory.create("eventKey", str,
                    "button", "color");
            EventTracker.Companion.logEvent(bundle, "RacingEvent_GiftPoster_onClick");
        }
    }

    /**
     * Decides what a tile or poster click does. A Done task opens a non-cancelable detail dialog
     * unless its id is processing. Any other task opens directly, except when UnlockConfig.enabled
     * is set, the task is absent from unlockTasks, it is not the poster and debugging-all-events
     * is off; in that case the unlock-first-pic flag decides.
     */
    public final void handleTaskClick(PaintingTaskBrief paintingTaskBrief) {
        PuzzleEventInfo info = this.eventInfo;
        if (info == null) {
            return;
        }
        if (paintingTaskBrief.getExecuteStatus() == ExecuteStatus.Done) {
            String taskId = paintingTaskBrief.getId();
            if (this.processingTaskIds.contains(taskId)) {
                LogHelper.log("Task ", taskId, " is in processing.", "PuzzleEventActivity");
            } else {
                ListDialogFragment dialog = ListDialogFragment.Companion.newInstance(taskId, paintingTaskBrief, 2);
                dialog.setCancelable(false);
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                Intrinsics.e(supportFragmentManager, "supportFragmentManager");
                dialog.show(supportFragmentManager, "task_detail_dialog");
            }
        } else {
            if (UnlockConfig.enabled) {
                boolean alreadyUnlocked = false;
                // Linear scan comparing each entry's taskId with this task's id; the first match
                // ends the scan.
                for (UnlockTaskInfo unlockTask : unlockTasks) {
                    if (Intrinsics.a(unlockTask.taskId, paintingTaskBrief.getId())) {
                        alreadyUnlocked = true;
                        break;
                    }
                }
                if (!alreadyUnlocked) {
                    PaintingTaskBrief poster = posterTask;
                    // The poster skips this gate; onColorButtonClick applies its own premium rule
                    // before calling here.
                    if (!Intrinsics.a(paintingTaskBrief.getId(), poster != null ? poster.getId() : null)
                            && !EventItem.Companion.getDebuggingAllPuzzleEvent()) {
                        // With the flag set, a non-premium user goes to the unlock flow: the
                        // loading view is shown, dialogHelper.unlock receives an UnlockCallback
                        // for this task, and the task is not opened here. With the flag unset, or
                        // for a premium user, recordUnlockFirstPic is called and the task opens.
                        if (info.getPuzzleEventSaveInfo().getUnlockFirstPic()) {
                            if (billingViewModel == null) {
                                Intrinsics.n("billingViewModel");
                                throw null;
                            }
                            if (!BillingViewModel.isPremium(this)) {
                                View view = loadingView;
                                if (view == null) {
                                    Intrinsics.n("loadingView");
                                    throw null;
                                }
                                view.setVisibility(View.VISIBLE);
                                dialogHelper.unlock(this, new UnlockCallback(this, paintingTaskBrief));
                                return;
                            }
                        }
                        info.recordUnlockFirstPic();
                        openTask(paintingTaskBrief);
                        return;
                    }
                }
            }
            openTask(paintingTaskBrief);
        }
    }

    /**
     * Clears the current image, then posts PreviewImageRunnable to the view's message queue so the
     * load runs after the current UI work; i is the task type and str the preview URL.
     */
    public final void loadPostPreview(int i, String str) {
        AppCompatImageView appCompatImageView = ivPostPreview;
        if (appCompatImageView != null) {
            appCompatImageView.setImageResource(0);
            appCompatImageView.post(new PreviewImageRunnable(appCompatImageView, i, str, 3));
            return;
        }
        Intrinsics.n("ivPostPreview");
        throw null;
    }

    /**
     * The button is enabled when all tasks are finished and the poster is not Done, where a
     * missing poster counts as not Done; in every other case only premium users get it enabled.
     * For example, all finished with the poster Processing gives enabled, while all finished with
     * the poster Done falls back to premium. The matching artwork URL is then loaded as the
     * background, and a null URL leaves the old one.
     */
    public final void updateColorButton() {
        PuzzleEventInfo info = this.eventInfo;
        if (info != null) {
            boolean z2;
            PaintingTaskBrief brief = info.isFinishedAllTasks() ? posterTask : null;
            if (info.isFinishedAllTasks() && (brief != null ? brief.getExecuteStatus() : null) != ExecuteStatus.Done) {
                z2 = true;
            } else {
                if (billingViewModel == null) {
                    Intrinsics.n("billingViewModel");
                    throw null;
                }
                z2 = BillingViewModel.isPremium(this);
            }
            AppCompatImageView appCompatImageView = ivColorButton;
            if (appCompatImageView != null) {
                appCompatImageView.setEnabled(z2);
                String str = z2 ? info.getPuzzleColorButton() : info.getPuzzleColorButtonUnable();
                if (str != null) {
                    AppCompatImageView appCompatImageView2 = ivColorButton;
                    if (appCompatImageView2 != null) {
                        ImageLoadUtils.loadBackground(appCompatImageView2, str);
                    } else {
                        Intrinsics.n("ivColorButton");
                        throw null;
                    }
                }
            } else {
                Intrinsics.n("ivColorButton");
                throw null;
            }
        }
    }

    /**
     * Redraws the six piece slots and the poster preview. When all tasks are finished or the user
     * is premium, every lock is hidden and every piece image removed. Otherwise slots below the
     * finished count show their piece and the rest show a lock: with 2 finished tasks, slots 0 and
     * 1 show pieces and slots 2–5 stay locked.
     */
    public final void refreshLocksAndPreview() {
        PuzzleEventInfo info = this.eventInfo;
        if (info == null) {
            return;
        }
        if (billingViewModel == null) {
            Intrinsics.n("billingViewModel");
            throw null;
        }
        // Premium users count every task in the list; everyone else counts the ids held in the
        // save info's finished set.
        int finishCount = BillingViewModel.isPremium(this) ? info.getResList().size()
                : info.getPuzzleEventSaveInfo().getFinishedTaskIdSet().size();
        boolean allUnlocked;
        if (!info.isFinishedAllTasks()) {
            if (billingViewModel == null) {
                Intrinsics.n("billingViewModel");
                throw null;
            }
            allUnlocked = BillingViewModel.isPremium(this);
        } else {
            allUnlocked = true;
        }
        if (allUnlocked) {
            for (int i = 0; i < 6; i++) {
                View lockIcon = getLockIcon(i);
                if (lockIcon != null) {
                    lockIcon.setVisibility(View.INVISIBLE);
                }
                View puzzleIcon = getPuzzleIcon(i);
                if (puzzleIcon != null) {
                    puzzleIcon.setVisibility(View.GONE);
                }
            }
        } else {
            // Finished pieces show their puzzle image, the rest stay locked
            for (int i = 0; i < 6; i++) {
                if (i < finishCount) {
                    View lockIcon = getLockIcon(i);
                    if (lockIcon != null) {
                        lockIcon.setVisibility(View.INVISIBLE);
                    }
                    View puzzleIcon = getPuzzleIcon(i);
                    if (puzzleIcon != null) {
                        puzzleIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    View lockIcon = getLockIcon(i);
                    if (lockIcon != null) {
                        lockIcon.setVisibility(View.VISIBLE);
                    }
                    View puzzleIcon = getPuzzleIcon(i);
                    if (puzzleIcon != null) {
                        puzzleIcon.setVisibility(View.GONE);
                    }
                }
            }
        }
        PaintingTaskBrief brief = posterTask;
        if (brief == null) {
            return;
        }
        // Until all tasks are finished the poster shows the plain preview. After that, None shows
        // the plain preview. Processing shows the saved local preview with progress when its file
        // exists, and the plain preview otherwise. Done prefers the finish preview and falls back
        // to the plain one when that is null.
        if (info.isFinishedAllTasks()) {
            ExecuteStatus executeStatus = brief.getExecuteStatus();
            switch (executeStatus) {
                case None: {
                    String preview = brief.getPreview(false, false);
                    loadPostPreview(brief.getTaskType(), preview);
                    break;
                }
                case Processing: {
                    String previewPath = PaintingTask.Companion.getPreviewPath(this, brief.getId());
                    if (FileUtils.exists(previewPath)) {
                        // Always true on this branch, since the status was just matched as
                        // Processing.
                        boolean processing = brief.getExecuteStatus() == ExecuteStatus.Processing;
                        int taskType = brief.getTaskType();
                        AppCompatImageView view = ivPostPreview;
                        if (view == null) {
                            Intrinsics.n("ivPostPreview");
                            throw null;
                        }
                        view.setImageResource(0);
                        view.post(new ProgressPreviewRunnable(view, taskType, previewPath, processing, 0));
                        break;
                    }
                    String preview = brief.getPreview(false, false);
                    loadPostPreview(brief.getTaskType(), preview);
                    break;
                }
                case Done: {
                    String previewFinish = brief.getPreviewFinish();
                    String url = previewFinish == null ? brief.getPreview(false, false) : previewFinish;
                    loadPostPreview(brief.getTaskType(), url);
                    break;
                }
                default:
                    break;
            }
        } else {
            String preview = brief.getPreview(false, false);
            loadPostPreview(brief.getTaskType(), preview);
        }
    }

    /**
     * Walks the list in order, records finished tasks and binds positions 0–5 to the six tiles;
     * later positions are only recorded. It then stores the id list, makes the last item the
     * poster, redraws pieces and button, and picks the tile-area background from the first task's
     * type. A null list changes nothing, and an empty one only passes an empty id list to
     * updateTaskIdList.
     */
    public final void setTasks(List<PaintingTaskBrief> list) {
        PuzzleEventInfo info = this.eventInfo;
        if (info == null) {
            return;
        }
        if (list != null) {
            int i = 0;
            for (PaintingTaskBrief brief : list) {
                int next = i + 1;
                // Only Done tasks not yet in the finished set are passed to recordTaskDone. The
                // poster is excluded by id, so it is never passed there.
                if (brief.getExecuteStatus() == ExecuteStatus.Done && !Intrinsics.a(brief.getId(), info.getPosterId())
                        && !info.getPuzzleEventSaveInfo().getFinishedTaskIdSet().contains(brief.getId())) {
                    info.recordTaskDone(brief.getId());
                }
                PuzzleEventTaskView puzzleEventTaskView = null;
                if (i == 0) {
                    puzzleEventTaskView = taskView1;
                    if (puzzleEventTaskView == null) {
                        Intrinsics.n("taskView1");
                        throw null;
                    }
                } else if (i == 1) {
                    puzzleEventTaskView = taskView2;
                    if (puzzleEventTaskView == null) {
                        Intrinsics.n("taskView2");
                        throw null;
                    }
                } else if (i == 2) {
                    puzzleEventTaskView = taskView3;
                    if (puzzleEventTaskView == null) {
                        Intrinsics.n("taskView3");
                        throw null;
                    }
                } else if (i == 3) {
                    puzzleEventTaskView = taskView4;
                    if (puzzleEventTaskView == null) {
                        Intrinsics.n("taskView4");
                        throw null;
                    }
                } else if (i == 4) {
                    puzzleEventTaskView = taskView5;
                    if (puzzleEventTaskView == null) {
                        Intrinsics.n("taskView5");
                        throw null;
                    }
                } else if (i == 5) {
                    puzzleEventTaskView = taskView6;
                    if (puzzleEventTaskView == null) {
                        Intrinsics.n("taskView6");
                        throw null;
                    }
                }
                if (puzzleEventTaskView != null) {
                    puzzleEventTaskView.setTask(brief);
                    puzzleEventTaskView.setPuzzleEvent(info);
                    puzzleEventTaskView.setOnClickListener(taskClickListener);
                }
                i = next;
            }
        }
        if (list != null) {
            // Capacity comes from the list size, with 10 as the fallback for a non-collection; the
            // full ordered id list goes to updateTaskIdList.
            ArrayList<String> taskIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
            Iterator<PaintingTaskBrief> iterator = list.iterator();
            while (iterator.hasNext()) {
                taskIds.add(iterator.next().getId());
            }
            info.updateTaskIdList(taskIds);
        }
        if (list != null) {
            // Only a non-empty list replaces the poster, so an empty list keeps the previous
            // posterTask and skips the redraw.
            PaintingTaskBrief lastTask = CollectionsKt.lastOrNull(list);
            if (lastTask != null) {
                this.posterTask = lastTask;
                refreshLocksAndPreview();
                updateColorButton();
            }
        }
        if (list != null) {
            // Type 0 selects getPuzzleBgAreaSquare and type 1 getPuzzleBgAreaWallpaper; any other
            // type leaves the tile-area background untouched.
            PaintingTaskBrief firstTask = CollectionsKt.firstOrNull(list);
            if (firstTask != null) {
                int taskType = firstTask.getTaskType();
                String str = null;
                if (taskType == 0) {
                    str = info.getPuzzleBgAreaSquare();
                } else if (taskType == 1) {
                    str = info.getPuzzleBgAreaWallpaper();
                }
                if (str != null) {
                    ConstraintLayout constraintLayout = this.clTasks;
                    if (constraintLayout != null) {
                        ImageLoadUtils.loadBackground(constraintLayout, str);
                    } else {
                        Intrinsics.n("clTasks");
                        throw null;
                    }
                }
            }
        }
    }

    /**
     * Without an "id" extra the activity finishes at once. Otherwise it creates the view models,
     * asks EventRepository for the event's LiveData and observes it with EventLoadCallback, which
     * does all view binding. The layout is inflated here, but no view field is set until the load
     * reports status ordinal 0.
     */
    @Override
    public final void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.coloring.book.color.by.numbers.painting.R.layout.activity_puzzle_event);
        Intent intent = getIntent();
        String stringExtra = intent != null ? intent.getStringExtra("id") : null;
        if (stringExtra != null) {
            Application application = getApplication();
            Intrinsics.e(application, "application");
            // ViewModelProvider ties both view models to this activity, so they are reused across
            // configuration changes instead of being recreated.
            this.eventListViewModel = new ViewModelProvider(this, new EventViewModelFactory(application, 1)).get(EventListViewModel.class);
            this.billingViewModel = new ViewModelProvider(this).get(BillingViewModel.class);
            if (this.eventListViewModel == null) {
                Intrinsics.n("eventListViewModel");
                throw null;
            }
            LiveData eventData = EventRepository.Companion.loadEvent(stringExtra);

            // Kotlin function object used as the LiveData observer. It captures stringExtra and
            // the activity and branches on the LoadResult status ordinal; any ordinal other than 0
            // or 1 leaves the screen unchanged.
            final class EventLoadCallback extends Lambda implements Function1 {
                public EventLoadCallback() {
                    super(1);
                }

                @Override
                public final Object invoke(Object o) {
                    int ordinal = ((LoadResult) o).status.ordinal();
                    List<PaintingTaskBrief> list = null;
                    PuzzleEventActivity activity = PuzzleEventActivity.this;
                    if (ordinal == 0) {
                        // The event info is looked up by id; if none exists, the activity
                        // finishes.
                        activity.eventInfo = PuzzleEventInfo.Companion.getEvent(stringExtra);
                        if (activity.eventInfo == null) {
                            activity.finish();
                        } else {
                            // The show analytics event is logged only when the launcher passed a
                            // source.
                            String from = activity.getIntent().getStringExtra("extra_from");
                            if (from != null) {
                                Bundle showBundle = BundleFactory.create("eventKey",
                                        stringExtra, "from", from);
                                EventTracker.Companion.logEvent(showBundle, "PuzzleEvent_show");
                            }
                            PuzzleEventInfo info = activity.eventInfo;
                            if (info != null) {
                                info.recordShownGuideDialog();
                                // All view fields are bound here, before setTasks and the
                                // listeners below need them.
                                activity.clContainer = activity.findViewById(com.coloring.book.color.by.numbers.painting.R.id.cl_container);
                                activity.ivBanner = activity.findViewById(com.coloring.book.color.by.numbers.painting.R.id.iv_banner);
                                activity.ivTitle = activity.findViewById(com.coloring.book.color.by.numbers.painting.R.id.iv_title);
                                activity.ivDescription = activity.findViewById(com.coloring.book.color.by.numbers.painting.R.id.iv_description);
                                activity.clTasks = activity.findViewById(com.coloring.book.color.by.numbers.painting.R.id.cl_tasks);
                                activity.taskView1 = activity.findViewById(com.coloring.book.color.by.numbers.painting.R.id.puzzle_event_task_1);
                                activity.taskView2 = activity.findViewById(com.coloring.book.color.by.numbers.painting.R.id.puzzle_event_task_2);
                                activity.taskView3 = activity.findViewById(com.coloring.book.color.by.numbers.painting.R.id.puzzle_event_task_3);
                                activity.taskView4 = activity.findViewById(com.coloring.book.color.by.numbers.painting.R.id.puzzle_event_task_4);
                                activity.taskView5 = activity.findViewById(com.coloring.book.color.by.numbers.painting.R.id.puzzle_event_task_5);
                                activity.taskView6 = activity.findViewById(com.coloring.book.color.by.numbers.painting.R.id.puzzle_event_task_6);
                                activity.clPoster = activity.findViewById(com.coloring.book.color.by.numbers.painting.R.id.cl_poster);
                                activity.ivPosterBorder = activity.findViewById(com.coloring.book.color.by.numbers.painting.R.id.iv_poster_border);
                                activity.ivLock1 = activity.findViewById(com.coloring.book.color.by.numbers.painting.R.id.iv_lock_1);
                                activity.ivLock2 = activity.findViewById(com.coloring.book.color.by.numbers.painting.R.id.iv_lock_2);
                                activity.ivLock3 = activity.findViewById(com.coloring.book.color.by.numbers.painting.R.id.iv_lock_3);
                                activity.ivLock4 = activity.findViewById(com.coloring.book.color.by.numbers.painting.R.id.iv_lock_4);
                                activity.ivLock5 = activity.findViewById(com.coloring.book.color.by.numbers.painting.R.id.iv_lock_5);
                                activity.ivLock6 = activity.findViewById(com.coloring.book.color.by.numbers.painting.R.id.iv_lock_6);
                                activity.ivPuzzle1 = activity.findViewById(com.coloring.book.color.by.numbers.painting.R.id.iv_puzzle_1);
                                activity.ivPuzzle2 = activity.findViewById(com.coloring.book.color.by.numbers.painting.R.id.iv_puzzle_2);
                                activity.ivPuzzle3 = activity.findViewById(com.coloring.book.color.by.numbers.painting.R.id.iv_puzzle_3);
                                activity.ivPuzzle4 = activity.findViewById(com.coloring.book.color.by.numbers.painting.R.id.iv_puzzle_4);
                                activity.ivPuzzle5 = activity.findViewById(com.coloring.book.color.by.numbers.painting.R.id.iv_puzzle_5);
                                activity.ivPuzzle6 = activity.findViewById(com.coloring.book.color.by.numbers.painting.R.id.iv_puzzle_6);
                                activity.ivPostPreview = activity.findViewById(com.coloring.book.color.by.numbers.painting.R.id.iv_post_preview);
                                activity.ivColorButton = activity.findViewById(com.coloring.book.color.by.numbers.painting.R.id.iv_button);
                                activity.ivClose = activity.findViewById(com.coloring.book.color.by.numbers.painting.R.id.iv_close);
                                activity.loadingView = activity.findViewById(com.coloring.book.color.by.numbers.painting.R.id.loading);
                                // Each artwork URL is optional; a null one leaves its view as
                                // inflated.
                                String puzzleBg = info.getPuzzleBg();
                                if (puzzleBg != null) {
                                    ConstraintLayout constraintLayout = activity.clContainer;
                                    if (constraintLayout == null) {
                                        Intrinsics.n("clContainer");
                                        throw null;
                                    }
                                    ImageLoadUtils.loadBackground(constraintLayout, puzzleBg);
                                }
                                String puzzleTopBg = info.getPuzzleTopBg();
                                if (puzzleTopBg != null) {
                                    AppCompatImageView appCompatImageView = activity.ivBanner;
                                    if (appCompatImageView == null) {
                                        Intrinsics.n("ivBanner");
                                        throw null;
                                    }
                                    ImageLoadUtils.loadImage(appCompatImageView, puzzleTopBg, null);
                                }
                                String puzzleImgTitleDate = info.getPuzzleImgTitleDate();
                                if (puzzleImgTitleDate != null) {
                                    AppCompatImageView appCompatImageView2 = activity.ivTitle;
                                    if (appCompatImageView2 == null) {
                                        Intrinsics.n("ivTitle");
                                        throw null;
                                    }
                                    ImageLoadUtils.loadImage(appCompatImageView2, puzzleImgTitleDate, null);
                                }
                                String puzzleImgDesc = info.getPuzzleImgDesc();
                                if (puzzleImgDesc != null) {
                                    AppCompatImageView appCompatImageView3 = activity.ivDescription;
                                    if (appCompatImageView3 == null) {
                                        Intrinsics.n("ivDescription");
                                        throw null;
                                    }
                                    ImageLoadUtils.loadImage(appCompatImageView3, puzzleImgDesc, null);
                                }
                                String puzzleBgArea = info.getPuzzleBgArea();
                                if (puzzleBgArea != null) {
                                    ConstraintLayout constraintLayout2 = activity.clPoster;
                                    if (constraintLayout2 == null) {
                                        Intrinsics.n("clPoster");
                                        throw null;
                                    }
                                    ImageLoadUtils.loadBackground(constraintLayout2, puzzleBgArea);
                                }
                                String puzzleImgBorderOverall = info.getPuzzleImgBorderOverall();
                                if (puzzleImgBorderOverall != null) {
                                    AppCompatImageView appCompatImageView4 = activity.ivPosterBorder;
                                    if (appCompatImageView4 == null) {
                                        Intrinsics.n("ivPosterBorder");
                                        throw null;
                                    }
                                    ImageLoadUtils.loadImage(appCompatImageView4, puzzleImgBorderOverall, null);
                                }
                                // Loads mask and unlock artwork for each slot. Slots alternate
                                // left and right pieces: slot 0 is left 1, slot 1 right 1, slot 2
                                // left 2, and so on up to slot 5 right 3.
                                for (int i = 0; i < 7; i++) {
                                    String maskUrl = null;
                                    if (i == 0) {
                                        maskUrl = info.getPuzzleMaskLeft1();
                                    } else if (i == 1) {
                                        maskUrl = info.getPuzzleMaskRight1();
                                    } else if (i == 2) {
                                        maskUrl = info.getPuzzleMaskLeft2();
                                    } else if (i == 3) {
                                        maskUrl = info.getPuzzleMaskRight2();
                                    } else if (i == 4) {
                                        maskUrl = info.getPuzzleMaskLeft3();
                                    } else if (i == 5) {
                                        maskUrl = info.getPuzzleMaskRight3();
                                    }
                                    if (maskUrl != null) {
                                        AppCompatImageView lockIcon = activity.getLockIcon(i);
                                        if (lockIcon != null) {
                                            ImageLoadUtils.loadImage(lockIcon, maskUrl, null);
                                        }
                                    }
                                    String unlockUrl = null;
                                    if (i == 0) {
                                        unlockUrl = info.getPuzzleUnlockLeft1();
                                    } else if (i == 1) {
                                        unlockUrl = info.getPuzzleUnlockRight1();
                                    } else if (i == 2) {
                                        unlockUrl = info.getPuzzleUnlockLeft2();
                                    } else if (i == 3) {
                                        unlockUrl = info.getPuzzleUnlockRight2();
                                    } else if (i == 4) {
                                        unlockUrl = info.getPuzzleUnlockLeft3();
                                    } else if (i == 5) {
                                        unlockUrl = info.getPuzzleUnlockRight3();
                                    }
                                    if (unlockUrl != null) {
                                        AppCompatImageView puzzleIcon = activity.getPuzzleIcon(i);
                                        if (puzzleIcon != null) {
                                            ImageLoadUtils.loadImage(puzzleIcon, unlockUrl, null);
                                        }
                                    }
                                }
                                PuzzleEventInfo eventInfo2 = activity.eventInfo;
                                // First layout of tiles, pieces, poster and button, now that the
                                // views exist.
                                activity.setTasks(eventInfo2 != null ? eventInfo2.getResList() : null);
                                View closeView = activity.ivClose;
                                if (closeView == null) {
                                    Intrinsics.n("ivClose");
                                    throw null;
                                }
                                // Click handlers are attached only now, because the view fields
                                // were null until the binding above.
                                closeView.setOnClickListener(new CloseClickListener(activity, 13));
                                View colorButtonView = activity.ivColorButton;
                                if (colorButtonView == null) {
                                    Intrinsics.n("ivColorButton");
                                    throw null;
                                }
                                colorButtonView.setOnClickListener(new ColorButtonClickListener(activity, 16));
                                View previewView = activity.ivPostPreview;
                                if (previewView == null) {
                                    Intrinsics.n("ivPostPreview");
                                    throw null;
                                }
                                previewView.setOnClickListener(new PreviewClickListener(activity, 16));
                                // Both observers use this activity as lifecycle owner, so they
                                // stop with it; UpdateCallback receives the unlock task list and
                                // TaskStateCallback the task state data.
                                LiveData updateData = new ViewModelProvider(activity).get(UnlockTaskViewModel.class).getUnlockTaskList();
                                updateData.observe(activity, new LiveDataObserver(new UpdateCallback(activity)));
                                activity.taskStateViewModel = new ViewModelProvider(activity).get(TaskStateViewModel.class);
                                LiveData stateData = activity.taskStateViewModel.getData();
                                stateData.observe(activity, new LiveDataObserver(new TaskStateCallback(activity)));
                            }
                            PuzzleEventInfo puzzleEventInfo2 = activity.eventInfo;
                            // setTasks runs again with the same list, after the observers are
                            // registered.
                            activity.setTasks(puzzleEventInfo2 != null ? puzzleEventInfo2.getResList() : list);
                        }
                    } else if (ordinal == 1) {
                        // Status ordinal 1 shows the failure toast, sets the stored load state for
                        // this event id to true, and finishes the activity.
                        ToastHelper.Companion.makeText(activity,
                                com.coloring.book.color.by.numbers.painting.R.string.toast_message_failed_to_fetch_picture,
                                1).show();
                        if (activity.eventListViewModel == null) {
                            Intrinsics.n("eventListViewModel");
                            throw null;
                        }
                        EventLoadState loadState = (EventLoadState) EventRepository.loadStates.get(stringExtra);
                        if (loadState != null) {
                            loadState.setValue(true);
                        }
                        activity.finish();
                    }
                    return Unit.INSTANCE;
                }
            }

            // Observed with this activity as lifecycle owner, so the callback runs only while the
            // activity is active and is dropped on destroy.
            eventData.observe(this, new LiveDataObserver(new EventLoadCallback()));
        } else {
            finish();
        }
    }

    /**
     * Releases the unlock helper together with the activity.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        dialogHelper.destroy();
    }

    /**
     * Clears dialogHelper.active while paused; onResume sets it again.
     */
    @Override
    public final void onPause() {
        super.onPause();
        dialogHelper.active = false;
    }

    /**
     * Redraws pieces, preview and button each time the screen returns to the foreground, since
     * premium status and progress are read fresh. Before the event has loaded, both calls return
     * at once.
     */
    @Override
    public final void onResume() {
        super.onResume();
        dialogHelper.active = true;
        refreshLocksAndPreview();
        updateColorButton();
    }

    /**
     * Logs the call, ignores a null intent, reports the intent to BrandSafetyUtils, and then
     * starts it on the given context.
     */
    public static void safedkStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "bolts");
        context.startActivity(intent);
    }

    /**
     * Reports each touch to DetectTouchUtils before normal dispatch and returns the standard
     * result.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        DetectTouchUtils.activityOnTouch("bolts", motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }
}
