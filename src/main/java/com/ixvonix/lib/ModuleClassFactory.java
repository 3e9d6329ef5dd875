/*
 * Lets one ClassFactory class build objects for two module kinds: kind 0 calls
 * NativeModuleInterface.c and any other kind calls RichMediaLightModuleInterface.i, each with the
 * module and the DiConstructor. The module must be of the type its kind casts to, or get throws
 * ClassCastException.
 */
package com.ixvonix.lib;

import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.core.framework.SimpleModuleInterface;
import com.smaato.sdk.nativead.injections.NativeModuleInterface;
import com.smaato.sdk.richmedia.injections.RichMediaLightModuleInterface;

public final class ModuleClassFactory implements ClassFactory {
    public final int kind;
    public final SimpleModuleInterface module;

    public ModuleClassFactory(SimpleModuleInterface sm, int kind) {
        this.kind = kind;
        this.module = sm;
    }

    @Override
    public final Object get(DiConstructor di) {
        switch (this.kind) {
            case 0:
                return NativeModuleInterface.c((NativeModuleInterface)this.module, di);
            default:
                return RichMediaLightModuleInterface.i((RichMediaLightModuleInterface)this.module, di);
        }
    }
}
