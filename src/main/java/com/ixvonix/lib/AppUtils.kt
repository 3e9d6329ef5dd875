/*
 * Gathers unrelated helpers behind one class: SVG and ad-config forwarders, Kotlin descriptor and
 * function-type utilities, JSON parsing, Firebase credential conversion, span, XML, gzip, geometry
 * and buffer helpers, plus an Aztec barcode encoder. Nearly all of it is static companion
 * functions that share no state and can be called in any order. The function-type helpers build on
 * one another: isFunctionType and isSuspendFunction both go through getFunctionKind, and
 * getReceiverType and getValueParameterTypes read the type-argument layout that createFunctionType
 * produces (optional receiver, then parameters, then return type). The instance side implements
 * four interfaces through small delegating methods and encode, which turns a string into a scaled
 * Aztec bit grid in one pass.
 */
package com.ixvonix.lib

import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import android.text.SpannableStringBuilder
import android.text.TextUtils
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.firebase_auth_api.zzxq
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FacebookAuthCredential
import com.google.firebase.auth.GithubAuthCredential
import com.google.firebase.auth.GoogleAuthCredential
import com.google.firebase.auth.PlayGamesAuthCredential
import com.google.firebase.auth.TwitterAuthCredential
import com.google.firebase.auth.zze
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.iid.Registrar
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.MalformedJsonException
import com.norsalix.art.utils.FirebaseRemoteConfigManager
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.io.StringReader
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.Collections
import java.util.EnumMap
import java.util.LinkedList
import java.util.Scanner
import java.util.concurrent.Executor
import java.util.zip.GZIPOutputStream
import kotlin.random.Random
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Holds no instance fields, so INSTANCE, SECONDARY_INSTANCE and TERTIARY_INSTANCE behave the same;
 * the instance methods serve the BarcodeWriter, NeighborProvider, ComponentSpec.Factory and
 * ObjectFactory roles.
 */
class AppUtils : BarcodeWriter, NeighborProvider, ComponentSpec.Factory, ObjectFactory {

