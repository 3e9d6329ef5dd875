/*
 * Wraps the collector for an annotation that is itself an element of an array argument. Every
 * argument callback is forwarded unchanged to that collector, which both delegate and nested hold.
 */
package com.ixvonix.lib;

import java.util.ArrayList;

public final class ArrayValueVisitorDelegate implements AnnotationVisitors.AnnotationVisitor {
    public final AnnotationVisitors.AnnotationVisitor delegate;
    public final AnnotationVisitors.AnnotationVisitor nested;
    public final ArrayValueCollector arrayCollector;
    public final ArrayList<Annotation> results;

    public ArrayValueVisitorDelegate(AnnotationCollector collector, ArrayValueCollector arrayCollector, ArrayList<Annotation> results) {
        this.nested = collector;
        this.arrayCollector = arrayCollector;
        this.results = results;
        this.delegate = collector;
    }

    @Override
    public void visitEnd() {
        // Ending the nested collector first adds the finished annotation to results; only then is
        // the list wrapped into an ArrayConstant and appended to the array's elements, otherwise
        // the constant would be built from an empty list.
        nested.visitEnd();
        arrayCollector.elements.add(new ArrayConstant(CollectionUtils2.toList(results)));
    }

    @Override
    public void visit(Object value, TypeResolver name) {
        delegate.visit(value, name);
    }

    @Override
    public AnnotationVisitors.ArrayVisitor visitArray(TypeResolver name) {
        return delegate.visitArray(name);
    }

    @Override
    public AnnotationVisitors.AnnotationVisitor visitAnnotation(ClassName className, TypeResolver name) {
        return delegate.visitAnnotation(className, name);
    }

    @Override
    public void visitClassValue(TypeResolver name, ClassLiteral value) {
        delegate.visitClassValue(name, value);
    }

    @Override
    public void visitEnumEntry(TypeResolver name, ClassName className, TypeResolver entryName) {
        delegate.visitEnumEntry(name, className, entryName);
    }
}
