/*
 * Holds the puzzle events the content server sends and what the user did in each. register copies
 * an event item's puzzle into a static map keyed by the item's id, and the first registration is
 * kept. getEvent, on the class or on its Companion, reads that map. Each event loads its save
 * record from the preferences the first time it is needed, under a key built from its id, and
 * caches it. Every record method changes the cached record and then writes the whole record back,
 * so id must be set by register before the record is first read.
 */
package com.norsalix.art.model;

import com.google.gson.Gson;
import com.ixvonix.lib.PrefsStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A puzzle event as the content server sends it: its pictures (resList: six pieces, then the
 * poster, posterId) and its artwork, one URL each. What the user did in it (pieces finished, first
 * piece opened, guide shown) is kept on the device in puzzleEventSaveInfo.
 */
public final class PuzzleEventInfo {
    public static final Companion Companion = new Companion();

    /** The puzzle events by id, as loaded from the server. */
    public static final Map<String, PuzzleEventInfo> puzzleInfoMap = new LinkedHashMap<>();

    /**
     * register overwrites id, startAt and endAt from the event item, so these follow the event
     * list rather than the puzzle payload.
     */
    private String id;
    private long startAt;
    private long endAt;
    private String posterId;
    private List<PaintingTaskBrief> resList;
    private String puzzleBg;
    private String puzzleTopBg;
    private String puzzleImgTitleDate;
    private String puzzleImgDesc;
    private String puzzleBgArea;
    private String puzzleBgAreaSquare;
    private String puzzleBgAreaWallpaper;
    private String puzzleImgBorderOverall;
    private String puzzleMaskLeft1;
    private String puzzleMaskRight1;
    private String puzzleMaskLeft2;
    private String puzzleMaskRight2;
    private String puzzleMaskLeft3;
    private String puzzleMaskRight3;
    private String puzzleUnlockLeft1;
    private String puzzleUnlockRight1;
    private String puzzleUnlockLeft2;
    private String puzzleUnlockRight2;
    private String puzzleUnlockLeft3;
    private String puzzleUnlockRight3;
    private String puzzleColorButton;
    private String puzzleColorButtonUnable;
    /**
     * Gson neither reads nor writes these transient fields. fromServer is true only after
     * register, and saveInfo caches the loaded record.
     */
    private transient boolean fromServer;
    private transient PuzzleEventSaveInfo saveInfo;

    /**
     * Reads the same map as the static getEvent and returns null for an unknown id.
     */
    public static final class Companion {
        public PuzzleEventInfo getEvent(String id) {
            return puzzleInfoMap.get(id);
        }
    }

    /** Keeps the server's puzzle event of the item, with the item's id and dates; a kept one stays. */
    public static void register(EventItem item) {
        PuzzleEventInfo info = item.getPuzzle();
        // An id already in the map is skipped, so a later item with the same id changes nothing.
        // The first object stays, along with its cached save record.
        if (info != null && !puzzleInfoMap.containsKey(item.getId())) {
            info.id = item.getId();
            info.startAt = item.getStartAt();
            info.endAt = item.getEndAt();
            info.fromServer = true;
            puzzleInfoMap.put(info.id, info);
        }
    }

    public static Map<String, PuzzleEventInfo> getPuzzleInfoMap() {
        return puzzleInfoMap;
    }

    public static PuzzleEventInfo getEvent(String id) {
        return puzzleInfoMap.get(id);
    }

    public PuzzleEventSaveInfo getPuzzleEventSaveInfo() {
        if (saveInfo == null) {
            // When nothing is stored, or nothing parses to an object, this gives null and a fresh
            // record is used instead. The result is cached, so later reads skip the preferences.
            saveInfo = new Gson().fromJson(PrefsStore.getString(prefKey(), ""), PuzzleEventSaveInfo.class);
            if (saveInfo == null) {
                saveInfo = new PuzzleEventSaveInfo();
            }
        }
        return saveInfo;
    }

