/*
 * Presents several FunctionScope instances as one by sending each query to every delegate in list
 * order. Methods that return a list build a new ArrayList and append each delegate's result to it.
 * Methods that take an output list let each delegate add straight into the caller's list.
 */
package com.ixvonix.lib;

import java.util.ArrayList;
import java.util.List;

public final class CompositeFunctionScope implements FunctionScope {
    public final List<FunctionScope> delegates = EmptyList.INSTANCE;

    @Override // com.ixvonix.lib.FunctionScope
    public final ArrayList collectFunctions(OwnerDescriptor thisDescriptor) {
        // The parameter checks run before any delegate is reached, so a null descriptor fails even
        // when there are no delegates.
        Intrinsics.checkNotNullParameter(thisDescriptor, "thisDescriptor");
        List<FunctionScope> list = this.delegates;
        // Results are gathered in delegate order into a new list that belongs to the caller.
        ArrayList arrayList = new ArrayList();
        for (FunctionScope functionScope : list) {
            PopViewUtils.addAll(functionScope.collectFunctions(thisDescriptor), arrayList);
        }
        return arrayList;
    }

    @Override // com.ixvonix.lib.FunctionScope
    public final void collectFunctionsByName(OwnerDescriptor thisDescriptor, TypeResolver name, ArrayList arrayList) {
        Intrinsics.checkNotNullParameter(thisDescriptor, "thisDescriptor");
        Intrinsics.checkNotNullParameter(name, "name");
        for (FunctionScope functionScope : this.delegates) {
            functionScope.collectFunctionsByName(thisDescriptor, name, arrayList);
        }
    }

    @Override // com.ixvonix.lib.FunctionScope
    public final void collectProperties(ContainerDescriptor thisDescriptor, ArrayList arrayList) {
        Intrinsics.checkNotNullParameter(thisDescriptor, "thisDescriptor");
        for (FunctionScope functionScope : this.delegates) {
            functionScope.collectProperties(thisDescriptor, arrayList);
        }
    }

    @Override // com.ixvonix.lib.FunctionScope
    public final void collectPropertiesByName(ContainerDescriptor thisDescriptor, TypeResolver name, ArrayList arrayList) {
        Intrinsics.checkNotNullParameter(thisDescriptor, "thisDescriptor");
        Intrinsics.checkNotNullParameter(name, "name");
        for (FunctionScope functionScope : this.delegates) {
            functionScope.collectPropertiesByName(thisDescriptor, name, arrayList);
        }
    }

    @Override // com.ixvonix.lib.FunctionScope
    public final ArrayList getSupertypeProperties(ContainerDescriptor thisDescriptor) {
        Intrinsics.checkNotNullParameter(thisDescriptor, "thisDescriptor");
        List<FunctionScope> list = this.delegates;
        ArrayList arrayList = new ArrayList();
        for (FunctionScope functionScope : list) {
            PopViewUtils.addAll(functionScope.getSupertypeProperties(thisDescriptor), arrayList);
        }
        return arrayList;
    }
}