    companion object {

        @JvmField
        val NO_DECISION = NamedSymbol("NO_DECISION", 7)

        @JvmField
        val INSTANCE = AppUtils()

        @JvmField
        val CONDITION_FALSE = NamedSymbol("CONDITION_FALSE", 7)

        @JvmField
        val SECONDARY_INSTANCE = AppUtils()

        @JvmField
        val TERTIARY_INSTANCE = AppUtils()

        @JvmStatic
        fun parseSvgString(svgValueList: ArrayList<SvgValue>, svgStr: String): Boolean = com.ixvonix.lib.parseSvgString(svgValueList, svgStr)

        @JvmStatic
        fun loadSvgFile(svgValueList: ArrayList<SvgValue>, file: File, isNewPhoto: Boolean): Boolean =
            com.ixvonix.lib.loadSvgFile(svgValueList, file, isNewPhoto)

        /**
         * Pairs each new parameter type with the old parameter at the same position; zip stops at
         * the shorter list, so surplus entries on either side are dropped. Index, annotations,
         * name, crossinline, noinline and source come from the old parameter, while type and
         * default-value flag come from the new one. A vararg element type is recomputed from the
         * new type through the owner's module built-ins only when the old parameter was a vararg.
         * Otherwise it stays null.
         */
        @JvmStatic
        fun copyValueParameters(
            list: ArrayList<*>,
            oldValueParameters: List<*>,
            newOwner: CallableOwner
        ): ArrayList<ValueParamDescriptorImpl> {
            list.size
            oldValueParameters.size
            val parametersWithNewTypes = list.zip(oldValueParameters)
            val arrayList = ArrayList<ValueParamDescriptorImpl>(parametersWithNewTypes.size)
            for (pair in parametersWithNewTypes) {
                val newType = pair.first as NewParameterType
                val oldValueParameter = pair.second as ValueParamDescriptor
                val index = oldValueParameter.index
                val q = oldValueParameter.annotations
                val name = oldValueParameter.name
                val type = newType.type
                val b0 = newType.declaresDefaultValue
                val u0 = oldValueParameter.isCrossinline()
                val t0 = oldValueParameter.isNoinline()
                val kJTypeGetA: AbstractKotlinType? = if (oldValueParameter.varargElementType() != null) {
                    DescriptorHelpers.module(newOwner).builtIns().arrayElementType(newType.type)
                } else {
                    null
                }
                val source = oldValueParameter.source
                arrayList.add(ValueParamDescriptorImpl(newOwner, null, index, q, name, type, b0, u0, t0, kJTypeGetA, source))
            }
            return arrayList
        }

        @JvmStatic
        fun getQualifiedJvmSignature(classDescriptor: ClassDesc, jvmDescriptor: String): String {
            val classId = DescriptorHelpers.fqNameSafe(classDescriptor).toUnsafe()
            val javaClassId = JavaToKotlinMapping.mapKotlinToJava(classId)
            val desc = if (javaClassId == null) {
                BuilderHelpers.computeInternalName(classDescriptor, TypeMappingConfigs.DEFAULT)
            } else {
                JvmClassNames.byClassId(javaClassId).internalName()
            }
            return "$desc.$jvmDescriptor"
        }

        @JvmStatic
        fun getArity(callable: CallableSignature): Int {
            return callable.parameters().size
        }

        @JvmStatic
        fun throwIntOverflow(value: Long, target: String) {
            throw IllegalArgumentException("Long value $value of $target doesn't fit into 32-bit integer")
        }

        /**
         * Walks up the hierarchy and takes, at each level, the first supertype that is neither Any
         * nor Any? and whose descriptor passes the kind check for 1 or 3. If that class's
         * containing scope is a LazyPackageFragment it is returned; otherwise the search recurses
         * from that class. Returns null once a level has no qualifying supertype.
         */
        @JvmStatic
        fun findPackageFragment(classDesc: ClassDesc): LazyPackageFragment? {
            var classDescriptor: ClassDesc? = null
            for (next in classDesc.defaultType().typeConstructor().supertypes()) {
                if (!BuiltInsProvider.isAnyOrNullableAny(next)) {
                    val classifierDescriptor = next.typeConstructor().declarationDescriptor()
                    if (DescriptorKinds.isKindOf(classifierDescriptor, 1) || DescriptorKinds.isKindOf(classifierDescriptor, 3)) {
                        classDescriptor = classifierDescriptor as ClassDesc
                        break
                    }
                }
            }
            if (classDescriptor == null) {
                return null
            }
            val p0 = classDescriptor.containingScope()
            if (p0 is LazyPackageFragment) {
                return p0
            }
            return findPackageFragment(classDescriptor)
        }

        @JvmStatic
        fun removeIfInRange(list: MutableList<Any?>, filter: ListFilter, i1: Int, i2: Int) {
            var i = list.size
            while (--i > i2) {
                if (filter.apply(list[i])) {
                    list.removeAt(i)
                }
            }
            var i3 = i2
            while (--i3 >= i1) {
                list.removeAt(i3)
            }
        }

        @JvmStatic
        fun getNameFromAnnotation(type: AbstractKotlinType): IdentifierName? {
            val annotation = type.annotations.findAnnotation(BuiltinNameTable.FqNames.parameterName) ?: return null
            val firstArgument = annotation.allValueArguments().values.singleOrNull()
            val stringValue: String? = if (firstArgument is StringConstant) {
                firstArgument.value as String?
            } else {
                null
            }
            return if (stringValue == null || !IdentifierName.isValidIdentifier(stringValue)) {
                null
            } else IdentifierName.identifier(stringValue)
        }

        @JvmStatic
        @Throws(JsonSyntaxFailure::class)
        fun parseJsonString(str: String): JsonNode {
            val strReader = StringReader(str)
            return try {
                val jsonReader = JsonReader(strReader)
                val parseJson = parseLenientJson(jsonReader)
                if (parseJson is JsonNullNode || jsonReader.peek() == JsonToken.END_DOCUMENT) {
                    parseJson
                } else {
                    throw JsonSyntaxFailure("Did not consume the entire document.")
                }
            } catch (e: MalformedJsonException) {
                throw JsonSyntaxFailure(e)
            } catch (e: IOException) {
                throw JsonIoFailure(e)
            } catch (e: NumberFormatException) {
                throw JsonSyntaxFailure(e)
            }
        }

        @JvmStatic
        @Throws(JsonIoFailure::class, JsonSyntaxFailure::class)
        fun parseLenientJson(reader: JsonReader): JsonNode {
            val lenient = reader.isLenient
            reader.isLenient = true
            return try {
                JsonStreams.parse(reader)
            } catch (e: StackOverflowError) {
                throw JsonParseFailure("Failed parsing JSON source: $reader to Json", e)
            } catch (e: OutOfMemoryError) {
                throw JsonParseFailure("Failed parsing JSON source: $reader to Json", e)
            } finally {
                reader.isLenient = lenient
            }
        }

        @JvmStatic
        fun getAdConfigsForLocation(str: String): List<AdConfig> = com.ixvonix.lib.getAdConfigsForLocation(str)

        @JvmStatic
        fun fromContent(content: ByteArray): ContentChannel {
            // ByteBuffer.wrap shares the array, so later writes to content show through the
            // channel.
            return ContentChannel(ByteBuffer.wrap(content, 0, content.size))
        }

        /**
         * Launches an ObservableCopyBlock, given the delay, source and listener, as a writer job
         * in GlobalJobScope under the given context, and hands back that job's channel for the
         * caller to read.
         */
        @JvmStatic
        fun startJob(source: SourceChannel, context: JobContext, delayDurationMs: Long?, listener: ProgressCallback): ObservedChannel {
            return BuilderHelpers.writer(
                GlobalJobScope.INSTANCE,
                context,
                true,
                ObservableCopyBlock(delayDurationMs, source, listener, null)
            ).channel
        }

        @NonNull
        @JvmStatic
        fun convertCredential(authCredential: AuthCredential, @Nullable str: String?): zzxq {
            Preconditions.checkNotNull(authCredential)
            val javaClass: Class<out AuthCredential> = authCredential.javaClass
            if (GoogleAuthCredential::class.java.isAssignableFrom(javaClass)) {
                val authCredential2 = authCredential as GoogleAuthCredential
                Preconditions.checkNotNull(authCredential2)
                return zzxq(
                    authCredential2.b,
                    authCredential2.c,
                    "google.com",
                    null,
                    null,
                    null,
                    str,
                    null,
                    null
                )
            } else if (FacebookAuthCredential::class.java.isAssignableFrom(javaClass)) {
                val authCredential3 = authCredential as FacebookAuthCredential
                Preconditions.checkNotNull(authCredential3)
                return zzxq(
                    null,
                    authCredential3.b,
                    "facebook.com",
                    null,
                    null,
                    null,
                    str,
                    null,
                    null
                )
            } else if (TwitterAuthCredential::class.java.isAssignableFrom(javaClass)) {
                val authCredential4 = authCredential as TwitterAuthCredential
                Preconditions.checkNotNull(authCredential4)
                return zzxq(
                    null,
                    authCredential4.b,
                    "twitter.com",
                    null,
                    authCredential4.c,
                    null,
                    str,
                    null,
                    null
                )
            } else if (GithubAuthCredential::class.java.isAssignableFrom(javaClass)) {
                val authCredential5 = authCredential as GithubAuthCredential
                Preconditions.checkNotNull(authCredential5)
                return zzxq(
                    null,
                    authCredential5.b,
                    "github.com",
                    null,
                    null,
                    null,
                    str,
                    null,
                    null
                )
            } else if (PlayGamesAuthCredential::class.java.isAssignableFrom(javaClass)) {
                val authCredential6 = authCredential as PlayGamesAuthCredential
                Preconditions.checkNotNull(authCredential6)
                return zzxq(
                    null,
                    null,
                    "playgames.google.com",
                    null,
                    null,
                    authCredential6.b,
                    str,
                    null,
                    null
                )
            } else if (zze::class.java.isAssignableFrom(javaClass)) {
                val zze = authCredential as zze
                Preconditions.checkNotNull(zze)
                val zzxqVar = zze.e
                return zzxqVar ?: zzxq(
                    zze.c,
                    zze.d,
                    zze.b,
                    null,
                    zze.g,
                    null,
                    str,
                    zze.f,
                    zze.h
                )
            } else {
                throw IllegalArgumentException("Unsupported credential type.")
            }
        }

        @JvmStatic
        fun setHeaderIfNotNull(contract: PresenterContract, str: String, str2: String?) {
            str2?.let { contract.headers.append(str, str2.toString()) }
        }

        @JvmStatic
        fun createFunctionType(
            builtIns: BuiltInsProvider,
            annotations: AnnotationGroup,
            annotations2: AbstractKotlinType?,
            params: ArrayList<AbstractKotlinType>,
            originalType: AbstractKotlinType,
            isSuspendFun: Boolean
        ): ConcreteKotlinType {
            val configuration = ArrayList<Any?>(params.size + (if (annotations2 != null) 1 else 0) + 1)
            CollectionExtras.addIfNotNull(
                if (annotations2 == null) null else ExtensionHelpers.asTypeProjection(annotations2),
                configuration
            )
            for (typeProjectionImpl in params) {
                configuration.add(ExtensionHelpers.asTypeProjection(typeProjectionImpl))
            }
            configuration.add(ExtensionHelpers.asTypeProjection(originalType))
            val parameterCount = params.size + if (annotations2 != null) 1 else 0
            val nameFormat: ClassDesc = if (isSuspendFun)
                builtIns.getSuspendFunction(parameterCount)
            else
                builtIns.getBuiltInClassByName("Function$parameterCount")
            var typeAttrs = annotations
            // A non-null annotations2 marks the type as an extension function. The marker
            // annotation is added only if it is missing, so repeated builds never attach it twice.
            if (annotations2 != null) {
                val q = BuiltinNameTable.FqNames.extensionFunctionType
                if (!typeAttrs.hasAnnotation(q)) {
                    val withExtension = typeAttrs + BuiltInAnnotation(builtIns, q, emptyMap())
                    typeAttrs = if (withExtension.isEmpty()) AnnotationGroup.EMPTY else AnnotationList(withExtension)
                }
            }
            return TypeFactory.simpleNotNullType(typeAttrs, nameFormat, configuration)
        }

        @JvmStatic
        fun isSuspendFunction(type: AbstractKotlinType): Boolean {
            val descriptor = type.typeConstructor().declarationDescriptor()
            return (if (descriptor == null) null else getFunctionKind(descriptor)) == FunctionKind.SuspendFunction
        }

        @JvmStatic
        fun getReceiverType(type: AbstractKotlinType): AbstractKotlinType? {
            isFunctionType(type)
            return if (type.annotations.findAnnotation(BuiltinNameTable.FqNames.extensionFunctionType) != null) {
                type.typeArguments().first().type
            } else null
        }

        @JvmStatic
        fun isFunctionType(type: AbstractKotlinType): Boolean {
            val descriptor = type.typeConstructor().declarationDescriptor() ?: return false
            val kind = getFunctionKind(descriptor)
            return kind == FunctionKind.Function || kind == FunctionKind.SuspendFunction
        }

        @JvmStatic
        fun getFunctionKind(descriptor: ClassifierDesc): FunctionKind? {
            if (descriptor !is ClassDesc) return null
            return if (BuiltInsProvider.isUnderKotlinPackage(descriptor)) {
                val fqName = DescriptorHelpers.fqNameUnsafe(descriptor)
                if (!fqName.isSafe() || fqName.isRoot()) {
                    null
                } else {
                    FunctionKind.byClassNamePrefix(fqName.shortName().asString(), fqName.toSafe().parent())?.kind
                }
            } else null
        }

        @JvmStatic
        fun convertDuration(d: Double, epochUnit: DurationUnitWrapper, targetUnit: DurationUnitWrapper): Double {
            val res = targetUnit.timeUnit.convert(1L, epochUnit.timeUnit)
            return if (res > 0) d * res.toDouble() else d / epochUnit.timeUnit.convert(1L, targetUnit.timeUnit).toDouble()
        }

        @JvmStatic
        fun replaceSpan(spannableString: SpannableStringBuilder, obj: Any, i2: Int, i3: Int) {
            for (span in spannableString.getSpans(i2, i3, obj.javaClass)) {
                if (spannableString.getSpanStart(span) == i2 && spannableString.getSpanEnd(span) == i3 && spannableString.getSpanFlags(span) == 33) {
                    spannableString.removeSpan(span)
                }
            }
            spannableString.setSpan(obj, i2, i3, 33)
        }

        @Nullable
        @JvmStatic
        fun findAttribute(xmlPullParser: XmlPullParser, str: String): String? {
            for (i in 0 until xmlPullParser.attributeCount) {
                if (xmlPullParser.getAttributeName(i) == str) {
                    return xmlPullParser.getAttributeValue(i)
                }
            }
            return null
        }

        @JvmStatic
        fun dpToPx(dp: Int, context: Context): Int {
            // toInt truncates rather than rounds: 10 dp at density 2.625 gives 26.25 and returns
            // 26.
            return (dp * context.resources.displayMetrics.density).toInt()
        }

        @JvmStatic
        @Throws(IOException::class)
        fun gzipToFile(inputStream: InputStream?, file: File) {
            val bArr = ByteArray(8192)
            val gZIPOutputStream = GZIPOutputStream(FileOutputStream(file))
            try {
                while (true) {
                    val read = inputStream!!.read(bArr)
                    if (read <= 0) {
                        break
                    }
                    gZIPOutputStream.write(bArr, 0, read)
                }
                gZIPOutputStream.finish()
            } catch (e: Throwable) {
                try {
                    gZIPOutputStream.close()
                } catch (e1: RuntimeException) {
                    throw e1
                } catch (e1: Exception) {
                }
                throw e
            }
            try {
                gZIPOutputStream.close()
            } catch (e: RuntimeException) {
                throw e
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun clampToStep(i: Int, i2: Int, i3: Int): Int {
            return if (i3 > 0) {
                if (i < i2) {
                    // Each remainder is brought into 0 until step, because Kotlin's % keeps the
                    // sign of the dividend.
                    val i4 = (i2 % i3).let { if (it < 0) it + i3 else it }
                    val i5 = (i % i3).let { if (it < 0) it + i3 else it }
                    i2 - (((i4 - i5) % i3).let { if (it < 0) it + i3 else it })
                } else {
                    i2
                }
            } else if (i3 < 0) {
                if (i > i2) {
                    val i6 = -i3
                    val i7 = (i % i6).let { if (it < 0) it + i6 else it }
                    val i8 = (i2 % i6).let { if (it < 0) it + i6 else it }
                    i2 + (((i7 - i8) % i6).let { if (it < 0) it + i6 else it })
                } else {
                    i2
                }
            } else {
                throw IllegalArgumentException("Step is zero.")
            }
        }

        @JvmStatic
        fun addSuppressedException(e: Throwable, exception: Throwable) {
            // Skips the case where both arguments are the same object, since a throwable cannot
            // suppress itself.
            if (e !== exception) {
                PlatformSupport.IMPLEMENTATIONS.addSuppressed(e, exception)
            }
        }

        @JvmStatic
        fun computeBounds(fs: FloatArray): RectF {
            val rectF =
                RectF(
                    Float.POSITIVE_INFINITY,
                    Float.POSITIVE_INFINITY,
                    Float.NEGATIVE_INFINITY,
                    Float.NEGATIVE_INFINITY
                )
            var i = 1
            while (i < fs.size) {
                val n = Math.round(fs[i - 1] * 10.0f) / 10.0f
                val n2 = Math.round(fs[i] * 10.0f) / 10.0f
                val f = rectF.left
                if (n < f) {
                    rectF.left = n
                }
                val f3 = rectF.top
                if (n2 < f3) {
                    rectF.top = n2
                }
                val f5 = rectF.right
                if (n > f5) {
                    rectF.right = n
                }
                val f7 = rectF.bottom
                if (n2 > f7) {
                    rectF.bottom = n2
                }
                i += 2
            }
            rectF.sort()
            return rectF
        }

        @JvmStatic
        fun rectToPoints(rectF: RectF): FloatArray {
            return floatArrayOf(
                rectF.left,
                rectF.top,
                rectF.right,
                rectF.top,
                rectF.right,
                rectF.bottom,
                rectF.left,
                rectF.bottom
            )
        }

        @JvmStatic
        fun toWrapperClass(clazz: Class<*>): Class<*> {
            if (clazz == Integer.TYPE) {
                return java.lang.Integer::class.java
            }
            if (clazz == java.lang.Float.TYPE) {
                return java.lang.Float::class.java
            }
            if (clazz == java.lang.Byte.TYPE) {
                return java.lang.Byte::class.java
            }
            if (clazz == java.lang.Double.TYPE) {
                return java.lang.Double::class.java
            }
            if (clazz == java.lang.Long.TYPE) {
                return java.lang.Long::class.java
            }
            if (clazz == Character.TYPE) {
                return java.lang.Character::class.java
            }
            if (clazz == java.lang.Boolean.TYPE) {
                return java.lang.Boolean::class.java
            }
            if (clazz == java.lang.Short.TYPE) {
                return java.lang.Short::class.java
            }
            return if (clazz == java.lang.Void.TYPE) Void::class.java else clazz
        }

        @JvmStatic
        @Throws(XmlPullParserException::class)
        fun isStartTag(xmlPullParser: XmlPullParser, str: String): Boolean {
            return xmlPullParser.eventType == 2 && xmlPullParser.name == str
        }

        @JvmStatic
        @Throws(XmlPullParserException::class)
        fun isEndTag(xmlPullParser: XmlPullParser, str: String): Boolean {
            return xmlPullParser.eventType == 3 && xmlPullParser.name == str
        }

        @JvmStatic
        fun writeBuffer(target: WriteBuffer, buffer: ByteBuffer) {
            val size = buffer.remaining()
            val memory = target.memory
            val state = target.state
            val writePosition = state.writePosition
            val space = state.limit - writePosition
            if (space < size) {
                throw NotEnoughSpaceException("buffer content", size, space)
            }
            // Writable heap buffers are copied straight from their backing array, starting at
            // arrayOffset plus position. The source position is then moved to the limit by hand,
            // because that copy does not consume the buffer; the Buffer cast keeps the call on the
            // Buffer.position signature. Other buffers go through put, which advances them itself.
            if (buffer.hasArray() && !buffer.isReadOnly) {
                val length = buffer.remaining()
                val asBigEndianByteBuffer = ByteBuffer.wrap(buffer.array(), buffer.arrayOffset() + buffer.position(), length).slice().order(ByteOrder.BIG_ENDIAN)
                MemoryCopy.copyTo(asBigEndianByteBuffer, memory, 0, length, writePosition)
                (buffer as Buffer).position(buffer.limit())
            } else {
                ExtensionHelpers.sliceSafe(memory, writePosition, buffer.remaining()).put(buffer)
            }
            target.commitWritten(size)
        }

        @JvmStatic
        fun asExecutor(dispatcher: TaskDispatcher): Executor {
            return if (dispatcher !is ExecutorDispatcher) DispatcherExecutor(dispatcher) else dispatcher.executor() ?: DispatcherExecutor(dispatcher)
        }

        @JvmStatic
        fun getValueParameterTypes(type: AbstractKotlinType): List<*> {
            isFunctionType(type)
            val parameters = type.typeArguments()
            val startFrom = if (isFunctionType(type) && type.annotations.findAnnotation(BuiltinNameTable.FqNames.extensionFunctionType) != null) 1 else 0
            return parameters.subList(startFrom, parameters.size - 1)
        }
    }

    /**
     * Maps a class's supertypes lazily through SupertypeMapper, so no mapping runs until the
     * returned Iterable is iterated.
     */
    override fun getNeighbors(o: Any?): Iterable<Any?>? {
        val superTypes: Collection<AbstractKotlinType> = (o as ClassDesc).classTypeConstructor().supertypes()
        val map = SequenceOps.mapEach(superTypes.asSequence(), SupertypeMapper.INSTANCE)
        return SequenceIterable(map)
    }

    /**
     * LinkedHashSet keeps insertion order while rejecting duplicates.
     */
    override fun construct(): Any? {
        return LinkedHashSet<Any>()
    }

    override fun create(bo: ComponentLookup): Any? {
        return Registrar.`_lambda$getComponents$0$Registrar`(bo)
    }

    /**
     * Hints override the defaults: ISO-8859-1 charset, error-correction value 33, and a layer
     * count of 0, which asks for automatic sizing, while a negative count requests a compact
     * symbol. Hint values are parsed with toString, so a non-numeric string makes parseInt throw.
     * Any format other than AZTEC is rejected, but only after the hints are read.
     */
    override fun encode(str: String, format: CodeFormat, enumMap: EnumMap<EncodeHint, *>): BitGrid {
        var charset: Charset = StandardCharsets.ISO_8859_1
        if (enumMap.containsKey(EncodeHint.CHARACTER_SET)) {
            charset = Charset.forName(enumMap[EncodeHint.CHARACTER_SET]!!.toString())
        }
        val errorCorrection = if (enumMap.containsKey(EncodeHint.ERROR_CORRECTION)) {
            Integer.parseInt(enumMap[EncodeHint.ERROR_CORRECTION]!!.toString())
        } else 33
        val layersHint = if (enumMap.containsKey(EncodeHint.AZTEC_LAYERS)) {
            Integer.parseInt(enumMap[EncodeHint.AZTEC_LAYERS]!!.toString())
        } else 0
        if (format != CodeFormat.AZTEC) {
            throw IllegalArgumentException("Can only encode AZTEC, but got $format")
        }
        val bytes = str.toByteArray(charset)
        val textEncoder = AztecTextEncoder(bytes)
        // Builds every candidate encoding of the text so far, one character at a time, as a list
        // of states, and prunes dominated ones with simplifyStates after each step.
        var states: List<EncoderState> = Collections.singletonList(EncoderState.INITIAL_STATE)
        var index = 0
        while (index < textEncoder.text.size) {
            val text = textEncoder.text
            val nextIndex = index + 1
            val nextChar = if (nextIndex < text.size) text[nextIndex].toInt() else 0
            // CR LF, ". ", ", " and ": " have their own punctuation codes
            val pairCode = when (text[index].toInt()) {
                13 -> if (nextChar == 10) 2 else 0
                44 -> if (nextChar == 32) 4 else 0
                46 -> if (nextChar == 32) 3 else 0
                58 -> if (nextChar == 32) 5 else 0
                else -> 0
            }
            // A matched pair consumes two characters: index jumps to nextIndex here, and the
            // shared index++ below moves past both. Each state may latch or shift into mode 4 with
            // the pair code. For codes 3 and 4 there is also a two-value route through mode 2,
            // appending 16 - code (13 or 12) and then 1. A state already in binary shift can
            // extend it with both bytes.
            if (pairCode > 0) {
                val newStates = LinkedList<EncoderState>()
                for (state in states) {
                    val stateNoBinary = state.endBinaryShift(index)
                    newStates.add(stateNoBinary.latchAndAppend(4, pairCode))
                    if (state.mode != 4) {
                        newStates.add(stateNoBinary.shiftAndAppend(4, pairCode))
                    }
                    if (pairCode == 3 || pairCode == 4) {
                        newStates.add(stateNoBinary.latchAndAppend(2, 16 - pairCode).latchAndAppend(2, 1))
                    }
                    if (state.binaryShiftByteCount > 0) {
                        newStates.add(state.addBinaryShiftChar(index).addBinaryShiftChar(nextIndex))
                    }
                }
                states = AztecTextEncoder.simplifyStates(newStates)
                index = nextIndex
            } else {
                val newStates = LinkedList<EncoderState>()
                // For each mode whose table contains the character, a latch is offered when the
                // current table lacks it, the mode is the current one, or the mode is 2. A shift
                // is offered only when the current table lacks it and SHIFT_TABLE allows that
                // move. endBinaryShift runs at most once per state and is reused across modes.
                for (state in states) {
                    val ch = textEncoder.text[index].toInt() and 0xff
                    val charInCurrentTable = AztecTextEncoder.CHAR_MAP[state.mode][ch] > 0
                    var stateNoBinary: EncoderState? = null
                    for (mode in 0..4) {
                        val charInMode = AztecTextEncoder.CHAR_MAP[mode][ch]
                        if (charInMode > 0) {
                            val shifted = stateNoBinary ?: state.endBinaryShift(index)
                            stateNoBinary = shifted
                            if (!charInCurrentTable || mode == state.mode || mode == 2) {
                                newStates.add(shifted.latchAndAppend(mode, charInMode))
                            }
                            if (!charInCurrentTable && AztecTextEncoder.SHIFT_TABLE[state.mode][mode] >= 0) {
                                newStates.add(shifted.shiftAndAppend(mode, charInMode))
                            }
                        }
                    }
                    // Binary shift is added only when the state is already in binary shift or the
                    // current mode's table lacks the character, which keeps the state list from
                    // growing needlessly.
                    if (state.binaryShiftByteCount <= 0 && AztecTextEncoder.CHAR_MAP[state.mode][ch] != 0) {
                        continue
                    }
                    newStates.add(state.addBinaryShiftChar(index))
                }
                states = AztecTextEncoder.simplifyStates(newStates)
            }
            index++
        }
        // Tokens are linked from last to first through previous, so addFirst rebuilds them in text
        // order before their bits are appended.
        val minState: EncoderState = Collections.min(states, StateComparator())
        val text = textEncoder.text
        val tokens = LinkedList<EncoderToken>()
        var token: EncoderToken? = minState.endBinaryShift(text.size).token
        while (token != null) {
            tokens.addFirst(token)
            token = token.previous
        }
        val bits = BitBuffer()
        for (item in tokens) {
            item.appendTo(bits, text)
        }
        val bitsSize = bits.size
        // The error-correction bit count derives from the requested errorCorrection value and the
        // data bit count, and is added to the data size to form the capacity target.
        val eccBits = IntMath.mulDivAdd(errorCorrection, bitsSize, 100, 11)
        val totalSizeBits = bitsSize + eccBits
        var compact = false
        var layers = 0
        var totalBitsInLayer = 0
        var wordSize = 0
        var stuffedBits: BitBuffer? = null
        // Tries sizes from smallest up. Values 0 to 3 of i give compact symbols of 1 to 4 layers,
        // and from 4 on full symbols of i layers. Capacity is ((88 or 112) + 16 * layers) * layers
        // bits: 104 for one compact layer and 704 for four full layers. Bits are restuffed only
        // when the word size changes, usable space is rounded down to whole words, and compact
        // symbols also cap the stuffed data at 64 words.
        if (layersHint == 0) {
            var found = false
            var i = 0
            while (i <= 32) {
                compact = i <= 3
                layers = if (compact) i + 1 else i
                totalBitsInLayer = ((if (compact) 88 else 112) + (layers shl 4)) * layers
                if (totalSizeBits <= totalBitsInLayer) {
                    if (stuffedBits == null || wordSize != CoreUtils.AZTEC_WORD_SIZE[layers]) {
                        wordSize = CoreUtils.AZTEC_WORD_SIZE[layers]
                        stuffedBits = CoreUtils.stuffBits(wordSize, bits)
                    }
                    val usableBitsInLayers = totalBitsInLayer - totalBitsInLayer % wordSize
                    val stuffedSize = stuffedBits!!.size
                    if ((!compact || stuffedSize <= (wordSize shl 6)) && stuffedSize + eccBits <= usableBitsInLayers) {
                        found = true
                        break
                    }
                }
                i++
            }
            if (!found) {
                throw IllegalArgumentException("Data too large for an Aztec code")
            }
        } else {
            // A user-chosen size gets the same capacity and 64-word compact checks as the
            // automatic search, but throws instead of growing when the data does not fit.
            compact = layersHint < 0
            layers = Math.abs(layersHint)
            if (layers > (if (compact) 4 else 32)) {
                throw IllegalArgumentException(String.format("Illegal value %s for layers", layersHint))
            }
            totalBitsInLayer = ((if (compact) 88 else 112) + (layers shl 4)) * layers
            wordSize = CoreUtils.AZTEC_WORD_SIZE[layers]
            val usableBitsInLayers = totalBitsInLayer - totalBitsInLayer % wordSize
            val stuffed = CoreUtils.stuffBits(wordSize, bits)
            stuffedBits = stuffed
            val stuffedSize = stuffed.size
            if (eccBits + stuffedSize > usableBitsInLayers) {
                throw IllegalArgumentException("Data to large for user specified layer")
            }
            if (compact && stuffedSize > (wordSize shl 6)) {
                throw IllegalArgumentException("Data to large for user specified layer")
            }
        }
        val finalStuffedBits = stuffedBits!!
        val messageBits = CoreUtils.generateCheckWords(finalStuffedBits, totalBitsInLayer, wordSize)
        var messageSizeInWords = finalStuffedBits.size / wordSize
        val modeMessage = BitBuffer()
        val modeMessageBits: BitBuffer
        // The mode message stores layers - 1 and words - 1: 2 and 6 bits for compact, checked up
        // to 28 bits, or 5 and 11 bits for full, checked up to 40 bits, both with 4-bit check
        // words.
        if (compact) {
            modeMessage.appendBits(layers - 1, 2)
            messageSizeInWords--
            modeMessage.appendBits(messageSizeInWords, 6)
            modeMessageBits = CoreUtils.generateCheckWords(modeMessage, 28, 4)
        } else {
            modeMessage.appendBits(layers - 1, 5)
            messageSizeInWords--
            modeMessage.appendBits(messageSizeInWords, 11)
            modeMessageBits = CoreUtils.generateCheckWords(modeMessage, 40, 4)
        }
        // Full symbols gain a reference line every 15 modules away from the center, so the matrix
        // grows by two per line and alignmentMap skips those lines. With four full layers, base is
        // 30, half 15 and matrixSize 31; indices 0 to 14 map to 0 to 14 and indices 15 to 29 map
        // to 16 to 30, leaving column 15 free.
        val baseMatrixSize = (if (compact) 11 else 14) + (layers shl 2)
        val alignmentMap = IntArray(baseMatrixSize)
        val matrixSize: Int
        if (compact) {
            for (i in 0 until baseMatrixSize) {
                alignmentMap[i] = i
            }
            matrixSize = baseMatrixSize
        } else {
            val half = baseMatrixSize / 2
            matrixSize = (half - 1) / 15 * 2 + (baseMatrixSize + 1)
            val origCenter = matrixSize / 2
            for (i in 0 until half) {
                val newOffset = i / 15 + i
                alignmentMap[half - i - 1] = origCenter - newOffset - 1
                alignmentMap[half + i] = newOffset + origCenter + 1
            }
        }
        val matrix = BitGrid(matrixSize, matrixSize)
        var rowOffset = 0
        // Fills layers from the outside in. Layer i has rowSize = 4 * (layers - i) + (9 or 12) and
        // takes 8 * rowSize bits: four sides of 2 * rowSize bits each, every side two modules
        // wide, and placed in turn so the data wraps around the layer.
        for (i in 0 until layers) {
            val rowSize = ((layers - i) shl 2) + (if (compact) 9 else 12)
            for (j in 0 until rowSize) {
                val columnOffset = j shl 1
                for (k in 0 until 2) {
                    if (messageBits.get(rowOffset + columnOffset + k)) {
                        val base = i shl 1
                        matrix.set(alignmentMap[base + k], alignmentMap[base + j])
                    }
                    if (messageBits.get((rowSize shl 1) + rowOffset + columnOffset + k)) {
                        val base = i shl 1
                        matrix.set(alignmentMap[base + j], alignmentMap[baseMatrixSize - 1 - base - k])
                    }
                    if (messageBits.get((rowSize shl 2) + rowOffset + columnOffset + k)) {
                        val base = baseMatrixSize - 1 - (i shl 1)
                        matrix.set(alignmentMap[base - k], alignmentMap[base - j])
                    }
                    if (messageBits.get(rowSize * 6 + rowOffset + columnOffset + k)) {
                        val base = i shl 1
                        matrix.set(alignmentMap[baseMatrixSize - 1 - base - j], alignmentMap[base + k])
                    }
                }
            }
            rowOffset += rowSize shl 3
        }
        // The mode message sits on a ring around the center at distance 5 (compact, 7 bits per
        // side) or 7 (full, 10 bits per side). Bottom and left read their bits in reverse so the
        // message runs continuously around the ring. In full symbols, i / 5 shifts the second half
        // of each side past the central reference line.
        val center = matrixSize / 2
        if (compact) {
            for (i in 0 until 7) {
                val offset = center - 3 + i
                if (modeMessageBits.get(i)) {
                    matrix.set(offset, center - 5)
                }
                if (modeMessageBits.get(i + 7)) {
                    matrix.set(center + 5, offset)
                }
                if (modeMessageBits.get(20 - i)) {
                    matrix.set(offset, center + 5)
                }
                if (modeMessageBits.get(27 - i)) {
                    matrix.set(center - 5, offset)
                }
            }
        } else {
            for (i in 0 until 10) {
                val offset = i / 5 + (center - 5 + i)
                if (modeMessageBits.get(i)) {
                    matrix.set(offset, center - 7)
                }
                if (modeMessageBits.get(i + 10)) {
                    matrix.set(center + 7, offset)
                }
                if (modeMessageBits.get(29 - i)) {
                    matrix.set(offset, center + 7)
                }
                if (modeMessageBits.get(39 - i)) {
                    matrix.set(center - 7, offset)
                }
            }
        }
        if (compact) {
            CoreUtils.drawBullsEye(matrix, center, 5)
        } else {
            CoreUtils.drawBullsEye(matrix, center, 7)
            // reference grid lines of a full-size symbol
            var i = 0
            var j = 0
            // Draws dotted lines every 16 modules out from the center in both directions, starting
            // on the center's parity, which matches the spacing alignmentMap left free.
            while (i < baseMatrixSize / 2 - 1) {
                var k = center and 1
                while (k < matrixSize) {
                    val low = center - j
                    matrix.set(low, k)
                    val high = center + j
                    matrix.set(high, k)
                    matrix.set(k, low)
                    matrix.set(k, high)
                    k += 2
                }
                i += 15
                j += 16
            }
        }
        // scale the symbol up to at least 200x200
        val inputWidth = matrix.width
        val inputHeight = matrix.height
        val outputWidth = Math.max(200, inputWidth)
        val outputHeight = Math.max(200, inputHeight)
        // An integer scale factor preserves square modules, and the padding centers the result. A
        // 31-module symbol gets multiple 200 / 31 = 6, covering 186 pixels with 7 pixels of
        // padding. Symbols wider than 200 keep scale 1 with no padding.
        val multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight)
        val leftPadding = (outputWidth - inputWidth * multiple) / 2
        var topPadding = (outputHeight - inputHeight * multiple) / 2
        val output = BitGrid(outputWidth, outputHeight)
        var inputY = 0
        // topPadding doubles as the current output row, moving down by one module height per input
        // row.
        while (inputY < inputHeight) {
            var inputX = 0
            var outputX = leftPadding
            while (inputX < inputWidth) {
                if (matrix.get(inputX, inputY)) {
                    output.setRegion(outputX, topPadding, multiple, multiple)
                }
                inputX++
                outputX += multiple
            }
            inputY++
            topPadding += multiple
        }
        return output
    }
}