    /** True once every piece (every picture but the poster) is finished. */
    public boolean isFinishedAllTasks() {
        // Only pieces are counted, not the poster. With seven pictures, the poster among them, all
        // six others in the finished set give true, and one missing gives false at once. An empty
        // list, or one holding only the poster, gives false because pieces stays 0.
        int pieces = 0;
        for (PaintingTaskBrief brief : getResList()) {
            if (!brief.getId().equals(posterId)) {
                pieces++;
                if (!getPuzzleEventSaveInfo().getFinishedTaskIdSet().contains(brief.getId())) {
                    return false;
                }
            }
        }
        return pieces > 0;
    }

    public void recordTaskDone(String taskId) {
        // The finished ids form a set, so recording the same id twice leaves one entry. Each
        // record call writes the record at once.
        getPuzzleEventSaveInfo().getFinishedTaskIdSet().add(taskId);
        save();
    }

    public void recordUnlockFirstPic() {
        getPuzzleEventSaveInfo().setUnlockFirstPic(true);
        save();
    }

    public void recordShownGuideDialog() {
        getPuzzleEventSaveInfo().setShownGuideDialog(true);
        save();
    }

    public void updateTaskIdList(List<String> taskIds) {
        // The list is copied, so later changes to the caller's list don't reach the saved record.
        getPuzzleEventSaveInfo().setTaskIdList(new ArrayList<>(taskIds));
        save();
    }

    private String prefKey() {
        // There is one preference entry per event id, so each event keeps its own record.
        return "prefPuzzleEventSaveInfo_" + id;
    }

    private void save() {
        // Writes the whole record, loading it first if it has not been read yet.
        PrefsStore.putString(prefKey(), new Gson().toJson(getPuzzleEventSaveInfo()));
    }

    public String getId() { return id; }
    public long getStartAt() { return startAt; }
    public long getEndAt() { return endAt; }
    public String getPosterId() { return posterId; }
    /**
     * A null list gives a new empty list on each call, so anything added to it is not kept.
     */
    public List<PaintingTaskBrief> getResList() { return resList != null ? resList : new ArrayList<>(); }
    public boolean isFromServer() { return fromServer; }
    public String getPuzzleBg() { return puzzleBg; }
    public String getPuzzleTopBg() { return puzzleTopBg; }
    public String getPuzzleImgTitleDate() { return puzzleImgTitleDate; }
    public String getPuzzleImgDesc() { return puzzleImgDesc; }
    public String getPuzzleBgArea() { return puzzleBgArea; }
    public String getPuzzleBgAreaSquare() { return puzzleBgAreaSquare; }
    public String getPuzzleBgAreaWallpaper() { return puzzleBgAreaWallpaper; }
    public String getPuzzleImgBorderOverall() { return puzzleImgBorderOverall; }
    public String getPuzzleMaskLeft1() { return puzzleMaskLeft1; }
    public String getPuzzleMaskRight1() { return puzzleMaskRight1; }
    public String getPuzzleMaskLeft2() { return puzzleMaskLeft2; }
    public String getPuzzleMaskRight2() { return puzzleMaskRight2; }
    public String getPuzzleMaskLeft3() { return puzzleMaskLeft3; }
    public String getPuzzleMaskRight3() { return puzzleMaskRight3; }
    public String getPuzzleUnlockLeft1() { return puzzleUnlockLeft1; }
    public String getPuzzleUnlockRight1() { return puzzleUnlockRight1; }
    public String getPuzzleUnlockLeft2() { return puzzleUnlockLeft2; }
    public String getPuzzleUnlockRight2() { return puzzleUnlockRight2; }
    public String getPuzzleUnlockLeft3() { return puzzleUnlockLeft3; }
    public String getPuzzleUnlockRight3() { return puzzleUnlockRight3; }
    public String getPuzzleColorButton() { return puzzleColorButton; }
    public String getPuzzleColorButtonUnable() { return puzzleColorButtonUnable; }
}
