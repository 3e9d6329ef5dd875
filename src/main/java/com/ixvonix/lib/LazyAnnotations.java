/*
 * Exposes the annotations of a JavaAnnotationOwner as AnnotationDescriptor values by converting
 * each one through JavaAnnotationMapper. The constructor wraps the mapper in a memoized function
 * from the type resolver. findAnnotation and iterator share that function, so both reach a given
 * JavaAnnotation through the same cache. Both also fall back to mapAnnotation for descriptors that
 * the owner's own list does not yield. fromDeclaration is passed unchanged to every mapping.
 */
package com.ixvonix.lib;

import java.util.Iterator;

public final class LazyAnnotations implements Annotations {
    public final MemoizedFunction<JavaAnnotation, AnnotationDescriptor> annotationCache;
    public final JavaAnnotationOwner annotationOwner;
    public final LazyResolverContext context;
    public final boolean fromDeclaration;

    public LazyAnnotations(LazyResolverContext lazyResolverContext, JavaAnnotationOwner javaAnnotationOwner, boolean fromDeclaration) {
        ParameterChecks.checkNotNullParameter(lazyResolverContext, "c");
        ParameterChecks.checkNotNullParameter(javaAnnotationOwner, "annotationOwner");
        this.context = lazyResolverContext;
        this.annotationOwner = javaAnnotationOwner;
        this.fromDeclaration = fromDeclaration;
        final class AnnotationMapper extends LambdaBase implements BooleanCallback {
            AnnotationMapper() {
                super(1);
            }

            @Override
            public final Object invoke(Object o) {
                JavaAnnotation annotation = (JavaAnnotation) o;
                ParameterChecks.checkNotNullParameter(annotation, "annotation");
                MarkerValue marker = JavaAnnotationMapper.MARKER;
                LazyAnnotations annotations = LazyAnnotations.this;
                return JavaAnnotationMapper.mapJavaAnnotation(annotations.context, annotation, annotations.fromDeclaration);
            }
        }
        this.annotationCache = lazyResolverContext.components.typeResolver.createMemoizedFunction(new AnnotationMapper());
    }

    @Override
    public final AnnotationDescriptor findAnnotation(FqName fqName) {
        ParameterChecks.checkNotNullParameter(fqName, "fqName");
        JavaAnnotation javaAnnotation = this.annotationOwner.findAnnotation(fqName);
        AnnotationDescriptor annotationDescriptor = null;
        if (javaAnnotation != null) {
            annotationDescriptor = this.annotationCache.invoke(javaAnnotation);
        }
        // Null here means either the owner has no annotation with this name or the mapping
        // produced none; in both cases mapAnnotation is tried on the name directly.
        if (annotationDescriptor == null) {
            MarkerValue marker = JavaAnnotationMapper.MARKER;
            return JavaAnnotationMapper.mapAnnotation(fqName, this.annotationOwner, this.context);
        }
        return annotationDescriptor;
    }

    @Override
    public final boolean hasAnnotation(FqName fqName) {
        return Annotations.DefaultImpls.hasAnnotation(this, fqName);
    }

    @Override
    public final boolean isEmpty() {
        // checkAnnotationState runs only when the owner reports no annotations; the result then
        // depends on it.
        if (!this.annotationOwner.getAnnotations().isEmpty()) {
            return false;
        }
        return !this.annotationOwner.checkAnnotationState();
    }

    @Override
    public final Iterator<AnnotationDescriptor> iterator() {
        MappedSequence mapped = SequenceUtils.map(CollectionUtils2.asSequence(this.annotationOwner.getAnnotations()), this.annotationCache);
        MarkerValue marker = JavaAnnotationMapper.MARKER;
        // The descriptor that mapAnnotation builds for APPENDED_ANNOTATION is appended after the
        // owner's own mapped annotations. ELEMENT_FILTER then applies to the combined sequence, so
        // entries it rejects are dropped whichever source they came from.
        Sequence filtered = SequenceUtils.filter(SequenceUtils.plus(mapped, JavaAnnotationMapper.mapAnnotation(BuiltinNames.FqNames.APPENDED_ANNOTATION, this.annotationOwner, this.context)), SequenceFilters.ELEMENT_FILTER);
        return new AnnotationSequenceIterator(filtered);
    }
}
