/*
 * Holds a fixed list of six hot words, each using the same text for both fields, and a static
 * LiveData initialised with that list. Observers receive these words until another value is set.
 */
package com.ixvonix.lib;

import androidx.lifecycle.MutableLiveData;

import com.norsalix.art.model.HotWord;

import java.util.List;

public final class HotWordsHolder {
    public static final List<HotWord> hotWords = ContextUtils.listOf(new HotWord[]{new HotWord("Dark", "Dark"),
            new HotWord("Fairy", "Fairy"),
            new HotWord("Wolf", "Wolf"),
            new HotWord("Cute", "Cute"),
            new HotWord("Friend", "Friend"),
            new HotWord("Princess", "Princess")});
    /**
     * The field is reassignable; replacing it leaves observers attached to the old instance.
     */
    public static MutableLiveData<List<HotWord>> hotWordsLiveData = new MutableLiveData(hotWords);
}
