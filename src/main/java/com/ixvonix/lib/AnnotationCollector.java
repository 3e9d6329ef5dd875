/*
 * Gathers the arguments of one annotation as visitor callbacks arrive and, on visitEnd, appends
 * the finished annotation to a caller-supplied list. Scalar, class-literal and enum arguments go
 * straight into the arguments map. Array arguments go to an ArrayValueCollector, which writes its
 * result back into the same map when it ends. Nested annotations get their own collector from the
 * owning ClassContext.
 */
package com.ixvonix.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Collects the arguments of one annotation and adds the finished annotation to the result list.
 */
public final class AnnotationCollector implements AnnotationVisitors.AnnotationVisitor {
    public final ClassContext owner;
    public final ClassSource source;
    public final List<Annotation> results;
    public final Connectable location;
    /**
     * Keyed by parameter name; a second value for the same name replaces the first.
     */
    public final HashMap<TypeResolver, ConstantValue<?>> arguments;

    public AnnotationCollector(ClassContext owner, ClassSource source, List<Annotation> results, Connectable location) {
        this.owner = owner;
        this.source = source;
        this.results = results;
        this.location = location;
        this.arguments = new HashMap<>();
    }

    @Override
    public void visitEnd() {
        // Call once, after every argument callback has finished; only what is in the map by then
        // reaches the annotation, and each further call appends another annotation.
        results.add(new AnnotationImpl(source.getClassId(), arguments, location));
    }

    @Override
    public void visit(Object value, TypeResolver name) {
        ConstantValue<?> constant = ConstantValueFactory.create(value);
        // Values the factory can't convert still get an entry, as an error constant, so the
        // argument is kept rather than dropped.
        if (constant == null) {
            constant = new ErrorConstant.WithMessage(Intrinsics.k(name, "Unsupported annotation argument: "));
        }
        arguments.put(name, constant);
    }

    @Override
    public AnnotationVisitors.ArrayVisitor visitArray(TypeResolver name) {
        return new ArrayValueCollector(this, name, owner, source);
    }

    @Override
    public AnnotationVisitors.AnnotationVisitor visitAnnotation(
            ClassName className,
            TypeResolver name
    ) {
        final ArrayList<Annotation> nestedAnnotations = new ArrayList<>();
        final AnnotationCollector nestedVisitor = owner.collectAnnotation(
                className, Connectable.DEFAULT, nestedAnnotations
        );
        return new NestedAnnotationVisitor(nestedVisitor, this, name, nestedAnnotations);
    }

    @Override
    public void visitClassValue(TypeResolver name, ClassLiteral value) {
        arguments.put(name, new ClassValueConstant(value));
    }

    @Override
    public void visitEnumEntry(TypeResolver name, ClassName className, TypeResolver entryName) {
        arguments.put(name, new EnumValue(className, entryName));
    }
}
