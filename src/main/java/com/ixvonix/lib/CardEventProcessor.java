/*
 * Runs on subscription, merging locally saved painting progress into a card event's task briefs
 * and emitting the enriched response. It keeps the first saved state per taskId, then copies
 * status, last update time and a completion percentage into each non-jigsaw brief, promoting a
 * full Processing painting to Done. Finished and started task ids are recorded either on an
 * already cached CardEventInfo with the same id or on the incoming one, which is then initialized
 * and cached. The emitter receives the same response object, changed in place.
 */
package com.ixvonix.lib;

import com.norsalix.art.database.entity.ExecuteState;
import com.norsalix.art.model.CardEventInfo;
import com.norsalix.art.model.CardEventResponse;
import com.norsalix.art.model.ExecuteStatus;
import com.norsalix.art.model.PaintingTaskBrief;
import com.norsalix.art.model.ScratchcardReward;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class CardEventProcessor implements SubscribeAction {
    public final CardEventResponse eventInfo;
    public final CardEventRepository owner;

    @Override
    public final void subscribe(ResultEmitter emitter) {
        CardEventResponse eventInfo = this.eventInfo;
        CardEventRepository owner = this.owner;

        Intrinsics.f(eventInfo, "$eventInfo");
        Intrinsics.f(owner, "this$0");

        TaskManager taskManager = TaskManager.INSTANCE;
        List list = TaskManager.loadExecuteStates();

        HashSet set = new HashSet();
        ArrayList arrayList = new ArrayList();
        // The loaded list is cast to ArrayList, so loadExecuteStates must return one. HashSet.add
        // returns false for a repeated taskId, so only the first state per task is kept, in load
        // order.
        Iterator it = ((ArrayList) list).iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (set.add(((ExecuteState)next).taskId)) {
                arrayList.add(next);
            }
        }

        List executeStateList = arrayList;

        Iterable iterable = Collections.emptyList();
        Intrinsics.e(iterable, "emptyList()");
        HashSet set2 = new HashSet();
        ArrayList arrayList2 = new ArrayList();
        Iterator it2 = iterable.iterator();
        while (it2.hasNext()) {
            Object next2 = it2.next();
            if (set2.add(((ExecuteState)next2).taskId)) {
                arrayList2.add(next2);
            }
        }

        List processingList = arrayList2;

        ArrayList taskIdList = new ArrayList();
        ArrayList lastUpdatedList = new ArrayList();
        CardEventInfo cardEventInfo = eventInfo.getCardEventInfo();
        if (cardEventInfo != null) {
            Iterable resList = cardEventInfo.getResList();
            if (resList != null) {
                Iterator it3 = resList.iterator();
                while (it3.hasNext()) {
                    PaintingTaskBrief taskBrief = (PaintingTaskBrief)it3.next();
                    // Defaults for briefs with no matching state and for jigsaw briefs, which skip
                    // the lookup: status None, time 0, percentage 0.
                    ExecuteStatus state = ExecuteStatus.None;

                    long ae = 0;
                    int percentage = 0;
                    if (!taskBrief.isJigsaw()) {
                        Iterator it4 = executeStateList.iterator();
                        while(it4.hasNext()) {
                            ExecuteState executeState = (ExecuteState)it4.next();
                            if (Intrinsics.a(executeState.taskId, taskBrief.getId())) {
                                ae = executeState.lastUpdateTime;
                                // valueOf throws IllegalArgumentException if the stored status
                                // string names no ExecuteStatus constant.
                                state = ExecuteStatus.valueOf(executeState.status);

                                if (state == ExecuteStatus.Processing && executeState.paintedRegions.length() > 0) {
                                    List list3 = StringUtils.split(executeState.paintedRegions, new String[]{","});
                                    // Percentage is integer progress over regionCount; it is
                                    // skipped when regionCount is 0 or when more parts than
                                    // regions would push it past 100. For example, 50 parts of 200
                                    // give 25, and 1 part of 150 gives 0, which is raised to 1 so
                                    // a started painting never shows 0.
                                    if (executeState.regionCount > 0 && list3.size() <= executeState.regionCount) {
                                        percentage = list3.size() * 100 / executeState.regionCount;
                                        if (percentage == 0) {
                                            percentage = 1;
                                        }
                                    }
                                }

                                // Only the first matching state is used.
                                break;
                            }
                        }
                    } else {
                        Iterator it5 = processingList.iterator();
                        while(it5.hasNext()) {
                            ExecuteState executeState = (ExecuteState)it5.next();
                            if (Intrinsics.a(executeState.taskId, taskBrief.getId())) {
                                throw new RuntimeException("Should not be here");
                            }
                        }
                    }

                    // Jigsaw display fields are reset on every brief, jigsaw or not.
                    taskBrief.setJigsawPiecesResId(0);
                    taskBrief.setJigsawIsRotate(false);
                    taskBrief.setJigsawIsLandscape(false);

                    taskBrief.setExecuteStatus(state);
                    taskBrief.setLastUpdateTime(ae);

                    taskBrief.setPercentage(percentage);
                    // A full Processing painting is reported as Done, so it also lands in the
                    // finished list below.
                    if (taskBrief.getPercentage() == 100 && taskBrief.getExecuteStatus() == ExecuteStatus.Processing) {
                        taskBrief.setExecuteStatus(ExecuteStatus.Done);
                    }

                    // The contains checks keep both id lists free of duplicates when resList
                    // repeats a task; Processing and Done both count as unlocked, and only Done
                    // counts as finished.
                    if (taskBrief.getExecuteStatus() == ExecuteStatus.Done && !taskIdList.contains(taskBrief.getId())) {
                        taskIdList.add(taskBrief.getId());
                    }

                    if ((taskBrief.getExecuteStatus() == ExecuteStatus.Processing || taskBrief.getExecuteStatus() == ExecuteStatus.Done) && !lastUpdatedList.contains(taskBrief.getId())) {
                        lastUpdatedList.add(taskBrief.getId());
                    }
                }
            }
        }

        // Set even when the response has no event, which clears currentEvent to null.
        owner.currentEvent = eventInfo.getCardEventInfo();

        CardEventInfo cardEventInfo2 = eventInfo.getCardEventInfo();
        String id = cardEventInfo2 != null ? cardEventInfo2.getId() : null;
        if (cardEventInfo2 != null && id != null) {

            CardEventInfo.Companion companion = CardEventInfo.Companion;
            // If the id is already cached, the cached object receives the records and the incoming
            // one is neither initialized nor cached, though currentEvent still points to the
            // incoming one.
            if (companion.getCardInfoMap().containsKey(id)) {
                CardEventInfo cardEventInfo4 = (CardEventInfo)companion.getCardInfoMap().get(id);
                if (cardEventInfo4 != null) {
                    cardEventInfo4.recordTaskFinished(taskIdList);
                    cardEventInfo4.recordTaskUnlocked(lastUpdatedList);
                }
            } else {
                cardEventInfo2.init();
                cardEventInfo2.recordTaskFinished(taskIdList);
                cardEventInfo2.recordTaskUnlocked(lastUpdatedList);
                companion.getCardInfoMap().put(id, cardEventInfo2);
            }

            // The reward flag is refreshed only when the event has an id.
            ScratchcardReward.RewardState.setCanRewardCardEventItem(companion.getLastCollectingEvent() != null);
        }

        // The emitter must be a CreateSingle.Emitter; it gets the same response whose briefs were
        // changed above.
        CreateSingle.Emitter emitter2 = (CreateSingle.Emitter)emitter;
        emitter2.onSuccess(eventInfo);
    }

    public CardEventProcessor(CardEventResponse eventInfo, CardEventRepository owner) {
        this.eventInfo = eventInfo;
        this.owner = owner;
    }
}
