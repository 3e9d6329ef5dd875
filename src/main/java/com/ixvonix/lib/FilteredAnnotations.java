/*
 * Presents a view of another Annotations set that exposes only the annotations whose FqName passes
 * the predicate. Lookups by name test the predicate before consulting the delegate, so a rejected
 * name is reported absent without the delegate being asked. isEmpty and iterator walk the delegate
 * and apply the same test, treating an annotation with a null FqName as rejected.
 */
package com.ixvonix.lib;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class FilteredAnnotations implements Annotations {
    public final Annotations delegate;
    public final BooleanCallback<FqName, Boolean> predicate;

    public FilteredAnnotations(Annotations annotations, Predicate2 predicate) {
        this.delegate = annotations;
        this.predicate = predicate;
    }

    @Override
    public final AnnotationDescriptor findAnnotation(FqName fqName) {
        ParameterChecks.checkNotNullParameter(fqName, "fqName");
        // A rejected name returns null even when the delegate holds that annotation.
        if (this.predicate.invoke(fqName).booleanValue()) {
            return this.delegate.findAnnotation(fqName);
        }
        return null;
    }

    @Override
    public final boolean isEmpty() {
        Annotations annotations = this.delegate;
        // Reports false as soon as one annotation passes the predicate, true otherwise.
        if (!(annotations instanceof Collection) || !((Collection) annotations).isEmpty()) {
            Iterator iterator = annotations.iterator();
            while (iterator.hasNext()) {
                FqName fqName = ((AnnotationDescriptor) iterator.next()).getFqName();
                if (fqName != null ? this.predicate.invoke(fqName).booleanValue() : false) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public final Iterator<AnnotationDescriptor> iterator() {
        Annotations annotations = this.delegate;
        // Matching entries are copied into a new list on each call, so the returned iterator
        // reflects the delegate at this moment, and removing through it leaves the delegate
        // unchanged.
        ArrayList arrayList = new ArrayList();
        Iterator iterator = annotations.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            FqName fqName = ((AnnotationDescriptor) next).getFqName();
            if (fqName != null ? this.predicate.invoke(fqName).booleanValue() : false) {
                arrayList.add(next);
            }
        }
        return arrayList.iterator();
    }

    @Override
    public final boolean hasAnnotation(FqName fqName) {
        ParameterChecks.checkNotNullParameter(fqName, "fqName");
        if (this.predicate.invoke(fqName).booleanValue()) {
            return this.delegate.hasAnnotation(fqName);
        }
        return false;
    }
}
