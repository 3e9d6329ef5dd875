/*
 * Lets one Consumer class serve many parser and MRAID callbacks, with kind choosing what accept
 * does to the shared target list. Kinds 2, 4 and 6 append a whole list. Kinds 7 to 10, kind 12 and
 * any unlisted kind append one item. Kinds 0, 1, 3, 5, 11 and 13 pass the list and the argument to
 * a static helper on the class named in that case.
 */
package com.ixvonix.lib;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;
import com.smaato.sdk.video.vast.model.VastBeacon;
import com.smaato.sdk.video.vast.parser.AdParser;
import com.smaato.sdk.video.vast.parser.CompanionParser;
import com.smaato.sdk.video.vast.parser.IconParser;
import com.smaato.sdk.video.vast.parser.ParseError;
import com.smaato.sdk.video.vast.parser.VastTreeParser;
import com.smaato.sdk.video.vast.parser.ViewableImpressionParser;

import java.util.List;

public final class CallbackDispatcher implements Consumer {
    public final int kind;
    public final List target;

    public CallbackDispatcher(final List target, int kind) {
        this.kind = kind;
        this.target = target;
    }


    /**
     * The argument must match the type its kind casts to, for example an Exception for kind 1 or a
     * ParseError for kind 8; a mismatch throws ClassCastException before anything is added.
     */
    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                MraidInteractor.j(this.target, (MraidInteractor.Callback)obj);
                return;
            case 1:
                AdParser.c(this.target, (Exception)obj);
                return;
            case 2:
                this.target.addAll((List)obj);
                return;
            case 3:
                CompanionParser.d(this.target, (Exception)obj);
                return;
            case 4:
                this.target.addAll((List)obj);
                return;
            case 5:
                IconParser.f(this.target, (Exception)obj);
                return;
            case 6:
                this.target.addAll((List)obj);
                return;
            case 7:
                this.target.add((ParseError)obj);
                return;
            case 8:
                this.target.add((ParseError)obj);
                return;
            case 9:
                this.target.add((ParseError)obj);
                return;
            case 10:
                this.target.add((ParseError)obj);
                return;
            case 11:
                VastTreeParser.d(this.target, (Exception)obj);
                return;
            case 12:
                this.target.add((VastBeacon)obj);
                return;
            case 13:
                ViewableImpressionParser.d(this.target, (Exception)obj);
                return;
            default:
                this.target.add((ParseError)obj);
        }
    }
}
