/*
 * Collects the elements of one array-valued annotation argument in visit order and, on visitEnd,
 * stores them as a single ArrayValue in the parent AnnotationCollector's argument map. Nested
 * annotation elements pass through an ArrayValueVisitorDelegate. That delegate appends them to
 * elements only when the nested annotation ends, so every element callback, nested ones included,
 * must finish before this collector's visitEnd.
 */
package com.ixvonix.lib;

import java.util.ArrayList;

public final class ArrayValueCollector implements AnnotationVisitors.ArrayVisitor {
    public final AnnotationCollector collector;
    public final TypeResolver name;
    public final ClassContext owner;
    public final ClassSource source;
    public final ArrayList<ConstantValue<?>> elements;

    public ArrayValueCollector(AnnotationCollector collector, TypeResolver typeResolver, ClassContext owner, ClassSource source) {
        this.collector = collector;
        this.name = typeResolver;
        this.owner = owner;
        this.source = source;
        this.elements = new ArrayList<>();
    }

    @Override
    public final void visitEnd() {
        // The element type comes from the parameter declared under this name; if no such parameter
        // is found, the collected elements are discarded and the argument is left out of the map.
        final ValueParameter parameter = ContextUtils.findParameter(name, source);
        if (parameter != null) {
            collector.arguments.put(name, new ArrayValue(AdSourceRouter.toImmutableList(elements), new TypeValue(parameter.getType())));
        }
    }

    @Override
    public void visitEnum(ClassName className, TypeResolver name) {
        elements.add(new EnumValue(className, name));
    }

    @Override
    public AnnotationVisitors.AnnotationVisitor visitAnnotation(ClassName className) {
        final ArrayList<Annotation> nestedAnnotations = new ArrayList<>();
        final AnnotationCollector nestedVisitor = owner.collectAnnotation(
                className, Connectable.DEFAULT, nestedAnnotations
        );
        return new ArrayValueVisitorDelegate(nestedVisitor, this, nestedAnnotations);
    }

    @Override
    public void visitValue(Object value) {
        ConstantValue<?> constant = ConstantValueFactory.create(value);
        if (constant == null) {
            constant = new ErrorConstant.WithMessage(Intrinsics.k(name, "Unsupported annotation argument: "));
        }
        elements.add(constant);
    }

    @Override
    public void visitClassValue(ClassLiteral value) {
        elements.add(new ClassValueConstant(value));
    }
}
